package app.data.db.dao;

import android.database.Cursor;

import e.b.k.k0;
import e.u.y;

import app.data.db.entity.StreamEntity;
import app.data.db.relation.StreamHistoryWithStream;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Maps rows of the history and streams join to StreamHistoryWithStream, in the order the query
 * returns them.
 */
public class StreamHistoryWithStreamsCallable implements Callable {
    public final StreamHistoryDao dao;
    public final y statement;

    /**
     * The cursor is closed in finally, even if mapping a row throws.
     */
    @Override
    public Object call() {
        Cursor query = e.u.j0.a.a(this.dao.database, this.statement, false, null);
        try {
            int lastViewTimeIndex = k0.y(query, "last_view_time");
            int joinedLastViewTimeIndex = k0.y(query, "last_view_time");
            int streamIdIndex = k0.y(query, "stream_id");
            int joinedStreamIdIndex = k0.y(query, "stream_id");
            int streamTypeIndex = k0.y(query, "stream_type");
            int urlIndex = k0.y(query, "url");
            int nameIndex = k0.y(query, "name");
            int thumbnailUrlIndex = k0.y(query, "thumbnail_url");
            int uploaderNameIndex = k0.y(query, "uploader_name");
            int uploadDateIndex = k0.y(query, "upload_date");
            int viewCountIndex = k0.y(query, "view_count");
            int durationIndex = k0.y(query, "duration");
            int uploaderUrlIndex = k0.y(query, "uploader_url");
            // Sized from the row count; an empty result gives an empty list, never null.
            ArrayList history = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                // Stays null when the stream columns are all NULL; the history row is still added.
                StreamEntity streamEntity = null;
                // the joined stream is absent when all of its columns are null
                if (!(query.isNull(streamIdIndex) && query.isNull(joinedStreamIdIndex) && query.isNull(streamTypeIndex) && query.isNull(urlIndex) && query.isNull(nameIndex) && query.isNull(thumbnailUrlIndex) && query.isNull(uploaderNameIndex) && query.isNull(uploadDateIndex) && query.isNull(viewCountIndex) && query.isNull(durationIndex) && query.isNull(uploaderUrlIndex))) {
                    // Same null handling as the plain streams query, with stream_type decoded by
                    // this dao's own copy of the mapping.
                    streamEntity = new StreamEntity(StreamHistoryDao.streamTypeFromString(this.dao, query.getString(streamTypeIndex)), query.isNull(urlIndex) ? null : query.getString(urlIndex), query.isNull(nameIndex) ? null : query.getString(nameIndex), query.isNull(thumbnailUrlIndex) ? null : query.getString(thumbnailUrlIndex), query.isNull(uploaderNameIndex) ? null : query.getString(uploaderNameIndex), query.isNull(uploadDateIndex) ? null : query.getString(uploadDateIndex), query.getLong(viewCountIndex), query.getLong(durationIndex), query.isNull(uploaderUrlIndex) ? null : query.getString(uploaderUrlIndex));
                    streamEntity.id = query.getInt(streamIdIndex);
                    streamEntity.id = query.getInt(joinedStreamIdIndex);
                }
                StreamHistoryWithStream streamHistoryWithStream = new StreamHistoryWithStream();
                // last_view_time is read for every row, with or without a stream.
                streamHistoryWithStream.lastViewTime = query.getLong(lastViewTimeIndex);
                streamHistoryWithStream.lastViewTime = query.getLong(joinedLastViewTimeIndex);
                streamHistoryWithStream.stream = streamEntity;
                history.add(streamHistoryWithStream);
            }
            return history;
        } finally {
            query.close();
        }
    }

    @Override
    public void finalize() {
        this.statement.N();
    }

    public StreamHistoryWithStreamsCallable(final StreamHistoryDao dao, final y statement) {
        this.dao = dao;
        this.statement = statement;
    }
}
