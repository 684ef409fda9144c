/*
 * Holds the game's shared static settings: positions, speeds and sizes tuned for a 320x240 screen,
 * image holders and tilesets built when the class initializes, collision kind lists, and text and
 * font fields that this class leaves null. applyScaling turns the screen size into width and
 * height percentages relative to 320x240, then rewrites most numeric fields in place through
 * MathUtil.scale; it also passes the height percentage to LevelManager and rescales two BaseActor
 * constants. screenWidth and screenHeight must hold the real size before that call, and a second
 * call scales already-scaled values again. Alias fields near the end share ImageHolder objects
 * with fields above them.
 */
package com.garlevel.bountyhunter;

import app.enemy.BaseActor;
import app.level2.LevelManager;
import graphics.Tileset;
import combat.AttackTable;
import com.garlevel.util.ImageHolder;
import com.garlevel.util.MathUtil;
import gfx.Bundle;
import input.Input;

/**
 * Static configuration, layout values and shared image resources for the Bounty Hunter game.
 */
public final class GameConfig {

    // ── Screen layout dimensions ──
    public static int chargeHopHeight = 24;
    /**
     * applyScaling divides by the base size, so these must be set first; left at 0, both
     * percentages come out as -100, because (0 - 320) * 100 / 320 = -100.
     */
    public static int screenWidth = 0; // game screen width
    public static int screenHeight = 0; // game screen height
    /**
     * These three ranges are horizontal distances: applyScaling scales each of them by the width
     * percentage.
     */
    public static int nearSpotRange = 75;
    public static int turnGap = 40;
    public static int obstacleRange = 120;
    public static int farSpotRange = 400;
    /**
     * All three shot speeds are scaled by the height percentage, not the width one.
     */
    public static int enemyShotSpeed = 30;
    public static int bulletSpeed = 50;
    public static int playerShotSpeed = 70;
    /**
     * marginX is scaled by the width percentage and marginY by the height percentage.
     */
    public static int marginX = 5;
    public static int marginY = 5;
    /**
     * slideSpeed and flightSpeed follow the width percentage; popupSpeed follows the height
     * percentage.
     */
    public static int slideSpeed = 30;
    public static int flightSpeed = 10;
    public static int popupSpeed = 20;

    // ── Screen region positions ──
    public static int blastRadius = 70;
    public static int footerY = 80;
    /**
     * jumpSpeed and hopHeight are scaled by the height percentage, while jumpDuration is not
     * touched by applyScaling and keeps 60 on every screen.
     */
    public static int jumpSpeed = 60;
    public static int jumpDuration = 60;
    /**
     * The x and width of this area follow the width percentage, and its y and height follow the
     * height percentage, so on a 480x360 screen all four use 50.
     */
    public static int cursorAreaX = 105;
    public static int cursorAreaY = 100;
    public static int cursorAreaWidth = 210;
    public static int cursorAreaHeight = 100;
    public static int hopHeight = 50;
    /**
     * Both aim x bounds are scaled by the width percentage.
     */
    public static int aimMinX = 80;
    public static int aimMaxX = 30;

    // ── Aim area of the shots ──
    public static int aimHeight = 70;
    /**
     * These four aim y values are scaled by the height percentage, each independently of the
     * others.
     */
    public static int aimLowerY = 210;
    public static int aimBottomY = 230;
    public static int aimUpperY = 190;
    public static int aimTopY = 160;

    // ── Camera and menu style ──
    private static int cameraOffsetX = 70;
    /**
     * cameraOffsetY is scaled by height, and applyScaling overwrites menuStyle with
     * computeTierPosition(1); cameraMinY below is never scaled.
     */
    public static int cameraOffsetY = 40;
    public static int menuStyle = 0;

    // ── Menu positioning ──
    public static int cameraMinY = -120;

    // ── Dialog layout ──
    public static int tierStep = 50;
    private static int dialogHeight = 240;
    /**
     * Starting from 240, each tier bottom lies higher on screen than the one before, with gaps of
     * 40, 30, 20 and 10 at the base size; all five are scaled by the height percentage.
     */
    public static int tier0Bottom = 240;
    public static int tier1Bottom = 200;
    public static int tier2Bottom = 170;
    public static int tier3Bottom = 150;
    public static int tier4Bottom = 140;
    /**
     * applyScaling leaves scrollOffset at its starting value.
     */
    public static int scrollOffset = 0;

    /**
     * Nothing in this class assigns these text fields, so they stay null here.
     */
    public static String helpText = null;
    public static String creditsText = null;
    public static String playText = null;

    /**
     * The MIDlet reads rateTitle and rateMessage for its rating alert, and errorTitle and
     * errorMessage for its error alert.
     */
    public static String rateTitle = null;
    public static String rateMessage = null;

    public static String exitText = null;
    public static String buyText = null;
    public static String okText = null;
    public static String errorTitle = null;
    public static String errorMessage = null;
    public static String continueText = null;
    public static String backText = null;

    /**
     * playerFloorY and aimLimitY both start at 230 and are both scaled by the height percentage.
     */
    public static int playerX = 60;
    public static int playerFloorY = 230;
    public static int aimLimitY = 230;
    /**
     * Button x values are scaled by the width percentage and button y values by the height
     * percentage.
     */
    public static int jumpButtonX = 280;
    public static int jumpButtonY = 200;
    public static int pauseAreaX = 280;
    public static int pauseButtonY = 2;
    /**
     * captureDuration is scaled by the width percentage, like the x values.
     */
    public static int captureDuration = 20;

    /**
     * layerSpeed0 is not passed to applyScaling, but the other five values below it are.
     */
    public static int layerSpeed0 = 0;
    /**
     * applyScaling scales layerSpeed1 through layerSpeed5 by the height percentage, from 1, 2, 3,
     * 4 and 6.
     */
    public static int layerSpeed1 = 1;
    public static int layerSpeed2 = 2;
    public static int layerSpeed3 = 3;
    public static int layerSpeed4 = 4;
    public static int layerSpeed5 = 6;
    /**
     * applyScaling does not touch these three rates, so they keep the same values on every screen
     * size.
     */
    public static int laneRate0 = 4266;
    public static int laneRate1 = 5688;
    public static int laneRate2 = 8532;
    /**
     * frontLaneStep is scaled by the height percentage.
     */
    public static int frontLaneStep = 9;

    /**
     * trainSpeed is scaled by the width percentage.
     */
    public static int trainSpeed = 2;
    /**
     * The layer y values rise from 48 to 201 at the base size, and each is scaled by the height
     * percentage.
     */
    public static int layer1Y = 48;
    public static int layer2Y = 89;
    /**
     * Both thumb offsets, including the x one, are scaled by the height percentage.
     */
    private static int thumbOffsetX = 115;
    private static int thumbOffsetY = 127;
    public static int layer3Y = 140;
    public static int layer4Y = 156;
    public static int layer5Y = 177;
    public static int layer6Y = 201;
    /**
     * heroX is scaled by the width percentage.
     */
    public static int heroX = 200;

    /**
     * A single Input object, created when the class initializes and shared through this field.
     */
    public static Input screenShake = new Input();

    // ── Sprite frame indices ──
    public static int[] enemyFrameIndices = {37, 38, 39, 22, 25, 26, 34, 35};
    /**
     * applyScaling does not touch either frame index array, and both are shared mutable arrays.
     */
    public static int[] playerFrameIndices = {22, 24, 26, 37, 38, 39, 34, 35};

    // ── Effect animations ──
    public static Tileset cursorEffect = new Tileset();
    /**
     * Each Tileset is created once, when the class initializes, and shared through its field.
     */
    public static Tileset gun1Effect = new Tileset();
    public static Tileset winEffect = new Tileset();
    public static Tileset v1Effect = new Tileset();

    // ── Target y range of the drops that EffectSprite launches ──
    public static int dropMinY = 180;
    /**
     * dropMinY and dropMaxY are scaled separately, each by the height percentage.
     */
    public static int dropMaxY = 210;

    // ── App logo image ──
    public static ImageHolder appLogoImage = new ImageHolder("appon_logo", (byte) 0);

    // ── Image resource handles ──
    public static ImageHolder digitImage0 = new ImageHolder("0", (byte) 0);

    public static ImageHolder digitImage1 = new ImageHolder("1", (byte) 0);
    public static ImageHolder digitImage2 = new ImageHolder("2", (byte) 0);

    public static ImageHolder digitImage5 = new ImageHolder("5", (byte) 0);
    public static ImageHolder digitImage6 = new ImageHolder("6", (byte) 0);
    public static ImageHolder digitImage7 = new ImageHolder("7", (byte) 0);
    public static ImageHolder digitImage8 = new ImageHolder("8", (byte) 0);

    /**
     * Every ImageHolder in this class is built with (byte) 0 as its second argument, when the
     * class initializes.
     */
    public static ImageHolder level1WallPiece1 = new ImageHolder("l_1_wp_1", (byte) 0);

    public static ImageHolder level1WallPiece2 = new ImageHolder("l_1_wp_2", (byte) 0);
    public static ImageHolder level1WallPiece3 = new ImageHolder("l_1_wp_3", (byte) 0);

    public static ImageHolder level2Bush2 = new ImageHolder("l_2_bush_2", (byte) 0);
    public static ImageHolder level2Fence2 = new ImageHolder("l_2_fance_2", (byte) 0);
    public static ImageHolder level2Hut1 = new ImageHolder("l_2_ho_1", (byte) 0);
    public static ImageHolder level2Hut2 = new ImageHolder("l_2_ho_2", (byte) 0);
    public static ImageHolder level2House1 = new ImageHolder("l_2_house_1", (byte) 0);
    public static ImageHolder level3House2 = new ImageHolder("l_3_house_2", (byte) 0);

    public static ImageHolder level2House3 = new ImageHolder("l_2_house_3", (byte) 0);
    public static ImageHolder level2WoodenTank = new ImageHolder(
            "l_2_woodentank", (byte) 0);

    public static ImageHolder level3Bush1 = new ImageHolder("l_3_bush_1", (byte) 0);

    public static ImageHolder level3Cactus1 = new ImageHolder("l_3_cactus1", (byte) 0);

    public static ImageHolder level3Fence1 = new ImageHolder("l_3_fance_1", (byte) 0);

    public static ImageHolder level2House2 = new ImageHolder("l_2_house_2", (byte) 0);
    public static ImageHolder level3Rock1 = new ImageHolder("l_3_rock_1", (byte) 0);

    public static ImageHolder level1Hut1 = new ImageHolder("l_1_ho_1", (byte) 0);
    public static ImageHolder level1Hut2 = new ImageHolder("l_1_ho_2", (byte) 0);
    public static ImageHolder level1Hut3 = new ImageHolder("l_1_ho_3", (byte) 0);
    public static ImageHolder level1Mound1 = new ImageHolder("l_1_md_1", (byte) 0);

    public static ImageHolder level2BigHouse2 = new ImageHolder("l_2_bho_2", (byte) 0);
    public static ImageHolder level1Jar1 = new ImageHolder("l_1_jo_1", (byte) 0);
    public static ImageHolder level1Jar2 = new ImageHolder("l_1_jo_2", (byte) 0);

    public static ImageHolder boardImage = new ImageHolder("board", (byte) 0);
    public static ImageHolder sixImage = new ImageHolder("h6", (byte) 0);

    // Created without keeping a reference.
    static {
        // Static initializers run in the order they appear, so these four holders are constructed
        // after sixImage and before jumpButtonImage.
        new ImageHolder("top_left", (byte) 0);
        new ImageHolder("left", (byte) 0);
        new ImageHolder("top", (byte) 0);
        new ImageHolder("middle", (byte) 0);
    }

    public static ImageHolder jumpButtonImage = new ImageHolder("jump", (byte) 0);
    public static ImageHolder slideButtonImage = new ImageHolder(
            "slide", (byte) 0);
    public static ImageHolder pauseButtonImage = new ImageHolder(
            "pause_button", (byte) 0);
    public static ImageHolder dangerImage = new ImageHolder("danger", (byte) 0);
    public static ImageHolder menuImage = new ImageHolder("menu", (byte) 0);
    public static ImageHolder stripImage = new ImageHolder("strip", (byte) 0);
    public static ImageHolder stripSmallImage = new ImageHolder(
            "strip_s", (byte) 0);
    public static ImageHolder exitIcon = new ImageHolder("i_exit", (byte) 0);
    public static ImageHolder soundIcon = new ImageHolder("i_sound", (byte) 0);
    public static ImageHolder soundOffIcon = new ImageHolder(
            "i_sound_off", (byte) 0);
    public static ImageHolder playIcon = new ImageHolder("i_play", (byte) 0);
    public static ImageHolder buttonSmallImage = new ImageHolder(
            "button_s", (byte) 0);
    public static ImageHolder buttonSmallPressedImage = new ImageHolder(
            "button_s_press", (byte) 0);
    public static ImageHolder bigButtonSmallImage = new ImageHolder(
            "big_button_s", (byte) 0);
    public static ImageHolder bigButtonSmallPressedImage = new ImageHolder(
            "big_button_s_press", (byte) 0);
    public static ImageHolder wantedPosterImage = new ImageHolder(
            "wanted_poster", (byte) 0);
    public static ImageHolder arrowLeftImage = new ImageHolder(
            "arrow_l", (byte) 0);
    public static ImageHolder arrowLeftSelectedImage = new ImageHolder(
            "arrow_l_selected", (byte) 0);
    public static ImageHolder arrowRightImage = new ImageHolder(
            "arrow_r", (byte) 0);
    public static ImageHolder arrowRightSelectedImage = new ImageHolder(
            "arrow_r_selected", (byte) 0);
    public static ImageHolder backIcon = new ImageHolder("i_back", (byte) 0);
    public static ImageHolder nextIcon = new ImageHolder("i_next", (byte) 0);
    public static ImageHolder homeIcon = new ImageHolder("i_home", (byte) 0);
    public static ImageHolder replayIcon = new ImageHolder(
            "i_replay", (byte) 0);
    public static ImageHolder starImage = new ImageHolder("star", (byte) 0);
    public static ImageHolder starDimImage = new ImageHolder("star_d", (byte) 0);
    public static ImageHolder lockSmallImage = new ImageHolder(
            "lock_small", (byte) 0);
    public static ImageHolder lockBigImage = new ImageHolder("lock_big", (byte) 0);
    public static ImageHolder killedImage = new ImageHolder("killed", (byte) 0);
    /**
     * hud1Image, hud2Image and hud3Image are aliased several times below, so changes made through
     * those aliases affect these same objects.
     */
    public static ImageHolder hud2Image = new ImageHolder("hud2", (byte) 0);
    public static ImageHolder hud3Image = new ImageHolder("hud3", (byte) 0);
    public static ImageHolder hud1Image = new ImageHolder("hud1", (byte) 0);

    // Created without keeping a reference.
    static {
        // Being in textual order, these constructions run after hud1Image and before oilTankImage.
        new ImageHolder("APPON_Facbook_like", (byte) 0);
        new ImageHolder("cancel", (byte) 0);
        new ImageHolder("Fb_like", (byte) 0);
        new ImageHolder("cancel_slection", (byte) 0);
    }

    public static ImageHolder oilTankImage = new ImageHolder("oiltank", (byte) 0);
    public static ImageHolder box1Image = new ImageHolder("box1", (byte) 0);
    public static ImageHolder box2Image = new ImageHolder("box2", (byte) 0);
    public static ImageHolder splashImage = new ImageHolder("splash", (byte) 0);

    /**
     * Nothing in this class assigns these four fonts.
     */
    public static Bundle gameFont = null;
    public static Bundle rewardFont = null;
    public static Bundle goldNumberFont = null;
    public static Bundle arialNumberFont = null;

    // ── Display scaling. screen to game scale ──
    public static int tileWidth = 43;
    /**
     * tileHeight is scaled by the height percentage, as tileWidth is.
     */
    public static int tileHeight = 48;
    /**
     * These are the divisors in applyScaling: a zero here would make it throw ArithmeticException.
     */
    public static int baseScreenWidth = 320;
    public static int baseScreenHeight = 240;
    /**
     * Integer division cuts the fraction: a 330-wide screen gives 10 * 100 / 320 = 3, and a
     * 240-wide screen gives -25.
     */
    private static int widthScalePercent;
    public static int heightScalePercent;

    // ── Language icons ──
    public static ImageHolder languageIconEn = new ImageHolder("en", (byte) 0);
    /**
     * The language icons have no aliases below.
     */
    public static ImageHolder languageIconTh = new ImageHolder("thai", (byte) 0);
    public static ImageHolder languageIconEs = new ImageHolder("spain", (byte) 0);
    public static ImageHolder languageIconRu = new ImageHolder("ru", (byte) 0);

    // ── In-game holders: aliases of the holders above ──
    public static ImageHolder scoreIcon = hud2Image;
    /**
     * Each alias is read once, when the class initializes, from a field declared above it: it
     * points to the same ImageHolder object, and later reassigning the original field does not
     * change the alias.
     */
    public static ImageHolder hudPanelImage = hud1Image;
    public static ImageHolder hudBarImage = hud3Image;
    /**
     * hud2Image is shared by scoreIcon, hudFrameImage, hudShadowImage and coinImage, four aliases
     * in all.
     */
    public static ImageHolder hudFrameImage = hud2Image;
    public static ImageHolder hudBorderImage = hud1Image;
    public static ImageHolder hudShadowImage = hud2Image;
    public static ImageHolder hudHighlightImage = hud3Image;
    public static ImageHolder hudBadgeImage = sixImage;
    public static ImageHolder bulletImage = level1Jar1;
    public static ImageHolder shellImage = level1Jar2;
    public static ImageHolder muzzleImage = level1Hut1;
    public static ImageHolder sparkImage = level1Hut2;
    public static ImageHolder smokeImage = level1Hut3;
    /**
     * dustImage reuses the slide button's holder.
     */
    public static ImageHolder dustImage = slideButtonImage;
    public static ImageHolder bloodImage = level2Bush2;
    public static ImageHolder debrisImage = level3Bush1;
    public static ImageHolder skyImage = level1Mound1;
    public static ImageHolder cloudImage = level2Hut1;
    public static ImageHolder mountainImage = level2Fence2;
    public static ImageHolder hillImage = level3House2;
    public static ImageHolder groundImage = level2Hut2;
    public static ImageHolder railImage = level2House1;
    public static ImageHolder fenceImage = level3Rock1;
    public static ImageHolder cactusImage = level3Cactus1;
    public static ImageHolder barrelImage = oilTankImage;
    public static ImageHolder crateImage = box2Image;
    public static ImageHolder wagonImage = level2WoodenTank;
    public static ImageHolder signImage = box1Image;
    public static ImageHolder lampImage = dangerImage;
    public static ImageHolder windowImage = level2House3;
    public static ImageHolder doorImage = level3Fence1;
    public static ImageHolder roofImage = level2House2;
    public static ImageHolder wallImage = level1WallPiece1;
    public static ImageHolder towerImage = level1WallPiece2;
    public static ImageHolder bridgeImage = level1WallPiece3;
    public static ImageHolder rockImage = level2BigHouse2;
    public static ImageHolder coinImage = hud2Image;

    // ── In-game menu images (cache slots of inGamePopup, gameWin and gameLost) ──
    public static ImageHolder menuBoxImage = buttonSmallImage;
    public static ImageHolder menuBoxPressedImage = buttonSmallPressedImage;
    public static ImageHolder menuTitleImage = playIcon;
    public static ImageHolder menuButtonImage = homeIcon;
    /**
     * The pressed and normal menu button aliases share homeIcon, and the two retry aliases both
     * share replayIcon.
     */
    public static ImageHolder menuButtonPressedImage = homeIcon;
    public static ImageHolder menuIconImage = soundIcon;
    public static ImageHolder menuIconPressedImage = soundOffIcon;
    public static ImageHolder menuRetryImage = replayIcon;
    public static ImageHolder menuRetryPressedImage = replayIcon;
    public static ImageHolder menuNextImage = nextIcon;
    public static ImageHolder menuBackgroundImage = boardImage;

    /**
     * cancelText is left null in this class, like the other text fields.
     */
    public static String cancelText = null;

    /**
     * Kinds that LevelManager puts in collision group A (stood on: HitChecker.findHit) and group
     * B (in the way: HitChecker.hasHitInRange).
     */
    public static int[] groupATypes = {1, 32, 33, 34, 35};
    /**
     * Both group B kinds, 34 and 35, are also in group A.
     */
    public static int[] groupBTypes = {34, 35};

    // ── Actor constants ──
    public static int jumpHeight = 50;
    /**
     * jumpHeight and shotSpeed are scaled by the height percentage, while scrollSpeed and both
     * shot x bounds are scaled by the width percentage.
     */
    public static int scrollSpeed = 10;
    public static int shotMinX = 80;
    public static int shotMaxX = 30;
    public static int shotSpeed = 50;
    // Layer 6 moves with the front lane, which advances by frontLaneStep.
    public static int layerSpeed6 = 9;

    /**
     * computeTierValue scales tier positions by this fraction: 0 at the front, then -23, -31 and
     * -40 for tiers 1 to 3 at the base size, above the -50 of tier 4.
     */
    public static int tierScaleNumerator = -1;
    /**
     * applyScaling leaves both parts of this fraction unscaled.
     */
    public static int tierScaleDenominator = 5;

    /**
     * Scales the static layout values and actor constants to the current
     * screen resolution, relative to the 320x240 base.
     */
    public static void applyScaling() {
        // Example: a 480-wide screen gives (480 - 320) * 100 / 320 = 50.
        widthScalePercent = (GameConfig.screenWidth - baseScreenWidth) * 100 / baseScreenWidth;
        // Example: a 360-tall screen gives (360 - 240) * 100 / 240 = 50, and one 240 tall gives 0.
        heightScalePercent = (GameConfig.screenHeight - baseScreenHeight) * 100 / baseScreenHeight;

        // This runs once the percentages are set. It needs a BountyHunterGame instance to exist,
        // or the call throws NullPointerException before any field is scaled.
        menuStyle = BountyHunterGame.getInstance().computeTierPosition(1);
        // LevelManager gets the height percentage, 50 in the 360-tall example.
        LevelManager.setDifficulty(heightScalePercent);

        // AttackTable does its own scaling here, before any field of this class is rescaled.
        AttackTable.applyScaling();
        // Each value is scaled by one axis's percentage. Several X and width values, such as
        // tileWidth and turnGap, use the height percentage. Changing the axis
        // of any value changes the layout on screens whose aspect differs from 320x240.
        dropMinY = MathUtil.scale(dropMinY, heightScalePercent);
        // Every assignment reads the field's current value, so calling applyScaling again scales
        // the already-scaled values a second time.
        dropMaxY = MathUtil.scale(dropMaxY, heightScalePercent);
        // tileWidth is a width, yet it is scaled by the height percentage.
        tileWidth = MathUtil.scale(tileWidth, heightScalePercent);
        tileHeight = MathUtil.scale(tileHeight, heightScalePercent);

        // Scale layout values
        chargeHopHeight = MathUtil.scale(chargeHopHeight, heightScalePercent);
        nearSpotRange = MathUtil.scale(nearSpotRange, widthScalePercent);
        turnGap = MathUtil.scale(turnGap, heightScalePercent);
        obstacleRange = MathUtil.scale(obstacleRange, widthScalePercent);
        farSpotRange = MathUtil.scale(farSpotRange, widthScalePercent);
        enemyShotSpeed = MathUtil.scale(enemyShotSpeed, heightScalePercent);
        bulletSpeed = MathUtil.scale(bulletSpeed, heightScalePercent);
        playerShotSpeed = MathUtil.scale(playerShotSpeed, heightScalePercent);
        marginX = MathUtil.scale(marginX, widthScalePercent);
        marginY = MathUtil.scale(marginY, heightScalePercent);
        slideSpeed = MathUtil.scale(slideSpeed, widthScalePercent);
        flightSpeed = MathUtil.scale(flightSpeed, widthScalePercent);
        popupSpeed = MathUtil.scale(popupSpeed, heightScalePercent);
        blastRadius = MathUtil.scale(blastRadius, heightScalePercent);
        footerY = MathUtil.scale(footerY, heightScalePercent);
        cursorAreaX = MathUtil.scale(cursorAreaX, widthScalePercent);
        cursorAreaY = MathUtil.scale(cursorAreaY, heightScalePercent);
        cursorAreaWidth = MathUtil.scale(cursorAreaWidth, widthScalePercent);
        cursorAreaHeight = MathUtil.scale(cursorAreaHeight, heightScalePercent);
        hopHeight = MathUtil.scale(hopHeight, heightScalePercent);
        aimMinX = MathUtil.scale(aimMinX, widthScalePercent);
        aimMaxX = MathUtil.scale(aimMaxX, widthScalePercent);
        aimHeight = MathUtil.scale(aimHeight, heightScalePercent);
        aimLowerY = MathUtil.scale(aimLowerY, heightScalePercent);
        aimBottomY = MathUtil.scale(aimBottomY, heightScalePercent);
        aimUpperY = MathUtil.scale(aimUpperY, heightScalePercent);
        aimTopY = MathUtil.scale(aimTopY, heightScalePercent);
        cameraOffsetX = MathUtil.scale(cameraOffsetX, widthScalePercent);
        cameraOffsetY = MathUtil.scale(cameraOffsetY, heightScalePercent);
        tierStep = MathUtil.scale(tierStep, heightScalePercent);
        dialogHeight = MathUtil.scale(dialogHeight, heightScalePercent);
        tier0Bottom = MathUtil.scale(tier0Bottom, heightScalePercent);
        tier1Bottom = MathUtil.scale(tier1Bottom, heightScalePercent);
        tier2Bottom = MathUtil.scale(tier2Bottom, heightScalePercent);
        tier3Bottom = MathUtil.scale(tier3Bottom, heightScalePercent);
        tier4Bottom = MathUtil.scale(tier4Bottom, heightScalePercent);
        // playerX is an x, so it is scaled by the width percentage.
        playerX = MathUtil.scale(playerX, widthScalePercent);
        playerFloorY = MathUtil.scale(playerFloorY, heightScalePercent);
        aimLimitY = MathUtil.scale(aimLimitY, heightScalePercent);
        jumpButtonX = MathUtil.scale(jumpButtonX, widthScalePercent);
        jumpButtonY = MathUtil.scale(jumpButtonY, heightScalePercent);
        pauseAreaX = MathUtil.scale(pauseAreaX, widthScalePercent);
        pauseButtonY = MathUtil.scale(pauseButtonY, heightScalePercent);
        // captureDuration follows the width percentage.
        captureDuration = MathUtil.scale(captureDuration, widthScalePercent);
        trainSpeed = MathUtil.scale(trainSpeed, widthScalePercent);
        layer1Y = MathUtil.scale(layer1Y, heightScalePercent);
        layer2Y = MathUtil.scale(layer2Y, heightScalePercent);
        // Although it is an x offset, thumbOffsetX uses the height percentage.
        thumbOffsetX = MathUtil.scale(thumbOffsetX, heightScalePercent);
        thumbOffsetY = MathUtil.scale(thumbOffsetY, heightScalePercent);
        layer3Y = MathUtil.scale(layer3Y, heightScalePercent);
        layer4Y = MathUtil.scale(layer4Y, heightScalePercent);
        layer5Y = MathUtil.scale(layer5Y, heightScalePercent);
        layer6Y = MathUtil.scale(layer6Y, heightScalePercent);
        heroX = MathUtil.scale(heroX, widthScalePercent);
        // layerSpeed0 is absent from these lines, so it stays 0.
        layerSpeed1 = MathUtil.scale(layerSpeed1, heightScalePercent);
        layerSpeed2 = MathUtil.scale(layerSpeed2, heightScalePercent);
        layerSpeed3 = MathUtil.scale(layerSpeed3, heightScalePercent);
        layerSpeed4 = MathUtil.scale(layerSpeed4, heightScalePercent);
        layerSpeed5 = MathUtil.scale(layerSpeed5, heightScalePercent);
        jumpSpeed = MathUtil.scale(jumpSpeed, heightScalePercent);
        // frontLaneStep and layerSpeed6 both start at 9 and are scaled by the same height
        // percentage.
        frontLaneStep = MathUtil.scale(frontLaneStep, heightScalePercent);
        layerSpeed6 = MathUtil.scale(layerSpeed6, heightScalePercent);
        jumpHeight = MathUtil.scale(jumpHeight, heightScalePercent);
        scrollSpeed = MathUtil.scale(scrollSpeed, widthScalePercent);
        shotMinX = MathUtil.scale(shotMinX, widthScalePercent);
        shotMaxX = MathUtil.scale(shotMaxX, widthScalePercent);
        shotSpeed = MathUtil.scale(shotSpeed, heightScalePercent);
        // Scale the shared actor constants
        BaseActor.DEFAULT_SPEED = MathUtil.scale(BaseActor.DEFAULT_SPEED, widthScalePercent);
        // These are fields of BaseActor rewritten in place, so each call of applyScaling scales
        // them again.
        BaseActor.DEFAULT_RANGE = MathUtil.scale(BaseActor.DEFAULT_RANGE, widthScalePercent);
    }
}
