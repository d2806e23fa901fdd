/*
 * Records a view of a stream once the stored stream rows that match it arrive as a list. If the
 * stream is already stored, it reads the newest history row. When that row is for the same stream,
 * the row is replaced by one with the current time and a repeat count one higher; otherwise a new
 * row with count 1 is added. If the stream is not stored, its info is inserted as a new stream row
 * instead. All of this is blocking database work, and the replace path runs inside a Room
 * transaction.
 */
package app.history;

import android.content.Context;
import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import core.util.CoreUtils;

import app.player.service.stream.StreamInfo;
import app.data.PlayerStore;
import app.data.db.dao.StreamHistoryDao;
import app.data.db.entity.StreamEntity;
import app.data.db.entity.StreamHistoryEntity;

import java.util.List;
import java.util.Objects;

public final class StreamHistoryUpdater implements io.reactivex.functions.Consumer<Object> {

    public final PlayerStore database;
    public final Context context;
    public final StreamInfo streamInfo;

    @Override
    public final void accept(Object obj) {
        // Only the first element is used, and its id ties history rows to the stream row.
        List<StreamEntity> streamEntities = (List<StreamEntity>) obj;
        // A null or empty match list means the stream is not stored yet. It is inserted, then
        // passed on to CoreUtils.saveStreamInfo with the same arguments.
        if (streamEntities != null && !streamEntities.isEmpty()) {
            StreamHistoryDao historyDao = database.getDatabase(context).historyDao();
            Objects.requireNonNull(historyDao);
            // Reads just the most recent history row by last_view_time, to tell whether this view
            // repeats the stream that was watched last.
            RoomSQLiteQuery lastEntryQuery = RoomSQLiteQuery.acquire("SELECT * FROM stream_history ORDER BY last_view_time DESC LIMIT 1", 0);
            historyDao.database.assertNotSuspendingTransaction();
            RoomDatabase queryDatabase = historyDao.database;
            StreamHistoryEntity lastEntry = null;
            Cursor cursor = DBUtil.query(queryDatabase, lastEntryQuery, false, null);
            try {
                // getColumnIndexOrThrow throws if a column is missing; the finally block still
                // closes the cursor and returns the pooled query.
                int lastViewTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "last_view_time");
                int streamIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "stream_id");
                int repeatCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "repeat_count");
                if (cursor.moveToFirst()) {
                    lastEntry = new StreamHistoryEntity(cursor.getLong(lastViewTimeIndex), cursor.getInt(streamIdIndex), cursor.getInt(repeatCountIndex));
                }
            } finally {
                cursor.close();
                lastEntryQuery.release();
            }
            // Consecutive views of one stream collapse into a single row. For example, if the
            // newest row is stream 7 with repeat_count 2, it is deleted and reinserted with the
            // current time and count 3.
            if (lastEntry != null && lastEntry.streamId == streamEntities.get(0).id) {
                StreamHistoryDao updateDao = database.getDatabase(context).historyDao();
                Objects.requireNonNull(updateDao);
                updateDao.database.assertNotSuspendingTransaction();
                RoomDatabase transactionDatabase = updateDao.database;
                // Room rejects this on the main thread unless main-thread queries are allowed, so
                // the consumer has to run on a background scheduler.
                transactionDatabase.assertNotMainThread();
                transactionDatabase.beginTransaction();
                try {
                    SharedSQLiteStatement statementAdapter = updateDao.deleteAdapter;
                    SupportSQLiteStatement statement = statementAdapter.acquire();
                    try {
                        // The delete statement's two parameters are bound from the row read above,
                        // in this order: the stream id, then the old view time.
                        statement.bindLong(1, lastEntry.streamId);
                        statement.bindLong(2, lastEntry.lastViewTime);
                        statement.executeUpdateDelete();
                    } finally {
                        statementAdapter.release(statement);
                    }
                    updateDao.database.setTransactionSuccessful();
                } finally {
                    updateDao.database.endTransaction();
                }
                // The same entity object is reused: its time and count change only after the
                // delete commits, and it is then inserted as the newest row.
                lastEntry.lastViewTime = System.currentTimeMillis();
                lastEntry.repeatCount++;
                database.getDatabase(context).historyDao().insert(lastEntry);
            } else {
                // Either history is empty or a different stream was watched last, so a fresh row
                // starts counting at 1.
                database.getDatabase(context).historyDao().insert(new StreamHistoryEntity(System.currentTimeMillis(), streamEntities.get(0).id, 1));
            }
        } else {
            database.getDatabase(context).streamDao().insert(new StreamEntity(streamInfo.getStreamType(), streamInfo.getUrl(), streamInfo.getName(), streamInfo.getThumbnailUrl(), streamInfo.getUploaderName(), streamInfo.getTextualUploadDate(), streamInfo.getViewCount(), streamInfo.getDuration(), null));
            CoreUtils.saveStreamInfo(streamInfo, database, context);
        }
    }

    public StreamHistoryUpdater(PlayerStore database, Context context, StreamInfo streamInfo) {
        this.database = database;
        this.context = context;
        this.streamInfo = streamInfo;
    }

}
