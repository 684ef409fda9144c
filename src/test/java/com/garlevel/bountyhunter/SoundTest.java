package com.garlevel.bountyhunter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garlevel.util.AppManager;
import com.garlevel.util.Dart;
import com.garlevel.util.MathUtil;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Job 4: the main menu's sound toggle (control 5) switches the menu music off (by tap) and on (by
 * key); the setting is saved to RMS and kept across the menus and a restart (two runs, one JVM each,
 * on one RMS folder).
 */
public class SoundTest {

    static final int SOUND_ICON = 0x3CA03C;
    static final int SOUND_OFF_ICON = 0x787878;

    @Test
    public void toggleSwitchesTheMenuMusicAndTheSettingIsKept() throws Exception {
        File home = Files.createTempDirectory("sound").toFile();
        assertTrue(Phone.output(Phone.child(home, SoundTest.class, "switchOff", "")).contains("sound off"));
        assertTrue(Phone.output(Phone.child(home, SoundTest.class, "switchOn", "")).contains("sound on"));
    }

    static void switchOff(String arg) {
        Phone.startToMainMenu();
        assertTrue(AppManager.getInstance().isMusicPlaying());
        Phone.tap(70, 213);
        assertFalse(Dart.getInstance().isSoundOn());
        assertFalse(AppManager.getInstance().isMusicPlaying());
        assertEquals(0, MathUtil.loadBytes("sound")[0]);

        // the boss selection and back leave the music off and the toggle showing it
        Phone.tap(160, 132);
        Phone.waitState(6);
        assertFalse(AppManager.getInstance().isMusicPlaying());
        Phone.tap(28, 215);
        Phone.waitState(4);
        Phone.waitShows(SOUND_OFF_ICON, 0, 0, 320, 240);
        assertFalse(AppManager.getInstance().isMusicPlaying());
        System.out.println("sound off");
    }

    static void switchOn(String arg) {
        Phone.startToMainMenu();
        Phone.waitShows(SOUND_OFF_ICON, 0, 0, 320, 240);
        assertFalse(Phone.shows(SOUND_ICON));
        assertFalse(AppManager.getInstance().isMusicPlaying());

        Phone.key(Phone.RIGHT);
        Phone.key(Phone.FIRE);
        assertTrue(Dart.getInstance().isSoundOn());
        assertTrue(AppManager.getInstance().isMusicPlaying());
        assertEquals(1, MathUtil.loadBytes("sound")[0]);
        Phone.waitShows(SOUND_ICON, 0, 0, 320, 240);
        System.out.println("sound on");
    }
}
