/*
 * Holds a score and a value that serialize through RecordIo into a byte array and read back from a
 * stream.
 */
package app.level;

import com.garlevel.util.Persistable;
import com.garlevel.util.RecordIo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Stored as two ints, score then value; toBytes and fromStream must keep this order. getType 1
 * matches ObjectFactory's type hint 1.
 */
public final class PairRecord implements Persistable {
    private int score = 0;
    private int value = 0;

    public PairRecord() {
        this.score = 0;
        this.value = 0;
    }

    public final int getType() {
        return 1;
    }

    public final byte[] toBytes() throws IOException {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Each int is boxed so RecordIo.writeValue can encode it.
        RecordIo.writeValue(new Integer(this.score), stream);
        RecordIo.writeValue(new Integer(this.value), stream);
        return stream.toByteArray();
    }

    public final ByteArrayInputStream fromStream(ByteArrayInputStream stream) throws IOException {
        // Unboxing the cast results throws NullPointerException if readValue returns null. The
        // same stream is returned, positioned after both values, so the caller can keep reading
        // from it.
        this.score = (Integer) RecordIo.readValue(stream, null);
        this.value = (Integer) RecordIo.readValue(stream, null);
        return stream;
    }

    public final void setScore(int score) {
        this.score = score;
    }

    public final int getValue() {
        return this.value;
    }

    public final void setValue(int value) {
        this.value = value;
    }
}
