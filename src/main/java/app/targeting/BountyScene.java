/*
 * Runs the player figure of a touch and key driven shooting scene as one shared object: it loads
 * its animations and frame sprites, steps a numbered state machine in update, draws the matching
 * pose and HUD in paint and paintState, and turns touches, drags and keys into an aim point. The
 * states seen here are 1 for the walk-in, 3 and 2 for the hit animations, 0 for the shot
 * animations, 4 for moving along a Shaker path, 5 for a timed capture sequence and 6 once the
 * health bar is empty. Input picks a shot or hit sprite and sets playing. onFrameEvent then spawns
 * Bullet entities on set frames, and each bullet costs one from shotBudget. An empty budget pauses
 * input until update refills it. Static fields such as state, the aim point, playing and the
 * counters are shared by static and instance methods, so loadSprites must run before reset, and
 * reset before any update or paint.
 */
package app.targeting;

import animation.Animation;

import com.garlevel.bountyhunter.BountyHunterGame;
import com.garlevel.bountyhunter.GameConfig;
import com.garlevel.util.AngleUtil;
import com.garlevel.util.MathUtil;
import com.garlevel.util.Shaker;

import app.level2.LevelManager;
import app.text.LocaleManager;

import entities2.Bullet;
import entities2.EntityManager;

import engine.GameObject;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import gfx.Sprite;

import combat.Depthable;
import combat.HitChecker;

import util.StreamReader;

public final class BountyScene implements Depthable {
	/**
	 * Picks between jump frames and shoot frames in state 3. setState clears it when leaving
	 * states 1, 4 or 5 or when re-entering 3, and sets it otherwise.
	 */
	private boolean canAct = false;

	/**
	 * Frame id last given to setSprite or updateAnchor. State 6 keeps drawing this frame.
	 */
	private int spriteIndex;

	/**
	 * Bullets left before a pause. Each spawned bullet takes one. At zero or below, update sets
	 * paused and then adds one per update until it is back at 10.
	 */
	private static int shotBudget=0;
	private boolean dragging=false;

	/**
	 * True while a shot or hit animation chosen by input is running. setPlaying(false) also
	 * rewinds the poses of the current state.
	 */
	private static boolean playing = false;

	/**
	 * Set by the two damage setters. paintState then draws a flashing red border and swingAnim
	 * until update sees swingAnim finished.
	 */
	private static boolean showHitFlash = false;

	/**
	 * Height the player is placed at after landing on something in state 4. reset sets it to the
	 * floor.
	 */
	public static int baseY=0;

	/**
	 * Updates counted in state 5 after dieFrames has finished.
	 */
	private static int stepIndex=0;

	/**
	 * Damage given to each bullet. It is also the fixed amount that setDamageEffect takes from the
	 * bar.
	 */
	private int shotPower = 10;

	/**
	 * Full pixel width of the health fill. reset replaces it with the hud3Image width.
	 */
	private static int barWidth = 50;

	private static int barHeight = 5;

	/**
	 * Health left, 30 out of a barMax of 30 after reset. At zero or below, update enters state 6.
	 */
	private int barLength = 0;

	private int barMax = 0;
	/**
	 * Together with spawnPending, makes state 0 use the swing, roll and body animations in place
	 * of the shot ones.
	 */
	public boolean powered = false;

	/**
	 * Set only by the automatic falls in update and cleared on landing.
	 */
	private boolean falling = false;

	/**
	 * Hit-animation frame events counted in the current sequence. Only the first one fires a
	 * bullet, and at three the sequence stops or starts over.
	 */
	private static int hits;



	/**
	 * Emptied whenever a hit sequence ends and on reset.
	 */
	private Vector pendingShots = new Vector();

	/**
	 * Path followed in state 4. getPosY reads its y in place of posY while in that state.
	 */
	private Shaker trajectory = new Shaker();

	
	/**
	 * Last aim point from a touch, a drag or the key cursor. Bullets fly toward it and effectAnim
	 * is turned toward it.
	 */
	private static int aimX;

	private static int aimY;

	/**
	 * Position in screen pixels. posY is ignored while in state 4.
	 */
	private int posX;
	private int posY;

	/**
	 * Size of the current frame, as reported by the loader.
	 */
	private int spanX;
	private int spanY;

	/**
	 * Position plus the loader offset of the current frame. This is the point passed to the
	 * HitChecker tests.
	 */
	private int anchorX;
	private int anchorY;

	/**
	 * Current state id. It is -1 until reset calls setState(1).
	 */
	private  static int state=-1;
	
	private Animation shootAnim;
	private Animation hideAnim;
	
	private Animation hitAnim;
	private Animation fireAnim;
	private Animation dieAnim;
	
	private Animation idleAnim;
	
	private Animation blinkAnim;
	private Animation alertAnim;

	private Animation captureAnim;
	private Animation dropAnim;
	private Animation jumpAnim;

	private Animation rollAnim;

	private Animation lungeAnim;
	private Animation shotAnimA;
	private Animation shotAnimB;
	private Animation shotAnimC;
	private Animation shotAnimD;

	private Sprite idleFrames;

	private Sprite shootFrames;

	private Sprite restFrames;

	private Sprite blinkFrames;

	private Sprite shotFramesA;

	private Sprite shotFramesB;

	private Sprite shotFramesC;

	private Sprite shotFramesD;

	private Sprite shotFramesE;

	/**
	 * Shot sprite picked by selectShot. It stays null until the first pick, so the state 0 code
	 * checks it before use.
	 */
	private Sprite activeShot;
	
	private Sprite hitFramesA;
	private Sprite hitFramesB;
	private Sprite hitFramesC;
	
	/**
	 * Hit sprite picked by selectHit.
	 */
	private Sprite currentHit;
	

	private Sprite restAnimFrames;

	private Sprite jumpFrames;

	private Sprite dieFrames;

	private Sprite captureFrames;

	private Sprite bodyFrames;

	private Sprite swingFrames;

	private Sprite rollFrames;


	private Animation swingAnim;

	private Animation effectAnim;

	private Animation bodyAnimA;

	private Animation bodyAnimB;

	private Animation bodyAnimC;

	/**
	 * Shadow animation drawn under the player at groundY.
	 */
	private Animation pendAnim;
	
	private static BountyScene instance;
	public GameObject path = null;
	
	/**
	 * Column width for selectShot and selectHit. It is screenWidth / 5 for shots and screenWidth /
	 * 3 for hits, and each caller sets it just before choosing.
	 */
	private static int swipeUnit;
	/**
	 * Private constructor. getInstance creates the only object on its first call.
	 */
	private BountyScene()
	{
		
	}
	private int startTier;
	private int targetTier;

	public static BountyScene getInstance()
	{
		if(instance == null)
		{
			instance = new BountyScene();
		}
		return instance;
	}
	/**
	 * Read by update in state 4, and cleared by paintState after it draws frame 68 once. If paint
	 * runs first, update never sees the flag.
	 */
	public static boolean fireRequested = false;
	
	/**
	 * When stopping, rewinds the poses of the state that is still current: the powered or the
	 * plain idle set in state 0, the shoot pose in state 3. Starting play rewinds nothing.
	 */
	static private void setPlaying(boolean value)
	{
		playing = value;
		if(!playing)
		{
			if(state == 0)
			{
				if(getInstance().powered)
				{
					getInstance().bodyAnimB.reset();
					getInstance().swingFrames.reset();
					getInstance().bodyAnimC.reset();
					getInstance().rollFrames.reset();
					getInstance().bodyAnimA.reset();
					getInstance().bodyFrames.reset();
				}
				else
				{
					getInstance().hideAnim.reset();
					getInstance().idleFrames.reset();
					
					getInstance().jumpAnim.reset();
					getInstance().jumpFrames.reset();
				}
				
			}
			else if(state == 3)
			{
				getInstance().shootFrames.reset();
				getInstance().shootAnim.reset();
			}
		}
	}
	/**
	 * Fetches each animation by index from gun1Effect or cursorEffect, and builds each frame
	 * sprite from the background loader by id. If a call throws, the stack trace is printed and
	 * every field after it stays null.
	 */
	public void loadSprites()
	{
		
		// The default is five columns, which is the shot layout.
		swipeUnit = GameConfig.screenWidth / 5;
		
		
		try
		{
			pendAnim = GameConfig.gun1Effect.getAnimation(19);
	
			rollAnim = GameConfig.gun1Effect.getAnimation(1);
			rollAnim.reset();
			
			lungeAnim = GameConfig.gun1Effect.getAnimation(2);
			lungeAnim.reset();
			
			
			shotAnimA = GameConfig.gun1Effect.getAnimation(5);
			shotAnimA.reset();
			shotAnimB = GameConfig.gun1Effect.getAnimation(6);
			shotAnimB.reset();
			shotAnimC = GameConfig.gun1Effect.getAnimation(7);
			shotAnimC.reset();
			shotAnimD = GameConfig.gun1Effect.getAnimation(8);
			shotAnimD.reset();
			
			
			jumpAnim = GameConfig.gun1Effect.getAnimation(4);
			jumpAnim.reset();
			
			dieAnim = GameConfig.gun1Effect.getAnimation(3);
			dieAnim.reset();
			
			
			shootAnim = GameConfig.gun1Effect.getAnimation(0);
			shootAnim.reset();
			
			
			hideAnim = GameConfig.gun1Effect.getAnimation(9);
			hideAnim.reset();
			
			
			idleAnim = GameConfig.gun1Effect.getAnimation(10);
			idleAnim.reset();
	
			
			blinkAnim = GameConfig.gun1Effect.getAnimation(14);
			blinkAnim.reset();
			alertAnim = GameConfig.gun1Effect.getAnimation(13);
			alertAnim.reset();
			
			
			dropAnim = GameConfig.gun1Effect.getAnimation(12);
			dropAnim.reset();
			
			captureAnim = GameConfig.gun1Effect.getAnimation(11);
			captureAnim.reset();
			
	
			
			bodyAnimA = GameConfig.gun1Effect.getAnimation(16);
			bodyAnimA.reset();
			
			bodyAnimB = GameConfig.gun1Effect.getAnimation(17);
			bodyAnimB.reset();
			
			bodyAnimC = GameConfig.gun1Effect.getAnimation(18);
			bodyAnimC.reset();
			
			
			idleFrames = new Sprite(BountyHunterGame.getInstance().backgroundLoader, 13);
			shootFrames = new Sprite(BountyHunterGame.getInstance().backgroundLoader, 0);

			
			hitFramesA = new Sprite(BountyHunterGame.getInstance().backgroundLoader, 1);

			hitFramesB = new Sprite(BountyHunterGame.getInstance().backgroundLoader, 2);

			hitFramesC = new Sprite(BountyHunterGame.getInstance().backgroundLoader, 3);
			
			shotFramesA = new Sprite(BountyHunterGame.getInstance().backgroundLoader, 7);
			shotFramesB = new Sprite(BountyHunterGame.getInstance().backgroundLoader, 8);
			
			shotFramesC = new Sprite(BountyHunterGame.getInstance().backgroundLoader, 9);
			shotFramesD = new Sprite(BountyHunterGame.getInstance().backgroundLoader, 10);
			

			
			
			effectAnim = GameConfig.cursorEffect.getAnimation(7);
			
			shotFramesE = new Sprite(BountyHunterGame.getInstance().backgroundLoader, 11);
			
			
			
			restFrames = new Sprite(BountyHunterGame.getInstance().backgroundLoader, 14);
			
			blinkFrames = new Sprite(BountyHunterGame.getInstance().backgroundLoader, 21);
			
			restAnimFrames = new Sprite(BountyHunterGame.getInstance().backgroundLoader, 4);
			
			jumpFrames = new Sprite(BountyHunterGame.getInstance().backgroundLoader, 6);
			
			swingAnim =  GameConfig.cursorEffect.getAnimation(11);
			
			
			dieFrames = new Sprite(BountyHunterGame.getInstance().backgroundLoader, 16);
			
			
			captureFrames = new Sprite(BountyHunterGame.getInstance().backgroundLoader, 17);
			
			
			bodyFrames = new Sprite(BountyHunterGame.getInstance().backgroundLoader, 22);
			
			
			swingFrames = new Sprite(BountyHunterGame.getInstance().backgroundLoader, 23);
			
			
			rollFrames = new Sprite(BountyHunterGame.getInstance().backgroundLoader, 24);
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
	}
	private int[] drawOffset = new int[4];
	public int[] frameOffsets = new int[4];
	private int textY;
	/**
	 * Must run after loadSprites, since it rewinds those objects. It places the player one
	 * sprite-0 width off screen left and enters state 1 to walk in. startTier is taken from the
	 * starting height only here.
	 */
	public void reset()
	{

		pendingShots.removeAllElements();


		powered = false;
		textY = 4;
		// A full budget, so play starts unpaused.
		shotBudget = 10;
		paused = false;
		showHitFlash = false;
		// The bar size follows the hud3 image, and paint draws the fill in that image's area.
		barHeight = GameConfig.hud3Image.getImage().getHeight();
		barWidth = GameConfig.hud3Image.getImage().getWidth();
		barLength = barMax = 30;
		baseY = GameConfig.playerFloorY;
		invulnerable = false;
		// Runs while state still holds its old value, so the poses of that old state are the ones
		// rewound.
		setPlaying(false);
		blinkCounter = 0;

		swingAnim.reset();
		 
		shotFramesA.reset();

		shootFrames.reset();
		shootAnim.reset();

		idleFrames.reset();
		hideAnim.reset();

		shotFramesB.reset();

		shotFramesC.reset();

		shotFramesD.reset();
		
		shotFramesE.reset();

		restFrames.reset();

		blinkFrames.reset();

		jumpAnim.reset();
	
		jumpFrames.reset();

		 
		dieAnim.reset();

		effectAnim.reset();
		 
		
		
		restAnimFrames.reset();
		falling = false;
		
		groundY = GameConfig.playerFloorY;
		snapped = false;
		if(!pendingShots.isEmpty())
		{
			pendingShots.removeAllElements();
		}

		hits = 0;

		// Starts one frame-0 width to the left of x = 0, so the walk-in begins off screen.
		posX = -BountyHunterGame.getInstance().backgroundLoader.getFrameWidth(0);
		posY = GameConfig.playerFloorY;
		
		// Fills the offsets and the hit box from jumpFrames before the first update runs.
		BountyHunterGame.getInstance().backgroundLoader.getRect(jumpFrames.getFrameId(), frameOffsets, 0);
		updateAnchor(jumpFrames);
		startTier = BountyHunterGame.getInstance().computeTierPosition(getPosY());
		setState(1);
	}
	/**
	 * Draws the HUD. The green health fill goes first, then the three HUD images over it, then the
	 * score centred over hud2.
	 */
	public final void paint(Graphics graphics)
	{
		 graphics.setColor(65280);
		 
		 // The fill width scales with health. barWidth 50 and barLength 15 of 30 give 25 px,
		 // placed right of hud1 and below hud2.
		 graphics.fillRect(GameConfig.hud1Image.getImage().getWidth(), GameConfig.hud2Image.getImage().getHeight(), barWidth*barLength/barMax, barHeight);
		 
		 graphics.drawImage(GameConfig.hud1Image.getImage(), 0, 0, 0);
		 graphics.drawImage(GameConfig.hud2Image.getImage(), GameConfig.hud1Image.getImage().getWidth(), 0, 0);
		 
		 graphics.drawImage(GameConfig.hud3Image.getImage(), GameConfig.hud1Image.getImage().getWidth(), GameConfig.hud2Image.getImage().getHeight(), 0);
		 
		 graphics.setColor(0xffffff);
				 
		 // Subtraction binds before >>, so x is the hud1 width plus half of (hud2 width minus text
		 // width). A 60-wide hud2 and a 24-wide score place the text 18 px in.
		 GameConfig.gameFont.drawString(graphics, ""+BountyHunterGame.getScore(), GameConfig.hud1Image.getImage().getWidth()+
				(GameConfig.hud2Image.getImage().getWidth() - GameConfig.gameFont.getStringWidth(""+BountyHunterGame.getScore()) >> 1), textY, 65);		
		 // Puts back the default palette after the score is drawn.
		 GameConfig.gameFont.setPalette(GameConfig.gameFont.defaultPalette);
	}
	/**
	 * Draws the shadow, then the pose for the current state and playing flag, then the hit flash
	 * and the pause text. Each pose is drawn as an animation plus a sprite at the same position,
	 * offset by the screen shake.
	 */
	public void paintState(Graphics graphics)
	{
		// blink while invulnerable
		if(invulnerable && BountyHunterGame.getGameState() == 0 && blinkCounter%2 == 0)
		{
			return;
		}
		// The shadow sits at groundY, which update moves onto a platform. It is hidden in state 6.
		// In state 4 it is drawn with an extra value that computeTierValue gives for the current
		// height.
		if(state != 6 && state != 4)
		{
			pendAnim.setTint(0x4F2819);
			pendAnim.draw(graphics, getPosX() - GameConfig.screenShake.getShakeX(), groundY, true);
		}
		else if(state == 4)
		{
			pendAnim.setTint(0x4F2819);
			int tint = BountyHunterGame.getInstance().computeTierValue(getPosY());
			
			pendAnim.draw(graphics,getPosX() - GameConfig.screenShake.getShakeX(), groundY, true, 0, tint, 0, 0);
		}
		
		// While the win menu shows, the rest pose plays out and then the idle pose is drawn,
		// whatever the state.
		if(BountyHunterGame.getGameState() == 4 && BountyHunterGame.getInstance().isShowWinMenu())
		{
			if(!restAnimFrames.isFinished())
			{
				dieAnim.draw(graphics, getPosX() - GameConfig.screenShake.getShakeX(), getPosY() - GameConfig.screenShake.getShakeY(), false);
				restAnimFrames.paint(graphics, getPosX() - GameConfig.screenShake.getShakeX(), getPosY() - GameConfig.screenShake.getShakeY(), 0, false);
				return;
			}
			hideAnim.draw(graphics, getPosX() - GameConfig.screenShake.getShakeX(), getPosY() - GameConfig.screenShake.getShakeY(), true);
			idleFrames.paint(graphics, getPosX() - GameConfig.screenShake.getShakeX(), getPosY() - GameConfig.screenShake.getShakeY(), 0, true);
			return;
		}
		
		switch(state)
		{
			case 2:
			{
				// When not playing, the shoot pose is drawn. When playing, the hit sprite is
				// drawn, with effectAnim turned toward the aim point at the offset of the frame's
				// second rectangle until three hits have been counted.
				if(!playing)
				{
					shootAnim.draw(graphics, getPosX() - GameConfig.screenShake.getShakeX(), getPosY() - GameConfig.screenShake.getShakeY(), true);
					
					shootFrames.paint(graphics, getPosX() - GameConfig.screenShake.getShakeX(), getPosY() - GameConfig.screenShake.getShakeY(), 0, true);
					
				}
				else
				{
					if(hits < 3)
					{
						// Fills drawOffset from the hit frame's second rectangle. onFrameEvent
						// uses the same offsets as the bullet spawn point.
						BountyHunterGame.getInstance().backgroundLoader.getRect(currentHit.getFrameId(), drawOffset, 1);
						
						effectAnim.draw(graphics, posX - GameConfig.screenShake.getShakeX()+drawOffset[0], getPosY() - GameConfig.screenShake.getShakeY()+drawOffset[1], false, AngleUtil.getAngle(posX ,getPosY(),aimX,aimY), 0, 0, 0);
						if(currentHit.getAnimId() != 3)
						{
							hitAnim.draw(graphics, getPosX() - GameConfig.screenShake.getShakeX(), getPosY() - GameConfig.screenShake.getShakeY(), currentHit.getFrame());
						}
						
						
					}
					
					currentHit.paint(graphics, getPosX() - GameConfig.screenShake.getShakeX(), getPosY() - GameConfig.screenShake.getShakeY(), 0, true);
				}
				
			}break;
			case 1:
			{
				// The walk-in pose shakes only vertically.
				shootAnim.draw(graphics, getPosX(), getPosY() - GameConfig.screenShake.getShakeY(), true);
				
				shootFrames.paint(graphics, getPosX(), getPosY() - GameConfig.screenShake.getShakeY(), 0, true);
				
			}break;
			case 0:
			{
				
				// In the powered variant the swing pose shows before play, then the roll pose,
				// then the body pose once the roll has finished.
				if(BountyHunterGame.spawnPending && powered)
				{
					if(!playing)
					{
						bodyAnimB.draw(graphics, getPosX() - GameConfig.screenShake.getShakeX(), getPosY() - GameConfig.screenShake.getShakeY(), false);
						swingFrames.paint(graphics, getPosX() - GameConfig.screenShake.getShakeX(), getPosY() - GameConfig.screenShake.getShakeY(), 0, false);
					}
					else if(!rollFrames.isFinished())
					{
						bodyAnimC.draw(graphics, getPosX() - GameConfig.screenShake.getShakeX(), getPosY() - GameConfig.screenShake.getShakeY(), false);
						rollFrames.paint(graphics, getPosX() - GameConfig.screenShake.getShakeX(), getPosY() - GameConfig.screenShake.getShakeY(), 0, false);
					}
					else
					{
						bodyAnimA.draw(graphics, getPosX() - GameConfig.screenShake.getShakeX(), getPosY() - GameConfig.screenShake.getShakeY(), false);
						bodyFrames.paint(graphics, getPosX() - GameConfig.screenShake.getShakeX(), getPosY() - GameConfig.screenShake.getShakeY(), 0, false);
					}
				}
				else if(!playing)
				{
					if(!restAnimFrames.isFinished())
					{
						dieAnim.draw(graphics, getPosX() - GameConfig.screenShake.getShakeX(), getPosY() - GameConfig.screenShake.getShakeY(), false);
						restAnimFrames.paint(graphics, getPosX() - GameConfig.screenShake.getShakeX(), getPosY() - GameConfig.screenShake.getShakeY(), 0, false);
					}
					else
					{
						hideAnim.draw(graphics, getPosX() - GameConfig.screenShake.getShakeX(), getPosY() - GameConfig.screenShake.getShakeY(), true);
						idleFrames.paint(graphics, getPosX() - GameConfig.screenShake.getShakeX(), getPosY() - GameConfig.screenShake.getShakeY(), 0, true);
					}
				}
				else
				{
					// While a shot runs, effectAnim appears from frame 1 on, and not while paused.
					if(activeShot != null && !activeShot.isFinished())
					{
						if(!paused && activeShot.getFrame() >= 1)
						{
							effectAnim.draw(graphics, posX - GameConfig.screenShake.getShakeX()+drawOffset[0], getPosY() - GameConfig.screenShake.getShakeY()+drawOffset[1], false, AngleUtil.getAngle(posX ,getPosY(),aimX,aimY), 0, 0, 0);
						}
						
					
						if(activeShot.getAnimId() != 11)
						{
							
							fireAnim.draw(graphics, getPosX() - GameConfig.screenShake.getShakeX(), getPosY() - GameConfig.screenShake.getShakeY(), false);
							
						}
						activeShot.paint(graphics, getPosX() - GameConfig.screenShake.getShakeX(), getPosY() - GameConfig.screenShake.getShakeY(), 0, false);
					}
					else
					{
						// Once the shot has finished, the rest pose plays out until update ends
						// play.
						if(activeShot.isFinished() && !restAnimFrames.isFinished())
						{
							dieAnim.draw(graphics, getPosX() - GameConfig.screenShake.getShakeX(), getPosY() - GameConfig.screenShake.getShakeY(), false);
							restAnimFrames.paint(graphics, getPosX() - GameConfig.screenShake.getShakeX(), getPosY() - GameConfig.screenShake.getShakeY(), 0, false);
						}
					}
				}
				
			}break;
			case 3:
			{
				if(!playing)
				{
					// Jump frames show only while canAct is set. setState clears it on the way
					// from state 4 into state 3.
					if(!jumpFrames.isFinished() && canAct)
					{
						jumpAnim.draw(graphics, getPosX() - GameConfig.screenShake.getShakeX(), getPosY() - GameConfig.screenShake.getShakeY(), false);
						jumpFrames.paint(graphics, getPosX() - GameConfig.screenShake.getShakeX(), getPosY() - GameConfig.screenShake.getShakeY(), 0, false);
					}
					else
					{
						shootAnim.draw(graphics, getPosX() - GameConfig.screenShake.getShakeX(), getPosY() - GameConfig.screenShake.getShakeY(), true);
						shootFrames.paint(graphics, getPosX() - GameConfig.screenShake.getShakeX(), getPosY() - GameConfig.screenShake.getShakeY(), 0, true);
					}
					
				}
				else
				{
					if(hits < 3)
					{
						BountyHunterGame.getInstance().backgroundLoader.getRect(currentHit.getFrameId(), drawOffset, 1);
						// The pause hides the effect but leaves the hit pose drawn.
						if(!paused)
						{
							effectAnim.draw(graphics, posX - GameConfig.screenShake.getShakeX()+drawOffset[0], getPosY() - GameConfig.screenShake.getShakeY()+drawOffset[1], false, AngleUtil.getAngle(posX ,getPosY(),aimX,aimY), 0, 0, 0);
						}

						if(currentHit.getAnimId() != 3)
						{
							hitAnim.draw(graphics, getPosX() - GameConfig.screenShake.getShakeX(), getPosY() - GameConfig.screenShake.getShakeY(), currentHit.getFrame());
						}
					}

					currentHit.paint(graphics, getPosX() - GameConfig.screenShake.getShakeX(), getPosY() - GameConfig.screenShake.getShakeY(), 0, true);
				}
				
			}break;
			case 4:
			{
				// A fall shows the current shoot frame, and a requested fire shows frame 68 for a
				// single paint. Otherwise the rest frames show while the path runs and the blink
				// frames show after it ends.
				if(falling)
				{
					shootAnim.draw(graphics, posX, getPosY(), shootFrames.getFrame());
					BountyHunterGame.getInstance().backgroundLoader.drawFrame(graphics, shootFrames.getFrameId(), posX, getPosY(), 0);
				}
				else if(fireRequested && !falling)
				{
					alertAnim.draw(graphics, posX, getPosY(), false);
					BountyHunterGame.getInstance().backgroundLoader.drawFrame(graphics, 68, posX, getPosY(), 0);
					fireRequested = false;
				}
				else if(!trajectory.isFinished())
				{
					idleAnim.draw(graphics, posX, getPosY(), false);
					restFrames.paint(graphics, posX, getPosY(), 0, false);
				}
				else if(trajectory.isFinished())
				{
					blinkAnim.draw(graphics, posX, getPosY(), false);
					blinkFrames.paint(graphics, posX, getPosY(), 0, false);
				}
			}break;
			case 5:
			{
				if(!dieFrames.isFinished())
				{
					
					dieFrames.paint(graphics, getPosX() - GameConfig.screenShake.getShakeX(), getPosY() - GameConfig.screenShake.getShakeY(), 0, false);
					captureAnim.draw(graphics, getPosX() - GameConfig.screenShake.getShakeX(), getPosY() - GameConfig.screenShake.getShakeY(), false);
				}
				else
				{
					// Every capture step but the last shows the capture pose. The last step draws
					// frame 81.
					if(stepIndex < GameConfig.captureDuration - 1)
					{
						captureFrames.paint(graphics, getPosX() - GameConfig.screenShake.getShakeX(), getPosY() - GameConfig.screenShake.getShakeY(), 0, true);

						dropAnim.draw(graphics, getPosX() - GameConfig.screenShake.getShakeX(), getPosY() - GameConfig.screenShake.getShakeY(), true);
					}
					else 
					{
						BountyHunterGame.getInstance().backgroundLoader.drawFrame(graphics, 81, getPosX() - GameConfig.screenShake.getShakeX(), getPosY() - GameConfig.screenShake.getShakeY(), 0);
						captureAnim.draw(graphics, getPosX() - GameConfig.screenShake.getShakeX(), getPosY() - GameConfig.screenShake.getShakeY(), 0);
					}
				}
			}break;
			case 6:
			{
				// State 6 freezes on the last frame chosen by setSprite or updateAnchor.
				BountyHunterGame.getInstance().backgroundLoader.drawFrame(graphics, spriteIndex, getPosX() - GameConfig.screenShake.getShakeX(), getPosY() - GameConfig.screenShake.getShakeY(), 0);
			}break;
		}
		
		
		// Each flashing paint steps blinkCounter. On even counts, four 1-px rectangles inset from
		// 2 to 5 px make a 4-px red border.
		if(showHitFlash)
		{
			++blinkCounter;
			if(blinkCounter%2 == 0)
			{
				graphics.setColor(0xff0000);
				graphics.drawRect(2, 2, GameConfig.screenWidth-4, GameConfig.screenHeight-4);
				graphics.drawRect(3, 3, GameConfig.screenWidth-6, GameConfig.screenHeight-6);
				graphics.drawRect(4, 4, GameConfig.screenWidth-8, GameConfig.screenHeight-8);
				graphics.drawRect(5, 5, GameConfig.screenWidth-10, GameConfig.screenHeight-10);
			}
			// effectArg is the tier given to setEffect. setDamageEffect leaves it as it was.
			swingAnim.draw(graphics, effectX, effectY, false, 0, effectArg, 0, 0);
		}
		if(paused)
		{
			// While paused, text 6 is centred on a white strip at tier1Bottom, and the dots after
			// it follow shotBudget as it refills.
			graphics.setColor(0xffffff);
			graphics.fillRect(0, GameConfig.tier1Bottom, GameConfig.screenWidth, GameConfig.gameFont.getHeight());
			GameConfig.gameFont.drawString(graphics, LocaleManager.getInstance().getText(6), GameConfig.screenWidth - GameConfig.gameFont.getStringWidth(LocaleManager.getInstance().getText(6)) >> 1, GameConfig.tier1Bottom,  0);
			
			// animated dots after the text
			if(shotBudget/2%2 == 0)
			{
				GameConfig.gameFont.drawString(graphics, "." ,(GameConfig.screenWidth - GameConfig.gameFont.getStringWidth(LocaleManager.getInstance().getText(6)) >> 1)
						+GameConfig.gameFont.getStringWidth(LocaleManager.getInstance().getText(6))
						, GameConfig.tier1Bottom,  0);
				
			}
			else
			if(shotBudget/3%3 == 0)
			{
				// For budget values 1 to 9 the dots run ., .., ..., ., ., ..., ..., ., . For
				// example, 2 fails the first test because 2/2 = 1 is odd and passes this one
				// because 2/3 = 0. 6 fails both tests because 6/2 = 3 is odd and 6/3 = 2 leaves 2
				// mod 3.
				GameConfig.gameFont.drawString(graphics, ".." ,(GameConfig.screenWidth - GameConfig.gameFont.getStringWidth(LocaleManager.getInstance().getText(6)) >> 1)
						+GameConfig.gameFont.getStringWidth(LocaleManager.getInstance().getText(6))
						, GameConfig.tier1Bottom,  0);
				
			}
			else
			{
				GameConfig.gameFont.drawString(graphics, "..." ,(GameConfig.screenWidth - GameConfig.gameFont.getStringWidth(LocaleManager.getInstance().getText(6)) >> 1)
						+GameConfig.gameFont.getStringWidth(LocaleManager.getInstance().getText(6))
						, GameConfig.tier1Bottom,  0);
			}
			
			
		}
	}
	/**
	 * Same as updateAnchor but takes a raw frame id. It is used for frame 68 and for the falling
	 * shoot frame.
	 */
	private void setSprite(final int id) {
		spriteIndex=id;
		anchorX = posX+BountyHunterGame.getInstance().backgroundLoader.getOffsetX(id);
		anchorY = getPosY() + BountyHunterGame.getInstance().backgroundLoader.getOffsetY(id);
		spanX = BountyHunterGame.getInstance().backgroundLoader.getFrameWidth(id);
		spanY = BountyHunterGame.getInstance().backgroundLoader.getFrameHeight(id);
	
	}
	/**
	 * Makes the sprite's current frame the hit box: the anchor is the position plus the loader
	 * offset, and the span is the frame size. It reads getPosY, so in state 4 the box follows the
	 * path.
	 */
	private void updateAnchor(Sprite sprite) {
		spriteIndex = sprite.getFrameId();
		anchorX = posX+BountyHunterGame.getInstance().backgroundLoader.getOffsetX(sprite.getFrameId());
		anchorY = getPosY() + BountyHunterGame.getInstance().backgroundLoader.getOffsetY(sprite.getFrameId());
		spanX = BountyHunterGame.getInstance().backgroundLoader.getFrameWidth(sprite.getFrameId());
		spanY = BountyHunterGame.getInstance().backgroundLoader.getFrameHeight(sprite.getFrameId());
	}
	
	/**
	 * Shadow y. It is the floor unless a visible lane 3 object lies under the player.
	 */
	private int groundY;
	/**
	 * Set when shotBudget runs out. It blocks new shots and hits until the budget is back at 10.
	 */
	private boolean paused = false;
	private boolean snapped = false;
	/**
	 * Advances one tick. It places the shadow, handles the budget pause, the flash, health,
	 * invulnerability and the automatic hit and fall checks, then runs the step for the current
	 * state.
	 */
	public void update()
	{

		// the shadow follows a platform under the player, otherwise the ground
		snapped = false;
		for(int i = 0 ; i < LevelManager.getInstance().getLane(3).size() ; ++i)
		{
			GameObject obj = ((GameObject)LevelManager.getInstance().getLane(3).elementAt(i));
			if(obj.getActor().isVisible())
			{
				// Object x is shifted by the lane's scroll position into screen space. The first
				// visible object that overlaps the shadow point puts groundY at its y plus
				// marginX.
				if(StreamReader.intersects(obj.getX() - LevelManager.getInstance().getPosition(3), obj.getY(), obj.getActor().getWidth(), obj.getActor().getHeight(), getPosX(), groundY))
				{
					snapped = true;
					groundY = obj.getY()+GameConfig.marginX;
					break;
				}
			}
		}
		if(!snapped)
		{
			groundY = GameConfig.playerFloorY;
		}
		
		if(!paused)
		{
			// Out of budget: holding and play stop, the shot is rewound and the pause begins.
			if(shotBudget<=0)
			{
				dragging = false;
				playing = false;
				if(activeShot != null)
				{
					activeShot.reset();
					fireAnim.reset();
				}
				paused = true;
				if(powered)
				{
					bodyAnimA.reset();
					bodyFrames.reset();
				}
			}
		}
		if(paused)
		{
			// Refills by one per update. From 0 it reaches 10 in ten updates, and from -2 in
			// twelve.
			++shotBudget;
			if(shotBudget == 10)
			{
				shotBudget = 10;
				paused=false;
			}
			
		}
		if(showHitFlash && swingAnim.isFinished())
		{
			showHitFlash = false;
			swingAnim.reset();
		}
		
		// An empty bar ends play: state 6 freezes the pose and game state 3 is set.
		if(barLength<=0)
		{
			setState(6);
			BountyHunterGame.setGameState(3);
		}
		
		// Invulnerability lasts until blinkCounter passes 10. paintState also steps the same
		// counter while the flash shows.
		if(invulnerable)
		{
			++blinkCounter;
			if(blinkCounter>10)
			{
				swingAnim.reset();
				blinkCounter = 0;
				invulnerable = false;
			}
		}
		// A hit that HitChecker reports at the anchor moves any state other than 2 and 4 into
		// state 2.
		if(state != 2 && state != 4 && HitChecker.hasHitInRange(anchorX, anchorY, this, 3))
		{
			setState(2);
		}
		
		// Nothing under the feet and not at ground level: start a 120-long fall from the current
		// height and enter state 4. Setting falling keeps this from restarting every update.
		if(state != 4 && !falling && !HitChecker.findHit(posX, anchorY, this, 3) && getPosY() != GameConfig.playerFloorY)
		{
			trajectory.start(getPosX(), getPosY(), 0, 90);
			trajectory.setDuration(120);
			trajectory.setActive(true);
			falling = true;
			setState(4);
		}
		
		switch(state)
		{
			
			case 3:
			{
				if(!playing)
				{
					// Picks the pose that sets the hit box, then repeats the hit and fall checks
					// with the fresh anchor.
					if(!jumpFrames.isFinished() && canAct)
					{
						updateAnchor(jumpFrames);
						BountyHunterGame.getInstance().backgroundLoader.getRect(jumpFrames.getFrameId(), frameOffsets, 0);
					}
					else
					{
						updateAnchor(shootFrames);
						BountyHunterGame.getInstance().backgroundLoader.getRect(shootFrames.getFrameId(), frameOffsets, 0);
					}
					
					if(HitChecker.hasHitInRange(anchorX, anchorY, this, 3))
					{
						setState(2);
					}
					if(!HitChecker.findHit(posX, anchorY, this, 3) && getPosY() != GameConfig.playerFloorY)
					{
						trajectory.start(getPosX(), getPosY(), 0, 90);
						trajectory.setDuration(120);
						trajectory.setActive(true);
						falling = true;
						setState(4);
						return;
					}
					
				}
				else
				{
					
					// A pause ends the hit sequence and returns to the still shoot pose.
					if(paused)
					{
						dragging = false;
						hits = 0;
						pendingShots.removeAllElements();
						
						setPlaying(false);
						setState(3);
						return;
					}
					
					
					updateAnchor(currentHit);
					// A fall during a hit sequence uses a path of length 100 instead of 120.
					if(!HitChecker.findHit(anchorX, anchorY, this, 3) && getPosY() != GameConfig.playerFloorY)
					{
						trajectory.start(getPosX(), getPosY(), 0, 90);
						trajectory.setDuration(100);
						trajectory.setActive(true);
						falling = true;
						setState(4);
					}
					// After three hits, a held touch restarts the count so that hits keep firing.
					// A released one ends the sequence.
					if(hits>=3 || (!dragging && paused))
					{
						if(dragging)
						{
							hits = 0;
						}
						else
						{
							shootFrames.setFrame(currentHit.getFrameId());
							hits = 0;
							pendingShots.removeAllElements();
							
							setPlaying(false);
							setState(3);
						}
						return;
					}
					
				}
				
				
			}break;
			case 0:
			{
				
				// When not playing, only the pose and the hit box are refreshed.
				if(!playing)
				{
					if(BountyHunterGame.spawnPending && powered)
					{
						BountyHunterGame.getInstance().backgroundLoader.getRect(swingFrames.getFrameId(), frameOffsets, 0);
						updateAnchor(swingFrames);
					}
					else if(!restAnimFrames.isFinished())
					{
						updateAnchor(restAnimFrames);
						BountyHunterGame.getInstance().backgroundLoader.getRect(restAnimFrames.getFrameId(), frameOffsets, 0);
					}
					else
					{
						updateAnchor(idleFrames);
						BountyHunterGame.getInstance().backgroundLoader.getRect(idleFrames.getFrameId(), frameOffsets, 0);
					}
					return;
				}
				
				if(paused)
				{
					dragging = false;
					hits = 0;
					setPlaying(false);
					setState(0);
					return;
				}
				
				if(BountyHunterGame.spawnPending && powered)
				{
					if(!rollFrames.isFinished())
					{
						updateAnchor(rollFrames);
						BountyHunterGame.getInstance().backgroundLoader.getRect(rollFrames.getFrameId(), frameOffsets, 0);
					}
					else
					{
						updateAnchor(bodyFrames);
						BountyHunterGame.getInstance().backgroundLoader.getRect(bodyFrames.getFrameId(), frameOffsets, 0);
						BountyHunterGame.getInstance().backgroundLoader.getRect(bodyFrames.getFrameId(), drawOffset, 1);
					}
					
					// When the body animation ends while still holding, a new shot is picked from
					// aimX. After release, every body and roll animation rewinds and play stops.
					if(bodyFrames.isFinished() || (!dragging && paused))
					{
						if(dragging)
						{
							selectShot(aimX);
							bodyFrames.reset();
							bodyAnimA.reset();
						}
						else
						{
							bodyAnimC.reset();
							rollFrames.reset();
							bodyAnimA.reset();
							bodyFrames.reset();
							setPlaying(false);
							setState(0);
						}
						return;
					}
				}
				else
				{
					if(activeShot != null && !activeShot.isFinished())
					{
						updateAnchor(activeShot);
						BountyHunterGame.getInstance().backgroundLoader.getRect(activeShot.getFrameId(), frameOffsets, 0);
						BountyHunterGame.getInstance().backgroundLoader.getRect(activeShot.getFrameId(), drawOffset, 1);
					}
					else if(!restAnimFrames.isFinished())
					{
						updateAnchor(restAnimFrames);
						BountyHunterGame.getInstance().backgroundLoader.getRect(restAnimFrames.getFrameId(), frameOffsets, 0);
					}
					
					// Holding chains shots: each finished shot is replaced by a new pick at the
					// current aimX. After release, play stops only once the rest pose has
					// finished.
					if(activeShot != null && (activeShot.isFinished() || !dragging))
					{
						if(dragging)
						{
							fireAnim.reset();
							
							effectAnim.reset();
							
							selectShot(aimX);
							activeShot.reset();
							return;
						}
						else
						{
							if(restAnimFrames.isFinished())
							{
								fireAnim.reset();
								
								effectAnim.reset();
								
								activeShot.reset();
								setPlaying(false);
								setState(0);
							}
						}
					}
				}
				
			}break;
			case 4:
			{
				// Moves the path one step before anything reads getPosY.
				trajectory.update();
				// A hit picked in state 4 fires at once from the vertical middle of the frame, not
				// on a frame event, because onFrameEvent skips hits in this state. Play then
				// stops.
				if(playing)
				{
					--shotBudget;
					
					Bullet projectile = new Bullet();
					targetTier = BountyHunterGame.getInstance().computeTierPosition(aimY);
					projectile.init(shotPower, posX, anchorY+(spanY>>1),startTier, aimX, aimY, targetTier, GameConfig.playerShotSpeed, 0, findLaneIndex(aimX, aimY), true, this, 1);
					EntityManager.getInstance().add(projectile);
					setPlaying(false);
				}
				
				
				// falling is set only by falls started in update. Jumps from the button or jump key
				// leave it clear.
				if(falling)
				{
					BountyHunterGame.getInstance().backgroundLoader.getRect(shootFrames.getFrameId(), frameOffsets, 0);
					setSprite(shootFrames.getFrameId());
				}
				else if(!trajectory.isFinished())
				{
					updateAnchor(restFrames);
					BountyHunterGame.getInstance().backgroundLoader.getRect(restFrames.getFrameId(), frameOffsets, 0);
				}
				else if(fireRequested)
				{
					setSprite(68);
					BountyHunterGame.getInstance().backgroundLoader.getRect(68, frameOffsets, 0);
				}
				else if(trajectory.isFinished())
				{
					updateAnchor(blinkFrames);
					BountyHunterGame.getInstance().backgroundLoader.getRect(blinkFrames.getFrameId(), frameOffsets, 0);
				}
				
				// Landing on something found at the anchor sets y to baseY. Ending below the floor
				// sets y to the floor. Both rewind the air poses and go to state 0 when
				// actionTriggered is set, and to state 3 otherwise.
				if(trajectory.isFinished() && HitChecker.findHit(anchorX, anchorY, this, 3))
				{
					posY = baseY;
					falling = false;
					
					blinkAnim.reset();
					alertAnim.reset();
					idleAnim.reset();
					
					blinkFrames.reset();
					
					
					restFrames.reset();
					idleAnim.reset();
					
					if(BountyHunterGame.actionTriggered)
					{
						setState(0);
						
					}
					else
					{
						setState(3);
					}
					return;
				}
				else if(trajectory.isFinished() && trajectory.getY()>GameConfig.playerFloorY)
				{
					falling = false;
					blinkAnim.reset();
					alertAnim.reset();
					idleAnim.reset();
					blinkFrames.reset();
					posY = GameConfig.playerFloorY;
					baseY =  GameConfig.playerFloorY;
					
					restFrames.reset();
					idleAnim.reset();
					if(BountyHunterGame.actionTriggered)
					{
						setState(0);
					}
					else
					{
						setState(3);
					}
					return;
				}
			}break;
			case 1:
			{

				// Walk-in from off-screen left by marginX per update until playerX, then
				// stand. A 40-wide sprite with marginX 4 reaches x = 0 after ten updates.
				posX +=GameConfig.marginX;
				if(posX>=GameConfig.playerX)
				{
					posX = GameConfig.playerX;
					
					setState(3);
					return;
				}
				
			}break;
			case 2:
			{
				// Not playing: the shoot pose sets the hit box and nothing else happens.
				if(!playing)
				{
					
					updateAnchor(shootFrames);
					BountyHunterGame.getInstance().backgroundLoader.getRect(shootFrames.getFrameId(), frameOffsets, 0);
					return;
				}
				else
				{
					updateAnchor(currentHit);
					if(!HitChecker.findHit(anchorX, anchorY, this, 3) && getPosY() != GameConfig.playerFloorY)
					{
						trajectory.start(getPosX(), getPosY(), 0, 90);
						trajectory.setDuration(100);
						trajectory.setActive(true);
						falling = true;
						setState(4);
					}
					// Works like state 3, but every ending returns to state 2.
					if(hits>=3)
					{
						if(dragging)
						{
							hits = 0;
						}
						else
						{
							hits = 0;
							pendingShots.removeAllElements();
							
							setPlaying(false);
							setState(2);
						}
					}
					if(paused)
					{
						dragging = false;
						hits = 0;
						pendingShots.removeAllElements();
						setPlaying(false);
						setState(2);
						return;
					}
				}
			}break;
			case 5:
			{
				if(!dieFrames.isFinished())
				{
					updateAnchor(dieFrames);
					BountyHunterGame.getInstance().backgroundLoader.getRect(dieFrames.getFrameId(), frameOffsets, 0);
				}
				else if(!captureFrames.isFinished())
				{
					updateAnchor(captureFrames);
					BountyHunterGame.getInstance().backgroundLoader.getRect(captureFrames.getFrameId(), frameOffsets, 0);

				}
				
				// A hit in range breaks off the capture sequence.
				if(HitChecker.hasHitInRange(anchorX, anchorY, this, 3))
				{
					setState(2);
				}
				// stepIndex counts updates after dieFrames ends, and at captureDuration everything
				// rewinds back to state 3. paintState shows the capture frames until the last
				// step.
				if(dieFrames.isFinished())
				{
					++stepIndex;
					if(stepIndex>=GameConfig.captureDuration)
					{
						captureFrames.reset();
						dropAnim.reset();
						captureAnim.reset();
						dieFrames.reset();
						
						stepIndex = 0;
						setState(3);
						return;
					}
				}
				
				
			}break;
		}
	}
	
	/**
	 * Touch handler. The jump button is tested before the aim limit, then state 0 picks a shot and
	 * states 3, 2 and 4 pick a hit. A touch while already playing only moves the aim point, which
	 * update and the frame events read on their next step.
	 */
	public void onPress(final int x, final int y) {
		if(state == 1 && BountyHunterGame.actionTriggered)
		{
			if(state == 4)
			{
				return;
			}
		}
		
		// Each press counts as holding, which keeps shot and hit sequences chaining until
		// onRelease.
		dragging = true;
		
		// The jump area is widened by a quarter of the image width on each side. x starts at
		// jumpButtonX - w/4 and spans w + w/2, so w = 40 reaches 10 px past each edge.
		if(MathUtil.isInside(GameConfig.jumpButtonX-(GameConfig.jumpButtonImage.getImage().getWidth()>>2), GameConfig.jumpButtonY, GameConfig.jumpButtonImage.getImage().getWidth()+(GameConfig.jumpButtonImage.getImage().getWidth()>>1), GameConfig.jumpButtonImage.getImage().getHeight(), x, y))
		{
			if(state == 3 || state == 2)
			{
				// This jump sets neither falling nor setActive, and its length is jumpDuration.
				trajectory.start(getPosX(), getPosY(), GameConfig.jumpSpeed, 90);
				trajectory.setDuration(GameConfig.jumpDuration);
				
				setState(4);
				return;
				
			}
		}
		
		// Touches below aimLimitY are not aiming input. The jump check runs first, so the
		// button still works there.
		if(y >GameConfig.aimLimitY)
			{
				return;
			}
		if(state == 0)
		{
			// No new shot and no aim change while the budget refills.
			if(paused)
			{
				return;
			}
			if(!playing)
			{
				bodyAnimB.reset();
				rollFrames.reset();

				bodyAnimC.reset();
				swingFrames.reset();
				
				swipeUnit = GameConfig.screenWidth / 5;
				aimX = x;
				aimY = y;
				selectShot(aimX);
				
			}
			else
			{
				if(paused)
				{
					return;
				}
				swipeUnit = GameConfig.screenWidth / 5;
				aimX = x;
				aimY = y;
			}
			return;
		}
		
		// In state 4 a touch counts as a hit unless it falls on one of the two button areas, at
		// jumpButtonX or at x 0.
		if(state == 3 || state == 2|| (state == 4 && !MathUtil.isInside(GameConfig.jumpButtonX, GameConfig.jumpButtonY, GameConfig.jumpButtonImage.getImage().getWidth(), GameConfig.jumpButtonImage.getImage().getHeight(), x, y) && !MathUtil.isInside(0, GameConfig.jumpButtonY, GameConfig.jumpButtonImage.getImage().getWidth(), GameConfig.jumpButtonImage.getImage().getHeight(), x, y)))
		{
			if(paused)
			{
				return;
			}
			if(!playing)
			{
				swipeUnit = GameConfig.screenWidth / 3;
				aimX = x;
				aimY = y;
				selectHit(x);
			}
			else
			{
				
				swipeUnit = GameConfig.screenWidth / 3;
				aimX = x;
				aimY = y;
			}
			return;
		}
	}
	
	/**
	 * Ends holding, except during the walk-in. Running sequences finish their current animation
	 * and then stop.
	 */
	public void onRelease() {
		if(state == 1)
		{
			return;
		}
		dragging = false;

	}
	
	/**
	 * Dragging moves the aim point. In states 3 and 2 while playing, it also picks the hit sprite
	 * again for the new column. In state 0 only the aim moves, and a repeat of the same point is
	 * ignored. No aim limit is applied here.
	 */
	public void onDrag(final int x, final int y) {
		
		if(state == 1)
		{
			return;
		}
		dragging = true;
		if((state == 3 || state == 2) && playing)
		{
			if(paused)
			{
				return;
			}
			
			swipeUnit = GameConfig.screenWidth / 3;
			aimX = x;
			aimY = y;
			selectHit(x);
		}
		if(state == 0 && playing)
		{
			if(aimX == x && aimY == y)
			{
				return;
			}
			if(paused)
			{
				return;
			}
			
			swipeUnit = GameConfig.screenWidth / 5;
			aimX = x;
				aimY = y;
			}
	}
	/**
	 * Key handler. The select key aims at the target cursor, starting a shot in state 0 or a hit
	 * in states 3, 2 and 4, each only when idle. When a target exists, the state 0 aim adds half
	 * of getTargetLimit and half of getTargetAmount to the cursor.
	 */
	public void onKey(final int id) {
		
		if(state == 1)
		{
			return;
		}

		if(MathUtil.isSelectKey(id))
		{
			if(state == 0)
			{
				if(!playing)
				{
					rollFrames.reset();

					bodyAnimC.reset();
					swingFrames.reset();
					bodyAnimB.reset();
					swipeUnit = GameConfig.screenWidth / 5;

					if(TargetManager.getInstance().getTarget() != null)
					{
						aimX = TargetManager.getCursorX()+(TargetManager.getInstance().getTargetLimit()>>1);
						aimY = TargetManager.getCursorY()+(TargetManager.getInstance().getTargetAmount()>>1);
					}
					else
					{
						aimX = TargetManager.getCursorX();
						aimY = TargetManager.getCursorY();
					}
					selectShot(aimX);
					
				}
				return;
			}
			
			if(state == 3 || state == 2 || state == 4)
			{
				if(!playing)
				{
					swipeUnit = GameConfig.screenWidth / 3;
					aimX = TargetManager.getCursorX();
					aimY = TargetManager.getCursorY();
					selectHit(TargetManager.getCursorX());
					
				}
				return;
			}
		}
		else if(MathUtil.isJumpKey(id))
		{
			// The jump key jumps from states 3 and 2, like the jump button.
			if(state == 3 || state == 2)
			{
				trajectory.start(getPosX(), getPosY(), GameConfig.jumpSpeed, 90);
				setState(4);
				trajectory.setDuration(GameConfig.jumpDuration);
			}
		}
		
	}
	public static int getState() {
		return state;
	}
	/**
	 * Runs the exit work for the old state before storing id. Leaving 3 stops play and rewinds its
	 * poses, and leaving 0 rewinds the idle and jump poses. canAct turns false after states 1, 4
	 * and 5 and for 3 to 3, and true otherwise, so 4 to 3 shows the shoot pose and 2 to 3 lets
	 * jump frames play.
	 */
	public static void setState(int id) {
		
		
		if(state == 3)
		{
			setPlaying(false);
			getInstance().dieAnim.reset();
			getInstance().restAnimFrames.reset();
			getInstance().effectAnim.reset();
			getInstance().shootFrames.reset();
			getInstance().shootAnim.reset();
			getInstance().jumpAnim.reset();
			getInstance().jumpFrames.reset();
		}
		
		if(state == 0)
		{
			getInstance().hideAnim.reset();
			getInstance().idleFrames.reset();
			getInstance().jumpAnim.reset();
			getInstance().jumpFrames.reset();
			setPlaying(false);
			
		}
		if(state == 1 || state == 4 || (state == 3 && id == 3) || state == 5)
		{
			getInstance().canAct=false;
		}
		else
		{
			getInstance().canAct=true;
		}

		
		if(state == 0 && id == 0)
		{
			getInstance().hideAnim.reset();
			getInstance().idleFrames.reset();
		}
		state = id;
	}
	
	public int getPosX()
	{
		return posX;
	}


	/**
	 * In state 4, y comes from the path. Jumps and falls call trajectory.start before setState(4),
	 * so the path starts from posY.
	 */
	public int getPosY()
	{
		if(getState() == 4)
		{
			return trajectory.getY();
		}
		else
		{
			return posY;
			
		}
		
	}
	/**
	 * Returns the frame width, the same value as getSpanX. getOffsetY likewise returns the height.
	 */
	public int getOffsetX()
	{
		return spanX;
	}
	public int getOffsetY()
	{
		return spanY;
	}
	public int getSpanX()
	{
		return spanX;
	}
	public int getSpanY()
	{
		return spanY;
	}
	public int getAnchorX()
	{
		return anchorX;
	}
	public int getAnchorY() {
		return anchorY;
	}
	
	
	/**
	 * Picks the shot sprite and its fire animation from the column that offsetX falls in, rewinds
	 * them, attaches both sprites to this object and starts play. It does nothing while paused.
	 */
	private void selectShot(final int offsetX)
	{
		if(paused)
		{
			return;
		}
		
		dieAnim.reset();
		restAnimFrames.reset();
		shotFramesA.reset();
		shotFramesB.reset();
		shotFramesC.reset();
		shotFramesD.reset();
		shotFramesE.reset();

		// the screen is split into five columns, one shot per column
		if (offsetX <= swipeUnit)
		{
			// With screenWidth 240, swipeUnit is 48: x 30 picks E, 60 picks D, 100 picks C, 150
			// picks B and 200 picks A. The two leftmost columns share shotAnimD.
			fireAnim = shotAnimD;
			activeShot=shotFramesE;
		}
		else if (offsetX > swipeUnit && offsetX <= (swipeUnit << 1))
		{
			fireAnim = shotAnimD;
			activeShot=shotFramesD;
		}
		else if (offsetX > (swipeUnit << 1) && offsetX <= swipeUnit * 3)
		{
			fireAnim = shotAnimC;
			activeShot=shotFramesC;
		}

		else if (offsetX > swipeUnit * 3 && offsetX <= swipeUnit << 2)
		{
			fireAnim = shotAnimB;
			activeShot=shotFramesB;
		}
		else
		{
			fireAnim = shotAnimA;
			activeShot=shotFramesA;
		}
		
		
		if(fireAnim != null)
		{
			fireAnim.reset();
		}
		
		bodyAnimA.reset();
		bodyFrames.reset();
		bodyFrames.attachTo(this);
		activeShot.attachTo(this);
		activeShot.reset();
		effectAnim.reset();
		
		restAnimFrames.reset();
		dieAnim.reset();
		
		setPlaying(true);
	}
	/**
	 * Picks the hit sprite from the column that offsetX falls in and starts play, unless paused.
	 * With width 240 (unit 80), x up to 80 takes hitFramesC and keeps the current hitAnim, 81 to
	 * 160 takes hitFramesB with lungeAnim, and 161 to 240 takes hitFramesA with rollAnim. Anything
	 * past 240 takes hitFramesC with rollAnim.
	 */
	private void selectHit(final int offsetX)
	{
		
		if(paused)
		{
			return;
		}
		if (offsetX <= swipeUnit)
		{
			currentHit = hitFramesC;
		}
		else if (offsetX > swipeUnit && offsetX <= (swipeUnit << 1))
		{
			hitAnim = lungeAnim;
			currentHit = hitFramesB;
		}
		else if (offsetX > (swipeUnit << 1) && offsetX <= swipeUnit * 3)
		{
			hitAnim = rollAnim;
			currentHit = hitFramesA;
		}
		
		else
		{
			hitAnim = rollAnim;
			currentHit = hitFramesC;
		}
		// The count restarts at zero, so the next hit frame event fires a bullet.
		hits = 0;
		currentHit.attachTo(this);
		effectAnim.reset();
		shootFrames.reset();
		shootAnim.reset();
		
		// The start frame is 0 in the air, the shoot pose's current frame when idle, and unchanged
		// when already playing.
		if(state == 4)
		{
			currentHit.setFrame(0);
		}
		else if(!playing)
		{
			
			currentHit.setFrame(shootFrames.getFrame());
		}
		else
		{
			currentHit.setFrame(currentHit.getFrame());
		}
		
		setPlaying(true);
	}
	
	/**
	 * Constant depth 2, reported through Depthable.
	 */
	public int getDepth() {
		return 2;
	}
	
	
	
	/**
	 * True while a powered body animation plays, while a held shot plays, or on frames 0 to 2 of a
	 * shot after release. False when released past frame 2, when no shot is playing, or before the
	 * first pick. For example, a release on frame 2 gives true and a release on frame 3 gives
	 * false.
	 */
	public boolean canCatch() {
		if(BountyHunterGame.spawnPending && powered && playing && this.bodyFrames.isPlaying())
		{
			return true;
		}
		if(activeShot == null)
		{
			return false;
		}
		if(playing && dragging && activeShot.isPlaying())
		{
			return true;
		}
		else if(!dragging && activeShot.isPlaying() && activeShot.getFrame()>2)
		{
			return false;
		}
		else if(!dragging && activeShot.isPlaying() && activeShot.getFrame()<=2)
		{
			return true;
		}
		else if(!activeShot.isPlaying())
		{
			return false;
		}
		return false;
	}
	/**
	 * Shared by the invulnerable blink and the hit flash.
	 */
	private static int blinkCounter = 0;
	private int effectX;
	private int effectY;
	private int effectArg;

	/**
	 * Takes damage from the bar and starts the flash, with swingAnim drawn at (x, y) and tier
	 * passed as its extra argument. The bar may go below zero, and update then ends play.
	 */
	public void setEffect(int damage, int x, int y, int tier)
	{
		effectX = x;
		effectY = y;
		
		showHitFlash = true;
		
		barLength-=damage;
		
		effectArg = tier;
	}
	public boolean invulnerable = false;
	/**
	 * Flash that takes a fixed shotPower, which is 10 as initialised, and places the effect at
	 * posX and value. effectArg keeps its last value.
	 */
	public void setDamageEffect(int value) {
		showHitFlash = true;
		effectX = posX;
		effectY = value;
		
		barLength-=shotPower;
	}
	/**
	 * Shot animations 7–11 and 22 fire one bullet on frame 1. Hit animations 1–3 count hits but
	 * fire only on the first, and not in state 4. Both need playing and no pause, and each bullet
	 * costs one from shotBudget.
	 */
	public void onFrameEvent(Sprite sprite) {
		
		if((sprite.getAnimId() == 7 || sprite.getAnimId() == 8 || sprite.getAnimId() == 9 || sprite.getAnimId() == 10 || sprite.getAnimId() == 11 || sprite.getAnimId() == 22) && !paused  && playing)
		{


			// Only the event on frame 1 fires.
			if(sprite.getFrame() == 1)
			{
				--shotBudget;
				Bullet projectile = new Bullet();
				targetTier = BountyHunterGame.getInstance().computeTierPosition(aimY);
				// The spawn point is the position plus drawOffset. Shots use bulletSpeed and a
				// lane from findTierIndex, while hits use playerShotSpeed and findLaneIndex.
				projectile.init(shotPower, posX+drawOffset[0], getPosY()+drawOffset[1],startTier, aimX, aimY, targetTier, GameConfig.bulletSpeed, 0,BountyHunterGame.getInstance().findTierIndex( aimY), true, this, 1);
				EntityManager.getInstance().add(projectile);
			}
			
			
		}
		
		if((sprite.getAnimId() == 1 || sprite.getAnimId() == 2 || sprite.getAnimId() == 3) && !paused  && playing && state != 4)
		{

			++hits;
			// Later hit events only count toward the three that end the sequence.
			if(hits == 1)
			{
				--shotBudget;
				Bullet projectile = new Bullet();
				targetTier = BountyHunterGame.getInstance().computeTierPosition(aimY);
				projectile.init(shotPower, posX+drawOffset[0], getPosY()+drawOffset[1],startTier, aimX, aimY, targetTier, GameConfig.playerShotSpeed, 0,findLaneIndex(aimX, aimY), true, this, 1);
				EntityManager.getInstance().add(projectile);

				
			}
		}
	}
	
	
	/**
	 * Returns the first lane, scanning from 0, that has an object containing (x, y) in screen
	 * space, with x shifted by the lane's scroll position. If no lane has one, it falls back to
	 * the tier index for y. Visibility is not checked here, unlike in the shadow search.
	 */
	private static int findLaneIndex(int x, int y) {
		for(int lane = 0 ; lane < LevelManager.getInstance().getLaneCount() ; ++lane)
		{
			for(int i = 0 ; i < LevelManager.getInstance().getLane(lane).size() ; ++i)
			{
				GameObject obj = ((GameObject)LevelManager.getInstance().getLane(lane).elementAt(i));
				if (MathUtil.isInside(obj.getX()-LevelManager.getInstance().getPosition(lane), obj.getY(), obj.getActor().getWidth(), obj.getActor().getHeight(),x ,y))
				{
					return lane;
				}
			}
		}
		return BountyHunterGame.getInstance().findTierIndex(y);
	}
	public int getBarLength()
	{
		return barLength;
	}
	public int getBarMax()
	{
		return barMax;
	}
	/**
	 * Sets health directly. A value at or below zero ends play on the next update.
	 */
	public void setBarLength(int value)
	{
		barLength=value;
	}
}
