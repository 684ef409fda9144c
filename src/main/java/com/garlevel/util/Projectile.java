package com.garlevel.util;

/**
 * A thrown effect moving straight from its start to its end point. A new Projectile is done.
 */
public class Projectile {
    private final Path path = new Path();

    /**
     * Throws from (x0, y0) to (x1, y1). d0 and d1 are the lane baselines of the two points; the
     * flight does not use them.
     */
    public void start(int x0, int y0, int d0, int x1, int y1, int d1) {
        path.start(x0, y0, x1, y1);
    }

    /** Moves speed units toward the end point. */
    public void update(int speed) {
        path.advance(speed);
    }

    public int getX() {
        return path.getX();
    }

    public int getY() {
        return path.getY();
    }

    /** True once the end point is reached. */
    public boolean isDone() {
        return path.isFinished();
    }
}
