/*
 * An invisible item with a fixed 20 by 20 size and a value taken from its element's tag.
 */
package target;

import engine.Actor;
import engine.GameObject;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ValueItem extends Actor
{
	private boolean	collected	= false;

	private int		value;

	public ValueItem()
	{
	}

	/** Drawn each frame. */
	@Override
	public void render(Graphics g, int x, int y)
	{

	}

	@Override
	public int getWidth()
	{
		return 20;
	}

	@Override
	public int getHeight()
	{
		return 20;
	}

	@Override
	public void reset()
	{
		collected = false;
	}

	public boolean isCollected()
	{
		return collected;
	}

	public void setCollected(boolean collected)
	{
		this.collected = collected;
	}

	public int getValue()
	{
		return value;
	}

	public void parseData(GameObject element)
	{
		if (element.getActor().getType() != 77)
		{
			String dataString = element.getTag();
			// parse info
			String delimeter = ",";
			int index = dataString.indexOf(delimeter);
			Vector data = new Vector();

			// The tag is split on commas. The first part becomes the new tag and the second the
			// value, so "coin,50" gives tag "coin" and value 50. Later parts are ignored, and a
			// tag with no comma throws when the second part is read.
			while (index >= 0)
			{
				data.addElement(dataString.substring(0, index));
				dataString = dataString.substring(index + delimeter.length());
				index = dataString.indexOf(delimeter);
			}
			data.addElement(dataString);
			element.setTag((String) data.elementAt(0));
			value = Integer.parseInt((String) data.elementAt(1));
		}
	}
}
