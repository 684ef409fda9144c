/*
 * Reads the strings of one language from a binary resource of UTF-16LE texts and appends them to a
 * vector the caller supplies. The file starts with a one-byte language count and a two-byte string
 * count. Then come each language's name length, the names, one 8-byte offset per language, and a
 * length table with two bytes per string for every language, grouped by language. The texts
 * follow. All numbers are little-endian. loadStrings reads these sections in order and sets up the
 * shared buffers that readString needs before it calls it.
 */
package app.text;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public final class LanguageLoader {
    
    /**
     * Holds one UTF-16 code unit. Both buffers are created at the start of loadStrings and dropped
     * at its end, so readString works only during that call.
     */
    private byte bytes[];
    private StringBuffer strBuffer;

    public final void loadStrings(final Vector languageVector, final String languageFile, final int languageIndex) {
        try {
            DataInputStream languageDataStream = null;
            InputStream languageInputStream = null;
            // The leading slash makes this an absolute resource path. Any exception here or later
            // is caught and printed, and the vector keeps whatever strings were already appended.
            languageInputStream = getClass().getResourceAsStream("/" + languageFile);
            languageDataStream = new DataInputStream(languageInputStream);
            bytes = new byte[2];
            strBuffer = new StringBuffer();
            byte languageCount = (byte) readLittleEndianInt(languageDataStream, 1); // language count
            final short stringCount = (short) readLittleEndianInt(languageDataStream, 2); // string count

            if (languageCount == 0 || stringCount == 0) {
                throw new Exception("no languages or text id's are present in the file");
            }
        
            // language name lengths
            final byte nameLengths[] = new byte[languageCount];
            for (int i = 0; i < languageCount; ++i) {
                nameLengths[i] = (byte) readLittleEndianInt(languageDataStream, 1);
            }
            // language names
            final String languageNames[] = new String[languageCount];
            for (int i = 0; i < languageCount; ++i) {
                // The names must be read to reach the offset table. The 0xFF mask reads a length
                // byte as unsigned, 0 to 255.
                languageNames[i] = readString(languageDataStream, nameLengths[ i ] & 0xFF);
            }

            // language offsets
            final byte chosenLanguage = (byte) languageIndex;
            final long languageOffsets[] = new long[languageCount];
            for (int i = 0; i < languageCount; ++i) {
                languageOffsets[ i ] = readLittleEndianLong(languageDataStream);
            }

            // skip the string lengths of the preceding languages
            if (chosenLanguage != 0) {
                // The length rows are grouped by language, and each row has stringCount two-byte
                // entries. With 30 strings and language 2, this skips (2 * 30) << 1 = 120 bytes.
                languageDataStream.skipBytes(chosenLanguage * stringCount << 1);
            }

            // string lengths of the requested language
            final short stringLengths[] = new short[stringCount];
            for (int i = 0; i < stringCount; ++i) {
                stringLengths[i] = (short) readLittleEndianInt(languageDataStream, 2);
            }

            // skip the string lengths of the following languages
            final int offset = (languageCount << 1) * stringCount - (stringCount << 1) - (chosenLanguage << 1) * stringCount;
            if (offset > 0) {
                languageDataStream.skipBytes(offset);
            }

            // move to the texts of the requested language
            if (languageOffsets[chosenLanguage] > 0) {
                // The skip starts at the beginning of the text area, so each stored offset counts
                // from the first text in the file.
                languageDataStream.skipBytes((int) languageOffsets[chosenLanguage]);
            }

            for (int i = 0; i < stringCount; ++i) {
                // Lengths are counted in bytes, two per character. The mask reads a stored length
                // as unsigned.
                languageVector.addElement(readString(languageDataStream, stringLengths[ i ] & 0xFFFF));
            }

            languageInputStream.close();
            languageDataStream.close();
            strBuffer = null;
            bytes = null;

        }
        catch( Exception e){
        	e.printStackTrace();
        }
    }

    /** Reads a UTF-16LE string of the given length in bytes. */
    private String readString(final DataInputStream dis, final int len) throws IOException{
        // The shared buffer is cleared so that each string starts empty.
        if (strBuffer.length() > 0) {
            strBuffer.delete(0, strBuffer.length());
        }
        for (int i = 0; i < len; i += 2) {
            dis.readFully(bytes);
            // The low byte comes first, so the bytes 0x41 0x00 give the character 0x0041.
            strBuffer.append((char) (((bytes[1] & 0xff) << 8) + (bytes[0] & 0xff)));
        }
        return strBuffer.toString();
    }

    private static int readLittleEndianInt(InputStream is, int size) throws IOException {
        int ret = 0;
        for (int i = 0; i < size; i++) {
            // Byte i is shifted left by 8 * i. With size 2, the bytes 0x34 0x12 give 0x1234.
            ret += (is.read() & 0xff) << (i * 8);
        }
        return ret;
    }

    private static long readLittleEndianLong(InputStream is) throws IOException {
        long ret = 0;
        // Reads eight bytes in the same little-endian order.
        for (int i = 0; i < 8; i++) {
            ret += (long) ((is.read() & 0xff) << (i * 8));
        }
        return ret;
    }
}
