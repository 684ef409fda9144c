/*
 * An oil-tank target that draws the tank image until triggered, then plays a hit animation with a
 * blast animation drawn over it, using the hit animation's frame as its clock. While that
 * animation is in frames 0 to 2, update charges every AgentGroup agent within
 * GameConfig.blastRadius and sets it to state 5. Once the animation ends, the element leaves its
 * lane. trigger() also calls setPaused(false), which switches TargetManager off.
 */
package target;

import animation.Animation;

import com.garlevel.bountyhunter.GameConfig;
import com.garlevel.util.MathUtil;

import engine.Actor;
import engine.GameObject;

import app.enemy.AgentGroup;
import app.enemy.BaseActor;

import javax.microedition.lcdui.Graphics;

import app.level2.LevelManager;

import app.targeting.TargetManager;

public final class Explosive extends Actor
{
	private Animation	hitEffect, blast;
	private boolean		paused		= false;
	private boolean		triggered	= false;
	private int			timer;

	public Explosive()
	{

		// If either lookup throws, the exception is only printed and the field stays null.
		try
		{
			hitEffect = GameConfig.cursorEffect.getAnimation(10);
			blast = GameConfig.cursorEffect.getAnimation(9);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	@Override
	public void render(Graphics g, int x, int y)
	{
		if (!triggered)
		{
			g.drawImage(GameConfig.oilTankImage.getImage(), x, y, 0);
		}
		else
		{
			// The tank stays visible under the effect for hit frames 0 and 1 only.
			if (hitEffect.getFrame() < 2)
			{
				g.drawImage(GameConfig.oilTankImage.getImage(), x, y, 0);
			}
			if (!hitEffect.isFinished())
			{
				// Both effects sit at the tank's bottom centre, so a 40 by 30 tank at (100, 50)
				// puts them at (120, 80). The blast is drawn only while the hit effect still runs.
				hitEffect.draw(g, x + (GameConfig.oilTankImage.getImage()
						.getWidth() >> 1), y + GameConfig.oilTankImage.getImage().getHeight(),
						false);
				if (!blast.isFinished())
				{
					blast.draw(g, x + (GameConfig.oilTankImage.getImage().getWidth() >> 1),
							y + GameConfig.oilTankImage.getImage().getHeight(), false);
				}
			}
		}
	}

	@Override
	public void update(GameObject element)
	{
		// check exploded
		if (triggered)
		{
			if (hitEffect.isFinished())
			{
				LevelManager.getInstance().getLane(element.getLane())
						.removeElement(element);
				return;
			}
			// check for touches
			if (hitEffect.getFrame() < 3)
			{
				for (int i = 0; i < AgentGroup.getInstance().getList()
						.size(); i++)
				{
					// The lane scroll position is subtracted from both x values, so elements in
					// different lanes are compared in one frame.
					GameObject comparison = (GameObject) AgentGroup.getInstance()
							.getList().elementAt(i);
					BaseActor otherActor = (BaseActor) comparison
							.getActor();
					// check hit
					if (MathUtil.inRange(element.getX()
							- LevelManager.getInstance().getPosition(element
									.getLane()), element.getY(),
							GameConfig.blastRadius, comparison.getX()
									- LevelManager.getInstance().getPosition(
											comparison.getLane()),
							comparison.getY()))
					{
						// check valid
						if (otherActor.getState() != 5
								&& otherActor.getState() != 6
								&& otherActor.getState() != 3
								&& !otherActor.isCaught())
						{
							// Agents in states 5, 6 or 3, or caught, are skipped. A hit agent is
							// set to 5, so it is charged once although the check runs on three
							// frames.
							otherActor.startCharge(true);
							otherActor.setState(5);
						}
					}
				}
			}
		}
	}

	/** Return the actor height. */
	@Override
	public int getHeight()
	{
		return GameConfig.oilTankImage.getImage().getHeight();
	}

	/** Return the actor width. */
	@Override
	public int getWidth()
	{
		return GameConfig.oilTankImage.getImage().getWidth();
	}

	@Override
	public void reset()
	{
		triggered = false;
	}

	public void setPaused(boolean paused)
	{
		this.paused = paused;
		if (!this.paused) TargetManager.setActive(false);
	}

	public boolean isTriggered()
	{
		return triggered;
	}

	public void setTriggered(boolean triggered)
	{
		this.triggered = triggered;
	}

	/** Stored only; nothing reads the timer. */
	public void setTimer(int timer)
	{
		this.timer = timer;
	}

	public void trigger()
	{
		triggered = true;
		if (triggered)
		{
			setPaused(false);
			setTimer(25);
		}
	}
}
