package util;

import com.garlevel.util.MathUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * Static helpers: little-endian reads for the level file, and point and box tests.
 */
public final class StreamReader {
    public static boolean readBoolean(InputStream in) throws IOException {
        return in.read() != 0;
    }

    /**
     * Reads an unsigned little-endian integer of n bytes (n = 4 gives a full int).
     */
    public static int readInt(InputStream in, int n) throws IOException {
        int value = 0;
        for (int i = 0; i < n; i++) {
            value |= (in.read() & 0xff) << (i * 8);
        }
        return value;
    }

    public static void skipBytes(InputStream in, int n) throws IOException {
        in.skip(n);
    }

    /**
     * True when the point (px, py) lies inside the box (x, y, w, h).
     */
    public static boolean intersects(int x, int y, int w, int h, int px, int py) {
        return MathUtil.isInside(x, y, w, h, px, py);
    }

    /**
     * True when the two boxes overlap. The ninth argument (a lane or collision mode at the call
     * sites) does not change the test.
     */
    public static boolean intersects(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2, int mode) {
        return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
    }
}
