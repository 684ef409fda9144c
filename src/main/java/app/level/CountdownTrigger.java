package app.level;

import engine.GameObject;

import javax.microedition.lcdui.Graphics;

/**
 * Config entry that draws nothing, reports width and height 0, and reads its type id and values
 * from the object's tag.
 */
public final class CountdownTrigger extends ConfigEntry {

    public final void render(Graphics g, int x, int y) {
    }

    public final int getWidth() {
        return 0;
    }

    public final int getHeight() {
        return 0;
    }

    public final void loadFrom(GameObject go) {
        parseValues(go.getTag());
    }

    public final int[] getValues() {
        return values;
    }

    /**
     * Counts repeatCount down by one per call but never below 1; once it reaches 1 it stays there.
     */
    public final void advance() {
        if (repeatCount == 1) {
            repeatCount = 1;
        } else {
            repeatCount--;
        }
    }

    public final void reset() {
        repeatCount = 1;
    }
}
