package gfx;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import animation.Animation;
import animation.AnimationLoader;
import graphics.Tileset;

/**
 * Sheets read from the shipped resources hold what their callers use, and Sprite plays them as the
 * callers expect.
 */
public class SpriteSheetTest {
    private static final int WHITE = 0xffffff;

    @BeforeClass
    public static void startEmulator() {
        Midp.start();
    }

    private static Effect sheet(String name) {
        Effect e = new Effect();
        e.load(Effect.openResource(name), true);
        return e;
    }

    private static Image canvas() {
        return GfxResourcesTest.canvas();
    }

    /** Steps of an animation, counted by painting until it wraps. */
    private static int steps(Effect e, int anim) {
        Sprite s = new Sprite(e, anim);
        Graphics g = canvas().getGraphics();
        int n = 0;
        do {
            s.paint(g, 50, 90, 0, true);
            n++;
        } while (s.getFrame() != 0);
        return n;
    }

    @Test
    public void sheetsHoldTheAnimationsAndFramesTheirCallersUse() {
        Effect lara = sheet("/lara.GT");
        // shots (7-11, 22) and hits (1-3) need a step 1 after step 0; the stand loop (0) must not
        // be longer than the hits, whose step it hands over.
        for (int a = 0; a <= 24; a++) {
            assertTrue("lara " + a, steps(lara, a) >= 1);
        }
        for (int a : new int[] { 1, 2, 3, 7, 8, 9, 10, 11, 22 }) {
            assertTrue("lara " + a, steps(lara, a) >= 3);
            assertTrue(steps(lara, 0) <= steps(lara, a) || a > 3);
        }
        assertTrue(lara.getFrameWidth(68) > 0 && lara.getFrameWidth(81) > 0);
        // enemy volleys fire at steps 2, 4 and 6
        Effect c1 = sheet("/c1.GT");
        for (int a = 0; a <= 4; a++) {
            assertTrue("c1 " + a, steps(c1, a) >= 7);
        }
        assertTrue(steps(c1, 11) >= 3 && steps(c1, 8) >= 3);
        assertTrue(steps(sheet("/v3.GT"), 26) >= 3);
        assertTrue(steps(sheet("/V1.GT"), 7) >= 2);
        // the train starts one frame 6 left of the screen: its locomotive
        Effect train = sheet("/train.GT");
        assertEquals(train.getFrameWidth(new Sprite(train, 2).getFrameId()), train.getFrameWidth(6));
        assertTrue(sheet("/pig.GT").getFrameWidth(10) > 0 && steps(sheet("/pig.GT"), 2) >= 1);
        assertTrue(steps(sheet("/hostege.GT"), 1) >= 1);
        assertTrue(sheet("/boss.GT").getFrameHeight(6) > 0);
    }

    @Test
    public void spritePlaysOnceOrLoopsAndReportsStepAndFrame() {
        Effect lara = sheet("/lara.GT");
        Image image = canvas();
        Graphics g = image.getGraphics();
        Sprite shot = new Sprite(lara, 7);
        assertFalse(shot.isPlaying());
        int[] ids = new int[6];
        for (int i = 0; i < 6; i++) {
            assertEquals(i, shot.getFrame());
            ids[i] = shot.getFrameId();
            assertFalse(shot.isFinished());
            shot.paint(g, 50, 90, 0, false);
            assertTrue(shot.isStarted());
        }
        assertTrue(shot.isFinished());
        assertFalse(shot.isPlaying());
        assertEquals(5, shot.getFrame());
        assertTrue(ids[0] != ids[1]);
        shot.reset();
        assertEquals(0, shot.getFrame());
        assertFalse(shot.isFinished() || shot.isStarted());
        // the box is drawn with its bottom centre at the draw point
        int f = shot.getFrameId();
        assertEquals(-lara.getFrameWidth(f) / 2, lara.getOffsetX(f));
        assertEquals(-lara.getFrameHeight(f), lara.getOffsetY(f));
        assertTrue(Midp.pixel(image, 50, 89) != WHITE);
        assertEquals(WHITE, Midp.pixel(image, 50, 91));
        assertEquals(WHITE, Midp.pixel(image, 50 + lara.getFrameWidth(f) / 2 + 1, 80));
        // rect 0 gives HitChecker the head (y) and feet ([3]) lines of the box, rect 1 the muzzle point
        int[] r = new int[4];
        lara.getRect(f, r, 0);
        assertArrayEquals(new int[] { lara.getOffsetX(f), lara.getOffsetY(f), lara.getFrameWidth(f), 0 }, r);
        lara.getRect(f, r, 1);
        assertTrue(r[0] > 0 && r[1] < 0);
        lara.getRect(f, r, 5);
        assertArrayEquals(new int[4], r);

        Sprite stand = new Sprite(lara, 0);
        for (int i = 0; i < 9; i++) {
            stand.paint(g, 50, 90, 0, true);
        }
        assertEquals(1, stand.getFrame());
        assertTrue(stand.isPlaying());
        stand.setFrame(99);
        assertEquals(3, stand.getFrame());
        stand.setSequence(2);
        stand.reset();
        assertEquals(2, stand.getAnimId());

        // a sheet can be unloaded and loaded again
        lara.unload();
        lara.load(Effect.openResource("/lara.GT"), true);
        assertEquals(f, new Sprite(lara, 7).getFrameId());
    }

    @Test
    public void playerOverlaysHaveTheStepsOfTheirSheetAnimations() throws Exception {
        Graphics g = canvas().getGraphics();
        // every player overlay of gun1 has the steps of the lara animation it is drawn with
        Tileset gun = AnimationLoader.load(Effect.openResource("/gun1.effect"));
        Effect lara = sheet("/lara.GT");
        int[][] pairs = { { 0, 0 }, { 1, 1 }, { 2, 2 }, { 3, 4 }, { 4, 6 }, { 5, 7 }, { 8, 11 }, { 9, 13 },
                { 10, 14 }, { 11, 16 }, { 12, 17 }, { 14, 21 }, { 16, 22 }, { 17, 23 }, { 18, 24 } };
        for (int i = 0; i < pairs.length; i++) {
            Animation overlay = gun.getAnimation(pairs[i][0]);
            int s = 0;
            do {
                overlay.draw(g, 0, 0, true);
                s++;
            } while (overlay.getFrame() != 0);
            assertEquals("gun1 " + pairs[i][0], steps(lara, pairs[i][1]), s);
        }
    }
}
