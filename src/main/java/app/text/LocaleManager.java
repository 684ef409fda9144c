/*
 * Manages the language picker as a singleton that is created on first use. The constructor loads a
 * bootstrap string table, puts a font and flag images into the resource cache, loads and shows the
 * selection screen, and attaches a LocaleListener to it. Pointer, key and paint calls are passed
 * on to that screen. When a language node is chosen, either through the listener or with the
 * select key, selectLanguage loads that language's full string table into the shared static list,
 * replaces the game fonts and moves the canvas to state 2. getText then returns strings from that
 * list.
 */
package app.text;

import com.garlevel.bountyhunter.BountyHunterCanvas;
import com.garlevel.bountyhunter.GameConfig;
import com.garlevel.util.MathUtil;

import app.scene.ResourceCache;
import app.scene.Screen;
import app.scene.UiManager;

import app.scene.Panel;
import gfx.Bundle;
import gfx.Effect;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** 
* This class works as a manager to load the language and manage the language selection screen. 
*/
public final class LocaleManager {
    
	/** The locale manager. */
	private static LocaleManager  localeManager;
	
	/** The language loader. */
	private static LanguageLoader loader;
	
	/** The initial texts. */
	private Vector initialTexts = new Vector();
	
	/** The all texts. */
	private static Vector allTexts = new Vector();
	
	/** The menu. */
	private Screen menu;
	
	/** The font. */
	private Bundle font;
	
	/** The is initalized. */
	private static boolean isInitialized = false;

	/** 
	 * Method getInstance(). 
	 * @return localeManager. 
	 */
	public static LocaleManager getInstance()
	{
		// The instance is created on the first call, so that call also runs all of the
		// constructor's loading.
		if (localeManager == null) {
			localeManager = new LocaleManager();
		}
		return localeManager;
	}

	/** 
	 * Method LocaleManager. 
	 */
	private LocaleManager() {            
		// isInitialized is static, so a later construction returns before reloading anything.
		if (isInitialized) {
			return;
		}
		loader = new LanguageLoader();
		// Language 0 of this bootstrap table provides the picker's labels and the strings passed
		// to the font bundles, read through getLocalText.
		loader.loadStrings(initialTexts, "langfile", 0);
		System.out.println(" initalText " + initialTexts.size());

		// The flag font is stored under bundle id 3, and the flag images under image ids 0, 1, 2
		// and 4, so that the loaded screen can look them up in the cache.
		font = new Bundle(Effect.openResource("/flagfont.GT"), getLocalText(4), true);
		ResourceCache.getInstance().putBundle(3, font);
		ResourceCache.getInstance().putImage(0, loadImage("en.png"));
		ResourceCache.getInstance().putImage(1, loadImage("spain.png"));
		ResourceCache.getInstance().putImage(2, loadImage("thai.png"));
		ResourceCache.getInstance().putImage(4, loadImage("ru.png"));
		try {
			// The screen description has a design size of 240 by 320 and is loaded for the
			// configured screen size. Its panels 4, 7, 10 and 13 then take bootstrap texts 5 to 8.
			menu = UiManager.loadScreen(Effect.openResource("/lang_selection.menuex"), 240, 320, GameConfig.screenWidth, GameConfig.screenHeight, BountyHunterCanvas.rewardClaimed);
			((Panel) UiManager.findNode(menu, 4)).setText(getLocalText(5));
			((Panel) UiManager.findNode(menu, 7)).setText(getLocalText(6));
			((Panel) UiManager.findNode(menu, 10)).setText(getLocalText(7));
			((Panel) UiManager.findNode(menu, 13)).setText(getLocalText(8));
			UiManager.showScreen(menu);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		// The listener is attached only after the screen is loaded, so that screen events reach
		// selectLanguage.
		menu.setListener(new LocaleListener(this));
		isInitialized = true;
	}

	/** 
	 * Method getLocalText. 
	 * @param index. 
	 * @return string. 
	 */
	private String getLocalText(int index) {
		// Reads from the bootstrap table filled by the constructor, not from the full text list.
		return (String) initialTexts.elementAt(index);
	}

	/** 
	 * Method getText. 
	 * @param textIndex. 
	 * @return string. 
	 */
	public static String getText(int textIndex) {
		// This is static and reads the shared list, so it returns strings only after
		// selectLanguage has loaded a language.
		return (String)allTexts.elementAt(textIndex);
	}

	/** 
	 * Method selectLanguage. 
	 * @param nodeId. 
	 */
	public final void selectLanguage(final int nodeId) {
        
		// The node ids map to table indexes as follows: 5 and 17 to 1, 2 to 0, 8 to 3, and 11 to
		// 2. Each branch resets the menu, loads that table, builds the reward and game fonts with
		// matching bootstrap strings, and switches the canvas to state 2. Any other id changes
		// nothing here.
		switch (nodeId) {
			case 5:
			case 17:        		   
				menu.reset();  
				// loadStrings only appends, so the fixed indexes used below point into whatever
				// was loaded first.
				loader.loadStrings(allTexts, "bountyHunterEx", 1);
				GameConfig.rewardFont = new Bundle(Effect.openResource("/font_reward_sp.GT"), getLocalText(12), true);
				GameConfig.gameFont = new Bundle(Effect.openResource("/game_font_sp.GT"), getLocalText(1), true);
				System.out.println("in spanish===");
				BountyHunterCanvas.getInstance().changeState(2);
				break;
			case 2:
				menu.reset();                    
				System.out.println("in english===");               
				loader.loadStrings(allTexts, "bountyHunterEx", 0);
				GameConfig.rewardFont = new Bundle(Effect.openResource("/font_reward_en.GT"), getLocalText(11), true);
				GameConfig.gameFont = new Bundle(Effect.openResource("/game_font_en.GT"), getLocalText(0), true);
				System.out.println("in english===" + GameConfig.gameFont.getHeight());
				BountyHunterCanvas.getInstance().changeState(2);
				break;
			case 8:
				menu.reset();
				loader.loadStrings(allTexts, "bountyHunterEx", 3);
				GameConfig.rewardFont = new Bundle(Effect.openResource("/font_reward_thi.GT"), getLocalText(14), true);
				GameConfig.gameFont = new Bundle(Effect.openResource("/game_font_thi.GT"), getLocalText(2), true);
				System.out.println("in thai===" + GameConfig.gameFont.getHeight());
				int thaiFont[] = new int[] { 3636, 3660, 3657, 3637, 3656, 3655, 3640, 3639, 3633, 3641, 3638, 3659, 3658 };
				// Only this branch sets a character map on the game font.
				GameConfig.gameFont.setCharMap(thaiFont);
				BountyHunterCanvas.getInstance().changeState(2);
				break;
			case 11:
				menu.reset();
				loader.loadStrings(allTexts, "bountyHunterEx", 2);
				GameConfig.rewardFont = new Bundle(Effect.openResource("/font_reward_ru.GT"), getLocalText(13), true);
				GameConfig.gameFont = new Bundle(Effect.openResource("/game_font_ru.GT"), getLocalText(3), true);
				System.out.println("in rushian===" + GameConfig.gameFont.getHeight());
				BountyHunterCanvas.getInstance().changeState(2);
				break;
		}
        
		// This guard skips the copy when no table has been loaded, for example after an unmatched
		// id, because the elementAt calls below would otherwise fail on an empty list.
		if (!allTexts.isEmpty()) {
			// Text 20 fills both the cancel text and the exit text, and the continue text is a
			// fixed string, not one from the table.
			GameConfig.creditsText = getInstance().getText(19);
			GameConfig.cancelText = getInstance().getText(20);
			GameConfig.rateTitle = getInstance().getText(40);
			GameConfig.rateMessage = getInstance().getText(22);
			GameConfig.exitText = getInstance().getText(20);
			GameConfig.buyText = getInstance().getText(23);
			GameConfig.okText = getInstance().getText(27);
			GameConfig.errorTitle = getInstance().getText(24);
			GameConfig.errorMessage = getInstance().getText(25);
			GameConfig.continueText = "Bounty Hunter : Miss jane";
			GameConfig.backText = getInstance().getText(26);
		}
	}

	/** 
	 * Method pointerPressed. 
	 * @param x. 
	 * @param y. 
	 */
	public final void pointerPressed(int x, int y) {
		menu.pointerPressed(x, y);
	}

	/** 
	 * Method pointerReleased. 
	 * @param x. 
	 * @param y. 
	 */
	public final void pointerReleased(int x, int y) {
		menu.pointerReleased(x, y);
	}

	/** 
	 * Method pointerDragged. 
	 * @param x. 
	 * @param y. 
	 */
	public final void pointerDragged(int x, int y) {
		menu.pointerDragged(x, y);
	}

	/** 
	 * Method keyPressed. 
	 * @param keyCode. 
	 * @param eventType. 
	 */
	public final void keyPressed(int keyCode, int eventType) {
		if (MathUtil.isSelectKey(keyCode)) {
			// Node 6 is treated as the list of language entries. The language of its selected node
			// is applied before the screen itself handles the key.
			selectLanguage(((Screen) UiManager.findNode(menu, 6)).getSelectedNode().getId());
		}
		menu.keyPressed(keyCode, eventType);
	}

	/** 
	 * Method paint. 
	 * @param g. 
	 */
	public final void paint(Graphics g) {        
		menu.paint(g);
	}

	/** 
	 * Method loadImage. 
	 * @param filePath. 
	 * @return image. 
	 */
	private static Image loadImage(String filePath) {
        
		try {
			// On failure the stack trace is printed and null is returned, so the cache then holds
			// null under that image id.
			return Image.createImage("/" + filePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
