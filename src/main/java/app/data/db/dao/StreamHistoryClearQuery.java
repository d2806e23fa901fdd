/*
 * Shared Room statement that deletes every stream_history row; StreamHistoryDao.clear acquires,
 * runs and releases it.
 */
package app.data.db.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public class StreamHistoryClearQuery extends SharedSQLiteStatement {

    @Override
    public String createQuery() {
        return "DELETE FROM stream_history";
    }

    public StreamHistoryClearQuery(final StreamHistoryDao streamHistoryDao, RoomDatabase db) {
        super(db);
    }
}
