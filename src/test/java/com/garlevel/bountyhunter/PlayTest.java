package com.garlevel.bountyhunter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.enemy.AgentGroup;
import app.enemy.BaseActor;
import app.level2.LevelManager;
import app.targeting.BountyScene;
import app.targeting.TargetManager;
import app.targeting.Toast;
import app.text.LocaleManager;
import engine.GameObject;
import entities2.EntityManager;
import target.Explosive;
import target.ScoreItem;
import trap.Lure;

import java.util.Vector;

import org.microemu.MIDletBridge;

import org.junit.Test;

/**
 * Job 7: the first level, read from /level.rd, played from the MIDlet's start: the lanes scroll, the
 * hunter jumps (up key, jump button), the oil tank blows up when tapped, the enemies come out of
 * cover and shoot, the first one out shows the hint, taps and the fire key at the locked cursor
 * kill them, a tapped hostage costs 100 with its toast, the enemies' shots empty the bar while the
 * hunter is out, and a tapped lure fills it again; the HUD shows the bar and the score.
 */
public class PlayTest {

    static final int BAR = 0x00FF00;

    @Test
    public void playsTheFirstLevelWithTapsAndKeys() {
        Hunter.startFirstLevel();
        assertEquals(4, LevelManager.getInstance().getLaneCount());
        Phone.waitFor("the walk", () -> BountyScene.getState() == 3, 10000);
        int start = LevelManager.getInstance().getPosition(3);
        Phone.key(Phone.UP);
        assertEquals(4, BountyScene.getState());
        Phone.waitFor("the landing", () -> BountyScene.getState() == 3, 10000);
        Phone.tap(298, 218);
        assertEquals(4, BountyScene.getState());
        assertTrue(LevelManager.getInstance().getPosition(3) > start);
        assertTrue(Phone.shows(BAR, 40, 14, 80, 8));

        // the oil tank (lane 0) blows up when tapped
        GameObject tank = find(0, Explosive.class, 250);
        Phone.tap(tank.getX() - pos(tank) + 15, tank.getY() + 8);
        Phone.waitFor("the blast", () -> ((Explosive) tank.getActor()).isTriggered(), 1500);

        // the first checkpoint: the enemies come out and shoot; the first one out shows the hint
        Phone.waitGameState(5);
        assertEquals(LocaleManager.getText(5), Hunter.field(Toast.getInstance(), "text"));
        Phone.frames(6);
        Phone.key(Phone.FIRE);
        Phone.waitGameState(0);
        Phone.waitFor("an enemy shot", () -> !EntityManager.getInstance().getForegroundObjects().isEmpty(), 20000);

        // a tapped hostage is missed: its toast, and 100 off the score
        GameObject hostage = find(0, ScoreItem.class, 320);
        ScoreItem item = (ScoreItem) hostage.getActor();
        int score = BountyHunterGame.getScore();
        Phone.tap(item.getX() - pos(hostage) + 12, item.getY() + 22);
        Phone.waitFor("the toast", () -> LocaleManager.getText(3).equals(Hunter.field(Toast.getInstance(), "text")), 2000);
        Phone.waitFor("the penalty", () -> BountyHunterGame.getScore() < score, 10000);

        // a tap on an enemy out of cover, then the fire key at the locked cursor, kill
        int kills = BountyHunterGame.kills;
        fire(false, () -> BountyHunterGame.kills > kills);
        int kills2 = BountyHunterGame.kills;
        fire(true, () -> BountyHunterGame.kills > kills2);

        // the enemies' shots hurt the hunter while he is out shooting
        Phone.waitFor("the second checkpoint", () -> {
            fire(false, null);
            return BountyHunterGame.checkpointCount == 1 && AgentGroup.getInstance().size() > 0;
        }, 60000);
        Phone.waitFor("a hit", () -> {
            MIDletBridge.getMIDletAccess().getDisplayAccess().pointerPressed(240 - 60, 200);
            Phone.frames(10);
            MIDletBridge.getMIDletAccess().getDisplayAccess().pointerReleased(240 - 60, 200);
            return BountyScene.getInstance().getBarLength() < BountyScene.getInstance().getBarMax();
        }, 90000);

        // the lure fills the bar again
        int bar = BountyScene.getInstance().getBarLength();
        GameObject lure = find(0, Lure.class, 320);
        Lure pig = (Lure) lure.getActor();
        Phone.waitFor("the lure", () -> {
            Phone.tap(pig.getPosX() - pos(lure) + 12, pig.getPosY() + 9);
            Phone.frames(3);
            return pig.isActive();
        }, 10000);
        int[] low = { bar };
        Phone.waitFor("the bar", () -> {
            low[0] = Math.min(low[0], BountyScene.getInstance().getBarLength());
            return BountyScene.getInstance().getBarLength() >= low[0] + 10;
        }, 10000);
        // reset after its run, the lure waits for a new tap
        pig.reset();
        assertFalse(pig.isActive());
        Phone.assertNothingPrinted();
    }

    private static int pos(GameObject o) {
        return LevelManager.getInstance().getPosition(o.getLane());
    }

    /** Waits until an object of that class is in the lane, left of screen x maxX. */
    private static GameObject find(int lane, Class<?> cls, int maxX) {
        GameObject[] found = new GameObject[1];
        Phone.waitFor(cls.getSimpleName(), () -> {
            Vector v = LevelManager.getInstance().getLane(lane);
            for (int i = 0; i < v.size(); i++) {
                GameObject o = (GameObject) v.elementAt(i);
                if (cls.isInstance(o.getActor()) && o.getX() - pos(o) < maxX) {
                    found[0] = o;
                    return true;
                }
            }
            return false;
        }, 30000);
        return found[0];
    }

    /**
     * Shoots the enemies until done holds (none: one shot): with keys when the cursor is locked on
     * one, else with a tap on the middle of the first one that is not in cover.
     */
    private static void fire(boolean keys, Phone.Condition done) {
        Phone.waitFor("a kill", () -> {
            if (BountyHunterGame.getGameState() == 5) {
                Phone.tap(160, 120);
            }
            Object t = TargetManager.getInstance().getTarget();
            if (keys && t instanceof GameObject && ((GameObject) t).getActor() instanceof BaseActor
                    && Boolean.TRUE.equals(Hunter.field(TargetManager.getInstance(), "active"))) {
                Phone.key(Phone.FIRE);
            }
            for (int i = 0; !keys && i < AgentGroup.getInstance().size(); i++) {
                BaseActor a = (BaseActor) AgentGroup.getInstance().get(i).getActor();
                if (a.isActive() && a.getState() < 3 && !a.isCaught() && a.getScreenX() > 0 && a.getScreenX() < 300) {
                    Phone.tap(a.getScreenX() + a.getFrameWidth() / 2, a.getScreenY() + a.getFrameHeight() / 2);
                    break;
                }
            }
            Phone.frames(1);
            return done == null || done.holds();
        }, 60000);
    }
}
