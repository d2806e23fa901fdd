package app.history;

import android.content.Context;
import android.database.Cursor;

import e.b.k.k0;
import e.u.f0;
import e.u.v;
import e.u.y;
import e.w.a.f_2;
import e.x.r0;

import app.video.player.service.info.StreamInfo;
import app.data.PlayerStore;
import app.data.db.dao.StreamHistoryDao;
import app.video.player.store.db.entity.StreamEntity;
import app.video.player.store.db.entity.StreamHistoryEntity;

import java.util.List;
import java.util.Objects;

/**
 * Records one view of a stream in history, given the stored stream rows that match it.
 */
public final class StreamHistoryUpdater implements i.b.y.b {

    public final PlayerStore database;
    public final Context $context;
    public final StreamInfo streamInfo;

    @Override
    public final void d(Object obj) {
        PlayerStore database = this.database;
        Context $context = this.$context;
        StreamInfo streamInfo = this.streamInfo;

        List<StreamEntity> streamEntities = (List<StreamEntity>) obj;
        // A null or empty match list means the stream is not stored yet. It is inserted, then
        // passed on to r0.T0 with the same arguments.
        if (streamEntities != null && !streamEntities.isEmpty()) {
            StreamHistoryDao historyDao = database.getDatabase($context).streamHistoryDao();
            Objects.requireNonNull(historyDao);
            // Only the most recent history row is read, to choose between bumping it and adding a
            // new one.
            y lastEntryQuery = y.M("SELECT * FROM stream_history ORDER BY last_view_time DESC LIMIT 1", 0);
            historyDao.database.b();
            v queryDatabase = historyDao.database;
            StreamHistoryEntity lastEntry = null;
            Cursor cursor = e.u.j0.a.a(queryDatabase, lastEntryQuery, false, null);
            try {
                int lastViewTimeIndex = k0.y(cursor, "last_view_time");
                int streamIdIndex = k0.y(cursor, "stream_id");
                int repeatCountIndex = k0.y(cursor, "repeat_count");
                if (cursor.moveToFirst()) {
                    lastEntry = new StreamHistoryEntity(cursor.getLong(lastViewTimeIndex), cursor.getInt(streamIdIndex), cursor.getInt(repeatCountIndex));
                }
            } finally {
                // Cursor and query are released even when reading a column throws.
                cursor.close();
                lastEntryQuery.N();
            }
            // Viewing the same stream right after itself counts as a repeat, not a new entry. Only
            // the first matching stream is compared.
            if (lastEntry != null && lastEntry.streamId == streamEntities.get(0).id) {
                StreamHistoryDao updateDao = database.getDatabase($context).streamHistoryDao();
                Objects.requireNonNull(updateDao);
                updateDao.database.b();
                v transactionDatabase = updateDao.database;
                transactionDatabase.a();
                transactionDatabase.g();
                try {
                    // The old row is deleted by stream id and old view time, then re-inserted with
                    // the current time and repeat count plus one.
                    f0 statementAdapter = updateDao.deleteAdapter;
                    f_2 statement = statementAdapter.a();
                    try {
                        statement.z(1, lastEntry.streamId);
                        statement.z(2, lastEntry.lastViewTime);
                        statement.j();
                    } catch (Throwable th) {
                        statementAdapter.d(statement);
                        throw th;
                    }
                    if (statement == statementAdapter.c_2) {
                        statementAdapter.a.set(false);
                    }
                    updateDao.database.k();
                } finally {
                    updateDao.database.h();
                }
                lastEntry.lastViewTime = System.currentTimeMillis();
                lastEntry.repeatCount++;
                database.getDatabase($context).streamHistoryDao().insert(lastEntry);
            } else {
                // First view, or a different stream than last time: a new row with repeat count 1.
                database.getDatabase($context).streamHistoryDao().insert(new StreamHistoryEntity(System.currentTimeMillis(), streamEntities.get(0).id, 1));
            }
        } else {
            database.getDatabase($context).streamDao().insert(new StreamEntity(streamInfo.getServiceId(), streamInfo.getUrl(), streamInfo.getName(), streamInfo.getStreamType(), streamInfo.getDuration(), streamInfo.getUploaderName(), streamInfo.getThumbnailUrl(), streamInfo.getTextualUploadDate(), streamInfo.getViewCount()));
            r0.T0(streamInfo, database, $context);
        }
    }

    public StreamHistoryUpdater(PlayerStore database, Context $context, StreamInfo streamInfo) {
        this.database = database;
        this.$context = $context;
        this.streamInfo = streamInfo;
    }

}
