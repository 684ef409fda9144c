package com.garlevel.bountyhunter;

import app.scene.Listener;
import app.scene.NodeEntry;
import app.scene.ResourceCache;
import com.garlevel.util.AppManager;

final class MenuEventHandler implements Listener {

    MenuEventHandler(BountyHunterGame game) {
    }

    public final void onEntryChanged(NodeEntry entry) {
        // An id 2 entry with kind 7 toggles the sound. For id 0, kind 4 sets game state 0, kind 6
        // sends the canvas to state 5, and kind 9 sets game state 1.
        if (entry.getId() != 0) {
            if (entry.getId() == 2 && entry.getNode().getId() == 7)
                AppManager.getInstance().toggleSound();
        } else {
            if (entry.getNode().getId() == 4) {
                BountyHunterGame.setGameState(0);
            }
            if (entry.getNode().getId() == 6) {
                BountyHunterCanvas.getInstance().changeState(5);
            }
            if (entry.getNode().getId() == 9) {
                BountyHunterGame.setGameState(1);
            }
        }
        // The cache is cleared for every entry, including ids and kinds that are otherwise ignored
        // above.
        ResourceCache.getInstance().clear();
    }
}
