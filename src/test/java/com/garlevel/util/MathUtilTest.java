/*
 * Draws each of MathUtil's two random helpers many times and checks its range: randomInt keeps its
 * upper bound out, so its result can index a Vector, and randomRange includes both ends.
 * Degenerate bounds are checked to return a value instead of throwing.
 */
package com.garlevel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MathUtilTest {
    /**
     * With three possible values, 2000 draws make a missed end value practically impossible, so
     * the sawMin and sawLast checks do not fail by chance.
     */
    private static final int DRAWS = 2000;

    @Test
    public void randomIntExcludesMaxSoItIndexesAVector() {
        boolean sawMin = false;
        boolean sawLast = false;
        for (int i = 0; i < DRAWS; i++) {
            int r = MathUtil.randomInt(1, 4);
            assertTrue(r >= 1 && r < 4);
            sawMin |= r == 1;
            sawLast |= r == 3;
            assertEquals(0, MathUtil.randomInt(0, 1));
        }
        assertTrue(sawMin && sawLast);
    }

    @Test
    public void randomIntNeverThrows() {
        assertEquals(7, MathUtil.randomInt(7, 7));
        for (int i = 0; i < DRAWS; i++) {
            // A max below min is not treated as empty: the results fall in [80, 130), which is 30
            // values counted up from min.
            int r = MathUtil.randomInt(80, 30);
            assertTrue(r >= 80 && r < 130);
            assertEquals(1, MathUtil.randomInt(1, 0));
        }
    }

    @Test
    public void randomRangeIncludesBothEnds() {
        boolean sawMin = false;
        boolean sawMax = false;
        for (int i = 0; i < DRAWS; i++) {
            int r = MathUtil.randomRange(1, 3);
            assertTrue(r >= 1 && r <= 3);
            sawMin |= r == 1;
            sawMax |= r == 3;
            // burstCount 1 gives randomRange(1, 0).
            assertEquals(1, MathUtil.randomRange(1, 0));
        }
        assertTrue(sawMin && sawMax);
    }
}
