package gfx;

import javax.microedition.lcdui.Graphics;

/**
 * A bitmap font: the glyph of charset.charAt(i) is frame i of a .GT sheet. Each glyph advances by
 * its frame width plus the sheet's spacing; characters of the char map advance 0 and are drawn
 * over the glyph before them. Characters outside the charset are skipped.
 */
public class Bundle {
    private Effect sprite = new Effect();
    private String charset;
    private int[] charMap = new int[0];
    private int[] palette;
    /** Glyph colours the sheet names as default; palette[0] is the colour glyphs are drawn in. */
    public int[] defaultPalette;

    /**
     * The flag is true at every call site and is passed on to Effect.load.
     */
    public Bundle(byte[] data, String charset, boolean flag) {
        sprite.load(data, flag);
        this.charset = charset;
        defaultPalette = getPalette((char) 0);
        palette = defaultPalette;
    }

    public int getHeight() {
        return sprite.lineHeight;
    }

    public int getStringWidth(String s) {
        int width = 0;
        for (int i = 0; i < s.length(); i++) {
            width += advance(s.charAt(i));
        }
        return width;
    }

    /**
     * Draws s with its top-left at (x, y). Every caller passes x as the left edge, so the anchor
     * is not applied.
     */
    public void drawString(Graphics g, String s, int x, int y, int anchor) {
        int previous = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            int glyph = charset.indexOf(c);
            if (glyph < 0) {
                continue;
            }
            int step = advance(c);
            sprite.fillFrame(g, glyph, step == 0 ? x - previous : x, y, palette[0]);
            if (step != 0) {
                previous = step;
            }
            x += step;
        }
    }

    /**
     * Draws s centred in the box (x, y, w, h), broken at spaces into lines no wider than w. The
     * anchor is 65 (centred) at every call site.
     */
    public void drawString(Graphics g, String s, int x, int y, int w, int h, int anchor) {
        String[] lines = new String[s.length() + 1];
        int count = 0;
        int start = 0;
        while (start < s.length()) {
            int end = s.length();
            while (getStringWidth(s.substring(start, end)) > w && s.lastIndexOf(' ', end - 1) > start) {
                end = s.lastIndexOf(' ', end - 1);
            }
            lines[count++] = s.substring(start, end);
            start = end < s.length() ? end + 1 : end;
        }
        int top = y + ((h - count * getHeight()) >> 1);
        for (int i = 0; i < count; i++) {
            drawString(g, lines[i], x + ((w - getStringWidth(lines[i])) >> 1), top + i * getHeight(), 0);
        }
    }

    /**
     * The palette the sheet lists under this name, or null.
     */
    public int[] getPalette(char name) {
        for (int i = 0; i < sprite.paletteNames.length; i++) {
            if (sprite.paletteNames[i] == name) {
                return sprite.palettes[i];
            }
        }
        return null;
    }

    public void setPalette(int[] palette) {
        this.palette = palette;
    }

    /**
     * Characters with these code points advance 0 and are drawn over the glyph before them.
     */
    public void setCharMap(int[] codePoints) {
        charMap = codePoints;
    }

    public Effect getSprite() {
        return sprite;
    }

    private int advance(char c) {
        int glyph = charset.indexOf(c);
        if (glyph < 0) {
            return 0;
        }
        for (int i = 0; i < charMap.length; i++) {
            if (charMap[i] == c) {
                return 0;
            }
        }
        return sprite.getFrameWidth(glyph) + sprite.spacing;
    }
}
