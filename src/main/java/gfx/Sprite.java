package gfx;

import javax.microedition.lcdui.Graphics;

import app.targeting.BountyScene;

/**
 * Plays one animation of an Effect, one step per paint. A looping play wraps to step 0; a play
 * without loop stays on its last step and is then finished.
 */
public class Sprite {
    private Effect sheet;
    private int animation;
    private int step;
    private boolean started;
    private boolean finished;
    private BountyScene listener;

    public Sprite(Effect sheet, int animation) {
        this.sheet = sheet;
        this.animation = animation;
    }

    /**
     * Draws the current step's frame, then moves one step on and tells the attached scene of the
     * new step.
     */
    public void paint(Graphics g, int x, int y, int flags, boolean loop) {
        sheet.drawFrame(g, getFrameId(), x, y, flags);
        started = true;
        if (finished) {
            return;
        }
        if (step + 1 < sheet.animations[animation].length) {
            ++step;
        } else if (loop) {
            step = 0;
        } else {
            finished = true;
            return;
        }
        if (listener != null) {
            listener.onFrameEvent(this);
        }
    }

    public void reset() {
        step = 0;
        started = false;
        finished = false;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isPlaying() {
        return started && !finished;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * The frame id shown at the current step.
     */
    public int getFrameId() {
        return sheet.animations[animation][step];
    }

    /**
     * The current step, 0-based.
     */
    public int getFrame() {
        return step;
    }

    public int getAnimId() {
        return animation;
    }

    /**
     * Switches to another animation of the same sheet; callers reset afterwards.
     */
    public void setSequence(int animation) {
        this.animation = animation;
    }

    /**
     * Jumps to a step, clamped to the animation's steps.
     */
    public void setFrame(int step) {
        this.step = Math.max(0, Math.min(step, sheet.animations[animation].length - 1));
    }

    public int getOffsetX() {
        return sheet.getOffsetX(getFrameId());
    }

    public int getOffsetY() {
        return sheet.getOffsetY(getFrameId());
    }

    /**
     * The scene is told of every step change made by paint.
     */
    public void attachTo(BountyScene scene) {
        listener = scene;
    }
}
