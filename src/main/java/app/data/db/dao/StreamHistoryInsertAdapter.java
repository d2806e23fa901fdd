package app.data.db.dao;

import e.u.g_2;
import e.u.v;
import e.w.a.f_2;

import app.data.db.entity.StreamHistoryEntity;

/**
 * Binds a history row in the SQL order: last_view_time, stream_id, repeat_count.
 */
public class StreamHistoryInsertAdapter extends g_2 {
    @Override
    public void e(f_2 statement, Object entity) {
        StreamHistoryEntity history = (StreamHistoryEntity) entity;
        statement.z(1, history.lastViewTime);
        statement.z(2, history.streamId);
        statement.z(3, history.repeatCount);
    }

    @Override
    public String c() {
        // No nullif here, so every value, including 0, is inserted as given.
        return "INSERT OR ABORT INTO `stream_history` (`last_view_time`,`stream_id`,`repeat_count`) VALUES (?,?,?)";
    }

    public StreamHistoryInsertAdapter(final StreamHistoryDao streamHistoryDao, v db) {
        super(db);
    }
}
