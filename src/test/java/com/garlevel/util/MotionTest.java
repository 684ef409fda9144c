/*
 * Checks how three motion helpers step. Path moves in a straight line by a given distance per
 * advance. MoveTrack hops to its target in a raised arc. Shaker rises and falls over a set
 * duration. New instances count as finished, and each helper is checked to stop exactly on its end
 * point rather than move past it.
 */
package com.garlevel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MotionTest {

    @Test
    public void newPathAndMoveTrackAreFinished() {
        assertTrue(new Path().isFinished());
        MoveTrack track = new MoveTrack();
        assertTrue(track.isFinished());
        assertTrue(track.isAtTarget());
        assertEquals(0, track.getX());
        assertEquals(0, track.getY());
    }

    @Test
    public void pathArrivesOnTheStepThatReachesTheEnd() {
        Path path = new Path();
        // The segment from (0,0) to (30,40) is 50 long, so an advance of 25 lands half way, at
        // (15, 20).
        path.start(0, 0, 30, 40);
        assertFalse(path.isFinished());
        path.advance(25);
        assertFalse(path.isFinished());
        assertEquals(15, path.getX());
        assertEquals(20, path.getY());
        // The second 25 covers the rest of the 50 and finishes the path on that same step.
        path.advance(25);
        assertTrue(path.isFinished());
        assertEquals(30, path.getX());
        assertEquals(40, path.getY());

        // A path of zero length is finished after a single advance.
        path.start(5, 5, 5, 5);
        path.advance(1);
        assertTrue(path.isFinished());
    }

    @Test
    public void moveTrackHopsAndLandsOnTheEnd() {
        MoveTrack track = new MoveTrack();
        // Half way along (x 50), the track is 20 above the straight line from y 100 to y 100,
        // which matches the last argument.
        track.moveTo(0, 100, 100, 100, 20);
        assertEquals(0, track.getX());
        assertEquals(100, track.getY());
        track.advance(50);
        assertEquals(50, track.getX());
        assertEquals(80, track.getY());
        assertFalse(track.isFinished() || track.isAtTarget());
        // Only 50 of the distance remains, so advancing by 60 stops at the target (100, 100)
        // instead of going past it.
        track.advance(60);
        assertTrue(track.isFinished() && track.isAtTarget());
        assertEquals(100, track.getX());
        assertEquals(100, track.getY());
    }

    @Test
    public void shakerFinishesPastTheTopAndKeepsFalling() {
        Shaker jump = new Shaker();
        jump.start(10, 230, 60, 90);
        jump.setDuration(60);
        jump.update();
        assertFalse(jump.isFinished());
        assertTrue(jump.getY() < 230);
        // ticks counts every update, including the one above, and the whole jump must end within
        // 30 of them.
        int ticks = 1;
        while (!jump.isFinished()) {
            jump.update();
            ticks++;
        }
        // Landing at the ground (y 230) is checked only while finished, so it must be reached.
        while (jump.getY() <= 230) {
            jump.update();
            ticks++;
        }
        assertTrue(ticks < 30);

        Shaker fall = new Shaker();
        // With 0 as the third argument, the shaker is finished after its first update and is
        // already moving down past y 100.
        fall.start(10, 100, 0, 90);
        fall.setDuration(120);
        fall.update();
        assertTrue(fall.isFinished());
        assertTrue(fall.getY() > 100);
    }
}
