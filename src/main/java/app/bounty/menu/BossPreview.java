package app.bounty.menu;

import app.ui.MenuItem;

import com.garlevel.bountyhunter.BountyHunterCanvas;
import com.garlevel.bountyhunter.GameConfig;

import javax.microedition.lcdui.Graphics;

// The BossPreview class displays the selected boss frame or the killed image.
public final class BossPreview extends MenuItem {
    private int mode; // 4 shows the boss frame, 7 shows the killed image
    /**
     * This field is static, so all previews share one frame. Until setFrame runs, a mode-4 preview
     * draws frame 0.
     */
    private static int currentFrame; // Index for the current frame to display
    // Frame numbers for each boss
    private static int[] frameOrder = { 6, 3, 0, 5, 4, 1 };

    public BossPreview(int mode) {
        super(mode);
        this.mode = mode;
    }

    // Sets the frame to be used for preview based on the selected index
    public static void setFrame(int selectedIndex) {
        // selectedIndex must be 0..5. Example: index 1 stores frame 3.
        currentFrame = frameOrder[selectedIndex];
    }

    // Renders the boss preview on the screen
    @Override
    public final void paint(Graphics g) {
        if (mode == 4) {
            // Draw boss frame based on the selected frame
            BountyHunterCanvas.getInstance().bossLoader.drawFrame(g, currentFrame, getWidth() >> 1, getHeight(), 0);
        } else if (mode == 7) {
            // Draw an alternative image (killed image)
            g.drawImage(GameConfig.killedImage.getImage(), 0, 0, 0);
        }
    }

    // Gets the height of the preview element (either a boss frame or an image)
    public final int getHeight() {
        // Every mode other than 4 reports the killed image's size, although paint draws nothing
        // for modes other than 4 and 7.
        if (mode == 4) {
            return BountyHunterCanvas.getInstance().bossLoader.getFrameHeight(currentFrame);
        } else {
            return GameConfig.killedImage.getImage().getHeight();
        }
    }

    // Gets the width of the preview element (either a boss frame or an image)
    public final int getWidth() {
        if (mode == 4) {
            return BountyHunterCanvas.getInstance().bossLoader.getFrameWidth(currentFrame);
        } else {
            return GameConfig.killedImage.getImage().getWidth();
        }
    }

    // Returns the target ID, which is -1 (indicating no specific target)
    public final int getTargetId() {
        return -1;
    }
}
