/*
 * Paints the level3Rock1 image at the given point with anchor 0, which places its top-left corner
 * there, and sizes itself from that image; the constructor, update and reset are all empty.
 */
package entities;

import javax.microedition.lcdui.Graphics;

import com.garlevel.bountyhunter.GameConfig;
import engine.GameObject;

/**
 * Decorative scenery piece drawn from a fixed image.
 */
public final class FenceSprite extends SpriteBase {
	public FenceSprite() {
	}

	public final void update(GameObject go) {
	}

	public final void render(Graphics g, int x, int y) {
		g.drawImage(GameConfig.level3Rock1.getImage(), x, y, 0);

	}

	public final int getHeight() {
		return GameConfig.level3Rock1.getImage().getHeight();
	}

	public final int getWidth() {
		return GameConfig.level3Rock1.getImage().getWidth();
	}

	public final void reset() {

	}

}
