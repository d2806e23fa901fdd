package app.data.db.dao;

import e.u.g_2;
import e.u.v;

import app.data.db.entity.StreamEntity;
import app.model.StreamType;
import app.text.TextHelper;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

public final class StreamDao {
	public final v database;
	public final g_2<StreamEntity> insertAdapter;

	/**
	 * Maps a StreamType to the exact text stored in stream_type; both streamTypeFromString methods
	 * must accept the same strings.
	 */
	public static String streamTypeToString(StreamDao streamDao, StreamType streamType) {
		String str;
		// Throws NullPointerException for a null dao, although the dao is otherwise unused.
		Objects.requireNonNull(streamDao);
		// A null type gives null, which is then bound as NULL.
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
				// Reached only by a StreamType constant that has no case here.
				throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + streamType);
		}
	}

	/**
	 * Inverse of streamTypeToString; matching is case-sensitive, so "video_stream" throws.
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
	 * Inserts inside a transaction and returns the value insertAdapter.f yields.
	 */
	public long insert(final Object entity) {
		StreamEntity stream = (StreamEntity) entity;
		this.database.b();
		this.database.a();
		this.database.g();
		try {
			long id = this.insertAdapter.f(stream);
			// Runs only when the insert returns normally; h() in finally runs either way.
			this.database.k();
			return id;
		} finally {
			this.database.h();
		}
	}

	public StreamDao(v database) {
		this.database = database;
		this.insertAdapter = new StreamInsertAdapter(this, database);
		new AtomicBoolean(false);
		new AtomicBoolean(false);
	}
}
