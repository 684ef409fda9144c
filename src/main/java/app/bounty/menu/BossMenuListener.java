package app.bounty.menu;

import app.scene.Listener;
import app.scene.NodeEntry;
import app.scene.Screen;
import app.scene.UiManager;

import com.garlevel.bountyhunter.BountyHunterCanvas;

// The BossMenuListener class listens for events related to menu interactions and actions
final class BossMenuListener implements Listener {
    // Reference to the parent BossSelectionScreen that this listener is tied to
    private final BossSelectionScreen bossScreen;

    // Constructor to initialize the BossSelectionScreen reference
    BossMenuListener(BossSelectionScreen bossScreen) {
        this.bossScreen = bossScreen;
    }

    // Implementation of the onEntryChanged method from the Listener interface
    public final void onEntryChanged(NodeEntry entry) {
    	// For id 0, tag 66 returns to state 4 with the index reset to 0. Tag 67 starts the selected
    	// boss in state 7 only if it is unlocked; otherwise the menu stays open.
    	if (entry.getId() == 0) {
    	    switch (entry.getNode().getId()) {
    	    case 66:
    	        BountyHunterCanvas.setSelectedIndex(0);
    	        BountyHunterCanvas.getInstance().changeState(4);
    	        BossSelectionScreen.closeMenu(bossScreen);
    	        break;

    	    case 67:
    	        if (BountyHunterCanvas.getSelectedIndex() < BossSelectionScreen.getUnlockedCount()) {
                    BountyHunterCanvas.getInstance().changeState(7);
                    BossSelectionScreen.closeMenu(bossScreen);
    	        }
    	        break;
    	    }
    	} else if (entry.getId() == 4) { // Handle events for ID 4
        	// Ignore the event while the screen is locked
        	if (Screen.locked)
        		return;

            // Handle boss selection based on the node's tag
            switch (entry.getNode().getId()) {
                // Tags 4, 12, 20, 27, 35 and 42 match bossMenuIds, so each tag selects the boss at
                // that position. Unlike the other tags, this one closes the menu even when boss 0
                // is locked, and then no state change happens.
                case 4:
                    // Select boss with index 0; start it only if it is unlocked
                    BountyHunterCanvas.setSelectedIndex(0);
                    if (BountyHunterCanvas.getSelectedIndex() < BossSelectionScreen.getUnlockedCount()) {
                    	BountyHunterCanvas.getInstance().changeState(7);
                    }
                    BossSelectionScreen.closeMenu(bossScreen);
                    break;

                case 12:
                    // Select boss with index 1 and start it if unlocked
                    BountyHunterCanvas.setSelectedIndex(1);
                    if (BountyHunterCanvas.getSelectedIndex() < BossSelectionScreen.getUnlockedCount()) {
                    	BountyHunterCanvas.getInstance().changeState(7);
                    	BossSelectionScreen.closeMenu(bossScreen);
                    }
                    break;

                case 20:
                    // Select boss with index 2 and start it if unlocked
                    BountyHunterCanvas.setSelectedIndex(2);
                    if (BountyHunterCanvas.getSelectedIndex() < BossSelectionScreen.getUnlockedCount()) {
                    	BountyHunterCanvas.getInstance().changeState(7);
                    	BossSelectionScreen.closeMenu(bossScreen);
                    }
                    break;

                case 27:
                    // Select boss with index 3 and start it if unlocked
                    BountyHunterCanvas.setSelectedIndex(3);
                    if (BountyHunterCanvas.getSelectedIndex() < BossSelectionScreen.getUnlockedCount()) {
                    	BountyHunterCanvas.getInstance().changeState(7);
                    	BossSelectionScreen.closeMenu(bossScreen);
                    }
                    break;

                case 35:
                    // Select boss with index 4 and start it if unlocked
                    BountyHunterCanvas.setSelectedIndex(4);
                    if (BountyHunterCanvas.getSelectedIndex() < BossSelectionScreen.getUnlockedCount()) {
                    	BountyHunterCanvas.getInstance().changeState(7);
                    	BossSelectionScreen.closeMenu(bossScreen);
                    }
                    break;

                case 42:
                    // Select boss with index 5 and start it if unlocked
                    BountyHunterCanvas.setSelectedIndex(5);
                    if (BountyHunterCanvas.getSelectedIndex() < BossSelectionScreen.getUnlockedCount()) {
                    	BountyHunterCanvas.getInstance().changeState(7);
                    	BossSelectionScreen.closeMenu(bossScreen);
                    }
                    break;
                    
                // Tags 50 and 57 select indices 6 and 7, which lie past the six bosses in
                // bossMenuIds. They start state 7 only if unlockedCount is above that index.
                case 50:
                    // Select boss with index 6 and start it if unlocked
                    BountyHunterCanvas.setSelectedIndex(6);
                    if (BountyHunterCanvas.getSelectedIndex() < BossSelectionScreen.getUnlockedCount()) {
                    	BountyHunterCanvas.getInstance().changeState(7);
                    	BossSelectionScreen.closeMenu(bossScreen);
                    }
                    break;
                    
                case 57:
                	BountyHunterCanvas.setSelectedIndex(7);
                    if (BountyHunterCanvas.getSelectedIndex() < BossSelectionScreen.getUnlockedCount()) {
                    	BountyHunterCanvas.getInstance().changeState(7);
                    	BossSelectionScreen.closeMenu(bossScreen);
                    }
                    break;

                case 64:
                    // Arrow button: only looks up the carousel node
                    UiManager.findNode(BossSelectionScreen.getMenu(bossScreen), 1);
                    break;

                case 65:
                    // Arrow button: only looks up the carousel node
                    UiManager.findNode(BossSelectionScreen.getMenu(bossScreen), 1);
                    break;
            }
        } else if (entry.getId() == 1) { // Handle events for ID 1
            // If reward not claimed, update the selected side
            if (!BountyHunterCanvas.rewardClaimed) {
                // The side is kept only for tags 3, 19 and 34, the tags whose boss depends on it
                // below. Any other tag resets the side to -1. Once rewardClaimed is true, none of
                // this runs and the side stays as the last tap set it.
                if (bossScreen.selectedSide == 0 
                		&& (entry.getNode().getId() == 3 || entry.getNode().getId() == 19 || entry.getNode().getId() == 34)) {
                    // Keep side 0
                    bossScreen.selectedSide = 0;
                } else if (bossScreen.selectedSide == 1 && (entry.getNode().getId() == 3 || entry.getNode().getId() == 19 || entry.getNode().getId() == 34)) {
                    // Keep side 1
                    bossScreen.selectedSide = 1;
                } else {
                    // Reset the side
                    bossScreen.selectedSide = -1;
                }
            }

            // Handle events based on the node's tag
            switch (entry.getNode().getId()) {
            // A side of -1 or 0 both take the else branch. The same holds for tags 19 and 34.
            // Example: side -1 on tag 19 selects index 3.
            case 3:
                // Select boss with index 0 if the selected side is 1, otherwise select boss with index 1
                if (bossScreen.selectedSide == 1) {
                    BountyHunterCanvas.setSelectedIndex(0);
                } else {
                    BountyHunterCanvas.setSelectedIndex(1);
                }
                break;

            case 4:
                // Select boss with index 0
                BountyHunterCanvas.setSelectedIndex(0);
                break;

            case 12:
                // Select boss with index 1
                BountyHunterCanvas.setSelectedIndex(1);
                break;

            case 19:
                // Select boss with index 2 if the selected side is 1, otherwise select boss with index 3
                if (bossScreen.selectedSide == 1) {
                    BountyHunterCanvas.setSelectedIndex(2);
                } else {
                    BountyHunterCanvas.setSelectedIndex(3);
                }
                break;

            case 20:
                // Select boss with index 2
                BountyHunterCanvas.setSelectedIndex(2);
                break;

            case 27:
                // Select boss with index 3
                BountyHunterCanvas.setSelectedIndex(3);
                break;
                
            case 34:
                // Select boss with index 4 if the selected side is 1, otherwise select boss with index 5
                if (bossScreen.selectedSide == 1) {
                    BountyHunterCanvas.setSelectedIndex(4);
                } else {
                    BountyHunterCanvas.setSelectedIndex(5);
                }
                break;

            case 35:
                // Select boss with index 4
                BountyHunterCanvas.setSelectedIndex(4);
                break;

            case 42:
                // Select boss with index 5
                BountyHunterCanvas.setSelectedIndex(5);
                break;
            }
        }
    }
}
