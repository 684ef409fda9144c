/*
 * Moves a lane obstacle that enters just off the left edge and travels right along a Path at
 * scroll speed, periodically firing Bullets at random points. setup must run first: it draws
 * random timing values, builds the sprites and starts the mover. update is called per frame with
 * the owning GameObject. It scrolls the obstacle while hidden, reveals it against the lane
 * position, and fills the shared bodyOffset, headOffset and hitPoint rects. It also advances the
 * attack cycle and removes the obstacle from its LevelManager lane when the path ends, or when
 * idleAnim has finished and it has drifted past the right edge. render reads the same rects and
 * flags. deactivate switches it from attacking to drawing idleAnim over the body.
 */
package app.enemy;

import animation.Animation;
import engine.Actor;
import engine.GameObject;
import gfx.Effect;
import gfx.Sprite;
import app.level2.LevelManager;
import app.targeting.TargetManager;
import com.garlevel.bountyhunter.BountyHunterGame;
import com.garlevel.bountyhunter.GameConfig;
import com.garlevel.util.MathUtil;
import com.garlevel.util.Path;
import com.garlevel.util.Shaker;
import entities2.Bullet;
import entities2.EntityManager;

import javax.microedition.lcdui.Graphics;

/**
 * Screen-crossing shooter drawn with characterLoader for its body and the setup Effect for its
 * idle and attack sprites.
 */
public final class Turret extends Actor {
    private boolean started = false;
    /**
     * Cleared in setup; the shaker cycle in update runs only while this is true.
     */
    private boolean armed = false;
    private int shotCount = 0;
    private Effect map;
    private boolean attacking = false;
    /**
     * True until deactivate. While false, update skips firing and movement and render draws
     * idleAnim.
     */
    private boolean active = true;
    private Sprite bodySprite;
    private Sprite idleSprite;
    private Sprite attackSprite;
    private int startX;
    private int startY;
    private int posX;
    private int posY;
    /**
     * Frames waited since the last attack; compared with fireDelay.
     */
    private int waitFrames = 0;
    /**
     * Frames counted after the mover has finished; it wraps at cycleLength.
     */
    private int moveCounter = 0;
    private int cycleLength;
    private int fireDelay;
    /**
     * cycleLength divided by this gives the spacing between shaker starts.
     */
    private int cycleDivisor;
    private int stepInterval;
    /**
     * Four-int rect of the attack frame, used to find the muzzle point.
     */
    private int[] hitPoint = new int[4];
    /**
     * Body rect 0, which offsets the idle and attack sprites from posX/posY.
     */
    private int[] bodyOffset = new int[4];
    /**
     * Body rect 1, where attackEffect is drawn.
     */
    private int[] headOffset = new int[4];
    private int lane;
    private Path mover = new Path();
    private Animation idleAnim = null;
    private Animation attackEffect;
    /**
     * Tier value for the setup Y, passed to attackEffect when it is drawn.
     */
    private int effectId;
    private int shotType;
    private boolean disabled = false;
    /**
     * Started at each stepInterval only when armed.
     */
    private Shaker shaker = new Shaker();
    private boolean pending;
    private int targetX;
    private int targetY;

    /**
     * Must run before update or render, since it builds every sprite and animation they use.
     */
    public final void setup(boolean disabled, int spawnX, int posX, int posY, int lane, Effect map, int extraA, int extraB) {
        try {
            this.map = map;
            cycleDivisor = MathUtil.randomInt(1, 3);
            cycleLength = MathUtil.randomInt(30, 70);
            fireDelay = MathUtil.randomInt(5, 15);
            // Integer division. For example, 70 with divisor 3 gives 23, and 60 with 2 gives 30.
            stepInterval = cycleLength / cycleDivisor;
            armed = false;
            this.lane = lane;
            attackEffect = GameConfig.cursorEffect.getAnimation(15);
            idleAnim = GameConfig.cursorEffect.getAnimation(11);
            idleAnim.reset();
            moveCounter = 0;
            waitFrames = 0;
            // Tier value derived from the setup Y, not from later positions.
            effectId = BountyHunterGame.getInstance().computeTierValue(posY);
            attacking = false;
            // armed was cleared just above, so here lane alone picks the body: frame 5 for
            // 0 or 1, frame 9 otherwise.
            if (!armed) {

                if (this.lane == 0 || this.lane == 1) bodySprite = new Sprite(BountyHunterGame.getInstance().characterLoader, 5);
                else bodySprite = new Sprite(BountyHunterGame.getInstance().characterLoader, 9);
            } else bodySprite = new Sprite(BountyHunterGame.getInstance().characterLoader, 9);
            // Idle and attack sprites are frames 10 and 11 of the given map.
            idleSprite = new Sprite(this.map, 10);
            attackSprite = new Sprite(this.map, 11);
            // start just off the left edge of the screen
            this.posX = -this.map.getFrameWidth(bodySprite.getFrameId());
            // This posX is the parameter, not the off-screen field set above, so startX is the
            // caller's X.
            this.startX = posX;
            this.startY = posY;
            this.posY = posY;
            shotType = 10;
            // Path from the off-screen start to one sprite size past the right edge, at constant
            // Y.
            mover.start(this.posX, this.posY, GameConfig.screenWidth + getSpriteHeight(), posY);
        } catch (Exception e) {
            // If any step throws, the trace is printed and the turret may be only partly set up.
            e.printStackTrace();

        }
    }

    /**
     * Returns the idle frame's height from map; getHeight below returns its width.
     */
    public final int getWidth() {
        return map.getFrameHeight(idleSprite.getFrameId());
    }

    public final int getHeight() {
        return map.getFrameWidth(idleSprite.getFrameId());
    }

    /**
     * Screen X of the idle sprite: the turret position plus body rect X plus the idle frame's X
     * offset.
     */
    public final int getX() {
        return this.posX + bodyOffset[0] + map.getOffsetX(idleSprite.getFrameId());
    }

    public final int getY() {
        return this.posY + bodyOffset[1] + map.getOffsetY(idleSprite.getFrameId());
    }

    /**
     * Reads the body frame's height from characterLoader; getSpriteHeight reads its width.
     */
    public final int getSpriteWidth() {
        return BountyHunterGame.getInstance().characterLoader.getFrameHeight(bodySprite.getFrameId());
    }

    public final int getSpriteHeight() {
        return BountyHunterGame.getInstance().characterLoader.getFrameWidth(bodySprite.getFrameId());
    }

    public final void update(GameObject obstacle) {
        // While hidden, the obstacle scrolls left by GameConfig.scrollSpeed each frame.
        if (!obstacle.getActor().isVisible()) {
            obstacle.setX(obstacle.getX() - GameConfig.scrollSpeed);
        }
        // Revealed once its X relative to the lane position reaches 0. For example, X 300 with
        // lane position 300 gives 0.
        if (!obstacle.getActor().isVisible() && obstacle.getX() - LevelManager.getInstance().getPosition(obstacle.getLane()) <= 0) {
            obstacle.getActor().setVisible(true);

            // On reveal, the obstacle is shifted left by one sprite size and the mover restarts
            // from its lane-relative X.
            obstacle.setX(obstacle.getX() - getSpriteHeight());
            mover.start(obstacle.getX() - LevelManager.getInstance().getPosition(this.lane), this.posY, GameConfig.screenWidth + getSpriteHeight(), this.startY);
        }
        if (obstacle.isAlive()) {
            if (bodySprite != null) {
                // Rects are refreshed every live frame, so the offsets follow the current body
                // frame.
                BountyHunterGame.getInstance().characterLoader.getRect(bodySprite.getFrameId(), this.headOffset, 1);
            }
            if (active) {
                BountyHunterGame.getInstance().characterLoader.getRect(bodySprite.getFrameId(), bodyOffset, 0);
                // Attacks start only once the turret is on screen (posX above 0).
                if (posX > 0) {
                    if (!attacking) {
                        // With fireDelay 8, the attack begins on the 8th waiting frame.
                        waitFrames++;
                        if (waitFrames >= fireDelay) {
                            attacking = true;
                        }
                    } else if (attacking) {
                        map.getRect(attackSprite.getFrameId(), hitPoint, 0);
                        // A bullet is created on each update where the attack sprite is on frame
                        // 2.
                        if (attackSprite.getFrame() == 2) {
                            shotCount++;
                            // Muzzle position. For example, posX 50, body rect 10 and hit rect 4
                            // give 64.
                            int weaponX = posX + bodyOffset[0] + hitPoint[0];
                            int weaponY = posY + bodyOffset[1] + hitPoint[1];

                            Bullet bullet;
                            this.targetX = MathUtil.randomInt(GameConfig.shotMinX, GameConfig.shotMaxX);
                            // The aim point is random inside the configured shot window.
                            this.targetY = MathUtil.randomInt(GameConfig.playerFloorY - GameConfig.aimHeight, GameConfig.aimHeight);
                            int scaledRange = BountyHunterGame.getInstance().computeTierPosition(GameConfig.screenHeight);
                            int trackY = BountyHunterGame.getInstance().computeTierPosition(weaponY);
                            bullet = new Bullet();
                            // Scaled range and track Y come from tier positions; the target tier
                            // comes from the random aim Y.
                            bullet.init(shotType, weaponX, weaponY, trackY, targetX, targetY, scaledRange, GameConfig.shotSpeed, 1, BountyHunterGame.getInstance().findTierIndex(targetY), false, this, 3);
                            EntityManager.getInstance().add(bullet);
                            // A new delay is drawn only after a shot; waitFrames resets when the
                            // attack sprite finishes.
                            fireDelay = MathUtil.randomInt(5, 15);

                        }
                        // The end of the attack animation rearms the wait cycle.
                        if (attackSprite.isFinished()) {
                            attackSprite.reset();
                            attacking = false;
                            waitFrames = 0;
                        }
                    }
                }
                Math.abs(posX - (mover.getX()));
                if (!mover.isFinished()) {
                    // The mover advances by scrollSpeed. If it finishes this frame, the obstacle
                    // leaves its lane and update returns before the idleAnim check.
                    mover.advance(GameConfig.scrollSpeed);
                    posX = mover.getX();
                    posY = mover.getY();
                    if (mover.isFinished()) {
                        LevelManager.getInstance().getLane(obstacle.getLane()).removeElement(obstacle);
                        return;
                    }
                } else if (mover.isFinished()) {
                    // Reached only when the mover was already finished: the position is held at
                    // the start each frame while moveCounter runs.
                    posX = startX;
                    posY = startY;
                    moveCounter++;
                    // With cycleLength 60 and divisor 2, the shaker starts at counts 30 and 60,
                    // and the count then wraps to 0.
                    if (moveCounter == stepInterval && armed) {
                        shaker.start(posX, posY - getWidth(), 50, 90);
                        shaker.setDuration(90);
                        shaker.setActive(true);
                        if (moveCounter <= cycleLength) {
                            stepInterval = stepInterval + cycleLength / cycleDivisor;
                        }
                    }
                    if (moveCounter >= cycleLength) {
                        moveCounter = 0;
                    }
                }
            }
            // Once idleAnim has finished, the turret drifts right by marginX per frame and is
            // removed once its left side, less one sprite size, passes the screen width.
            if (idleAnim.isFinished()) {
                posX += GameConfig.marginX;

                if (posX - getSpriteHeight() > GameConfig.screenWidth) {
                    LevelManager.getInstance().getLane(obstacle.getLane()).removeElement(obstacle);
                }
            }
        }
    }

    public final boolean isActive() {
        return active;
    }

    /**
     * pending is cleared first, so TargetManager.setActive(false) runs on every call; then firing
     * and movement stop.
     */
    public final void deactivate() {
        pending = false;
        if (!pending) {
            TargetManager.setActive(false);
        }
        active = false;
    }

    public final void render(Graphics g, int mapOffsetX, int mapOffsetY) {
        // The body is always drawn at posX/posY, before any overlay.
        bodySprite.paint(g, posX, posY, 0, true);
        if (!active) {
            if (!idleAnim.isFinished()) {
                // idleAnim is drawn centred on the idle sprite; >> 1 halves the sizes.
                idleAnim.draw(g, (getX()) + (getHeight() >> 1), (getY()) + (getWidth() >> 1), false, 0, -40, 0, 0);
                // The idle sprite stays visible under idleAnim only for its frames 0 to 2.
                if (idleAnim.getFrame() <= 2) {
                    idleSprite.paint(g, posX + bodyOffset[0], posY + bodyOffset[1], 0, true);
                }
            }
        } else {
            // The attack sprite shows only mid-attack; otherwise the idle sprite is drawn.
            if (!attacking || attackSprite.isFinished()) {
                idleSprite.paint(g, posX + bodyOffset[0], posY + bodyOffset[1], 0, true);
            } else {
                attackSprite.paint(g, posX + bodyOffset[0], posY + bodyOffset[1], 0, false);
            }
            // headOffset is filled in update, so before the first update the effect is drawn
            // at the body origin.
            attackEffect.draw(g, posX + headOffset[0], posY + headOffset[1], true, 0, effectId, 0, 0);
        }
    }

    /**
     * Intentionally empty; no turret state is reset here.
     */
    public final void reset() {
    }
}
