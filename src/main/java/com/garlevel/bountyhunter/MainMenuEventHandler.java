package com.garlevel.bountyhunter;

import app.scene.Listener;
import app.scene.NodeEntry;
import com.garlevel.util.AppManager;

/**
 * Event handler for the main menu scene.
 */
final class MainMenuEventHandler implements Listener {

    /** Game instance for state changes. */
    private final BountyHunterCanvas game;

    MainMenuEventHandler(BountyHunterCanvas game) {
        this.game = game;
    }

    public final void onEntryChanged(NodeEntry entry) {
        // Only id 0 entries change state. Kind 2 opens canvas state 6 and kind 4 exits the app.
        if (entry.getId() == 0) {
            switch (entry.getNode().getId()) {
            case 2:
                game.changeState(6);
                break;
            case 4:
                BountyHunterMidlet.getInstance().destroyApp(true);
                break;
            }
        } else if (entry.getId() == 2 && entry.getNode().getId() == 5) {
            // For id 2 with kind 5, the sound is toggled first, and menu track 3 is played only if
            // no music is playing then.
            AppManager.getInstance().toggleSound();
            if (!AppManager.getInstance().isMusicPlaying()) {
                AppManager.getInstance().playMusic(3);
            }
        }
    }
}
