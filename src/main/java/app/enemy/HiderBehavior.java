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
            // If loading fails, the error is only printed and hiderSprite stays unset. State 5
            // reads it.
            hiderSprite = GameConfig.fontSmall.getAnimation(11);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void update(GameObject gameObject) {
        // Behaviour advances only while the scene is in state 0, or in state 3 with no trigger
        // armed. It also stops when this object is disabled. In those cases position freezes, but
        // updateFrame below still runs on every call.
        if (!gameObject.getStatus().isDisabled() && (BountyScene.getState() == 0 || !BountyHunterGame.triggerArmed && BountyScene.getState() == 3)) {
            switch(this.getState()) {
                case 0:
                    if (this.isReturning) {
                        if (!this.isDropPhase) {
                            this.arcMotion.update(GameConfig.marginX);
                            gameObject.setX(this.arcMotion.getX());
                            gameObject.setY(this.arcMotion.getY());
                            // An arc ends only when it is both finished and landed. A line ends as
                            // soon as it is finished.
                            if (this.arcMotion.isFinished() && this.arcMotion.hasLanded()) {
                                this.isDropPhase = false;
                                this.isReturning = false;
                                // This snaps exactly to the resting point once the motion ends,
                                // whatever the last interpolated position was.
                                gameObject.setX((float)this.savedX);
                                gameObject.setY((float)this.savedY);
                            }
                        } else {
                            this.lineMotion.update(GameConfig.marginX);
                            gameObject.setX(this.lineMotion.getX());
                            gameObject.setY(this.lineMotion.getY());
                            if (this.lineMotion.isFinished()) {
                                this.isDropPhase = false;
                                this.isReturning = false;
                                gameObject.setX((float)this.savedX);
                                gameObject.setY((float)this.savedY);
                            }
                        }
                    } else {
                        // Hits are processed only while timer is below timerLimit.
                        if (this.timer < this.timerLimit) {
                            this.onHitBy(gameObject);
                        }

                        // The two timer checks exclude each other. The first handles timer below
                        // timerLimit and clears isCharging, so the second, for timer equal to
                        // timerLimit, is skipped on that tick.
                        if (this.isCharging) {
                            if (this.timer < this.timerLimit && this.rangeTimer.isComplete()) {
                                this.chargeCounter = 0;
                                this.isHolding = false;
                                this.releaseCounter = 0;
                                this.rangeTimer.reset();
                                this.isCharging = false;
                            }

                            // Only a full timer leads out of state 0. The actor frees its target's
                            // occupied flag, arcs toward the hide point and enters state 3.
                            if (this.timer == this.timerLimit && this.rangeTimer.isComplete()) {
                                this.chargeCounter = 0;
                                this.timer = 0;
                                this.isHolding = false;
                                this.releaseCounter = 0;
                                this.rangeTimer.reset();
                                this.rangeTimer.reset();
                                if (this.getTarget() != null) {
                                    this.target.setOccupied(false);
                                }

                                this.isCharging = false;
                                this.arcMotion.start(gameObject.getX(), gameObject.getY(), (float)(this.target.getX() + (float)this.target.getHideOffsetX()), (float)(this.target.getY() + (float)this.target.getHideOffsetY()), GameConfig.boardOffsetX);
                                this.setState(3);
                            }
                        }

                        // This catches a finished charge when timer is already past timerLimit,
                        // which neither check above handles.
                        if (this.isCharging && this.rangeTimer.isComplete()) {
                            this.rangeTimer.reset();
                            this.isCharging = false;
                        }
                    }
                    break;
                case 1:
                case 6:
                default:
                    break;
                case 2:
                    if (!this.lineMotion.isFinished()) {
                        this.lineMotion.update(GameConfig.marginX);
                        gameObject.setX(this.lineMotion.getX());
                        gameObject.setY(this.lineMotion.getY());
                    }

                    if (this.lineMotion.isFinished()) {
                        gameObject.setX((float)(this.target.getX() + this.target.getExitOffsetX()));
                        gameObject.setY((float)(this.target.getY() + this.target.getExitOffsetY()));
                        if (this.isCaught()) {
                            this.isReleased = false;
                        }

                        if (this.timer < this.timerLimit) {
                            this.onHitBy(gameObject);
                        }

                        if (this.isCharging) {
                            if (this.timer < this.timerLimit && this.rangeTimer.isComplete()) {
                                this.chargeCounter = 0;
                                this.isHolding = false;
                                this.releaseCounter = 0;
                                this.rangeTimer.reset();
                                this.isCharging = false;
                            }

                            if (this.timer == this.timerLimit && this.rangeTimer.isComplete()) {
                                this.chargeCounter = 0;
                                this.timer = 0;
                                this.isHolding = false;
                                this.releaseCounter = 0;
                                this.rangeTimer.reset();
                                this.rangeTimer.reset();
                                this.isCharging = false;
                                this.isReturning = true;
                                // The return x comes from findSafeX on the current x. savedY is
                                // the value set in initPlacement.
                                this.savedX = this.findSafeX(gameObject.getX());
                                // The drop phase is picked only when the actor sits exactly at the
                                // hide height, compared as floats. A one-unit difference sends it
                                // home along the arc instead of the straight line.
                                if (gameObject.getY() == this.target.getY() + (float)this.target.getHideOffsetY()) {
                                    this.isDropPhase = true;
                                    this.lineMotion.start(gameObject.getX(), gameObject.getY(), (float)this.savedX, (float)this.savedY);
                                } else {
                                    this.isDropPhase = false;
                                    this.arcMotion.start(gameObject.getX(), gameObject.getY(), (float)this.savedX, (float)this.savedY, GameConfig.boardOffsetX);
                                }

                                gameObject.setX(this.arcMotion.getX());
                                gameObject.setY(this.arcMotion.getY());
                                this.isAttacking = false;
                                this.reloadWeapon();
                                this.setState(0);
                                this.chargeCounter = 0;
                            }
                        }
                    }
                    break;
                case 3:
                    if (!this.isAttacking) {
                        if (!this.isDropPhase) {
                            this.arcMotion.update(GameConfig.marginX);
                            gameObject.setX(this.arcMotion.getX());
                            gameObject.setY(this.arcMotion.getY());
                            if (this.arcMotion.isFinished() && this.arcMotion.hasLanded()) {
                                this.isDropPhase = false;
                                this.isAttacking = true;
                            }
                        } else {
                            this.lineMotion.update(GameConfig.marginX);
                            gameObject.setX(this.lineMotion.getX());
                            gameObject.setY(this.lineMotion.getY());
                            if (this.lineMotion.isFinished()) {
                                this.isDropPhase = false;
                                this.isAttacking = true;
                            }
                        }
                    } else if (this.isAttacking) {
                        // While attacking, the actor is pinned to the hide point on every tick.
                        // After shotLimit ticks it updates the weapon, marks itself released and
                        // moves in a line to the exit offset in state 2.
                        gameObject.setX((float)(this.target.getX() + (float)this.target.getHideOffsetX()));
                        gameObject.setY((float)(this.target.getY() + (float)this.target.getHideOffsetY()));
                        ++this.shotCounter;
                        if (this.shotCounter >= this.shotLimit) {
                            this.updateWeapon();
                            this.isReleased = true;
                            this.isCharging = false;
                            this.lineMotion.start(gameObject.getX(), gameObject.getY(), (float)(this.target.getX() + this.target.getExitOffsetX()), (float)(this.target.getY() + this.target.getExitOffsetY()));
                            this.setState(2);
                        }
                    }
                    break;
                case 4:
                    // State 4 waits waitLimit ticks and then enters state 3. initPlacement enters
                    // state 4 with isAttacking already true, so state 3 starts attacking at the
                    // hide point and skips the travel step.
                    ++this.waitCounter;
                    if (this.waitCounter >= this.waitLimit) {
                        this.setState(3);
                    }
                    break;
                case 5:
                    // State 5 reaches state 6 when an airborne arc lands, or otherwise when
                    // hiderSprite finishes, unless isCancelled is set.
                    if (this.isAirborne()) {
                        this.arcMotion.update(GameConfig.marginX);
                        if (this.arcMotion.hasLanded() && !this.isCancelled) {
                            this.setState(6);
                        }
                    } else if (this.hiderSprite.isFinished() && !this.isCancelled) {
                        this.setState(6);
                    }
            }
        }

        this.updateFrame();
    }

    public final int getPosY() {
        return this.posY;
    }

    public final int getPosX() {
        return this.posX;
    }

    public final void release() {
    }

    @Override
    public final void initPlacement(GameObject gameCanvas, Effect imageSet, int currentFrame,
                                   int randomFrame,int gapFrame,int coolDown,int startX,int speed,boolean isReleased) {
        this.setFree(isReleased);
        this.maxDistance = gapFrame;
        this.currentFrame = 0;
        this.laneIndex = randomFrame;
        this.maxFrame = currentFrame;
        this.gameCanvas = gameCanvas;
        this.imageSet = imageSet;
        this.maxHealth = 10;

        // Both startX and startY take the startX argument.
        this.startX = this.startY = startX;
        this.randomDelay = MathUtil.randomInt(5, 15);
        // rangeTimer is built from the currentFrame argument, which also sets maxFrame, while
        // this.currentFrame resets to 0.
        this.rangeTimer = new Sprite(this.imageSet, currentFrame);
        this.secondaryTimer = new Sprite(this.imageSet,coolDown);
        if (this.getTarget() != null) {
            if (this.getTarget().getOwner() instanceof GameObject) {
                // The resting y depends on the owner. For a GameObject owner it is the owner's
                // bottom edge minus 5. For a Spawner owner it is baseY minus height. Any other
                // owner leaves savedY unchanged.
                this.savedY = (int)(((GameObject)this.getTarget().getOwner()).getY() + ((GameObject)this.getTarget().getOwner()).getBounds().getHeight() - (float)5);
            } else if (this.getTarget().getOwner() instanceof Spawner) {
                this.savedY = ((Spawner)this.getTarget().getOwner()).getBaseY() - ((Spawner)this.getTarget().getOwner()).getHeight();
            } else {
                System.out.println("hider Object  is null ");
            }

            // This claims the target. The occupied flag is cleared again when the actor leaves it
            // from state 0.
            this.getTarget().setOccupied(true);
            this.savedHeight = this.getTarget().getHeight();
            this.getTarget().setOccupant(gameCanvas);
            gameCanvas.setX((float)(this.target.getX() + (float)this.target.getHideOffsetX()));
            gameCanvas.setY((float)(this.target.getY() + (float)this.target.getHideOffsetY()));
            this.isAttacking = true;
            this.setState(4);
            this.updateFrame();
            // This is computed after the placement above, so savedX derives from the hide point's
            // x.
            this.savedX = this.findSafeX(gameCanvas.getX());
        } else {
            // With no target, the actor reloads and starts in state 0.
            this.reloadWeapon();
            this.setState(0);
        }

    }
}
