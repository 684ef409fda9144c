package com.garlevel.bountyhunter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 6: the chosen boss's five levels, locked and unlocked, with the stars each earned; back (the
 * button, the soft key and the back command) returns to the boss selection; an unlocked level loads (state 8) and starts (state 9).
 */
public class LevelSelectionTest {

    static final int LOCK = 0x505050;
    static final int STAR = 0xF0D028;

    /** Whether level slot k (0-4) of the level selection shows that colour. */
    static boolean slotShows(int k, int rgb) {
        return Phone.shows(rgb, 125 + 64 * (k % 3), 42 + 76 * (k / 3), 60, 70);
    }

    static void openBossZero() {
        Phone.tap(160, 132);
        Phone.waitState(6);
        Phone.tap(97, 80);
        Phone.waitState(7);
    }

    @Test
    public void showsLevelsAndStarsAndStartsAnUnlockedLevel() {
        Phone.startToMainMenu();
        openBossZero();
        Phone.waitShows(LOCK, 125 + 64, 42, 60, 70);
        assertFalse(slotShows(0, LOCK));
        for (int k = 1; k < 5; k++) {
            assertTrue(slotShows(k, LOCK));
        }
        assertFalse(Phone.shows(STAR));
        Phone.tap(219, 65);
        Phone.frames(3);
        assertEquals(7, BountyHunterCanvas.getState());
        Phone.tap(28, 215);
        Phone.waitState(6);
        Phone.tap(97, 80);
        Phone.waitState(7);
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitState(6);
        Phone.tap(97, 80);
        Phone.waitState(7);
        // the back command: back to the boss selection, then to the main menu
        Phone.back();
        Phone.waitState(6);
        Phone.back();
        Phone.waitState(4);
        openBossZero();

        // level 1 by key, won with a full bar, then home
        Phone.key(Phone.FIRE);
        Phone.waitState(8);
        Phone.waitState(9);
        Phone.winLevel();
        Phone.tap(90, 192);
        Phone.waitState(4);

        openBossZero();
        Phone.waitShows(STAR, 125, 42, 60, 70);
        assertFalse(slotShows(1, LOCK));
        assertFalse(slotShows(1, STAR));
        assertTrue(slotShows(2, LOCK));
        Phone.tap(219, 65);
        Phone.waitState(8);
        Phone.waitState(9);
        assertEquals(1, BountyHunterCanvas.getLevel());
        assertEquals(1, BountyHunterCanvas.getInstance().hud.getLevel());
        Phone.assertNothingPrinted();
    }
}
