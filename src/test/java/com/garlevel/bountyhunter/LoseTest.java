package com.garlevel.bountyhunter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.targeting.BountyScene;

import org.junit.Test;

/**
 * Job 10: the player stays out of cover firing at the sky until the enemies have emptied the bar;
 * the lost effect plays, the loss track plays and the lost menu opens; retry (keys) plays the
 * level again from a full bar; after a second loss, home (tap) returns to the main menu.
 */
public class LoseTest {

    static final int BOARD = 0xB48C5A;
    static final int LOST_EFFECT = 0x8C2828;

    @Test
    public void barRunsOutThenLostMenuRetriesAndGoesHome() {
        Hunter.startFirstLevel();
        Hunter.lose();
        assertTrue(BountyScene.getInstance().getBarLength() <= 0);
        assertEquals(2, Hunter.track());
        Phone.waitShows(LOST_EFFECT, 0, 0, 320, 240);
        Phone.waitShows(BOARD, 40, 20, 240, 200);
        assertEquals(3, BountyHunterGame.getGameState());

        // retry by keys (home has the focus)
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.FIRE);
        Phone.waitGameState(1);
        Phone.waitGameState(0);
        assertEquals(BountyScene.getInstance().getBarMax(), BountyScene.getInstance().getBarLength());
        assertEquals(0, BountyHunterCanvas.getInstance().hud.getLevel());
        assertEquals(0, Hunter.track());

        Hunter.lose();
        Phone.waitShows(BOARD, 40, 20, 240, 200);
        Phone.tap(116, 193);
        Phone.waitState(5);
        Phone.waitState(4);
        Phone.assertNothingPrinted();
    }
}
