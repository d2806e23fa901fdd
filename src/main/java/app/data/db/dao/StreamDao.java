/*
 * Stores and reads rows of the streams table for StreamEntity. insert writes one entity in its own
 * transaction through StreamInsertAdapter. getStreamsByUrl prepares a URL lookup that runs later
 * through StreamsQueryCallable. The two static helpers convert StreamType to and from the text in
 * the stream_type column, and both the adapter and the callable go through them, so any new
 * StreamType constant needs a case in each.
 */
package app.data.db.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import app.data.db.entity.StreamEntity;
import app.model.StreamType;
import app.text.TextHelper;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

public final class StreamDao {
	public final RoomDatabase database;
	public final EntityInsertionAdapter<StreamEntity> insertAdapter;

	/**
	 * Maps each StreamType to its constant name, so LIVE_STREAM gives "LIVE_STREAM"; a null type
	 * gives null, which the adapter stores as NULL.
	 */
	public static String streamTypeToString(StreamDao streamDao, StreamType streamType) {
		String str;
		// Throws NullPointerException for a null DAO before the type is looked at, so the call
		// fails even when the type is null.
		Objects.requireNonNull(streamDao);
		if (streamType == null) {
			return null;
		}
		switch (streamType) {
			case NONE:
				return "NONE";
			case VIDEO_STREAM:
				return "VIDEO_STREAM";
			case AUDIO_STREAM:
				str = "AUDIO_STREAM";
				return str;
			case LIVE_STREAM:
				str = "LIVE_STREAM";
				return str;
			case AUDIO_LIVE_STREAM:
				str = "AUDIO_LIVE_STREAM";
				return str;
			case FILE:
				str = "FILE";
				return str;
			default:
				throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + streamType);
		}
	}

	/**
	 * Exact, case-sensitive inverse of streamTypeToString: "FILE" gives StreamType.FILE, while
	 * "file" or any other text throws IllegalArgumentException.
	 */
	public static StreamType streamTypeFromString(StreamDao streamDao, final String str) {
		Objects.requireNonNull(streamDao);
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

	/**
	 * Inserts inside a transaction and returns the value insertAdapter.insertAndReturnId yields.
	 */
	public long insert(final Object entity) {
		StreamEntity stream = (StreamEntity) entity;
		// Room's checks throw before any write if this is called on the main thread or while a
		// suspending transaction is active.
		this.database.assertNotSuspendingTransaction();
		this.database.assertNotMainThread();
		this.database.beginTransaction();
		try {
			long id = this.insertAdapter.insertAndReturnId(stream);
			// Reached only when the insert returned; if the insert throws, endTransaction rolls
			// the row back.
			this.database.setTransactionSuccessful();
			return id;
		} finally {
			this.database.endTransaction();
		}
	}

	/**
	 * The streams stored under url, read when the returned callable runs.
	 */
	public StreamsQueryCallable getStreamsByUrl(String url) {
		// Borrows a pooled query with one argument slot. A null url binds NULL, and because url =
		// NULL matches no row in SQL, the callable then yields an empty list.
		RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM streams WHERE url = ?", 1);
		if (url == null) {
			statement.bindNull(1);
		} else {
			statement.bindString(1, url);
		}
		// The callable owns the statement from here on and releases it back to the pool in its
		// finalize.
		return new StreamsQueryCallable(this, statement);
	}

	public StreamDao(RoomDatabase database) {
		this.database = database;
		// The adapter gets this DAO so that its bind can call streamTypeToString.
		this.insertAdapter = new StreamInsertAdapter(this, database);
		new AtomicBoolean(false);
		new AtomicBoolean(false);
	}
}
