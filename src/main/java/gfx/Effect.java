package gfx;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A frame sheet read from a ".GT" resource. Every frame is a plain box of one colour with a size,
 * an anchor offset (its top-left relative to the draw point) and a list of rects relative to the
 * draw point. Animations are lists of frame ids. Font sheets also carry a line height, a glyph
 * spacing and named palettes.
 *
 * Layout (big-endian): u2 frame count; per frame s2 w, s2 h, s2 offsetX, s2 offsetY, u4 ARGB
 * colour (alpha 0 = not drawn), u1 rect count, then s2 x, y, w, h per rect; u2 animation count;
 * per animation u2 step count and u2 frame id per step; u1 line height, u1 spacing, u1 palette
 * count; per palette u1 name (0 = default), u1 colour count, u4 RGB per colour.
 */
public class Effect {
    private int[][] frames;
    private int[][] rects;
    int[][] animations;
    private Image[] images;
    int lineHeight;
    int spacing;
    char[] paletteNames;
    int[][] palettes;

    private byte[] data;
    private int pos;

    public Effect() {
    }

    /**
     * Reads a whole classpath resource (.GT, .effect, .menuex). A read error is printed and gives
     * null.
     */
    public static byte[] openResource(String path) {
        try {
            InputStream in = Effect.class.getResourceAsStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Parses a .GT. The flag is true at every call site and selects nothing. Can be called again
     * after unload.
     */
    public void load(byte[] bytes, boolean flag) {
        data = bytes;
        pos = 0;
        int count = readInt(2);
        frames = new int[count][];
        rects = new int[count][];
        for (int i = 0; i < count; i++) {
            frames[i] = new int[] { readShort(), readShort(), readShort(), readShort(), readInt(4) };
            rects[i] = new int[readInt(1) * 4];
            for (int j = 0; j < rects[i].length; j++) {
                rects[i][j] = readShort();
            }
        }
        count = readInt(2);
        animations = new int[count][];
        for (int i = 0; i < count; i++) {
            animations[i] = new int[readInt(2)];
            for (int j = 0; j < animations[i].length; j++) {
                animations[i][j] = readInt(2);
            }
        }
        lineHeight = readInt(1);
        spacing = readInt(1);
        count = readInt(1);
        paletteNames = new char[count];
        palettes = new int[count][];
        for (int i = 0; i < count; i++) {
            paletteNames[i] = (char) readInt(1);
            palettes[i] = new int[readInt(1)];
            for (int j = 0; j < palettes[i].length; j++) {
                palettes[i][j] = readInt(4);
            }
        }
        images = new Image[frames.length];
        data = null;
    }

    public void unload() {
        frames = null;
        rects = null;
        animations = null;
        images = null;
        palettes = null;
    }

    /**
     * Draws the frame's box with its top-left at (x + offsetX, y + offsetY). Callers always pass
     * flags 0; a plain box has no transform to apply.
     */
    public void drawFrame(Graphics g, int frame, int x, int y, int flags) {
        fillFrame(g, frame, x, y, frames[frame][4]);
    }

    /**
     * Fills the frame's box in the given colour, unless the frame is transparent.
     */
    void fillFrame(Graphics g, int frame, int x, int y, int colour) {
        int[] f = frames[frame];
        if ((f[4] >>> 24) != 0) {
            g.setColor(colour);
            g.fillRect(x + f[2], y + f[3], f[0], f[1]);
        }
    }

    public int getFrameWidth(int frame) {
        return frames[frame][0];
    }

    public int getFrameHeight(int frame) {
        return frames[frame][1];
    }

    public int getOffsetX(int frame) {
        return frames[frame][2];
    }

    public int getOffsetY(int frame) {
        return frames[frame][3];
    }

    /**
     * Copies rect number index of the frame into out as x, y, w, h relative to the draw point. A
     * rect the frame does not list is empty (all 0).
     */
    public void getRect(int frame, int[] out, int index) {
        for (int i = 0; i < 4; i++) {
            out[i] = index * 4 + i < rects[frame].length ? rects[frame][index * 4 + i] : 0;
        }
    }

    /**
     * The frame as an image of its size, filled with its colour. Created on first use.
     */
    public Image getFrame(int frame) {
        if (images[frame] == null) {
            int[] pixels = new int[frames[frame][0] * frames[frame][1]];
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = frames[frame][4];
            }
            images[frame] = Image.createRGBImage(pixels, frames[frame][0], frames[frame][1], true);
        }
        return images[frame];
    }

    private int readInt(int n) {
        int value = 0;
        for (int i = 0; i < n; i++) {
            value = (value << 8) | (data[pos++] & 0xff);
        }
        return value;
    }

    private int readShort() {
        return (short) readInt(2);
    }
}
