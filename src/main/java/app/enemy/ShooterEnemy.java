/*
 * Runs a shooter enemy that slides in from the left to a slot, fires bullets into the player's
 * area, steps sideways between free slots and, if special, drops along a shaker path. init must
 * run first, since it builds the sprites, paths and timers. update is then called once per frame
 * to move, fire and exit, and paint draws the pose that the same flags select. takeDamage
 * deactivates the shooter; update then slides it off the left edge and removes it from the game's
 * shooters list. For a special one this happens after its score popup, and the game state is set
 * to 4.
 */
package app.enemy;

import animation.Animation;
import gfx.Effect;
import gfx.Sprite;
import com.garlevel.bountyhunter.BountyHunterGame;
import com.garlevel.bountyhunter.GameConfig;
import com.garlevel.util.MathUtil;
import com.garlevel.util.Path;
import com.garlevel.util.Shaker;
import entities2.Bullet;
import entities2.EntityManager;
import app.targeting.TargetManager;

import javax.microedition.lcdui.Graphics;

public final class ShooterEnemy {

    /**
     * Path of the +10 popup shown after a special shooter leaves the screen, and advanced in
     * update.
     */
    private Path bubble = new Path();

    /**
     * Rapid fire, set through enableRapidFire: it moves the aim point to x 0 and makes every
     * fireInterval-th shot pass true to Bullet.init.
     */
    private boolean fastFire = false;

    private boolean showPopup = false;

    /**
     * Divisor for shotCount in rapid fire. It must be nonzero whenever fastFire is set, because
     * the modulo in update throws on 0.
     */
    private int fireInterval;

    /**
     * Set from init's id and compared in isBlocked, so a shooter is never blocked by itself.
     */
    private int ownerId = -1;

    /**
     * Static, so a single flag is shared by every shooter.
     */
    private static boolean exiting = false;

    private boolean special = false;

    private int shotCount = 0;

    private Effect spriteSet;

    /**
     * True while fireSprite plays a shot. It is set when idleTimer reaches fireDelay and cleared
     * when the animation ends.
     */
    private boolean charging = false;

    private boolean active = true;

    private Sprite bodySprite;

    private Sprite idleSprite;

    private Sprite fireSprite;

    private Sprite deathSprite;

    /**
     * Slot the mover heads to. After arrival, update pins x and y here on every update.
     */
    private int targetX;

    private int targetY;

    private int x = 0;

    private int y = 0;

    private int idleTimer = 0;

    /**
     * Updates spent parked at the slot, compared with nextDropAt for drops and with moveDuration
     * for side steps.
     */
    private int moveTimer = 0;

    private int moveDuration;

    private int fireDelay;

    private int moveSteps;

    /**
     * moveTimer value at which a special shooter next drops.
     */
    private int nextDropAt;

    /**
     * These arrays receive four-int rectangles from getRect. Entries 0 and 1 serve as x and y
     * offsets for the bullet origin, the head and the body animation.
     */
    private int[] fireOffset = new int[4];

    private int[] headOffset = new int[4];

    private int[] bodyOffset = new int[4];

    /**
     * Pixels per side step.
     */
    private static int moveDistance = 60;

    private static int directionLeft = 0;

    private static int directionRight = 1;

    private int direction = 0;

    private int type;

    private Path mover = new Path();

    private Animation hitEffect = null;

    private Animation bodyAnim;

    /**
     * Tier value of the slot's y from init, passed to bodyAnim.draw.
     */
    private int bodyFrame;

    /**
     * First argument of every Bullet.init. It is replaced by shotType in init.
     */
    private int shootFrame;

    private boolean hurt = false;

    private boolean falling = false;

    /**
     * Drop path of a special shooter. While falling, its y replaces the head's y in paint and
     * getY.
     */
    private Shaker fallPath = new Shaker();

    /**
     * Static, so the most recent init sets the bar width for every shooter.
     */
    private static int barWidth = 50;

    private static int barHeight = 5;

    private int currentHealth = 0;

    private int maxHealth = 0;

    private boolean invincible;

    private int aimX;

    private int aimY;


    /**
     * Sets up a shooter for slot (slotX, slotY) with random timers, health, sprites from effect
     * and the game's character loader, and a mover path in from the left. An exception is only
     * printed and leaves the shooter part set up.
     */
    public final void init(boolean special, int id,
                           int slotX, int slotY, int sheetType, Effect effect,
                           int topSpriteIndex, int bodySpriteIndex, int centerIndex,
                           int health, int shotType) {
        try {
            shootFrame = 10;
            spriteSet = effect;

            // nextDropAt is one step of moveDuration; for example, 60 / 3 = 20, so the first
            // trigger comes at moveTimer 20.
            moveSteps = MathUtil.randomInt(1, 3);

            moveDuration = MathUtil.randomInt(30, 70);

            // Special shooters wait 5 to 15 updates between shots, and others wait 30 to 50.
            if (special) {
                fireDelay = MathUtil.randomInt(5, 15);

            } else {
                fireDelay = MathUtil.randomInt(30, 50);

            }

            nextDropAt = moveDuration / moveSteps;

            this.special = special;

            barWidth = spriteSet.getFrameWidth(0);

            maxHealth = health;

            currentHealth = maxHealth;

            shootFrame = shotType;

            type = sheetType;

            ownerId = id;

            bodyAnim = GameConfig.cursorEffect
                    .getAnimation(15);

            hitEffect = GameConfig.cursorEffect
                    .getAnimation(11);

            hitEffect.reset();

            moveTimer = 0;

            idleTimer = 0;

            bodyFrame = BountyHunterGame.getInstance()
                    .computeTierValue(slotY);

            charging = false;
            // A new shooter ends the exit that the last special shooter's death started.
            exiting = false;
            // Normal shooters of type 0 or 1 use body sprite 5. Other types and all special
            // shooters use 9.
            if (!this.special) {
                if (this.type == 0 || this.type == 1) {
                    bodySprite = new Sprite(
                            BountyHunterGame.getInstance()
                                    .characterLoader, 5);
                } else {
                    bodySprite = new Sprite(
                            BountyHunterGame.getInstance()
                                    .characterLoader, 9);
                }

            } else {
                bodySprite = new Sprite(
                        BountyHunterGame.getInstance()
                                .characterLoader, 9);
            }

            deathSprite = new Sprite(spriteSet,
                    centerIndex);

            idleSprite = new Sprite(spriteSet,
                    bodySpriteIndex);

            fireSprite = new Sprite(spriteSet,
                    topSpriteIndex);

            // spawn off-screen to the left and move in

            x = -(slotX >> 1);
            targetX = slotX;

            targetY = slotY;

            y = slotY;

            // The mover runs from half the slot's x left of the screen edge to the slot. For
            // example, slotX 120 starts at x -60 and travels 180 px.
            mover.start(x, y, slotX, slotY);
        } catch (Exception exc) {
            exc.printStackTrace();
        }

    }

    /**
     * Draws the popup and the body first, then the head pose. An inactive shooter shows only the
     * body and the dying flash, then returns early.
     */
    public final void paint(Graphics g) {
        if (special && showPopup) {
            GameConfig.arialNumberFont
                    .drawString(g, "+" + 10, bubble.getX(), bubble
                            .getY(), 0);
        }

        bodySprite.paint(g, x, y, 0, true);

        if (!active) {
            if (!hitEffect.isFinished()) {
                // getBoundsHeight returns the frame width and getBoundsWidth the frame height, so
                // this adds half the width to x and half the height to y. During the flash's first
                // three frames the head is still drawn.
                hitEffect.draw(g,
                        getX()
                                + (getBoundsHeight() >> 1),
                        getY()
                                + (getBoundsWidth() >> 1),
                        false, 0,
                        -40, 0, 0);

                if (hitEffect.getFrame() <= 2) {
                    idleSprite.paint(g, x
                            + headOffset[0], y +
                            headOffset[1], 0, true);

                }

                return;
            } else {
                return;
            }
        }

        // A falling shooter shows deathSprite at fallPath's y. Otherwise the fire pose plays while
        // charging and the idle pose shows the rest of the time.
        if (falling) {
            deathSprite.paint(g, x, fallPath.getY(), 0, true);

        } else if (charging &&
                !fireSprite.isFinished()) {
            fireSprite.paint(g, x + headOffset[0], y +
                    headOffset[1], 0, false);

        } else if (!falling) {
            idleSprite.paint(g, x + headOffset[0], y +
                    headOffset[1], 0, true);
        }

        bodyAnim.draw(g, x + bodyOffset[0], y
                        + bodyOffset[1], true, 0, bodyFrame, 0,
                0);

        if (hurt && !hitEffect
                .isFinished()) {
            hitEffect.draw(g,
                    getX()
                            + (getBoundsHeight() >> 1),
                    getY()
                            + (getBoundsWidth() >> 1),
                    false, 0, -40,
                    0, 0);
        }

        // The green part is barWidth * currentHealth / maxHealth. For example, barWidth 50 with 2
        // of 4 health gives 25 px. maxHealth must not be 0.
        if (special) {
            // health bar above the shooter
            int barX = getX();
            int barY = getY() - (GameConfig.marginX << 1);
            g.setColor(6110240);
            g.fillRect(barX, barY, barWidth, barHeight);
            g.setColor(65280);
            g.fillRect(barX, barY, barWidth * currentHealth / maxHealth, barHeight);
            g.setColor(10050862);
            g.drawRect(barX, barY, barWidth, barHeight);
        }

    }

    /**
     * Returns the current idle frame's height, and callers here use it as the vertical extent.
     */
    public final int getBoundsWidth() {
        return spriteSet.getFrameHeight(idleSprite.getFrameId());
    }

    public final int getBoundsHeight() {
        return spriteSet.getFrameWidth(idleSprite.getFrameId());
    }

    /**
     * Head x: base x plus the head rectangle's x offset and the idle frame's own x offset.
     */
    public final int getX() {
        return x + headOffset[0]
                + spriteSet.getOffsetX(idleSprite.getFrameId());
    }

    /**
     * While falling, y comes from fallPath and leaves out headOffset[1].
     */
    public final int getY() {
        if (falling) {
            return fallPath.getY()
                    + spriteSet.getOffsetY(idleSprite.getFrameId());
        }

        return y + headOffset[1] +
                spriteSet.getOffsetY(idleSprite.getFrameId());
    }

    /**
     * Width of the current body frame. It is used to test for a full exit past the left edge and
     * to keep side steps on screen.
     */
    private int getBodyWidth() {
        return BountyHunterGame.getInstance()
                .characterLoader.getFrameWidth(bodySprite.getFrameId());
    }

    /**
     * Runs once per frame in a fixed order: popup, body rectangle, hurt flash, exit (which returns
     * early), firing, movement, then the drop.
     */
    public final void update() {

        if (showPopup) {
            bubble.advance(GameConfig.popupSpeed);
            if (bubble.isFinished()) {
                BountyHunterGame.addScore(10);
                showPopup = false;
            }
        }
        if (bodySprite != null) {
            BountyHunterGame.getInstance()
                    .characterLoader
                    .getRect(bodySprite.getFrameId(),
                            bodyOffset, 1);

        }

        if (hurt && hitEffect.isFinished()) {
            hitEffect.reset();
            hurt = false;
        }

        // Once the flash ends, an inactive shooter slides left 5 px per update. With body width 40
        // starting at x 0, it is gone when x reaches -45, because -45 + 40 < 0.
        if (!active || exiting) {
            if (!exiting) {
                if (hitEffect.isFinished()) {
                    x -= 5;
                    if (x + getBodyWidth() < 0) {
                        if (special) {

                            showPopup = true;

                            bubble.start(getX(), getY(),
                                    GameConfig.hud2Image
                                            .getImage()
                                            .getWidth(), 2);

                            // exiting is static, so once it is set every shooter takes the exiting
                            // branch and slides off screen, until init starts a new one.
                            exiting = true;

                        } else {
                            // A normal shooter is removed from the list straight away. A special
                            // one first starts its popup and sets the shared exit flag.
                            BountyHunterGame.getInstance()
                                    .shooters
                                    .removeElement(this);
                        }

                    }
                }

            } else if (exiting) {
                // In the shared exit every shooter slides left, and each one that clears the edge
                // is removed and sets game state 4.
                x -= 5;
                if (x + getBodyWidth() < 0) {

                    BountyHunterGame.getInstance()
                            .shooters.removeElement(
                                    this);
                    BountyHunterGame.setGameState(4);
                }
            }

            return;
        }

        BountyHunterGame.getInstance()
                .characterLoader
                .getRect(bodySprite.getFrameId(),
                        headOffset, 0);

        // Firing only happens once x is positive, so a shooter still entering from the left never
        // shoots.
        if (x > 0) {
            if (!falling && !charging) {
                idleTimer++;
                if (idleTimer >= fireDelay) {
                    charging = true;

                }

            } else if (charging) {
                spriteSet.getRect(fireSprite
                        .getFrameId(), fireOffset, 0);

                // A bullet is fired on each update where fireSprite shows frame 2 and the shooter
                // is not falling. Its origin is the head offset plus the fire rectangle's offset.
                if (!falling &&
                        fireSprite.getFrame() == 2) {
                    shotCount++;

                    int bulletX = x + headOffset[0]
                            + fireOffset[0];

                    int bulletY = y + headOffset[1]
                            + fireOffset[1];

                    // Normal shots aim at a random point of the aim area; rapid-fire shots aim
                    // at x 0, between aimUpperY and aimLowerY.
                    if (!fastFire) {
                        aimX = MathUtil
                                .randomInt(GameConfig
                                        .aimMinX,
                                        GameConfig
                                                .aimMaxX);

                        aimY = MathUtil
                                .randomInt(
                                        GameConfig
                                                .playerFloorY
                                                - GameConfig
                                                .aimHeight,
                                        GameConfig
                                                .aimHeight
                                );
                    } else {
                        aimX = 0;
                        aimY = MathUtil
                                .randomInt(GameConfig
                                        .aimUpperY,
                                        GameConfig.aimLowerY
                                );

                    }

                    // The bullet gets the tier of its own y and the tier of the screen bottom. Its
                    // target tier comes from findTierIndex(aimY).
                    int currentTier = BountyHunterGame
                            .getInstance()
                            .computeTierPosition(bulletY);

                    int maxTier = BountyHunterGame
                            .getInstance()
                            .computeTierPosition(GameConfig.screenHeight);

                    Bullet blt = new Bullet();

                    // In rapid fire, shots whose count divides evenly, for example shots 3, 6 and
                    // 9 with interval 3, pass true to Bullet.init. All other arguments match the
                    // plain shot.
                    if (fastFire && shotCount % fireInterval == 0) {

                        blt.init(
                                shootFrame,
                                bulletX,
                                bulletY,
                                currentTier,
                                aimX,
                                aimY,
                                maxTier,
                                GameConfig.bulletSpeed,
                                1,
                                BountyHunterGame
                                        .getInstance()
                                        .findTierIndex(aimY),
                                true, this,
                                3
                        );

                    } else {
                        blt.init(
                                shootFrame,
                                bulletX,
                                bulletY,
                                currentTier,
                                aimX,
                                aimY,
                                maxTier,
                                GameConfig.bulletSpeed,
                                1,
                                BountyHunterGame
                                        .getInstance()
                                        .findTierIndex(aimY),
                                false, this,
                                3
                        );
                    }

                    EntityManager.getInstance()
                            .add(blt);

                    // A new fireDelay is drawn after each shot, using the same ranges as init.
                    if (special) {
                        fireDelay = MathUtil.randomInt(5, 15);

                    } else {
                        fireDelay = MathUtil.randomInt(30, 50);
                    }
                }

                // When the shot animation ends, the idle wait restarts from 0.
                if (fireSprite.isFinished()) {
                    fireSprite.reset();
                    charging = false;
                    idleTimer = 0;
                }
            }
        }

        // The mover advances 3 per update. On arrival it draws a new moveDuration and 2 to 4
        // steps, so later drop spacing uses e.g. 60 / 4 = 15 instead of init's 1 to 3 steps.
        if (!mover.isFinished()) {
            mover.advance(3);

            x = mover.getX();

            y = mover.getY();

            if (mover.isFinished()) {
                moveDuration = MathUtil.randomInt(
                        30, 70);

                moveSteps = MathUtil.randomInt(2, 4);

                nextDropAt = moveDuration / moveSteps;

                moveTimer = 0;

                falling = false;
            }
        } else if (mover.isFinished()) {
            x = targetX;

            y = targetY;

            moveTimer++;
            // Only a special shooter that is not hurt starts the drop; for others the tick passes
            // with no effect. Each drop moves nextDropAt on by one step, for example from 20 to
            // 40.
            if (!falling && moveTimer == nextDropAt) {
                if (special && !hurt) {

                    // The drop path starts one frame height above y, and one update is applied at
                    // once so falling starts from a moved point.
                    fallPath.start(x, y - getBoundsWidth(),
                            50, 90);

                    fallPath.setDuration(90);
                    fallPath.update();
                    falling = true;

                    if (moveTimer <= moveDuration) {
                        nextDropAt = nextDropAt + moveDuration / moveSteps;
                    }
                }
            }

            // A side step is tried only when the shooter is not falling and moveDuration updates
            // have passed. moveTimer resets to 0 even if neither side is free, so the shooter
            // waits a full period before trying again.
            if (!falling && moveTimer >= moveDuration) {

                // pick a random side and step there if that slot is free and on screen
                direction = MathUtil.randomInt(0, 100);

                // An even random number picks left and an odd one picks right. If the chosen side
                // is blocked or off limits, the other side is tried.
                if (direction % 2 == 0) {
                    direction = directionLeft;
                } else {
                    direction = directionRight;

                }

                // Going right must keep the far edge within screenWidth. Going left must keep it
                // beyond playerX.
                if (direction == directionRight) {
                    if (!isBlocked(x + moveDistance
                            + getBodyWidth())
                            && x + moveDistance
                            + getBodyWidth() < GameConfig.screenWidth) {
                        targetX = x + moveDistance;

                        mover.start(x, y, targetX, targetY);
                    } else {
                        direction = directionLeft;

                        if (!isBlocked(x
                                - moveDistance - getBodyWidth())
                                && x - moveDistance - getBodyWidth() >= GameConfig.playerX) {
                            targetX = x - moveDistance;

                            mover.start(x, y, targetX, targetY);
                        }
                    }
                } else {
                    if (!isBlocked(x - moveDistance
                            - getBodyWidth())
                            && x -
                            moveDistance - getBodyWidth() > GameConfig.playerX) {
                        targetX = x - moveDistance;

                        mover.start(x, y, targetX, targetY);
                    } else {
                        direction = directionRight;

                        if (!isBlocked(x + moveDistance + getBodyWidth()) && x + moveDistance + getBodyWidth() <= GameConfig.screenWidth) {

                            targetX = x + moveDistance;

                            mover.start(x, y, targetX, targetY);
                        }
                    }

                }

                moveTimer = 0;
            }
        }

        // The drop ends once fallPath has finished and its y is back at or below the starting
        // height.
        if (falling) {
            fallPath.update();
            if (fallPath.isFinished() && fallPath.getY() >= y
                    - getBoundsWidth()) {

                falling = false;
            }
        }
    }

    /**
     * Returns true when a shooter with a different ownerId has x exactly equal to slotX and a
     * different y. A shooter on the same row never blocks.
     */
    private boolean isBlocked(int slotX) {
        int i = 0;

        // Every element of shooters is cast to ShooterEnemy, so that list must hold only
        // shooters.
        while (i < BountyHunterGame.getInstance()
                .shooters.size()) {
            ShooterEnemy other = ((ShooterEnemy) BountyHunterGame
                    .getInstance().shooters
                    .elementAt(i));

            if (ownerId != other
                    .ownerId
                    && slotX == other.x && y != other.y) {
                return true;

            }

            i++;
        }

        return false;
    }

    /**
     * Returns the slot's y (targetY), not a size.
     */
    public final int getHeight() {
        return targetY;
    }


    /**
     * Only special shooters have health: they flash hurt while health stays above 0. For example,
     * health 3 hit for 2 leaves 1 and flashes, and a second hit for 2 deactivates the shooter. Any
     * hit on a normal shooter deactivates it, and every deactivation turns TargetManager off
     * through setInvincible(false).
     */
    public final void takeDamage(int amount) {

        if (special) {
            currentHealth -= amount;

            if (currentHealth > 0) {
                hurt = true;
                return;
            }
        }

        setInvincible(false);
        active = false;
    }

    public final boolean isRapidFire() {
        return fastFire;
    }

    public final void enableRapidFire(boolean isEnabled) {
        fastFire = isEnabled;
    }

    public final void setFireInterval(int interval) {
        fireInterval = interval;
    }

    public final boolean isAlive() {
        return active;
    }

    /**
     * Clearing the flag also turns TargetManager off, while setting it only stores the value.
     */
    public final void setInvincible(boolean isInvincible) {
        invincible = isInvincible;

        if (!invincible) {
            TargetManager.setActive(false);
        }
    }

}
