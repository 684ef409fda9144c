/*
 * Handles entries with id 0 only: node 4 sends the canvas to state 5, and node 5 sets game state
 * 1.
 */
package com.garlevel.bountyhunter;

import app.scene.Listener;
import app.scene.NodeEntry;

final class NavigationEventHandler implements Listener {

    NavigationEventHandler(BountyHunterGame game) {
    }

    public final void onEntryChanged(NodeEntry entry) {
        if (entry.getId() != 0) 
            return;
        
        switch (entry.getNode().getId()) {
            case 4:
                BountyHunterCanvas.getInstance().changeState(5);
                break;
            case 5:
                BountyHunterGame.setGameState(1);
                break;
        }
    }
}
