/*
 * A pickup drawn from pigLoader that shows its normal sprite until activate() and then plays the
 * active sprite with an effect animation. While the active sprite runs, update restarts flightPath
 * from the element's lane-relative position each frame. Afterwards, frame 10 travels along that
 * path, and when the path ends BountyScene's bar grows and the element leaves its lane.
 */
package trap;

import animation.Animation;

import com.garlevel.bountyhunter.BountyHunterGame;
import com.garlevel.bountyhunter.GameConfig;
import com.garlevel.util.Path;

import engine.Actor;
import engine.GameObject;

import javax.microedition.lcdui.Graphics;

import app.level2.LevelManager;

import gfx.Sprite;

import app.targeting.BountyScene;
import app.targeting.TargetManager;

public final class Lure extends Actor
{
	private Sprite normalAnim, activeAnim;
	private int posX, posY;
	private boolean paused;
	private Path flightPath = new Path();
	private Animation	effect;
	private int			targetIndex;

	private boolean active = false;

	public Lure()
	{

		try
		{
			effect = GameConfig.cursorEffect.getAnimation(11);
			effect.reset();
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		normalAnim = new Sprite(BountyHunterGame.getInstance().pigLoader, 1);
		activeAnim = new Sprite(BountyHunterGame.getInstance().pigLoader, 0);
	}

	@Override
	public void render(Graphics g, int x, int y)
	{
		if (active)
		{
			if (!activeAnim.isFinished())
			{
				activeAnim.paint(g, x, y, 0, false);

				if (!effect.isFinished())
				{
					effect.draw(g, x, y, false, 0, targetIndex, 0, 0);
				}
			}
			if (activeAnim.isFinished() && !flightPath.isFinished())
			{
				// frame 10 follows the flight path once the active animation is over
				BountyHunterGame.getInstance().pigLoader.drawFrame(g, 10,
						flightPath.getX(), flightPath.getY(), 0);
			}
		}
		else
		{
			normalAnim.paint(g, x, y, 0, true);
		}
	}

	@Override
	public void update(GameObject element)
	{
		// Recomputed from the element's y every update and passed to the effect's draw call.
		targetIndex = BountyHunterGame.getInstance().computeTierValue(element.getY());
		if (activeAnim.isStarted() && !activeAnim.isFinished())
		{
			// The path restarts on each frame, so its start stays at the element's current
			// position and the flight begins from where the element is when the active sprite
			// ends.
			flightPath.start(
					element.getX() - LevelManager.getInstance().getPosition(
							element.getLane()),
					element.getY(),
					GameConfig.hud1Image.getImage().getWidth() >> 1,
					GameConfig.hud1Image.getImage().getHeight());
		}
		else if (active && activeAnim.isFinished())
		{
			if (flightPath.isFinished())
			{
				// The bar grows by 10 only while under 30, so 25 becomes 35 but 30 stays.
				if (BountyScene.getInstance().getBarLength() < 30)
				{
					BountyScene.getInstance().setBarLength(
							BountyScene.getInstance().getBarLength() + 10);
				}
				LevelManager.getInstance().getLane(element.getLane()).removeElement(
						element);
			}
			else
			{
				flightPath.advance(GameConfig.flightSpeed);
			}
		}

		posX = element.getX() + normalAnim.getOffsetX();
		posY = element.getY() + normalAnim.getOffsetY();
	}

	public int getPosX()
	{
		return posX;
	}

	public int getPosY()
	{
		return posY;
	}

	@Override
	public int getWidth()
	{
		// Size follows the normal sprite's frame even while the active sprite is shown.
		return BountyHunterGame.getInstance().pigLoader.getFrameWidth(normalAnim.getFrameId());
	}

	@Override
	public int getHeight()
	{
		return BountyHunterGame.getInstance().pigLoader.getFrameHeight(normalAnim.getFrameId());
	}

	/**
	 * Activate the lure.
	 */
	public void activate()
	{
		setPaused(false);
		active = true;
	}

	/** Reset the lure. */
	@Override
	public void reset()
	{
		// The sprites and the effect restart, and the lure waits to be activated again.
		activeAnim.reset();
		normalAnim.reset();
		effect.reset();
		active = false;
	}

	public boolean isActive()
	{
		return active;
	}

	public void setPaused(boolean paused)
	{
		this.paused = paused;
		// Only unpausing touches TargetManager, and activate() goes through this.
		if (!this.paused) TargetManager.setActive(false);
	}
}
