/*
 * Holds a mutable width and height through plain getters and setters; both start at 0 and accept
 * any int unchecked.
 */
package app.scene;

/**
 * A width and a height.
 */
public final class CellSize {

    private int width, height;

    public int getWidth() {
        return width;
    }

    public void setWidth(final int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(final int height) {
        this.height = height;
    }
}
