package com.garlevel.bountyhunter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garlevel.util.MathUtil;
import com.garlevel.util.RecordIo;

import java.io.ByteArrayInputStream;

import org.junit.Test;

/**
 * Job 12: the five levels of the first boss won one after another through "next" (taps and keys);
 * the fifth unlocks the next boss (totalUnlockedBoss) and pays its price; next then leads through
 * state 5 to the reward screen (state 10) with the boss's poster, name and the currency; continue
 * opens the boss selection, where the new boss can be chosen.
 */
public class BossDefeatedTest {

    static final int POSTER = 0xE6D2A0;
    static final int PORTRAIT = 0x4A6E3C;
    static final int KILLED = 0xB41E1E;

    @Test
    public void fifthLevelUnlocksTheNextBossAndShowsTheReward() throws Exception {
        Hunter.startFirstLevel();
        String name = BountyHunterCanvas.bossName;
        for (int level = 0; level < 5; level++) {
            assertEquals(level, BountyHunterCanvas.getInstance().hud.getLevel());
            Hunter.win();
            if (level % 2 == 0) {
                Phone.tap(233, 194);
            } else {
                // the focus stays on next from the last tap
                Phone.key(Phone.FIRE);
            }
            if (level < 4) {
                Phone.waitGameState(1);
            }
        }
        assertEquals(2, ((Integer) RecordIo.readValue(new ByteArrayInputStream(
                MathUtil.loadBytes("totalUnlockedBoss")), null)).intValue());
        assertEquals(100, BountyHunterCanvas.cash);

        Phone.waitState(5);
        Phone.waitState(10);
        Phone.frames(2);
        assertTrue(Phone.shows(POSTER) && Phone.shows(PORTRAIT) && Phone.shows(KILLED));
        BountyHunterCanvas canvas = BountyHunterCanvas.getInstance();
        assertEquals(name, Hunter.text(canvas, "rewardMenu", 5));
        assertEquals("$100", Hunter.text(canvas, "rewardMenu", 8));
        assertEquals(-1, Hunter.track());

        // continue: the boss selection, where the second boss now opens its levels
        Phone.tap(292, 216);
        Phone.waitState(6);
        assertEquals(1, BountyHunterCanvas.getSelectedIndex());
        Phone.tap(224, 80);
        Phone.waitState(7);
        assertEquals(1, BountyHunterCanvas.getSelectedIndex());
        Phone.assertNothingPrinted();
    }
}
