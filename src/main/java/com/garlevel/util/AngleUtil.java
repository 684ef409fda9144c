package com.garlevel.util;

/**
 * Direction angles in whole degrees 0..359: 0 points to +x and the angle grows clockwise on the
 * screen (y grows down), so 90 points down.
 */
public final class AngleUtil {

    private AngleUtil() {
    }

    /** Angle of the vector from (x0, y0) to (x1, y1); 0 when the points are equal. */
    public static int getAngle(int x0, int y0, int x1, int y1) {
        int dx = x1 - x0;
        int dy = y1 - y0;
        if (dx == 0 && dy == 0) {
            return 0;
        }
        double ax = Math.abs(dx);
        double ay = Math.abs(dy);
        // Angle in the first quadrant, from the octant whose tangent is at most 1.
        double deg = ax >= ay ? atanDegrees(ay / ax) : 90 - atanDegrees(ax / ay);
        if (dx < 0) {
            deg = 180 - deg;
        }
        if (dy < 0) {
            deg = 360 - deg;
        }
        return (int) (deg + 0.5) % 360;
    }

    /** atan(z) in degrees for 0 <= z <= 1 (CLDC has no atan); error below 0.1 degree. */
    private static double atanDegrees(double z) {
        return Math.toDegrees(Math.PI / 4 * z - z * (z - 1) * (0.2447 + 0.0663 * z));
    }
}
