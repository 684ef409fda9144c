package com.garlevel.util;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Static helpers: screen scaling, random draws, geometry tests, key tests and the one-record RMS
 * stores.
 */
public final class MathUtil {

    /**
     * When true, the canvas draws the game into a turned back buffer. MathUtil itself does not
     * read it.
     */
    public static boolean rotateDisplay = false;

    /** Raw key codes of the soft keys. */
    private static final int LEFT_SOFT_KEY = -6;
    private static final int RIGHT_SOFT_KEY = -7;
    /** Raw key code of the select (centre) key. */
    private static final int SELECT_KEY = -5;

    private static final Random random = new Random();

    private MathUtil() {
    }

    /**
     * Grows value by percent over the base size: 100 doubles it, -25 gives three quarters.
     * Integer arithmetic, truncating toward zero.
     */
    public static int scale(int value, int percent) {
        return value + value * percent / 100;
    }

    /** The same growth as {@link #scale}; value may be negative. */
    public static int scaleByPercent(int value, int percent) {
        return scale(value, percent);
    }

    /**
     * A uniform draw in [min, max), max excluded, so (0, size) gives a valid index. Never
     * throws: max == min gives min, and min > max gives a value in [min, min + (min - max)).
     */
    public static int randomInt(int min, int max) {
        if (max == min) {
            return min;
        }
        return min + random.nextInt(Math.abs(max - min));
    }

    /** A uniform draw in [min, max], both included. Never throws (see {@link #randomInt}). */
    public static int randomRange(int min, int max) {
        return randomInt(min, max + 1);
    }

    /** True when (x2, y2) lies within radius of (x1, y1). */
    public static boolean inRange(int x1, int y1, int radius, int x2, int y2) {
        int dx = x2 - x1;
        int dy = y2 - y1;
        return dx * dx + dy * dy <= radius * radius;
    }

    /** True when the point (px, py) lies in the rectangle at (rx, ry) of size rw x rh. */
    public static boolean isInside(int rx, int ry, int rw, int rh, int px, int py) {
        return px >= rx && px < rx + rw && py >= ry && py < ry + rh;
    }

    /** Null-safe string equality. */
    public static boolean matches(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * The select key, given either a game action (FIRE) or a raw key code (the select key or 5).
     * Game actions and raw codes do not collide.
     */
    public static boolean isSelectKey(int code) {
        return code == Canvas.FIRE || code == SELECT_KEY || code == Canvas.KEY_NUM5;
    }

    /** The jump key, given a game action: UP. */
    public static boolean isJumpKey(int gameAction) {
        return gameAction == Canvas.UP;
    }

    /** The key that opens the pause menu, given a raw key code: either soft key. */
    public static boolean isPauseKey(int keyCode) {
        return keyCode == LEFT_SOFT_KEY || keyCode == RIGHT_SOFT_KEY;
    }

    public static boolean isLeftSoftKey(int keyCode) {
        return keyCode == LEFT_SOFT_KEY;
    }

    public static boolean isRightSoftKey(int keyCode) {
        return keyCode == RIGHT_SOFT_KEY;
    }

    /** Confirm, given a raw key code: the left soft key. */
    public static boolean isConfirmKey(int keyCode) {
        return keyCode == LEFT_SOFT_KEY;
    }

    /** Cancel, given a raw key code: the right soft key. */
    public static boolean isCancelKey(int keyCode) {
        return keyCode == RIGHT_SOFT_KEY;
    }

    /** Given a game action: LEFT. */
    public static boolean isLeftAction(int gameAction) {
        return gameAction == Canvas.LEFT;
    }

    /** Given a game action: RIGHT. */
    public static boolean isRightAction(int gameAction) {
        return gameAction == Canvas.RIGHT;
    }

    /**
     * Reads the single record of the named store. Returns null when the store is missing, empty
     * or unreadable.
     */
    public static byte[] loadBytes(String name) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(name, false);
            if (store.getNumRecords() == 0) {
                return null;
            }
            RecordEnumeration records = store.enumerateRecords(null, null, false);
            return store.getRecord(records.nextRecordId());
        } catch (RecordStoreNotFoundException e) {
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            close(store);
        }
    }

    /** Replaces the single record of the named store with data, creating the store if needed. */
    public static void saveBytes(String name, byte[] data) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(name, true);
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                RecordEnumeration records = store.enumerateRecords(null, null, false);
                store.setRecord(records.nextRecordId(), data, 0, data.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(store);
        }
    }

    private static void close(RecordStore store) {
        if (store != null) {
            try {
                store.closeRecordStore();
            } catch (Exception e) {
                // Nothing was left open that could be saved.
            }
        }
    }
}
