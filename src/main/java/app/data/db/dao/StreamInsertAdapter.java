package app.data.db.dao;

import e.u.g_2;
import e.u.v;
import e.w.a.f_2;

import app.data.db.entity.StreamEntity;
import app.model.StreamType;

/**
 * Binds a StreamEntity to the insert below; parameter numbers must follow the column order in the
 * SQL.
 */
public class StreamInsertAdapter extends g_2 {
    public final StreamDao converters;

    @Override
    public void e(f_2 statement, Object entity) {
        StreamEntity stream = (StreamEntity) entity;
        // An id of 0 becomes NULL through nullif in the SQL, so an unsaved entity supplies no key.
        statement.z(1, stream.id);
        StreamType streamType = stream.streamType;
        // Each nullable field is bound as NULL when null and as text otherwise.
        if (streamType == null) {
            statement.m(2);
        } else {
            // The enum is stored as its name text, for example VIDEO_STREAM.
            statement.i(2, StreamDao.streamTypeToString(this.converters, streamType));
        }
        String url = stream.url;
        if (url == null) {
            statement.m(3);
        } else {
            statement.i(3, url);
        }
        String name = stream.name;
        if (name == null) {
            statement.m(4);
        } else {
            statement.i(4, name);
        }
        String thumbnailUrl = stream.thumbnailUrl;
        if (thumbnailUrl == null) {
            statement.m(5);
        } else {
            statement.i(5, thumbnailUrl);
        }
        String uploaderName = stream.uploaderName;
        if (uploaderName == null) {
            statement.m(6);
        } else {
            statement.i(6, uploaderName);
        }
        String uploadDate = stream.uploadDate;
        if (uploadDate == null) {
            statement.m(7);
        } else {
            statement.i(7, uploadDate);
        }
        statement.z(8, stream.viewCount);
        statement.z(9, stream.duration);
        String uploaderUrl = stream.uploaderUrl;
        if (uploaderUrl == null) {
            statement.m(10);
        } else {
            statement.i(10, uploaderUrl);
        }
    }

    @Override
    public String c() {
        // INSERT OR ABORT makes a conflicting row abort this statement rather than replace the
        // existing stream.
        return "INSERT OR ABORT INTO `streams` (`stream_id`,`stream_type`,`url`,`name`,`thumbnail_url`,`uploader_name`,`upload_date`,`view_count`,`duration`,`uploader_url`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
    }

    public StreamInsertAdapter(final StreamDao converters, v db) {
        super(db);
        this.converters = converters;
    }
}
