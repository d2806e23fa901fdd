/*
 * Deletes one stream_history row matched on both stream_id and last_view_time, so a row that
 * differs in either value is left alone.
 */
package app.data.db.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.data.db.entity.StreamHistoryEntity;

public class StreamHistoryDeleteAdapter extends EntityDeletionOrUpdateAdapter<StreamHistoryEntity> {

    @Override
    public String createQuery() {
        return "DELETE FROM `stream_history` WHERE `stream_id` = ? AND `last_view_time` = ?";
    }

    @Override
    public void bind(SupportSQLiteStatement statement, StreamHistoryEntity history) {
        // Bind order must follow the placeholders, with stream_id first and last_view_time second.
        statement.bindLong(1, history.streamId);
        statement.bindLong(2, history.lastViewTime);
    }

    public StreamHistoryDeleteAdapter(final StreamHistoryDao streamHistoryDao, RoomDatabase db) {
        super(db);
    }
}
