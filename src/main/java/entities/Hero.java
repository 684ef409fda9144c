/*
 * Drives one enemy character that walks a path from x 0 to a destination, fires bullets and sends
 * out Seeker agents. init must run first; it sets the animations, sprites and path. update runs
 * each tick: it reads the limb and body offsets from the body frame, spawns agents, carries child
 * agents along, fires bullets at the end of each charge, and moves along the path. After release
 * the death animation plays; once ammo is spent and the agent group is empty, the hero goes
 * inactive, slides left and removes itself from the game's beams list.
 */
package entities;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import app.enemy.AgentGroup;
import app.enemy.BaseActor;
import app.enemy.Seeker;
import com.garlevel.bountyhunter.BountyHunterGame;
import com.garlevel.bountyhunter.GameConfig;
import com.garlevel.util.MathUtil;
import com.garlevel.util.Path;
import combat.ActorState;
import combat.AttackTable;
import animation.Animation;
import engine.GameObject;
import gfx.Sprite;
import app.targeting.TargetManager;
import entities2.Bullet;
import entities2.EntityManager;

/** Character that walks a path, fires bullets and sends out agents. */
public final class Hero {

    private int shotDamage;
    private int screenX;
    private int screenY;
    private Vector children = new Vector();
    private Sprite headSprite;
    private int[] headOffset = new int[4];
    private Sprite bodySprite;
    private int[] bodyOffset = new int[4];
    private Sprite mainSprite;
    private int posX;
    private int targetX;
    private int posY;
    private boolean released = false;
    private int targetY;
    private boolean active = true;
    private int cycleCounter = 0;
    private int[] arm1Offset = new int[4];
    private int ammo = 0;
    private Animation armAnim1;
    private int[] arm2Offset = new int[4];
    private Animation armAnim2;
    private int[] legOffset = new int[4];
    private Animation legAnim;
    private Animation deathAnim = null;
    private Path path = new Path();
    private int speedStep;
    private int shotCount;
    private int chargeTime = 0;
    private boolean charging = false;
    private int[] hitBoxA = new int[4];
    private int[] hitBoxB = new int[4];
    private int speedLevel;
    private int chargeLimit;
    private boolean started = false;
    private boolean paused;
    private int cycleLength;
    /** Id given to the next spawned agent. */
    private static int nextSerial = 20000;

    /**
     * Must run before update or paint, which use the sprites and animations set here. Any
     * exception is printed and the rest of init is skipped, so later fields keep their previous
     * values.
     */
    public final void init(int kind, int destX, int destY) {
        try {
            shotDamage = 10;
            ammo = 3;
            deathAnim = GameConfig.cursorEffect.getAnimation(11);
            armAnim1 = GameConfig.cursorEffect.getAnimation(15);
            armAnim2 = GameConfig.cursorEffect.getAnimation(14);
            legAnim = GameConfig.cursorEffect.getAnimation(14);
            deathAnim.reset();
            armAnim2.reset();
            armAnim1.reset();
            // Random per hero: cycleLength is how many updates at the target pass before
            // cycleCounter wraps, and chargeLimit is how many updates are counted before each
            // charge begins.
            cycleLength = MathUtil.randomInt(30, 70);
            chargeLimit = MathUtil.randomInt(30, 50);
            cycleCounter = 0;
            chargeTime = 0;
            charging = false;
            bodySprite = new Sprite(BountyHunterGame.getInstance().characterLoader, 6);
            mainSprite = new Sprite(BountyHunterGame.getInstance().characterLoader, 7);
            headSprite = new Sprite(BountyHunterGame.getInstance().characterLoader, 8);
            // The hero enters at x 0 on row destY; since posY equals destY, the path runs level to
            // destX.
            posX = 0;
            targetX = destX;
            targetY = destY;
            posY = destY;
            AttackTable.addAttack(-3, this);
            speedStep = 3;
            path.start(posX, this.posY, targetX, this.targetY);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void paintHitBoxes(Graphics g) {
        // Rects 4 and 5 of the current body frame are placed relative to posX and posY and filled
        // in black.
        BountyHunterGame.getInstance().characterLoader.getRect(bodySprite.getFrameId(), hitBoxA, 4);
        BountyHunterGame.getInstance().characterLoader.getRect(bodySprite.getFrameId(), hitBoxB, 5);
        g.setColor(0);
        g.fillRect(posX + hitBoxA[0], posY + hitBoxA[1], hitBoxA[2], hitBoxA[3]);
        g.fillRect(posX + hitBoxB[0], posY + hitBoxB[1], hitBoxB[2], hitBoxB[3]);
    }

    public final void paint(Graphics g) {
        // The limb animations use offsets that update reads, so paint shows their positions from
        // the last update.
        bodySprite.paint(g, posX, posY, 0, true);
        armAnim1.draw(g, posX + arm1Offset[0], posY + arm1Offset[1], true);
        armAnim2.draw(g, posX + arm2Offset[0], posY + arm2Offset[1], true);
        legAnim.draw(g, posX + legOffset[0], posY + legOffset[1], true);
        // After release the death animation is centred on the main sprite's box. The main sprite
        // is still drawn over it while its frame is 2 or less, and not at all once it has
        // finished.
        if (released) {
            if (deathAnim.isFinished()) {
                return;
            }
            deathAnim.draw(g, getLeft() + (getWidth() >> 1), getTop() + (getHeight() >> 1), false, 0, -40, 0, 0);
            if (deathAnim.getFrame() > 2) {
                return;
            }
        } else if (charging && !headSprite.isFinished()) {
            headSprite.paint(g, screenX, screenY, 0, false);
            return;
        }
        mainSprite.paint(g, screenX, screenY, 0, true);
    }

    public final int getHeight() {
        return BountyHunterGame.getInstance().characterLoader.getFrameHeight(mainSprite.getFrameId());
    }

    public final int getWidth() {
        return BountyHunterGame.getInstance().characterLoader.getFrameWidth(mainSprite.getFrameId());
    }

    public final int getLeft() {
        return screenX + BountyHunterGame.getInstance().characterLoader.getOffsetX(mainSprite.getFrameId());
    }

    /**
     * screenY marks the bottom of the main sprite, so the top is one frame height above it.
     */
    public final int getTop() {
        return screenY - getHeight();
    }

    public final void update() {
        // Offsets for the two arms and the leg come from rects 1, 2 and 3 of the body frame; paint
        // adds posX and posY to their first two entries.
        BountyHunterGame.getInstance().characterLoader.getRect(bodySprite.getFrameId(), arm1Offset, 1);
        BountyHunterGame.getInstance().characterLoader.getRect(bodySprite.getFrameId(), arm2Offset, 2);
        BountyHunterGame.getInstance().characterLoader.getRect(bodySprite.getFrameId(), legOffset, 3);
        // At most one agent is spawned per update, and only when the group is empty, so agents
        // leave one at a time until ammo, which starts at 3, runs out. One of the hero's children
        // is picked at random as the new agent's target.
        if (path.isFinished() && ammo > 0 && AgentGroup.getInstance().isEmpty()) {
            Vector pool = new Vector();
            for (int j = 0; j < children.size(); j++) {
                pool.addElement(children.elementAt(j));
            }
            int idx = MathUtil.randomInt(0, pool.size());
            ActorState picked = (ActorState) pool.elementAt(idx);
            picked.setOffsetX(getRightEdge());
            // The Seeker starts standing still at the hero's right edge on its walk line, in lane
            // 2, visible and collidable.
            GameObject spawn = new GameObject();
            spawn.setActor(new Seeker());
            spawn.getActor().setType(12);
            spawn.setTag("hide");
            spawn.setVelocityX(0);
            spawn.setVelocityY(0);
            spawn.setX(getRightEdge());
            spawn.setY(posY);
            spawn.setActive(true);
            spawn.getActor().collidable = true;
            spawn.getActor().setLevel(-1);
            spawn.getActor().setVisible(true);
            spawn.setLane(2);
            ((BaseActor) spawn.getActor()).setTarget(picked);
            if (picked != null) {
                picked.setActive(true);
            }
            ((BaseActor) spawn.getActor()).setOwner(this);
            // The counter is static, so ids keep rising across every hero.
            spawn.setId(nextSerial++);
            ((BaseActor) spawn.getActor()).initPlacement(spawn,
                    BountyHunterGame.getInstance().characterLoader, 0, 2, 1, 4, 10, 10, false);
            AgentGroup.getInstance().add(spawn);
            pool.removeElementAt(idx);
            ammo--;
        }
        // The hero becomes inactive only after release, with no ammo and no agents left; update
        // then switches to the slide-off branch.
        if (active && released && ammo <= 0 && AgentGroup.getInstance().isEmpty()) {
            active = false;
        }
        // Each active child's target moves by speedStep, the hero's x step from the previous
        // update, so it keeps pace with the walk.
        for (int j = 0; j < children.size(); j++) {
            ActorState c = (ActorState) children.elementAt(j);
            if (c.isActive()) {
                c.setOffsetX(c.getOffsetX());
                c.setOffsetY(c.getOffsetY());
                c.getTarget().setX(c.getTarget().getX() + speedStep);
                // When the hero's x plus the child's min or max x reaches the screen width, the
                // child's target leaves the group and the child is dropped. The return ends this
                // update, so charging and movement wait for the next one.
                if (posX + c.getMinX() >= GameConfig.screenWidth) {
                    AgentGroup.getInstance().remove(c.getTarget());
                    children.removeElementAt(j);
                    return;
                }
                if (posX + c.getMaxX() >= GameConfig.screenWidth) {
                    AgentGroup.getInstance().remove(c.getTarget());
                    children.removeElementAt(j);
                    return;
                }
            }
        }
        if (active) {
            BountyHunterGame.getInstance().characterLoader.getRect(bodySprite.getFrameId(), bodyOffset, 0);
            // Charging can start only after the hero has moved right of x 0.
            if (posX > 0) {
                if (!charging) {
                    // chargeTime counts updates up to chargeLimit; with a limit of 40, the 40th
                    // update sets charging.
                    chargeTime++;
                    if (chargeTime >= chargeLimit) {
                        charging = true;
                    }
                } else if (charging && !released) {
                    BountyHunterGame.getInstance().characterLoader.getRect(headSprite.getFrameId(), headOffset, 0);
                    // A bullet is fired on each update that finds the head sprite on frame 2. It
                    // launches from the head's x offset at the sprite's bottom y and aims at a
                    // random point in the configured area.
                    if (headSprite.getFrame() == 2) {
                        int launchX = screenX + headOffset[0];
                        int launchY = screenY;
                        shotCount++;
                        int aimX = MathUtil.randomInt(
                                GameConfig.aimMinX, GameConfig.aimMaxX);
                        int aimY = MathUtil.randomInt(
                                GameConfig.playerFloorY - GameConfig.aimHeight,
                                GameConfig.aimHeight);
                        // The tiers of the launch row and of the screen bottom go to the bullet,
                        // together with the tier index of the aim row.
                        int tier = BountyHunterGame.getInstance().computeTierPosition(launchY);
                        int tierBase = BountyHunterGame.getInstance()
                                .computeTierPosition(GameConfig.screenHeight);
                        Bullet b = new Bullet();
                        // Once started, every speedLevel-th shot is flagged true; with speedLevel
                        // 3, shots 3, 6 and 9 are. speedLevel must be non-zero by then, or the
                        // modulo throws ArithmeticException.
                        if (started && shotCount % speedLevel == 0) {
                            b.init(shotDamage, launchX, launchY, tier, aimX, aimY, tierBase,
                                    GameConfig.bulletSpeed, 1, BountyHunterGame.getInstance()
                                            .findTierIndex(aimY), true, this, 3);
                        } else {
                            b.init(shotDamage, launchX, launchY, tier, aimX, aimY, tierBase,
                                    GameConfig.bulletSpeed, 1, BountyHunterGame.getInstance()
                                            .findTierIndex(aimY), false, this, 3);
                        }
                        EntityManager.getInstance().add(b);
                    }
                    // When the head animation ends, it is rewound and the charge count restarts
                    // from zero.
                    if (headSprite.isFinished()) {
                        headSprite.reset();
                        charging = false;
                        chargeTime = 0;
                    }
                }
            }
            // Advances the path by 3 and records the x change as speedStep; posX 12 moving to 15
            // gives 3.
            if (!path.isFinished()) {
                path.advance(3);
                speedStep = path.getX() - posX;
                posX = path.getX();
                posY = path.getY();
            } else if (path.isFinished()) {
                // At the end of the path the hero snaps to the target, and speedStep stays 0 once
                // posX equals targetX. cycleCounter wraps to 0 on reaching cycleLength.
                speedStep = targetX - posX;
                posX = targetX;
                posY = targetY;
                cycleCounter++;
                if (cycleCounter >= cycleLength) {
                    cycleCounter = 0;
                }
            }
            // paint and the edge getters use screenX and screenY, which add body rect 0 to the
            // position; they are refreshed only while the hero is active.
            screenX = posX + bodyOffset[0];
            screenY = posY + bodyOffset[1];
        } else if (deathAnim.isFinished()) {
            posX -= 5;
            if (posX + BountyHunterGame.getInstance().characterLoader.getFrameWidth(bodySprite.getFrameId()) < 0) {
                BountyHunterGame.getInstance().beams.removeElement(this);
            }
        }
    }

    public final Vector getChildren() {
        return children;
    }

    public final int getPosX() {
        return posX;
    }

    /** The hero's walk line: the y its agents start from. */
    public final int getGroundY() {
        return posY;
    }

    public final int getScreenX() {
        return screenX;
    }

    /**
     * posX plus the body frame's x offset; new agents spawn at this x.
     */
    public final int getRightEdge() {
        return posX + BountyHunterGame.getInstance().characterLoader.getOffsetX(bodySprite.getFrameId());
    }

    public final int getBottomEdge() {
        return posY + BountyHunterGame.getInstance().characterLoader.getOffsetY(bodySprite.getFrameId());
    }

    public final void markStarted(boolean v) {
        started = true;
    }

    public final void setSpeedLevel(int v) {
        speedLevel = v;
    }

    public final boolean isActive() {
        return active;
    }

    /**
     * Unpausing turns TargetManager off; pausing only sets the flag.
     */
    public final void setPaused(boolean b) {
        paused = b;
        if (!paused) {
            TargetManager.setActive(false);
        }
    }

    public final boolean isReleased() {
        return released;
    }

    /**
     * Marks the hero released, which also unpauses it. paint then plays the death animation, and
     * update lets the hero go inactive once its ammo and agents are gone.
     */
    public final void release(boolean v) {
        released = true;
        if (released) {
            setPaused(false);
        }
    }
}
