package com.garlevel.util;

/**
 * A vertical throw under gravity: the player's jump and fall, and an enemy's hop. The height is
 * y0 - (v * sin(angle) * t - GRAVITY * t * t / 2), in screen coordinates, with no lower bound:
 * the caller stops it at the ground.
 */
public class Shaker {
    /** Pull per time unit squared; a throw at speed 60 rises 60 pixels. */
    private static final double GRAVITY = 30;
    /** Each update adds duration / TIME_DIVISOR time units. */
    private static final double TIME_DIVISOR = 200;

    private int startY;
    private int y;
    /** Upward part of the launch speed. */
    private double rise;
    private int ticks;
    private int duration = 100;
    private boolean active;
    private boolean finished;

    /**
     * Launches from (x, y) at speed and angle (degrees, 90 = straight up) and activates it. The
     * flight is vertical only, so x is not kept.
     */
    public void start(int x, int y, int speed, int angle) {
        startY = y;
        this.y = y;
        rise = speed * Math.sin(Math.toRadians(angle));
        ticks = 0;
        finished = false;
        active = true;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /** Time scale of the flight: the larger, the faster it rises and falls. */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    /** Advances one tick. Finished once past the top (at the first tick for speed 0). */
    public void update() {
        if (!active) {
            return;
        }
        ticks++;
        double t = ticks * duration / TIME_DIVISOR;
        y = startY - (int) (rise * t - GRAVITY * t * t / 2);
        finished = rise - GRAVITY * t <= 0;
    }

    public int getY() {
        return y;
    }

    /** True once the throw is past its top and falling. */
    public boolean isFinished() {
        return finished;
    }
}
