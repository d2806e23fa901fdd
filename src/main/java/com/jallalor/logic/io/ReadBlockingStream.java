/*
 * Provides an in-memory input stream that producers fill with addBuffer and readers drain with
 * read calls that block until data arrives, the stream is closed or a timeout runs out. All state
 * (the buffer queue, the offset into the head buffer, the byte count and the closed flag) is
 * guarded by one lock object, and waiting readers are woken by notifyAll from addBuffer and close.
 * Buffers are released as soon as every byte of them has been read.
 */
package com.jallalor.logic.io;

import com.jallalor.logic.buffers.BufferUtils;

import java.util.Iterator;
import java.util.LinkedList;

public class ReadBlockingStream extends BaseInputStream {
    private final Object lock = new Object();
    /**
     * Queue of pending buffers; only the first one can be partly consumed, and readPosition is the
     * offset into it.
     */
    private LinkedList<Buffer> buffers = new LinkedList<Buffer>();
    private int readPosition;
    private boolean closed;
    /**
     * Total unread bytes across all queued buffers, i.e. the sum of their sizes minus
     * readPosition.
     */
    private int availableBytes;
    /**
     * Default wait limit of 60 seconds used by read and changeable through setTimeout.
     */
    private int timeoutMillis = 60000;

    @Override
    public int read() {
        return ByteUtils.read(this);
    }

    public void waitForDataTimeout() {
        waitForData(timeoutMillis);
    }

    /**
     * Loops while there is nothing to read and the stream is open. Each wait is bounded by the
     * field timeout, and the loop stops once the elapsed time reaches the argument, on interrupt,
     * or when a notify finds data or the closed flag.
     */
    public void waitForData(int timeoutMillis) {
        synchronized (lock) {
            long start = System.currentTimeMillis();
            while (isEmpty() && !isClosed()) {
                try {
                    lock.wait(this.timeoutMillis);
                    long now = System.currentTimeMillis();
                    if (now - start >= timeoutMillis) break;
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
    }

    /**
     * Appends data for readers; the byte count grows by the buffer's full size, and onDataAdded
     * runs after the lock is released.
     */
    public void addBuffer(Buffer newBuffer) {
        synchronized (lock) {
            buffers.add(newBuffer);
            availableBytes += newBuffer.size();
            // Wakes every reader parked in waitForData so it can re-check for data.
            lock.notifyAll();
        }
        onDataAdded();
    }

    @Override
    public int read(byte[] dest) {
        return read(dest, 0, dest.length);
    }

    @Override
    public int read(byte[] dest, int offset, int length) {
        synchronized (lock) {
            // wait releases the lock while blocked, so addBuffer can still enqueue data even
            // though this method holds the lock here.
            waitForDataTimeout();

            // Still empty after waiting means a timeout or a closed stream; both report end of
            // stream. Data queued before close stays readable.
            if (isEmpty()) {
                return -1;
            }

            // A zero-length read returns 0 only when data exists; on an empty stream the -1 above
            // wins.
            if (length == 0) {
                return 0;
            }

            // Fast path for one byte: read from the head buffer, and drop and release it once its
            // last byte is taken.
            if (length == 1) {
                Buffer buf = buffers.getFirst();
                dest[offset] = buf.getData()[readPosition];
                readPosition++;
                availableBytes--;

                if (readPosition == buf.size()) {
                    buf = buffers.removeFirst();
                    buf.release();
                    readPosition = 0;
                }

                return 1;
            }

            // Copies across buffers in queue order. Example: head buffer of 3 bytes with
            // readPosition 1, next buffer of 5 bytes, length 6: 2 bytes come from the head (which
            // is removed, resetting readPosition to 0), then 4 from the next, leaving readPosition
            // 4 and availableBytes 1.
            int totalRead = 0;
            Iterator<Buffer> iter = buffers.iterator();
            while (iter.hasNext() && totalRead != length) {
                Buffer buf = iter.next();
                int read = BufferUtils.copy(buf, readPosition, dest, offset + totalRead, length - totalRead);
                totalRead += read;
                readPosition += read;
                if (readPosition == buf.size()) {
                    iter.remove();
                    // readPosition always indexes the head buffer, so it must restart at 0 when a
                    // new buffer becomes the head.
                    readPosition = 0;
                    buf.release();
                }
            }
            availableBytes -= totalRead;
            return totalRead;
        }
    }

    @Override
    public int available() {
        synchronized (lock) {
            return availableBytes;
        }
    }

    public boolean isEmpty() {
        synchronized (lock) {
            return available() == 0;
        }
    }

    @Override
    public void close() {
        synchronized (lock) {
            closed = true;
            lock.notifyAll();
        }
    }

    public boolean isClosed() {
        synchronized (lock) {
            return closed;
        }
    }

    /**
     * Affects later waits only; a reader already parked keeps its current wait interval.
     */
    public void setTimeout(int timeoutMillis) {
        synchronized (lock) {
            this.timeoutMillis = timeoutMillis;
        }
    }
}
