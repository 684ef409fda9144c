/*
 * Paints the level2Hut2 image at the given top-left point and reports that image's width and
 * height; update and reset are empty, so it holds no state.
 */
package entities;

import javax.microedition.lcdui.Graphics;

import com.garlevel.bountyhunter.GameConfig;
import engine.GameObject;

public final class FlowerSprite extends SpriteBase {
	@Override
	public final void update(GameObject go) {
	}

	@Override
	public final void render(Graphics g, int x, int y) {
		g.drawImage(GameConfig.level2Hut2.getImage(), x, y, 0);
	}

	public final int getHeight() {
		return GameConfig.level2Hut2.getImage().getHeight();
	}

	public final int getWidth() {
		return GameConfig.level2Hut2.getImage().getWidth();
	}

	public final void reset() {
	}
}
