/*
 * Runs an item drawn from hostageLoader frames through one of two endings. After onHit, a "+100"
 * popup follows scorePopup while a white banner with localized text slides in above the item,
 * waits and slides out; the item then moves left each update and is removed. After onMissed, a
 * "-100" popup on red, the miss animation and a toast play, and the element is removed once they
 * end. The score changes only when the popup path finishes. reset creates the sprites and
 * animations, so it must run before render or update.
 */
package target;

import animation.Animation;

import com.garlevel.bountyhunter.BountyHunterGame;
import com.garlevel.bountyhunter.GameConfig;
import com.garlevel.util.Path;

import engine.Actor;
import engine.GameObject;

import javax.microedition.lcdui.Graphics;

import app.level2.LevelManager;

import gfx.Sprite;

import app.targeting.TargetManager;
import app.targeting.Toast;

import app.text.LocaleManager;

/** An item that adds or deducts 100 points. */
public final class ScoreItem extends Actor
{
	private Sprite		normalSprite, hitSprite;

	private boolean		hit			= false;

	private Animation	missAnim, jingle;

	private int			screenX, screenY;

	private int			slideY, tickCount;

	// Tween
	private Path		moveTween	= new Path(), scorePopup = new Path();

	private int[]		bounds		= new int[4];

	/**
	 * Updates the banner waits after sliding in: 20 after reset and 5 after onHit, so a hit banner
	 * starts closing on the sixth update after arriving.
	 */
	private int			popupDelay;

	private boolean		popupVisible;

	private boolean		scoreShown;

	/**
	 * Saved by update so onHit and onMissed can make the popup start lane-relative.
	 */
	private int			lane;

	private boolean		unharmed	= true;

	public ScoreItem()
	{
		popupDelay = 20;
	}

	/** Drawn each frame. */
	@Override
	public void render(Graphics g, int x, int y)
	{
		if (scoreShown)
		{
			if (!scorePopup.isFinished())
				if (unharmed)
				{
					GameConfig.arialNumberFont.drawString(g, ("+" + 100),
							scorePopup.getX(), scorePopup
									.getY(), 0);
				}
				else
				{
					g.setColor(0xff0000);
					// A miss popup gets a red box behind it, sized to the "-100" string and the
					// font height.
					g.fillRect(
							scorePopup.getX(),
							scorePopup.getY(),
							GameConfig.arialNumberFont.getStringWidth(
									"-" + 100),
							GameConfig.arialNumberFont.getHeight());
					GameConfig.arialNumberFont.drawString(g, ("-" + 100),
							scorePopup.getX(), scorePopup
									.getY(), 0);

				}

		}

		if (unharmed && moving)
		{
			// fill background
			g.setColor(0xffffff);
			g.fillRoundRect(0, slideY, GameConfig.screenWidth,
					GameConfig.gameFont.getHeight(), GameConfig.marginX, GameConfig.marginX);

			// draw text
			if (!hit) GameConfig.gameFont.drawString(g,
					LocaleManager.getInstance().getText(1),
					(GameConfig.screenWidth
							- GameConfig.gameFont.getStringWidth(
									LocaleManager.getInstance().getText(1)))
							>> 1,
					slideY, 0);
			else GameConfig.gameFont.drawString(g,
					LocaleManager.getInstance().getText(2),
					(GameConfig.screenWidth
							- GameConfig.gameFont.getStringWidth(
									LocaleManager.getInstance().getText(2)))
							>> 1,
					slideY, 0);
			jingle.draw(g, x, y - getHeight(), true);
		}

		if (!unharmed)
		{
			if (!missAnim.isFinished())
			{
				missAnim.draw(g, x, y, false, 0, 0, 0, 0);
				// The hostage frame stays under the miss animation for frames 0 and 1 only.
				if (missAnim.getFrame() < 2)
				{
					BountyHunterGame.getInstance().hostageLoader.drawFrame(g, 0, x, y, 0);
				}
			}
		}
		else
		{
			if (hit) hitSprite.paint(g, x, y, 0, true);
			else normalSprite.paint(g, x, y, 0, true);
		}
	}

	public int getX()
	{
		return screenX;
	}

	public int getY()
	{
		return screenY;
	}

	@Override
	public void update(GameObject element)
	{
		lane = element.getLane();

		if (scoreShown)
		{
			if (!scorePopup.isFinished()) scorePopup.advance(GameConfig.popupSpeed);
			else
			{
				// The score is applied after the path ends and scoreShown is then cleared, so it
				// changes once per popup.
				if (unharmed) BountyHunterGame.addScore(
						100);
				else BountyHunterGame.addScore(
						-100);
				scoreShown = false;
			}
		}

		if (unharmed)
		{
			if (moving)
			{
				if (!sliding && !returning)
				{
					sliding = true;
					// The banner target sits above the item. With y 200, item height 40, bounds[3]
					// 16 (filled in reset by jingle.loadData) and font height 12, slideY is 132.
					// The tween brings the banner in from y -20.
					slideY = (element.getY() - (getHeight()
							+ bounds[3] + GameConfig.gameFont.getHeight()));
					moveTween.start(0, -20, 0,
							slideY);

				}

				// still sliding in
				if (!moveTween.isFinished())
				{
					moveTween.advance(GameConfig.slideSpeed);
					slideY = (moveTween.getY());
				}

				// slide finished
				if (moveTween.isFinished() && !returning)
				{
					slideY = (element.getY() - (getHeight()
							+ bounds[3] + GameConfig.gameFont.getHeight()));

					// CHECK if finished
					tickCount++;
					// tickCount grows only between arrival and return, and onHit zeroes it.
					if (tickCount > popupDelay && moveTween.isFinished())
					{
						sliding = false;
						// The return tween swaps the start and end y, taking the banner back to
						// -20.
						moveTween.start(0,
								slideY, 0,
								-20);
						returning = true;
					}
				}
				// closing
				if (returning && moveTween.isFinished())
				{
					moving = false;
					returning = false;
				}
			}
		}

		if (hit && unharmed && !moving && !scoreShown)
		{
			screenX = element.getX() + hitSprite.getOffsetX();
			screenY = element.getY() + hitSprite.getOffsetY();
			// The item moves left by marginX per update and is removed once its x minus the lane
			// scroll position is negative.
			element.setX(element.getX() - GameConfig.marginX);
			if (element.getX()
					- LevelManager.getInstance().getPosition(element.getLane()) < 0)
			{
				LevelManager.getInstance().getLane(element.getLane())
						.removeElement(element);
			}
		}
		else if (!unharmed && missAnim.isFinished() && !scoreShown)
		{
			LevelManager.getInstance().getLane(element.getLane())
					.removeElement(element);
		}

		// Until a hit, the position follows the normal sprite's offsets. Afterwards it is
		// refreshed only in the hit branch above.
		if (!hit)
		{
			screenX = element.getX() + normalSprite.getOffsetX();
			screenY = element.getY() + normalSprite.getOffsetY();
		}
	}

	private boolean	moving			= false;

	private boolean	returning		= false;

	private boolean	sliding			= false;

	@Override
	public int getHeight()
	{
		return BountyHunterGame.getInstance().hostageLoader.getFrameHeight(0);
	}

	@Override
	public int getWidth()
	{
		return BountyHunterGame.getInstance().hostageLoader.getFrameWidth(0);
	}

	@Override
	public void reset()
	{
		popupDelay = 20;

		normalSprite = new Sprite(BountyHunterGame.getInstance().hostageLoader,
				1);

		hitSprite = new Sprite(BountyHunterGame.getInstance().hostageLoader, 0);

		try
		{
			jingle = GameConfig.winEffect.getAnimation(2);
			jingle.loadData(1, jingle.getFrame(), 0, bounds, 0);
			jingle.reset();
			missAnim = GameConfig.cursorEffect.getAnimation(11);
			missAnim.reset();
		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	public void setMoving(boolean moving)
	{
		this.moving = moving;
	}

	public boolean isMoving()
	{
		return moving;
	}

	public void setPopupVisible(boolean popup)
	{
		this.popupVisible = popup;
		if (!this.popupVisible) TargetManager.setActive(false);
	}

	public boolean isUnharmed()
	{
		return unharmed;
	}

	public void onHit(boolean notify)
	{
		hit = true;
		scorePopup.start(
				screenX - LevelManager.getInstance().getPosition(lane),
				screenY, GameConfig.hud2Image.getImage().getWidth(), 2);
		scoreShown = true;
		// The shorter delay and zeroed counters start a fresh banner cycle that shows the hit
		// text.
		popupDelay = 5;
		moving = true;
		tickCount = 0;
		sliding = returning = false;
	}

	public void onMissed(boolean notify)
	{
		// unharmed false marks a miss: drawing switches to the missed animation, and the score
		// becomes -100.
		unharmed = false;

		if (!unharmed)
		{
			scoreShown = true;
			scorePopup.start(
					screenX - LevelManager.getInstance().getPosition(lane),
					screenY, GameConfig.hud2Image.getImage().getWidth(), 2);
			// setPopupVisible(false) also switches TargetManager off.
			setPopupVisible(false);
			Toast.getInstance().setText(LocaleManager.getInstance().getText(3));
			Toast.getInstance().setVisible(true);
		}
	}

	public boolean isHit()
	{
		return hit;
	}

}
