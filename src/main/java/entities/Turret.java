/*
 * Drives one enemy per GameObject. update bobs it, walks it between the screen edges while
 * BountyHunterGame.triggerFired is set in BountyScene state 0, and refreshes its head, body and
 * muzzle rectangles from idleSprite for the current tier frame. When it is not hurt, update adds a
 * Bullet to EntityManager each time shootTimer reaches shootDelay. takeDamage starts a hurt flash
 * or marks it dead and starts the +10 path; update adds the score when that path finishes and
 * removes the object once deadSprite and the path are both done. reset sets maxHealth, a divisor
 * in render, so it must run before the first render.
 */
package entities;

import javax.microedition.lcdui.Graphics;

import app.level2.LevelManager;
import app.targeting.BountyScene;
import app.targeting.TargetManager;
import animation.Animation;
import com.garlevel.bountyhunter.BountyHunterGame;
import com.garlevel.bountyhunter.GameConfig;
import com.garlevel.util.MathUtil;
import com.garlevel.util.Path;
import entities2.Bullet;
import entities2.EntityManager;
import engine.Actor;
import engine.GameObject;

/**
 * Enemy turret that bobs in place, fires bullets periodically,
 * and plays a destruction animation on death.
 */
public final class Turret extends Actor {
	private Path bonusText = new Path();
	private int shotCount = 0;
	private int shotInterval = 0;

	private boolean showingBonus = false;
	private boolean movingBack = false;
	private boolean facingRight = false;

	private int phaseCounter = 0;
	private Animation idleSprite;
	private Animation deadSprite;
	private int frameIndex;
	private boolean dead = false;
	private boolean hurt = false;
	private boolean paused = false;
	private int hurtTimer = 0;
	private int shootTimer = 0;
	private int shootDelay;
	private int[] headOffset = new int[4];
	private int[] muzzleOffset = new int[4];
	private int[] bodyFrameData = new int[4];
	private int bulletDamage = 10;
	/** Health bar width, taken from the body frame */
	static private int bodyWidth = 40;
	static private int barHeight = 2;
	private int health = 0;
	private int maxHealth = 0;
	private int anchorX;
	private int anchorY;

	private int targetX;
	private int laneIndex;
	private boolean cursorLocked;
	private int lastDistance = 0;

	// distance within which lastDistance is recorded
	private int detectRange;

	/**
	 * Loads the turret's body and destruction animations.
	 */
	public Turret() {
		try {
			idleSprite = GameConfig.cursorEffect.getAnimation(12);
			deadSprite = GameConfig.cursorEffect.getAnimation(8);
			idleSprite.reset();
			deadSprite.reset();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Draws the turret body and, once dead, the destruction animation.
	 */
	public final void render(Graphics g, int x, int y) {
		if (cursorLocked) {
			g.setColor(16711680);
			g.drawString("Cursor locked", x, y, 0);
		}

		if (showingBonus) {
			GameConfig.arialNumberFont.drawString(g, "+10", bonusText.getX(), bonusText.getY(), 0);
		}

		if (!dead) {
			if (hurt) {
				// While hurt, the fourth draw argument switches between 1 and 0 on even and odd
				// hurtTimer values.
				if (hurtTimer % 2 == 0) {
					idleSprite.draw(g, x, y, 1, 0, frameIndex, 0, 0);
				} else {
					idleSprite.draw(g, x, y, 0, 0, frameIndex, 0, 0);
				}
			} else {
				idleSprite.draw(g, x, y, 0, 0, frameIndex, 0, 0);
			}
			// draw the health bar above the turret
			int barX = x + headOffset[0] + (((headOffset[2] - bodyWidth) >> 1));
			int barY = y + headOffset[1] - 5;
			int fillX = barX;
			g.setColor(6110240);
			g.fillRect(fillX, barY, bodyWidth, barHeight);
			g.setColor(65280);
			// The fill is proportional to health; example: health 50 of 100 with bodyWidth 40
			// fills 20 pixels.
			g.fillRect(fillX, barY, (bodyWidth * health) / maxHealth, barHeight);
			g.setColor(10050862);
			g.drawRect(fillX, barY, bodyWidth, barHeight);

		} else {
			// The body is still drawn during deadSprite's first four frames, and deadSprite itself
			// until it finishes.
			if (deadSprite.getFrame() < 4) {
				idleSprite.draw(g, x, y, true, 0, frameIndex, 0, 0);
			}
			if (!deadSprite.isFinished()) {
				deadSprite.draw(g, x, y, false, 0, frameIndex, 0, 0);
			}
		}
	}

	public final int getHeight() {
		return Math.abs(headOffset[3]);
	}

	public final int getWidth() {
		return Math.abs(headOffset[2]);

	}

	public final int getAnchorX() {
		return this.anchorX;
	}

	public final int getAnchorY() {
		return this.anchorY;
	}

	/**
	 * Updates turret position, shooting cadence, and death-animation flow.
	 */
	public final void update(GameObject go) {
		this.laneIndex = go.getLane();

		// The score is awarded when the +10 path finishes, not at the moment of death.
		if (showingBonus) {
			this.bonusText.advance(GameConfig.popupSpeed);

			if (this.bonusText.isFinished()) {
				BountyHunterGame.addScore(10);
				showingBonus = false;
			}
		}
		// Lanes 0 to 3 map to ranges 60, 120, 140 and 100; any other lane keeps the previous
		// detectRange.
		switch (go.getLane()) {
		case 0:
			detectRange = 60;
			break;
		case 1:
			detectRange = 120;
			break;
		case 2:
			detectRange = 140;
			break;
		case 3:
			detectRange = 100;
			break;
		}
		if (!dead) {

			// phaseCounter counts to 10 in each half, one pixel per frame, so the turret rises 10
			// pixels, falls 10 and repeats every 20 frames.
			if (!movingBack) {
				this.phaseCounter++;
				go.setY(go.getY() - 1);
				if (this.phaseCounter == 10) {
					movingBack = true;
					phaseCounter = 0;
				}
			} else {
				this.phaseCounter++;
				go.setY(go.getY() + 1);
				if (this.phaseCounter == 10) {
					phaseCounter = 0;
					movingBack = false;
				}
			}
			if (BountyScene.getState() != 0) {
				// lastDistance records the lane-relative x only outside scene state 0 and only
				// while it is within detectRange.
				if (go.getX() - LevelManager.getInstance().getPosition(go.getLane()) <= detectRange) {
					lastDistance = go.getX() - LevelManager.getInstance().getPosition(go.getLane());
				}

			}

			if (hurt) {
				hurtTimer++;
				// hurtTimer runs from 1 to 11, so the hurt flash, and the pause in shooting that
				// the !hurt check causes, last 11 frames.
				if (hurtTimer > 10) {
					hurtTimer = 0;
					hurt = false;
				}
			}
			if (BountyHunterGame.triggerFired && BountyScene.getState() == 0) {
				// The center is tested against both edges: at or past the left edge it turns
				// right, at or past screenWidth it turns left, and then it moves one pixel.
				if (go.getX() - LevelManager.getInstance().getPosition(go.getLane()) - (getWidth() >> 1) <= 0) {
					this.facingRight = true;
				}
				if (go.getX() - LevelManager.getInstance().getPosition(go.getLane()) + (getWidth() >> 1) >= GameConfig.screenWidth) {
					this.facingRight = false;
				}
				if (this.facingRight) {
					go.setX(go.getX() + 1);
				} else {
					go.setX(go.getX() - 1);
				}
			}
			frameIndex = BountyHunterGame.getInstance().computeTierValue(BountyHunterGame.ranges[go.getLane()]);
			this.idleSprite.loadData(3, 0, 0, this.headOffset, 0);
			this.idleSprite.loadData(3, 0, 3, this.headOffset, frameIndex);
			this.idleSprite.loadData(3, 0, 2, bodyFrameData, frameIndex);
			// bodyWidth is static, so all turrets share it, and render uses the value last written
			// by any turret's update or reset.
			bodyWidth = this.bodyFrameData[2];

			if (!hurt) {
				shootTimer++;
				// shootDelay comes from MathUtil.randomInt(10, 25) in reset, so shots are spaced
				// by that many frames in which the turret is not hurt.
				if (shootTimer >= shootDelay) {
					this.shotCount++;
					frameIndex = BountyHunterGame.getInstance().computeTierValue(BountyHunterGame.ranges[go.getLane()]);
					this.shootTimer = 0;
					int aimX = MathUtil.randomInt(GameConfig.aimMinX, GameConfig.aimMaxX);
					int aimY = MathUtil.randomInt(GameConfig.playerFloorY - GameConfig.aimHeight, GameConfig.aimHeight);
					idleSprite.loadData(3, 0, 1, muzzleOffset, frameIndex);
					// With shotInterval 3, shots 3, 6 and 9 take the flagged branch below; an
					// interval of 0 never does.
					Bullet bullet = new Bullet();

					// every shotInterval-th shot is launched with the flag set
					if (this.shotInterval > 0 && this.shotCount % this.shotInterval == 0) {
						bullet.init(this.bulletDamage, (go.getX() + this.muzzleOffset[0]) -LevelManager.getInstance().getPosition(go.getLane()), go.getY() + this.muzzleOffset[1], BountyHunterGame.ranges[go
								.getLane()], aimX, aimY, BountyHunterGame.ranges[3], GameConfig.bulletSpeed, 1, go.getLane(), true, this, 3);
					} else {
						bullet.init(this.bulletDamage, (go.getX() + this.muzzleOffset[0]) -LevelManager.getInstance().getPosition(go.getLane()), go.getY() + this.muzzleOffset[1], BountyHunterGame.ranges[go
								.getLane()], aimX, aimY, BountyHunterGame.ranges[3], GameConfig.bulletSpeed, 1, go.getLane(), false, this, 3);
					}
					EntityManager.getInstance().add(bullet);
				}
			}
		} else {
			// Removal waits for the bonus path as well, because finishing that path is what adds
			// the score.
			if (deadSprite.isFinished() && !showingBonus) {
				LevelManager.getInstance().getLane(go.getLane()).removeElement(go);
			}
		}
		// anchorX and anchorY hold the head's top-left in world coordinates, and targetX the
		// muzzle's lane-relative x; all three are refreshed every frame, dead or not.
		this.anchorX = go.getX() + this.headOffset[0];
		this.anchorY = go.getY() + this.headOffset[1];

		targetX = go.getX() + this.muzzleOffset[0] -LevelManager.getInstance().getPosition(go.getLane());

	}

	public final int getTargetX() {
		return this.targetX;
	}

	/**
	 * Restores base state, frame selections, and randomized initial countdown.
	 */
	public final void reset() {
		paused = false;
		hurtTimer = 0;
		hurt = false;

		maxHealth = 100;
		health = 100;
		// bodyWidth is seeded here so the health bar has a width before the first update.
		this.idleSprite.loadData(1, 0, 2, this.bodyFrameData, 0);
		bodyWidth = this.bodyFrameData[2];
		this.shootTimer = 0;
		this.phaseCounter = 0;
		this.movingBack = false;
		this.facingRight = false;
		this.dead = false;
		this.idleSprite.reset();
		this.deadSprite.reset();
		this.shootDelay = MathUtil.randomInt(10, 25);
	}

	public final void takeDamage(int damage) {
		// Health at or below 0 ends the turret; any smaller hit only starts the hurt flash, which
		// update clears after 11 frames.
		this.health -= damage;

		if (this.health <= 0) {
			// The +10 starts at the anchor in screen coordinates, one head-height below it.
			this.bonusText.start((this.anchorX - LevelManager.getInstance().getPosition(laneIndex)), this.anchorY + getHeight(), GameConfig.hud2Image.getImage().getWidth(), 2);
			showingBonus = true;
			setCursorLocked(false);
			dead = true;
		} else {
			hurt = true;
		}
	}

	public final void setShotInterval(int interval) {
		this.shotInterval = interval;
	}

	public final void setCursorLocked(boolean locked) {
		this.cursorLocked = locked;
		// Unlocking also deactivates TargetManager; locking leaves it unchanged.
		if (!this.cursorLocked) {
			TargetManager.setActive(false);
		}
	}

	public final boolean isDead() {
		return dead;
	}

}
