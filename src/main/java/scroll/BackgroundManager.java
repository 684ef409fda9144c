package scroll;

import com.garlevel.bountyhunter.BountyHunterGame;
import com.garlevel.bountyhunter.GameConfig;

import javax.microedition.lcdui.Graphics;

/**
 * The Background Manager of the scrolling classes.
 */
public final class BackgroundManager
{
	/**
	 * One slot per parallax layer. Draw and scroll skip empty slots.
	 */
	private ScrollLayer[]	layers		= new ScrollLayer[7];

	private ScrollLayer		currentLayer;

	private int				trainX, secondTrainX;

	/** Create and initialise the layers. */
	public void initLayers()
	{
		// create the seven parallax layers
		layers[0] = new ScrollLayer(0, GameConfig.digitImage0.getImage(), 0, 0);
		// Layer 0 is created with speed 0, so it never moves.
		layers[1] = new ScrollLayer(1, GameConfig.digitImage1.getImage(),
				GameConfig.layer1Y, GameConfig.layerSpeed1);
		layers[2] = new ScrollLayer(2, GameConfig.digitImage2.getImage(),
				GameConfig.layer2Y, GameConfig.layerSpeed2);
		layers[3] = new ScrollLayer(3, GameConfig.digitImage5.getImage(),
				GameConfig.layer3Y, GameConfig.layerSpeed3);
		layers[4] = new ScrollLayer(4, GameConfig.digitImage6.getImage(),
				GameConfig.layer4Y, GameConfig.layerSpeed4);
		// Layer 5 scrolls by layerSpeed5, the same step the boss-level train uses. The train is also
		// drawn at layer 5's y, so both move together.
		layers[5] = new ScrollLayer(5, GameConfig.digitImage7.getImage(),
				GameConfig.layer5Y, GameConfig.layerSpeed5);
		layers[6] = new ScrollLayer(6, GameConfig.digitImage8.getImage(),
				GameConfig.layer6Y, GameConfig.layerSpeed6);

		trainX = 0;
		// secondTrainX is the x of a second train copy. It starts one frame width to the right, so the
		// two copies sit end to end.
		secondTrainX = BountyHunterGame.getInstance().trainLoader.getFrameWidth(0);
	}

	/**
	 * Releases exactly the seven images that initLayers reads.
	 */
	public static void resetScroll()
	{
		GameConfig.digitImage0.unload();
		GameConfig.digitImage1.unload();
		GameConfig.digitImage2.unload();
		GameConfig.digitImage5.unload();
		GameConfig.digitImage6.unload();
		GameConfig.digitImage7.unload();
		GameConfig.digitImage8.unload();
	}
	
	/**
	 * Drawn each frame.
	 * 
	 * @param g
	 */
	public void drawLayers(Graphics g)
	{
		// draw the background first (white)
		g.setColor(0xffffff);
		g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		// draw each backdrop
		for (int i = 0; i < layers.length; i++)
		{
			currentLayer = layers[i];
			if (BountyHunterGame.bossLevel)
			{
				// The train, and in hold mode the world, is drawn just before layer 5. Layers 5
				// and 6 therefore cover it.
				if (i == 5)
				{
					// clip
					g.setClip(0, 0, GameConfig.screenWidth,
							GameConfig.screenHeight);
					// fill train
					BountyHunterGame.getInstance().trainLoader.drawFrame(g, 0, trainX,
							GameConfig.layer5Y, 0);
					// The second copy is skipped while the first sits at 0.
					if (trainX != 0)
					{
						BountyHunterGame.getInstance().trainLoader.drawFrame(g, 0,
								secondTrainX, GameConfig.layer5Y, 0);
					}

					// unclip
					g.setClip(0, 0, GameConfig.screenWidth,
							GameConfig.screenHeight);
					if (BountyHunterGame.isHoldMode())
					{
						BountyHunterGame.getInstance().world.paint(g);
					}
				}
			}
			if (currentLayer != null) currentLayer.draw(g);
		}
	}

	/** Update each frame. */
	public void scrollLayers()
	{
		if (BountyHunterGame.bossLevel)
		{
			trainX -= GameConfig.layerSpeed5;
			secondTrainX -= GameConfig.layerSpeed5;
			// A copy that has moved a full frame width off the left is placed one width right of
			// the other. With width 100, trainX reaching -100 while secondTrainX is 0 becomes 100.
			if (trainX <= -BountyHunterGame.getInstance().trainLoader.getFrameWidth(0))
				trainX = secondTrainX
						+ BountyHunterGame.getInstance().trainLoader.getFrameWidth(0);
			if (secondTrainX <= -BountyHunterGame.getInstance().trainLoader.getFrameWidth(0))
				secondTrainX = trainX
						+ BountyHunterGame.getInstance().trainLoader.getFrameWidth(0);
		}

		for (int i = 0; i < layers.length; i++)
		{
			currentLayer = layers[i];
			if (currentLayer != null)
			{
				currentLayer.scroll();
			}
		}
	}

}
