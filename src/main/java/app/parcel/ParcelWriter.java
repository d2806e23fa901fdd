/*
 * Writes and reads length-prefixed field blocks in an Android Parcel. Each block is an int size,
 * an int key, then the payload. startField() closes the previous block, records where the new one
 * starts and reserves its size slot, and closeField() seeks back to patch in the real size. seek()
 * walks blocks from nextRead up to end by reading each header and skipping ahead by its size.
 * copy() creates a writer starting at the current position that shares this one's readMethodCache,
 * writeMethodCache and classCache.
 */
package app.parcel;

import android.os.Parcel;
import android.util.SparseIntArray;

import app.text.TextHelper;

import e.e.b;

import java.lang.reflect.Method;

public class ParcelWriter extends BaseParcel {
    public final SparseIntArray positions = new SparseIntArray();
    public int currentField = -1;
    public int nextRead = 0;
    public int fieldId = -1;
    public final Parcel parcel;
    public final int offset;
    public final int end;
    public final String prefix;

    @Override
    public void startField(int key) {
        closeField(); // Close the current block
        currentField = key;
        int position = parcel.dataPosition();
        positions.put(key, position);
        parcel.writeInt(0); // Block size is not known yet at this point: we'll write it into reserved field when block ends
        parcel.writeInt(key);
    }

    public ParcelWriter(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new b<String, Method>(), new b<String, Method>(), new b<String, Class>());
    }

    public ParcelWriter(Parcel parcel, int startPos, int endPos, String tag, b<String, Method> readMethodCache, b<String, Method> writeMethodCache, b<String, Class> classCache) {
        super(readMethodCache, writeMethodCache, classCache);
        this.parcel = parcel;
        offset = startPos;
        end = endPos;
        nextRead = startPos;
        prefix = tag;
    }

    @Override
    public void closeField() {
        if (currentField >= 0) {
            int saved = positions.get(currentField);
            int position = parcel.dataPosition();
            parcel.setDataPosition(saved);
            // The size is measured from the start of the size slot, so it includes both header
            // ints; a block started at 100 with a 4-byte payload ends at 112 and records 12, which
            // is exactly the step seek() adds to reach the next header.
            parcel.writeInt(position - saved);
            parcel.setDataPosition(position);
        }
    }

    @Override
    public BaseParcel copy() {
        // The child ends at nextRead once a seek has advanced it (the end of the block just
        // found), or else at this writer's end; its prefix gains two spaces.
        return new ParcelWriter(parcel, parcel.dataPosition(), nextRead == offset ? end : nextRead,
                TextHelper.concat(new StringBuilder(), prefix, "  "), readMethodCache, writeMethodCache, classCache);
    }

    @Override
    public boolean seek(final int key) {
        // Keys are compared as decimal strings: at field 10, seeking 2 keeps scanning because "10"
        // sorts before "2", while at field 2, seeking 10 stops because "2" sorts after "10".
        while (nextRead < end) {
            if (fieldId == key) {
                return true;
            }
            String keyString = String.valueOf(fieldId);
            String requestedKeyString = String.valueOf(key);
            if (keyString.compareTo(requestedKeyString) > 0) {
                break;
            }
            parcel.setDataPosition(nextRead);
            // Reads the header at nextRead, leaving the parcel at that block's payload, which is
            // where a successful seek leaves it.
            int size = parcel.readInt();
            fieldId = parcel.readInt();
            nextRead += size;
        }
        // When the scan reaches end, the result depends only on whether the last header read
        // carried the key.
        return (fieldId == key);
    }
}
