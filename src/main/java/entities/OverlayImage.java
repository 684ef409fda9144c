/*
 * Actor that draws the level2Fence2 image from GameConfig with its top-left at the given point and
 * reports that image's size as its own; reset and update do nothing, so it keeps no state.
 */
package entities;

import com.garlevel.bountyhunter.GameConfig;
import engine.GameObject;

import javax.microedition.lcdui.Graphics;

/** Actor that draws a single game image at the given position. */
public final class OverlayImage extends SpriteBase {

    @Override
    public final void reset() {
    }

    @Override
    public final void render(Graphics g, int x, int y) {
        g.drawImage(GameConfig.level2Fence2.getImage(), x, y, 0);
    }

    @Override
    public final int getHeight() {
        return GameConfig.level2Fence2.getImage().getHeight();
    }

    @Override
    public final int getWidth() {
        return GameConfig.level2Fence2.getImage().getWidth();
    }

    @Override
    public final void update(GameObject obj) {
    }
}
