package app.bounty.menu;

import gfx.Effect;
import app.scene.ResourceCache;
import app.scene.Screen;
import app.scene.UiManager;
import app.scene.ViewGroup;
import app.text.LocaleManager;
import app.ui.MenuItem;
import controls.TextControl;
import controls.ToggleControl;

import com.garlevel.bountyhunter.BountyHunterCanvas;
import com.garlevel.bountyhunter.BountyHunterMidlet;
import com.garlevel.bountyhunter.GameConfig;
import com.garlevel.util.MathUtil;
import com.garlevel.util.RecordIo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.microedition.lcdui.Graphics;

/**
 * BossSelectionScreen is a singleton class that manages the boss selection interface,
 * including menu loading, display, interaction, and reward state handling.
 */
public final class BossSelectionScreen {

    // List of localized text IDs for each boss
    private int[] slotTextIds = {41, 42, 43, 44, 45, 46};

    // Number of bosses unlocked by the player
    private static int unlockedCount;

    // Counts how many times the menu has been refreshed
    private static int initCount;

    // Singleton instance
    private static BossSelectionScreen instance;

    // List of UI node IDs mapped to bosses
    private static int[] bossMenuIds = {4, 12, 20, 27, 35, 42};

    // UI node IDs of the icon shown for each boss
    private static int[] bossIconIds = {10, 17, 25, 32, 40, 47};

    // The UI menu container for this screen
    private Screen menu;

    // Tracks which side of the screen is selected (left/right)
    int selectedSide = 0;

    // Private constructor for singleton pattern
    private BossSelectionScreen() {}

    /**
     * Provides access to the singleton instance.
     */
    public static BossSelectionScreen getInstance() {
    	
        // Created on first use. menu stays null until buildMenu runs, and paint, input handling
        // and refreshMenu all use it.
        if (instance == null) {
            instance = new BossSelectionScreen();
        }
        
        return instance;
    }

    /**
     * Releases the UI screen and clears the resource cache.
     */
    private void releaseMenu() {
        // Clears the whole cache, including everything buildMenu registered. A second call without
        // buildMenu in between throws NullPointerException, because menu is null.
        menu.release();
        ResourceCache.getInstance().clear();
        menu = null;
    }

    /**
     * Loads the name and currency of the currently selected boss
     * and stores them in the global game context.
     */
    public final void loadBossInfo() {
        // The selected index must be 0..5 to fit bossMenuIds. Child 3 holds the name and child 1
        // holds the price.
        ViewGroup targetSection = (ViewGroup) UiManager.findNode(
                menu, bossMenuIds[BountyHunterCanvas.getSelectedIndex()]
        );

        // Retrieve boss name from label
        TextControl bossNameLabel = (TextControl) targetSection.getChild(3);
        BountyHunterCanvas.bossName = bossNameLabel.getText();

        // Retrieve currency string
        TextControl currencyLabel = (TextControl) targetSection.getChild(1);
        // substring(1) drops the first character. Example: "$250" stores "250", which
        // onBossDefeated later passes to Integer.parseInt.
        String currencyText = currencyLabel.getText();

        // Remove currency symbol and store amount
        BountyHunterCanvas.bossBounty = currencyText.substring(1);
    }

    /**
     * Builds and initializes the boss selection menu.
     */
    public final void buildMenu() {
        // The cache is filled before the menu is created. releaseMenu clears all of it.
        ResourceCache.getInstance().putBundle(0, GameConfig.gameFont);
        ResourceCache.getInstance().putBundle(1, GameConfig.rewardFont);

        ResourceCache.getInstance().putImage(0, GameConfig.arrowLeftImage.getImage());
        ResourceCache.getInstance().putImage(1, GameConfig.arrowLeftSelectedImage.getImage());
        ResourceCache.getInstance().putImage(2, GameConfig.arrowRightImage.getImage());
        ResourceCache.getInstance().putImage(3, GameConfig.arrowRightSelectedImage.getImage());
        ResourceCache.getInstance().putImage(4, GameConfig.buttonSmallImage.getImage());
        ResourceCache.getInstance().putImage(5, GameConfig.buttonSmallPressedImage.getImage());
        ResourceCache.getInstance().putImage(6, GameConfig.homeIcon.getImage());
        ResourceCache.getInstance().putImage(7, GameConfig.nextIcon.getImage());
        ResourceCache.getInstance().putImage(8, GameConfig.stripImage.getImage());
        ResourceCache.getInstance().putImage(9, GameConfig.wantedPosterImage.getImage());
        ResourceCache.getInstance().putImage(10, GameConfig.lockBigImage.getImage());

        // If loading fails, the error is only printed and menu stays null. The calls below then
        // throw.
        try {
            menu = UiManager.loadScreen(
                    Effect.openResource("/bountySelectionMenu.menuex"),
                    GameConfig.baseScreenWidth, GameConfig.baseScreenHeight,
                    GameConfig.screenWidth, GameConfig.screenHeight,
                    BountyHunterCanvas.rewardClaimed
            );
            menu.setListener(new BossMenuListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Node 1 is activated while the menu is active, then the menu is deactivated until
        // refreshMenu activates it.
        UiManager.showScreen(menu);
        Screen targetScreen = (Screen) UiManager.findNode(
                menu, 1
        );
        targetScreen.setActive(true);
        UiManager.deactivate(menu);
    }

    /**
     * Refreshes the menu UI elements such as unlocked boss status,
     * currency display, and reward labels.
     */
    public final void refreshMenu() {
        // Load number of unlocked bosses from storage
        byte[] savedData = MathUtil.loadBytes("totalUnlockedBoss");
        // No saved record means one boss is unlocked. If reading fails, the previous count is
        // kept.
        if (savedData == null) {
            unlockedCount = 1;
        } else {
            try {
                ByteArrayInputStream bais = new ByteArrayInputStream(savedData);
                unlockedCount = ((Integer) RecordIo.readValue(bais, null)).intValue();
                bais.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Set title text
        TextControl titleLabel = (TextControl) UiManager.findNode(menu, 2);
        // After the title, the selection defaults to the newest unlocked boss. Example: 3 unlocked
        // gives index 2, and a count of 0 would give -1.
        titleLabel.setText(LocaleManager.getInstance().getText(7));

        // Set default selected boss index
        BountyHunterCanvas.setSelectedIndex(unlockedCount - 1);

        // Show counter value
        TextControl counterLabel = (TextControl) UiManager.findNode(menu, 68);
        // Example: counter 120 shows "$120". The label is hidden when the counter is 0 or below.
        counterLabel.setText("$" + Integer.toString(BountyHunterCanvas.cash));
        counterLabel.setVisible(BountyHunterCanvas.cash > 0);

        // Get carousel/group containing boss slots
        ViewGroup bossCarousel = (ViewGroup) UiManager.findNode(menu, 1);

        // Update each boss slot UI
        for (int i = 0; i < bossMenuIds.length; i++) {
            ViewGroup bossSlot = (ViewGroup) UiManager.findNode(bossCarousel, bossMenuIds[i]);

            // Children 2 and 3 are each written twice and the later writes win. Child 2 ends up
            // showing the boss name, and child 3 ends up hidden.
            TextControl menuText = (TextControl) bossSlot.getChild(2);
            menuText.setText(LocaleManager.getInstance().getText(8));

            TextControl bossTypeCenter = (TextControl) bossSlot.getChild(3);
            bossTypeCenter.setText(LocaleManager.getInstance().getText(slotTextIds[i]));

            TextControl bossTypeTop = (TextControl) bossSlot.getChild(2);
            bossTypeTop.setText(LocaleManager.getInstance().getText(slotTextIds[i]));

            TextControl unlockLabel = (TextControl) bossSlot.getChild(3);
            unlockLabel.setText(LocaleManager.getInstance().getText(slotTextIds[i]));
            unlockLabel.setVisible(false);

            // Unlock status icons
            if (i <= unlockedCount - 1) {
                bossSlot.setUnlocked(true);
                bossSlot.getChild(0).setVisible(true);
                bossSlot.getChild(5).setVisible(false);
            } else {
                bossSlot.setUnlocked(false);
                bossSlot.getChild(0).setVisible(false);
                bossSlot.getChild(5).setVisible(true);
            }
        }

        // Trigger menu activation
        UiManager.showScreen(menu);
        UiManager.deactivate(menu);

        // Scroll to initial position if this is the first init
        if (initCount < 1) {
            Screen mainScreen = (Screen) UiManager.findNode(menu, 1);
            mainScreen.setScrollOffset(mainScreen.getScrollOffset());
        }

        initCount++;
        UiManager.showScreen(menu);
    }

    /**
     * Advances to the next boss if available, increasing the selected index.
     */
    public static void selectNextBoss() {
        // Stops at the last unlocked boss. Example: with 3 unlocked, index 2 stays 2.
        if (BountyHunterCanvas.getSelectedIndex() + 1 < unlockedCount) {
            BountyHunterCanvas.setSelectedIndex(BountyHunterCanvas.getSelectedIndex() + 1);
        }
    }

    /**
     * Handles gameplay logic after defeating a boss.
     * Unlocks the next boss and awards currency.
     *
     * @param defeatedBossIndex The index of the boss defeated.
     */
    public static void onBossDefeated(int defeatedBossIndex) {
        // bossBounty must hold digits only, as left by loadBossInfo. Otherwise parseInt throws
        // NumberFormatException before the save.
        BountyHunterCanvas.cash += Integer.parseInt(BountyHunterCanvas.bossBounty);
        BountyHunterMidlet.saveGame();

        // Example: with unlockedCount 2, defeating index 2 raises the count to 3. Any other index
        // leaves the count unchanged.
        if (unlockedCount == defeatedBossIndex) {
            unlockedCount++;
            try {
                // Save new number of unlocked bosses
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Stored as one serialized Integer under the same key that refreshMenu reads.
                RecordIo.writeValue(new Integer(unlockedCount), baos);
                baos.flush();
                MathUtil.saveBytes("totalUnlockedBoss", baos.toByteArray());
                baos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Paints the boss menu screen and updates toggle items and boss icons.
     * @param g Graphics context
     */
    public final void paint(Graphics g) {
        ViewGroup bossMenu = (ViewGroup) UiManager.findNode(menu, 1);

        // Toggle visibility of back button based on menu focus
        if (bossMenu.getFocusIndex() == 0) {
            ToggleControl toggleBack = (ToggleControl) UiManager.findNode(menu, 64);
            toggleBack.setVisible(false);
        } else {
            ToggleControl toggleBack1 = (ToggleControl) UiManager.findNode(menu, 64);
            toggleBack1.setVisible(true);
        }

        // Toggle visibility of next button based on menu focus
        if (bossMenu.getChild(2).getIndex() == bossMenu.getFocusIndex()) {
            ToggleControl toggleNext = (ToggleControl) UiManager.findNode(menu, 65);
            toggleNext.setVisible(false);
        } else {
            ToggleControl toggleNext1 = (ToggleControl) UiManager.findNode(menu, 65);
            toggleNext1.setVisible(true);
        }

        // Show only the selected boss icon
        for (int i = 0; i < bossIconIds.length; i++) {
            // Only the selected boss's icon stays visible. An index outside 0..5 hides all six.
            MenuItem bossIcon = (MenuItem) UiManager.findNode(menu, bossIconIds[i]);

            if (i == BountyHunterCanvas.getSelectedIndex()) {
                bossIcon.setVisible(true);
            } else {
                bossIcon.setVisible(false);
            }
        }

        // Draw background menu image
        g.drawImage(GameConfig.menuImage.getImage(), 0, 0, 0);

        // Render the menu layout
        menu.paint(g);
    }

    /**
     * Handles pointer press event on the boss menu screen.
     * @param x X-coordinate of the pointer press
     * @param y Y-coordinate of the pointer press
     */
    public final void pointerPressed(int x, int y) {
        menu.pointerPressed(x, y);
    }

    /**
     * Handles pointer drag event on the boss menu screen.
     * @param x X-coordinate of the pointer drag
     * @param y Y-coordinate of the pointer drag
     */
    public final void pointerDragged(int x, int y) {
        menu.pointerDragged(x, y);
    }

    /**
     * Handles pointer release event on the boss menu screen.
     * @param x X-coordinate of the pointer release
     * @param y Y-coordinate of the pointer release
     */
    public final void pointerReleased(int x, int y) {
        menu.pointerReleased(x, y);
    }

    /**
     * Handles confirm and cancel input, updates the selected side,
     * and otherwise passes the input on to the menu.
     */
    public final void handleKey(int keyCode, int gameAction) {
        // Confirm starts the selected boss, provided it is unlocked.
        if (MathUtil.isConfirmKey(keyCode)) {

            if (BountyHunterCanvas.getSelectedIndex() < unlockedCount) {
                BountyHunterCanvas.getInstance().changeState(7);
                releaseMenu();
            }
        } else if (MathUtil.isCancelKey(keyCode)) {
            BountyHunterCanvas.setSelectedIndex(0);
            BountyHunterCanvas.getInstance().changeState(4);
            releaseMenu();
        } else {
            // The side is set before keyPressed passes the key on to the menu. Any other key
            // keeps the previous side.
            if (MathUtil.isLeftAction(gameAction)) {
                selectedSide = 0;
            } else if (MathUtil.isRightAction(gameAction)) {
                selectedSide = 1;
            }

            menu.keyPressed(keyCode, gameAction);
        }
    }

    /** 
     * Closes the menu screen by releasing the menu resources.
     * @param screen The BossSelectionScreen instance to close the menu for.
     */
    static void closeMenu(BossSelectionScreen screen) {
        screen.releaseMenu();
    }

    /**
     * Returns the number of bosses unlocked so far.
     * @return The count of unlocked bosses.
     */
    static int getUnlockedCount() {
        return unlockedCount;
    }

    /** 
     * Returns the current menu screen instance.
     * @param screen The BossSelectionScreen instance to retrieve the menu from.
     * @return The current Screen instance.
     */
    static Screen getMenu(BossSelectionScreen screen) {
        return screen.menu;
    }
}
