package objects;

import util.StreamReader;

import java.io.IOException;
import java.io.InputStream;

/**
 * A level event: a u8 kind and a u16 value.
 */
public class EventEntry {
    private int kind;
    private int value;

    public EventEntry(int kind, int value) {
        this.kind = kind;
        this.value = value;
    }

    public void read(InputStream in) throws IOException {
        kind = StreamReader.readInt(in, 1);
        value = StreamReader.readInt(in, 2);
    }

    public int getKind() {
        return kind;
    }
}
