package com.garlevel.util;

/**
 * A point moving along a straight line at a speed the caller gives on each step. A new Path has
 * no route and counts as finished.
 */
public class Path {
    protected int startX;
    protected int startY;
    protected int endX;
    protected int endY;
    protected int x;
    protected int y;
    /** Length of the line, and the distance travelled along it so far. */
    protected int length;
    protected int travelled;
    protected boolean finished = true;

    /** Starts (or restarts) a move from (x0, y0) to (x1, y1); the point stands at (x0, y0). */
    public void start(int x0, int y0, int x1, int y1) {
        startX = x0;
        startY = y0;
        endX = x1;
        endY = y1;
        x = x0;
        y = y0;
        int dx = x1 - x0;
        int dy = y1 - y0;
        length = (int) Math.sqrt((double) dx * dx + (double) dy * dy);
        travelled = 0;
        finished = false;
    }

    /**
     * Moves dist units toward the end. The step that reaches the end puts the point on it and
     * finishes the path. Does nothing once finished.
     */
    public void advance(int dist) {
        if (finished) {
            return;
        }
        travelled += dist;
        if (travelled >= length) {
            travelled = length;
            x = endX;
            y = endY;
            finished = true;
        } else {
            x = startX + (endX - startX) * travelled / length;
            y = startY + (endY - startY) * travelled / length;
        }
    }

    public boolean isFinished() {
        return finished;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getEndX() {
        return endX;
    }

    public int getEndY() {
        return endY;
    }
}
