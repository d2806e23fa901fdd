/*
 * Runs the URL lookup prepared by StreamDao.getStreamsByUrl and maps every row of streams to a
 * StreamEntity. Each call opens a cursor on the same pooled statement and closes it before
 * returning, while the statement itself is released only when this object is finalized. When no
 * row matches, the result is an empty list.
 */
package app.data.db.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import app.data.db.entity.StreamEntity;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class StreamsQueryCallable implements Callable {

    public final StreamDao dao;
    public final RoomSQLiteQuery statement;

    @Override
    public Object call() {
        // Reads the cursor in place, with no copy and no cancellation signal.
        Cursor query = DBUtil.query(this.dao.database, this.statement, false, null);
        try {
            int streamIdIndex = CursorUtil.getColumnIndexOrThrow(query, "stream_id");
            int streamTypeIndex = CursorUtil.getColumnIndexOrThrow(query, "stream_type");
            int urlIndex = CursorUtil.getColumnIndexOrThrow(query, "url");
            int nameIndex = CursorUtil.getColumnIndexOrThrow(query, "name");
            int thumbnailUrlIndex = CursorUtil.getColumnIndexOrThrow(query, "thumbnail_url");
            int uploaderNameIndex = CursorUtil.getColumnIndexOrThrow(query, "uploader_name");
            int uploadDateIndex = CursorUtil.getColumnIndexOrThrow(query, "upload_date");
            int viewCountIndex = CursorUtil.getColumnIndexOrThrow(query, "view_count");
            int durationIndex = CursorUtil.getColumnIndexOrThrow(query, "duration");
            int uploaderUrlIndex = CursorUtil.getColumnIndexOrThrow(query, "uploader_url");
            ArrayList streams = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                // NULL text columns become null fields. A NULL stream_type gives a null type,
                // while unrecognised text throws IllegalArgumentException and ends the call.
                StreamEntity streamEntity = new StreamEntity(StreamDao.streamTypeFromString(this.dao, query.getString(streamTypeIndex)), query.isNull(urlIndex) ? null : query.getString(urlIndex), query.isNull(nameIndex) ? null : query.getString(nameIndex), query.isNull(thumbnailUrlIndex) ? null : query.getString(thumbnailUrlIndex), query.isNull(uploaderNameIndex) ? null : query.getString(uploaderNameIndex), query.isNull(uploadDateIndex) ? null : query.getString(uploadDateIndex), query.getLong(viewCountIndex), query.getLong(durationIndex), query.isNull(uploaderUrlIndex) ? null : query.getString(uploaderUrlIndex));
                // The id is set after construction because the constructor takes no id.
                streamEntity.id = query.getInt(streamIdIndex);
                streams.add(streamEntity);
            }
            return streams;
        } finally {
            // Closes the cursor whether the loop finished or a conversion threw.
            query.close();
        }
    }

    @Override
    public void finalize() {
        // Returns the pooled statement so that RoomSQLiteQuery can hand it out again.
        this.statement.release();
    }

    public StreamsQueryCallable(final StreamDao dao, final RoomSQLiteQuery statement) {
        this.dao = dao;
        this.statement = statement;
    }
}
