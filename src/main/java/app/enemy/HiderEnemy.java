/*
 * Drives an enemy that hides behind a cover target and peeks out to fire bursts. update runs a
 * state machine: state 3 follows coverTrack to the cover's min corner and waits there, and state 2
 * moves to the max corner, shoots while the body animation shows frame 1, may jump in place, then
 * heads back to state 3. State 5 plays hideAnim before switching to state 6. render draws the pose
 * matching the same state and flags, pays out the bonus popup and draws the health bar.
 * initPlacement must run first, because it builds the sprites, animations and cover target the
 * other methods use.
 */
package app.enemy;

import animation.Animation;
import entities.Hero;
import entities.Spawner;
import engine.GameObject;
import gfx.Effect;
import gfx.Sprite;
import com.garlevel.bountyhunter.BountyHunterGame;
import com.garlevel.bountyhunter.GameConfig;
import com.garlevel.util.MathUtil;
import app.level.HuntManager;
import app.targeting.BountyScene;

import javax.microedition.lcdui.Graphics;

/**
 * The fields used below but not declared here (state, target, coverTrack, the sprites, the
 * counters) are inherited, so update, render and initPlacement share them through this object.
 */
public final class HiderEnemy extends BaseActor {
    // jump on the spot, started when frameTick reaches burstPause after a burst
    private boolean jumping = false;

    /**
     * render sets this after it draws still frame 1 at the start of a move, and update clears it
     * whenever a new move or jump begins, so every move opens with that frame for one paint.
     */
    private boolean introShown = false;

    // played in state 5 before the hider switches to state 6
    private Animation hideAnim;

    // drawn over the hider while it is out of cover
    private Animation effect;

    /**
     * Four-int buffer that sequence.getRect fills with the current body frame's rectangle while
     * the hider is at the peek position.
     */
    private int[] offsets = new int[4];

    /**
     * Advances the hider one frame for its game object obj, either moving obj along coverTrack or
     * pinning it to the cover's min corner (hidden) or max corner (peeking). Nothing advances
     * unless the scene state is 0, or 3 while the trigger is not armed.
     */
    public final void update(GameObject obj) {

        // A finished hit flash ends the hurt state. This is skipped while a bonus popup shows or
        // in state 5, because there hideAnim is the hiding animation that case 5 waits on, and a
        // reset would restart it.
        if (hurt && hideAnim.isFinished() && !showBonus
                && getState() != 5) {
            hideAnim.reset();
            hurt = false;
        }
        // Without a cover target there is no hide or peek position, so the hider stays frozen.
        if (target == null) {
            return;
        }
        if (BountyScene.getState() == 0 ||
                (BountyHunterGame.triggerArmed == false && BountyScene
                .getState() == 3)) {
            switch (getState()) {
                case 3:

                    // Not yet at the hide position: follow coverTrack with the move animation, and
                    // on arrival record the track's end as targetX/targetY and mark the hider
                    // located.
                    if (!located) {
                        placeWith(altSprite, sequence);

                        if (coverTrack.isFinished()) {
                            straightMove = false;
                            targetX = coverTrack.getEndX();
                            targetY = coverTrack.getEndY();
                            located = true;
                            attacking = false;
                            introShown = false;
                        } else {
                            // The return trip advances by marginX per frame, while a jump advances
                            // by a fixed 5.
                            coverTrack.advance(GameConfig.marginX);
                            obj.setX(coverTrack.getX());
                            obj.setY(coverTrack.getY());
                        }
                    } else if (located) {
                        placeIndexWith(0, sequence);

                        // stay behind the cover until waitTime runs out
                        obj.setX(target.getOffsetX() + target.getMinX());
                        obj.setY(target.getOffsetY() + target.getMinY());

                        // idleCount counts located updates. For example, waitTime 12 keeps the
                        // hider behind cover for 12 updates before the peek move starts.
                        idleCount++;
                        if (idleCount >= waitTime) {
                            updateWeapon();
                            altSprite.reset();
                            // The track runs from the hide position to the peek position, and case
                            // 2 follows it until isFinished().
                            coverTrack.moveTo(obj.getX(), obj.getY(), getTarget()
                                    .getMaxX() + getTarget().getOffsetX(),
                                    getTarget().getMaxY() + getTarget().getOffsetY(), 0);

                            idleCount = 0;
                            // caught stays true from the start of the peek move until the first
                            // update at the peek position, where case 2 clears it.
                            caught = true;
                            setState(2);
                        }
                    }
                    break;
                case 2:
                    // A jump is a coverTrack move from the current point to itself, so obj stays
                    // put while the track runs. The early return skips all shooting until it ends,
                    // and clearing hitCounter then makes the hider wait fireDelay updates again.
                    if (jumping) {

                        if (coverTrack.isFinished() == false) {
                            coverTrack.advance(5);

                            obj.setX(coverTrack.getX());
                            obj.setY(coverTrack.getY());

                        } else {

                            jumping = false;
                            hitCounter = 0;
                        }
                        placeWith(altSprite, sequence);
                        return;

                    } else if (!coverTrack.isFinished()) { // still moving to the peek position
                        placeWith(altSprite, sequence);
                        coverTrack.advance(GameConfig.marginX);
                        obj.setX(coverTrack.getX());
                        obj.setY(coverTrack.getY());
                    } else {
                        sequence.getRect(mainSprite.getFrameId(), offsets, 0);

                        if (mainSprite.isPlaying()) {
                            placeWith(mainSprite, sequence);
                        } else {
                            placeIndexWith(0, sequence);
                        }

                        // At the peek position obj is pinned to the cover's max corner on every
                        // update.
                        obj.setX(target.getOffsetX() + target.getMaxX());
                        obj.setY(target.getOffsetY() + target.getMaxY());

                        if (isCaught()) {
                            caught = false;
                        }

                        // hitCounter counts updates at the peek position. With fireDelay 8,
                        // attacking can start on the 9th update, and only once the body animation
                        // has stopped, so a burst never begins mid-animation.
                        hitCounter++;
                        // after fireDelay frames out of cover start shooting
                        if (!jumping && hitCounter > fireDelay) {
                            if (!attacking && !mainSprite.isPlaying()) {
                                attacking = true;
                            }

                        }

                        // With attackDuration 0 or less no shot can be fired, so the hider goes
                        // straight back along a path from the max corner to the min corner.
                        // located is false so case 3 follows that path.
                        if (attacking && attackDuration <= 0) {
                            introShown = false;
                            attacking = false;
                            effect.reset();

                            altSprite.reset();
                            mainSprite.reset();

                            coverTrack
                                    .moveTo(getTarget().getOffsetX() + getTarget().getMaxX(),
                                            getTarget().getOffsetY() + getTarget().getMaxY(),
                                            getTarget().getOffsetX() + getTarget().getMinX(),
                                            getTarget().getOffsetY() + getTarget().getMinY(),
                                            0);
                            located = false;

                            setState(3);

                            hitCounter = 0;
                            break;

                        }
                        // One shot step is taken per update while the body animation shows frame
                        // index 1, and frameTick counts these steps up to attackDuration.
                        if (frameTick < attackDuration && attacking == true &&
                                mainSprite
                                        .getFrame() == 1) {
                            frameTick++;

                            // anchors is refreshed with the current body frame's rectangle right
                            // before the shot is fired.
                            sequence.getRect(mainSprite.getFrameId(),
                                    anchors, 0);
                            attackCount++;

                            fireFrom(obj.getX(), obj.getY(), obj.getLane());
                        } else if (frameTick < attackDuration &&
                                attacking &&
                                mainSprite
                                        .isFinished()) {

                            // The burst animation ended with shots still left. The hider stops
                            // attacking and clears hitCounter, so the next burst starts fireDelay
                            // updates later.
                            hitCounter = 0;

                            effect.reset();

                            mainSprite.reset();

                            attacking = false;

                            // Only a frameTick exactly equal to burstPause triggers the jump, so it
                            // happens at most once per count.
                            if (!jumping
                                    && frameTick == burstPause) {
                                introShown = false;

                                altSprite.reset();
                                jumping = true;

                                coverTrack.moveTo(obj.getX(),
                                        obj.getY(), obj.getX(),
                                        obj.getY(), 50);
                                break;
                            }
                        } else if (frameTick >= attackDuration &&
                                mainSprite.isFinished()) {
                            // Once frameTick has reached attackDuration and the last animation has
                            // ended, every animation resets and the hider takes the same path back
                            // to cover as above.
                            effect.reset();
                            introShown = false;

                            attacking = false;
                            altSprite.reset();

                            mainSprite.reset();

                            coverTrack.moveTo(getTarget().getOffsetX() +
                                    getTarget().getMaxX(),
                                    getTarget().getOffsetY() +
                                            getTarget().getMaxY(),
                                    getTarget().getOffsetX() +
                                            getTarget().getMinX(),
                                    getTarget().getOffsetY() +
                                            getTarget().getMinY(), 0);

                            located = false;

                            setState(3);

                            hitCounter = 0;
                        }
                    }
                    break;
                case 5:

                    // wait for the animation to finish, then move on to state 6
                    if (hideAnim.isFinished()) {
                        // While showBonus is set the hider stays in state 5 until render finishes
                        // the popup and clears the flag.
                        if (!showBonus) {
                            setState(6);

                            return;
                        }
                    }
                default:
                    break;
            }
        }
    }

    /**
     * Draws the hider at screen point x, y for its current state. Besides reading update's flags
     * it sets introShown itself, so the first paint of each move depends on this method running
     * between updates.
     */
    public final void render(Graphics g, int x, int y) {
        switch (state) {

            case 2:
                if (jumping) {

                    // The first paint after a move starts shows still frame 1 once. Later paints
                    // play altSprite until the track arrives. Update clears introShown again.
                    if (!introShown) {
                        sequence.drawFrame(g, 1, x, y, 0);

                        introShown = true;

                        break;

                    }

                    // After the first still frame, the move animation plays until the jump track
                    // finishes. The still frame then stays until update clears jumping.
                    if (introShown && !coverTrack.isFinished()) {
                        altSprite.paint(g, x, y, 0, true);

                        break;
                    }

                    sequence.drawFrame(g, 1, x, y, 0);

                    break;
                }

                // The move out to the peek position repeats the pattern: one still frame, then the
                // move animation while the track runs.
                if (!coverTrack.isFinished()) {

                    if (!introShown) {

                        sequence.drawFrame(g, 1, x, y, 0);

                        introShown = true;

                    } else if (introShown && !coverTrack.isFinished()) {
                        altSprite.paint(g, x, y, 0, true);
                    }

                    break;

                }

                // While attacking, the burst animation plays under the effect overlay, and
                // otherwise the idle frame 0 shows.
                if (attacking) {

                    effect.draw(g, x, y, jumping);

                    mainSprite.paint(g, x, y, 0, false);
                } else {

                    effect.draw(g, x, y, 0);

                    sequence.drawFrame(g, 0, x, y, 0);
                }
                break;
            case 3:
                // The trip back to cover uses the same first-frame pattern, and once located the
                // hider shows frame 0 behind the cover.
                if (!located) {
                    if (!introShown) {
                        sequence.drawFrame(g, 1, x, y,
                                0);

                        introShown = true;

                    } else if (introShown && !coverTrack
                            .isFinished()) {
                        altSprite.paint(g, x,
                                y, 0, true);
                    } else {
                        sequence.drawFrame(g, 1, x, y,
                                0);
                    }

                    break;
                }

                sequence.drawFrame(g, 0, x, y,
                        0);
                break;
            case 5:

                // The overlay is raised by half the sprite height; for example, frameHeight 40 draws
                // it 20 px above y. The body frame is only drawn under the first three frames.
                if (!hideAnim.isFinished()) {
                    if (hideAnim.getFrame() <= 2) {

                        sequence.drawFrame(g, 0, x, y, 0);
                    }
                    hideAnim.draw(g, x,
                            y - (frameHeight >>
                                    1), false, 0, 0, 0, 0);

                }

            default:
                break;
        }

        // Outside state 5 this is the only drawing of hideAnim: it shows the hit flash until the
        // flash ends and update resets it.
        if (hurt && !hideAnim.isFinished()) {
            hideAnim.draw(
                    g,
                    x,
                    y
                            - (frameHeight >> 1),
                    false
            );

        }

        // The 10 points are added once, when the popup's path finishes, because showBonus is
        // cleared at the same time.
        if (showBonus) {

            GameConfig.arialNumberFont.drawString(g, "+" + 10,

                    bonusText.getX(), bonusText.getY(), 0);

            // The popup advances by popupSpeed on each paint, so its speed follows paint calls
            // rather than updates.
            bonusText.advance(GameConfig.popupSpeed);

            if (bonusText.isFinished()) {
                BountyHunterGame.addScore(10);

                showBonus = false;
            }
        }

        // health bar above the hider
        if (getState() != 6 && getState() != 5) {
            // maxHealth holds the starting health, so the green part shrinks in proportion; for
            // example, healthBarWidth 40 and health 3 of 4 gives 30 px. maxHealth must not be 0.
            drawHealthBar(g, getScreenX(), getScreenY() - (GameConfig.marginX << 1), health, healthBarWidth, healthBarHeight);
        }
    }

    // called to initialize the enemy after spawning
    public final void initPlacement(GameObject obj, Effect effect, int attackSpriteId,
                                    int weaponFrameA, int weaponFrameB,
                                    int moveSpriteId, int hp,
                                    int unused, boolean free) {

        // Attack sprite id 3 or 7 selects animation 0 of v1Effect as the overlay, and any other id
        // selects animation 1. An exception is only printed.
        try {
            if (attackSpriteId == 3
                    || attackSpriteId == 7) {
                this.effect = GameConfig.v1Effect
                        .getAnimation(0);

            } else {
                this.effect = GameConfig.v1Effect
                        .getAnimation(1);
            }

            this.effect.reset();

        } catch (Exception exc) {

            exc.printStackTrace();
        }

        setFree(free);

        // effect here is the Effect parameter, which shadows the animation field, so the bar
        // width, sequence and both sprites come from the passed sprite sheet.
        healthBarWidth = effect.getFrameWidth(0);

        sequence = effect;
        // health and maxHealth both start at hp, and paint uses the ratio health /
        // maxHealth for the bar.
        health = hp;

        // health and maxHealth both start at hp.
        maxHealth = hp;

        shotType = 10;

        waitTime = MathUtil.randomInt(5, 20);
        try {
            hideAnim = GameConfig.cursorEffect
                    .getAnimation(11);
        } catch (Exception exc) {

            exc.printStackTrace();
        }

        weaponFrameC = attackSpriteId;
        this.weaponFrameB = weaponFrameB;
        this.weaponFrameA = weaponFrameA;

        // mainSprite plays during a burst and altSprite while moving along a track.
        mainSprite = new Sprite(sequence, attackSpriteId);
        // moveSpriteId backs altSprite, the animation shown while the hider travels along
        // coverTrack.
        altSprite = new Sprite(sequence, moveSpriteId);

        if (target == null) {
            // ask the hunt manager for a cover spot
            target = HuntManager
                    .getInstance().findTargetFor(obj);
        }

        entity = obj;

        fireDelay = MathUtil.randomInt(5, 12);

        System.out.println(" hideLocation " + target);

        BountyHunterGame.getInstance().computeTierPosition(entity.getY());

        // With no cover spot the hider stays where it spawned, already located in state 3.
        if (getTarget() == null) {
            targetX = obj.getX();
            targetY = obj.getY();
            located = true;

            setState(3);

        } else {

            // targetY lies 5 px above the bottom of whatever owns the cover: a GameObject's y plus
            // its actor height, a Spawner's y, or a Hero's ground y. For example, a GameObject at
            // y 100 with height 40 gives 135.
            if (getTarget().getOwner() instanceof GameObject) {
                targetY = ((GameObject) getTarget().getOwner())
                        .getY() +
                        ((GameObject) getTarget().getOwner())
                                .getActor().getHeight() -
                        5;

            } else if (getTarget().getOwner() instanceof Spawner) {
                targetY = ((Spawner) getTarget().getOwner()).getY() - 5;

            } else if (getTarget().getOwner() instanceof Hero) {
                targetY = ((Hero) getTarget().getOwner()).getGroundY() - 5;

            } else {
                System.out.println("hider Object  is null ");

            }

            // The cover is marked active and bound to obj, and its level is kept as coverSide.
            getTarget().setActive(true);

            coverSide = getTarget().getLevel();

            getTarget().setTarget(obj);

            // obj starts at the cover's min corner, the hidden position that case 3 pins it to.
            obj.setX(getTarget().getMinX()
                    + getTarget().getOffsetX());
            obj.setY(getTarget().getMinY()
                    + getTarget().getOffsetY());

            located = true;

            setState(3);

            placeIndexWith(0, sequence);

            targetX = findSafeX(obj.getX());

        }
        waitTime = 0;
    }

    public final int getHeight() {
        return frameHeight;
    }

    public final int getWidth() {
        return frameWidth;
    }

    public final void reset() {

    }
}
