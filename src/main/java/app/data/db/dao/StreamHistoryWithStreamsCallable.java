/*
 * Runs the history-with-streams join and turns each cursor row into a StreamHistoryWithStream that
 * holds the view time and, when present, the joined StreamEntity. StreamHistoryDao hands this
 * callable to Room's LiveData, so call may run many times against the same pooled statement,
 * opening and closing a fresh cursor on each run. The statement goes back to the pool only when
 * this object is finalized.
 */
package app.data.db.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import app.data.db.entity.StreamEntity;
import app.data.db.relation.StreamHistoryWithStream;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class StreamHistoryWithStreamsCallable implements Callable {
    public final StreamHistoryDao dao;
    public final RoomSQLiteQuery statement;

    @Override
    public Object call() {
        // Queries with no cursor copy and no cancellation signal; the cursor is read in place and
        // closed in finally.
        Cursor query = DBUtil.query(this.dao.database, this.statement, false, null);
        try {
            int lastViewTimeIndex = CursorUtil.getColumnIndexOrThrow(query, "last_view_time");
            // Looks up the same name again, so this index equals the one above; the same is true
            // of the two stream_id lookups.
            int joinedLastViewTimeIndex = CursorUtil.getColumnIndexOrThrow(query, "last_view_time");
            int streamIdIndex = CursorUtil.getColumnIndexOrThrow(query, "stream_id");
            int joinedStreamIdIndex = CursorUtil.getColumnIndexOrThrow(query, "stream_id");
            int streamTypeIndex = CursorUtil.getColumnIndexOrThrow(query, "stream_type");
            int urlIndex = CursorUtil.getColumnIndexOrThrow(query, "url");
            int nameIndex = CursorUtil.getColumnIndexOrThrow(query, "name");
            int thumbnailUrlIndex = CursorUtil.getColumnIndexOrThrow(query, "thumbnail_url");
            int uploaderNameIndex = CursorUtil.getColumnIndexOrThrow(query, "uploader_name");
            int uploadDateIndex = CursorUtil.getColumnIndexOrThrow(query, "upload_date");
            int viewCountIndex = CursorUtil.getColumnIndexOrThrow(query, "view_count");
            int durationIndex = CursorUtil.getColumnIndexOrThrow(query, "duration");
            int uploaderUrlIndex = CursorUtil.getColumnIndexOrThrow(query, "uploader_url");
            // Pre-sizes the list to the row count; a query with zero rows returns an empty list.
            ArrayList history = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                StreamEntity streamEntity = null;
                // the joined stream is absent when all of its columns are null
                if (!(query.isNull(streamIdIndex) && query.isNull(joinedStreamIdIndex) && query.isNull(streamTypeIndex) && query.isNull(urlIndex) && query.isNull(nameIndex) && query.isNull(thumbnailUrlIndex) && query.isNull(uploaderNameIndex) && query.isNull(uploadDateIndex) && query.isNull(viewCountIndex) && query.isNull(durationIndex) && query.isNull(uploaderUrlIndex))) {
                    // Nullable text columns map SQL NULL to null. A NULL stream_type becomes a
                    // null type, while unrecognised text throws and fails the whole run.
                    streamEntity = new StreamEntity(StreamHistoryDao.streamTypeFromString(this.dao, query.getString(streamTypeIndex)), query.isNull(urlIndex) ? null : query.getString(urlIndex), query.isNull(nameIndex) ? null : query.getString(nameIndex), query.isNull(thumbnailUrlIndex) ? null : query.getString(thumbnailUrlIndex), query.isNull(uploaderNameIndex) ? null : query.getString(uploaderNameIndex), query.isNull(uploadDateIndex) ? null : query.getString(uploadDateIndex), query.getLong(viewCountIndex), query.getLong(durationIndex), query.isNull(uploaderUrlIndex) ? null : query.getString(uploaderUrlIndex));
                    // The id is not a constructor argument, so it is set afterwards; because both
                    // indices are equal, the second write stores the same value.
                    streamEntity.id = query.getInt(streamIdIndex);
                    streamEntity.id = query.getInt(joinedStreamIdIndex);
                }
                // Every row yields an entry, with stream left null when the check above found all
                // the stream columns null.
                StreamHistoryWithStream streamHistoryWithStream = new StreamHistoryWithStream();
                streamHistoryWithStream.lastViewTime = query.getLong(lastViewTimeIndex);
                streamHistoryWithStream.lastViewTime = query.getLong(joinedLastViewTimeIndex);
                streamHistoryWithStream.stream = streamEntity;
                history.add(streamHistoryWithStream);
            }
            return history;
        } finally {
            // Closing in finally frees the cursor even when an unknown stream_type throws partway
            // through the loop.
            query.close();
        }
    }

    @Override
    public void finalize() {
        // Returns the pooled query to RoomSQLiteQuery's pool once the callable is garbage
        // collected; until then every call reuses it.
        this.statement.release();
    }

    public StreamHistoryWithStreamsCallable(final StreamHistoryDao dao, final RoomSQLiteQuery statement) {
        this.dao = dao;
        this.statement = statement;
    }
}
