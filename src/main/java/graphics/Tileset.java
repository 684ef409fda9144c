package graphics;

import animation.Animation;

/**
 * An animation set read from a ".effect" resource (see animation.AnimationLoader).
 */
public class Tileset {
    /**
     * steps[animation][step] = x, y, w, h of the drawn box relative to the draw point, its ARGB
     * colour, then type, x, y, w, h per rect.
     */
    private int[][][] steps;

    public Tileset() {
        steps = new int[0][][];
    }

    public Tileset(int[][][] steps) {
        this.steps = steps;
    }

    /**
     * A new, independent player of the animation, at step 0.
     */
    public Animation getAnimation(int index) {
        return new Animation(steps[index]);
    }
}
