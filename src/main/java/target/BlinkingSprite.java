package target;

import com.garlevel.bountyhunter.GameConfig;

import engine.Actor;
import engine.GameObject;

import javax.microedition.lcdui.Graphics;

/**
 * Renders a sprite image on every other update, so that it blinks.
 */
public final class BlinkingSprite extends Actor
{
	private int	cycles	= 0;

	public BlinkingSprite()
	{
	}

	/** Drawn each frame. */
	@Override
	public void render(Graphics g, int x, int y)
	{
		// Shown on even counts, so it is visible every other update. At int overflow, MAX_VALUE
		// (odd) wraps to MIN_VALUE (even), so the pattern still alternates.
		if (cycles % 2 == 0)
		{
			g.drawImage(GameConfig.dangerImage.getImage(),
					x, y, 0);
		}
	}

	@Override
	public int getHeight()
	{
		return GameConfig.dangerImage.getImage().getHeight();
	}

	@Override
	public int getWidth()
	{
		return GameConfig.dangerImage.getImage().getWidth();
	}

	@Override
	public void update(GameObject element)
	{
		// simply increase the counter for blinking
		cycles++;
	}

	@Override
	public void reset()
	{

	}
}
