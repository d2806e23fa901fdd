/*
 * Plain data holder for one stored stream. The constructor fills every column except id, which
 * keeps Java's default of 0 until a stored row supplies it.
 */
package app.data.db.entity;

import app.model.StreamType;

/** A row of the streams table; id 0 means not stored yet (the insert turns it into NULL). */
public class StreamEntity {
    public int id;
    public StreamType streamType;
    public String url;
    public String name;
    public String thumbnailUrl;
    public String uploaderName;
    public String uploadDate;
    public long viewCount;
    /**
     * Kept exactly as the caller passes it. Nothing here converts units or checks ranges.
     */
    public long duration;
    public String uploaderUrl;

    public StreamEntity(StreamType streamType, String url, String name, String thumbnailUrl, String uploaderName,
                        String uploadDate, long viewCount, long duration, String uploaderUrl) {
        this.streamType = streamType;
        this.url = url;
        this.name = name;
        this.thumbnailUrl = thumbnailUrl;
        this.uploaderName = uploaderName;
        this.uploadDate = uploadDate;
        this.viewCount = viewCount;
        this.duration = duration;
        this.uploaderUrl = uploaderUrl;
    }
}
