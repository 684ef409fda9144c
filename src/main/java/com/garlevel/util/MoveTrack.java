package com.garlevel.util;

/**
 * A hop: a {@link Path} along the chord from start to end, lifted by an arc whose apex is
 * height pixels above the chord (screen y grows down). A new MoveTrack is finished and at its
 * target, at (0, 0).
 */
public class MoveTrack extends Path {
    private int height;

    /** Starts a hop from (x0, y0) to (x1, y1); height 0 moves in a straight line. */
    public void moveTo(int x0, int y0, int x1, int y1, int height) {
        start(x0, y0, x1, y1);
        this.height = height;
    }

    /** Moves dist units along the chord; y is lifted by 4 * height * t * (1 - t). */
    public void advance(int dist) {
        super.advance(dist);
        if (!finished) {
            y -= (int) (4L * height * travelled * (length - travelled) / ((long) length * length));
        }
    }

    /** Back on the ground at the end point; the hop lands on the step that finishes it. */
    public boolean isAtTarget() {
        return finished;
    }
}
