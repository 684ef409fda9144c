/*
 * Round-trips the save layout through RecordIo. An Integer counter, a Vector of eight SaveRecords
 * and a Vector of thirty PairRecords are written to one stream and read back in the same order.
 * ObjectFactory supplies the record objects for the two vectors. The test fixes both the total
 * byte length and the values that are restored.
 */
package com.garlevel.util;

import static org.junit.Assert.assertEquals;

import app.level.ObjectFactory;
import app.level.PairRecord;
import app.level.SaveRecord;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Vector;

import org.junit.Test;

/** The "bossInfo" save: written as BountyHunterMidlet.saveGame does, read as startApp does. */
public class RecordIoTest {

    @Test
    public void saveRoundTripsCounterEntriesAndItems() throws Exception {
        Vector<SaveRecord> entries = new Vector<SaveRecord>();
        Vector<PairRecord> items = new Vector<PairRecord>();
        for (int i = 0; i < 8; i++) {
            SaveRecord r = new SaveRecord(i, 5, 0);
            // i % 6 and i % 4 give neighbouring records different values, so a shifted or
            // reordered read fails the checks below.
            r.setActive(i % 6);
            entries.addElement(r);
        }
        for (int i = 0; i < 30; i++) {
            PairRecord r = new PairRecord();
            r.setValue(i % 4);
            items.addElement(r);
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The write order is the read order: the counter first, then the entries, then the items.
        RecordIo.writeValue(new Integer(1234), out);
        RecordIo.writeValue(entries, out);
        RecordIo.writeValue(items, out);
        byte[] data = out.toByteArray();
        // 5 for the counter, 5 + 8 * 24 for the entries, 5 + 30 * 19 for the items.
        assertEquals(777, data.length);

        ByteArrayInputStream in = new ByteArrayInputStream(data);
        // The counter holds no records, so it is read without a factory (null).
        assertEquals(1234, ((Integer) RecordIo.readValue(in, null)).intValue());
        Vector<?> readEntries = (Vector<?>) RecordIo.readValue(in, ObjectFactory.getInstance());
        Vector<?> readItems = (Vector<?>) RecordIo.readValue(in, ObjectFactory.getInstance());
        // No bytes left over means the three reads used exactly the 777 bytes that were written.
        assertEquals(0, in.available());

        assertEquals(8, readEntries.size());
        for (int i = 0; i < 8; i++) {
            assertEquals(i % 6, ((SaveRecord) readEntries.elementAt(i)).getActive());
        }
        assertEquals(30, readItems.size());
        for (int i = 0; i < 30; i++) {
            assertEquals(i % 4, ((PairRecord) readItems.elementAt(i)).getValue());
        }
    }
}
