/*
 * Exercises the graphics layer against the shipped resources, in a headless emulator that is
 * started once. The tests cover the bitmap font (Bundle): its widths, palettes, box layout and
 * Thai combining marks. They cover effect sets loaded by AnimationLoader: frame stepping, looping,
 * rects, rotation and tint. They also cover StreamReader's little-endian reads and box overlap,
 * and ImageHolder's lazy loading. Drawing checks paint onto a white canvas and compare single
 * pixels.
 */
package gfx;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import animation.Animation;
import animation.AnimationLoader;
import com.garlevel.util.ImageHolder;
import graphics.Tileset;
import util.StreamReader;

/**
 * Fonts, effect sets, level reads and images from the shipped resources behave as their callers expect.
 */
public class GfxResourcesTest {
    private static final int WHITE = 0xffffff;

    @BeforeClass
    public static void startEmulator() {
        // Creating an lcdui Image needs the emulator, and Midp.start does nothing if another test
        // has already started one in this JVM.
        Midp.start();
    }

    /**
     * The canvas is filled white, so any pixel that is not white was put there by the draw under
     * test.
     */
    static Image canvas() {
        Image image = Image.createImage(120, 100);
        Graphics g = image.getGraphics();
        g.setColor(WHITE);
        g.fillRect(0, 0, 120, 100);
        return image;
    }

    @Test
    public void fontMeasuresDrawsAndSkipsThaiMarks() {
        StringBuffer cs = new StringBuffer();
        for (char c = ' '; c <= '~'; c++) cs.append(c);
        for (char c = '\u0e01'; c <= '\u0e3a'; c++) cs.append(c);
        for (char c = '\u0e3f'; c <= '\u0e5b'; c++) cs.append(c);
        Bundle font = new Bundle(Effect.openResource("/game_font_thi.GT"), cs.toString(), true);
        assertTrue(font.getHeight() > 0);
        // For plain glyphs, the width of a string is the sum of its characters' widths.
        assertEquals(font.getStringWidth("A") + font.getStringWidth("b"), font.getStringWidth("Ab"));
        // Before a char map is set, a mark that follows a consonant adds to the width.
        int withMark = font.getStringWidth("\u0e01\u0e31");
        assertTrue(withMark > font.getStringWidth("\u0e01"));
        // Once this char map is set, the mark after the consonant adds no width, and a character
        // outside the font's set (é) adds nothing either.
        font.setCharMap(new int[] { 3636, 3660, 3657, 3637, 3656, 3655, 3640, 3639, 3633, 3641, 3638, 3659, 3658 });
        assertEquals(font.getStringWidth("\u0e01"), font.getStringWidth("\u0e01\u0e31"));
        assertEquals(font.getStringWidth("ab"), font.getStringWidth("a\u00e9b"));

        Image image = canvas();
        Graphics g = image.getGraphics();
        font.drawString(g, "H", 10, 10, 0);
        // Pixel (11,12) falls inside the H, so it takes palette colour 0; one pixel past the
        // glyph's width stays white.
        assertEquals(font.defaultPalette[0], Midp.pixel(image, 11, 12));
        assertEquals(WHITE, Midp.pixel(image, 11 + font.getStringWidth("H"), 12));
        // The palette only applies to later draws; the first H keeps its default colour.
        font.setPalette(font.getPalette('a'));
        font.drawString(g, "H", 10, 30, 0);
        assertEquals(font.getPalette('a')[0], Midp.pixel(image, 11, 32));
        assertTrue(font.getPalette('a')[0] != font.defaultPalette[0]);
        // the box form centres (and wraps) the text
        font.drawString(g, "HH HH", 0, 60, 120, 30, 65);
        // With the text centred in the 120-wide box, the left margin at x 5 stays white and x 46
        // is covered.
        assertEquals(WHITE, Midp.pixel(image, 5, 74));
        assertTrue(Midp.pixel(image, 46, 74) != WHITE);

        Bundle digits = new Bundle(Effect.openResource("/font_CopprplGold_No.GT"), "0123456789", true);
        // getFrame returns an image of a single glyph, as wide as that frame on the sheet.
        Image one = digits.getSprite().getFrame(1);
        assertEquals(digits.getSprite().getFrameWidth(1), one.getWidth());
        assertTrue(Midp.pixel(one, 1, 1) != 0);
    }

    @Test
    public void effectSetGivesIndependentAnimationsWithTypedRects() throws Exception {
        Tileset cursor = AnimationLoader.load(Effect.openResource("/cursor.effect"));
        Graphics g = canvas().getGraphics();
        // Two calls for the same id return separate play states, so stepping a leaves b at frame
        // 0.
        Animation a = cursor.getAnimation(11);
        Animation b = cursor.getAnimation(11);
        int n = 0;
        // Each non-looping draw moves on one frame until the animation finishes, then it stays on
        // the last frame, n - 1.
        while (!a.isFinished()) {
            a.draw(g, 50, 50, false);
            n++;
        }
        assertTrue(n >= 4);
        assertEquals(n - 1, a.getFrame());
        assertEquals(0, b.getFrame());
        assertFalse(b.isFinished());
        a.reset();
        assertFalse(a.isFinished());
        // a looping draw never finishes
        for (int i = 0; i < 2 * n; i++) {
            b.draw(g, 50, 50, true, 0, -40, 0, 0);
        }
        assertFalse(b.isFinished());

        Animation turret = cursor.getAnimation(12);
        int[] full = new int[4];
        int[] half = new int[4];
        turret.loadData(3, 0, 3, full, 0);
        // A last argument of -50 halves the width returned in slot [2].
        turret.loadData(3, 0, 3, half, -50);
        assertTrue(full[2] > 0 && full[3] > 0);
        assertEquals(full[2] / 2, half[2]);
        turret.loadData(1, 0, 2, half, 0);
        assertTrue(half[2] > 0);
        // This call sets every slot of the output to 0, replacing the values left from the
        // previous call.
        turret.loadData(0, 0, 0, half, 0);
        assertArrayEquals(new int[4], half);
        int[] r = new int[4];
        cursor.getAnimation(16).loadData(0, 0, 0, r, 0);
        assertTrue(r[2] > 0);
        cursor.getAnimation(13).loadData(2, 0, 0, r, 0);
        assertTrue(r[2] > 0);

        // the muzzle flash turned by 90 degrees points down
        Image image = canvas();
        Animation flash = cursor.getAnimation(7);
        // Turned by 90, the flash covers (50,58) below the draw point and leaves (58,50) to its
        // right white.
        flash.draw(image.getGraphics(), 50, 50, false, 90, 0, 0, 0);
        assertTrue(Midp.pixel(image, 50, 58) != WHITE);
        assertEquals(WHITE, Midp.pixel(image, 58, 50));
        // tint replaces the colour
        image = canvas();
        flash = cursor.getAnimation(7);
        // A tinted draw gives pixels of exactly the tint colour.
        flash.setTint(0x4F2819);
        flash.draw(image.getGraphics(), 50, 50, 0);
        assertEquals(0x4F2819, Midp.pixel(image, 56, 50));

        AnimationLoader.load(Effect.openResource("/winEffect.effect")).getAnimation(2).loadData(1, 0, 0, r, 0);
        assertTrue(r[3] > 0);
        // This only has to load and return animation 1 without throwing.
        AnimationLoader.load(Effect.openResource("/v1.effect")).getAnimation(1);
    }

    @Test
    public void levelReadsAreLittleEndianAndBoxTestsExcludeTheFarEdge() throws Exception {
        // 1 reads as true. 0x34 0x12 read as two bytes give 0x1234, low byte first. 9 is skipped.
        // 0xff read as one byte is 255, not -1. 01 00 00 00 gives 1.
        ByteArrayInputStream in = new ByteArrayInputStream(new byte[] { 1, 0x34, 0x12, 9, (byte) 0xff, 0x01, 0, 0, 0 });
        assertTrue(StreamReader.readBoolean(in));
        assertEquals(0x1234, StreamReader.readInt(in, 2));
        StreamReader.skipBytes(in, 1);
        assertEquals(0xff, StreamReader.readInt(in, 1));
        assertEquals(1, StreamReader.readInt(in, 4));
        // For the 5x5 box at (10,10), y 14 lies inside because 14 < 15, while x 15 is on the far
        // edge and counts as outside.
        assertTrue(StreamReader.intersects(10, 10, 5, 5, 10, 14));
        assertFalse(StreamReader.intersects(10, 10, 5, 5, 15, 12));
        // The boxes (0,0,10,10) and (9,9,5,5) share one pixel, but a box starting at x 10 only
        // touches the first one and does not count.
        assertTrue(StreamReader.intersects(0, 0, 10, 10, 9, 9, 5, 5, 3));
        assertFalse(StreamReader.intersects(0, 0, 10, 10, 10, 0, 5, 5, 3));
    }

    @Test
    public void imageHolderLoadsLazilyAndTheHudBarFrameIsHollow() {
        // Building the holder does not load the image; the first getImage loads it.
        ImageHolder hud3 = new ImageHolder("hud3", (byte) 0);
        assertTrue(hud3.isUnloaded());
        Image image = hud3.getImage();
        assertFalse(hud3.isUnloaded());
        // load on an image that is already loaded keeps the same Image instance.
        hud3.load();
        assertSame(image, hud3.getImage());
        int[] p = new int[1];
        image.getRGB(p, 0, 1, image.getWidth() / 2, image.getHeight() / 2, 1, 1);
        // The centre pixel has alpha 0, so the bar frame is transparent inside.
        assertEquals(0, p[0] >>> 24);
        hud3.unload();
        assertTrue(hud3.isUnloaded());
        String[] names = { "appon_logo", "0", "1", "2", "5", "6", "7", "8", "l_2_fance_2", "l_2_ho_1", "l_2_ho_2",
                "l_2_house_1", "l_3_house_2", "l_2_house_3", "l_2_woodentank", "l_3_fance_1", "l_3_rock_1",
                "l_1_md_1", "l_2_bho_2", "box1", "oiltank", "danger", "hud1", "hud2", "jump", "pause_button" };
        // Each name must resolve to a resource that loads as an image, and the message names any
        // that fails.
        for (int i = 0; i < names.length; i++) {
            assertNotNull(names[i], new ImageHolder(names[i], (byte) 0).getImage());
        }
        // Image "0" must be at least 320 pixels wide.
        assertTrue(new ImageHolder("0", (byte) 0).getImage().getWidth() >= 320);
    }
}
