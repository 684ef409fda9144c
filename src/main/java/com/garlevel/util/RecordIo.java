package com.garlevel.util;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * The tagged binary format of the saves, and the factory that builds records when reading them.
 * Each value is a tag byte and its data, big-endian:
 * 1 Integer: int; 2 Vector: int count, then each element as a value;
 * 3 Persistable: int type, int length, then the bytes of toBytes().
 * Nothing is buffered, so several values can be read one after another from the same stream.
 */
public abstract class RecordIo {
    private static final int TAG_INTEGER = 1;
    private static final int TAG_VECTOR = 2;
    private static final int TAG_RECORD = 3;

    /** Builds an empty record of the given type, or returns null for an unknown type. */
    public abstract Persistable createRecord(int type, int hintA, int hintB);

    /** Writes v: an Integer, a Vector of such values, or a Persistable. */
    public static void writeValue(Object v, OutputStream out) throws IOException {
        DataOutputStream data = new DataOutputStream(out);
        if (v instanceof Integer) {
            data.writeByte(TAG_INTEGER);
            data.writeInt(((Integer) v).intValue());
        } else if (v instanceof Vector) {
            Vector list = (Vector) v;
            data.writeByte(TAG_VECTOR);
            data.writeInt(list.size());
            for (int i = 0; i < list.size(); i++) {
                writeValue(list.elementAt(i), out);
            }
        } else if (v instanceof Persistable) {
            Persistable record = (Persistable) v;
            byte[] bytes = record.toBytes();
            data.writeByte(TAG_RECORD);
            data.writeInt(record.getType());
            data.writeInt(bytes.length);
            data.write(bytes);
        } else {
            throw new IOException("cannot write " + v);
        }
        data.flush();
    }

    /**
     * Reads one value. An Integer needs no factory; a Persistable is built by factory, and
     * a missing factory or an unknown type is an IOException.
     */
    public static Object readValue(InputStream in, RecordIo factory) throws IOException {
        DataInputStream data = new DataInputStream(in);
        int tag = data.readByte();
        if (tag == TAG_INTEGER) {
            return new Integer(data.readInt());
        } else if (tag == TAG_VECTOR) {
            int count = data.readInt();
            Vector list = new Vector();
            for (int i = 0; i < count; i++) {
                list.addElement(readValue(in, factory));
            }
            return list;
        } else if (tag == TAG_RECORD) {
            int type = data.readInt();
            byte[] bytes = new byte[data.readInt()];
            data.readFully(bytes);
            Persistable record = factory == null ? null : factory.createRecord(type, 0, 0);
            if (record == null) {
                throw new IOException("no record for type " + type);
            }
            record.fromStream(new ByteArrayInputStream(bytes));
            return record;
        }
        throw new IOException("bad tag " + tag);
    }
}
