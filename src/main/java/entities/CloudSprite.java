/*
 * Paints the level2Hut1 image at the given top-left point and reports that image's width and
 * height; reset is empty and the class declares no fields.
 */
package entities;

import javax.microedition.lcdui.Graphics;

import com.garlevel.bountyhunter.GameConfig;

public final class CloudSprite extends SpriteBase {

    public final void render(Graphics g, int x, int y) {
        g.drawImage(GameConfig.level2Hut1.getImage(), x, y, 0);
    }

    public final int getHeight() {
        return GameConfig.level2Hut1.getImage().getHeight();
    }

    public final int getWidth() {
        return GameConfig.level2Hut1.getImage().getWidth();
    }

    public final void reset() {}
}
