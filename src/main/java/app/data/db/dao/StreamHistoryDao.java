/*
 * Reads and writes the stream_history table. insert adds one history row in its own transaction,
 * and clear empties the table through a shared statement. getStreamHistoryWithStreams returns
 * LiveData of each history row joined with its stream, newest view first, and Room's invalidation
 * tracker reruns that join whenever stream_history or streams changes while the LiveData is
 * observed. streamTypeFromString turns the stored stream_type text back into a StreamType for the
 * join's callable.
 */
package app.data.db.dao;

import androidx.lifecycle.LiveData;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.data.db.entity.StreamHistoryEntity;
import app.data.db.relation.StreamHistoryWithStream;
import app.model.StreamType;
import app.text.TextHelper;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

public final class StreamHistoryDao {
    public final RoomDatabase database;
    public final EntityInsertionAdapter<StreamHistoryEntity> insertAdapter;
    public final EntityDeletionOrUpdateAdapter<StreamHistoryEntity> deleteAdapter;
    public final SharedSQLiteStatement clearQuery;
    /**
     * Same mapping as StreamDao.streamTypeFromString: null gives null and "AUDIO_STREAM" gives
     * StreamType.AUDIO_STREAM. Unknown text throws IllegalArgumentException, which aborts the
     * whole query that is reading it.
     */
    public static StreamType streamTypeFromString(StreamHistoryDao streamHistoryDao, String str) {
        Objects.requireNonNull(streamHistoryDao);
        if (str == null) {
            return null;
        }
        StreamType streamType;
        switch (str) {
            case "AUDIO_STREAM":
                streamType=StreamType.AUDIO_STREAM;
                break;
            case "VIDEO_STREAM":
                streamType=StreamType.VIDEO_STREAM;
                break;
            case "NONE":
                streamType=StreamType.NONE;
                break;
            case "AUDIO_LIVE_STREAM":
                streamType=StreamType.AUDIO_LIVE_STREAM;
                break;
            case "FILE":
                streamType=StreamType.FILE;
                break;
            case "LIVE_STREAM":
                streamType=StreamType.LIVE_STREAM;
                break;
            default:
                throw new IllegalArgumentException(TextHelper.concat2("Can't convert value to enum, unknown value: ", str));
        }
        return streamType;
    }

    public LiveData<List<StreamHistoryWithStream>> getStreamHistoryWithStreams() {
        // Selects last_view_time explicitly and then every column of both tables, so the cursor
        // carries stream_id and last_view_time more than once; the query takes no arguments.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT stream_history.last_view_time, * FROM stream_history JOIN streams ON stream_history.stream_id = streams.stream_id ORDER BY stream_history.last_view_time DESC", 0);
        String[] tableNames = new String[]{"stream_history", "streams"};
        StreamHistoryWithStreamsCallable callable = new StreamHistoryWithStreamsCallable(this, statement);
        // The false flag runs each recompute without wrapping it in a transaction; the callable
        // and its pooled statement stay with this LiveData.
        return this.database.getInvalidationTracker().createLiveData(tableNames, false, callable);
    }

    /**
     * Inserts inside a transaction and returns the value insertAdapter.insertAndReturnId yields.
     */
    public long insert(final Object entity) {
        StreamHistoryEntity history = (StreamHistoryEntity) entity;
        // Fails fast on the main thread or inside a suspending transaction, before the transaction
        // begins.
        this.database.assertNotSuspendingTransaction();
        this.database.assertNotMainThread();
        this.database.beginTransaction();
        try {
            // A conflict under the adapter's INSERT OR ABORT throws here and skips
            // setTransactionSuccessful, so endTransaction rolls back.
            long id = this.insertAdapter.insertAndReturnId(history);
            this.database.setTransactionSuccessful();
            return id;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Runs clearQuery: every history row goes, the streams stay.
     */
    public void clear() {
        this.database.assertNotSuspendingTransaction();
        // Acquired before the transaction and released in finally after endTransaction, so the
        // shared statement goes back to the pool even when the delete throws.
        SupportSQLiteStatement statement = this.clearQuery.acquire();
        this.database.beginTransaction();
        try {
            // The count of deleted rows is discarded; on an empty table the statement simply
            // deletes nothing.
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.clearQuery.release(statement);
        }
    }

    public StreamHistoryDao(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new StreamHistoryInsertAdapter(this, database);
        this.deleteAdapter = new StreamHistoryDeleteAdapter(this, database);
        new AtomicBoolean(false);
        this.clearQuery = new StreamHistoryClearQuery(this, database);
    }
}
