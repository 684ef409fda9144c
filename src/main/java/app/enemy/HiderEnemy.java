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

public final class HiderEnemy extends BaseActor {
    // jump on the spot, started when frameTick reaches jumpTime after a burst
    private boolean escaping = false;

    private boolean introShown = false;

    // played in state 5 before the hider switches to state 6
    private Animation hideAnim;

    // drawn over the hider while it is out of cover
    private Animation effect;

    private int[] offsets = new int[4];

    public final void update(GameObject obj) {

        // State 5 is left out because case 5 below reads hideAnim.isFinished() to move on to state
        // 6, and a reset here would undo that signal.
        if (animVisible && hideAnim.isFinished() && !showScore
                && getState() != 5) {
            hideAnim.reset();
            animVisible = false;
        }
        // Without a cover spot there is nowhere to hide or peek from, so the hider does nothing;
        // this happens when findTargetFor returned null.
        if (hideSpot == null) {
            return;
        }
        // The hider only acts while the scene is in state 0, or in state 3 with the trigger not
        // armed.
        if (BountyScene.getState() == 0 ||
                (BountyHunterGame.triggerArmed == false && BountyScene
                .getState() == 3)) {
            switch (getState()) {
                case 3:

                    if (!located) {
                        setSprite(searchSprite, spriteSet);

                        // On arrival the track's end becomes the target, and introShown is cleared
                        // so paint starts the next move on frame 1 again.
                        if (moveTrack2.hasArrived()) {
                            moving = false;
                            targetX = moveTrack2.getEndX();
                            targetY = moveTrack2.getEndY();
                            located = true;
                            chasing = false;
                            introShown = false;
                        } else {
                            moveTrack2.step(GameConfig.marginX);
                            obj.setX(moveTrack2.getX());
                            obj.setY(moveTrack2.getY());
                        }
                    } else if (located) {
                        setFrame(0, spriteSet);

                        // stay behind the cover until waitTime runs out
                        obj.setX(hideSpot.getX() + hideSpot.getHideX());
                        obj.setY(hideSpot.getY() + hideSpot.getHideY());

                        // With waitTime 0, as initPlacement leaves it, idleCount is 1 after this
                        // increment, so the first located update already leaves cover.
                        idleCount++;
                        if (idleCount >= waitTime) {
                            updateWeapon();
                            searchSprite.reset();
                            // The track runs from the hide position to the peek position, and case
                            // 2 follows it until hasArrived().
                            moveTrack2.startMove(obj.getX(), obj.getY(), getTarget()
                                    .getPeekX() + getTarget().getX(),
                                    getTarget().getPeekY() + getTarget().getY(), 0);

                            idleCount = 0;
                            caught = true;
                            setState(2);
                        }
                    }
                    break;
                case 2:
                    // Start and end of this track are the same point, so the hider stays in place;
                    // the return skips all shooting until the track reports arrival.
                    if (escaping) {

                        if (moveTrack2.hasArrived() == false) {
                            moveTrack2.step(5);

                            obj.setX(moveTrack2.getX());
                            obj.setY(moveTrack2.getY());

                        } else {

                            escaping = false;
                            hitCounter = 0;
                        }
                        setSprite(searchSprite, spriteSet);
                        return;

                    } else if (!moveTrack2.hasArrived()) { // still moving to the peek position
                        setSprite(searchSprite, spriteSet);
                        moveTrack2.step(GameConfig.marginX);
                        obj.setX(moveTrack2.getX());
                        obj.setY(moveTrack2.getY());
                    } else {
                        spriteSet.getRect(bodySprite.getFrameId(), offsets, 0);

                        if (bodySprite.isPlaying()) {
                            setSprite(bodySprite, spriteSet);
                        } else {
                            setFrame(0, spriteSet);
                        }

                        // While out of cover the hider is pinned to the peek spot on every update.
                        obj.setX(hideSpot.getX() + hideSpot.getPeekX());
                        obj.setY(hideSpot.getY() + hideSpot.getPeekY());

                        if (isCaught()) {
                            caught = false;
                        }

                        hitCounter++;
                        // after hitLimit frames out of cover start shooting
                        if (!escaping && hitCounter > hitLimit) {
                            // A burst only starts once the previous body animation has stopped
                            // playing.
                            if (!chasing && !bodySprite.isPlaying()) {
                                chasing = true;
                            }

                        }

                        // With no shots allowed, the hider goes straight back to cover along a
                        // track from peek to hide; located is cleared so case 3 follows it.
                        if (chasing && moveTime <= 0) {
                            introShown = false;
                            chasing = false;
                            effect.reset();

                            searchSprite.reset();
                            bodySprite.reset();

                            moveTrack2
                                    .startMove(getTarget().getX() + getTarget().getPeekX(),
                                            getTarget().getY() + getTarget().getPeekY(),
                                            getTarget().getX() + getTarget().getHideX(),
                                            getTarget().getY() + getTarget().getHideY(),
                                            0);
                            located = false;

                            setState(3);

                            hitCounter = 0;
                            break;

                        }
                        // One shot step is taken per update while the body animation shows frame
                        // index 1, and frameTick counts these steps up to moveTime.
                        if (frameTick < moveTime && chasing == true &&
                                bodySprite
                                        .getFrameIndex() == 1) {
                            frameTick++;

                            spriteSet.getRect(bodySprite.getFrameId(),
                                    shotOffsets, 0);
                            ammoTimer++;

                            moveTowards(obj.getX(), obj.getY(), obj.getDirection());
                        } else if (frameTick < moveTime &&
                                chasing &&
                                bodySprite
                                        .isFinished()) {

                            hitCounter = 0;

                            effect.reset();

                            bodySprite.reset();

                            chasing = false;

                            // Only a frameTick exactly equal to jumpTime triggers the jump, so it
                            // happens at most once per count.
                            if (!escaping
                                    && frameTick == jumpTime) {
                                introShown = false;

                                searchSprite.reset();
                                escaping = true;

                                moveTrack2.startMove(obj.getX(),
                                        obj.getY(), obj.getX(),
                                        obj.getY(), 50);
                                break;
                            }
                        } else if (frameTick >= moveTime &&
                                bodySprite.isFinished()) {
                            effect.reset();
                            introShown = false;

                            chasing = false;
                            searchSprite.reset();

                            bodySprite.reset();

                            moveTrack2.startMove(getTarget().getX() +
                                    getTarget().getPeekX(),
                                    getTarget().getY() +
                                            getTarget().getPeekY(),
                                    getTarget().getX() +
                                            getTarget().getHideX(),
                                    getTarget().getY() +
                                            getTarget().getHideY(), 0);

                            located = false;

                            setState(3);

                            hitCounter = 0;
                        }
                    }
                    break;
                case 5:

                    // wait for the animation to finish, then move on to state 6
                    if (hideAnim.isFinished()) {
                        if (!showScore) {
                            setState(6);

                            return;
                        }
                    }
                default:
                    break;
            }
        }
    }

    public final void paint(Graphics g, int x, int y) {
        switch (state) {

            case 2:
                if (escaping) {

                    // The first paint after a move starts shows still frame 1 once. Later paints
                    // play searchSprite until the track arrives. Update clears introShown again.
                    if (!introShown) {
                        spriteSet.paintFrame(g, 1, x, y, 0);

                        introShown = true;

                        break;

                    }

                    if (introShown && !moveTrack2.hasArrived()) {
                        searchSprite.paint(g, x, y, 0, true);

                        break;
                    }

                    spriteSet.paintFrame(g, 1, x, y, 0);

                    break;
                }

                if (!moveTrack2.hasArrived()) {

                    if (!introShown) {

                        spriteSet.paintFrame(g, 1, x, y, 0);

                        introShown = true;

                    } else if (introShown && !moveTrack2.hasArrived()) {
                        searchSprite.paint(g, x, y, 0, true);
                    }

                    break;

                }

                if (chasing) {

                    effect.draw(g, x, y, escaping);

                    bodySprite.paint(g, x, y, 0, false);
                } else {

                    effect.drawFrame(g, x, y, 0);

                    spriteSet.paintFrame(g, 0, x, y, 0);
                }
                break;
            case 3:
                if (!located) {
                    if (!introShown) {
                        spriteSet.paintFrame(g, 1, x, y,
                                0);

                        introShown = true;

                    } else if (introShown && !moveTrack2
                            .hasArrived()) {
                        searchSprite.paint(g, x,
                                y, 0, true);
                    } else {
                        spriteSet.paintFrame(g, 1, x, y,
                                0);
                    }

                    break;
                }

                spriteSet.paintFrame(g, 0, x, y,
                        0);
                break;
            case 5:

                // The overlay is raised by half the sprite height; for example, bottomY 40 draws
                // it 20 px above y. The body frame is only drawn under the first three frames.
                if (!hideAnim.isFinished()) {
                    if (hideAnim.getFrame() <= 2) {

                        spriteSet.paintFrame(g, 0, x, y, 0);
                    }
                    hideAnim.drawOffset(g, x,
                            y - (bottomY >>
                                    1), false, 0, 0, 0, 0);

                }

            default:
                break;
        }

        // This is the overlay that update hides and resets once it finishes.
        if (animVisible && !hideAnim.isFinished()) {
            hideAnim.draw(
                    g,
                    x,
                    y
                            - (bottomY >> 1),
                    false
            );

        }

        // The 10 points are added once, when the popup's path finishes, because showScore is
        // cleared at the same time.
        if (showScore) {

            GameConfig.tutorialBoardD.drawString(g, "+" + 10,

                    bonusText.getX(), bonusText.getY(), 0);

            bonusText.advance(GameConfig.labelOffsetY);

            if (bonusText.isFinished()) {
                BountyHunterGame.addScore(10);

                showScore = false;
            }
        }

        // health bar above the hider
        if (getState() != 6 && getState() != 5) {
            // ammo holds the starting health, so the green part shrinks in proportion; for
            // example, maxTimer 40 and health 3 of 4 gives 30 px. ammo must not be 0.
            int barX = getScreenX();
            int barY = getScreenY() - (GameConfig.marginX << 1);
            g.setColor(6110240);
            g.fillRect(barX, barY, maxTimer, frameCount);
            g.setColor(65280);
            g.fillRect(barX, barY, maxTimer * health / ammo, frameCount);
            // The outline is drawn last so the fills do not cover it.
            g.setColor(10050862);
            g.drawRect(barX, barY, maxTimer, frameCount);
        }
    }

    // called to initialize the enemy after spawning
    public final void initPlacement(GameObject obj, Effect effect, int hideFrame,
                                    int weaponFrameA, int weaponFrameB,
                                    int bodyFrame, int ammoCount,
                                    int previewFrame, boolean isCoop) {

        try {
            // A failure here is only printed, and this.effect keeps whatever it held before.
            if (hideFrame == 3
                    || hideFrame == 7) {
                this.effect = GameConfig.fontHud
                        .getAnimation(0);

            } else {
                this.effect = GameConfig.fontHud
                        .getAnimation(1);
            }

            this.effect.reset();

        } catch (Exception exc) {

            exc.printStackTrace();
        }

        setFree(isCoop);

        // This is the Effect parameter, not the field of the same name, so the bar is as wide as
        // frame 0 of the sprite set.
        maxTimer = effect.getFrameWidth(0);

        spriteSet = effect;
        // health and ammo both start at ammoCount, and paint uses the ratio health / ammo for the
        // bar.
        health = ammoCount;

        ammo = ammoCount;

        shotType = 10;

        waitTime = MathUtil.randomInt(5, 20);
        try {
            hideAnim = GameConfig.fontSmall
                    .getAnimation(11);
        } catch (Exception exc) {

            exc.printStackTrace();
        }

        weaponFrameC = hideFrame;
        this.weaponFrameB = weaponFrameB;
        this.weaponFrameA = weaponFrameA;

        // bodySprite plays during a burst and searchSprite while moving along a track.
        bodySprite = new Sprite(spriteSet, hideFrame);
        searchSprite = new Sprite(spriteSet, bodyFrame);

        // An existing spot is kept, and a spot is only requested when there is none.
        if (hideSpot == null) {
            // ask the hunt manager for a cover spot
            hideSpot = HuntManager
                    .getInstance().findTargetFor(obj);
        }

        entity = obj;

        hitLimit = MathUtil.randomInt(5, 12);

        System.out.println(" hideLocation " + hideSpot);

        BountyHunterGame.getInstance().computeTierPosition(entity.getY());

        if (getTarget() == null) {
            targetX = obj.getX();
            targetY = obj.getY();
            located = true;

            setState(3);

        } else {

            // targetY is taken from the owner's kind; for any other owner it is only logged and
            // targetY stays unchanged.
            if (getTarget().getOwner() instanceof GameObject) {
                targetY = ((GameObject) getTarget().getOwner())
                        .getY() +
                        ((GameObject) getTarget().getOwner())
                                .getCollider().getHeight() -
                        5;

            } else if (getTarget().getOwner() instanceof Spawner) {
                targetY = ((Spawner) getTarget().getOwner()).getY() - 5;

            } else if (getTarget().getOwner() instanceof Hero) {
                targetY = ((Hero) getTarget().getOwner()).getPosX() - 5;

            } else {
                System.out.println("hider Object  is null ");

            }

            // The target is marked as taken by this object before the hider is placed on it.
            getTarget().setOccupied(true);

            coverSide = getTarget().getSide();

            getTarget().setOccupant(obj);

            // The hider is placed directly at the hide position, so located is true and state 3
            // needs no approach track.
            obj.setX(getTarget().getHideX()
                    + getTarget().getX());
            obj.setY(getTarget().getHideY()
                    + getTarget().getY());

            located = true;

            setState(3);

            setFrame(0, spriteSet);

            targetX = findSafeX(obj.getX());

        }
        // Clearing waitTime means the hider peeks out on its first located update in state 3.
        waitTime = 0;
    }

    public final int getSpriteHeight() {
        return bottomY;
    }

    public final int getSpriteWidth() {
        return rightX;
    }

    public final void reset() {

    }
}
