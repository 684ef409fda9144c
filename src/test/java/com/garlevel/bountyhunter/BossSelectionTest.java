package com.garlevel.bountyhunter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 5 with the first progress (boss 0 unlocked): the carousel pages by the arrows (tap and key);
 * a locked boss shows its lock and cannot be chosen; the unlocked one opens its level selection
 * by a tap on its slot, by "next" and by the confirm soft key; home returns to the main menu.
 * (Two unlocked bosses and the cash: ProgressTest.)
 */
public class BossSelectionTest {

    static final int LOCK = 0x505050;

    @Test
    public void pagesShowsLocksAndOpensTheUnlockedBoss() {
        Phone.startToMainMenu();
        Phone.tap(160, 132);
        Phone.waitState(6);
        // page 1: boss 0 open, boss 1 locked
        Phone.waitShows(LOCK, 165, 40, 120, 90);
        assertFalse(Phone.shows(LOCK, 40, 40, 120, 90));
        Phone.tap(224, 80);
        Phone.frames(3);
        assertEquals(6, BountyHunterCanvas.getState());

        // page 2 by key: the focus to the right arrow, then fire; both locked
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.FIRE);
        Phone.waitShows(LOCK, 40, 40, 120, 90);
        assertTrue(Phone.shows(LOCK, 165, 40, 120, 90));
        // page 3 by a tap on the right arrow; a locked boss cannot be chosen
        Phone.tap(305, 112);
        Phone.frames(2);
        assertTrue(Phone.shows(LOCK, 40, 40, 120, 90));
        Phone.tap(97, 80);
        Phone.frames(3);
        assertEquals(6, BountyHunterCanvas.getState());

        // back to page 1 by the left arrow, then a tap on boss 0
        Phone.tap(15, 112);
        Phone.tap(15, 112);
        Phone.waitFor("page 1", () -> !Phone.shows(LOCK, 40, 40, 120, 90), 5000);
        Phone.tap(97, 80);
        Phone.waitState(7);
        assertEquals(0, BountyHunterCanvas.getSelectedIndex());

        Phone.tap(28, 215);
        Phone.waitState(6);
        Phone.tap(292, 215);
        Phone.waitState(7);
        Phone.tap(28, 215);
        Phone.waitState(6);
        Phone.key(Phone.LEFT_SOFT);
        Phone.waitState(7);
        assertEquals(0, BountyHunterCanvas.getSelectedIndex());
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitState(6);

        Phone.tap(28, 215);
        Phone.waitState(4);
        Phone.assertNothingPrinted();
    }
}
