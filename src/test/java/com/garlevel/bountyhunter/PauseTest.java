package com.garlevel.bountyhunter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.level2.LevelManager;
import app.targeting.BountyScene;
import com.garlevel.util.MathUtil;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;

/**
 * Job 9: the pause button, the soft key and the program being hidden open the in-game menu (game
 * state 2), which stops the level; resume, the sound toggle (node 7: the music off and on, the
 * setting saved), restart and home (through canvas state 5 to the main menu), by taps and keys.
 */
public class PauseTest {

    static final int RESUME_ICON = 0x28A0C8;
    static final int SOUND_ICON = 0x3CA03C;
    static final int SOUND_OFF_ICON = 0x787878;

    @Test
    public void pauseMenuStopsTheLevelAndResumesRestartsSwitchesSoundAndGoesHome() {
        Hunter.startFirstLevel();
        Phone.waitFor("the pause button", () -> BountyScene.getState() != 1, 10000);
        assertEquals(0, Hunter.track());

        // the pause button: the level stops under the menu, the music with it
        Phone.tap(305, 15);
        Phone.waitGameState(2);
        int position = LevelManager.getInstance().getPosition(3);
        Phone.waitShows(RESUME_ICON, 60, 90, 200, 60);
        assertTrue(Phone.shows(SOUND_ICON, 60, 90, 200, 60));
        assertEquals(-1, Hunter.track());
        // sound off by a tap, then resume by a tap: the level goes on without music
        Phone.tap(185, 120);
        assertEquals(0, MathUtil.loadBytes("sound")[0]);
        Phone.waitShows(SOUND_OFF_ICON, 60, 90, 200, 60);
        assertEquals(position, LevelManager.getInstance().getPosition(3));
        Phone.tap(90, 120);
        assertEquals(0, BountyHunterGame.getGameState());
        Phone.waitFor("the level to go on", () -> LevelManager.getInstance().getPosition(3) > position, 5000);
        assertEquals(-1, Hunter.track());

        // the soft key: the toggle shows the sound off; sound on and resume by keys
        Phone.key(Phone.LEFT_SOFT);
        assertEquals(2, BountyHunterGame.getGameState());
        Phone.waitShows(SOUND_OFF_ICON, 60, 90, 200, 60);
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.FIRE);
        assertEquals(1, MathUtil.loadBytes("sound")[0]);
        Phone.waitShows(SOUND_ICON, 60, 90, 200, 60);
        Phone.key(Phone.LEFT);
        Phone.key(Phone.LEFT);
        Phone.key(Phone.FIRE);
        assertEquals(0, BountyHunterGame.getGameState());
        assertEquals(0, Hunter.track());

        // hidden (another screen comes up): paused, and still paused when the game shows again
        Display display = Display.getDisplay(BountyHunterMidlet.getInstance());
        display.setCurrent(new Form("call"));
        Phone.waitGameState(2);
        display.setCurrent(Phone.canvas());
        Phone.frames(3);
        assertEquals(2, BountyHunterGame.getGameState());
        Phone.waitShows(RESUME_ICON, 60, 90, 200, 60);

        // restart: the level loads again from its start
        int before = LevelManager.getInstance().getPosition(3);
        Phone.tap(137, 120);
        Phone.waitGameState(1);
        Phone.waitGameState(0);
        assertTrue(LevelManager.getInstance().getPosition(3) < before);
        assertEquals(0, BountyHunterGame.getScore());

        // the other soft key, then home: back through state 5 to the main menu
        Phone.waitFor("the pause button", () -> BountyScene.getState() != 1, 10000);
        Phone.key(Phone.RIGHT_SOFT);
        assertEquals(2, BountyHunterGame.getGameState());
        Phone.tap(232, 120);
        Phone.waitState(5);
        Phone.waitState(4);
        Phone.assertNothingPrinted();
    }
}
