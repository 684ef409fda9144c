package combat;

/**
 * {@code Position} represents a 2D coordinate.
 */
public final class Position {
    /**
     * Both coordinates are set only here and there are no setters, so a Position never changes.
     */
    public Position(int x, int y) {
        this.x = x;
        this.y = y;
    }

    private int x, y;

    /** Returns the X coordinate of this point. */
    public final int getX() {
        return x;
    }

    /** Returns the Y coordinate of this point. */
    public final int getY() {
        return y;
    }
}
