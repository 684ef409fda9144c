package com.garlevel.bountyhunter;

import app.scene.Listener;
import app.scene.NodeEntry;

/**
 * Event handler that switches the canvas to state 6 on entry kind 3.
 */
final class LevelStartHandler implements Listener {

    private final BountyHunterCanvas game;

    LevelStartHandler(BountyHunterCanvas game) {
        this.game = game;
    }

    public final void onEntryChanged(NodeEntry entry) {
        // Every entry except id 0 with node kind 3 is ignored. That one moves the canvas to state
        // 6.
        if (entry.getId() != 0 || entry.getNode().getId() != 3)
            return;
        game.changeState(6);
        return;
    }
}
