/*
 * Binds a StreamEntity to the ten placeholders of an insert into streams. Absent nullable strings
 * are bound as NULL. The stream type is stored as text through StreamDao.streamTypeToString, and
 * the view count and duration are always bound as numbers.
 */
package app.data.db.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.data.db.entity.StreamEntity;
import app.model.StreamType;

public class StreamInsertAdapter extends EntityInsertionAdapter {
    public final StreamDao converters;

    @Override
    public void bind(SupportSQLiteStatement statement, Object entity) {
        StreamEntity stream = (StreamEntity) entity;
        // Goes through nullif(?, 0) in the query, so an id of 0 is stored as NULL while an id such
        // as 42 is stored as 42.
        statement.bindLong(1, stream.id);
        StreamType streamType = stream.streamType;
        if (streamType == null) {
            statement.bindNull(2);
        } else {
            // Because of the null check above, the converter only ever sees real constants; an
            // unknown one would throw.
            statement.bindString(2, StreamDao.streamTypeToString(this.converters, streamType));
        }
        String url = stream.url;
        if (url == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, url);
        }
        String name = stream.name;
        if (name == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, name);
        }
        String thumbnailUrl = stream.thumbnailUrl;
        if (thumbnailUrl == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, thumbnailUrl);
        }
        String uploaderName = stream.uploaderName;
        if (uploaderName == null) {
            statement.bindNull(6);
        } else {
            statement.bindString(6, uploaderName);
        }
        String uploadDate = stream.uploadDate;
        if (uploadDate == null) {
            statement.bindNull(7);
        } else {
            statement.bindString(7, uploadDate);
        }
        // Bound with no null branch; positions 8 and 9 match view_count and duration in the column
        // list.
        statement.bindLong(8, stream.viewCount);
        statement.bindLong(9, stream.duration);
        String uploaderUrl = stream.uploaderUrl;
        if (uploaderUrl == null) {
            statement.bindNull(10);
        } else {
            statement.bindString(10, uploaderUrl);
        }
    }

    @Override
    public String createQuery() {
        // INSERT OR ABORT makes a conflicting row throw rather than replace the stored one.
        return "INSERT OR ABORT INTO `streams` (`stream_id`,`stream_type`,`url`,`name`,`thumbnail_url`,`uploader_name`,`upload_date`,`view_count`,`duration`,`uploader_url`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
    }

    public StreamInsertAdapter(final StreamDao converters, RoomDatabase db) {
        super(db);
        this.converters = converters;
    }
}
