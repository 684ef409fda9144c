package app.bounty.menu;

import app.ui.MenuItem;

import com.garlevel.bountyhunter.BountyHunterCanvas;

import javax.microedition.lcdui.Graphics;

// The BossSlot class is a custom class that extends MenuItem, designed to display a boss slot.
public final class BossSlot extends MenuItem {
    /**
     * Each id's position here indexes frameOrder, so the two arrays must keep the same length and
     * order.
     */
    private int[] slotIds = {6, 13, 21, 28, 36, 43};  // Ids of the boss slots
    private int slotId; // Id of this slot
    private int slotIndex; // Position of slotId within slotIds

    // Frame numbers for each boss
    private int[] frameOrder = { 6, 3, 0, 5, 4, 1};

    public BossSlot(int slotId) {
        super(slotId);
        this.slotId = slotId;

        // Find the corresponding slotIndex for the given slotId
        for (int i = 0; i < slotIds.length; i++) {
            // An id not in slotIds never matches, so slotIndex stays 0 and the first boss is
            // drawn. Example: slotId 21 gives slotIndex 2, which draws frame 0.
            if (this.slotId == slotIds[i]) {
                this.slotIndex = i;
                break;
            }
        }
    }

    // Draws the boss frame belonging to this slot
    @Override
    public final void paint(Graphics g) {
        BountyHunterCanvas.getInstance().bossLoader.drawFrame(g, frameOrder[slotIndex], 
                getWidth() >> 1, getHeight(), 0);
    }

    public final int getHeight() {
        // Get the frame height of the boss of this slot
        return BountyHunterCanvas.getInstance().bossLoader.getFrameHeight(frameOrder[slotIndex]);
    }

    public final int getWidth() {
        // Get the frame width of the boss of this slot
        return BountyHunterCanvas.getInstance().bossLoader.getFrameWidth(frameOrder[slotIndex]);
    }

    public final int getTargetId() {
        return -1; // No target ID
    }
}
