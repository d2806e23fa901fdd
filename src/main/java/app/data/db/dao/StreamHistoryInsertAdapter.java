/*
 * Writes one StreamHistoryEntity into stream_history with INSERT OR ABORT, so a constraint
 * conflict aborts the statement and throws instead of replacing the row.
 */
package app.data.db.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.data.db.entity.StreamHistoryEntity;

public class StreamHistoryInsertAdapter extends EntityInsertionAdapter {
    @Override
    public void bind(SupportSQLiteStatement statement, Object entity) {
        StreamHistoryEntity history = (StreamHistoryEntity) entity;
        // Positions 1 to 3 follow the query's column list of last_view_time, stream_id and
        // repeat_count; reordering either side would swap the values.
        statement.bindLong(1, history.lastViewTime);
        statement.bindLong(2, history.streamId);
        statement.bindLong(3, history.repeatCount);
    }

    @Override
    public String createQuery() {
        return "INSERT OR ABORT INTO `stream_history` (`last_view_time`,`stream_id`,`repeat_count`) VALUES (?,?,?)";
    }

    public StreamHistoryInsertAdapter(final StreamHistoryDao streamHistoryDao, RoomDatabase db) {
        super(db);
    }
}
