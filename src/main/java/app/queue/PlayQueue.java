/*
 * Keeps an ordered, serializable list of play items plus a current index, and tells listeners
 * about changes. The methods that change the queue are synchronized and read the index from an
 * AtomicInteger. Most of them post a QueueAction describing the change through eventSubject. When
 * backup is non-null, streams holds a shuffled order and backup the plain order, and append and
 * removeAt update both.
 */
package app.queue;

import app.queue.action.AppendAction;
import app.queue.action.ErrorAction;
import app.queue.action.QueueAction;
import app.queue.action.RecoveryAction;
import app.queue.action.SelectAction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class PlayQueue implements Serializable {

    private final String TAG = "PlayQueue@" + Integer.toHexString(hashCode());
    private ArrayList<PlayQueueItem> streams = new ArrayList<>();
    /**
     * When non-null, this holds the items in unshuffled order, kept in step with streams.
     */
    private ArrayList<PlayQueueItem> backup;

    private final AtomicInteger queueIndex; //current stream index

    /**
     * These fields are transient, so they are null after deserialization, and post drops events
     * until a subject is set again.
     */
    public transient io.reactivex.Flowable<QueueAction> eventFlowable;
    public transient io.reactivex.subjects.PublishSubject<QueueAction> eventSubject; // broadcasts PlayQueue actions
    public transient org.reactivestreams.Subscription subscription;

    public PlayQueue(int index, List<PlayQueueItem> startWith) {
        streams.addAll(startWith);
        queueIndex = new AtomicInteger(index);
    }

    public int size() {
        return streams.size();
    }

    public int getIndex() {
        return queueIndex.get();
    }

    public PlayQueueItem getCurrent() {
        return getItem(getIndex());
    }

    public PlayQueueItem getItem(int index) {
        // Returns null for an out-of-range index or a null slot instead of throwing.
        if (index >= 0 && index < streams.size() && streams.get(index) != null) {
            return streams.get(index);
        }
        return null;
    }

    public List<PlayQueueItem> getStreams() {
        // This is a read-only view backed by the live list, so it reflects later changes.
        return Collections.unmodifiableList(streams);
    }

    public int indexOf(PlayQueueItem video) {
        return streams.indexOf(video);
    }

    public boolean isEmpty() {
        return streams.isEmpty();
    }

    public synchronized void skipBy(int dif) {
        setIndex(getIndex() + dif);
    }


    public synchronized void advance(boolean forward) {
        final int oldIndex = getIndex();

        // Moving forward only increments, without wrapping, so the index can pass the end. Moving
        // back removes the current item rather than stepping back.
        if (forward) {
            // seek to the next item
            queueIndex.incrementAndGet();
        } else {

            // drop the current item
            removeAt(oldIndex);
        }

        post(new ErrorAction(oldIndex, getIndex(), forward));
    }

    public final synchronized void removeAt(int offset) {
        int ci = queueIndex.get();
        int oldSize = size();

        // Removing an item before the current one shifts the current item down: with current 4 and
        // offset 1, the index becomes 3.
        if (ci > offset) {
            queueIndex.decrementAndGet();
        } else if (ci >= oldSize) {
            queueIndex.set(oldSize > 1 ? ci % (oldSize - 1) : 0);
        } else if (ci == offset) {
            // Removing the current item when it is the last one wraps the selection to 0;
            // otherwise the index stays and now points at the next item.
            if (ci == --oldSize) {
                queueIndex.set(0);
            }
        }

        // The backup is trimmed first, because getItem needs the item still present in streams.
        if (backup != null) {
            PlayQueueItem video = getItem(offset);

            int indexOf = backup.indexOf(video);
            backup.remove(indexOf);
        }

        streams.remove(offset);
    }

    public synchronized void setIndex(final int i) {
        final int oldIndex = getIndex();

        // Negative values become 0 and values past the end wrap: with size 5, i = 7 selects 2. In
        // an empty queue, a large i is kept as given.
        int setIndex = i < 0 ? 0 : i;
        if (i >= streams.size() && !streams.isEmpty()) {
            setIndex %= streams.size();
        }
        queueIndex.set(setIndex);
        post(new SelectAction(oldIndex, setIndex));
    }

    public final void post(QueueAction action) {
        if (eventSubject != null) eventSubject.onNext(action);
    }

    public synchronized void append(List<PlayQueueItem> videos) {
        // A copy is appended, so shuffling never reorders the caller's list. With a backup
        // present, the backup gets the original order and streams gets the shuffled one.
        ArrayList<PlayQueueItem> list = new ArrayList<>(videos);
        if (backup != null) {
            backup.addAll(list);
            Collections.shuffle(list);
        }

        // A trailing auto-queued item is dropped when the new batch starts with an item that is
        // not auto-queued.
        if (!streams.isEmpty() && streams.get(streams.size() - 1).isAutoQueued() &&
                !list.get(0).isAutoQueued()) {
            streams.remove(streams.size() - 1);
        }
        streams.addAll(list);
        post(new AppendAction(list.size()));
    }

    public synchronized void setPlaybackPosition(int index, long position) {
        // An out-of-range index is ignored and posts no event.
        if (index < 0 || index >= streams.size()) return;

        PlayQueueItem item = streams.get(index);
        item.setRecoveryPosition(position);

        post(new RecoveryAction(index, position));
    }

}
