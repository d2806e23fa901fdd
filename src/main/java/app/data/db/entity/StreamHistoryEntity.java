/*
 * Plain holder for one history row, filled entirely by its constructor. Note that streamId is a
 * long while StreamEntity.id is an int.
 */
package app.data.db.entity;

/** A row of stream_history: one view of a stream (streams.stream_id) and how often it was repeated. */
public class StreamHistoryEntity {
    public long lastViewTime;
    public long streamId;
    public int repeatCount;

    public StreamHistoryEntity(long lastViewTime, long streamId, int repeatCount) {
        this.lastViewTime = lastViewTime;
        this.streamId = streamId;
        this.repeatCount = repeatCount;
    }
}
