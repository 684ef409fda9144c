/*
 * Stays hidden until its lane-relative x (world x minus the lane's scroll position) is 0 or less,
 * then moves right by flightSpeed each frame. While it is idle on an even tick it starts a
 * projectile, copies the projectile's position into effectX and effectY as it advances, and clears
 * the active flag once loopSprite finishes. render draws endSprite at the effect point while the
 * projectile flies, loopSprite after it lands, and startSprite at the actor itself.
 */
package entities;

import javax.microedition.lcdui.Graphics;

import app.level2.LevelManager;
import animation.Animation;
import com.garlevel.bountyhunter.BountyHunterGame;
import com.garlevel.bountyhunter.GameConfig;
import com.garlevel.util.MathUtil;
import com.garlevel.util.Projectile;
import engine.Actor;
import engine.GameObject;

/**
 * Scene actor that, after reaching the left edge, moves across its lane
 * while repeatedly launching a projectile effect.
 */
public final class EffectSprite extends Actor {
	private Animation startSprite;
	private Animation loopSprite;
	private Animation endSprite;
	private Projectile projectile = new Projectile();
	private int frameSlot;
	private int effectX;
	private int effectY;
	private int[] offsets = new int[4];
	private boolean active = false;
	private int tick = 0;
	private int speed;

	public EffectSprite() {
		try {

			this.startSprite = GameConfig.cursorEffect.getAnimation(13);
			this.loopSprite = GameConfig.cursorEffect.getAnimation(9);
			this.endSprite = GameConfig.cursorEffect.getAnimation(21);
			this.loopSprite.reset();
			this.startSprite.reset();
			this.endSprite.reset();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Draws the current-state visuals.
	 */
	public final void render(Graphics g, int x, int y) {
		if (active) {
			if (!projectile.isDone()) {
				this.endSprite.draw(g, effectX, effectY, true, 0, frameSlot, 0, 0);
			} else {
				this.loopSprite.draw(g, effectX, effectY, false);
			}
		}
		this.startSprite.draw(g, x, y, true, 0, frameSlot, 0, 0);
	}

	/**
	 * Width and height come from the offsets rectangle that update fills from startSprite, so they
	 * read 0 before the first visible update.
	 */
	public final int getHeight() {
		return Math.abs(this.offsets[3]);
	}

	public final int getWidth() {
		return Math.abs(this.offsets[2]);

	}

	/**
	 * Advances state and logic for the current frame.
	 */
	public final void update(GameObject go) {
		if (!go.getActor().isVisible() && go.getX() - LevelManager.getInstance().getPosition(go.getLane()) <= 0) {
			go.getActor().setVisible(true);
			// The frame that reveals the actor does nothing else; tick starts counting on the next
			// call.
			return;
		}
		if (go.getActor().isVisible()) {
			tick++;
			// After reset, tick reaches 2 on the second counted frame, so the first launch happens
			// then; the projectile's start and end share the actor's screen x and differ only in
			// y.
			if (tick % 2 == 0 && !active) {
				int targetY = MathUtil.randomInt(GameConfig.dropMinY, GameConfig.dropMaxY);
				
				active = true;
				this.endSprite.reset();
				projectile.start(go.getX() - LevelManager.getInstance().getPosition(go.getLane()), go.getY(), BountyHunterGame.ranges[go.getLane()], go.getX()
						- LevelManager.getInstance().getPosition(go.getLane()), targetY, BountyHunterGame.ranges[3]);
			}
			if (active) {
				if (!projectile.isDone()) {
					effectX = projectile.getX();
					effectY = projectile.getY();
					
					// speed is set only in reset, so reset must run before the first effect.
					projectile.update(speed);
				}
			}
			if (active && this.loopSprite.isFinished()) {
				this.loopSprite.reset();
				active = false;
				tick = 0;

			}
			go.setX(go.getX() + GameConfig.flightSpeed);
			frameSlot = BountyHunterGame.getInstance().computeTierValue(BountyHunterGame.ranges[go.getLane()]);
			this.startSprite.loadData(2, this.startSprite.getFrame(), 0, this.offsets, frameSlot);

			// Example: width 30 and screenWidth 240 remove the object once its lane-relative x
			// exceeds 270, when it is fully past the right edge.
			if ((go.getX() - LevelManager.getInstance().getPosition(go.getLane())) - getWidth() > GameConfig.screenWidth) {
				LevelManager.getInstance().getLane(go.getLane()).removeElement(go);
			}
		}
	}

	/**
	 * Resets the effect state.
	 */
	public final void reset() {
		active = false;
		speed = 20;
		tick = 0;

	}

}
