/*
 * Drives an enemy that hooks onto a target, waits, lifts to the target's far corner and fires
 * volleys. After each volley it moves on to the next target HuntManager offers, returns to its
 * current one, or carries back to a safe X. update is a per-tick state machine. State 4 waits out
 * delay, state 3 approaches and then waits out waitTime, state 2 lifts and attacks, state 0
 * carries back or attacks in place, and state 5 leads to state 6. initPlacement must run first to
 * build the sprites, health and starting state. straightMove chooses between liftPath, a straight
 * move, and coverTrack, an arc raised by hopHeight.
 */
package app.enemy;

import app.level.HuntManager;
import gfx.Effect;
import gfx.Sprite;
import engine.GameObject;
import app.targeting.BountyScene;
import combat.ActorState;
import com.garlevel.bountyhunter.BountyHunterGame;
import com.garlevel.bountyhunter.GameConfig;
import com.garlevel.util.MathUtil;
import entities.Spawner;
import target.ValueItem;

public final class ChaseEnemy extends BaseActor {

    public ChaseEnemy() {
        try {
            // A failure while fetching the animation is printed and leaves anim unchanged.
            this.anim = GameConfig.cursorEffect.getAnimation(11);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
       
    }
    
    public final void update(GameObject owner) {
        // The whole state machine is skipped while the group is empty, or while the scene state is
        // non-zero and either the trigger is armed or that state is not 3. updateFrame below still
        // runs.
        if (AgentGroup.getInstance().isEmpty() || (BountyScene.getState() != 0 && (BountyHunterGame.triggerArmed || BountyScene.getState() != 3))) {
        	
        }
        else {
            ActorState nextTarget;
            switch(this.getState()) {
            case 0: 
                // Carry back to targetX/targetY on the track straightMove selects. On arrival both flags
                // clear and the position snaps to the exact target point.
                if(this.carrying) {
                	if(!straightMove) {
                		coverTrack.advance(GameConfig.marginX);
                		owner.setX(coverTrack.getX());
                		owner.setY(coverTrack.getY());
                		if(coverTrack.isAtTarget()) {
                			this.straightMove = false;
                			this.carrying = false;
                			owner.setX(targetX);
                			owner.setY(targetY);
                		} 
                	}
                	else {
                		liftPath.advance(GameConfig.marginX);
                		owner.setX(liftPath.getX());
                		owner.setY(liftPath.getY());
                		if(liftPath.isFinished()) {
                			this.straightMove = false;
                			this.carrying = false;
                			owner.setX(targetX);
                			owner.setY(targetY);
                		}
                	}
                }
                else {
                    // A volley step runs only while frameTick is below attackDuration.
                    if (this.frameTick < this.attackDuration) {
                        this.updateVolley(owner);
                    }

                    if (this.attacking) {
                        // The attack animation ended early, so the volley counters and sprite are
                        // reset for another round and the state is kept.
                        if ((this.frameTick < this.attackDuration) && (this.mainSprite.isFinished())) {
                        	this.hitCounter = 0;
        	                this.hasFired = false;
        	                this.volleyDone = 0;
                        	this.mainSprite.reset();
                            this.attacking = false;
                        }

                        // Only when frameTick has reached exactly attackDuration and the animation
                        // has ended does the actor ask HuntManager for its next target.
                        if ((this.frameTick == this.attackDuration) && (this.mainSprite.isFinished())) {
                            this.hitCounter = 0;
                            this.frameTick = 0;
                            this.hasFired = false;
                            this.volleyDone = 0;
                            this.mainSprite.reset();
                            this.mainSprite.reset();
                            nextTarget = HuntManager.getInstance().findTargetFor(owner);
                            if(nextTarget == null) {
                            	// With no next target, the current target is released and the
                            	// owner's actor, cast to ValueItem, is marked uncollected. The
                            	// actor then reloads and stays in state 0.
                            	if(this.getTarget() != null) {
                            		this.getTarget().setActive (false);
                            		((ValueItem) ((GameObject)this.getOwner()).getActor()).setCollected(false);
                            	}
                            	this.attacking = false;
                            	this.reloadWeapon();
                            	this.setState(0);
                            }else {
	                            if(this.getTarget() != null) {
	                            	this.getTarget().setActive (false);
	                            	((ValueItem) ((GameObject)this.getOwner()).getActor()).setCollected(false);
	                            }
	                            // The new target becomes active, supplies coverSide from its level
	                            // and is told which object hooked it.
	                            this.setTarget(nextTarget);
	                            this.getTarget().setActive(true);
	                            this.coverSide = this.getTarget().getLevel();
	                            this.getTarget().setTarget(owner);
	                            // An owner already level with the target's near corner moves there
	                            // in a straight line; any other height arcs with hopHeight.
	                            if(owner.getY() == this.getTarget().getOffsetY() + this.getTarget().getMinY()) {
                                	this.straightMove = true;
                                	this.liftPath.start(owner.getX(), owner.getY(), this.getTarget().getOffsetX() + this.getTarget().getMinX(), this.getTarget().getOffsetY() + this.getTarget().getMinY());
		                        }
		                        else {
		                        	this.straightMove = false;
		                        	this.coverTrack.moveTo(owner.getX(), owner.getY(), this.getTarget().getOffsetX() + this.getTarget().getMinX(), this.getTarget().getOffsetY() + this.getTarget().getMinY(), GameConfig.hopHeight);
		                        }
		                        this.setState(3);
		                        this.attacking = false;
                            }
                        }
                    }
                }
                break;
            case 3: 
                // Approach leg. Arrival sets located without saving targetX/targetY, which
                // come from initPlacement or from the carry branch below.
                if (!this.located) {
                    // Each tick advances the chosen path by marginX and copies its point to the
                    // owner until the path reports arrival.
                    if (!this.straightMove) {
                        coverTrack.advance(GameConfig.marginX);
	                	owner.setX(coverTrack.getX());
	                	owner.setY(coverTrack.getY());
                        if (this.coverTrack.isFinished() && this.coverTrack.isAtTarget()) {
                            this.straightMove = false;
                            this.located = true;
                        }
                    }else {
	                    liftPath.advance(GameConfig.marginX);
	                	owner.setX(liftPath.getX());
	                	owner.setY(liftPath.getY());
	                	if(liftPath.isFinished()) {               		
	                		this.straightMove = false;
	                		this.located = true;
                        }
	                }
                }
                else {
                	// While located, the owner is pinned to the target's near corner and
                	// waitCounter climbs toward waitTime.
                	owner.setX(this.target.getOffsetX() + this.target.getMinX());
                    owner.setY(this.target.getOffsetY() + this.target.getMinY());
                    ++this.waitCounter;
                    if (this.waitCounter >= this.waitTime) {
                        // After the wait, a straight lift to the target's far corner starts, the
                        // weapon updates and the actor enters state 2 caught.
                        this.liftPath.start(owner.getX(), owner.getY(), this.getTarget().getMaxX() + this.getTarget().getOffsetX(), this.getTarget().getMaxY() + this.getTarget().getOffsetY());
                        this.waitCounter = 0;
                        this.updateWeapon();
                        this.caught = true;
                        this.attacking = false;
                        this.setState(2);
                    }                   
                }

                break;
            case 2: 
                // The lift advances by marginX each tick; attacks begin only after it has
                // finished.
                if (!this.liftPath.isFinished()) {
                    this.liftPath.advance(GameConfig.marginX);
                    owner.setX(this.liftPath.getX());
                    owner.setY(this.liftPath.getY());
                }

                if (this.liftPath.isFinished()) {
                	// At the far corner the owner is pinned each tick and the caught flag is
                	// cleared the first time.
                	owner.setX(this.target.getOffsetX() + this.target.getMaxX());
                    owner.setY(this.target.getOffsetY() + this.target.getMaxY());
                    if (this.isCaught()) {
                        this.caught = false;
                    }

                    if (this.frameTick < this.attackDuration) {
                        this.updateVolley(owner);
                    }

                    if (this.attacking) {
                        if ((this.frameTick < this.attackDuration) && (this.mainSprite.isFinished())) {
                        	this.hitCounter = 0;
        	                this.hasFired = false;
        	                this.volleyDone = 0;
                        	this.mainSprite.reset();
                            this.attacking = false;
                        }

                        if ((this.frameTick == this.attackDuration) && (this.mainSprite.isFinished())) {
                            this.hitCounter = 0;
                            this.frameTick = 0;
                            this.hasFired = false;
                            this.volleyDone = 0;
                            this.mainSprite.reset();
                            this.attacking = false;
                            this.mainSprite.reset();
                            nextTarget = HuntManager.getInstance().findTargetFor(owner);
                            
                            // With no new target and a current target of type 68, 69 or 72, the
                            // actor heads straight back to that target's near corner and
                            // approaches it again in state 3.
                            if((nextTarget == null) && (this.getTarget().getType()==68||this.getTarget().getType()==69||this.getTarget().getType()==72)) {
                            	// no new target: go back to the current one
                            	this.located = false;
                        		this.attacking = false;
                        		this.straightMove = true;
                        		this.liftPath.start(owner.getX(), owner.getY(), this.getTarget().getOffsetX() + this.getTarget().getMinX(), this.getTarget().getOffsetY() + this.getTarget().getMinY());
                        		this.setState(3);
                            }else if(nextTarget != null) {
                            	// Moving to a new target releases the old one without resetting
                            	// the ValueItem, unlike the other two outcomes.
                            	if(this.getTarget() != null) {
                            		this.getTarget().setActive (false);
                            	}
                            	this.setTarget(nextTarget);
                            	this.getTarget().setActive(true);
                            	this.getTarget().setTarget(owner);
                            	this.coverSide = this.getTarget().getLevel();
                            	if(owner.getY() == this.getTarget().getOffsetY() + this.getTarget().getMinY()) {
                            		this.straightMove = true;
                            		this.liftPath.start(owner.getX(), owner.getY(), this.getTarget().getOffsetX() + this.getTarget().getMinX(), this.getTarget().getOffsetY() + this.getTarget().getMinY());
                            	}
                            	else {
                            		this.straightMove = false;
                            		this.coverTrack.moveTo(owner.getX(), owner.getY(), this.getTarget().getOffsetX() + this.getTarget().getMinX(), this.getTarget().getOffsetY() + this.getTarget().getMinY(), GameConfig.hopHeight);
                            	}
                            	this.located = false;
                            	this.attacking = false;
                            	this.setState(3);
                            }else {
                            	// Otherwise the actor carries back: the target is released, the
                            	// ValueItem is marked uncollected, and the X destination comes
                            	// from findSafeX. targetY keeps the value set in initPlacement or
                            	// earlier.
                            	if(this.getTarget() != null) {
                            		this.getTarget().setActive(false);
                            		((ValueItem) ((GameObject)this.getOwner()).getActor()).setCollected(false);
                            	}
                            	this.carrying = true;
                    			this.targetX = this.findSafeX(owner.getX());
                    			if(owner.getY() == this.getTarget().getOffsetY() + this.getTarget().getMinY()) {
                                	this.straightMove = true;
                                	this.liftPath.start(owner.getX(), owner.getY(), this.targetX, this.targetY);
                                }
                                else {
                                	this.straightMove = false;
                                	this.coverTrack.moveTo(owner.getX(), owner.getY(), this.targetX, this.targetY, GameConfig.hopHeight);
                                }
                    			// The owner is placed at the start of whichever path was just
                    			// started, so the carry in state 0 begins from there.
                    			owner.setX(this.straightMove ? this.liftPath.getX() : this.coverTrack.getX());
                    			owner.setY(this.straightMove ? this.liftPath.getY() : this.coverTrack.getY());
                    			this.located = false;
                        		this.attacking = false;
                        		this.reloadWeapon();
                        		this.setState(0);
                            }
                            // hitCounter is cleared in every one of the three outcomes.
                            this.hitCounter = 0;
                        }
                    }
                }

                break;
            case 4: 
                // Idle ticks are counted against delay before the approach in state 3.
                ++this.waitCounter;
                if (this.waitCounter >= this.delay) {
                    this.setState(3);
                }
                break;
            // A charging actor advances coverTrack until it reaches its target; otherwise it waits
            // for anim to finish. Either way, showBonus must be false before state 6, which this
            // switch does not handle.
            case 5:
                if (this.isCharging()) {
                    this.coverTrack.advance(GameConfig.marginX);
                    if (this.coverTrack.isAtTarget() && !this.showBonus) {
                        this.setState(6);
                    }
                }else if (this.anim.isFinished() && !this.showBonus) {
                    this.setState(6);
                }
                break;
            default: {
                break;
            }
            }
        }
        // Runs on every call, including ticks when the state machine was skipped.
        this.updateFrame();
	}

    /**
     * Has no effect.
     */
    public final void reset() {
       
    }
    
    /**
     * Stores animation ids, health and a random fireDelay of randomInt(15, 30). With a target
     * already assigned, the actor starts hooked at the near corner and waiting in state 4, and its
     * carry-back X comes from findSafeX. Without one, it reloads and starts in state 0.
     */
    public final void initPlacement(GameObject obj, Effect effect, int mainAnimId, int frameA, int frameB, int altAnimId, int hp, int spare, boolean free) {
        this.setFree(free);
        this.weaponFrameB=frameB;this.weaponFrameA=frameA;
        this.weaponFrameC = mainAnimId;
        this.entity = obj;
        this.sequence = effect;
        this.caught = false;
        this.straightMove = false;
        this.attackCount=0;
        this.fireDelay = MathUtil.randomInt(15,30);
        this.shotType = 10;
        this.health=hp;
        this.maxHealth=hp;
        BountyHunterGame.getInstance().computeTierPosition(this.entity.getY());
        this.mainSprite = new Sprite(this.sequence, mainAnimId);
        this.altSprite = new Sprite(this.sequence, altAnimId);
        if(this.getTarget() != null) {
            if(this.getTarget().getOwner() instanceof GameObject) {
            	// A GameObject owner gives its bottom edge minus 5; for example, Y 200 and height
            	// 30 give 225. A Spawner owner gives its Y minus its height.
            	this.targetY = (((GameObject)this.getTarget().getOwner()).getY()+((GameObject)this.getTarget().getOwner()).getActor().getHeight())-5;
            }else if(this.getTarget().getOwner() instanceof Spawner) {
            	this.targetY = ((Spawner)this.getTarget().getOwner()).getY()-((Spawner)this.getTarget().getOwner()).getHeight();
            }
        	// Activating the target and registering the owner on it happens before the owner is
        	// moved onto the near corner.
        	this.getTarget().setActive(true);
            this.coverSide = this.getTarget().getLevel();
            this.getTarget().setTarget(obj);
            obj.setX(this.getTarget().getMinX() + this.getTarget().getOffsetX());
            obj.setY(this.getTarget().getMinY() + this.getTarget().getOffsetY());
            this.located = true;
            this.setState(4);  
            // The frame is updated before targetX is computed from the owner's new X.
            this.updateFrame();
            this.targetX = this.findSafeX(obj.getX());
            return;
           }
        this.reloadWeapon();
        this.setState(0);
    }    
    
    /**
     * Both size getters return the current frame size, not a fixed sprite size.
     */
    public final int getHeight() {
        return this.frameHeight;
    }

    public final int getWidth() {
        return this.frameWidth;
    }

}
