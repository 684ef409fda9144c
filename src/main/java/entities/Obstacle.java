/*
 * Draws frame 1 of the shared trainLoader over five filled rectangles and refreshes those
 * rectangles, plus a sixth offsets rectangle, from the loader on each update. Its reported width
 * and height always come from loader frame 1, whatever update has stored.
 */
package entities;

import javax.microedition.lcdui.Graphics;

import com.garlevel.bountyhunter.BountyHunterGame;
import engine.GameObject;

public final class Obstacle extends SpriteBase {

	private int[][] hitBoxes = new int[5][4];
	private int[] offsets = new int[4];

	public Obstacle() {
		this.frameWidth = BountyHunterGame.getInstance().trainLoader.getOffsetX(1);
		this.frameHeight = BountyHunterGame.getInstance().trainLoader.getOffsetY(1);
	}

	public final void render(Graphics g, int x, int y) {
		for (int i = 0; i < this.hitBoxes.length; i++) {
			g.setColor(0);
			// Color 0 is black; each box is shifted from the draw point by its stored x and y and
			// sized by its stored width and height.
			g.fillRect(x + this.hitBoxes[i][0], y + this.hitBoxes[i][1], this.hitBoxes[i][2], this.hitBoxes[i][3]);
		}

		BountyHunterGame.getInstance().trainLoader.drawFrame(g, 1, x, y, 0);
	}

	@Override
	public final void update(GameObject go) {
		for (int i = 0; i < this.hitBoxes.length; i++) {
			BountyHunterGame.getInstance().trainLoader.getRect(1, this.hitBoxes[i], i);
		}

		// Rectangle index 5 goes to offsets, apart from the indices 0 to 4 used for the hit boxes.
		BountyHunterGame.getInstance().trainLoader.getRect(1, this.offsets, 5);
		this.frameWidth = go.getX() + BountyHunterGame.getInstance().trainLoader.getOffsetX(1);
		this.frameHeight = go.getY() + BountyHunterGame.getInstance().trainLoader.getOffsetY(1);
	}

	public final int[] getOffsets() {
		return this.offsets;
	}

	public final int getHeight() {
		return BountyHunterGame.getInstance().trainLoader.getFrameHeight(1);
	}

	public final int getWidth() {
		return BountyHunterGame.getInstance().trainLoader.getFrameWidth(1);
	}

	public final void reset() {
	}
}
