/*
 * Base class for enemy actors, each wrapping a GameObject held in entity. setState switches the
 * behaviour state and redraws the timers for it; states 5 and 6 handle the death popup and
 * removal. updateVolley counts ticks toward a volley and calls fireFrom, which adds a Bullet to
 * EntityManager. updateFrame and the place methods refresh the screen position, frame size and
 * anchors that fireFrom reads. render paints the current state and the score popup. Screen x is
 * always the entity's x minus its lane's scroll position from LevelManager, and the static facing
 * index is shared by every instance.
 */
package app.enemy;

import animation.Animation;

import com.garlevel.bountyhunter.BountyHunterCanvas;
import com.garlevel.bountyhunter.BountyHunterGame;
import com.garlevel.bountyhunter.GameConfig;
import com.garlevel.util.MathUtil;
import com.garlevel.util.MoveTrack;
import com.garlevel.util.Path;

import combat.ActorState;

import entities.Hero;
import entities.Spawner;

import entities2.Bullet;
import entities2.EntityManager;

import engine.Actor;
import engine.GameObject;

import app.level2.LevelManager;

import app.targeting.BountyScene;
import app.targeting.TargetManager;
import app.targeting.Toast;

import app.text.LocaleManager;

import gfx.Effect;
import gfx.Sprite;

import target.ValueItem;

import util.StreamReader;

import javax.microedition.lcdui.Graphics;

/**
 * Abstract Actor subclass; concrete enemies supply initPlacement and drive the per-tick methods
 * below.
 */
public abstract class BaseActor extends Actor {
    /**
     * Subclasses set up the actor here. The base methods use entity, sequence, mainSprite and
     * altSprite without null checks, so these must be assigned before updateFrame, render,
     * fireFrom or setState runs.
     */
    public abstract void initPlacement(GameObject obj, Effect effect, int attackSpriteId, int frameA, int frameB,
            int moveSpriteId, int hp, int unused, boolean free);

    public final boolean isActive() {
        return active;
    }

  public final void setLevel(int lvl) {
        MathUtil.randomRange(1, 100);
        MathUtil.randomRange(1, 100);
        // speedLevel is read only as an argument to anim.draw in the state 5 death animation.
        speedLevel = lvl;
    }

    /**
     * When set, findSafeX skips nothing, but fireFrom aims at playerX and a random height, and
     * every group-th volley fires the special bullet.
     */
    boolean pooled = false;

    boolean showBonus = false;
    Path bonusText = new Path();
    /** Paints the current state and the bonus text. */
    public void render(Graphics g, int x, int y) {
        // Each case mirrors updateFrame: the sprite painted here is the one whose offsets and size
        // updateFrame placed, so the two switches must be changed together.
        switch (state) {
            case 0:
                if (carrying) {
                    // While carrying, straightMove picks between frame 0 of the sequence and the
                    // looping altSprite.
                    if (straightMove) {
                        sequence.drawFrame(g, 0, x, y, 0);
                    } else {
                        altSprite.paint(g, x, y, 0, true);
                    }
                } else if (attacking) {
                    mainSprite.paint(g, x, y, 0, false);
                } else if (!attacking) {
                    sequence.drawFrame(g, frameIndex, x, y, 0);
                }
                break;
            case 1:
                if (straightMove) {
                    if (attacking) {
                        mainSprite.paint(g, x, y, 0, false);
                    } else if (!mainSprite.isPlaying()) {
                        sequence.drawFrame(g, frameIndex, x, y, 0);
                    }
                } else {
                    // When not moving straight, altSprite is painted at the moveTrack position and
                    // not at the passed x and y.
                    altSprite.paint(g, moveTrack.getX(), moveTrack.getY(), 0, true);
                }
                break;
            case 2:
                // Until liftPath finishes, the still frame is drawn even if attacking is set.
                if (!liftPath.isFinished()) {
                    sequence.drawFrame(g, frameIndex, x, y, 0);
                } else if (attacking) {
                    mainSprite.paint(g, x, y, 0, false);
                } else {
                    sequence.drawFrame(g, frameIndex, x, y, 0);
                }
                break;
            case 3:
                if (located) {
                    sequence.drawFrame(g, frameIndex, x, y, 0);
                } else if (straightMove) {
                    sequence.drawFrame(g, frameIndex, x, y, 0);
                } else {
                    altSprite.paint(g, x, y, 0, true);
                }
                break;
            // State 4 draws no body; showBonus below still runs.
            case 4:
                break;
            case 5:
                if (charging) {
                    if (coverTrack.isFinished()) {
                        // blink once the charge move has finished
                        frameTick++;
                        // frameTick rises once per render call, so the finished charge sprite
                        // shows on every second frame: ticks 2, 4 and 6 paint, ticks 1, 3 and 5 do
                        // not.
                        if (frameTick % 2 == 0) {
                            altSprite.paint(g, coverTrack.getX(), coverTrack.getY(), 0, true);
                        }
                    } else {
                        altSprite.paint(g, coverTrack.getX(), coverTrack.getY(), 0, true);
                    }
                } else {
                    if (!anim.isFinished()) {
                        // The body frame stays under the death animation only for its first three
                        // frames (0 to 2).
                        if (anim.getFrame() <= 2) {
                            sequence.drawFrame(g, frameIndex, x, y, 0);
                        }

                        int angle;
                        // facing selects one of eight angles in 45 degree steps. It runs from 1 to
                        // 8 after setState(5), and 8 falls to the default case, so it draws at
                        // angle 0.
                        switch (BaseActor.facing) {
                            default:
                            case 0:
                                angle = 0;
                                break;
                            case 1:
                                angle = 90;
                                break;
                            case 2:
                                angle = 180;
                                break;
                            case 3:
                                angle = 270;
                                break;
                            case 4:
                                angle = 45;
                                break;
                            case 5:
                                angle = 135;
                                break;
                            case 6:
                                angle = 225;
                                break;
                            case 7:
                                angle = 315;
                                break;
                        }
                        // The animation is centred vertically on the actor by lifting y by half
                        // its height.
                        anim.draw(g, x, y - (getHeight() >> 1), false, angle, speedLevel, 0, 0);
                    }
                }
                break;
        }
        showBonus(g);
    }

    /** Draws the +10 that setState(5) starts and adds its score once it has risen. */
    final void showBonus(Graphics g) {
        // The popup moves only while render is called, so the score is added on the render call
        // where bonusText finishes, not when setState(5) runs.
        if (showBonus) {
            GameConfig.arialNumberFont.drawString(g, "+10", bonusText.getX(), bonusText.getY(), 0);
            bonusText.advance(GameConfig.popupSpeed);
            if (bonusText.isFinished()) {
                BountyHunterGame.addScore(10);
                showBonus = false;
            }
        }
    }

    public final int getState() {
        return state;
    }

    /**
     * Every branch but the hint check ends with a return, so state 5, state 6 and the two timer
     * groups below never mix.
     */
    public final void setState(int newState) {
        state = newState;
        // hintShown is a game-wide flag, so the cover hint appears at most once, and only on level
        // 0. The text shown depends on rewardClaimed (touch mode).
        if (state == 2 && !BountyHunterGame.hintShown) {
            BountyHunterGame.hintShown = true;
            if (BountyHunterCanvas.getInstance().hud.getLevel() == 0) {
                if (BountyHunterCanvas.rewardClaimed) {
                    Toast toast = Toast.getInstance();
                    LocaleManager.getInstance();
                    toast.setText(LocaleManager.getText(4));
                } else {
                    Toast toast = Toast.getInstance();
                    LocaleManager.getInstance();
                    toast.setText(LocaleManager.getText(5));
                }
                BountyHunterGame.setGameState(5);
                Toast.getInstance().setVisible(true);
            }
        }
        // The popup starts at the entity's screen position, with the score icon width and 2 passed
        // to bonusText.start.
        if (state == 5) {
            if (bonus || this instanceof HiderEnemy || this instanceof ChaseEntity || this instanceof PatrolEntity) {
                showBonus = true;
                bonusText.start(entity.getX() - LevelManager.getInstance().getPosition(entity.getLane()),
                        entity.getY(), GameConfig.scoreIcon.getImage().getWidth(), 2);
            }
            // advance the shared facing index used by the death animation
            if (facing == 8) {
                facing = 0;
            }
            facing++;
            return;
        }
        // State 6 releases the target and the owner, drops the entity from its lane, AgentGroup
        // and the targeting candidates, and then sets state -1 through a recursive call so the
        // timers below are reset too.
        if (state == 6) {
            if (target != null) {
                target.setActive(false);
            }
            if (owner != null) {
                // The owner's actor must be a ValueItem here, or the cast throws
                // ClassCastException.
                if (owner instanceof GameObject) {
                    ((ValueItem) ((GameObject) owner).getActor()).setCollected(false);
                }
                owner = null;
            }
            if (LevelManager.getInstance().getLane(entity.getLane()).contains(entity)) {
                LevelManager.getInstance().getLane(entity.getLane()).removeElement(entity);
            }
            setState(-1);
            BountyHunterGame.kills++;
            AgentGroup.getInstance().remove(entity);
            TargetManager.removeCandidate(entity);
            setTargeted(false);
            // Only these three types switch the game to state 4 on death; the other types only add
            // to the kill count.
            if (this instanceof HiderEnemy || this instanceof ChaseEntity || this instanceof PatrolEntity) {
                BountyHunterGame.setGameState(4);
            }
            return;
        }
        // Actors that are not one of the three entity types use the waitTime and delay timers.
        // Actors whose entity carries one of the four listed behaviours get a shorter burst range
        // of 3 to 5 rather than 3 to 7.
        if (!(this instanceof HiderEnemy) && !(this instanceof ChaseEntity) && !(this instanceof PatrolEntity)) {
            waitTime = 30;
            if (!(entity.getActor() instanceof PatrolEnemy) && !(entity.getActor() instanceof Seeker)
                    && !(entity.getActor() instanceof ChaseEnemy) && !(entity.getActor() instanceof HiderBehavior)) {
                fireDelay = MathUtil.randomRange(10, 20);
                attackDuration = MathUtil.randomRange(3, 7);
            } else {
                fireDelay = MathUtil.randomRange(10, 20);
                attackDuration = MathUtil.randomRange(3, 5);
            }
            if (state == 2) {
                // Presetting hitCounter to fireDelay means the first updateVolley call, which
                // makes it fireDelay + 1, already starts a volley when entering state 2.
                hitCounter = fireDelay;
            } else {
                hitCounter = 0;
            }
            // Without a bonus, the waits above are overridden: no wait, fire after 1 to 5 ticks,
            // and a burst of 3 to 7. For example, state 2 without a bonus first sets hitCounter to
            // a fireDelay such as 14, but fireDelay is then redrawn, for instance as 3, while
            // hitCounter stays at 14, so the first volley still starts at once.
            if (!bonus) {
                waitTime = 0;
                fireDelay = MathUtil.randomRange(1, 5);
                attackDuration = MathUtil.randomRange(3, 7);
            }
            waitCounter = 0;
            frameTick = 0;
            delay = MathUtil.randomRange(5, 15);
            idleCount = 0;
            return;
        }
        // Only states 0, 1 and 2 draw a new attackDuration; other states keep the previous one.
        if (state == 2 || state == 1 || state == 0) {
            attackDuration = MathUtil.randomRange(0, 6);
        }
        // burstPause is drawn only for bursts above 2 and stays strictly inside the burst:
        // attackDuration 5 gives a pause of 1 to 4. Otherwise it keeps its old value.
        if (attackDuration > 2) {
            burstPause = MathUtil.randomRange(1, attackDuration - 1);
        }
        frameTick = 0;
        delay = MathUtil.randomRange(10, 20);
        hitCounter = 0;
        idleCount = 0;
        // For the three entity types, fireDelay is always redrawn as 5 to 10, whatever the state.
        fireDelay = MathUtil.randomRange(5, 10);
    }

    /**
     * Clearing the flag also turns TargetManager off globally, even if another actor was the one
     * targeted.
     */
    public final void setTargeted(boolean targeted) {
        this.targeted = targeted;
        if (!this.targeted) {
            TargetManager.setActive(false);
        }
    }

    public final int getScreenX() {
        return screenX;
    }

    public final int getScreenY() {
        return screenY;
    }

    public final int getFrameWidth() {
        return frameWidth;
    }

    public final int getFrameHeight() {
        return frameHeight;
    }

    /**
     * Volley period for pooled actors. It must be non-zero while pooled is set, since fireFrom and
     * updateVolley take attackCount % group.
     */
    private int group = 0;
    private boolean charging;

    /**
     * Refreshes screenX, screenY, frameWidth, frameHeight and anchors for the frame render will
     * draw in the current state; states 5 and 6 leave the last values in place.
     */
    protected final void updateFrame() {
        switch (state) {
            case 0:
                if (carrying) {
                    placeAt(altSprite);
                } else if (attacking) {
                    placeAt(mainSprite);
                    if (mainSprite.isFinished()) {
                        mainSprite.reset();
                        attacking = false;
                    }
                } else if (!attacking) {
                    placeAtIndex(frameIndex);
                }

                break;
            case 1:
                // Both checks can apply in state 1; the attack placement comes second, so it wins
                // while attacking.
                if (!mainSprite.isPlaying()) {
                    placeAtIndex(frameIndex);
                }
                if (attacking) {
                    placeAt(mainSprite);
                }
                break;
            case 2:
                if (!liftPath.isFinished()) {
                    placeAtIndex(frameIndex);
                } else if (attacking) {
                    placeAt(mainSprite);
                } else {
                    placeAtIndex(frameIndex);
                }
                break;
            case 3:
                if (!located) {
                    placeAt(altSprite);
                } else {
                    placeAtIndex(frameIndex);
                }
                break;
            case 4:
                // State 4 always places frame 0, whatever frameIndex holds.
                placeAtIndex(0);
                break;
        }
    }

    /**
     * Also fills anchors from the sequence rect of the sprite's current frame; fireFrom adds
     * anchors[0] and anchors[1] to the muzzle point.
     */
    private void placeAt(Sprite spr) {
        sequence.getRect(spr.getFrameId(), anchors, 0);
        screenX = entity.getX() - LevelManager.getInstance().getPosition(entity.getLane()) + spr.getOffsetX();
        screenY = entity.getY() + spr.getOffsetY();
        frameHeight = sequence.getFrameHeight(spr.getFrameId());
        frameWidth = sequence.getFrameWidth(spr.getFrameId());
    }

    private void placeAtIndex(int idx) {
        sequence.getRect(idx, anchors, 0);
        screenX = entity.getX() - LevelManager.getInstance().getPosition(entity.getLane()) + sequence.getOffsetX(idx);
        screenY = entity.getY() + sequence.getOffsetY(idx);
        frameHeight = sequence.getFrameHeight(idx);
        frameWidth = sequence.getFrameWidth(idx);
    }

    /**
     * Like placeAt, but it takes the Effect to measure and leaves anchors untouched, so fireFrom
     * keeps the anchor from the last placeAt or placeAtIndex.
     */
    final void placeWith(Sprite spr, Effect seq) {
        screenX = entity.getX() - LevelManager.getInstance().getPosition(entity.getLane()) + spr.getOffsetX();
        screenY = entity.getY() + spr.getOffsetY();
        frameHeight = seq.getFrameHeight(spr.getFrameId());
        frameWidth = seq.getFrameWidth(spr.getFrameId());
    }

    final void placeIndexWith(int idx, Effect seq) {
        screenX = entity.getX() - LevelManager.getInstance().getPosition(entity.getLane()) + seq.getOffsetX(idx);
        screenY = entity.getY() + seq.getOffsetY(idx);
        frameHeight = seq.getFrameHeight(idx);
        frameWidth = seq.getFrameWidth(idx);
    }

    /**
     * tx and ty are the world position of the firing object and ln is its lane. ty always gets the
     * vertical anchor, but the horizontal anchor and the scroll shift are applied only outside
     * beam, hold and rope modes.
     */
    public final void fireFrom(int tx, int ty, int ln) {
        ty += anchors[1];
        if (!BountyHunterGame.isBeamMode() && !BountyHunterGame.isHoldMode() && !BountyHunterGame.isRopeMode()) {
            // Outside the three modes, a raw x below 0 is rejected before any anchor or scroll
            // shift.
            if (tx < 0) {
                return;
            }
        }
        if (!BountyHunterGame.isBeamMode() && !BountyHunterGame.isHoldMode() && !BountyHunterGame.isRopeMode()) {
            // Outside the three modes, shots from the left half of playerX are also dropped while
            // BountyScene is in state 3 or 5.
            if (tx < (GameConfig.playerX >> 1)) {
                if (BountyScene.getState() == 3 || BountyScene.getState() == 5) {
                    return;
                }
            }
        }

        if (!BountyHunterGame.isBeamMode() && !BountyHunterGame.isHoldMode() && !BountyHunterGame.isRopeMode()) {
            // This turns the world x into a screen x. For example, with tx 500, anchors[0] 10 and
            // a lane position 300, tx becomes 210.
            tx += anchors[0];
            tx = tx - LevelManager.getInstance().getPosition(ln);
        }

        // This lower bound applies in every mode, so no shot is made at targets left of
        // playerX.
        if (tx < GameConfig.playerX) {
            return;
        }
        // The target point (shotX, shotY) is chosen only before this actor's first shot, because
        // updateVolley sets hasFired afterwards. Later shots reuse the same point.
        if (!hasFired) {
            // While a spawn is pending, the shot goes to playerX at a random height between
            // aimUpperY and aimLowerY, or between aimTopY and aimUpperY when the scene is powered.
            if (BountyHunterGame.spawnPending) {
                shotX = GameConfig.playerX;
                shotY = MathUtil.randomRange(GameConfig.aimUpperY, GameConfig.aimLowerY);
                if (BountyScene.getInstance().powered) {
                    shotY = MathUtil.randomRange(GameConfig.aimTopY, GameConfig.aimUpperY);
                }
            } else {
                if (!pooled) {
                    // When BountyScene has a path, an actor lower than the path's y aims at
                    // aimLowerY, and an actor at or above it aims inside the path actor's height.
                    // Without a path, an actor lower than the anchor y aims between aimLowerY and
                    // aimBottomY, and other actors aim at aimLowerY.
                    if (BountyScene.getInstance().path != null) {
                        if (screenY > BountyScene.getInstance().path.getY()) {
                            chosenY = GameConfig.aimLowerY;
                        } else {
                            chosenY = MathUtil.randomRange(BountyScene.getInstance().path.getY(), BountyScene.getInstance().path.getY() + BountyScene.getInstance().path.getActor().getHeight());
                        }
                    } else {
                        if (screenY > BountyScene.getInstance().getAnchorY()) {
                            chosenY = MathUtil.randomRange(GameConfig.aimLowerY, GameConfig.aimBottomY);
                        } else {
                            chosenY = GameConfig.aimLowerY;
                        }
                    }
                    // Non-pooled shots land at a random x from 1 to playerX; pooled shots always
                    // go to playerX.
                    shotX = MathUtil.randomRange(1, GameConfig.playerX);
                    shotY = chosenY;
                } else {
                    shotX = GameConfig.playerX;
                    shotY = MathUtil.randomRange(GameConfig.aimUpperY, GameConfig.aimLowerY);
                }
            }
        }
        // Both tiers go through computeTierPosition; targetTier is the tier of the screen bottom
        // plus tierStep.
        int startTier = BountyHunterGame.getInstance().computeTierPosition(ty);
        int targetTier = BountyHunterGame.getInstance().computeTierPosition(GameConfig.screenHeight) + GameConfig.tierStep;

        /* Creating & throwing Bullet */
        Bullet b = new Bullet();
        // Pooled actors fire the special bullet on every group-th volley, e.g. group 3 gives
        // attackCount 3, 6, 9; attackCount 0 is excluded. Because && short-circuits, the modulo runs
        // only when pooled is set, and group must then be non-zero or % throws
        // ArithmeticException.
        if (pooled && (attackCount % group == 0) && attackCount != 0) {
            // The two init calls differ only in the boolean that marks the special volley; both
            // bullets are handed to EntityManager, which moves them from then on.
            b.init(shotType, tx, ty, startTier, shotX, shotY, targetTier, GameConfig.enemyShotSpeed, 1, BountyHunterGame.getInstance().findTierIndex(shotY), true, entity, 3);

            EntityManager.getInstance().add(b);
        } else {
            b.init(shotType, tx, ty, startTier, shotX, shotY, targetTier, GameConfig.enemyShotSpeed, 1, BountyHunterGame.getInstance().findTierIndex(shotY), false, entity, 3);

            EntityManager.getInstance().add(b);
        }

    }

    /**
     * Read in updateVolley: when false, the volley ticks still run but no shot is fired.
     */
    private boolean active = true;


    /**
     * Shared by all instances; only setState(5) changes it and only render reads it.
     */
    private static int facing = 0;

    /**
     * The world object this actor drives; its x, y and lane give every screen position.
     */
    GameObject entity;

    protected boolean attacking = false;
    /**
     * Picks the sequence frame over altSprite in render states 0, 1 and 3.
     */
    boolean straightMove = false;

    private Object owner = null;

    /**
     * Used only in render state 1, to place altSprite when the actor does not move straight.
     */
    MoveTrack moveTrack = new MoveTrack();
    int frameTick = 0;

    /**
     * Horizontal step used by findSafeX and startCharge; half of it is the gap findSafeX leaves
     * beside the target's owner.
     */
    public static int DEFAULT_SPEED = 50;
    public static int DEFAULT_RANGE = 80;

    public final ActorState getTarget() {
        return target;
    }

    public final void setTarget(ActorState t) {
        target = t;
    }

    public final boolean isCaught() {
        return caught;
    }

    public final Object getOwner() {
        return owner;
    }

    /**
     * Looks for a free X position one DEFAULT_SPEED step to either side of preferredX.
     * If neither side is free, it falls back to a spot beside the target's owner,
     * else to one step back from the current position.
     */
    protected final int findSafeX(int preferredX) {
        // Both flags start true, and each scan sets one to false on its first blocking hit.
        safeLeft = true;
        safeRight = true;
        int searchX = preferredX;

        // Only a GameObject owner moves searchX into screen space; for Spawner and Hero owners
        // preferredX is compared as given.
        if (owner instanceof GameObject) {
            searchX -= LevelManager.getInstance().getPosition(entity.getLane());
        }

        // The rightward step is tried first, and only if it stays left of the screen edge minus
        // the actor width. Example: preferredX 300 with lane position 100 gives searchX 200, and
        // with screenWidth 480 and width 40, 250 < 440 allows the step.
        if (searchX + DEFAULT_SPEED < GameConfig.screenWidth - getWidth()) {
            if (owner instanceof GameObject) {
                // Scans this lane and every later lane for objects with the listed type codes. A
                // match blocks the step if it lies right of searchX, is ahead of this actor
                // (further right in the same or a later lane, or simply in a later lane) and its
                // rect contains the point one step right.
                for (int lane = entity.getLane(); lane < LevelManager.getInstance().getLaneCount(); lane++) {
                    for (int i = 0; i < LevelManager.getInstance().getLane(lane).size(); i++) {
                        GameObject obj = (GameObject) LevelManager.getInstance().getLane(lane).elementAt(i);
                        if (obj.getActor().getType() == 64 || obj.getActor().getType() == 65
                                || obj.getActor().getType() == 66 || obj.getActor().getType() == 67
                                || obj.getActor().getType() == 68 || obj.getActor().getType() == 69
                                || obj.getActor().getType() == 70 || obj.getActor().getType() == 71
                                || obj.getActor().getType() == 72 || obj.getActor().getType() == 73
                                || obj.getActor().getType() == 87 || obj.getActor().getType() == 1
                                || obj.getActor().getType() == 32 || obj.getActor().getType() == 33) {
                            if (obj.getX() - LevelManager.getInstance().getPosition(obj.getLane()) > searchX) {
                                if ((obj.getLane() >= entity.getLane()
                                        && obj.getActor().getX() > entity.getActor().getX())
                                        || obj.getLane() > entity.getLane()) {
                                    if (StreamReader.intersects(obj.getX() - LevelManager.getInstance().getPosition(obj.getLane()),
                                            obj.getY(), obj.getActor().getWidth(), obj.getActor().getHeight(),
                                            searchX + DEFAULT_SPEED, screenY)) {
                                        safeLeft = false;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    if (!safeLeft) {
                        break;
                    }
                }
                if (safeLeft) {
                    // The result is a step from the entity's own world x, not from preferredX.
                    return entity.getX() + DEFAULT_SPEED;
                }
            } else if (owner instanceof Spawner) {
                return ((Spawner) owner).getX() + DEFAULT_SPEED;
            } else if (owner instanceof Hero) {
                return ((Hero) owner).getPosX() + DEFAULT_SPEED;
            }
        }

        // The leftward step is tried when it stays above x 0. Here a match blocks only if it lies
        // left of searchX, is ahead of this actor and its rect meets the actor-sized rect one step
        // left.
        if (searchX - DEFAULT_SPEED > 0) {
            if (owner instanceof GameObject) {
                for (int lane = entity.getLane(); lane < LevelManager.getInstance().getLaneCount(); lane++) {
                    for (int i = 0; i < LevelManager.getInstance().getLane(lane).size(); i++) {
                        GameObject obj = (GameObject) LevelManager.getInstance().getLane(lane).elementAt(i);
                        if (obj.getActor().getType() == 64 || obj.getActor().getType() == 65
                                || obj.getActor().getType() == 66 || obj.getActor().getType() == 67
                                || obj.getActor().getType() == 68 || obj.getActor().getType() == 69
                                || obj.getActor().getType() == 70 || obj.getActor().getType() == 71
                                || obj.getActor().getType() == 72 || obj.getActor().getType() == 73
                                || obj.getActor().getType() == 87 || obj.getActor().getType() == 1
                                || obj.getActor().getType() == 32 || obj.getActor().getType() == 33) {
                            if (obj.getX() - LevelManager.getInstance().getPosition(obj.getLane()) >= searchX) {
                                continue;
                            }
                            if (!((obj.getLane() == entity.getLane()
                                    && obj.getActor().getX() > entity.getActor().getX())
                                    || obj.getLane() > entity.getLane())) {
                                continue;
                            }
                            if (!StreamReader.intersects(obj.getX() - LevelManager.getInstance().getPosition(obj.getLane()), obj.getY(), obj.getActor().getWidth(),
                                    obj.getActor().getHeight(), searchX - DEFAULT_SPEED, screenY,
                                    getWidth(), getHeight(), lane)) {
                                continue;
                            }
                            safeRight = false;
                            break;
                        }
                    }
                    if (!safeRight) {
                        break;
                    }
                }
                if (safeRight) {
                    return entity.getX() - DEFAULT_SPEED;
                }
            } else if (owner instanceof Spawner) {
                return ((Spawner) owner).getX() - DEFAULT_SPEED;
            } else if (owner instanceof Hero) {
                return ((Hero) owner).getPosX() - DEFAULT_SPEED;
            }
        }

        // When both steps fail or none applies, the actor goes half a step beside the target's
        // owner: to its right if that fits on screen, else to its left if that stays beyond
        // playerX plus a step. The owner must be a GameObject or the cast throws.
        if (target != null) {
            GameObject ownerObj = (GameObject) target.getOwner();
            int relX = ownerObj.getX() - LevelManager.getInstance().getPosition(ownerObj.getLane());
            int edgeX = (relX + ownerObj.getActor().getWidth()) + (DEFAULT_SPEED >> 1);
            if (edgeX < GameConfig.screenWidth) {
                return ownerObj.getX() + ownerObj.getActor().getWidth() + (DEFAULT_SPEED >> 1);
            }
            if (relX - DEFAULT_SPEED > GameConfig.playerX) {
                return ownerObj.getX() - (DEFAULT_SPEED >> 1);
            }
        }

        // The last fallback is one step left of the current position, even if that is off screen.
        return entity.getX() - DEFAULT_SPEED;
    }

    /** Updates the attack sequence and frame index based on the target's level. */
    public final void updateWeapon() {
        // Levels outside 0 to 2 keep the current sequence and frameIndex. Otherwise frameIndex
        // becomes the first frame of the new sequence, so the still frame matches the weapon.
        switch (target.getLevel()) {
            case 0:
                mainSprite.setSequence(weaponFrameA);
                mainSprite.reset();
                frameIndex = mainSprite.getFrameId();
                break;
            case 1:
                mainSprite.setSequence(weaponFrameB);
                mainSprite.reset();
                frameIndex = mainSprite.getFrameId();
                break;
            case 2:
                mainSprite.setSequence(weaponFrameC);
                mainSprite.reset();
                frameIndex = mainSprite.getFrameId();
                break;
        }
    }

    /** Switches the attack sequence to the third weapon frame. */
    public final void reloadWeapon() {
        mainSprite.setSequence(weaponFrameC);
        mainSprite.reset();
        frameIndex = mainSprite.getFrameId();
    }

    /** Reduces health when hit. Enters state 5 if health drops to zero or below. */
    public final void takeDamage(int dmg) {
        // Example: with health 4, a hit of 3 leaves 1 and sets hurt; a second hit of 3 gives -2
        // and starts the death state through setState(5).
        health -= dmg;
        if (health <= 0) {
            setState(5);
        } else {
            hurt = true;
        }
    }

    public final void setOwner(Object owner) {
        this.owner = owner;
    }

    public final boolean isCharging() {
        return charging;
    }

    /** Starts the charge move, one DEFAULT_SPEED step toward coverSide. */
    public final void startCharge(boolean entering) {
        // coverTrack runs in screen coordinates because render paints altSprite at its position:
        // coverSide 0 hops one step left, 1 hops one step right, and any other value hops in
        // place, each with the chargeHopHeight arc.
        charging = true;
        if (charging) {
            if (coverSide == 0) {
                coverTrack.moveTo(
                        entity.getX() - LevelManager.getInstance().getPosition(entity.getLane()),
                        entity.getY(),
                        (entity.getX() - LevelManager.getInstance().getPosition(entity.getLane())) - DEFAULT_SPEED,
                        entity.getY(),
                        GameConfig.chargeHopHeight);
            } else if (coverSide == 1) {
                coverTrack.moveTo(
                        entity.getX() - LevelManager.getInstance().getPosition(entity.getLane()),
                        entity.getY(),
                        (entity.getX() - LevelManager.getInstance().getPosition(entity.getLane())) + DEFAULT_SPEED,
                        entity.getY(),
                        GameConfig.chargeHopHeight);
            } else {
                coverTrack.moveTo(
                        entity.getX() - LevelManager.getInstance().getPosition(entity.getLane()),
                        entity.getY(),
                        entity.getX() - LevelManager.getInstance().getPosition(entity.getLane()),
                        entity.getY(),
                        GameConfig.chargeHopHeight);
            }
        }
    }

    /** Counts down to the next volley and fires its shots from the given object. */
    final void updateVolley(GameObject obj) {
        // hitCounter rises by one on every call. When it passes fireDelay and no attack runs, a
        // volley of 1 to 3 shots is armed and the call returns without firing.
        hitCounter++;
        if (hitCounter > fireDelay && !attacking) {
            attacking = true;
            volleySize = MathUtil.randomRange(1, 3);
            if (volleySize == 3 || volleySize == 4) {
                volleySize = 3;
                return;
            }
            if (volleySize == 2) {
                volleySize = 2;
                return;
            }
            if (volleySize == 1) {
                volleySize = 1;
                return;
            }
        } else if (attacking && volleyDone <= volleySize
                && (mainSprite.getFrame() == 2 || mainSprite.getFrame() == 4 || mainSprite.getFrame() == 6)) {
            // volleyDone is raised before the fire check. With volleySize 2, ticks 2 and 4 fire
            // shots 1 and 2; tick 6 raises it to 3, fires nothing, and ends the volley.
            volleyDone++;
            if (active && volleyDone <= volleySize) {
                // On a special pooled volley, volleyDone and volleySize are set to 0 before this
                // shot, so the end check below passes and the volley ends after that one shot.
                if (pooled && attackCount % group == 0 && attackCount != 0) {
                    volleyDone = 0;
                    volleySize = 0;
                }
                fireFrom(obj.getX(), obj.getY(), obj.getLane());
                hasFired = true;
            }
            // A volley also ends early while a spawn is pending. Ending bumps attackCount, which
            // counts volleys for the group check, and restarts the countdown.
            if (volleyDone > volleySize || BountyHunterGame.spawnPending) {
                attackCount++;
                frameTick++;
                hitCounter = 0;
            }
        }
    }

    public final boolean isPooled() {
        return pooled;
    }

    public final void setPooled(boolean pooledFlag) {
        pooled = pooledFlag;
    }

    public final int getGroup() {
        return group;
    }

    public final void setGroup(int group) {
        this.group = group;
    }

    /**
     * Also restarts waitCounter, so the new wait runs from zero.
     */
    public final void setWaitDuration(int waitTime) {
        this.waitTime = waitTime;
        waitCounter = 0;
    }

    public final boolean hasBonus() {
        return bonus;
    }

    public final void setBonus(boolean bonus) {
        this.bonus = bonus;
    }

    /**
     * Passed unchanged as the first argument of Bullet.init.
     */
    int shotType;
    boolean bonus = false;
    int startX;
    int startY;
    /**
     * The divisor in drawHealthBar; health itself starts at 0 and takes its value through
     * setHealth.
     */
    int maxHealth = 4;
    int health = 0;
    int tickCount = 0;
    int attackRange = 50;
    int waitTime = 0;
    int waitCounter = 0;
    boolean hurt = false;
    Effect sequence;
    int weaponFrameA;
    int weaponFrameB;
    int weaponFrameC;

    private boolean targeted = false;

    int attackDuration;
    private int volleySize;
    int volleyDone;
    boolean hasFired;
    boolean located = false;
    /**
     * -1 before the first setState and after removal in state 6; render and updateFrame draw
     * nothing for it.
     */
    int state = -1;
    int delay = 0;
    Animation anim = null;
    boolean marked = false;
    int aimX;
    int aimY;
    int burstPause;
    /**
     * Filled by sequence.getRect in placeAt and placeAtIndex; fireFrom reads only index 0 and
     * index 1.
     */
    int[] anchors = new int[4];
    int fireDelay;

    int hitCounter = 0;


    int idleCount = 0;

    /**
     * Set by startCharge and read by render in state 5 while charging.
     */
    MoveTrack coverTrack = new MoveTrack();
    /**
     * While unfinished, state 2 shows the still frame even during an attack.
     */
    Path liftPath = new Path();

    Sprite mainSprite;


    Sprite altSprite;

    int pauseTime;
    /**
     * 0 charges left, 1 charges right; the default 2 makes startCharge hop in place.
     */
    int coverSide = 2;

    boolean carrying = false;

    boolean caught = false;

    ActorState target;

    /**
     * The still frame drawn when no sprite is playing; updateWeapon and reloadWeapon reset it to
     * the first frame of the chosen attack sequence.
     */
    int frameIndex = 2;

    private int speedLevel = 0;

    int attackCount = 0;

    private int screenX;
    int screenY;

    int frameWidth;
    int frameHeight;

    /**
     * Aim point of this actor's shots, chosen in fireFrom before the first shot and then kept.
     */
    private int shotX;
    private int shotY;
    private int chosenY;

    /**
     * Result flags of the last findSafeX call: safeLeft is false when the rightward step was
     * blocked, safeRight when the leftward step was blocked.
     */
    private boolean safeLeft = false;
    private boolean safeRight = false;

    /** The point the actor returns to after an attack (its safe x and its aim height). */
    int targetX;
    int targetY;

    /** Set for actors that HuntManager spawns; they patrol instead of pooling. */
    boolean free = false;

    /** Health bar size: the width of frame 0 of the sprite set, and a fixed height. */
    int healthBarWidth;
    int healthBarHeight = 5;

    public final boolean isFree() {
        return free;
    }

    public final void setFree(boolean free) {
        this.free = free;
    }

    final void setTargetPositionX(int x) {
        targetX = x;
    }

    final void setTargetPositionY(int y) {
        targetY = y;
    }

    /** Sets the attack sequences that updateWeapon picks for levels 0, 1 and 2. */
    final void setWeaponIndex(int frameA, int frameB, int frameC) {
        weaponFrameA = frameA;
        weaponFrameB = frameB;
        weaponFrameC = frameC;
    }

    final int getHealthBarWidth() {
        return healthBarWidth;
    }

    final int getHealthBarHeight() {
        return healthBarHeight;
    }

    /**
     * Draws the health bar at (x, y); the green part is w * hp / maxHealth wide, so maxHealth must
     * not be 0.
     */
    final void drawHealthBar(Graphics g, int x, int y, int hp, int w, int h) {
        // Paints a full-width background, then the health part over it, then an outline one pixel
        // larger, since drawRect covers w + 1 by h + 1. For example, w 30, hp 2 and maxHealth 4
        // give a 15-pixel bar.
        g.setColor(6110240);
        g.fillRect(x, y, w, h);
        g.setColor(65280);
        g.fillRect(x, y, w * hp / maxHealth, h);
        g.setColor(10050862);
        g.drawRect(x, y, w, h);
    }

    // Accessors that ChaseEntity and PatrolEntity use for the fields above.

    final boolean isAttacking() {
        return attacking;
    }

    final void setAttacking(boolean value) {
        attacking = value;
    }

    final boolean isCarrying() {
        return carrying;
    }

    final void setCarrying(boolean value) {
        carrying = value;
    }

    final boolean isLocated() {
        return located;
    }

    final void setLocated(boolean value) {
        located = value;
    }

    final boolean isHurt() {
        return hurt;
    }

    final void setHurt(boolean value) {
        hurt = value;
    }

    final boolean isStraightMove() {
        return straightMove;
    }

    final void setStraightMove(boolean value) {
        straightMove = value;
    }

    final void setCaught(boolean value) {
        caught = value;
    }

    final int getHealth() {
        return health;
    }

    final void setHealth(int value) {
        health = value;
    }

    /**
     * Reads and writes hitCounter, the volley countdown, under a different name.
     */
    final int getHitTimer() {
        return hitCounter;
    }

    final void setHitTimer(int value) {
        hitCounter = value;
    }

    final int getIdleCounter() {
        return idleCount;
    }

    final void setIdleCounter(int value) {
        idleCount = value;
    }

    /**
     * Reads and writes frameTick, which also drives the blink in render state 5.
     */
    final int getTickCount() {
        return frameTick;
    }

    final void setTickCount(int value) {
        frameTick = value;
    }

    final int getAttackDuration() {
        return attackDuration;
    }

    final void setAttackDuration(int value) {
        attackDuration = value;
    }

    final int getFireDelay() {
        return fireDelay;
    }

    final void setFireDelay(int value) {
        fireDelay = value;
    }

    final int getAttackCount() {
        return attackCount;
    }

    final void setAttackCount(int value) {
        attackCount = value;
    }

    final int getWaitDuration() {
        return waitTime;
    }

    final void setCoverSide(int value) {
        coverSide = value;
    }
}
