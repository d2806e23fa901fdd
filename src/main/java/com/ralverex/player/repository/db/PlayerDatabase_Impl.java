package com.ralverex.player.repository.db;

import android.content.Context;

import app.data.db.dao.StreamDao;
import app.data.db.dao.StreamHistoryDao;

import e.u.j0.e_2;
import e.u.j0.f_2;
import e.u.q;
import e.u.w;
import e.u.x;
import e.w.a.b;
import e.w.a.g.g_2;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Supplies the schema for both tables, checks an existing file against it, and hands out one DAO
 * of each kind per database.
 */
public final class PlayerDatabase_Impl extends PlayerDatabase {
  public volatile StreamHistoryDao _streamHistoryDao;

  public volatile StreamDao _streamDao;

  @Override
  public e.w.a.c d(e.u.c configuration) {
    final w _openCallback = new w(configuration, new w.a(1) {
      @Override
      public void a(b _db) {
        // Every statement uses IF NOT EXISTS, so running it against a file that already has the
        // tables does not fail.
        _db.h("CREATE TABLE IF NOT EXISTS `streams` (`stream_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `stream_type` TEXT, `url` TEXT, `name` TEXT, `thumbnail_url` TEXT, `uploader_name` TEXT, `upload_date` TEXT, `view_count` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `uploader_url` TEXT)");
        // url is unique across streams, so a second row with the same url is rejected. SQLite
        // still allows several NULL urls.
        _db.h("CREATE UNIQUE INDEX IF NOT EXISTS `index_streams_url` ON `streams` (`url`)");
        // One history row per stream and view time. Deleting a stream, or changing its stream_id,
        // cascades to its history rows.
        _db.h("CREATE TABLE IF NOT EXISTS `stream_history` (`last_view_time` INTEGER NOT NULL, `stream_id` INTEGER NOT NULL, `repeat_count` INTEGER NOT NULL, PRIMARY KEY(`stream_id`, `last_view_time`), FOREIGN KEY(`stream_id`) REFERENCES `streams`(`stream_id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        _db.h("CREATE INDEX IF NOT EXISTS `index_stream_history_stream_id` ON `stream_history` (`stream_id`)");
        _db.h("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This identity hash must equal the first hash string passed to the open callback below.
        _db.h("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ff638c50a4e508bf8b7be02af8ebcf3b')");
      }

      @Override
      public x b(b _db) {
        final HashMap<String, e.u.j0.b> _columnsStreams = new HashMap<String, e.u.j0.b>(10);
        // The flag and number track the DDL above. NOT NULL columns pass true, and primary key
        // columns pass their position in the key, 0 otherwise.
        _columnsStreams.put("stream_id", new e.u.j0.b("stream_id", "INTEGER", true, 1, null, 1));
        _columnsStreams.put("stream_type", new e.u.j0.b("stream_type", "TEXT", false, 0, null, 1));
        _columnsStreams.put("url", new e.u.j0.b("url", "TEXT", false, 0, null, 1));
        _columnsStreams.put("name", new e.u.j0.b("name", "TEXT", false, 0, null, 1));
        _columnsStreams.put("thumbnail_url", new e.u.j0.b("thumbnail_url", "TEXT", false, 0, null, 1));
        _columnsStreams.put("uploader_name", new e.u.j0.b("uploader_name", "TEXT", false, 0, null, 1));
        _columnsStreams.put("upload_date", new e.u.j0.b("upload_date", "TEXT", false, 0, null, 1));
        _columnsStreams.put("view_count", new e.u.j0.b("view_count", "INTEGER", true, 0, null, 1));
        _columnsStreams.put("duration", new e.u.j0.b("duration", "INTEGER", true, 0, null, 1));
        _columnsStreams.put("uploader_url", new e.u.j0.b("uploader_url", "TEXT", false, 0, null, 1));
        final HashSet<e.u.j0.c> _foreignKeysStreams = new HashSet<e.u.j0.c>(0);
        final HashSet<e_2> _indicesStreams = new HashSet<e_2>(1);
        _indicesStreams.add(new e_2("index_streams_url", true, Arrays.asList("url")));
        // Any change to the create statements has to be mirrored in these expected layouts, or
        // opening reports a mismatch.
        final f_2 _infoStreams = new f_2("streams", _columnsStreams, _foreignKeysStreams, _indicesStreams);
        final f_2 _existingStreams = f_2.a(_db, "streams");
        if (! _infoStreams.equals(_existingStreams)) {
          return new x(false, "streams(com.ralverex.player.repository.db.entity.StreamEntity).\n"
                  + " Expected:\n" + _infoStreams + "\n"
                  + " Found:\n" + _existingStreams);
        }
        final HashMap<String, e.u.j0.b> _columnsStreamHistory = new HashMap<String, e.u.j0.b>(3);
        // 2 here and 1 for stream_id follow PRIMARY KEY(stream_id, last_view_time).
        _columnsStreamHistory.put("last_view_time", new e.u.j0.b("last_view_time", "INTEGER", true, 2, null, 1));
        _columnsStreamHistory.put("stream_id", new e.u.j0.b("stream_id", "INTEGER", true, 1, null, 1));
        _columnsStreamHistory.put("repeat_count", new e.u.j0.b("repeat_count", "INTEGER", true, 0, null, 1));
        final HashSet<e.u.j0.c> _foreignKeysStreamHistory = new HashSet<e.u.j0.c>(1);
        _foreignKeysStreamHistory.add(new e.u.j0.c("streams", "CASCADE", "CASCADE", Arrays.asList("stream_id"), Arrays.asList("stream_id")));
        final HashSet<e_2> _indicesStreamHistory = new HashSet<e_2>(1);
        _indicesStreamHistory.add(new e_2("index_stream_history_stream_id", false, Arrays.asList("stream_id")));
        final f_2 _infoStreamHistory = new f_2("stream_history", _columnsStreamHistory, _foreignKeysStreamHistory, _indicesStreamHistory);
        final f_2 _existingStreamHistory = f_2.a(_db, "stream_history");
        if (! _infoStreamHistory.equals(_existingStreamHistory)) {
          return new x(false, "stream_history(com.ralverex.player.repository.db.entity.WatchHistoryEntity).\n"
                  + " Expected:\n" + _infoStreamHistory + "\n"
                  + " Found:\n" + _existingStreamHistory);
        }
        return new x(true, null);
      }
    }, "ff638c50a4e508bf8b7be02af8ebcf3b", "87ec97575488d6e37da2857ababbf8b0");
    final Context context = configuration.b;
    final String name = configuration.c;
    if (context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    final g_2 factory = (g_2) configuration.a;
    return new e.w.a.g.f_2(context, name, _openCallback, false);
  }

  @Override
  public Map<Class<?>, List<Class<?>>> e() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(StreamHistoryDao.class, Collections.emptyList());
    _typeConvertersMap.put(StreamDao.class, Collections.emptyList());
    return _typeConvertersMap;
  }

  @Override
  public q c() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new q(this, _shadowTablesMap, _viewTables, "streams","stream_history");
  }

  @Override
  public StreamDao streamDao() {
    // Double-checked lazy creation. The volatile field lets the unlocked read see a fully built
    // DAO, and the lock ensures only one is created.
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
      synchronized(this) {
        if(_streamHistoryDao == null) {
          _streamHistoryDao = new StreamHistoryDao(this);
        }
        return _streamHistoryDao;
      }
    }
  }
}
