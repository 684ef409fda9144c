/*
 * Runs the whole application on one full-screen canvas that works as a numbered state machine. A
 * background thread asks for a repaint about every 83 ms. Each paint first advances the current
 * state's staged work (logo, first loading, return from a level, level loading or a game update)
 * and then draws that state, either straight to the screen or into a back buffer that is rotated
 * 90 degrees onto it. Key and pointer events go to whichever screen owns the current state, with
 * pointer coordinates mapped back through the rotation. Only changeState assigns the state, and it
 * also resets the shared step counter, the font palette, the HUD and the music.
 */
package com.garlevel.bountyhunter;

import app.bounty.menu.BossPreview;
import app.bounty.menu.BossSelectionScreen;
import app.bounty.menu.LevelSelectMenu;
import app.level.LevelCounter;
import app.level.SaveRecord;
import app.scene.Node;
import app.scene.ResourceCache;
import app.scene.Screen;
import app.scene.UiManager;
import app.text.LocaleManager;

import com.garlevel.util.Dart;
import com.garlevel.util.MathUtil;
import com.garlevel.util.SoundManager;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class BountyHunterCanvas extends Canvas implements Runnable
{
	/**
	 * Read at the last step of the return-from-level sequence (state 5). When it is true that
	 * sequence ends on the reward screen (state 10) instead of the main menu, and the flag is then
	 * cleared. The constructor also resets it.
	 */
	public static boolean rewardPending = false;
	
	public static int cash=0;
	/**
	 * Enabled only while the state is 9. Its level is set on entering state 8 and its stage on
	 * entering state 7, and refreshProgress reads the stage back.
	 */
	public LevelCounter hud = new LevelCounter();
    /**
     * Copied into text nodes 5 and 6 of the reward screen each time state 10 is entered.
     */
    public static String bossName;

    /** The selected boss's bounty, digits only, shown on the reward screen and added to cash. */
    public static String bossBounty;
    
    public static int lastOpenLevel = 0;
    
    /**
     * Created at step 3 of the first loading sequence from "/lara.GT". drawLoadingBar paints it in
     * every loading state except 2, so it is never touched before it exists.
     */
    private gfx.Sprite loadingAnim;
    /**
     * Filled from "/boss.GT" at step 0 of the first loading sequence.
     */
    public gfx.Effect bossLoader = new gfx.Effect();
    /**
     * Created lazily by getInstance; the constructor is private.
     */
    private static BountyHunterCanvas instance;

    private static int selectedIndex = 0;
    /**
     * Combined with selectedIndex as selectedIndex*5+level when level loading starts.
     */
    private static int level = 0;

    /**
     * Current screen code, as the switches use it: 0 logo, 1 language menu, 2 first loading, 3
     * blinking title splash, 4 main menu, 5 return from a level, 6 boss selection, 7 level
     * selection, 8 level loading, 9 gameplay, 10 reward screen.
     */
    private static int state = 0;

    /**
     * Incremented once per paint, and only in state 3, where it times the blinking prompt.
     */
    private static int frameTick = 0;

    /**
     * Allocated on the first rotated frame with the canvas height and width swapped, then reused
     * for every later frame.
     */
    private Image backBuffer;

    /**
     * Set when the title splash is tapped (a key press does not set it). It is passed as the last
     * argument of loadScreen when the reward screen is built.
     */
    public static boolean	rewardClaimed = false;

    /**
     * Holds SaveRecord objects, indexed by selectedIndex in refreshProgress.
     */
    public static Vector entries;
    public static Vector itemList;

    /**
     * Maintained by hideNotify and showNotify. While it is true, changeState leaves the music
     * untouched.
     */
    public static boolean	hidden = false;

    private LocaleManager languageMenu;
    
    private Screen gameMenu;
    private Screen rewardMenu;
    private long lastFrameTime;
    private String loadingText;

    /**
     * Progress counter shared by the staged states 0, 2, 5 and 8. changeState resets it to 0. It
     * runs from 0 to 10, which is also the scale of the loading bar.
     */
    private static int stepIndex;
    
    /**
    * Level index within the selected boss's five levels.
    */
    public static int getLevel() {
    	return level;
    }
    
    public static void setLevel(int value) {
    	level = value;
    }
    
    /**
    * Index to current selected boss and the slot in global entries boss data.
    */
    public static int getSelectedIndex() {
    	return selectedIndex;
    }
    
    public static void setSelectedIndex(int value) {
    	selectedIndex = value;
    }
    
    /**
     * Resets rewardPending, switches to full-screen mode and sets up sound. It then starts the
     * frame thread right away, so painting begins in state 0 without any further call.
     */
    private BountyHunterCanvas() {
    	rewardPending = false;
    	setFullScreenMode(true);
    	SoundManager.init();
    	SoundManager.setCanvas(this);
    	Dart.getInstance().init();
    	new Thread(this).start();
    }

    /**
     * Every call, not only the first, sets MathUtil.rotateDisplay to true, so rotation is on from
     * the first access.
     */
    public static BountyHunterCanvas getInstance() {
    	if (instance == null) {
    		instance = new BountyHunterCanvas();
    	}

    	MathUtil.rotateDisplay = true;

    	return instance;
    }

    /**
     * Puts the font and button images into ResourceCache slots 0 to 8 and clears slots 11 and 12
     * before the main menu file is loaded. initRewardMenu fills overlapping slots 0 to 4 with
     * other images, so each call overwrites what the other stored.
     */
    private void initMainMenu() {
    	ResourceCache.getInstance().putBundle(0,	GameConfig.gameFont);
    	ResourceCache.getInstance().putImage(1,	GameConfig.playIcon.getImage());
    	ResourceCache.getInstance().putImage(2,	GameConfig.buttonSmallImage.getImage());
    	ResourceCache.getInstance().putImage(3,	GameConfig.buttonSmallPressedImage.getImage());
    	ResourceCache.getInstance().putImage(4,	GameConfig.soundIcon.getImage());
    	ResourceCache.getInstance().putImage(5,	GameConfig.soundOffIcon.getImage());
    	ResourceCache.getInstance().putImage(6,	GameConfig.exitIcon.getImage());
    	ResourceCache.getInstance().putImage(7,	GameConfig.bigButtonSmallImage.getImage());
    	ResourceCache.getInstance().putImage(8,	GameConfig.bigButtonSmallPressedImage.getImage());
    	ResourceCache.getInstance().putImage(11,	null);
    	ResourceCache.getInstance().putImage(12,	null);
    	
    	try {
    		gameMenu = UiManager.loadScreen(gfx.Effect.openResource("/main_Menu.menuex"), GameConfig.baseScreenWidth, GameConfig.baseScreenHeight, GameConfig.screenWidth, GameConfig.screenHeight, true);
    		
    		// Node 6 is made unselectable, disabled and invisible, so the menu shows and navigates
    		// without it.
    		Node nd = UiManager.findNode(gameMenu, 6);
    		nd.setSelectable(false);
    		nd.setEnabled(false);
    		nd.setVisible(false);
    		
    		// Menu events from here on go to MainMenuEventHandler, which is given this canvas.
    		gameMenu.setListener(new MainMenuEventHandler(this));
    	} catch (Exception e) {
    		e.printStackTrace();
    	}

    	UiManager.refresh(gameMenu);
    }

    /**
     * Called at step 8 of both loading sequences and again on every entry to state 10, so the
     * reward screen is rebuilt each time with the current rewardClaimed value. Any exception is
     * printed and the previous rewardMenu stays in place.
     */
    private void initRewardMenu() {
    	ResourceCache.getInstance().putBundle(0,	GameConfig.gameFont);
    	ResourceCache.getInstance().putBundle(1,	GameConfig.rewardFont);
    	ResourceCache.getInstance().putImage(0,	GameConfig.wantedPosterImage.getImage());
    	ResourceCache.getInstance().putImage(1,	GameConfig.buttonSmallImage.getImage());
    	ResourceCache.getInstance().putImage(2,	GameConfig.buttonSmallPressedImage.getImage());
    	ResourceCache.getInstance().putImage(3,	GameConfig.nextIcon.getImage());
    	ResourceCache.getInstance().putImage(4,	GameConfig.stripImage.getImage());
    	
    	try {
    		rewardMenu = UiManager.loadScreen(gfx.Effect.openResource("/reward_Menu.menuex"), GameConfig.baseScreenWidth, GameConfig.baseScreenHeight, GameConfig.screenWidth, GameConfig.screenHeight, rewardClaimed);
    		rewardMenu.setListener(new LevelStartHandler(this));
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

    /**
     * Advances the current state by one step and then draws it. The loading states therefore move
     * forward one step per frame, and the bar drawn shows the step just reached.
     */
    protected final void paint(Graphics g) {
    	int s = state;

    	try {
    		stateSwitch: switch (s) {
    		case 0:
    			runSplashSteps();
    			break;
    		case 2:
    			runLoadingSteps();
    			break;
    		case 5:
    			runTransitionSteps();
    			break;
    		case 3:
    			frameTick++;
    			break;
    		case 8:
    			BountyHunterGame game = BountyHunterGame.getInstance();
				game.advanceLoad();

    			// Reuses s for the step counter, so the inner switch picks the unload batch for
    			// this frame.
    			s = stepIndex;

    			// Release menu resources step by step before the level starts
    			switch (s) {
    				// Steps 0 to 4 release menu images and screens in batches, one batch per
    				// frame, while advanceLoad runs every frame. Steps 5 to 9 only count.
    				case 0:
    					GameConfig.appLogoImage.unload();
    					GameConfig.splashImage.unload();
    					GameConfig.menuImage.unload();
    					break;
    				case 1:
    					GameConfig.lockSmallImage.unload();
    					GameConfig.lockBigImage.unload();
    		    	
    					GameConfig.stripImage.unload();
    					GameConfig.stripSmallImage.unload();
    					GameConfig.exitIcon.unload();
    					break;
    				case 2:
    					GameConfig.arrowLeftImage.unload();
    					GameConfig.arrowLeftSelectedImage.unload();
    		    	
    					GameConfig.arrowRightImage.unload();
    					GameConfig.arrowRightSelectedImage.unload();
    		    	
    					GameConfig.backIcon.unload();
    					break;
    				case 3:
    					break;
    				case 4:
    					rewardMenu.release();
    					gameMenu.release();
    					LevelSelectMenu.getInstance().dispose();
    					break;
    				case 5:
    					break;
    				case 6:
    					break;
    				case 7:
    					break;
    				case 8:
    					break;
    				case 9:
    					break;
    				default:
    					// From step 10 onward this labelled break leaves the outer switch before
    					// the increment. The counter stays at 10, the bar stays full, and
    					// advanceLoad keeps being called each frame.
    					break stateSwitch;
    			}

    			stepIndex++;
    			break;
    		case 9:
    			BountyHunterGame.getInstance().update();
    		}

    		// With rotation on, the frame is drawn into a height-by-width buffer and turned 90
    		// degrees. For example, a 240x320 canvas gets a 320x240 buffer that fills the whole
    		// canvas once rotated.
    		if (MathUtil.rotateDisplay) {
    			if (backBuffer == null) {
    				backBuffer = Image.createImage(getHeight(), getWidth());
    			}

    			drawState(backBuffer.getGraphics());
    			g.drawRegion(backBuffer, 0, 0, backBuffer.getWidth(), backBuffer.getHeight(), Sprite.TRANS_ROT90, 0, 0, 0);
    		} else {
    			drawState(g);
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

    /**
     * Frame loop that paces repaints at about 83 ms each. frameTime is the time since the previous
     * wait ended, which is mostly the last repaint and serviceRepaints. The loop yields only for
     * the rest of the 83 ms: a 30 ms paint is followed by a 53 ms wait, and a paint of 83 ms or
     * more gets no wait.
     */
    public final void run() {
    	try {
    		while (true) {
    			long start = System.currentTimeMillis();

    			// lastFrameTime starts at 0, not -1, so on the first pass frameTime is very large
    			// and no wait happens.
    			if (lastFrameTime == -1L) {
    				lastFrameTime = System.currentTimeMillis();
    			}

    			long frameTime = System.currentTimeMillis() - lastFrameTime;

    			while ((System.currentTimeMillis() - start) < (83 - frameTime) && (frameTime < 83)) {
    				Thread.yield();
    			}

    			lastFrameTime = System.currentTimeMillis();

    			repaint();
    			// Blocks until paint has finished, so each loop pass advances the state machine
    			// exactly once.
    			serviceRepaints();
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

    /**
     * Clears the screen to white and then draws the current state. It runs after the step logic in
     * paint, so a state entered during this frame's step is drawn on this same frame.
     */
    private void drawState(Graphics g) {
    	g.setColor(0xffffff);
    	g.fillRect(0, 0, GameConfig.screenWidth,GameConfig.screenHeight);

    	switch (state) {
    		case 0: // Logo
    			// On the first logo frame the image is only loaded, and it is drawn from the next
    			// frame on. When rotating, the logo is centred using the canvas height as the
    			// width, because the buffer has swapped dimensions.
    			if (GameConfig.appLogoImage.isUnloaded()) {
    				GameConfig.appLogoImage.load();
    			} else {
    				if (MathUtil.rotateDisplay) {
    					g.drawImage(GameConfig.appLogoImage.getImage(),
    								((getHeight() - GameConfig.appLogoImage.getImage().getWidth()) >> 1),
    								((getWidth() - GameConfig.appLogoImage.getImage().getHeight()) >> 1),
    								20);
    				} else {
    					g.drawImage(GameConfig.appLogoImage.getImage(), ((getWidth() - GameConfig.appLogoImage.getImage().getWidth()) >> 1),
						((getHeight() - GameConfig.appLogoImage.getImage().getHeight()) >> 1), 20);
    				}
    			}
    		break;
    		case 2:
    			drawLoadingBar(g, stepIndex);
    			break;
    		case 1:
    			languageMenu.paint(g);
    			break;
    		case 3:
    			g.drawImage(GameConfig.splashImage.getImage(), 0, 0, 0);
    			g.setColor(0xc38929);

    			// Draws a band two font-heights tall whose top sits three font-heights above the
    			// bottom edge. For example, with a 12 px font and a 320 px screen the band spans y
    			// 284 to 308.
    			g.fillRoundRect(
    				0,
    				GameConfig.screenHeight-(GameConfig.gameFont.getHeight()<<1)-GameConfig.gameFont.getHeight(),
    				GameConfig.screenWidth,
    				GameConfig.gameFont.getHeight()<<1,
    				10,
    				20);

    			// Shows text 13 for 7 of every 10 frames. At about 83 ms per frame that is roughly
    			// 0.58 s visible and 0.25 s hidden.
    			if ((frameTick%10) < 7) {
    				GameConfig.gameFont.drawString(g,
    					LocaleManager.getInstance().getText(13),
    					0,
    					GameConfig.screenHeight-(GameConfig.gameFont.getHeight()<<1)-GameConfig.gameFont.getHeight(),
    					GameConfig.screenWidth,
    					GameConfig.gameFont.getHeight()<<1,
    					65);
    			}

    			break;
    		case 4:
    			// The main menu is drawn over the splash image, and the reward screen below over
    			// menuImage. The step sequences reload both images before these states are
    			// entered.
    			g.drawImage(GameConfig.splashImage.getImage(), 0, 0, 0);
        		gameMenu.paint(g);
        		break;
    		case 5:
    			drawLoadingBar(g, stepIndex);
    			break;
    		case 6:
    			BossSelectionScreen.getInstance().paint(g);
    			break;
    		case 7:
    			LevelSelectMenu.getInstance().draw(g);
    			break;
    		case 8:
    			drawLoadingBar(g, stepIndex);
    			break;
    		case 9:
    			g.setColor(0xffffff);
    			g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);

    			BountyHunterGame.getInstance().render(g);
    			break;
    		case 10:
    			g.drawImage(GameConfig.menuImage.getImage(), 0, 0, 0);
    			rewardMenu.paint(g);
    			break;
    		default:
    	}
    }
    
    /**
     * Sends key presses to the screen that owns the current state. States 0, 2 and 5 ignore keys,
     * so the loading sequences cannot be interrupted.
     */
    protected final void keyPressed(int key) {
    	switch (state) {
    		case 0:
    			break;
    		case 2:
    			break;
    		case 1:
    			languageMenu.keyPressed(key, getGameAction(key));
    			break;
    		case 3:
    			// Sound
    			Dart.getInstance().stop();
    			// Go to the main menu
    			changeState(4);
    			break;
    		case 5:
    			break;
    		case 4:
    			gameMenu.keyPressed(key, getGameAction(key));
    			break;
    		case 6:
    			BossSelectionScreen.getInstance().handleKey(key, getGameAction(key));
    			break;
    		case 7:
    			LevelSelectMenu.getInstance().handleKey(key, getGameAction(key));
    			break;
    		case 9:
    			BountyHunterGame.getInstance().onKeyPressed(key, getGameAction(key));
    			break;
    		case 10:
    			System.out.println(" Marta ************ ");
    			rewardMenu.keyPressed(key, getGameAction(key));
    			break;
    		default:
    	}
    }
    
    /**
     * Fills the screen with brown and draws a 3 px bar, red over yellow, with a green outline. The
     * bar's width is the width of "Loading..." plus a margin on each side. For example, a 60 px
     * text with marginX 10 gives an 80 px bar; on a 240 px screen it starts at x 80.
     */
    public final void drawLoadingBar(Graphics g,int step) {
    	g.setColor(0x553b22);
    	g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);

    	loadingText = "Loading...";
    	// Halfway down the screen plus half the footer. Further down it moves halfway to the
    	// bottom edge.
    	int sy = (GameConfig.screenHeight >> 1) + (GameConfig.footerY >> 1);
    	
    	// In state 2 the animation is not painted, because loadingAnim is only created at step 3
    	// of that state's own sequence.
    	if (state != 2) {
    		loadingAnim.paint(g, GameConfig.screenWidth >> 1, sy, 0, true);
    	}
    	
    	int barWidth = GameConfig.gameFont.getStringWidth(loadingText) + (GameConfig.marginX << 1);
    	int sx = ((GameConfig.screenWidth - GameConfig.gameFont.getStringWidth(loadingText)) >> 1) - GameConfig.marginX;

    	// Moves the bar halfway from the animation down to the bottom edge. For example, with sy
    	// 180 on a 320 px screen it moves by 70 to y 250.
    	sy += (GameConfig.screenHeight - sy) >> 1;
    	
    	g.setColor(0xfef700);
    	g.fillRect(sx, sy, barWidth, 3);

    	g.setColor(0xea0101);
    	// step counts from 0 to 10. For example, with an 80 px bar, step 4
    	// fills 32 px.
    	g.fillRect(sx, sy, step * barWidth / 10, 3);

    	g.setColor(0xff00);
    	g.drawRect(sx, sy, barWidth, 3);
    }
    
    /**
     * Only gameplay (state 9) receives key releases. The other cases look up the game action and
     * keep no result.
     */
    protected final void keyReleased(int key) {
    	switch (state) {
    		case 0:
    			break;
    		case 2:
    			break;
    		case 1:
    			getGameAction(key);
    			break;
    		case 3:
    			break;
    		case 5:
    			break;
    		case 4:
    			getGameAction(key);
    			break;
    		case 6:
    			BossSelectionScreen.getInstance();
				getGameAction(key);
    			break;
    		case 7:
    			LevelSelectMenu.getInstance();
				getGameAction(key);
    			break;
    		case 9:
    			BountyHunterGame.getInstance().onKeyReleased(key, getGameAction(key));
    			break;
    		case 10:
    			getGameAction(key);
    			break;
    		default:
    	}
    }
    
    /**
     * Maps a drag back into the unrotated frame's coordinates and sends it to the current state's
     * screen. With rotation on, device (px, py) becomes (py, screenHeight - px). For example, with
     * screenHeight 240, a touch at (40, 100) becomes (100, 200). pointerPressed and
     * pointerReleased use the same mapping.
     */
    protected final void pointerDragged(int px, int py) {
		int nx;
		int ny;

		// Adjust coordinates
		if (MathUtil.rotateDisplay) {
			nx = py;
			ny = GameConfig.screenHeight - px;
		} else {
			nx = px;
			ny = py;
		}

		switch (state) {
			case 0:
				break;
			case 2:
				break;
			case 1:
				languageMenu.pointerDragged(nx, ny);
				break;
			case 3:
				break;
			case 5:
				break;
			case 4:
				gameMenu.pointerDragged(nx, ny);
				break;
			case 6:
				BossSelectionScreen.getInstance().pointerDragged(nx, ny);
				break;
			case 7:
				LevelSelectMenu.getInstance().pointerDragged(nx, ny);
				break;
			case 9:
				BountyHunterGame.getInstance().onPointerDragged(nx, ny);
				break;
			case 10:
				rewardMenu.pointerDragged(nx, ny);
				break;
			default:
		}
    }
    
    /**
     * Sends pointer presses, after the same rotation mapping as pointerDragged, to the screen that
     * owns the current state. States 0, 2, 3 and 5 ignore them.
     */
    protected final void pointerPressed(int px, int py) {
    	int nx;
    	int ny;

    	// Adjust coordinates
    	if (MathUtil.rotateDisplay) {
    		nx = py;
    		ny = GameConfig.screenHeight - px;
    	} else {
    		nx = px;
    		ny = py;
    	}

    	switch (state) {
    		case 0:
    			break;
    		case 2:
    			break;
    		case 1:
    			languageMenu.pointerPressed(nx, ny);
    			break;
    		case 3:
    			break;
    		case 5:
    			break;
    		case 4:
    			gameMenu.pointerPressed(nx, ny);
    			break;
    		case 6:
    			BossSelectionScreen.getInstance().pointerPressed(nx, ny);
    			break;
    		case 7:
    			LevelSelectMenu.getInstance().pointerPressed(nx, ny);
    			break;
    		case 9:
    			BountyHunterGame.getInstance().onPointerPressed(nx, ny);
    			break;
    		case 10:
    			rewardMenu.pointerPressed(nx, ny);
    			break;
    			default:
    	}
    }
    
    /**
     * Sends pointer releases, mapped the same way, to the current state's screen. On the title
     * splash a release acts as the tap that leaves it.
     */
    protected final void pointerReleased(int px, int py) {
		int nx;
		int ny;

		// Adjust coordinates
		if (MathUtil.rotateDisplay) {
			nx = py;
			ny = GameConfig.screenHeight - px;
		} else {
			nx = px;
			ny = py;
		}

		switch (state) {
			case 0:
				break;
			case 2:
				break;
			case 1:
				languageMenu.pointerReleased(nx, ny);
				break;
			case 3:
				// A tap here sets rewardClaimed before going to the main menu, which a key press
				// on the splash does not do.
				rewardClaimed = true;
				Dart.getInstance().stop();
				changeState(4);
				break;
			case 5:
				break;
			case 4:
				gameMenu.pointerReleased(nx, ny);
				break;
			case 6:
				BossSelectionScreen.getInstance().pointerReleased(nx, ny);
				break;
			case 7:
				LevelSelectMenu.getInstance().pointerReleased(nx, ny);
				break;
			case 9:
				BountyHunterGame.getInstance().onPointerReleased(nx, ny);
				break;
			case 10:
				rewardMenu.pointerReleased(nx, ny);
				break;
			default:
		}
    }
    
    /**
     * Marks the app hidden and stops the music. If gameplay is running it calls enterMenu on the
     * game, so the game is not left running while the app is hidden.
     */
    protected final void hideNotify() {
    	hidden = true;
    	
    	Dart.getInstance().stop();
    	
    	if (state == 9) {
    		BountyHunterGame.getInstance().enterMenu();
    	}
    }

    protected final void showNotify() {
    	hidden = false;

    	// Music stays off during gameplay, the logo, the language menu, the loading and level
    	// loading, as in changeState. Other states play track 3.
    	if ((state == 1) ||
    		(state == 2) ||
    		(state == 9) ||
    		(state == 0) ||
    		(state == 8)) {
    		Dart.getInstance().stop();
    	} else {
    		// Sound
    		Dart.getInstance().play(3);
    	}

    	if (state == 9) {
    		BountyHunterGame.getInstance();
    	}
    }

    public static int getState() {
    	return state;
    }

    /**
     * Switches to a new state. It sets the font palette ('a' for states 6, 7 and 10, unchanged for
     * 0 to 2, default otherwise), enables the HUD only for state 9, and resets the step counter.
     * It then sets the music unless the app is hidden, and finally prepares the screen being
     * entered.
     */
    public final void changeState(int newState) {
    	state = newState;

    	if ((state == 6) ||
    				(state == 7)) {
    		GameConfig.gameFont.setPalette(GameConfig.gameFont.getPalette('a'));
    	} else if (state == 10) {
    		GameConfig.gameFont.setPalette(GameConfig.gameFont.getPalette('a'));
    	} else if ((state == 0) ||
    				(state == 2) ||
    				(state == 1)) {
    		// Keep the current palette
    	} else {
    		GameConfig.gameFont.setPalette(GameConfig.gameFont.defaultPalette);
    	}

    	if (state == 9) {
    		hud.setEnabled(true);
    	} else {
    		hud.setEnabled(false);
    	}
    	
    	// Every staged state therefore starts at step 0 and an empty loading bar.
    	stepIndex = 0;
    	
    	if (!hidden) {
    		if ((state == 1) ||
    			(state == 2) ||
    			(state == 9) ||
    			(state == 0) ||
    			(state == 8)) {
    			Dart.getInstance().stop();
    		} else {
    			Dart.getInstance().play(3);
    		}
    	}
    	
		if (state == 6) {
			BossSelectionScreen.getInstance().buildMenu();
			BossSelectionScreen.getInstance().refreshMenu();
		} else if (state == 4) {
    		// Node 5 of the main menu, a toggle, is set to match the current sound setting. When
    		// sound is reported off, track 3 is still requested right after unchecking it.
    		if (Dart.getInstance().isSoundOn()) {
    			controls.ToggleControl sw = (controls.ToggleControl)UiManager.findNode(gameMenu, 5);
    			sw.setChecked(true);
    		} else {
    			controls.ToggleControl sw = (controls.ToggleControl)UiManager.findNode(gameMenu, 5);
    			sw.setChecked(false);

    			// Sound
    			Dart.getInstance().play(3);
    		}

    		// Puts the main menu's selection back on its first item each time the menu is entered.
    		gameMenu.setSelectedIndex(0, true);
    		UiManager.refresh(gameMenu);
    	} else if (state == 8) {
    		// Sound
    		Dart.getInstance().stop();

    		// Gives the HUD a global level number with five levels per boss. For example,
    		// selectedIndex 2 and level 3 give 13.
    		hud.setLevel((selectedIndex*5)+level);
    	} else if (state == 7) {
    		// Loads the selected boss's information and the level list, records the boss index as
    		// the HUD stage, and then refreshes the level menu.
    		BossSelectionScreen.getInstance().loadBossInfo();

    		LevelSelectMenu.getInstance().load();
    		
    		hud.setStage(selectedIndex);
			LevelSelectMenu.getInstance().updateMenu();
    	} else if (state == 10) {
    		// Loads menuImage as the backdrop drawn in state 10 and touches the images the reward
    		// screen uses before rebuilding it.
    		GameConfig.menuImage.load();
    		GameConfig.wantedPosterImage.getImage();
    		GameConfig.buttonSmallImage.getImage();
    		GameConfig.buttonSmallPressedImage.getImage();
    		GameConfig.stripImage.getImage();
    		
    		initRewardMenu();
    		
    		// Sound
    		Dart.getInstance().stop();

    		// Node 6 receives the boss name but is hidden; node 5 is the one that shows the name.
    		controls.TextControl nameText = (controls.TextControl)UiManager.findNode(rewardMenu, 6);
    		nameText.setText(bossName);
    		nameText.setVisible(false);

    		controls.TextControl text = (controls.TextControl)UiManager.findNode(rewardMenu, 5);
    		text.setText(bossName);

    		text = (controls.TextControl)UiManager.findNode(rewardMenu, 1);
    		// Node 1 shows localized text 8.
    		text.setText(LocaleManager.getInstance().getText(8));

    		text = (controls.TextControl)UiManager.findNode(rewardMenu, 8);
    		// A null bossBounty is displayed as "$null".
    		text.setText("$"+bossBounty);

    		UiManager.refresh(rewardMenu);
    	}
    }
    
    /**
     * First loading sequence for state 2, which does one step per frame. Step 0 loads the number
     * fonts and boss data, step 1 sets the logical screen size, and step 2 loads the splash and
     * applies scaling. Step 3 builds the loading animation, steps 5 to 7 load the menu images, and
     * step 8 builds both menus. Step 10 holds the full bar for 2 seconds on the paint thread and
     * then opens the title splash (state 3).
     */
    private void runLoadingSteps() {
    	switch (stepIndex) {
    		case 0:
				GameConfig.arialNumberFont = new gfx.Bundle(
												gfx.Effect.openResource("/no_font_Arial.GT"),
												"0123456789+-",
												true);
				GameConfig.goldNumberFont = new gfx.Bundle(
												gfx.Effect.openResource("/font_CopprplGold_No.GT"),
												"0123456789",
												true);
				bossLoader.load(
					gfx.Effect.openResource("/boss.GT"),
					true);
				stepIndex++;
				break;
    		case 1:
    			try {
    				// With rotation on, the logical width is the canvas height and the logical
    				// height is the canvas width. The rotated buffer and the pointer mapping both
    				// depend on this swap.
    				if (MathUtil.rotateDisplay) {
    					GameConfig.screenWidth = getHeight();
    					GameConfig.screenHeight = getWidth();
    				} else {
    					GameConfig.screenWidth = getWidth();
    					GameConfig.screenHeight = getHeight();
    				}
    			} catch (Exception e) {
    				e.printStackTrace();
    			}

    			stepIndex++;
    		break;
    		case 2:
    			GameConfig.splashImage.load();
    			// Runs one frame after step 1 has set the screen size.
    			GameConfig.applyScaling();
    			stepIndex++;
    		break;
    		case 3:
    			gfx.Effect loader = BountyHunterGame.getInstance().backgroundLoader;
    			loader.load(
    				gfx.Effect.openResource("/lara.GT"),
    				true);
    			// The loading animation is built from the game's backgroundLoader, which was
    			// filled from "/lara.GT" just above.
    			loadingAnim = new gfx.Sprite(loader, 0);
    			stepIndex++;
    		break;
    		case 4:
    			stepIndex++;
    		break;
    		case 5:
    			GameConfig.bigButtonSmallImage.load();
    			GameConfig.bigButtonSmallPressedImage.load();
    			GameConfig.killedImage.load();
    			stepIndex++;
    			break;
    		case 6:
    			GameConfig.lockSmallImage.load();
    			GameConfig.lockBigImage.load();
    	    	
    			GameConfig.menuImage.load();
    	    	
    			GameConfig.stripImage.load();
    			GameConfig.stripSmallImage.load();

    			GameConfig.exitIcon.load();
    			GameConfig.soundIcon.load();
    			GameConfig.soundOffIcon.load();
    			GameConfig.buttonSmallImage.load();
    			GameConfig.buttonSmallPressedImage.load();
    			GameConfig.playIcon.load();

    			stepIndex++;
    			break;
    		case 7:
    			GameConfig.wantedPosterImage.load();

    			GameConfig.arrowLeftImage.load();
    			GameConfig.arrowLeftSelectedImage.load();
    	    	
    			GameConfig.arrowRightImage.load();
    			GameConfig.arrowRightSelectedImage.load();
    	    	
    			GameConfig.backIcon.load();
    			GameConfig.nextIcon.load();
    			GameConfig.homeIcon.load();
    			GameConfig.replayIcon.load();

    			GameConfig.starImage.load();
    			GameConfig.starDimImage.load();

    			stepIndex++;
    			break;
    		case 8:
    			initRewardMenu();
    			initMainMenu();

    			// Both menus are built only after steps 5 to 7 have loaded the images they put
    			// into ResourceCache.
    			LevelSelectMenu.getInstance().reload();

    			stepIndex++;
   			break;
    		case 9:
    			stepIndex++;
    			break;
    		case 10:
    			try {
    				Thread.sleep(2000);
    			} catch (InterruptedException e) {
    				e.printStackTrace();
    			}

    			stepIndex = 0;
    			changeState(3);
    		break;
    	}
    }

    /**
     * Logo sequence for state 0. Step 1 sets the logical screen size, step 2 takes the
     * LocaleManager as the language menu, and step 3 loads the four language icons. Steps 4 to 9
     * only count frames, so the logo stays up for roughly 0.8 s plus a 2 s sleep before the
     * language menu (state 1) opens.
     */
    private void runSplashSteps() {
    	switch (stepIndex) {
    		case 0:
    			stepIndex++;
    		break;
    		case 1:
    			try {
    				if (MathUtil.rotateDisplay) {
    					GameConfig.screenWidth = getHeight();
    					GameConfig.screenHeight = getWidth();
    				} else {
    					GameConfig.screenWidth = getWidth();
    					GameConfig.screenHeight = getHeight();
    				}
    			} catch (Exception e) {
    				e.printStackTrace();
    			}

    			stepIndex++;
    		break;
    		case 2:
    			// Must be set before changeState(1) at step 10, because states 1 paint and forward
    			// input straight to languageMenu.
    			languageMenu = LocaleManager.getInstance();
    			stepIndex++;
    		break;
    		case 3:
    			GameConfig.languageIconEn.load();
    			GameConfig.languageIconEs.load();
    			GameConfig.languageIconRu.load();
    			GameConfig.languageIconTh.load();
    			stepIndex++;
    		break;
    		case 4:
    			stepIndex++;
    		break;
    		case 5:
    			stepIndex++;
    		break;
    		case 6:
    			stepIndex++;
    		break;
    		case 7:
    			stepIndex++;
    		break;
    		case 8:
    			stepIndex++;
    		break;
    		case 9:
    			stepIndex++;
    		break;
    		case 10:
    			try {
    				Thread.sleep(2000);
    			} catch (InterruptedException e) {
    				e.printStackTrace();
    			}

    			stepIndex = 0;
    			changeState(1);
    		break;
    	}
    }

    /**
     * Return-from-level sequence for state 5. Each frame it calls the game's advanceUnload and
     * reloads, step by step, the menu images that level loading released. It rebuilds both menus
     * at step 8, and after a 2 s hold at step 10 it goes to the reward screen or the main menu.
     */
    private void runTransitionSteps() {
    	BountyHunterGame.getInstance().advanceUnload();

    	switch (stepIndex) {
			case 0:
				stepIndex++;
			break;
			case 1:
				stepIndex++;
				break;
			case 2:
				// splashImage is reloaded because state 8 unloads it, and the title splash and
				// main menu draw it.
				GameConfig.splashImage.load();
				stepIndex++;
			break;
			case 3:
				stepIndex++;
			break;
			case 4:
				stepIndex++;
			break;
			case 5:
    			GameConfig.bigButtonSmallImage.load();
    			GameConfig.bigButtonSmallPressedImage.load();
    			GameConfig.killedImage.load();
    			stepIndex++;
    			break;
			case 6:
    			GameConfig.lockSmallImage.load();
    			GameConfig.lockBigImage.load();
    	    	
    			GameConfig.menuImage.load();
    	    	
    			GameConfig.stripImage.load();
    			GameConfig.stripSmallImage.load();

    			GameConfig.exitIcon.load();
    			GameConfig.soundIcon.load();
    			GameConfig.soundOffIcon.load();
    			GameConfig.buttonSmallImage.load();
    			GameConfig.buttonSmallPressedImage.load();
    			GameConfig.playIcon.load();

    			stepIndex++;
    			break;
			case 7:
    			GameConfig.wantedPosterImage.load();

    			GameConfig.arrowLeftImage.load();
    			GameConfig.arrowLeftSelectedImage.load();
    	    	
    			GameConfig.arrowRightImage.load();
    			GameConfig.arrowRightSelectedImage.load();
    	    	
    			GameConfig.backIcon.load();
    			GameConfig.nextIcon.load();
    			GameConfig.homeIcon.load();
    			GameConfig.replayIcon.load();

    			GameConfig.starImage.load();
    			GameConfig.starDimImage.load();

    			stepIndex++;
    			break;

			case 8:
    			initRewardMenu();
    			initMainMenu();

    			LevelSelectMenu.getInstance().reload();

    			stepIndex++;
    			break;
			case 9:
				stepIndex++;
				break;
			case 10:
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				stepIndex = 0;
				if( rewardPending )
				{
					changeState(10);
					// Cleared only after the reward screen has been entered, so the next return
					// from a level goes to the main menu unless the flag is set again.
					rewardPending = false;
				}
				else
				{
					changeState(4);
				}
				break;
    	}
    }

    /**
     * Advances progress of the selected entry and saves the game.
     */
    public final void refreshProgress() {
    	// Needs entries to be filled and selectedIndex to be within its size; otherwise elementAt
    	// throws.
    	SaveRecord slot = (SaveRecord) entries.elementAt(selectedIndex);
    	
    	// The active count goes up by one per call and stops at 5. For example, 4 becomes 5 and 5
    	// stays 5.
    	if (slot.getActive() < 5) {
    		slot.setActive(slot.getActive() + 1);
    		// Commit changes back into global save-list.
    		entries.setElementAt(slot, selectedIndex);
    	}

    	// This runs on the call that reaches 5 and again on every later call while the count stays
    	// at 5.
    	if (slot.getActive() == 5) {
    		BossPreview.setFrame(selectedIndex);

    		// Unlocks the next stage only while it is below 8. For example, stage 6 calls
    		// onBossDefeated(7), and stage 7 skips the call.
    		if ((hud.getStage() + 1) < 8) {
    			BossSelectionScreen.getInstance()
    								.onBossDefeated(hud.getStage() + 1);
    		}
    	}

    	// Saves after the in-memory update, so the stored game includes the new count.
    	BountyHunterMidlet.saveGame();

    	for (int idx = 0; idx < entries.size(); idx++) {
    		entries.elementAt(idx);
    	}
    }
}
