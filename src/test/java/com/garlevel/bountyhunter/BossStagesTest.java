package com.garlevel.bountyhunter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.enemy.AgentGroup;
import app.enemy.BaseActor;
import app.enemy.ChaseEntity;
import app.enemy.HiderBehavior;
import app.enemy.HiderEnemy;
import app.enemy.PatrolEnemy;
import app.enemy.ShooterEnemy;
import app.level2.LevelManager;
import app.targeting.BountyScene;
import app.targeting.TargetManager;
import engine.GameObject;
import entities.Hero;
import entities.Spawner;
import entities.Turret;
import entities2.EntityManager;
import gameplay.EnemyHitView;
import target.ScoreItem;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * Jobs 7 and 8, from the MIDlet's start (keys left the splash): the patroller that level.rd index 1
 * places (kind 11) stands and shoots where it is placed, and at the checkpoint a hider set up as the
 * level sets up its own enemies (without cover) shoots round after round where it stands; beam mode
 * (kind 93, index 7) brings the hero, whom the fire key at the locked cursor hits (further on, the
 * rolling thing of kind 121 hits the hunter where it meets him); rope mode (kind 92, index 6) brings
 * the riders, and a shooter set up after a special shooter's death walks in as usual; index 4 sets
 * up the hider of level 5; the boss level of index 14 starts with the enemy wave (kind 91, hold
 * mode), then a turret falls to the fire key, the chaser of level 15 is set up and the level is won.
 * Levels are started as the level menu starts them (selection, then canvas state 8).
 */
public class BossStagesTest {

    @Test
    public void beamRopeHoldAndBossesStart() {
        Phone.startToMainMenu();

        // the level's own enemies have no cover: the patroller stands, the hider stays out
        start(0, 1);
        play(false, () -> boss(PatrolEnemy.class) != null);
        assertEquals(0, boss(PatrolEnemy.class).getState());
        Phone.waitFor("the checkpoint", () -> BountyScene.getState() == 0, 60000);
        GameObject o = new GameObject();
        o.setActor(new HiderBehavior());
        o.setLane(1);
        o.setX(LevelManager.getInstance().getPosition(1) + 200);
        o.setY(180);
        o.setActive(true);
        o.getActor().setVisible(true);
        BaseActor hider = (BaseActor) o.getActor();
        Display.getDisplay(BountyHunterMidlet.getInstance()).callSerially(() -> {
            hider.initPlacement(o, BountyHunterGame.getInstance().characterLoader, 0, 1, 2, 3, 10, 10, false);
            LevelManager.getInstance().addPending(o, 1);
            AgentGroup.getInstance().add(o);
            LevelManager.getInstance().flushPending(1);
        });
        // a round ends when frameTick, counted up with attackCount, is set back to 0
        Phone.waitFor("a round", () -> (Integer) Hunter.field(hider, "attackCount") > (Integer) Hunter.field(hider, "frameTick"), 60000);
        Phone.frames(5);
        assertEquals(0, hider.getState());
        Phone.assertNothingPrinted();

        start(1, 2);
        assertEquals(7, BountyHunterCanvas.getInstance().hud.getLevel());
        Phone.waitFor("beam mode", () -> BountyHunterGame.isBeamMode() && BountyHunterGame.getInstance().beams.size() > 0, 10000);
        Hero hero = (Hero) BountyHunterGame.getInstance().beams.elementAt(0);
        play(true, () -> hero.isReleased());
        play(false, () -> !BountyHunterGame.isBeamMode());
        // further on, the rolling thing (kind 121) of this level hits the hunter where it meets him
        play(false, () -> find(EnemyHitView.class) != null);
        GameObject rolling = find(EnemyHitView.class);
        play(false, () -> Boolean.TRUE.equals(Hunter.field(rolling.getActor(), "hit")));
        assertTrue(rolling.getX() - LevelManager.getInstance().getPosition(3) < 120);

        start(1, 1);
        play(false, () -> BountyHunterGame.isRopeMode() && BountyHunterGame.getInstance().shooters.size() == 2);
        play(false, () -> !BountyHunterGame.isRopeMode());
        // a special shooter's death sends all shooters off the screen, but not the ones set up later
        ShooterEnemy special = new ShooterEnemy();
        special.init(true, -5, 160, 150, 1, BountyHunterGame.getInstance().characterLoader, 11, 10, 4, 200, 10);
        special.takeDamage(200);
        Graphics g = Image.createImage(320, 240).getGraphics();
        Phone.waitFor("the special shooter's exit", () -> {
            special.paint(g);
            special.update();
            return Boolean.TRUE.equals(Hunter.field(special, "exiting"));
        }, 5000);
        ShooterEnemy next = new ShooterEnemy();
        next.init(false, 0, 100, 170, 1, BountyHunterGame.getInstance().characterLoader, 11, 10, 4, 0, 0);
        next.update();
        assertTrue(((Integer) Hunter.field(next, "x")).intValue() > -50);

        start(0, 4);
        play(false, () -> boss(HiderEnemy.class) != null);
        assertTrue(BountyScene.getInstance().powered);
        assertNotNull(Hunter.field(boss(HiderEnemy.class), "effect"));
        Phone.frames(10);
        assertTrue(boss(HiderEnemy.class).getState() >= 0);

        // the train comes in from the left; the Seekers on its carriages stand up where they are
        // drawn, shoot at the hunter and fall to taps on their heads; past the screen, it ends
        start(2, 4);
        Phone.waitFor("hold mode", () -> BountyHunterGame.isHoldMode(), 10000);
        assertTrue(BountyHunterGame.bossLevel);
        assertTrue(((Integer) Hunter.field(BountyHunterGame.getInstance().world, "offsetX")).intValue() < 0);
        boolean[] shot = new boolean[1];
        Phone.waitFor("a Seeker felled on the train", () -> {
            shot[0] |= !EntityManager.getInstance().getForegroundObjects().isEmpty();
            for (int i = 0; i < AgentGroup.getInstance().size() && shot[0]; i++) {
                BaseActor a = (BaseActor) AgentGroup.getInstance().get(i).getActor();
                int x = a.getScreenX() + a.getFrameWidth() / 2;
                if (a.getTarget().getOwner() instanceof Spawner && a.getState() == 2 && !a.isCaught() && x > 0 && x < 300
                        && drawn(x, a.getScreenY() + 4)) {
                    Phone.tap(x, a.getScreenY() + 4);
                }
            }
            Phone.frames(1);
            return BountyHunterGame.kills > 0;
        }, 60000);
        Phone.waitFor("the wave's end", () -> !BountyHunterGame.isHoldMode(), 60000);
        assertTrue(AgentGroup.getInstance().isEmpty());
        play(false, () -> find(Turret.class) != null);
        Turret turret = (Turret) find(Turret.class).getActor();
        play(true, () -> turret.isDead());
        play(false, () -> boss(ChaseEntity.class) != null);
        assertTrue(BountyHunterGame.spawnPending);
        assertNotNull(Hunter.field(boss(ChaseEntity.class), "leftSprite"));
        Hunter.win();
        Phone.assertNothingPrinted();
    }

    /** Whether the screen shows, at that point, the colour of a frame of the enemies' sheet. */
    private static boolean drawn(int x, int y) {
        int[][] frames = (int[][]) Hunter.field(BountyHunterGame.getInstance().characterLoader, "frames");
        for (int i = 0; i < frames.length; i++) {
            if (Phone.shows(frames[i][4] & 0xffffff, x, y, 1, 1)) {
                return true;
            }
        }
        return false;
    }

    /** Starts world w, level l as the level menu does, and waits for play. */
    private static void start(int w, int l) {
        Display.getDisplay(BountyHunterMidlet.getInstance()).callSerially(() -> {
            BountyHunterCanvas.setSelectedIndex(w);
            BountyHunterCanvas.setLevel(l);
            BountyHunterCanvas.getInstance().changeState(8);
        });
        Phone.waitFor("play", () -> BountyHunterCanvas.getInstance().hud.getLevel() == w * 5 + l
                && BountyHunterCanvas.getState() == 9 && BountyHunterGame.getGameState() == 0, 30000);
    }

    /** The first agent of that class that the level placed (not one the hunt sent, which is free). */
    private static BaseActor boss(Class<?> cls) {
        for (int i = 0; i < AgentGroup.getInstance().size(); i++) {
            if (cls.isInstance(AgentGroup.getInstance().get(i).getActor())
                    && !((BaseActor) AgentGroup.getInstance().get(i).getActor()).isFree()) {
                return (BaseActor) AgentGroup.getInstance().get(i).getActor();
            }
        }
        return null;
    }

    private static GameObject find(Class<?> cls) {
        for (int l = 0; l < LevelManager.getInstance().getLaneCount(); l++) {
            Vector v = LevelManager.getInstance().getLane(l);
            for (int i = 0; i < v.size(); i++) {
                if (cls.isInstance(((GameObject) v.elementAt(i)).getActor())) {
                    return (GameObject) v.elementAt(i);
                }
            }
        }
        return null;
    }

    /**
     * Plays until done holds, firing only while no enemy shot is in the air: taps on the middle of
     * the first enemy that can be shot (no bosses; with keys, no turrets), and with keys the fire
     * key whenever the cursor is locked on something that is not a hostage. The hunter's bar is kept
     * full, so that a lucky enemy cannot end the level before the stage shows.
     */
    private static void play(boolean keys, Phone.Condition done) {
        Phone.waitFor("the stage", () -> {
            BountyScene.getInstance().setBarLength(BountyScene.getInstance().getBarMax());
            Object t = TargetManager.getInstance().getTarget();
            int[] p = target(keys);
            if (BountyHunterGame.getGameState() == 5) {
                Phone.tap(160, 120);
            } else if (!EntityManager.getInstance().getForegroundObjects().isEmpty()) {
                Phone.frames(1);
            } else if (keys && Boolean.TRUE.equals(Hunter.field(TargetManager.getInstance(), "active"))
                    && !(t instanceof GameObject && ((GameObject) t).getActor() instanceof ScoreItem)) {
                Phone.key(Phone.FIRE);
            } else if (p != null) {
                Phone.tap(p[0], p[1]);
            }
            Phone.frames(1);
            return done.holds();
        }, 150000);
    }

    private static int[] target(boolean keys) {
        for (int i = 0; i < AgentGroup.getInstance().size(); i++) {
            BaseActor a = (BaseActor) AgentGroup.getInstance().get(i).getActor();
            if (a.isActive() && a.getState() < 3 && !a.isCaught() && a.getScreenX() > 0 && a.getScreenX() < 300
                    && !(a instanceof HiderEnemy) && !(a instanceof ChaseEntity)) {
                return new int[] { a.getScreenX() + a.getFrameWidth() / 2, a.getScreenY() + a.getFrameHeight() / 2 };
            }
        }
        GameObject o = find(Turret.class);
        if (o != null && !keys) {
            Turret t = (Turret) o.getActor();
            return new int[] { t.getAnchorX() - LevelManager.getInstance().getPosition(o.getLane()) + t.getWidth() / 2,
                    t.getAnchorY() + t.getHeight() / 2 };
        }
        Vector v = BountyHunterGame.getInstance().shooters;
        for (int i = 0; i < v.size(); i++) {
            ShooterEnemy s = (ShooterEnemy) v.elementAt(i);
            if (s.isAlive()) {
                return new int[] { s.getX() + s.getBoundsHeight() / 2, s.getY() + s.getBoundsWidth() / 2 };
            }
        }
        return null;
    }
}
