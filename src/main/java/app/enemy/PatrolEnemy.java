/*
 * Drives a patrolling enemy. Without a target, it moves one DEFAULT_SPEED step at a time along X
 * and fires between steps. It turns at blocking objects in the next lane or at the edges of its
 * patrol area. With a target, it hooks on, waits, lifts to the far corner, fires, then carries
 * back to the point saved in targetX and targetY. update is a per-tick state machine over states
 * 4, 3, 2, 0, 1 and 5, entered through initPlacement. Non-free actors also mark themselves pooled
 * once attackDuration exceeds their group value, and AgentGroup counts those pooled actors before
 * choosing a new batch.
 */
package app.enemy;

import engine.GameObject;
import gfx.Effect;
import gfx.Sprite;
import app.level.TierTable;
import app.level2.LevelManager;
import util.StreamReader;
import app.targeting.BountyScene;
import com.garlevel.bountyhunter.BountyHunterGame;
import com.garlevel.bountyhunter.GameConfig;
import com.garlevel.util.MathUtil;

public final class PatrolEnemy extends BaseActor {

    /** True while the patrol steps toward larger X. */
    private boolean movingRight;

    /** The spawn point's screen-relative X plus one step, where the first walk ends. */
    private int firstStepX;

    /**
     * A failure while fetching the animation is printed and leaves anim unchanged.
     */
    public PatrolEnemy() {
        try {
            this.anim = GameConfig.cursorEffect.getAnimation(11);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
       
    }

  
    
    public final void update(GameObject owner) {
    	// Only non-free actors pool themselves here, once attackDuration passes the group value set in
    	// initPlacement or by AgentGroup.
    	if(!this.free) {
        	// Pooling runs before the pause check, so it can happen even on ticks when the state
        	// machine is skipped.
        	if(!this.pooled && this.attackDuration > this.getGroup()) {
        		this.pooled = true;
        	}
        }
        // The whole state machine is skipped while the group is empty, or while the scene state is
        // non-zero and either the trigger is armed or that state is not 3. updateFrame below still
        // runs.
        if (AgentGroup.getInstance().isEmpty() || (BountyScene.getState() != 0 && (BountyHunterGame.triggerArmed || BountyScene.getState() != 3))) {
        	
        }
        else {
            switch(this.getState()) {
            case 2: 
                // The lift toward the target's far corner advances by marginX each tick; attacks
                // begin only after it finishes.
                if (!this.liftPath.isFinished()) {
                    this.liftPath.advance(GameConfig.marginX);
                    owner.setX(this.liftPath.getX());
                    owner.setY(this.liftPath.getY());
                }

                if (this.liftPath.isFinished()) {
                	// Once the lift ends, the owner is pinned to the far corner each tick and the
                	// caught flag is cleared the first time.
                	owner.setX(this.target.getOffsetX() + this.target.getMaxX());
                    owner.setY(this.target.getOffsetY() + this.target.getMaxY());
                    if (this.isCaught()) {
                        this.caught = false;
                    }

                    if (this.frameTick < this.attackDuration) {
                        this.updateVolley(owner);
                    }

                    // The attack animation ended before frameTick reached attackDuration, so the volley
                    // is reset for another one and the state is kept.
                    if (this.attacking) {
                        if ((this.frameTick < this.attackDuration) && (this.mainSprite.isFinished())) {
                        	this.hitCounter = 0;
        	                this.hasFired = false;
        	                this.volleyDone = 0;
                        	this.mainSprite.reset();
                            this.attacking = false;
                        }

                        // A finished volley at exactly attackDuration releases the target and
                        // starts a carry back to targetX/targetY, the point saved on arrival in
                        // state 3 or the spawn point from initPlacement.
                        if ((this.frameTick == this.attackDuration) && (this.mainSprite.isFinished())) {
                            this.hitCounter = 0;
                            this.frameTick = 0;
                            this.hasFired = false;
                            this.volleyDone = 0;
                            this.mainSprite.reset();
                            this.mainSprite.reset();
                            this.attacking = false;
                            this.getTarget().setActive(false);
                            this.carrying = true;
                            // A Y equal to the target's bottom edge carries back in a straight
                            // line; any other Y arcs with hopHeight. State 0 follows coverTrack.
                            if(owner.getY() == this.getTarget().getOffsetY() + this.getTarget().getMinY()) {
                            	this.straightMove = true;
                            	// straightMove set here is not read by the carry branch of state
                            	// 0, which follows coverTrack in both cases.
                            	this.coverTrack.moveTo(owner.getX(), owner.getY(), this.targetX, this.targetY, 0);
                            }
                            else {
                            	this.coverTrack.moveTo(owner.getX(), owner.getY(), this.targetX, this.targetY, GameConfig.hopHeight);
                            }
                            // The owner starts at the first point of the new coverTrack, and
                            // located is cleared so a later approach runs its path again.
                            owner.setX(this.coverTrack.getX());
                            owner.setY(this.coverTrack.getY());
                            this.located = false;
                            this.attacking = false;
                            this.reloadWeapon();
                            this.setState(0);
                            this.hitCounter = 0;
                        }
                    }
                }
                break;
            case 1: {
                // Until straightMove, walk moveTrack 5 units a tick. On arrival X becomes firstStepX
                // plus the lane position again, one step past the spawn point. For example,
                // firstStepX 48 and lane position 100 give 148.
                if (!this.straightMove) {
                    this.moveTrack.advance(5);
                    if (this.moveTrack.isFinished() && this.moveTrack.isAtTarget()) {
                        owner.setX(this.firstStepX + LevelManager.getInstance().getPosition(owner.getLane()));
                        this.straightMove = true;
                    }
                }
                else if (!this.liftPath.isFinished()) {
                    this.liftPath.advance(GameConfig.marginX);
                    owner.setX(this.liftPath.getX());
                }

                // The actor keeps firing while it walks; volley handling matches the other states.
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

                    // A finished volley reloads the weapon and returns to state 0, which plans the
                    // next step.
                    if ((this.frameTick == this.attackDuration) && (this.mainSprite.isFinished())){
                        this.hitCounter = 0;
                        this.frameTick = 0;
                        this.hasFired = false;
                        this.volleyDone = 0;
                        this.mainSprite.reset();
                        this.mainSprite.reset();
                        this.attacking = false;
                        this.reloadWeapon();
                        this.setState(0);
                    }
                }
                break;
            }
            case 0: 
                // The owner takes the track's point before the track advances, so it shows the
                // previous tick's point. Once the track finishes at its target, the owner snaps to
                // targetX/targetY exactly.
                if(this.carrying) {
                	owner.setX(coverTrack.getX());
                	owner.setY(coverTrack.getY());
                	coverTrack.advance(GameConfig.marginX);
                	if(coverTrack.isFinished() && coverTrack.isAtTarget()) {                			
                		carrying = false;
                		owner.setX(targetX);
                		owner.setY(targetY);
                	} 
                }
                else {
                    // When not carrying, the actor stands and fires; each completed volley plans
                    // one patrol step.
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
                            // startX and startY are the start point of this step,
                            // taken before any move.
                            int startX = owner.getX();
                            int startY = owner.getY();                            
                            int ownerLane = owner.getLane();
                            int destX;
                            // turn around when a blocking object lies one step ahead in the next lane
                        	for(int lane=ownerLane+1;lane<ownerLane+2;lane++){                               
                                for(int i=0;i<LevelManager.getInstance().getLane(lane).size();i++) {
                                	GameObject obstacle;
                                	if((obstacle = (GameObject)LevelManager.getInstance().getLane(lane).elementAt(i)).getActor().getType() == 64 || obstacle.getActor().getType() == 65 ||
                                			obstacle.getActor().getType() == 66 || obstacle.getActor().getType() == 67 ||
                                			obstacle.getActor().getType() == 68 || obstacle.getActor().getType() == 69 ||
                                			obstacle.getActor().getType() == 70 || obstacle.getActor().getType() == 71 ||
                                			obstacle.getActor().getType() == 72 || obstacle.getActor().getType() == 73 ||
                                			obstacle.getActor().getType() == 87 || obstacle.getActor().getType() == 1 ||
                                			obstacle.getActor().getType() == 32 || obstacle.getActor().getType() == 33) {
                                		// movingRight true means the next step goes toward larger X
                                		// (see destX below), so the probe sits one DEFAULT_SPEED
                                		// ahead in that direction. A hit flips the facing.
                                		if(this.movingRight) {
                                			// The probe uses screenY and the current frame size.
                                			// The obstacle's X is made screen-relative by
                                			// subtracting its lane position. Each matching
                                			// obstacle is tested against the current facing, so a
                                			// hit after a flip tests the other side.
                                			if(StreamReader.intersects(owner.getX()+BaseActor.DEFAULT_SPEED, 
                            						 this.screenY, 
                            						 this.frameWidth, 
                            						 this.frameHeight,
                            						 obstacle.getX() - LevelManager.getInstance().getPosition(obstacle.getLane()), 
                            						 obstacle.getY(), 
                            						 obstacle.getActor().getWidth(), 
                            						 obstacle.getActor().getHeight(), 
                            						 owner.getLane())){
                                				this.movingRight = false;
                                			}
                                		}else if(!this.movingRight) {
                                			if(StreamReader.intersects(owner.getX()-BaseActor.DEFAULT_SPEED, 
                            						 this.screenY, 
                            						 this.frameWidth, 
                            						 this.frameHeight,
                            						 obstacle.getX() - LevelManager.getInstance().getPosition(obstacle.getLane()), 
                            						 obstacle.getY(), 
                            						 obstacle.getActor().getWidth(), 
                            						 obstacle.getActor().getHeight(), 
                            						 owner.getLane())){
                                				this.movingRight = true;
                                			}
                                		}
                                	}
                                }
                            }
                        	// keep the next step inside the patrol area
                            if(this.movingRight && (owner.getX()-LevelManager.getInstance().getPosition(owner.getLane()))+BaseActor.DEFAULT_SPEED>GameConfig.screenWidth) {                            	          	            	    
                                this.movingRight = false;
                                destX = owner.getX()-BaseActor.DEFAULT_SPEED;
                            }else if(this.movingRight && (owner.getX()-LevelManager.getInstance().getPosition(owner.getLane()))+BaseActor.DEFAULT_SPEED<GameConfig.screenWidth){                            	        
                                destX = owner.getX()+BaseActor.DEFAULT_SPEED;
                            }else if(!this.movingRight && (owner.getX()-LevelManager.getInstance().getPosition(owner.getLane()))-BaseActor.DEFAULT_SPEED<GameConfig.playerX+(BountyScene.getInstance().getSpanX()>>1)) {
                                this.movingRight = true;
                                destX = owner.getX()+BaseActor.DEFAULT_SPEED;
                            }else if(!this.movingRight && (owner.getX()-LevelManager.getInstance().getPosition(owner.getLane()))-BaseActor.DEFAULT_SPEED>GameConfig.playerX+(BountyScene.getInstance().getSpanX()>>1)) {
                                destX = owner.getX()-BaseActor.DEFAULT_SPEED;
                            }else {
	                            // A step that lands exactly on either bound matches none of the
	                            // branches above, so the actor holds its X for this step.
	                            destX = owner.getX();
                            }                            
                            // The step keeps the current Y. A free actor walks it in state 1,
                            // while a non-free actor returns to state 0, which does not advance
                            // liftPath.
                            this.liftPath.start(startX, startY, destX, owner.getY());
                            this.straightMove = true;
                            this.reloadWeapon();                            
                            if(!(this.free)) {
                            	this.setState(0); 
                            }
                            else {
                            	this.setState(1);
                            }                            
                        }
                    }
                }
                

                break;
            case 4: 
                // Count idle ticks up to delay, then start the approach in state 3.
                ++this.waitCounter;
                if (this.waitCounter >= this.delay) {
                    this.setState(3);
                }
                break;
            case 3: 
                // Approach along liftPath when straightMove, else along coverTrack. On arrival the path
                // end is saved as targetX/targetY, the point state 2 later carries back to.
                if (!this.located) {
                    if (this.straightMove) {
                        this.liftPath.advance(GameConfig.marginX);
                        owner.setX(this.liftPath.getX());
                        owner.setY(this.liftPath.getY());
                        if (this.liftPath.isFinished()) {
                            this.straightMove = false;
                            this.targetX = this.liftPath.getEndX();
                            this.targetY = this.liftPath.getEndY();
                            this.located = true;
                            this.attacking = false;
                        }
                    }
                    else {
                        this.coverTrack.advance(GameConfig.marginX);
                        owner.setX(this.coverTrack.getX());
                        owner.setY(this.coverTrack.getY());
                        if (this.coverTrack.isFinished() && this.coverTrack.isAtTarget()) {
                            this.straightMove = false;
                            this.targetX = this.coverTrack.getEndX();
                            this.targetY = this.coverTrack.getEndY();
                            this.located = true;
                            this.attacking = false;                            
                        }
                    }
                }
                else {
                	// While located, the owner is pinned to the target's near corner until
                	// waitCounter reaches waitTime. Then a straight lift to the far corner starts,
                	// the weapon updates and state 2 begins with caught set.
                	owner.setX(this.target.getOffsetX() + this.target.getMinX());
                    owner.setY(this.target.getOffsetY() + this.target.getMinY());
                    ++this.waitCounter;
                    if (this.waitCounter >= this.waitTime) {
                        this.liftPath.start(owner.getX(), owner.getY(), this.getTarget().getOffsetX() + this.getTarget().getMaxX(), this.getTarget().getOffsetY() + this.getTarget().getMaxY());
                        this.waitCounter = 0;
                        this.updateWeapon();
                        this.caught = true;
                        this.setState(2);
                    }                   
                }

                break;
            case 5:
                // A charging actor advances coverTrack until it reaches its target; otherwise it
                // waits for anim to finish. Either way, showBonus must be false before state 6,
                // which this switch does not handle.
                if (this.isCharging()) {
                    this.coverTrack.advance(GameConfig.marginX);
                    if (this.coverTrack.isAtTarget() && !this.showBonus) {
                        this.setState(6);
                    }
                }else if (this.anim.isFinished() && !this.showBonus) {
                    this.setState(6);
                }
                break;
            default:
                break;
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
     * Sets up an actor at obj. With a target already assigned it starts hooked and waiting in
     * state 4; otherwise it gets a first one-step patrol move, which a free actor walks in state 1
     * while the others stand and shoot in state 0.
     */
    public final void initPlacement(GameObject obj, Effect effect, int mainAnimId, int frameA, int frameB, int altAnimId, int hp, int spare, boolean free) {
        setFree(free);
        // Non-free actors get slots[1] as their group, the threshold update() compares attackDuration
        // against before pooling.
        if(!(this.isFree())) {
        	this.setGroup(TierTable.slots[1]);
        }
        // weaponFrameC takes the main animation id; shotType 10 and a random fireDelay of
        // randomInt(10, 20) are set for every placement.
        this.weaponFrameB = frameB;
        this.attackCount = 0;
        this.weaponFrameA = frameA;
        this.weaponFrameC = mainAnimId;
        this.sequence = effect;
        this.caught = false;
        // straightMove starts true so that a free actor's first walk in state 1 follows liftPath.
        this.straightMove = true;
        this.shotType = 10;
        this.health=hp;
        this.maxHealth=hp;
        this.entity = obj;
        this.fireDelay = MathUtil.randomInt(10, 20);
        // The spawn point is the default carry-back point.
        this.targetX = obj.getX();
        this.targetY = obj.getY();
        BountyHunterGame.getInstance().computeTierPosition(this.entity.getY());
        this.mainSprite = new Sprite(this.sequence, mainAnimId);
        this.altSprite = new Sprite(this.sequence, altAnimId);
        // Because located is set true here, state 3 later skips its approach branch and never
        // overwrites targetX/targetY, so the carry after the hooked attack returns to the spawn
        // point.
        if(this.getTarget() != null) {
        	this.getTarget().setActive(true);
            this.coverSide = this.getTarget().getLevel();
            this.getTarget().setTarget(obj);
            obj.setX(this.target.getOffsetX() + this.target.getMinX());
            obj.setY(this.target.getOffsetY() + this.target.getMinY());
            this.located = true;
            this.setState(4);
            return;
        }
        // firstStepX is the screen-relative X one step ahead. For example, world X 140, lane
        // position 100 and a step of 8 give 48.
        this.firstStepX = obj.getX()-LevelManager.getInstance().getPosition(obj.getLane())+BaseActor.DEFAULT_SPEED;
        // If that step would reach the screen width, the first move goes toward smaller X with
        // movingRight false; otherwise it goes toward larger X.
        if(this.firstStepX>=GameConfig.screenWidth) {
        	this.liftPath.start(
        			obj.getX(), 
        			obj.getY(), 
        			obj.getX()-BaseActor.DEFAULT_SPEED, 
        			obj.getY()
        		);
        	this.movingRight = false;
        }
        else {
        	this.liftPath.start(
        			obj.getX(), 
        			obj.getY(), 
        			obj.getX()+BaseActor.DEFAULT_SPEED, 
        			obj.getY()
        		);
        	this.movingRight = true;
        }
        // The weapon is reloaded before the first state so the opening volley can start at once.
        this.reloadWeapon();
        if(!(this.free)) {
        	this.setState(0);
        }
        else {
        	this.setState(1);
        }
    }
    
    /**
     * Both size getters return the current frame size.
     */
    public final int getHeight() {
        return this.frameHeight;
    }

    public final int getWidth() {
        return this.frameWidth;
    }
}
