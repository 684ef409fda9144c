/*
 * Runs one round of the game as a single shared instance. A stepwise loader builds images,
 * animations and three menu screens, a stepwise reset loads the level data, and per-frame update
 * and render passes branch on a static game state. Sprite events (added, entered, removed) sort
 * sprites by kind into the instance's vectors and set static flags such as holdMode, ropeMode,
 * beamMode, spawnPending and triggerArmed, which update and render then read. setGameState drives
 * the transitions: it fills and shows the win, lost or pause screen and switches the sound.
 * advanceLoad has to run its steps first, because the other methods use the screens, animations
 * and hud it creates, and its last step hands control to resetLevel.
 */
package com.garlevel.bountyhunter;

import animation.Animation;
import animation.AnimationLoader;
import combat.AttackTable;
import combat.Depthable;
import combat.DepthSorter;
import engine.GameObject;
import gfx.Effect;
import app.enemy.AgentGroup;
import app.enemy.BaseActor;
import app.enemy.ChaseEntity;
import app.enemy.HiderEnemy;
import app.enemy.PatrolEntity;
import app.enemy.ShooterEnemy;
import entities.EnemyWave;
import entities.Hero;
import entities.SpriteBase;
import entities.Turret;
import entities2.EntityManager;
import entities2.Entity;
import app.level.ConfigEntry;
import app.level.HuntManager;
import level.LevelTable;
import app.level.PairRecord;
import app.level2.LevelManager;
import app.bounty.menu.MenuAnimation;
import scene.MenuPanel;
import app.scene.Node;
import app.scene.ResourceCache;
import app.scene.Screen;
import app.scene.UiManager;
import app.scene.ViewGroup;
import scroll.BackgroundManager;
import target.Explosive;
import target.ScoreItem;
import target.ValueItem;
import app.targeting.BountyScene;
import app.targeting.TargetManager;
import app.targeting.Toast;
import app.text.LocaleManager;
import trap.Lure;
import controls.ToggleControl;
import app.ui.MenuItem;
import controls.TextControl;
import com.garlevel.util.MathUtil;
import com.garlevel.util.SoundManager;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class BountyHunterGame {

    /**
     * Set when the checkpoint trigger fires in update and cleared by resetLevel step 0. While it
     * is set, update skips the trigger and scroll block and runs its other branch.
     */
    public static boolean actionTriggered = false;
    /**
     * Set by update on the first kind 106 explosive it triggers. Once it is set, update triggers
     * no further explosive.
     */
    public static boolean explosiveTriggered = false;
    /**
     * Holds -1 until the first checkpoint fires. Each firing adds one, and resetLevel step 7 puts
     * it back to -1.
     */
    public static int checkpointCount = -1;
    /**
     * Star result from 0 to 3, worked out in setGameState(4) from the scene's bar and shown in the
     * win menu.
     */
    private static int starCount = 0;
    private static int score = 0;
    public static boolean hintShown = false;
    public static boolean bonusShown = false;
    /**
     * Node ids of the three star slots in the win menu. Slot i is set to state 0 when i is below
     * starCount and to state 1 otherwise.
     */
    private int[] starSlotIds = {11, 12, 13};
    /**
     * Set by update in state 4 when the end scroll is over or spawnPending is set. render paints
     * the win menu only once it is true.
     */
    private boolean showWinMenu = false;
    /**
     * Cleared on entering state 3 and set by update once the slide has reached its target and
     * endEffect has finished. render paints the lost menu only while it is true.
     */
    private boolean showLostMenu = false;
    /**
     * Kind 60 sprite stored by onSpriteEnter just before it switches to state 4. update in state 4
     * reads its position and width unless spawnPending is set.
     */
    private GameObject targetSprite;
    /**
     * Animations 17 and 19 of cursorEffect, taken in load step 8. startEffect is drawn on every
     * frame of state 3, and endEffect only once the slide has reached its target.
     */
    private Animation startEffect;
    private Animation endEffect;
    /**
     * Set by kinds 97, 103, 104 and 105, cleared in reset steps 1 and 3. It chooses BountyScene
     * state 0 or 3 on a win, makes update rebuild hunt matches, and ends state 4 at once.
     */
    public static boolean spawnPending = false;
    /**
     * True only when the HUD level is 12, 13, 14 or 25 (reset step 7). Only then does a kind 91
     * sprite start the enemy wave.
     */
    public static boolean bossLevel = false;
    /**
     * Recreated in reset step 0, started by a kind 91 sprite on boss levels, and updated each
     * frame while holdMode is set.
     */
    public EnemyWave world = null;
    /**
     * The three mode flags are independent of one another. While any of them is set, render paints
     * agents and mode lists in place of the lanes and the depth list, and update runs the mode's
     * own list.
     */
    private static boolean holdMode = false;
    private static boolean ropeMode;
    private static boolean beamMode;
    /**
     * Scroll position copied from a kind 9 sprite. The trigger fires when lane 3's position comes
     * within frontLaneStep of it.
     */
    private static int triggerX = 0;
    private static BountyHunterGame instance;
    /**
     * Kind 22 sprites gathered by onSpriteAdded and emptied in reset step 4.
     */
    private Vector pendingList = new Vector();
    private BackgroundManager background = new BackgroundManager();
    public Effect backgroundLoader = new Effect();
    public Effect characterLoader = new Effect();
    public Effect trainLoader = new Effect();
    public Effect pigLoader = new Effect();
    private Effect v3Loader = new Effect();
    private Effect v1Loader = new Effect();
    public Effect hostageLoader = new Effect();
    /**
     * Set in load step 5 from TargetManager and set to null in unload step 3. Drawing and
     * resetLayout run only while rewardClaimed is false.
     */
    private TargetManager hud;
    /**
     * Kind 18 sprites. A kind 18 removal takes out that sprite, and a kind 9 removal empties the
     * whole list.
     */
    public Vector entities = new Vector();
    /**
     * Four lane scroll rates that both calls to LevelManager.update pass in.
     */
    private int[] scrollRates = { GameConfig.laneRate0, GameConfig.laneRate1, GameConfig.laneRate2, GameConfig.frontLaneStep };
    /**
     * Pickup sprites of kinds 64–73, 87, 88, 98 and 102, added and removed in step with
     * onSpriteAdded and onSpriteRemoved.
     */
    public Vector items = new Vector();
    /**
     * Kinds 77–81. They are added in the inactive state and removed when the sprite leaves.
     */
    public Vector obstacles = new Vector();
    /**
     * ShooterEnemy objects created when a kind 105 sprite is removed. update clears ropeMode at
     * the end of any frame in which this list is empty.
     */
    public Vector shooters = new Vector();
    /**
     * Hero objects created by kind 93 sprites. beamMode ends once this list is empty.
     */
    public Vector beams = new Vector();
    /**
     * Starts at -1. States: 0 playing, 1 loading bar and reset, 2 pause menu, 3 lost sequence, 4
     * win sequence, 5 toast, where a press dismisses the toast. update, render and the input
     * handlers branch on it.
     */
    private static int gameState = -1;
    private static int slotCount = 8;
    /**
     * Tier bounds from the top down, ending in 0. Tier i covers values below tierOffsets[i] and at
     * or above tierOffsets[i + 1], so only 5 tiers exist.
     */
    private static int[] tierOffsets = { GameConfig.tier0Bottom, GameConfig.tier1Bottom, GameConfig.tier2Bottom, GameConfig.tier3Bottom, GameConfig.tier4Bottom, 0 };
    public static int[] ranges;

    /**
     * ranges is assigned inside this array-size expression, so it is set before the next line
     * reads ranges.length. These two lines have to stay in this order.
     */
    public static int[] tierValues = new int[(ranges = new int[]{ GameConfig.tier1Bottom, GameConfig.tier2Bottom, GameConfig.tier3Bottom, GameConfig.tier4Bottom }).length];
    public static int[] tierPositions = new int[ranges.length];
    /**
     * One counter shared by advanceLoad and advanceUnload. Each call runs the case for the current
     * value and then advances it.
     */
    private static int loadStep;
    /**
     * Step counter for resetLevel. It drives the loading bar in render state 1 and goes back to 0
     * at step 10.
     */
    private static int resetStep;
    /**
     * Cleared on reset and whenever the checkpoint trigger fires.
     */
    public static int kills = 0;
    /**
     * Set when the checkpoint trigger fires. It is only set here.
     */
    public static boolean triggerFired = false;
    private Screen inGameMenu;
    private Screen gameLostMenu;
    private Screen gameWinMenu;
    /**
     * Vertical position used by the lost sequence for startEffect and endEffect. It starts at 0 on
     * reset and slides toward the scene's posY minus marginX.
     */
    private static int distance = 0;
    /**
     * Scratch results that computeTierPosition and computeTierValue write and read across calls.
     * tierIndex also keeps its last value when findTierIndex finds no tier.
     */
    private int tierSlope;
    private int tierIndex;
    /**
     * Kind 92 and 105 sprites held back until a kind 92 or 105 sprite is removed. Each held sprite
     * is then hidden, turned into spawns and queued for removal.
     */
    private Vector pendingSprites = new Vector();
    /**
     * Armed by a kind 9 sprite. It is disarmed when that sprite is removed and in reset step 4.
     */
    public static boolean triggerArmed = false;
    private int tierResult;
    private int tierBase;

    public static int getScore() {
        return score;
    }

    public static void addScore(int increment) {
        score += increment;
    }

    /**
     * Registers the instance with LevelManager as its listener. Because getInstance creates the
     * instance lazily, the first getInstance call does this registration.
     */
    private BountyHunterGame() {
        LevelManager.getInstance().setListener(this);
    }

    public static int getGameState() {
        return gameState;
    }

    public static void setGameState(int newState) {
        // The field is written first, so every check below sees the new state, including the
        // states 2 and 4 branches that read the screens through getInstance.
        gameState = newState;
        // gameState already equals newState here, so this holds for any state outside 1–4. For 0,
        // 5 or others the running sound stops and sound 0 starts, so resuming play from the pause
        // menu restarts it.
        if (newState != 4 && gameState != 3 && gameState != 2 && gameState != 1) {
            SoundManager.getInstance().stop();
            SoundManager.getInstance().play(0);
        }
        if (gameState == 4) {
            getInstance();
            EntityManager.getInstance().clear();
            // Integer division rounds down. With barLength 70 and barMax 100: 70 * 3 / 100 = 2
            // stars, and only a full bar gives 3. A barMax of 0 throws ArithmeticException.
            starCount = BountyScene.getInstance().getBarLength() * 3 / BountyScene.getInstance().getBarMax();
            // A pending spawn sends the scene to state 0, and otherwise to state 3.
            if (BountyHunterGame.spawnPending) {
                BountyScene.setState(0);
            } else {
                BountyScene.setState(3);
            }
            // Each star slot is a MenuAnimation whose owner is set to node 1 of the win menu
            // before its state is chosen.
            ViewGroup hudContainer = (ViewGroup) UiManager.findNode(getInstance().gameWinMenu, 1);
            for (int i = 0; i < 3; i++) {
                MenuItem slot = (MenuItem) UiManager.findNode(getInstance().gameWinMenu, getInstance().starSlotIds[i]);
                if (i < starCount) {
                    ((MenuAnimation) slot).setOwner(hudContainer);
                    ((MenuAnimation) slot).setState(0);
                } else {
                    ((MenuAnimation) slot).setOwner(hudContainer);
                    ((MenuAnimation) slot).setState(1);
                }
            }
            TextControl tv = (TextControl) UiManager.findNode(getInstance().gameWinMenu, 3);
            StringBuffer buffer = new StringBuffer();
            LocaleManager.getInstance();
            // Text for node 3: string 11, a space, then the level as 1-based out of 5. Level index
            // 2 gives "… 3/5".
            tv.setText(buffer.append(LocaleManager.getText(11)).append(" ").append(BountyHunterCanvas.getLevel() + 1).append("/").append(5).toString());
            tv = (TextControl) UiManager.findNode(getInstance().gameWinMenu, 2);
            StringBuffer buffer1 = new StringBuffer();
            LocaleManager.getInstance();
            // Node 2 shows string 9 followed by the 1-based selected index, and node 9 shows
            // string 10 followed by the round's score.
            tv.setText(buffer1.append(LocaleManager.getText(9)).append(BountyHunterCanvas.getSelectedIndex() + 1).toString());
            tv = (TextControl) UiManager.findNode(getInstance().gameWinMenu, 9);
            StringBuffer buffer2 = new StringBuffer();
            LocaleManager.getInstance();
            tv.setText(buffer2.append(LocaleManager.getText(10)).append(score).toString());
            // From HUD level 30 upward, toggle 16 is both hidden and disabled, and below 30 it is
            // shown and enabled again, since the screen is reused between rounds.
            if (BountyHunterCanvas.getInstance().hud.getLevel() >= 30) {
                Node nc = (ToggleControl) UiManager.findNode(getInstance().gameWinMenu, 16);
                nc.setVisible(false);
                nc.setEnabled(false);
            } else {
                Node nc = (ToggleControl) UiManager.findNode(getInstance().gameWinMenu, 16);
                nc.setVisible(true);
                nc.setEnabled(true);
            }
            // Node 1 is reused for the later lookup of container node 10, whose child 2 is removed
            // by id and then marked as attached.
            hudContainer = (ViewGroup) UiManager.findNode(getInstance().gameWinMenu, 10);
            hudContainer.removeChildById(2);
            hudContainer.setChildAttached(2, true);
            Node nc = (ToggleControl) UiManager.findNode(getInstance().gameWinMenu, 15);
            // Node 15 can take focus only when the HUD reports hasLevelsLeft().
            if (!BountyHunterCanvas.getInstance().hud.hasLevelsLeft()) {
                nc.setVisible(false);
                nc.setSelectable(false);
            } else {
                nc.setVisible(true);
                nc.setSelectable(true);
            }
            // The screen is shown before the results are stored, so its text and stars are already
            // set when it first paints.
            UiManager.showScreen(getInstance().gameWinMenu);
            getInstance();
            // Stars go into setValue and the score into setScore. itemList must hold an entry at
            // the current level index, or elementAt throws ArrayIndexOutOfBoundsException.
            PairRecord r = (PairRecord) BountyHunterCanvas.itemList.elementAt(BountyHunterCanvas.getInstance().hud.getLevel());
            r.setValue(starCount);
            r.setScore(score);
            // Saved right after the stars and score are written into the record, so the stored
            // progress includes this round.
            BountyHunterMidlet.saveGame();
            // publishLevel is called only while the HUD reports levels left, matching the check
            // that decides whether node 15 can take focus.
            if (BountyHunterCanvas.getInstance().hud.hasLevelsLeft()) {
                BountyHunterCanvas.getInstance().hud.publishLevel();
            }
            // Sound 1 replaces whatever is playing. The sound-0 branch above does not run for
            // state 4.
            SoundManager.getInstance().stop();
            SoundManager.getInstance().play(1);
        }
        if (gameState == 2) {
            // Toggle 7 is set to whether sound was playing just before the stop below, so the
            // pause menu shows the sound setting that was in effect.
            if (SoundManager.getInstance().isPlaying()) {
                ToggleControl tg = (ToggleControl) UiManager.findNode(getInstance().inGameMenu, 7);
                tg.setChecked(true);
            } else {
                ToggleControl tg = (ToggleControl) UiManager.findNode(getInstance().inGameMenu, 7);
                tg.setChecked(false);
            }
            SoundManager.getInstance().stop();
            UiManager.showScreen(getInstance().inGameMenu);
        }
        // getInstance makes sure the instance exists before its lost menu is read.
        if (gameState == 3) {
            BountyHunterGame.getInstance();
            SoundManager.getInstance().stop();
            EntityManager.getInstance().clear();
            // Cleared so that update in state 3 runs the slide and endEffect before the lost menu
            // appears.
            getInstance().showLostMenu = false;
            TextControl tv = (TextControl) UiManager.findNode(getInstance().gameLostMenu, 2);
            StringBuffer buffer = new StringBuffer();
            LocaleManager.getInstance();
            // The lost text is string 11, a space and string 47.
            StringBuffer prefix = buffer.append(LocaleManager.getText(11)).append(" ");
            LocaleManager.getInstance();
            tv.setText(prefix.append(LocaleManager.getText(47)).toString());
            UiManager.showScreen(getInstance().gameLostMenu);
            SoundManager.getInstance().play(2);
        }
        // The loading state only silences sound. render and update drive the reset steps.
        if (gameState == 1) {
            SoundManager.getInstance().stop();
        }
    }

    public static boolean isHoldMode() {
        return holdMode;
    }

    public static void setHoldMode(boolean value) {
        holdMode = value;
    }

    public static boolean isRopeMode() {
        return ropeMode;
    }

    public static boolean isBeamMode() {
        return beamMode;
    }

    // Loads the game resources, one step per call.
    public final void advanceLoad() {
        // Steps 0–9 each do their share of the loading and advance loadStep. Step 10 does not
        // advance it, so each later call runs one more resetLevel step until that method switches
        // the state.
        switch (loadStep) {
            case 0:
                // The first call loads nothing, so the caller paints one frame before any image
                // work.
                ++loadStep;
                return;
            case 1:
                // The image groups load across several steps to spread the work over frames.
                // advanceUnload frees the same groups, merged into fewer steps.
                GameConfig.hudPanelImage.load();
                GameConfig.hudBarImage.load();
                GameConfig.hudFrameImage.load();
                GameConfig.hudBorderImage.load();
                GameConfig.hudShadowImage.load();
                GameConfig.hudHighlightImage.load();
                GameConfig.hudBadgeImage.load();
                GameConfig.pauseButtonImage.load();
                GameConfig.bulletImage.load();
                GameConfig.shellImage.load();
                GameConfig.muzzleImage.load();
                GameConfig.sparkImage.load();
                GameConfig.smokeImage.load();
                GameConfig.dustImage.load();
                GameConfig.bloodImage.load();
                GameConfig.debrisImage.load();
                ++loadStep;
                return;
            case 2:
                GameConfig.skyImage.load();
                GameConfig.cloudImage.load();
                GameConfig.mountainImage.load();
                GameConfig.hillImage.load();
                GameConfig.groundImage.load();
                GameConfig.railImage.load();
                GameConfig.fenceImage.load();
                GameConfig.cactusImage.load();
                ++loadStep;
                return;
            case 3:
                GameConfig.barrelImage.load();
                GameConfig.crateImage.load();
                GameConfig.wagonImage.load();
                GameConfig.signImage.load();
                GameConfig.lampImage.load();
                GameConfig.windowImage.load();
                GameConfig.doorImage.load();
                GameConfig.roofImage.load();
                GameConfig.wallImage.load();
                GameConfig.towerImage.load();
                GameConfig.bridgeImage.load();
                GameConfig.rockImage.load();
                ++loadStep;
                return;
            case 4:
                GameConfig.coinImage.load();
                GameConfig.jumpButtonImage.load();
                GameConfig.starImage.load();
                GameConfig.jumpButtonImage.load();
                GameConfig.starImage.load();
                // v3Loader and characterLoader feed the shooter, chase and patrol enemies and the
                // base agents placed in onSpriteAdded. Unload step 3 frees them.
                this.v3Loader.load(Effect.openResource("/v3.GT"), true);
                this.characterLoader.load(Effect.openResource("/c1.GT"), true);
                ++loadStep;
                return;
            case 5:
                // A failure anywhere in this block is printed and loadStep still advances. Loads
                // after the failing one in this step are skipped, and later steps see whatever was
                // set.
                try {
                    GameConfig.cursorEffect = AnimationLoader.load(Effect.openResource("/cursor.effect"));
                    ResourceCache.getInstance().clear();
                    GameConfig.winEffect = AnimationLoader.load(Effect.openResource("/winEffect.effect"));
                    GameConfig.gun1Effect = AnimationLoader.load(Effect.openResource("/gun1.effect"));
                    GameConfig.v1Effect = AnimationLoader.load(Effect.openResource("/v1.effect"));
                    ResourceCache.getInstance().clear();
                    this.trainLoader.load(Effect.openResource("/train.GT"), true);
                    this.hud = TargetManager.getInstance();
                    this.pigLoader.load(Effect.openResource("/pig.GT"), true);
                    this.hostageLoader.load(Effect.openResource("/hostege.GT"), true);
                    this.v1Loader.load(Effect.openResource("/V1.GT"), true);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                ++loadStep;
                return;
            case 6:
                BountyScene.getInstance().loadSprites();
                BackgroundManager.resetScroll();
                ++loadStep;
                return;
            case 7:
                // The resource cache slots are filled just before each loadScreen and then
                // overwritten for the next screen. Moving a put across a loadScreen call changes
                // what the cache holds during that call.
                ResourceCache.getInstance().putImage(0, GameConfig.menuBoxImage.getImage());
                ResourceCache.getInstance().putImage(1, GameConfig.menuBoxPressedImage.getImage());
                ResourceCache.getInstance().putImage(2, GameConfig.menuTitleImage.getImage());
                ResourceCache.getInstance().putImage(3, GameConfig.menuButtonImage.getImage());
                ResourceCache.getInstance().putImage(4, GameConfig.menuIconImage.getImage());
                ResourceCache.getInstance().putImage(5, GameConfig.menuIconPressedImage.getImage());
                ResourceCache.getInstance().putImage(6, GameConfig.menuRetryImage.getImage());
                ResourceCache.getInstance().putImage(7, GameConfig.menuRetryPressedImage.getImage());
                ResourceCache.getInstance().putImage(8, GameConfig.menuButtonPressedImage.getImage());
                try {
                    // Screens are laid out for the base size and loaded with the real screen size.
                    // The in-game popup passes true where the win and lost screens pass
                    // rewardClaimed.
                    this.inGameMenu = UiManager.loadScreen(Effect.openResource("/inGamePopup.menuex"), GameConfig.baseScreenWidth, GameConfig.baseScreenHeight, GameConfig.screenWidth, GameConfig.screenHeight, true);
                    this.inGameMenu.setListener(new MenuEventHandler(this));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Each screen is shown once right after loading. The last call leaves the lost
                // menu as the shown screen until setGameState or a press shows another.
                UiManager.showScreen(this.inGameMenu);
                ResourceCache.getInstance().putBundle(0, GameConfig.gameFont);
                ResourceCache.getInstance().putBundle(1, GameConfig.rewardFont);
                ResourceCache.getInstance().putImage(0, GameConfig.menuBoxImage.getImage());
                ResourceCache.getInstance().putImage(1, GameConfig.menuBoxPressedImage.getImage());
                ResourceCache.getInstance().putImage(2, GameConfig.menuButtonImage.getImage());
                ResourceCache.getInstance().putImage(3, GameConfig.menuNextImage.getImage());
                ResourceCache.getInstance().putImage(4, GameConfig.menuButtonPressedImage.getImage());
                ResourceCache.getInstance().putImage(5, GameConfig.menuBackgroundImage.getImage());
                // Built from slots 5, 4, 2 and 3 as they stand at this point and kept in screen
                // slot 0 of the cache.
                MenuPanel hudGroup = new MenuPanel(ResourceCache.getInstance().getImage(5), ResourceCache.getInstance().getImage(4), ResourceCache.getInstance().getImage(2), 0, ResourceCache.getInstance().getImage(3));
                ResourceCache.getInstance().putScreen(0, hudGroup);
                try {
                    this.gameWinMenu = UiManager.loadScreen(Effect.openResource("/gameWin.menuex"), GameConfig.baseScreenWidth, GameConfig.baseScreenHeight, GameConfig.screenWidth, GameConfig.screenHeight, BountyHunterCanvas.rewardClaimed);
                    this.gameWinMenu.setListener(new GameplayEventHandler(this));
                } catch (Exception ex2) {
                    ex2.printStackTrace();
                }
                UiManager.showScreen(this.gameWinMenu);
                ResourceCache.getInstance().putBundle(0, GameConfig.gameFont);
                ResourceCache.getInstance().putImage(1, GameConfig.menuRetryImage.getImage());
                ResourceCache.getInstance().putImage(2, GameConfig.menuRetryPressedImage.getImage());
                ResourceCache.getInstance().putImage(3, GameConfig.menuButtonImage.getImage());
                ResourceCache.getInstance().putImage(4, GameConfig.menuButtonPressedImage.getImage());
                try {
                    this.gameLostMenu = UiManager.loadScreen(Effect.openResource("/gameLost.menuex"), GameConfig.baseScreenWidth, GameConfig.baseScreenHeight, GameConfig.screenWidth, GameConfig.screenHeight, BountyHunterCanvas.rewardClaimed);
                    this.gameLostMenu.setListener(new NavigationEventHandler(this));
                } catch (Exception ex3) {
                    ex3.printStackTrace();
                }
                UiManager.showScreen(this.gameLostMenu);
                ++loadStep;
                return;
            case 8:
                try {
                    // Both animations come from cursorEffect, so step 5 must have loaded it. They
                    // drive the lost-screen sequence in render and update.
                    this.startEffect = GameConfig.cursorEffect.getAnimation(17);
                    this.endEffect = GameConfig.cursorEffect.getAnimation(19);
                } catch (Exception ex4) {
                    ex4.printStackTrace();
                }
                ++loadStep;
                return;
            case 9:
                ++loadStep;
                return;
            case 10:
                // Hands over to the reset. loadStep stays 10 here.
                resetLevel();
                break;
            default:
                break;
        }
    }

    // Frees the game resources, one step per call.
    public final void advanceUnload() {
        // Reads the same loadStep as advanceLoad, so the case that runs depends on where that
        // counter stands. Step 2 frees the images loaded in load steps 2–4, and step 3 frees the
        // loaders and effects of steps 4 and 5.
        switch (loadStep) {
            case 0:
                ++loadStep;
                return;
            case 1:
                GameConfig.hudPanelImage.unload();
                GameConfig.hudBarImage.unload();
                GameConfig.hudFrameImage.unload();
                GameConfig.hudBorderImage.unload();
                GameConfig.hudShadowImage.unload();
                GameConfig.hudHighlightImage.unload();
                GameConfig.hudBadgeImage.unload();
                GameConfig.pauseButtonImage.unload();
                GameConfig.bulletImage.unload();
                GameConfig.shellImage.unload();
                GameConfig.muzzleImage.unload();
                GameConfig.sparkImage.unload();
                GameConfig.smokeImage.unload();
                GameConfig.dustImage.unload();
                GameConfig.bloodImage.unload();
                GameConfig.debrisImage.unload();
                ++loadStep;
                return;
            case 2:
                GameConfig.skyImage.unload();
                GameConfig.cloudImage.unload();
                GameConfig.mountainImage.unload();
                GameConfig.hillImage.unload();
                GameConfig.groundImage.unload();
                GameConfig.railImage.unload();
                GameConfig.fenceImage.unload();
                GameConfig.cactusImage.unload();
                GameConfig.barrelImage.unload();
                GameConfig.crateImage.unload();
                GameConfig.wagonImage.unload();
                GameConfig.signImage.unload();
                GameConfig.lampImage.unload();
                GameConfig.windowImage.unload();
                GameConfig.doorImage.unload();
                GameConfig.roofImage.unload();
                GameConfig.wallImage.unload();
                GameConfig.towerImage.unload();
                GameConfig.bridgeImage.unload();
                GameConfig.rockImage.unload();
                GameConfig.coinImage.unload();
                GameConfig.jumpButtonImage.unload();
                GameConfig.starImage.unload();
                GameConfig.jumpButtonImage.unload();
                GameConfig.starImage.unload();
                ++loadStep;
                return;
            case 3:
                this.v3Loader.unload();
                this.characterLoader.unload();
                try {
                    GameConfig.cursorEffect = null;
                    ResourceCache.getInstance().clear();
                    GameConfig.winEffect = null;
                    GameConfig.gun1Effect = null;
                    GameConfig.v1Effect = null;
                    ResourceCache.getInstance().clear();
                    this.trainLoader.unload();
                    this.hud = null;
                    this.pigLoader.unload();
                    this.hostageLoader.unload();
                    this.v1Loader.unload();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                ++loadStep;
                return;
            case 4:
                // No return here, so control falls into case 9, which advances the step and
                // breaks. Steps 5–8 only advance, and at 10 nothing more happens.
                this.inGameMenu.release();
                this.gameLostMenu.release();
                this.gameWinMenu.release();
            case 9:
                ++loadStep;
                break;
            case 5:
                ++loadStep;
                return;
            case 6:
                ++loadStep;
                return;
            case 7:
                ++loadStep;
                return;
            case 8:
                ++loadStep;
                return;
            default:
                break;
        }
    }

    // Resets the level state, one step per call.
    private void resetLevel() {
        // Each call does one step and advances resetStep. Both advanceLoad step 10 and update in
        // state 1 call it, and step 10 ends the sequence by changing state.
        switch (resetStep) {
            case 0:
                // Clears the round counters, the toast, the end animation, the menu flags, the
                // object lists and the mode flags. It also makes a new enemy wave and resets the
                // background layers.
                score = 0;
                actionTriggered = false;
                distance = 0;
                Toast.getInstance().setText((String) null);
                Toast.getInstance().setVisible(false);
                // endEffect comes from load step 8, so this step runs only after loading has
                // reached that step.
                this.endEffect.reset();
                this.showLostMenu = false;
                this.showWinMenu = false;
                kills = 0;
                AgentGroup.getInstance().clear();
                this.entities.removeAllElements();
                this.items.removeAllElements();
                this.obstacles.removeAllElements();
                this.shooters.removeAllElements();
                this.beams.removeAllElements();
                this.world = new EnemyWave();
                holdMode = false;
                ropeMode = false;
                beamMode = false;
                this.background.initLayers();
                BountyHunterGame.triggerX = 0;
                ++resetStep;
                return;
            case 1:
                BountyHunterGame.spawnPending = false;
                bossLevel = false;
                holdMode = false;
                EntityManager.getInstance().clear();
                BountyScene.getInstance().reset();
                ++resetStep;
                return;
            case 2:
                // The HUD layout is reset only while rewardClaimed is false, matching the checks
                // that skip hud.draw and hud update.
                if (!BountyHunterCanvas.rewardClaimed) {
                    this.hud.resetLayout();
                }
                ++resetStep;
                return;
            case 3:
                BountyHunterGame.spawnPending = false;
                ++resetStep;
                return;
            case 4:
                BountyHunterGame.triggerArmed = false;
                BountyHunterGame.triggerX = 0;
                this.pendingList.removeAllElements();
                this.entities.removeAllElements();
                this.items.removeAllElements();
                this.obstacles.removeAllElements();
                slotCount = 8;
                // tierPositions is filled before tierValues because computeTierValue compares
                // against tierPositions. While tierPositions fills, the fallback in
                // computeTierPosition reads entry 0 as it stands before this loop.
                for (int i = 0; i < tierPositions.length; ++i) {
                    tierPositions[i] = this.computeTierPosition(ranges[i]);
                }
                for (int i = 0; i < tierValues.length; ++i) {
                    tierValues[i] = this.computeTierValue(ranges[i]);
                }
                ++resetStep;
                return;
            case 5:
                EntityManager.getInstance().clear();
                ++resetStep;
                return;
            case 6:
                ++resetStep;
                return;
            case 7:
                checkpointCount = -1;
                try {
                    InputStream in = BountyHunterGame.class.getResourceAsStream("/level.rd");
                    // Five levels per selected index. Selected index 2 and level 3 give record 13
                    // of level.rd. A load failure is printed and the reset still goes on.
                    int levelidx = BountyHunterCanvas.getSelectedIndex() * 5 + BountyHunterCanvas.getLevel();
                    LevelManager.getInstance().load(levelidx, in);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // bossLevel was cleared in step 1, so only these four HUD levels turn it on.
                if (BountyHunterCanvas.getInstance().hud.getLevel() == 13 || BountyHunterCanvas.getInstance().hud.getLevel() == 12 || BountyHunterCanvas.getInstance().hud.getLevel() == 14 || BountyHunterCanvas.getInstance().hud.getLevel() == 25) {
                    BountyHunterGame.bossLevel = true;
                }
                ++resetStep;
                return;
            case 8:
                BountyHunterGame.slotCount = GameConfig.frontLaneStep;
                ++resetStep;
                return;
            case 9:
                DepthSorter.clear();
                ++resetStep;
                return;
            case 10:
                // The counter goes back to 0 first so that the next reset starts from step 0. The
                // canvas moves to its state 9, and play starts unless the canvas is hidden, in
                // which case the pause menu opens.
                resetStep = 0;
                BountyHunterCanvas.getInstance().changeState(9);
                if (!BountyHunterCanvas.hidden) {
                    setGameState(0);
                    return;
                }
                setGameState(2);
                break;
            default:
                break;
        }
    }

    /**
     * Creates the instance on first use and returns the same one after that.
     */
    public static BountyHunterGame getInstance() {
        if (BountyHunterGame.instance == null) {
            BountyHunterGame.instance = new BountyHunterGame();
        }
        return BountyHunterGame.instance;
    }

    /**
     * Background layers are drawn first in every state. The plain view paints lanes and then the
     * depth-sorted list. While beamMode, holdMode or ropeMode is set, hit boxes go under the
     * agents, and heroes or shooters go above them, followed by entities and the scene. In holdMode
     * the agents are left out here: the enemy wave paints them with its train, under background
     * layer 5 (BackgroundManager.drawLayers).
     */
    public final void render(Graphics g) {
        // Background layers are painted under everything in every state, with the toast painted
        // last.
        this.background.drawLayers(g);
        switch (gameState) {
            case 0:
            case 5:
                if (!BountyHunterGame.beamMode && !BountyHunterGame.holdMode && !BountyHunterGame.ropeMode) {
                    LevelManager.getInstance().paintLanes(g, 0);
                    for (int i = 0; i < DepthSorter.getItems().size(); ++i) {
                        // The depth list may hold only BountyScene and Entity objects.
                        // Anything else throws ClassCastException.
                        Depthable renderable = (Depthable) DepthSorter.getItems().elementAt(i);
                        if (renderable instanceof BountyScene) {
                            ((BountyScene) renderable).paintState(g);
                        } else {
                            ((Entity) renderable).paint(g);
                        }
                    }
                } else {
                    if (BountyHunterGame.beamMode) {
                        for (int i = 0; i < this.beams.size(); ++i) {
                            ((Hero) this.beams.elementAt(i)).paintHitBoxes(g);
                        }
                    }
                    if (!BountyHunterGame.holdMode) {
                        AgentGroup.getInstance().paint(g);
                    }
                    if (BountyHunterGame.beamMode) {
                        for (int i = 0; i < this.beams.size(); ++i) {
                            ((Hero) this.beams.elementAt(i)).paint(g);
                        }
                    } else if (BountyHunterGame.ropeMode) {
                        for (int i = 0; i < this.shooters.size(); ++i) {
                            ((ShooterEnemy) this.shooters.elementAt(i)).paint(g);
                        }
                    }
                    EntityManager.getInstance().render(g);
                    BountyScene.getInstance().paintState(g);
                }
                // The HUD, the scene overlay and the pause button go on top of the play field. The
                // pause button is right-aligned at pauseButtonY.
                if (!BountyHunterCanvas.rewardClaimed) {
                    this.hud.draw(g);
                }
                BountyScene.getInstance().paint(g);
                // In scene state 1 neither button is drawn, matching the input handlers that
                // ignore the pause area and key in that state.
                if (BountyScene.getState() != 1) {
                    g.drawImage(GameConfig.pauseButtonImage.getImage(), GameConfig.screenWidth - GameConfig.pauseButtonImage.getImage().getWidth(), GameConfig.pauseButtonY, 0);
                    // The jump button is drawn only when rewardClaimed is set and the scene is not
                    // in state 0.
                    if (BountyHunterCanvas.rewardClaimed && BountyScene.getState() != 0) {
                        g.drawImage(GameConfig.jumpButtonImage.getImage(), GameConfig.jumpButtonX, GameConfig.jumpButtonY, 0);
                    }
                }
                break;
            case 1:
                // The bar is drawn from resetStep, so it advances with each resetLevel call.
                BountyHunterCanvas.getInstance().drawLoadingBar(g, resetStep);
                break;
            case 2:
                // The pause view paints the play field, dims it with stripes, paints the
                // depth-sorted list over the stripes, then the HUD and the pause menu on top.
                if (!BountyHunterGame.beamMode && !BountyHunterGame.holdMode && !BountyHunterGame.ropeMode) {
                    LevelManager.getInstance().paintLanes(g, 0);
                } else {
                    if (BountyHunterGame.beamMode) {
                        for (int i = 0; i < this.beams.size(); ++i) {
                            ((Hero) this.beams.elementAt(i)).paintHitBoxes(g);
                        }
                    }
                    if (!BountyHunterGame.holdMode) {
                        AgentGroup.getInstance().paint(g);
                    }
                    if (BountyHunterGame.beamMode) {
                        for (int i = 0; i < this.beams.size(); ++i) {
                            ((Hero) this.beams.elementAt(i)).paint(g);
                        }
                    } else if (BountyHunterGame.ropeMode) {
                        for (int i = 0; i < this.shooters.size(); ++i) {
                            ((ShooterEnemy) this.shooters.elementAt(i)).paint(g);
                        }
                    }
                    EntityManager.getInstance().render(g);
                    BountyScene.getInstance().paintState(g);
                }
                drawStripes(g);
                for (int m = 0; m < DepthSorter.getItems().size(); ++m) {
                    Depthable renderable2;
                    if ((renderable2 = (Depthable) DepthSorter.getItems().elementAt(m)) instanceof BountyScene) {
                        ((BountyScene) renderable2).paintState(g);
                    } else {
                        ((Entity) renderable2).paint(g);
                    }
                }
                if (!BountyHunterCanvas.rewardClaimed) {
                    this.hud.draw(g);
                }
                this.inGameMenu.paint(g);
                break;
            case 3:
                if (!BountyHunterGame.beamMode && !BountyHunterGame.holdMode && !BountyHunterGame.ropeMode) {
                    LevelManager.getInstance().paintLanes(g, 0);
                } else {
                    if (BountyHunterGame.beamMode) {
                        for (int i = 0; i < this.beams.size(); ++i) {
                            ((Hero) this.beams.elementAt(i)).paintHitBoxes(g);
                        }
                    }
                    if (!BountyHunterGame.holdMode) {
                        AgentGroup.getInstance().paint(g);
                    }
                    if (BountyHunterGame.beamMode) {
                        for (int i = 0; i < this.beams.size(); ++i) {
                            ((Hero) this.beams.elementAt(i)).paint(g);
                        }
                    } else if (BountyHunterGame.ropeMode) {
                        for (int i = 0; i < this.shooters.size(); ++i) {
                            ((ShooterEnemy) this.shooters.elementAt(i)).paint(g);
                        }
                    }
                    EntityManager.getInstance().render(g);
                    BountyScene.getInstance().paintState(g);
                }
                // The lost menu is dimmed and painted only after update has set showLostMenu.
                if (this.showLostMenu) {
                    drawStripes(g);
                    this.gameLostMenu.paint(g);
                }
                // The scene is painted here only while the slide is still above its target. Once
                // the slide is there, endEffect is drawn until it finishes.
                if (BountyHunterGame.distance < BountyScene.getInstance().getPosY() - GameConfig.marginX) {
                    BountyScene.getInstance().paintState(g);
                }
                this.startEffect.draw(g, GameConfig.playerX, BountyHunterGame.distance, true);
                if (BountyHunterGame.distance >= BountyScene.getInstance().getPosY() - GameConfig.marginX && !this.endEffect.isFinished()) {
                    this.endEffect.draw(g, GameConfig.playerX, BountyHunterGame.distance, false);
                }
                break;
            case 4:
                if (!BountyHunterGame.beamMode && !BountyHunterGame.holdMode && !BountyHunterGame.ropeMode) {
                    LevelManager.getInstance().paintLanes(g, 0);
                } else {
                    if (BountyHunterGame.beamMode) {
                        for (int i = 0; i < this.beams.size(); ++i) {
                            ((Hero) this.beams.elementAt(i)).paintHitBoxes(g);
                        }
                    }
                    if (!BountyHunterGame.holdMode) {
                        AgentGroup.getInstance().paint(g);
                    }
                    if (BountyHunterGame.beamMode) {
                        for (int i = 0; i < this.beams.size(); ++i) {
                            ((Hero) this.beams.elementAt(i)).paint(g);
                        }
                    } else if (BountyHunterGame.ropeMode) {
                        for (int i = 0; i < this.shooters.size(); ++i) {
                            ((ShooterEnemy) this.shooters.elementAt(i)).paint(g);
                        }
                    }
                    EntityManager.getInstance().render(g);
                    BountyScene.getInstance().paintState(g);
                }
                // The win menu appears only after update sets showWinMenu. The scene state is
                // painted after it, over the menu.
                if (this.showWinMenu) {
                    this.gameWinMenu.paint(g);
                }
                BountyScene.getInstance().paintState(g);
                break;
            default:
                break;
        }
        Toast.getInstance().draw(g);
    }

    // Dims the screen with diagonal lines.
    private static void drawStripes(Graphics g) {
        g.setColor(0);
        // Black lines from (0, i) to (i, 0) every 5 pixels, for i up to twice the larger screen
        // side, so the diagonals cover the whole screen. On 240x320 that gives i = 0 to 635 and
        // 128 lines.
        int maxDim = Math.max(GameConfig.screenWidth, GameConfig.screenHeight) << 1;
        g.setColor(0);
        int i = 0;
        while (i < maxDim) {
            g.drawLine(0, i, i, 0);
            i += 5;
        }
    }

    /**
     * Advances one frame for the current state. State 0 runs the game, 1 runs one reset step, 3
     * runs the lost slide, 4 runs the win scroll, and 2 and 5 do nothing.
     */
    public final void update() {
        switch (gameState) {
            case 0:
                // The toast ticks only while it is visible.
                if (Toast.getInstance().isVisible()) {
                    Toast.getInstance().tick();
                }
                if (!BountyHunterCanvas.rewardClaimed) {
                    TargetManager.getInstance().update();
                }
                // In scene state 1 the background layers scroll on their own, apart from the lane
                // scroll further down.
                if (BountyScene.getState() == 1) {
                    this.background.scrollLayers();
                }
                // The depth list is rebuilt only in the plain view, which is the only view that
                // paints it in state 0.
                if (!BountyHunterGame.holdMode && !BountyHunterGame.ropeMode && !BountyHunterGame.beamMode) {
                    DepthSorter.rebuild();
                }
                EntityManager.getInstance().updateAll();
                // The checkpoint trigger is armed by a kind 9 sprite. It fires once, when lane 3's
                // position comes within frontLaneStep of triggerX, and actionTriggered blocks
                // repeats until the next reset.
                if (!actionTriggered && BountyScene.getState() != 0 && BountyScene.getState() != 2) {
                    if (!actionTriggered && BountyHunterGame.triggerArmed && Math.abs(LevelManager.getInstance().getPosition(3) - BountyHunterGame.triggerX) <= GameConfig.frontLaneStep) {
                        checkpointCount++;
                        this.hud.clear();
                        kills = 0;
                        triggerFired = true;
                        if (!BountyHunterGame.spawnPending) {
                            // Without a pending spawn, each agent of kinds 11–14 and 17 is taken
                            // out of every lane and the agent group is emptied. With a spawn
                            // pending, the group is only refreshed.
                            for (int k = 0; k < LevelManager.getInstance().getLaneCount(); ++k) {
                                for (int m = 0; m < LevelManager.getInstance().getLane(k).size(); ++m) {
                                    GameObject obj;
                                    if ((obj = (GameObject) LevelManager.getInstance().getLane(k).elementAt(m)).getActor().getKind() == 11 || obj.getActor().getKind() == 12 || obj.getActor().getKind() == 13 || obj.getActor().getKind() == 14 || obj.getActor().getKind() == 17) {
                                        LevelManager.getInstance().getLane(k).removeElement(obj);
                                        // removeElement shifts later elements down by one, so m
                                        // steps back to check the element that moved into this
                                        // index.
                                        m--;
                                    }
                                }
                            }
                            AgentGroup.getInstance().clearAll();
                        } else {
                            AgentGroup.getInstance().refresh();
                        }
                        actionTriggered = true;
                        // The hunt is reset after actionTriggered is set, and the scene goes to
                        // state 0 unless it is in state 4.
                        HuntManager.getInstance().reset();
                        if (BountyScene.getState() != 4) {
                            BountyScene.setState(0);
                        }
                    }
                    // This parses as (!actionTriggered && state 4) || state 3 || state 5, so
                    // states 3 and 5 scroll even after the trigger has fired. actionTriggered can
                    // be true here only if it fired earlier in the same frame.
                    if (!actionTriggered && BountyScene.getState() == 4 || BountyScene.getState() == 3 || BountyScene.getState() == 5) {
                        this.background.scrollLayers();
                        // Without a special mode, the lanes scroll through LevelManager.update
                        // with scrollRates and the scene's anchor and span. With a mode set, the
                        // agents update and the mode's own list drives the frame.
                        if (!actionTriggered && !BountyHunterGame.beamMode && !BountyHunterGame.holdMode && !BountyHunterGame.ropeMode) {
                            slotCount = GameConfig.frontLaneStep;
                            LevelManager.getInstance().update(this.scrollRates, 0, GameConfig.screenWidth, GameConfig.screenHeight, BountyScene.getInstance().getAnchorX(), BountyScene.getInstance().getAnchorY(), BountyScene.getInstance().getSpanX(), BountyScene.getInstance().getSpanY());
                        } else {
                            AgentGroup.getInstance().updateAll();
                            if (!BountyHunterGame.beamMode && !BountyHunterGame.holdMode && !BountyHunterGame.ropeMode) {
                                for (int n = 0; n < LevelManager.getInstance().getLaneCount(); ++n) {
                                    for (int k = 0; k < LevelManager.getInstance().getLane(n).size(); ++k) {
                                        GameObject obj;
                                        if ((obj = (GameObject) LevelManager.getInstance().getLane(n).elementAt(k)).getActor().getKind() == 121 || obj.getActor().getKind() == 94 || obj.getActor().getKind() == 106 || obj.getActor().getKind() == 95 || obj.getActor().getKind() == 89 || obj.getActor().getKind() == 90 || obj.getActor().getKind() == 120) {
                                            obj.update();
                                        }
                                    }
                                }
                            }
                            // A special mode ends by itself once its list is empty: ropeMode with
                            // no shooters, beamMode with no beams.
                            if (BountyHunterGame.ropeMode) {
                                if (this.shooters.isEmpty()) {
                                    BountyHunterGame.ropeMode = false;
                                } else {
                                    for (int k = 0; k < this.shooters.size(); ++k) {
                                        ((ShooterEnemy) this.shooters.elementAt(k)).update();
                                    }
                                }
                            } else if (BountyHunterGame.beamMode) {
                                if (this.beams.isEmpty()) {
                                    BountyHunterGame.beamMode = false;
                                } else {
                                    for (int k = 0; k < this.beams.size(); ++k) {
                                        ((Hero) this.beams.elementAt(k)).update();
                                    }
                                }
                                // In beam and hold modes the agents' actors also update each frame
                                // while the agent group has any.
                                if (!AgentGroup.getInstance().getList().isEmpty()) {
                                    AgentGroup.getInstance().updateActors();
                                }
                            } else if (BountyHunterGame.holdMode) {
                                this.world.update();
                                if (!AgentGroup.getInstance().getList().isEmpty()) {
                                    AgentGroup.getInstance().updateActors();
                                }
                            }
                        }
                    }
                } else {
                    // Taken once the trigger has fired or while the scene is in state 0 or 2.
                    // Agents keep updating, and only the listed kinds of lane sprites update,
                    // which here include kind 96.
                    if (!AgentGroup.getInstance().getList().isEmpty()) {
                        AgentGroup.getInstance().updateActors();
                    }
                    // This parses as (no agents && triggerArmed) || spawnPending, so a pending
                    // spawn rebuilds hunt matches on every such frame.
                    if (AgentGroup.getInstance().getList().isEmpty() && BountyHunterGame.triggerArmed || BountyHunterGame.spawnPending) {
                        HuntManager.getInstance().rebuildMatches();
                    }
                    AgentGroup.getInstance().updateAll();
                    if (!BountyHunterGame.ropeMode && !BountyHunterGame.holdMode && !BountyHunterGame.beamMode) {
                        for (int k = 0; k < LevelManager.getInstance().getLaneCount(); ++k) {
                            for (int m = 0; m < LevelManager.getInstance().getLane(k).size(); ++m) {
                                GameObject obj;
                                if ((obj = (GameObject) LevelManager.getInstance().getLane(k).elementAt(m)).getActor().getKind() == 121 || obj.getActor().getKind() == 94 || obj.getActor().getKind() == 106 || obj.getActor().getKind() == 95 || obj.getActor().getKind() == 89 || obj.getActor().getKind() == 90 || obj.getActor().getKind() == 96 || obj.getActor().getKind() == 120) {
                                    // Only the first untriggered explosive met while
                                    // explosiveTriggered is false gets triggered, and the game is
                                    // saved at once. Any later explosive is only updated.
                                    if (obj.getActor().getKind() == 106 && !explosiveTriggered && !((Explosive) obj.getActor()).isTriggered()) {
                                        ((Explosive) obj.getActor()).setTriggered(true);
                                        explosiveTriggered = true;
                                        BountyHunterMidlet.saveGame();
                                    }
                                    obj.update();
                                }
                            }
                        }
                    }
                }
                // ropeMode is cleared whenever shooters is empty at the end of a frame,
                // whatever set it.
                if (this.shooters.isEmpty()) {
                    BountyHunterGame.ropeMode = false;
                }
                // The scene updates last, after lanes, agents and mode lists have moved this
                // frame.
                BountyScene.getInstance().update();
                return;
            case 1:
                this.resetLevel();
                return;
            case 2:
                return;
            case 3:
                if (!this.showLostMenu) {
                    // distance moves toward posY - marginX by slideSpeed per frame, then snaps
                    // onto it. With a step of 8, a target of 100 and distance 90: 98 first, then
                    // 98 + 8 is not below 100, so it snaps to 100. Once it is there and endEffect
                    // has finished, the lost menu appears.
                    if (BountyHunterGame.distance + GameConfig.slideSpeed < BountyScene.getInstance().getPosY() - GameConfig.marginX && !this.endEffect.isFinished()) {
                        BountyHunterGame.distance += GameConfig.slideSpeed;
                        return;
                    }
                    BountyHunterGame.distance = BountyScene.getInstance().getPosY() - GameConfig.marginX;
                    if (this.endEffect.isFinished()) {
                        this.showLostMenu = true;
                    }
                }
                break;
            case 4:
                // With a spawn pending, the win menu shows at once and the target sprite is not
                // read.
                if (BountyHunterGame.spawnPending) {
                    this.showWinMenu = true;
                    return;
                }
                // Shift binds looser than + and -, so the right side is (x - lanePosition + width)
                // >> 1. With x 300, lane position 100 and width 40 this gives 120. Scrolling goes
                // on while anchorX is at most 120, and the menu shows on the first frame after
                // that.
                if (BountyScene.getInstance().getAnchorX() <= this.targetSprite.getX() - LevelManager.getInstance().getPosition(this.targetSprite.getLane()) + this.targetSprite.getActor().getWidth() >> 1) {
                    this.background.scrollLayers();
                    LevelManager.getInstance().update(this.scrollRates, 0, GameConfig.screenWidth, GameConfig.screenHeight, BountyScene.getInstance().getAnchorX(), BountyScene.getInstance().getAnchorY(), BountyScene.getInstance().getSpanX(), BountyScene.getInstance().getSpanY());
                    return;
                }
                this.showWinMenu = true;
                return;
            case 5:
                return;
            default:
                break;
        }
    }

    /**
     * Returns the tier whose range holds value and stores it in tierIndex. With tierOffsets 400,
     * 300, 200, 100, 50, 0, a value of 250 gives 1. A value at or above tierOffsets[0], or below
     * 0, matches no tier and returns tierIndex from the previous call.
     */
    public final int findTierIndex(int value) {
        for (int i = 0; i < tierOffsets.length - 1; i++) {
            if (value < tierOffsets[i] && value >= tierOffsets[i + 1]) {
                this.tierIndex = i;
                break;
            }
        }
        return this.tierIndex;
    }

    // Maps a value onto a position that grows piecewise linearly across the tiers.
    public final int computeTierPosition(int value) {
        // tierIndex starts at -1 so that a value in no tier is told apart from tier 0. Unlike
        // findTierIndex, no earlier result carries over.
        this.tierIndex = -1;
        int i = 0;
        while (i < tierOffsets.length - 1) {
            if (value < tierOffsets[i] && value >= tierOffsets[i + 1]) {
                this.tierIndex = i;
                // Tiers 1–3 take their slope from the gap between ranges[tierIndex] and
                // ranges[tierIndex - 1]. Tier 0 uses 40 and tier 4 uses 140.
                if (this.tierIndex != 0 && this.tierIndex != 4) {
                    this.tierSlope = Math.abs(BountyHunterGame.ranges[this.tierIndex] - BountyHunterGame.ranges[this.tierIndex - 1]);
                } else if (this.tierIndex == 0) {
                    this.tierSlope = 40;
                } else if (this.tierIndex == 4) {
                    this.tierSlope = 140;
                }
                break;
            }
            ++i;
        }

        // Every value in tier 0 maps to position 0.
        if (this.tierIndex == 0) {
            return 0;
        }
        if (this.tierIndex == 4) {
            int delta = Math.abs(value - BountyHunterGame.ranges[this.tierIndex - 1]);
            // With tierStep 20 and a value 10 past ranges[3]: 20 + 3 * 20 + 10 * 140 / 20 =
            // 150.
            return GameConfig.tierStep + (this.tierIndex - 1) * GameConfig.tierStep + delta * this.tierSlope / GameConfig.tierStep;
        }
        if (this.tierIndex != -1) {
            int delta = Math.abs(value - BountyHunterGame.ranges[this.tierIndex - 1]);
            // With tierStep 20, tier 2, slope 30 and a value 10 past ranges[1]: 20 + 2 * 20 +
            // 10 * 30 / 20 = 75.
            return GameConfig.tierStep + this.tierIndex * GameConfig.tierStep + delta * this.tierSlope / GameConfig.tierStep;
        }
        // A value in no tier falls back to tierPositions[0], whatever that entry holds at the time
        // of the call.
        return BountyHunterGame.tierPositions[0];
    }

    /**
     * Routes a press by game state: state 0 checks the pause area and otherwise goes to the scene,
     * states 2–4 go to their menu screens, state 5 dismisses the toast, and other states ignore
     * it.
     */
    public final void onPointerPressed(int x, int y) {
        switch (gameState) {
            case 0:
                // The hit area runs from pauseAreaX to the right edge, and from the top down to
                // the bottom of the pause button drawn in render.
                if (BountyScene.getState() != 1 && UiManager.hitTest(GameConfig.pauseAreaX, 0, GameConfig.screenWidth - GameConfig.pauseAreaX, GameConfig.pauseButtonY + GameConfig.pauseButtonImage.getImage().getHeight(), x, y)) {
                    UiManager.showScreen(this.inGameMenu);
                    setGameState(2);
                    return;
                }
                // A press outside the pause area, or any press in scene state 1, goes to the
                // scene.
                BountyScene.getInstance().onPress(x, y);
                break;
            case 2:
                this.inGameMenu.pointerPressed(x, y);
                return;
            case 3:
                this.gameLostMenu.pointerPressed(x, y);
                return;
            case 4:
                this.gameWinMenu.pointerPressed(x, y);
                return;
            case 5:
                Toast.getInstance().dismiss();
                return;
            default:
                break;
        }
    }

    /**
     * Release and drag follow the same routing as press. In state 0 the release goes to the scene
     * without coordinates, and states 1 and 5 ignore both.
     */
    public final void onPointerReleased(int x, int y) {
        switch (gameState) {
            case 0:
                BountyScene.getInstance().onRelease();
                break;
            case 2:
                this.inGameMenu.pointerReleased(x, y);
                return;
            case 3:
                this.gameLostMenu.pointerReleased(x, y);
                return;
            case 4:
                this.gameWinMenu.pointerReleased(x, y);
                return;
            default:
                break;
        }
    }

    public final void onPointerDragged(int x, int y) {
        switch (gameState) {
            case 0:
                BountyScene.getInstance().onDrag(x, y);
                break;
            case 2:
                this.inGameMenu.pointerDragged(x, y);
                return;
            case 3:
                this.gameLostMenu.pointerDragged(x, y);
                return;
            case 4:
                this.gameWinMenu.pointerDragged(x, y);
                return;
            default:
                break;
        }
    }

    /**
     * Keys are routed by state in the same way as presses. In state 5 any key hides the toast.
     */
    public final void onKeyPressed(int keyCode, int gameAction) {
        switch (gameState) {
            case 0:
                // The pause key opens the pause menu, except in BountyScene state 1. Other keys
                // go to the scene.
                if (BountyScene.getState() != 1 && MathUtil.isPauseKey(keyCode)) {
                    UiManager.showScreen(this.inGameMenu);
                    setGameState(2);
                    return;
                }
                BountyScene.getInstance().onKey(gameAction);
                break;
            case 2:
                this.inGameMenu.keyPressed(keyCode, gameAction);
                return;
            case 3:
                this.gameLostMenu.keyPressed(keyCode, gameAction);
                return;
            case 4:
                this.gameWinMenu.keyPressed(keyCode, gameAction);
                return;
            case 5:
                Toast.getInstance().hide();
                return;
            default:
                break;
        }
    }

    public final void onKeyReleased(int keyCode, int gameAction) {
        switch (gameState) {
            case 0:
                BountyScene.getInstance();
                break;
            case 2:
                return;
            case 3:
                return;
            case 4:
                return;
            default:
                break;
        }
    }

    /**
     * Kinds 61 and 94 make the scene invulnerable and start its damage effect, kind 61 at the
     * scene's own posY and kind 94 at the sprite's y. Kind 60 stores the sprite and enters the win
     * state.
     */
    public final void onSpriteEnter(GameObject sp) {
        if (sp.getActor().getKind() == 61) {
            BountyScene.getInstance().invulnerable = true;
            BountyScene.getInstance().setDamageEffect(BountyScene.getInstance().getPosY());
        } else if (sp.getActor().getKind() == 60) {
            this.targetSprite = sp;
            setGameState(4);
        } else if (sp.getActor().getKind() == 94) {
            BountyScene.getInstance().invulnerable = true;
            BountyScene.getInstance().setDamageEffect(sp.getY());
        }
    }

    /**
     * Undoes what onSpriteAdded did for the leaving sprite's kind: it removes the sprite from its
     * list, releases agents, and unpauses or hides the parts of the actor. It also flushes pending
     * sprites for kinds 92 and 105.
     */
    public final void onSpriteRemoved(GameObject sp) {
        if (sp.getActor().getKind() == 18) {
            this.entities.removeElement(sp);
        }
        if (sp.getActor().getKind() == 64 || sp.getActor().getKind() == 65 || sp.getActor().getKind() == 66 || sp.getActor().getKind() == 67 || sp.getActor().getKind() == 68 || sp.getActor().getKind() == 69 || sp.getActor().getKind() == 70 || sp.getActor().getKind() == 71 || sp.getActor().getKind() == 72 || sp.getActor().getKind() == 73 || sp.getActor().getKind() == 102 || sp.getActor().getKind() == 98 || sp.getActor().getKind() == 87 || sp.getActor().getKind() == 88) {
            this.items.removeElement(sp);
        }
        // Removing the kind 9 trigger sprite empties entities and the agent group and disarms the
        // trigger.
        if (sp.getActor().getKind() == 9) {
            this.entities.removeAllElements();
            AgentGroup.getInstance().clearAll();
            BountyHunterGame.triggerArmed = false;
        }
        // Kind 91 skips every kind-specific cleanup in this block.
        if (sp.getActor().getKind() != 91) {
            if (sp.getActor().getKind() == 77 || sp.getActor().getKind() == 78 || sp.getActor().getKind() == 79 || sp.getActor().getKind() == 80 || sp.getActor().getKind() == 81) {
                this.obstacles.removeElement(sp);
            } else if (sp.getActor().getKind() == 17 || sp.getActor().getKind() == 11 || sp.getActor().getKind() == 12 || sp.getActor().getKind() == 13 || sp.getActor().getKind() == 14) {
                BaseActor actor = (BaseActor) sp.getActor();
                // An agent in state 2 or 3 turns its target off. Every agent is then untargeted
                // and taken out of the agent group.
                if (actor.getState() == 3 || actor.getState() == 2) {
                    actor.getTarget().setActive(false);
                }
                actor.setTargeted(false);
                AgentGroup.getInstance().remove(sp);
            } else if (sp.getActor().getKind() == 30) {
                BountyScene.getInstance();
                BountyScene.getInstance();
            } else if (sp.getActor().getKind() == 106) {
                ((Explosive) sp.getActor()).setPaused(false);
            } else if (sp.getActor().getKind() == 96) {
                ((ScoreItem) sp.getActor()).setPopupVisible(false);
            } else if (sp.getActor().getKind() == 89) {
                ((Turret) sp.getActor()).setCursorLocked(false);
            } else if (sp.getActor().getKind() == 95) {
                ((Lure) sp.getActor()).setPaused(false);
            }
        }
        // Turns on rope mode and releases each pending sprite. It hides the sprite, spawns from
        // its tag on its lane, refreshes the agents, and queues the sprite for removal from its
        // lane. A tag that is not an integer makes Integer.parseInt throw NumberFormatException.
        if (sp.getActor().getKind() == 92) {
            BountyHunterGame.ropeMode = true;
            for (int j = 0; j < this.pendingSprites.size(); ++j) {
                GameObject spr = (GameObject) this.pendingSprites.elementAt(j);
                spr.getActor().setVisible(false);
                HuntManager.getInstance().populateSpawns(Integer.parseInt(spr.getTag()), spr.getLane());
                AgentGroup.getInstance().refresh();
                LevelManager.getInstance().queueRemove(spr, spr.getLane());
            }
            this.pendingSprites.removeAllElements();
        }
        // Like kind 92, but it also sets spawnPending and adds one ShooterEnemy at mid-screen x
        // and the sprite's y. Rope mode then lasts until shooters is empty.
        if (sp.getActor().getKind() == 105) {
            sp.getActor().setVisible(false);
            BountyHunterGame.ropeMode = true;
            BountyHunterGame.spawnPending = true;
            ShooterEnemy p = new ShooterEnemy();
            p.init(true, -5, GameConfig.screenWidth >> 1, sp.getY(), sp.getLane(), this.v3Loader, 26, 25, 9, 200, 10);
            this.shooters.addElement(p);
            for (int l = 0; l < this.pendingSprites.size(); ++l) {
                GameObject spr = (GameObject) this.pendingSprites.elementAt(l);
                spr.getActor().setVisible(false);
                HuntManager.getInstance().populateSpawns(Integer.parseInt(spr.getTag()), spr.getLane());
                AgentGroup.getInstance().refresh();
                LevelManager.getInstance().queueRemove(spr, spr.getLane());
            }
            this.pendingSprites.removeAllElements();
        }
    }

    /**
     * Sorts a newly added sprite by kind. It places and sets up agents, queues pending spawn
     * sprites, turns on beam or hold mode, arms the checkpoint trigger, and fills the items,
     * obstacles and entities lists.
     */
    public final void onSpriteAdded(GameObject sp) {
        // A kind 89 turret gets its shot interval from LevelTable.values at the index for the
        // current HUD level, but only when that level has a count above 0.
        if (sp.getActor().getKind() == 89 && LevelTable.getInstance().getCount(BountyHunterCanvas.getInstance().hud.getLevel()) > 0) {
            ((Turret) sp.getActor()).setShotInterval(LevelTable.values[LevelTable.getInstance().getIndex(BountyHunterCanvas.getInstance().hud.getLevel())]);
        }
        // Only the latest kind 9 sprite counts: its triggerX overwrites any earlier one.
        if (sp.getActor().getKind() == 9) {
            BountyHunterGame.triggerX = sp.getTriggerX();
            BountyHunterGame.triggerArmed = true;
        }
        // The kind 120 actor is set up at the sprite's x minus its lane's scroll position, so it
        // is placed in screen terms at the moment it is added.
        if (sp.getActor().getKind() == 120) {
            ((app.enemy.Turret) sp.getActor()).setup(false, 0, sp.getX() - LevelManager.getInstance().getPosition(sp.getLane()), sp.getY(), sp.getLane(), getInstance().characterLoader, 11, 10);
            sp.getActor().setVisible(false);
        }
        if (sp.getActor().getKind() == 92) {
            this.pendingSprites.addElement(sp);
        }
        if (sp.getActor().getKind() == 105) {
            BountyHunterGame.spawnPending = true;
            this.pendingSprites.addElement(sp);
        } else if (sp.getActor().getKind() == 93) {
            sp.getActor().setVisible(false);
            BountyHunterGame.beamMode = true;
            Hero hero = new Hero();
            hero.init(0, GameConfig.heroX, sp.getY());
            this.beams.addElement(hero);
            AgentGroup.getInstance().refresh();
        }
        if (sp.getActor().getKind() == 90 || sp.getActor().getKind() == 120) {
            sp.getActor().setVisible(false);
        } else if (sp.getActor().getKind() == 91) {
            // Outside boss levels a kind 91 sprite does nothing here. On a boss level it empties
            // the agent group and starts the enemy wave at the sprite's y in hold mode.
            if (BountyHunterGame.bossLevel) {
                AgentGroup.getInstance().clearAll();
                BountyHunterGame.holdMode = true;
                this.world.start(sp.getY(), 2, 20);
                AgentGroup.getInstance().refresh();
            }
        } else if (sp.getActor().getKind() == 22) {
            this.pendingList.addElement(sp);
        } else if (sp.getActor().getKind() == 1 || sp.getActor().getKind() == 32 || sp.getActor().getKind() == 33) {
            // Kinds 1, 32 and 33 become the scene's path. A later one replaces an earlier one.
            BountyScene.getInstance().path = sp;
        } else if (sp.getActor().getKind() == 18) {
            this.entities.addElement(sp);
            ((ConfigEntry) sp.getActor()).loadFrom(sp);
        }
        // Each pickup is listed, registered in AttackTable under its kind, and given a threshold
        // computed with 50.
        if (sp.getActor().getKind() == 64 || sp.getActor().getKind() == 65 || sp.getActor().getKind() == 66 || sp.getActor().getKind() == 67 || sp.getActor().getKind() == 68 || sp.getActor().getKind() == 69 || sp.getActor().getKind() == 70 || sp.getActor().getKind() == 71 || sp.getActor().getKind() == 72 || sp.getActor().getKind() == 73 || sp.getActor().getKind() == 102 || sp.getActor().getKind() == 98 || sp.getActor().getKind() == 87 || sp.getActor().getKind() == 88) {
            this.items.addElement(sp);
            AttackTable.addAttack(sp.getActor().getKind(), sp);
            ((SpriteBase) sp.getActor()).computeThreshold(50);
        } else if (sp.getActor().getKind() == 104 || sp.getActor().getKind() == 103 || sp.getActor().getKind() == 97 || sp.getActor().getKind() == 17 || sp.getActor().getKind() == 11 || sp.getActor().getKind() == 12 || sp.getActor().getKind() == 13 || sp.getActor().getKind() == 14) {
            // A kind 17 sprite is taken out of its lane at once and never joins the agent group.
            // Kinds 11–14, 97, 103 and 104 join the group and are placed by kind.
            if (sp.getActor().getKind() == 17) {
                LevelManager.getInstance().getLane(sp.getLane()).removeElement(sp);
            } else {
                AgentGroup.getInstance().add(sp);
                if (sp.getActor().getKind() == 97) {
                    BountyScene.getInstance().powered = true;
                    BountyHunterGame.spawnPending = true;
                    AgentGroup.getInstance().refresh();
                    // Level checks are 1-based: HUD level 4 is level 5. Kinds 97 and 103 get
                    // placement frames only on the levels named, and on any other level they are
                    // placed without this call.
                    if (BountyHunterCanvas.getInstance().hud.getLevel() + 1 == 5) {
                        ((HiderEnemy) sp.getActor()).initPlacement(sp, this.v1Loader, 3, -1, -1, 2, 100, 10, false);
                    }
                    if (BountyHunterCanvas.getInstance().hud.getLevel() + 1 == 25) {
                        ((HiderEnemy) sp.getActor()).initPlacement(sp, this.v1Loader, 7, -1, -1, 6, 100, 10, false);
                    }
                } else if (sp.getActor().getKind() == 103) {
                    BountyHunterGame.spawnPending = true;
                    if (BountyHunterCanvas.getInstance().hud.getLevel() + 1 == 15) {
                        ((ChaseEntity) sp.getActor()).initPlacement(sp, this.v3Loader, 0, 1, 3, 4, 300, 10, false);
                    }
                    if (BountyHunterCanvas.getInstance().hud.getLevel() + 1 == 20) {
                        ((ChaseEntity) sp.getActor()).initPlacement(sp, this.v3Loader, 15, 16, 18, 19, 300, 10, false);
                    }
                    AgentGroup.getInstance().refresh();
                } else if (sp.getActor().getKind() == 104) {
                    BountyHunterGame.spawnPending = true;
                    ((PatrolEntity) sp.getActor()).initPlacement(sp, this.v3Loader, 5, 8, 6, 9, 200, 10, false);
                    AgentGroup.getInstance().refresh();
                } else if (sp.getActor().getKind() == 17 || sp.getActor().getKind() == 11 || sp.getActor().getKind() == 12 || sp.getActor().getKind() == 13 || sp.getActor().getKind() == 14) {
                    ((BaseActor) sp.getActor()).initPlacement(sp, this.characterLoader, 0, 1, 2, 3, 10, 10, false);
                }
            }
        } else if (sp.getActor().getKind() == 29) {
            BountyScene.getInstance();
            BountyScene.getInstance();
        } else if (sp.getActor().getKind() == 77 || sp.getActor().getKind() == 78 || sp.getActor().getKind() == 79 || sp.getActor().getKind() == 80 || sp.getActor().getKind() == 81) {
            this.obstacles.addElement(sp);
            // Obstacles start inactive and read their settings from the sprite.
            sp.setActive(false);
            ((ValueItem) sp.getActor()).parseData(sp);
        }
    }

    /**
     * Maps value to a base offset by binning its position against tierPositions. Position 0 or
     * equal to tierPositions[0] gives 0, and above tierPositions[3] gives -50. Otherwise the
     * result is the upper bound of its bin times tierScaleNumerator over tierScaleDenominator.
     * With tierPositions 0, 60, 100, 130, a position of 75 falls in bin 2 and gives 100 *
     * numerator / denominator.
     */
    public final int computeTierValue(int value) {
        int position;
        if ((position = getInstance().computeTierPosition(value)) == BountyHunterGame.tierPositions[0]) {
            this.tierResult = BountyHunterGame.tierPositions[0];
            this.tierIndex = 0;
        } else if (position > BountyHunterGame.tierPositions[0] && position <= BountyHunterGame.tierPositions[1]) {
            this.tierResult = BountyHunterGame.tierPositions[1];
            this.tierIndex = 1;
        } else if (position > BountyHunterGame.tierPositions[1] && position <= BountyHunterGame.tierPositions[2]) {
            this.tierResult = BountyHunterGame.tierPositions[2];
            this.tierIndex = 2;
        } else if (position > BountyHunterGame.tierPositions[2] && position <= BountyHunterGame.tierPositions[3]) {
            this.tierResult = BountyHunterGame.tierPositions[3];
            this.tierIndex = 3;
        }
        // Checked after the chain, so a position above tierPositions[3] always ends in tier 4 with
        // the -50 base.
        if (position > BountyHunterGame.tierPositions[3]) {
            this.tierResult = BountyHunterGame.tierPositions[3];
            this.tierIndex = 4;
        }
        if (this.tierIndex == 4) {
            this.tierBase = -50;
        } else if (this.tierIndex == 0) {
            this.tierBase = 0;
        } else {
            this.tierBase = this.tierResult * GameConfig.tierScaleNumerator / GameConfig.tierScaleDenominator;
        }
        return this.tierBase;
    }

    public final boolean isShowWinMenu() {
        return this.showWinMenu;
    }

    /**
     * Opens the pause menu only from states other than 1–4, such as playing, the toast, or the
     * initial -1. Loading, pause, lost and won are left unchanged.
     */
    public static void enterMenu() {
        if (BountyHunterGame.gameState != 1 && BountyHunterGame.gameState != 3 && BountyHunterGame.gameState != 4 && BountyHunterGame.gameState != 2) {
            setGameState(2);
        }
    }
}
