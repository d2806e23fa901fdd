package app.data.db.dao;

import androidx.lifecycle.LiveData;

import e.u.c0;
import e.u.f0;
import e.u.f_2;
import e.u.g_2;
import e.u.k_2;
import e.u.q;
import e.u.v;
import e.u.y;

import app.data.db.entity.StreamHistoryEntity;
import app.data.db.relation.StreamHistoryWithStream;
import app.model.StreamType;
import app.text.TextHelper;

import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Access to stream_history; the insert and delete adapters and the clear query are built once per
 * dao.
 */
public final class StreamHistoryDao {
    public final v database;
    public final g_2<StreamHistoryEntity> insertAdapter;
    public final f_2<StreamHistoryEntity> deleteAdapter;
    public final f0 clearQuery;
    /**
     * Same mapping as StreamDao.streamTypeFromString; both must accept every string
     * streamTypeToString writes.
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
        // An inner JOIN, so history rows without a matching stream are left out; newest view
        // first.
        y statement = y.M("SELECT stream_history.last_view_time, * FROM stream_history JOIN streams ON stream_history.stream_id = streams.stream_id ORDER BY stream_history.last_view_time DESC", 0);
        q tracker = this.database.e_4;
        // Both tables of the join are handed on with the callable.
        String[] tableNames = new String[]{"stream_history", "streams"};
        StreamHistoryWithStreamsCallable callable = new StreamHistoryWithStreamsCallable(this, statement);
        k_2 store = tracker.i;
        String[] resolvedTableNames = tracker.d(tableNames);
        // Every resolved name must be a known table; lower-casing with Locale.US keeps the lookup
        // the same in any default locale.
        for (String tableName : resolvedTableNames) {
            if (!tracker.a_3.containsKey(tableName.toLowerCase(Locale.US))) {
                throw new IllegalArgumentException(TextHelper.concat2("There is no table with name ", tableName));
            }
        }
        Objects.requireNonNull(store);
        return new c0<>(store.b, store, false, callable, resolvedTableNames);
    }

    /**
     * Inserts inside a transaction and returns the value insertAdapter.f yields.
     */
    public long insert(final Object entity) {
        StreamHistoryEntity history = (StreamHistoryEntity) entity;
        this.database.b();
        this.database.a();
        this.database.g();
        try {
            long id = this.insertAdapter.f(history);
            // Runs only when the insert returns normally; h() in finally runs either way.
            this.database.k();
            return id;
        } finally {
            this.database.h();
        }
    }

    public StreamHistoryDao(v database) {
        this.database = database;
        this.insertAdapter = new StreamHistoryInsertAdapter(this, database);
        this.deleteAdapter = new StreamHistoryDeleteAdapter(this, database);
        new AtomicBoolean(false);
        this.clearQuery = new StreamHistoryClearQuery(this, database);
    }
}
