/*
 * Paints the level2House1 image with its top-left at the given point and reports that image's
 * dimensions; its update and reset are empty, so it keeps no state across frames.
 */
package entities;

import javax.microedition.lcdui.Graphics;

import com.garlevel.bountyhunter.GameConfig;
import engine.GameObject;

public final class StoneSprite extends SpriteBase {
    public final void update(GameObject go) {
    }

    public final void render(Graphics g, int x, int y) {
        g.drawImage(GameConfig.level2House1.getImage(), x, y, 0);
    }

    public final int getHeight() {
        return GameConfig.level2House1.getImage().getHeight();
    }

    public final int getWidth() {
        return GameConfig.level2House1.getImage().getWidth();
    }

    public final void reset() {}
}
