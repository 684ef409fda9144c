package app.bounty.menu;

import app.ui.MenuItem;

import com.garlevel.bountyhunter.BountyHunterCanvas;

import javax.microedition.lcdui.Graphics;

// This class represents the slot corresponding to the currently selected boss
public final class CurrentBossSlot extends MenuItem {
    // Frame numbers for each boss
    private int[] frameOrder = { 6, 3, 0, 5, 4, 1};

    /**
     * The id goes only to MenuItem. What is drawn follows the global selection, not the id.
     */
    public CurrentBossSlot(int slotId) {
        super(slotId);
    }

    // Draws the frame of the currently selected boss
    @Override
    public final void paint(Graphics g) {
        // The selected index must lie in 0..5. frameOrder has six entries, so a larger index
        // throws ArrayIndexOutOfBoundsException here and in both size getters.
        BountyHunterCanvas.getInstance().bossLoader.drawFrame(g, frameOrder[BountyHunterCanvas.getSelectedIndex()],
                getWidth() >> 1, getHeight(), 0);
    }

    public final int getHeight() {
        // Get the frame height of the current boss based on the selected index
        return BountyHunterCanvas.getInstance().bossLoader.getFrameHeight(frameOrder[BountyHunterCanvas.getSelectedIndex()]);
    }

    public final int getWidth() {
        // Get the frame width of the current boss at the index of the currently selected boss
        return BountyHunterCanvas.getInstance().bossLoader.getFrameWidth(frameOrder[BountyHunterCanvas.getSelectedIndex()]);
    }

    public final int getTargetId() {
        return -1; // No target ID
    }
}
