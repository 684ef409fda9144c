package com.garlevel.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * A record that {@link RecordIo} can store: its type picks the class that
 * {@link RecordIo#createRecord} builds to read it back.
 */
public interface Persistable {

    int getType();

    /** The record's fields, written with {@link RecordIo#writeValue}. */
    byte[] toBytes() throws IOException;

    /** Reads the fields back in the order toBytes wrote them; returns in. */
    ByteArrayInputStream fromStream(ByteArrayInputStream in) throws IOException;
}
