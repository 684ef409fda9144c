package com.garlevel.bountyhunter;

import java.lang.reflect.Field;
import java.util.Vector;

import app.enemy.AgentGroup;
import app.enemy.BaseActor;
import app.level2.LevelManager;
import app.scene.Screen;
import app.scene.UiManager;
import app.targeting.BountyScene;
import com.garlevel.util.SoundManager;
import controls.TextControl;
import engine.GameObject;
import entities.Turret;
import entities2.EntityManager;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/**
 * Test helper: plays the level on the screen as a player does, with taps and keys. To win it shoots
 * the enemies the game shows (facing a boss, only while no enemy shot is in the air) and jumps over
 * the danger signs (kinds 61, 94); to lose it keeps firing at the empty sky, out of cover, while the
 * enemies shoot.
 */
final class Hunter {

    private Hunter() {
    }

    /** From the start of the MIDlet: the main menu, Play, boss 0 and its first level, by taps. */
    static void startFirstLevel() {
        Phone.startToMainMenu();
        LevelSelectionTest.openBossZero();
        Phone.tap(155, 77);
        Phone.waitFor("play", () -> BountyHunterCanvas.getState() == 9 && BountyHunterGame.getGameState() == 0, 30000);
    }

    /** The in-game track that plays (SoundManager: 0 play, 1 win, 2 loss), -1 for none. */
    static int track() {
        return ((Integer) field(SoundManager.getInstance(), "track")).intValue();
    }

    /** The text that node id of the screen held in the field name of owner shows. */
    static String text(Object owner, String name, int id) {
        return ((TextControl) UiManager.findNode((Screen) field(owner, name), id)).getText();
    }

    /** The field name of owner, declared in its class or in a superclass. */
    static Object field(Object owner, String name) {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                // declared further up
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        throw new RuntimeException("no field " + name);
    }

    /**
     * Plays the running level to its end and waits for the win menu. When the bar runs out first
     * (a boss can be lucky), it retries from the lost menu, as a player does.
     */
    static void win() {
        for (int tries = 1; !play(true); tries++) {
            if (tries == 3) {
                throw new AssertionError("level " + BountyHunterCanvas.getInstance().hud.getLevel() + " lost 3 times");
            }
            Phone.waitShows(0xB48C5A, 40, 20, 240, 200);
            Phone.tap(209, 193);
        }
        Phone.waitFor("the win menu", () -> BountyHunterGame.getInstance().isShowWinMenu(), 30000);
        Phone.frames(2);
    }

    /** Plays the running level until the bar has run out (game state 3). */
    static void lose() {
        if (!play(false)) {
            throw new AssertionError("level " + BountyHunterCanvas.getInstance().hud.getLevel() + " won");
        }
    }

    /** Plays until the level is won (win) or lost (!win); false when it ends the other way. */
    private static boolean play(boolean win) {
        Phone.waitFor("play", () -> BountyHunterCanvas.getState() == 9 && BountyHunterGame.getGameState() == 0, 30000);
        long end = System.currentTimeMillis() + 200000;
        while (BountyHunterGame.getGameState() != (win ? 4 : 3)) {
            if (BountyHunterGame.getGameState() == (win ? 3 : 4)) {
                return false;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("level " + BountyHunterCanvas.getInstance().hud.getLevel() + " still played");
            }
            if (BountyHunterGame.getGameState() == 5) {
                Phone.tap(160, 120); // a hint: tap it away
            } else if (win) {
                jumpDanger();
                int[] t = target();
                if (t != null && (!BountyHunterGame.spawnPending || EntityManager.getInstance().getForegroundObjects().isEmpty())) {
                    Phone.tap(t[0], t[1]);
                } else {
                    Phone.frames(1);
                }
            } else if (AgentGroup.getInstance().size() > 0) {
                display().pointerPressed(240 - 50, 160);
                Phone.frames(10);
                display().pointerReleased(240 - 50, 160);
            } else {
                Phone.frames(1);
            }
        }
        return true;
    }

    /** The middle of the first enemy on the screen that can be shot: an agent out of cover, a turret. */
    private static int[] target() {
        for (int i = 0; i < AgentGroup.getInstance().size(); i++) {
            BaseActor a = (BaseActor) AgentGroup.getInstance().get(i).getActor();
            if (a.isActive() && a.getState() != 3 && a.getState() != 4 && a.getState() != 5 && !a.isCaught()
                    && a.getScreenX() > 0 && a.getScreenX() < 320) {
                return new int[] { a.getScreenX() + a.getFrameWidth() / 2, a.getScreenY() + a.getFrameHeight() / 2 };
            }
        }
        LevelManager lm = LevelManager.getInstance();
        for (int l = 0; l < lm.getLaneCount(); l++) {
            Vector v = lm.getLane(l);
            for (int i = 0; i < v.size(); i++) {
                if (((GameObject) v.elementAt(i)).getActor() instanceof Turret) {
                    Turret t = (Turret) ((GameObject) v.elementAt(i)).getActor();
                    int x = t.getAnchorX() - lm.getPosition(l) + t.getWidth() / 2;
                    if (!t.isDead() && x > 0 && x < 320) {
                        return new int[] { x, t.getAnchorY() + t.getHeight() / 2 };
                    }
                }
            }
        }
        return null;
    }

    /** Jumps (the up key) while walking when a danger sign is just ahead of the hunter. */
    private static void jumpDanger() {
        Vector v = LevelManager.getInstance().getLane(3);
        BountyScene hunter = BountyScene.getInstance();
        for (int i = 0; i < v.size(); i++) {
            GameObject o = (GameObject) v.elementAt(i);
            int x = o.getX() + o.getOffsetX();
            if ((o.getActor().getType() == 61 || o.getActor().getType() == 94) && BountyScene.getState() == 3
                    && x > hunter.getAnchorX() && x - hunter.getAnchorX() - hunter.getSpanX() < 40) {
                Phone.key(Phone.UP);
            }
        }
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }
}
