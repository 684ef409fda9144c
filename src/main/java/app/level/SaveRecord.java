/*
 * Three-int record of kind, size and an active flag. toBytes writes these fields in that order and
 * fromStream reads them back in the same order; getType 0 matches ObjectFactory's hint 0.
 */
package app.level;

import com.garlevel.util.Persistable;
import com.garlevel.util.RecordIo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class SaveRecord implements Persistable {
    private int kind;
    private int size;
    private int activeFlag;

    /**
     * Default record: kind 0, size 5 and active flag 1.
     */
    public SaveRecord() {
        super();
        this.kind = 0;
        this.size = 5;
        this.activeFlag = 1;
    }

    /**
     * Only type is stored, as kind, and ttl and weight are unused. Size is 5 and the flag starts
     * at 0, unlike in the no-argument constructor.
     */
    public SaveRecord(int type, int ttl, int weight) {
        super();
        this.kind = type;
        this.size = 5;
        this.activeFlag = 0;
    }

    public final int getType() {
        return 0;
    }

    public final byte[] toBytes() throws IOException {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        RecordIo.writeValue(new Integer(this.kind), stream);
        RecordIo.writeValue(new Integer(this.size), stream);
        RecordIo.writeValue(new Integer(this.activeFlag), stream);
        return stream.toByteArray();
    }

    /**
     * Overwrites all three fields and returns the same stream, positioned after them.
     */
    public final ByteArrayInputStream fromStream(ByteArrayInputStream stream) throws IOException {
        this.kind = (Integer) RecordIo.readValue(stream, null);
        this.size = (Integer) RecordIo.readValue(stream, null);
        this.activeFlag = (Integer) RecordIo.readValue(stream, null);
        return stream;
    }

    public final int getActive() {
        return this.activeFlag;
    }

    public final void setActive(int activeFlag) {
        this.activeFlag = activeFlag;
    }
}
