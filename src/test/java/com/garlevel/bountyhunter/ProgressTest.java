package com.garlevel.bountyhunter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.level.PairRecord;
import app.level.SaveRecord;

import com.garlevel.util.MathUtil;
import com.garlevel.util.RecordIo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

/**
 * Job 13: progress made by play (boss 0's five levels won) survives a restart of the MIDlet: the
 * stars, scores, unlocked levels and bosses and the currency, read back from RMS (bossInfo,
 * totalUnlockedBoss, totalUnLockedMisssion) and shown by the menus. Each run is its own JVM on one
 * RMS folder.
 */
public class ProgressTest {

    @Test
    public void progressSurvivesARestart() throws Exception {
        File home = Files.createTempDirectory("progress").toFile();
        String played = line(Phone.output(Phone.child(home, ProgressTest.class, "play", "")));
        assertTrue(played, played.startsWith("progress cash=100 bosses=5,0,0,0,0,0,0,0 boss=2 missions=6"));
        String restarted = line(Phone.output(Phone.child(home, ProgressTest.class, "restart", "")));
        assertEquals(played, restarted);
    }

    static String line(String out) {
        return out.substring(out.indexOf("progress "), out.indexOf('\n', out.indexOf("progress ")));
    }

    /** The saved progress as the game holds it. */
    static String progress() throws Exception {
        StringBuffer s = new StringBuffer("progress cash=" + BountyHunterCanvas.cash + " bosses=");
        for (int i = 0; i < 8; i++) {
            s.append(((SaveRecord) BountyHunterCanvas.entries.elementAt(i)).getActive()).append(i < 7 ? "," : "");
        }
        s.append(" boss=").append(RecordIo.readValue(new ByteArrayInputStream(MathUtil.loadBytes("totalUnlockedBoss")), null));
        s.append(" missions=").append(RecordIo.readValue(new ByteArrayInputStream(MathUtil.loadBytes("totalUnLockedMisssion")), null));
        // stars, and each record with its score
        s.append(" stars/records=");
        for (int i = 0; i < 30; i++) {
            PairRecord r = (PairRecord) BountyHunterCanvas.itemList.elementAt(i);
            s.append(r.getValue()).append('/').append(Arrays.hashCode(r.toBytes())).append(' ');
        }
        return s.toString();
    }

    /** First run: boss 0's five levels won one after the other, the reward, then the boss selection. */
    static void play(String arg) throws Exception {
        Phone.startToMainMenu();
        LevelSelectionTest.openBossZero();
        Phone.tap(155, 65);
        for (int i = 0; i < 5; i++) {
            Phone.winLevel();
            Phone.tap(230, 192);
        }
        Phone.waitState(10);
        Phone.tap(292, 215);
        Phone.waitState(6);
        System.out.println(progress());
    }

    /** Second run: the same progress is loaded and the menus show it. */
    static void restart(String arg) throws Exception {
        Phone.startToMainMenu();
        System.out.println(progress());
        Phone.tap(160, 132);
        Phone.waitState(6);
        // the counter shows the currency; boss 1 is open, framed, and "next" opens it
        Phone.waitShows(GameConfig.gameFont.getPalette('a')[0] & 0xffffff, 236, 9, 80, 14);
        assertFalse(Phone.shows(LevelSelectionTest.LOCK, 165, 40, 120, 90));
        Phone.tap(292, 215);
        Phone.waitState(7);
        assertEquals(1, BountyHunterCanvas.getSelectedIndex());
        Phone.tap(28, 215);
        Phone.waitState(6);
        // boss 0's five levels are open, each with its stars
        Phone.tap(97, 80);
        Phone.waitState(7);
        Phone.waitShows(LevelSelectionTest.STAR, 125 + 64, 42 + 76, 60, 70);
        for (int k = 0; k < 5; k++) {
            assertFalse(LevelSelectionTest.slotShows(k, LevelSelectionTest.LOCK));
            assertTrue(LevelSelectionTest.slotShows(k, LevelSelectionTest.STAR));
        }
    }
}
