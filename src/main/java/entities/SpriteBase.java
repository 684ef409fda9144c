package entities;

import engine.Actor;

import java.util.Vector;

/**
 * Base for actors that keep a list of frames and a frame size.
 */
public abstract class SpriteBase extends Actor {

    private Vector frames = new Vector();
    int frameWidth;
    int frameHeight;
    private int threshold;

    /** Sets the threshold to the given percent of the frame count, at least one. */
    public final void computeThreshold(int percent) {
        // Integer division rounds down: at 50, 5 frames give 2, and 1 frame gives 0, which is
        // raised to 1.
        threshold = frames.size() * percent / 100;
        if (threshold == 0) {
            threshold = 1;
        }
    }

    public final Vector getFrames() {
        return frames;
    }

    public final int getFrameWidth() {
        return frameWidth;
    }

    public final int getFrameHeight() {
        return frameHeight;
    }
}
