/*
 * An actor drawn with a pigLoader sprite (index 2) whose width and height are bounds[2] and
 * bounds[3]. These are copied each update from the rect of the sprite's current frame, so both
 * read 0 before the first update. reset creates the sprite and must precede render.
 */
package target;

import com.garlevel.bountyhunter.BountyHunterGame;

import engine.Actor;
import engine.GameObject;

import javax.microedition.lcdui.Graphics;

import gfx.Sprite;

import util.StreamReader;

/** An actor whose size follows the bounds of its current sprite frame. */
public final class Shooter extends Actor
{
	private Sprite	sprite;

	private int[]	bounds	= new int[4];

	public Shooter()
	{
		super();
	}

	/** Drawn each frame. */
	@Override
	public void render(Graphics g, int x, int y)
	{
		sprite.paint(g, x, y, 0, true);
	}

	@Override
	public int getHeight()
	{
		return bounds[3];
	}

	@Override
	public int getWidth()
	{
		return bounds[2];
	}

	@Override
	public void update(GameObject element)
	{
		BountyHunterGame.getInstance().pigLoader.getRect(sprite.getFrameId(), bounds, 0);

	}

	@Override
	public void reset()
	{
		try
		{
			sprite = new Sprite(BountyHunterGame.getInstance().pigLoader, 2);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	public GameObject findCollision(int actorx, int actory, int width, int height,
			GameObject element)
	{
		int bulletx = element.getX();
		// The element box's top is its y minus its actor height, while the height tested is this
		// shooter's bounds[3]. A hit returns the element; otherwise the result is null.
		int bullety = element.getY() - element.getActor().getHeight();
		int bulletWidth = element.getActor().getWidth();

		// check hit
		if (StreamReader.intersects(bulletx, bullety, bulletWidth,
				bounds[3], actorx, actory, width, height, element.getLane()))
		{
			return element;	
		}

		return null;
	}
}
