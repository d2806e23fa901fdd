/*
 * Implements PlayerDatabase for Room by defining two tables, streams and stream_history, where
 * each history row points at a stream through a cascading foreign key. createOpenHelper wires a
 * RoomOpenHelper delegate that creates, drops, opens and validates those tables. It then hands the
 * delegate to the factory from the configuration. After init, the class serves clearAllTables, an
 * invalidation tracker over both tables, and two DAOs that are built once on first request.
 */
package com.ralverex.player.repository.db;

import android.content.Context;

import app.data.db.dao.StreamDao;
import app.data.db.dao.StreamHistoryDao;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PlayerDatabase_Impl extends PlayerDatabase {
  /**
   * Null until the first historyDao call. Because it is volatile, a thread that sees a non-null
   * value also sees a fully built DAO without taking the lock.
   */
  public volatile StreamHistoryDao _streamHistoryDao;

  public volatile StreamDao _streamDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1. The first hash passed after the delegate is the same one that
    // createAllTables writes into room_master_table, and the open helper checks it when the
    // database opens.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Only stream_id, view_count and duration are NOT NULL; every other column accepts null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `streams` (`stream_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `stream_type` TEXT, `url` TEXT, `name` TEXT, `thumbnail_url` TEXT, `uploader_name` TEXT, `upload_date` TEXT, `view_count` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `uploader_url` TEXT)");
        // A second row with an existing url fails this unique index. SQLite treats NULLs as
        // distinct, so several rows may have a null url.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_streams_url` ON `streams` (`url`)");
        // The key (stream_id, last_view_time) lets one stream have many history rows, one per
        // distinct view time. Deleting a stream removes its rows, and changing its stream_id
        // updates them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `stream_history` (`last_view_time` INTEGER NOT NULL, `stream_id` INTEGER NOT NULL, `repeat_count` INTEGER NOT NULL, PRIMARY KEY(`stream_id`, `last_view_time`), FOREIGN KEY(`stream_id`) REFERENCES `streams`(`stream_id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // The index is non-unique because stream_id repeats across a stream's history rows; it
        // serves lookups by stream and the cascading checks.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_stream_history_stream_id` ON `stream_history` (`stream_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on id 42 keeps a single row, so running this again overwrites the
        // stored hash instead of adding a duplicate.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ff638c50a4e508bf8b7be02af8ebcf3b')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // room_master_table stays in place; createAllTables later replaces its row.
        _db.execSQL("DROP TABLE IF EXISTS `streams`");
        _db.execSQL("DROP TABLE IF EXISTS `stream_history`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The history rows follow their stream (ON DELETE CASCADE) only with foreign keys on.
        mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        internalInitInvalidationTracker(_db);
      }

      // Builds the expected TableInfo for each table, reads the actual one with TableInfo.read and
      // compares the two. streams is checked first, and the first mismatch returns a failed result
      // whose message shows both Expected and Found.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsStreams = new HashMap<String, TableInfo.Column>(10);
        // The column arguments are name, type, notNull, primary key position, default value and
        // created-from; position 0 marks a column outside the key.
        _columnsStreams.put("stream_id", new TableInfo.Column("stream_id", "INTEGER", true, 1, null, 1));
        _columnsStreams.put("stream_type", new TableInfo.Column("stream_type", "TEXT", false, 0, null, 1));
        _columnsStreams.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
        _columnsStreams.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsStreams.put("thumbnail_url", new TableInfo.Column("thumbnail_url", "TEXT", false, 0, null, 1));
        _columnsStreams.put("uploader_name", new TableInfo.Column("uploader_name", "TEXT", false, 0, null, 1));
        _columnsStreams.put("upload_date", new TableInfo.Column("upload_date", "TEXT", false, 0, null, 1));
        _columnsStreams.put("view_count", new TableInfo.Column("view_count", "INTEGER", true, 0, null, 1));
        _columnsStreams.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, 1));
        _columnsStreams.put("uploader_url", new TableInfo.Column("uploader_url", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStreams = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStreams = new HashSet<TableInfo.Index>(1);
        _indicesStreams.add(new TableInfo.Index("index_streams_url", true, Arrays.asList("url")));
        final TableInfo _infoStreams = new TableInfo("streams", _columnsStreams, _foreignKeysStreams, _indicesStreams);
        final TableInfo _existingStreams = TableInfo.read(_db, "streams");
        if (! _infoStreams.equals(_existingStreams)) {
          return new RoomOpenHelper.ValidationResult(false, "streams(com.ralverex.player.repository.db.entity.StreamEntity).\n"
                  + " Expected:\n" + _infoStreams + "\n"
                  + " Found:\n" + _existingStreams);
        }
        final HashMap<String, TableInfo.Column> _columnsStreamHistory = new HashMap<String, TableInfo.Column>(3);
        // The positions follow PRIMARY KEY(stream_id, last_view_time), so stream_id is 1 and
        // last_view_time is 2; swapping them here would fail validation.
        _columnsStreamHistory.put("last_view_time", new TableInfo.Column("last_view_time", "INTEGER", true, 2, null, 1));
        _columnsStreamHistory.put("stream_id", new TableInfo.Column("stream_id", "INTEGER", true, 1, null, 1));
        _columnsStreamHistory.put("repeat_count", new TableInfo.Column("repeat_count", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStreamHistory = new HashSet<TableInfo.ForeignKey>(1);
        // The arguments are the referenced table, the on-delete and on-update actions, the local
        // columns and the referenced columns. Both actions are CASCADE to match the CREATE
        // statement.
        _foreignKeysStreamHistory.add(new TableInfo.ForeignKey("streams", "CASCADE", "CASCADE", Arrays.asList("stream_id"), Arrays.asList("stream_id")));
        final HashSet<TableInfo.Index> _indicesStreamHistory = new HashSet<TableInfo.Index>(1);
        _indicesStreamHistory.add(new TableInfo.Index("index_stream_history_stream_id", false, Arrays.asList("stream_id")));
        final TableInfo _infoStreamHistory = new TableInfo("stream_history", _columnsStreamHistory, _foreignKeysStreamHistory, _indicesStreamHistory);
        final TableInfo _existingStreamHistory = TableInfo.read(_db, "stream_history");
        if (! _infoStreamHistory.equals(_existingStreamHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "stream_history(com.ralverex.player.repository.db.entity.WatchHistoryEntity).\n"
                  + " Expected:\n" + _infoStreamHistory + "\n"
                  + " Found:\n" + _existingStreamHistory);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "ff638c50a4e508bf8b7be02af8ebcf3b", "87ec97575488d6e37da2857ababbf8b0");
    final Context context = configuration.context;
    final String name = configuration.name;
    if (context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    final SupportSQLiteOpenHelper.Factory factory = configuration.sqliteOpenHelperFactory;
    // The factory opens the file under configuration.name and calls back into the delegate above
    // for creation, opening and validation.
    return factory.create(SupportSQLiteOpenHelper.Configuration.builder(context).name(name).callback(_openCallback).build());
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // History rows go first so that no deleted stream is still referenced. Both deletes share
      // one transaction, and if either fails, endTransaction without setTransactionSuccessful
      // rolls them back.
      _db.execSQL("DELETE FROM `stream_history`");
      _db.execSQL("DELETE FROM `streams`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Both DAOs map to empty lists, so neither needs a type converter.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(StreamHistoryDao.class, Collections.emptyList());
    _typeConvertersMap.put(StreamDao.class, Collections.emptyList());
    return _typeConvertersMap;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only these two tables are watched; there are no shadow tables or views, hence the empty
    // maps.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "streams","stream_history");
  }

  @Override
  public StreamDao streamDao() {
    // Double-checked lazy creation. The volatile read skips the lock once the DAO exists, and the
    // second check inside the lock stops two racing threads from each creating one.
    if (_streamDao != null) {
      return _streamDao;
    } else {
      synchronized(this) {
        if(_streamDao == null) {
          _streamDao = new StreamDao(this);
        }
        return _streamDao;
      }
    }
  }

  @Override
  public StreamHistoryDao historyDao() {
    if (_streamHistoryDao != null) {
      return _streamHistoryDao;
    } else {
      // Locks on this, the same monitor that streamDao uses, so creating either DAO briefly blocks
      // the other.
      synchronized(this) {
        if(_streamHistoryDao == null) {
          _streamHistoryDao = new StreamHistoryDao(this);
        }
        return _streamHistoryDao;
      }
    }
  }
}
