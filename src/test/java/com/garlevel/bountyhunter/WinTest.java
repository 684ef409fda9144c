package com.garlevel.bountyhunter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.level.ObjectFactory;
import app.level.PairRecord;
import app.level.SaveRecord;
import app.targeting.BountyScene;
import app.text.LocaleManager;
import com.garlevel.util.MathUtil;
import com.garlevel.util.RecordIo;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import org.junit.Test;

/**
 * Job 11: the first level played to its end (kind 60) opens the win menu with the stars from the
 * bar, the level, world and score; stars and score are saved (itemList, RMS bossInfo) and the next
 * level unlocked (totalUnLockedMisssion); replay (tap) plays it again, home (keys) returns to the
 * main menu. (Next: BossDefeatedTest.)
 */
public class WinTest {

    static final int DIM_STAR = 0x8C7A5A;

    @Test
    public void winShowsStarsScoreAndLevelSavesUnlocksReplaysAndGoesHome() throws Exception {
        Hunter.startFirstLevel();
        Hunter.win();
        assertEquals(1, Hunter.track());
        int stars = BountyScene.getInstance().getBarLength() * 3 / BountyScene.getInstance().getBarMax();
        int score = BountyHunterGame.getScore();
        assertTrue(stars > 0 && score > 0);
        for (int i = 0; i < 3; i++) {
            assertEquals(i >= stars, Phone.shows(DIM_STAR, 77 + 66 * i, 92, 36, 36));
        }
        BountyHunterGame game = BountyHunterGame.getInstance();
        assertEquals(LocaleManager.getText(11) + " 1/5", Hunter.text(game, "gameWinMenu", 3));
        assertEquals(LocaleManager.getText(9) + "1", Hunter.text(game, "gameWinMenu", 2));
        assertEquals(LocaleManager.getText(10) + score, Hunter.text(game, "gameWinMenu", 9));

        // saved: in the item list and in RMS; the next level unlocked
        assertEquals(stars, ((PairRecord) BountyHunterCanvas.itemList.elementAt(0)).getValue());
        ByteArrayInputStream in = new ByteArrayInputStream(MathUtil.loadBytes("bossInfo"));
        RecordIo.readValue(in, null);
        RecordIo.readValue(in, ObjectFactory.getInstance());
        PairRecord saved = (PairRecord) ((Vector) RecordIo.readValue(in, ObjectFactory.getInstance())).elementAt(0);
        assertEquals(stars, saved.getValue());
        assertEquals(score, ((Integer) Hunter.field(saved, "score")).intValue());
        assertEquals(2, ((Integer) RecordIo.readValue(new ByteArrayInputStream(
                MathUtil.loadBytes("totalUnLockedMisssion")), null)).intValue());
        assertEquals(1, ((SaveRecord) BountyHunterCanvas.entries.elementAt(0)).getActive());

        // replay by a tap: the same level from its start
        Phone.tap(163, 194);
        Phone.waitGameState(1);
        Phone.waitGameState(0);
        assertEquals(0, BountyHunterCanvas.getInstance().hud.getLevel());
        assertEquals(0, BountyHunterGame.getScore());
        assertEquals(0, Hunter.track());

        // won again; home by keys (the focus is on replay)
        Hunter.win();
        Phone.key(Phone.LEFT);
        Phone.key(Phone.FIRE);
        Phone.waitState(5);
        Phone.waitState(4);
        Phone.assertNothingPrinted();
    }
}
