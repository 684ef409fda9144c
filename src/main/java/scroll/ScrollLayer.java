package scroll;

import com.garlevel.bountyhunter.GameConfig;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A parallax scrolling layer. Has a unique image, speed and position.
 */
public final class ScrollLayer
{
	private Image	image;

	private int		x, y;

	private int		speed;

	/**
	 * Used as the x of the second copy, starting one image width right of the first.
	 */
	private int		secondX	= 0;
	
	/**
	 * Constructor - create the scrolling background
	 * 
	 * @param index
	 * @param image
	 * @param y
	 * @param speed
	 */
	public ScrollLayer(int index, Image image, int y, int speed)
	{

		this.image = image;
		this.y = y;
		secondX = image.getWidth();
		this.speed = speed;
	}

	/**
	 * Draw the scrolling background, the image is drawn twice so the layer
	 * wraps around.
	 * 
	 * @param g
	 */
	public void draw(Graphics g)
	{
		// Clips to this layer's band, then restores the full-screen clip.
		g.setClip(0, y, GameConfig.screenWidth, image.getHeight());
		g.drawImage(image, x, y, 0);
		if (x != 0)
			g.drawImage(image, secondX, y, Graphics.TOP | Graphics.LEFT);
		g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
	}

	/** Background movement. */
	public void scroll()
	{
		// Each copy wraps to one width past the other once it is fully off the left. With width
		// 240, x at -240 while the other is at 0 becomes 240.
		x -= speed;
		secondX -= speed;
		if (x <= -image.getWidth())
			x = secondX + image.getWidth();
		if (secondX <= -image.getWidth())
			secondX = x + image.getWidth();
	}
}
