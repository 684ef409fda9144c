/*
 * Drives an enemy that hops between covers, once per frame, through the unit passed to update. It
 * does this with an integer state machine. State 4 waits out a start delay. State 3 moves the unit
 * into its cover while located is false, then holds it at the cover's min corner for waitTime
 * frames. State 2 walks it out to the max corner to fire volleys until attackDuration, then sends
 * it back to state 3. State 0 fires without cover and asks HuntManager for a new cover. The
 * current cover is the ActorState held as target; it is marked active while occupied and released
 * before another is taken. initPlacement sets up sprites, health and the starting state before
 * update is used.
 */
package app.enemy;

import engine.GameObject;
import app.level.HuntManager;
import app.targeting.BountyScene;
import combat.ActorState;
import com.garlevel.bountyhunter.BountyHunterGame;
import com.garlevel.bountyhunter.GameConfig;
import gfx.Effect;
import gfx.Sprite;
import entities.Hero;
import entities.Spawner;

/**
 * Cover-hopping enemy whose state changes all happen in update; no per-state data lives outside
 * the shared fields it reads and writes.
 */
public final class Hider extends BaseActor{

    /**
     * Takes animation 11 from the cursor effect as anim, which state 5 polls. If the lookup
     * throws, the trace is printed and construction still completes.
     */
    public Hider() {
        try {
            anim = GameConfig.cursorEffect.getAnimation(11);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final int getHeight() {
        return frameHeight;
    }

    public final int getWidth() {
        return frameWidth;
    }

    /**
     * Deliberately empty, so calling it leaves every counter, sprite and cover link unchanged.
     */
    public final void reset() {
    }

    /**
     * Called once per frame with the unit this controller moves; positions are written straight
     * into that unit.
     */
    public final void update(GameObject unit) {
        // State logic runs only while AgentGroup has members and BountyScene is in state 0, or in
        // state 3 with triggerArmed off; in every other case only updateFrame below runs.
        if (!AgentGroup.getInstance().isEmpty() && (BountyScene.getState() == 0 || (!com.garlevel.bountyhunter.BountyHunterGame.triggerArmed
                && BountyScene.getState() == 3))) {
            {
                switch (getState()) {
                    case 0:
                        // Volleys run only before frameTick reaches attackDuration.
                        if (frameTick < attackDuration) updateVolley(unit);
                        // A finished main sprite before attackDuration ends one volley: its
                        // bookkeeping is cleared so the next volley can start while frameTick
                        // keeps counting.
                        if (attacking) {
                            if (frameTick < attackDuration && mainSprite.isFinished()) {
                                hitCounter = 0;
                                hasFired = false;
                                volleyDone = 0;
                                mainSprite.reset();
                                attacking = false;
                            }
                            // At attackDuration, frameTick is reset and the current cover is released
                            // before a new one is looked for.
                            if (frameTick == attackDuration && mainSprite.isFinished()) {
                                hitCounter = 0;
                                frameTick = 0;
                                hasFired = false;
                                volleyDone = 0;
                                mainSprite.reset();
                                mainSprite.reset();
                                attacking = false;
                                // The cover in use is released first, so a unit that finds no new
                                // cover is left holding none.
                                if (target != null) {
                                    target.setActive(false);
                                }
                                ActorState nextTarget = null;
                                // findTargetFor returns null when no cover is available for this
                                // unit, which selects the else branch and keeps the unit in the
                                // open.
                                if ((nextTarget = HuntManager.getInstance().findTargetFor(unit)) != null) {
                                    if (getTarget() != null) getTarget().setActive(false);
                                    setTarget(nextTarget);
                                    getTarget().setActive(true);
                                    // coverSide is copied from the new cover's level, so it always
                                    // matches the cover currently held.
                                    coverSide = getTarget().getLevel();
                                    // The cover is pointed back at its occupant, so both sides of
                                    // the link agree.
                                    getTarget().setTarget(unit);

                                    // already level with the cover: walk straight, otherwise jump to it
                                    if (unit.getY() == getTarget().getOffsetY() + getTarget().getMinY()) {
                                        straightMove = true;

                                        // Straight walk from the current position to the cover's
                                        // min corner; state 3 advances it while straightMove is
                                        // true.
                                        liftPath.start(unit.getX(), unit.getY(), getTarget().getOffsetX() + getTarget().getMinX(), getTarget().getOffsetY() + getTarget().getMinY());
                                    } else {
                                        // Jump to the min corner with an arc of
                                        // GameConfig.jumpHeight; state 3 treats it as done only
                                        // when it has finished and reached the target.
                                        coverTrack.moveTo(unit.getX(), unit.getY(), getTarget().getOffsetX() + getTarget().getMinX(),
                                                getTarget().getOffsetY() + getTarget().getMinY(), GameConfig.jumpHeight);
                                    }
                                    setState(3);

                                } else {
                                    // With no cover found, the weapon is reloaded and the unit
                                    // stays in state 0; frameTick was already zeroed above, so a
                                    // fresh attack cycle starts there.
                                    if (getTarget() != null) getTarget().setActive(false);
                                    reloadWeapon();
                                    setState(0);
                                }
                            }
                        }
                        break;
                    // Out of cover at the max corner. The unit walks there along liftPath,
                    // then holds.
                    case 2:
                        if (!liftPath.isFinished()) {
                            // The path moves GameConfig.marginX per frame, and the unit is copied
                            // from it so the two stay in step.
                            liftPath.advance(GameConfig.marginX);
                            unit.setX(liftPath.getX());
                            unit.setY(liftPath.getY());
                        }
                        // Once the walk ends, the unit is pinned to the exact max corner each
                        // frame, so the last path step cannot leave it short.
                        if (liftPath.isFinished()) {
                            unit.setX(target.getOffsetX() + target.getMaxX());
                            unit.setY(target.getOffsetY() + target.getMaxY());

                            // caught was set when the unit left cover in state 3; it is cleared
                            // once the unit stands at the max corner.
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
                                // At attackDuration the unit heads back to the min corner. This branch
                                // does not reset frameTick.
                                if (frameTick == attackDuration && mainSprite.isFinished()) {
                                    hitCounter = 0;
                                    hasFired = false;
                                    volleyDone = 0;
                                    mainSprite.reset();
                                    attacking = false;


                                    // The offsets cancel, so this compares maxY with minY only.
                                    // For example, minY 40 and maxY 40 give a straight walk back;
                                    // 40 and 70 use coverTrack instead.
                                    if (getTarget().getOffsetY() + getTarget().getMaxY() == getTarget().getOffsetY() + getTarget().getMinY()) {

                                        straightMove = true;

                                        liftPath.start(getTarget().getOffsetX() + getTarget().getMinX(), getTarget().getOffsetY() + getTarget().getMaxY(),
                                                getTarget().getOffsetX() + getTarget().getMinX(), getTarget().getOffsetY() + getTarget().getMinY());


                                    } else {

                                        // A height of 0 gives coverTrack no arc, so the return to
                                        // the min corner is a direct track rather than a jump.
                                        coverTrack.moveTo(getTarget().getOffsetX() + getTarget().getMinX(), getTarget().getOffsetY() + getTarget().getMaxY(),
                                                getTarget().getOffsetX() + getTarget().getMinX(), getTarget().getOffsetY() + getTarget().getMinY(), 0);
                                    }

                                    // Clearing located makes state 3 run the move before
                                    // waiting again.
                                    located = false;
                                    setState(3);
                                    hitCounter = 0;
                                }
                            }
                        }
                        break;
                    case 3:
                        if (!located) {
                            // straightMove selects liftPath; otherwise coverTrack. A jump counts as
                            // done only after it has both finished and landed.
                            if (straightMove) {
                                liftPath.advance(GameConfig.marginX);
                                unit.setX(liftPath.getX());
                                unit.setY(liftPath.getY());
                                if (liftPath.isFinished()) {
                                    straightMove = false;
                                    // The end point of the finished path becomes targetX/targetY,
                                    // the spot the unit holds while waiting.
                                    targetX = liftPath.getEndX();
                                    targetY = liftPath.getEndY();
                                    located = true;
                                    attacking = false;
                                }
                            } else {
                                coverTrack.advance(GameConfig.marginX);
                                unit.setX(coverTrack.getX());
                                unit.setY(coverTrack.getY());
                                // Both checks are required: a track that has stopped but is not at
                                // its target keeps the unit in the moving branch.
                                if (coverTrack.isFinished() && coverTrack.isAtTarget()) {
                                    straightMove = false;
                                    targetX = coverTrack.getEndX();
                                    targetY = coverTrack.getEndY();
                                    located = true;
                                    attacking = false;
                                }
                            }
                        } else if (located) {
                            // While waiting, the unit is pinned to the cover's min corner every
                            // frame.
                            unit.setX(target.getOffsetX() + target.getMinX());
                            unit.setY(target.getOffsetY() + target.getMinY());


                            // Counts frames spent in cover. With waitTime 30, the 30th waiting
                            // frame starts the walk out and resets the count to 0.
                            idleCount++;
                            if (idleCount >= waitTime) {

                                // Walk from the min corner to the max corner, which state 2
                                // advances until it finishes.
                                liftPath.start(unit.getX(), unit.getY(), getTarget().getMaxX() + getTarget().getOffsetX(), getTarget().getMaxY() + getTarget().getOffsetY());
                                idleCount = 0;
                                // The weapon is refreshed before stepping out, and caught is set
                                // until state 2 reaches the max corner.
                                updateWeapon();
                                caught = true;
                                setState(2);
                            }
                        }
                        break;
                    // Initial pause. At delay it goes to state 3, where located is
                    // already set, so it waits in cover.
                    case 4:
                        // With >=, a delay of 10 leaves state 4 on the 10th call. initPlacement
                        // has already set located, so state 3 starts by waiting, not moving.
                        waitCounter++;
                        if (waitCounter >= delay) {
                            setState(3);
                        }
                        break;
                    case 5:
                        // While charging, coverTrack advances but the unit is not moved; otherwise
                        // the switch to state 6 waits for anim to finish. In both cases showBonus
                        // holds it in state 5.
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
        // Runs on every call, including when the gate above skips all state logic.
        updateFrame();

    }

    /**
     * maxHealth starts equal to the health given by hp.
     */
    public final void initPlacement(GameObject mob, Effect effect, int mainId, int frameA, int frameB, int moveSpriteId, int hp, int unused, boolean free) {
        // Resets the per-placement fields before any cover lookup, so a reused Hider starts clean.
        setFree(free);
        straightMove = false;
        attackCount = 0;
        // Shot type 10 is fixed for this enemy.
        shotType = 10;
        health = hp;
        // maxHealth is copied after health is set, so both begin equal to hp.
        maxHealth = health;
        weaponFrameB = frameB;
        weaponFrameA = frameA;
        // The main sprite id doubles as weaponFrameC.
        weaponFrameC = mainId;
        sequence = effect;
        caught = false;

        entity = mob;
        BountyHunterGame.getInstance().computeTierPosition(entity.getY());
        // Both sprites come from the same effect: mainId drives volleys and moveSpriteId is the
        // alternate sprite.
        mainSprite = new Sprite(sequence, mainId);
        altSprite = new Sprite(sequence, moveSpriteId);
        // A cover assigned before placement puts the unit straight into it; with no cover the unit
        // starts firing in state 0.
        if (getTarget() != null) {

            if (getTarget().getOwner() instanceof GameObject) {
                // For a GameObject owner, targetY sits 5 above the bottom of its actor. For
                // example, Y 100 and height 40 give 135.
                targetY = ((GameObject) getTarget().getOwner()).getY() + ((GameObject) getTarget().getOwner()).getActor().getHeight() - 5;
            } else if (getTarget().getOwner() instanceof Spawner) {

                // For a Spawner owner, targetY is its Y minus its height. For example, 200 minus
                // 30 gives 170.
                targetY = ((Spawner) getTarget().getOwner()).getY() - ((Spawner) getTarget().getOwner()).getHeight();

            } else if (getTarget().getOwner() instanceof Hero) {

                targetY = ((Hero) getTarget().getOwner()).getGroundY() - 5;
            } else {
                // For any other owner, targetY keeps its previous value and only a message is
                // printed.
                System.out.println("hider Object  is null ");

            }
            getTarget().setActive(true);
            coverSide = getTarget().getLevel();
            getTarget().setTarget(entity);
            entity.setX(getTarget().getMinX() + getTarget().getOffsetX());
            // The unit is placed directly at the cover's min corner, so no move is needed.
            entity.setY(getTarget().getMinY() + getTarget().getOffsetY());
            located = true;
            // located is true and the state is 4, so after the delay state 3 goes straight to the
            // waiting branch.
            setState(4);
            updateFrame();


            // targetX is taken from findSafeX for the start position, overriding any earlier
            // value.
            targetX = findSafeX(entity.getX());
        } else {
            // The weapon is reloaded so the open-ground state 0 can start firing.
            reloadWeapon();
            setState(0);
        }

    }
}
