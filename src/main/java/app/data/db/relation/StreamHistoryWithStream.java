/*
 * Join result with no constructor: both fields stay 0 and null until something fills them.
 */
package app.data.db.relation;

import app.data.db.entity.StreamEntity;

/** A history row joined with its stream. */
public class StreamHistoryWithStream {
    public long lastViewTime;
    public StreamEntity stream;
}
