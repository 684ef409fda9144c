package app.enemy;

import com.garlevel.bountyhunter.BountyHunterGame;
import com.garlevel.bountyhunter.GameConfig;
import com.garlevel.util.MathUtil;
import app.targeting.BountyScene;
import entities.Spawner;
import engine.GameObject;
import gfx.Effect;
import gfx.Sprite;

public final class HiderBehavior extends BaseActor {

    public HiderBehavior() {
        try {
            // If loading fails, the error is only printed and anim stays unset. State 5
            // reads it.
            anim = GameConfig.cursorEffect.getAnimation(11);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void update(GameObject gameObject) {
        // Behaviour advances only while the scene is in state 0, or in state 3 with no trigger
        // armed. It also stops when this object is disabled. In those cases position freezes, but
        // updateFrame below still runs on every call.
        if (!AgentGroup.getInstance().isEmpty() && (BountyScene.getState() == 0 || !BountyHunterGame.triggerArmed && BountyScene.getState() == 3)) {
            switch(this.getState()) {
                case 0:
                    if (this.carrying) {
                        if (!this.straightMove) {
                            this.coverTrack.advance(GameConfig.marginX);
                            gameObject.setX(this.coverTrack.getX());
                            gameObject.setY(this.coverTrack.getY());
                            // An arc ends only when it is both finished and landed. A line ends as
                            // soon as it is finished.
                            if (this.coverTrack.isFinished() && this.coverTrack.isAtTarget()) {
                                this.straightMove = false;
                                this.carrying = false;
                                // This snaps exactly to the resting point once the motion ends,
                                // whatever the last interpolated position was.
                                gameObject.setX(this.targetX);
                                gameObject.setY(this.targetY);
                            }
                        } else {
                            this.liftPath.advance(GameConfig.marginX);
                            gameObject.setX(this.liftPath.getX());
                            gameObject.setY(this.liftPath.getY());
                            if (this.liftPath.isFinished()) {
                                this.straightMove = false;
                                this.carrying = false;
                                gameObject.setX(this.targetX);
                                gameObject.setY(this.targetY);
                            }
                        }
                    } else {
                        // Volleys run only while frameTick is below attackDuration.
                        if (this.frameTick < this.attackDuration) {
                            this.updateVolley(gameObject);
                        }

                        // The two timer checks exclude each other. The first handles frameTick below
                        // attackDuration and clears attacking, so the second, for frameTick equal to
                        // attackDuration, is skipped on that tick.
                        if (this.attacking) {
                            if (this.frameTick < this.attackDuration && this.mainSprite.isFinished()) {
                                this.hitCounter = 0;
                                this.hasFired = false;
                                this.volleyDone = 0;
                                this.mainSprite.reset();
                                this.attacking = false;
                            }

                            // Only a full timer leads out of state 0, and only with a target. The
                            // actor frees its target's occupied flag, arcs toward the hide point and
                            // enters state 3; without a target it stays in state 0.
                            if (this.frameTick == this.attackDuration && this.mainSprite.isFinished()) {
                                this.hitCounter = 0;
                                this.frameTick = 0;
                                this.hasFired = false;
                                this.volleyDone = 0;
                                this.mainSprite.reset();
                                this.mainSprite.reset();
                                this.attacking = false;
                                if (this.getTarget() != null) {
                                    this.target.setActive(false);
                                    this.coverTrack.moveTo(gameObject.getX(), gameObject.getY(), (this.target.getOffsetX() + this.target.getMinX()), (this.target.getOffsetY() + this.target.getMinY()), GameConfig.hopHeight);
                                    this.setState(3);
                                }
                            }
                        }

                        // This catches a finished charge when frameTick is already past attackDuration,
                        // which neither check above handles.
                        if (this.attacking && this.mainSprite.isFinished()) {
                            this.mainSprite.reset();
                            this.attacking = false;
                        }
                    }
                    break;
                case 1:
                case 6:
                default:
                    break;
                case 2:
                    if (!this.liftPath.isFinished()) {
                        this.liftPath.advance(GameConfig.marginX);
                        gameObject.setX(this.liftPath.getX());
                        gameObject.setY(this.liftPath.getY());
                    }

                    if (this.liftPath.isFinished()) {
                        gameObject.setX((this.target.getOffsetX() + this.target.getMaxX()));
                        gameObject.setY((this.target.getOffsetY() + this.target.getMaxY()));
                        if (this.isCaught()) {
                            this.caught = false;
                        }

                        if (this.frameTick < this.attackDuration) {
                            this.updateVolley(gameObject);
                        }

                        if (this.attacking) {
                            if (this.frameTick < this.attackDuration && this.mainSprite.isFinished()) {
                                this.hitCounter = 0;
                                this.hasFired = false;
                                this.volleyDone = 0;
                                this.mainSprite.reset();
                                this.attacking = false;
                            }

                            if (this.frameTick == this.attackDuration && this.mainSprite.isFinished()) {
                                this.hitCounter = 0;
                                this.frameTick = 0;
                                this.hasFired = false;
                                this.volleyDone = 0;
                                this.mainSprite.reset();
                                this.mainSprite.reset();
                                this.attacking = false;
                                this.carrying = true;
                                // The return x comes from findSafeX on the current x. targetY is
                                // the value set in initPlacement.
                                this.targetX = this.findSafeX(gameObject.getX());
                                // The drop phase is picked only when the actor sits exactly at the
                                // hide height, compared as floats. A one-unit difference sends it
                                // home along the arc instead of the straight line.
                                if (gameObject.getY() == this.target.getOffsetY() + (float)this.target.getMinY()) {
                                    this.straightMove = true;
                                    this.liftPath.start(gameObject.getX(), gameObject.getY(), this.targetX, this.targetY);
                                } else {
                                    this.straightMove = false;
                                    this.coverTrack.moveTo(gameObject.getX(), gameObject.getY(), this.targetX, this.targetY, GameConfig.hopHeight);
                                }

                                gameObject.setX(this.straightMove ? this.liftPath.getX() : this.coverTrack.getX());
                                gameObject.setY(this.straightMove ? this.liftPath.getY() : this.coverTrack.getY());
                                this.located = false;
                                this.reloadWeapon();
                                this.setState(0);
                                this.hitCounter = 0;
                            }
                        }
                    }
                    break;
                case 3:
                    if (!this.located) {
                        if (!this.straightMove) {
                            this.coverTrack.advance(GameConfig.marginX);
                            gameObject.setX(this.coverTrack.getX());
                            gameObject.setY(this.coverTrack.getY());
                            if (this.coverTrack.isFinished() && this.coverTrack.isAtTarget()) {
                                this.straightMove = false;
                                this.located = true;
                            }
                        } else {
                            this.liftPath.advance(GameConfig.marginX);
                            gameObject.setX(this.liftPath.getX());
                            gameObject.setY(this.liftPath.getY());
                            if (this.liftPath.isFinished()) {
                                this.straightMove = false;
                                this.located = true;
                            }
                        }
                    } else if (this.located) {
                        // While attacking, the actor is pinned to the hide point on every tick.
                        // After waitTime ticks it updates the weapon, marks itself released and
                        // moves in a line to the exit offset in state 2.
                        gameObject.setX((this.target.getOffsetX() + this.target.getMinX()));
                        gameObject.setY((this.target.getOffsetY() + this.target.getMinY()));
                        ++this.idleCount;
                        if (this.idleCount >= this.waitTime) {
                            this.updateWeapon();
                            this.caught = true;
                            this.attacking = false;
                            this.liftPath.start(gameObject.getX(), gameObject.getY(), (this.target.getOffsetX() + this.target.getMaxX()), (this.target.getOffsetY() + this.target.getMaxY()));
                            this.setState(2);
                        }
                    }
                    break;
                case 4:
                    // State 4 waits delay ticks and then enters state 3. initPlacement enters
                    // state 4 with isAttacking already true, so state 3 starts attacking at the
                    // hide point and skips the travel step.
                    ++this.waitCounter;
                    if (this.waitCounter >= this.delay) {
                        this.setState(3);
                    }
                    break;
                case 5:
                    // State 5 reaches state 6 when an airborne arc lands, or otherwise when
                    // anim finishes, unless showBonus is set.
                    if (this.isCharging()) {
                        this.coverTrack.advance(GameConfig.marginX);
                        if (this.coverTrack.isAtTarget() && !this.showBonus) {
                            this.setState(6);
                        }
                    } else if (this.anim.isFinished() && !this.showBonus) {
                        this.setState(6);
                    }
            }
        }

        this.updateFrame();
    }

    public final int getHeight() {
        return this.frameHeight;
    }

    public final int getWidth() {
        return this.frameWidth;
    }

    public final void reset() {
    }

    @Override
    public final void initPlacement(GameObject obj, Effect imageSet, int attackSpriteId,
                                   int frameA,int frameB,int moveSpriteId,int startX,int unused,boolean free) {
        this.setFree(free);
        this.weaponFrameB = frameB;
        this.frameIndex = 0;
        this.weaponFrameA = frameA;
        this.weaponFrameC = attackSpriteId;
        this.entity = obj;
        this.sequence = imageSet;
        this.maxHealth = 10;

        // Both startX and startY take the startX argument.
        this.startX = this.startY = startX;
        this.fireDelay = MathUtil.randomInt(5, 15);
        // mainSprite is built from the attackSpriteId argument, which also sets weaponFrameC, while
        // this.frameIndex resets to 0.
        this.mainSprite = new Sprite(this.sequence, attackSpriteId);
        this.altSprite = new Sprite(this.sequence,moveSpriteId);
        if (this.getTarget() != null) {
            if (this.getTarget().getOwner() instanceof GameObject) {
                // The resting y depends on the owner. For a GameObject owner it is the owner's
                // bottom edge minus 5. For a Spawner owner it is baseY minus height. Any other
                // owner leaves targetY unchanged.
                this.targetY = (int)(((GameObject)this.getTarget().getOwner()).getY() + ((GameObject)this.getTarget().getOwner()).getActor().getHeight() - (float)5);
            } else if (this.getTarget().getOwner() instanceof Spawner) {
                this.targetY = ((Spawner)this.getTarget().getOwner()).getY() - ((Spawner)this.getTarget().getOwner()).getHeight();
            } else {
                System.out.println("hider Object  is null ");
            }

            // This claims the target. The occupied flag is cleared again when the actor leaves it
            // from state 0.
            this.getTarget().setActive(true);
            this.coverSide = this.getTarget().getLevel();
            this.getTarget().setTarget(obj);
            obj.setX((this.target.getOffsetX() + this.target.getMinX()));
            obj.setY((this.target.getOffsetY() + this.target.getMinY()));
            this.located = true;
            this.setState(4);
            this.updateFrame();
            // This is computed after the placement above, so targetX derives from the hide point's
            // x.
            this.targetX = this.findSafeX(obj.getX());
        } else {
            // With no target, the actor reloads and starts in state 0.
            this.reloadWeapon();
            this.setState(0);
        }

    }
}
