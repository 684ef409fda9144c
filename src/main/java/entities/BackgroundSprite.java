/*
 * Paints the level2Fence2 image with its top-left corner at the given point and takes its width
 * and height from that same image; update and reset are empty, so instances keep no state between
 * frames.
 */
package entities;

import javax.microedition.lcdui.Graphics;

import com.garlevel.bountyhunter.GameConfig;
import engine.GameObject;

/**
 * Decorative scenery piece drawn from a fixed image.
 */
public final class BackgroundSprite extends SpriteBase {

    public final void update(GameObject go) {
    }

    public final void render(Graphics g, int x, int y) {
        g.drawImage(GameConfig.level2Fence2.getImage(), x, y, 0);
    }

    public final int getHeight() {
        return GameConfig.level2Fence2.getImage().getHeight();

    }

    public final int getWidth() {
        return GameConfig.level2Fence2.getImage().getWidth();
    }

    public final void reset() {}

}
