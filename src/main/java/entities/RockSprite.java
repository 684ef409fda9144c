/*
 * Paints the level2BigHouse2 image with its top-left corner at the given point and reports that
 * image's width and height; update and reset do nothing, so instances carry no state.
 */
package entities;

import javax.microedition.lcdui.Graphics;

import com.garlevel.bountyhunter.GameConfig;
import engine.GameObject;

public final class RockSprite extends SpriteBase {
    @Override
    public final void update(GameObject go) {
    }

    @Override
    public final void render(Graphics g, int x, int y) {
        g.drawImage(GameConfig.level2BigHouse2.getImage(), x, y, 0);
    }

    public final int getHeight() {
        return GameConfig.level2BigHouse2.getImage().getHeight();
    }

    public final int getWidth() {
        return GameConfig.level2BigHouse2.getImage().getWidth();
    }

    public final void reset() {}
}
