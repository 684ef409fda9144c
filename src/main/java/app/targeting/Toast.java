/*
 * Shows one text message across the middle of the screen for a limited number of drawn frames. The
 * single shared instance counts frames only while it is visible and has text. After 15 frames tick
 * hides it without touching the game state. onUpdate after 20 frames, and hide, go through
 * dismiss, which also switches the game state.
 */
package app.targeting;

import com.garlevel.bountyhunter.BountyHunterCanvas;
import com.garlevel.bountyhunter.BountyHunterGame;
import com.garlevel.bountyhunter.GameConfig;

import javax.microedition.lcdui.Graphics;

public final class Toast {

    private static Toast   instance          = null;
    private boolean visible          = false;
    private int     frames           = 0;
    private String  text             = null;

    private Toast() { }

    public static Toast getInstance() {
        if (instance == null) {
            instance = new Toast();
        }
        return instance;
    }

    public final boolean isVisible() {
        return this.visible;
    }

    public final void setVisible(final boolean visible) {
        this.visible = visible;
    }

    public final void tick() {
        if (text != null && this.visible && this.frames >= 15) {
            this.frames = 0;
            this.visible = false;
        }
    }

    public final void draw(final Graphics g) {
        if (text != null && this.visible) {
            g.setColor(0xffffff);
            // The band starts half a font height above the vertical centre and is three font
            // heights tall. With a 320-pixel screen and a 16-pixel font it runs from y 152 to 200.
            g.fillRect(0,
                    (GameConfig.screenHeight
                            - GameConfig.gameFont.getHeight())
                            >> 1,
                    GameConfig.screenWidth,
                    GameConfig.gameFont.getHeight()
                            + (GameConfig.gameFont.getHeight() << 1));
            GameConfig.gameFont.drawString(g, text, 0,
                    (GameConfig.screenHeight
                            - GameConfig.gameFont.getHeight())
                            >> 1,
                    GameConfig.screenWidth, GameConfig.gameFont.getHeight()
                            + (GameConfig.gameFont.getHeight() << 1), 65);
            // Frames advance only when drawn, so the timeouts count rendered frames, not calls to
            // tick or onUpdate.
            ++this.frames;
        }
    }

    public final void setText(final String s) {
        this.text = s;
    }

    public final void onUpdate() {
        if (this.visible && this.frames >= 20) {
            this.dismiss();
        }
    }

    public final void hide() {
        this.dismiss();
    }

    // hides the toast once it has been shown long enough and switches the game state
    public final void dismiss() {
        // Before 5 drawn frames nothing happens, so a hide right after showing is ignored. State 2
        // is chosen when the canvas is flagged hidden, otherwise state 0.
        if (this.visible && this.frames >= 5) {
            this.frames = 0;
            this.visible = false;
            if (BountyHunterCanvas.hidden) {
                BountyHunterGame.setGameState(2);
                return;
            }
            BountyHunterGame.setGameState(0);
        }
    }
}
