/*
 * Drives a cover-using enemy through the same states as its sibling in this package, once per
 * frame, with the unit passed to update. Unlike that sibling, it always reaches a new cover by a
 * coverTrack jump. Once out at a cover's max corner in state 2, it keeps firing there and never
 * goes back into cover, because finishing a volley cycle only resets the tick. State 3 moves the
 * unit until located is set, then waits waitTime frames before placing it at the min corner and
 * walking it out. initPlacement also randomises fireDelay and, with no cover, starts the unit
 * firing in state 0.
 */
package app.enemy;

import engine.GameObject;
import app.level.HuntManager;
import app.targeting.BountyScene;
import combat.ActorState;
import com.garlevel.bountyhunter.BountyHunterGame;
import com.garlevel.bountyhunter.GameConfig;
import com.garlevel.util.MathUtil;
import gfx.Effect;
import gfx.Sprite;
import entities.Hero;
import entities.Spawner;

/**
 * Enemy whose whole behaviour is the per-frame state switch in update plus the placement set up by
 * initPlacement.
 */
public final class Seeker  extends BaseActor {

    /**
     * Loads animation 11 as anim for state 5; on failure the trace is printed and anim keeps its
     * prior value.
     */
    public Seeker() {
        try {
            anim = GameConfig.cursorEffect.getAnimation(11);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called once per frame with the unit to move; all positions are written to that unit.
     */
    public final void update(GameObject unit) {
        // The same gate as the other cover enemy: AgentGroup must be non-empty and BountyScene in
        // state 0, or in state 3 with triggerArmed off.
        if (!AgentGroup.getInstance().isEmpty() && (BountyScene.getState() == 0
                || (!com.garlevel.bountyhunter.BountyHunterGame.triggerArmed && BountyScene
                .getState() == 3))) {
            {
                switch (getState()) {
                    case 0:
                        if (frameTick < attackDuration) updateVolley(unit);
                        if (attacking) {
                            // A main sprite that ends before attackDuration finishes a single
                            // volley; the bookkeeping resets while frameTick keeps counting.
                            if (frameTick < attackDuration && mainSprite.isFinished()) {
                                hitCounter = 0;
                                hasFired = false;
                                volleyDone = 0;
                                mainSprite.reset();
                                attacking = false;

                            }
                            // At attackDuration, the cover is released and HuntManager is asked for the
                            // next one.
                            if (frameTick == attackDuration && mainSprite.isFinished()) {
                                hitCounter = 0;
                                frameTick = 0;
                                hasFired = false;
                                volleyDone = 0;

                                mainSprite.reset();
                                attacking = false;


                                mainSprite.reset();
                                attacking = false;
                                // The held cover is released before the search, so failing to find
                                // a new one leaves none active.
                                if (getTarget() != null) target.setActive(false);
                                ActorState nextTarget = null;
                                if ((nextTarget = HuntManager.getInstance().findTargetFor(unit)) != null) {
                                    if (getTarget() != null) getTarget().setActive(false);

                                    setTarget(nextTarget);
                                    getTarget().setActive(true);
                                    coverSide = getTarget().getLevel();
                                    getTarget().setTarget(unit);


                                    // New cover is always reached by a jump with
                                    // GameConfig.jumpHeight, even when the unit is already level
                                    // with it.
                                    coverTrack.moveTo(unit.getX(), unit.getY(), getTarget().getOffsetX() + getTarget().getMinX(),
                                            getTarget().getOffsetY() + getTarget().getMinY(), GameConfig.jumpHeight);

                                    setState(3);

                                } else {
                                    // Without cover, frameTick and hitCounter restart, so state 0
                                    // runs a fresh attack cycle after reloading.
                                    if (getTarget() != null) getTarget().setActive(false);
                                    hitCounter = 0;
                                    frameTick = 0;
                                    reloadWeapon();
                                    setState(0);

                                }

                            }
                        }
                        break;
                    case 2:

                        if (!liftPath.isFinished()) {
                            // Steps the walk out by GameConfig.marginX per frame and copies the
                            // path position to the unit.
                            liftPath.advance(GameConfig.marginX);

                            unit.setX(liftPath.getX());
                            unit.setY(liftPath.getY());
                        }
                        if (liftPath.isFinished()) {
                            // After the walk, the unit is pinned to the max corner every frame.
                            unit.setX(getTarget().getOffsetX() + getTarget().getMaxX());
                            unit.setY(getTarget().getOffsetY() + getTarget().getMaxY());

                            // Clears the caught flag set when the unit left cover.
                            if (isCaught()) {
                                caught = false;
                            }
                            if (frameTick < attackDuration) updateVolley(unit);

                            if (attacking) {
                                if (frameTick < attackDuration && mainSprite.isFinished()) {
                                    hitCounter = 0;
                                    hasFired = false;
                                    volleyDone = 0;
                                    mainSprite.reset();
                                    attacking = false;
                                }
                                // At attackDuration only the volley and the tick reset. The unit stays
                                // out of cover in state 2.
                                if (frameTick == attackDuration && mainSprite.isFinished()) {
                                    // Only the volley and frameTick reset, so the unit stays at
                                    // the max corner in state 2 and fires again from there.
                                    hitCounter = 0;
                                    frameTick = 0;
                                    hasFired = false;
                                    volleyDone = 0;
                                    mainSprite.reset();
                                    attacking = false;
                                    setState(2);
                                }
                            }
                        }

                        break;
                    case 3:
                        if (!located) {

                            // The jump advances GameConfig.marginX per frame; located is set only
                            // once it has both finished and reached its target.
                            coverTrack.advance(GameConfig.marginX);
                            unit.setX(coverTrack.getX());
                            unit.setY(coverTrack.getY());
                            if (coverTrack.isFinished() && coverTrack.isAtTarget()) {

                                // The jump's end point is kept as targetX/targetY.
                                targetX = coverTrack.getEndX();
                                targetY = coverTrack.getEndY();
                                located = true;
                            }
                        } else if (located) {

                            // The unit is not pinned while waiting. At waitTime, for example 30,
                            // it is snapped to the min corner and starts walking to the max
                            // corner.
                            idleCount++;
                            if (idleCount >= waitTime) {
                                unit.setX(getTarget().getOffsetX() + getTarget().getMinX());
                                unit.setY(getTarget().getOffsetY() + getTarget().getMinY());
                                liftPath.start(unit.getX(), unit.getY(), getTarget().getOffsetX() + getTarget().getMaxX(), getTarget().getOffsetY() + getTarget().getMaxY());
                                idleCount = 0;
                                // The weapon is refreshed and caught set just before leaving cover
                                // for state 2.
                                updateWeapon();
                                caught = true;
                                setState(2);
                            }
                        }
                        break;
                    case 4:
                        waitCounter++;
                        // Strictly greater than: a delay of 10 leaves state 4 on the 11th call.
                        if (waitCounter > delay) {
                            setState(3);
                        }
                        break;
                    case 5:
                        // While charging, coverTrack advances without moving the unit; otherwise
                        // anim must finish. showBonus keeps the unit in state 5 either way.
                        if (isCharging()) {

                            coverTrack.advance(GameConfig.marginX);
                            if (coverTrack.isAtTarget() && !showBonus) {
                                setState(6);
                            }

                        } else if (anim.isFinished()) {
                            if (!showBonus) {
                                setState(6);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        // Runs every call, whether or not the gate let the state logic run.
        updateFrame();


    }

    public final int getHeight() {
        return frameHeight;
    }

    public final int getWidth() {
        return frameWidth;
    }

    public final void reset() {
    }

    public final void initPlacement(GameObject mob, Effect effect, int mainId, int frameA, int frameB, int moveSpriteId, int hp, int unused, boolean free) {
        setFree(free);
        // Resets flags and counters before placement, so a reused Seeker starts fresh.
        caught = false;
        attackCount = 0;
        shotType = 10;

        health = hp;
        // maxHealth starts equal to hp.
        maxHealth = health;
        weaponFrameB = frameB;
        weaponFrameA = frameA;
        // The main sprite id is also stored as weaponFrameC.
        weaponFrameC = mainId;
        sequence = effect;
        // Each placement draws its own fire delay in the 15 to 25 range.
        fireDelay = MathUtil.randomInt(15, 25);

        entity = mob;

        BountyHunterGame.getInstance().computeTierPosition(entity.getY());
        mainSprite = new Sprite(sequence, mainId);
        altSprite = new Sprite(sequence, moveSpriteId);
        if (getTarget() != null) {

            if (getTarget().getOwner() instanceof GameObject) {

                // For a GameObject owner, targetY is 5 above its actor's bottom. For example, Y
                // 100 and height 40 give 135.
                targetY = ((GameObject) getTarget().getOwner()).getY() + ((GameObject) getTarget().getOwner()).getActor().getHeight() - 5;
            } else if (getTarget().getOwner() instanceof Spawner) {
                // For a Spawner owner, targetY is 5 above its Y; any other owner leaves targetY
                // unchanged.
                targetY = ((Spawner) getTarget().getOwner()).getY() - 5;

            } else if (getTarget().getOwner() instanceof Hero) {

                targetY = ((Hero) getTarget().getOwner()).getGroundY() - 5;
            }


            getTarget().setActive(true);

            coverSide = getTarget().getLevel();
            // The cover is linked back to this mob and the mob is placed at the cover's min
            // corner.
            getTarget().setTarget(mob);
            mob.setX(getTarget().getOffsetX() + getTarget().getMinX());
            mob.setY(getTarget().getOffsetY() + getTarget().getMinY());

            located = true;
            // located is set, so when state 4 ends, state 3 begins by waiting in cover.
            setState(4);
            updateFrame();

            // targetX is replaced with findSafeX of the placed position.
            targetX = findSafeX(mob.getX());

        } else {
            // With no cover, the frame is updated and targetX chosen before reloading and entering
            // state 0.
            updateFrame();

            targetX = findSafeX(entity.getX());
            reloadWeapon();
            setState(0);

        }
    }
}
