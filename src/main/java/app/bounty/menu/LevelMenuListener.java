package app.bounty.menu;

import app.scene.Listener;
import app.scene.NodeEntry;

import com.garlevel.bountyhunter.BountyHunterCanvas;

// Listener for the level select menu: picks a level and changes the game state
final class LevelMenuListener implements Listener {
    private final LevelSelectMenu levelScreen;

    /**
     * Keeps the screen so a handled entry can dispose of it after changing state.
     */
    LevelMenuListener(LevelSelectMenu levelScreen) {
        this.levelScreen = levelScreen;
    }

    @Override
    public final void onEntryChanged(NodeEntry entry) {
        // Id 4 only changes state. Tags 5, 11, 17, 23, 29 and 37 go to state 8, tag 36 goes to
        // state 6, and the current level is left as it is.
        if (entry.getId() == 4) { // Handling the specific case when entry ID is 4
            switch (entry.getNode().getId()) {
                case 5:
                    BountyHunterCanvas.getInstance().changeState(8);
                    levelScreen.dispose(); // Release resources held by this screen
                    break;
                case 11:
                    BountyHunterCanvas.getInstance().changeState(8);
                    levelScreen.dispose();
                    break;
                case 17:
                    BountyHunterCanvas.getInstance().changeState(8);
                    levelScreen.dispose();
                    break;
                case 23:
                    BountyHunterCanvas.getInstance().changeState(8);
                    levelScreen.dispose();
                    break;
                case 29:
                    BountyHunterCanvas.getInstance().changeState(8);
                    levelScreen.dispose();
                    break;
                case 36:
                    BountyHunterCanvas.getInstance().changeState(6);
                    levelScreen.dispose();
                    break;
                case 37:
                    BountyHunterCanvas.getInstance().changeState(8);
                    levelScreen.dispose();
                    break;
                default:
                    break;
            }
        }

        // This is a separate if, not an else-if. An entry has only one id, though, so at most one
        // of these blocks runs.
        if (entry.getId() == 0) { // Handling the case when entry ID is 0
            switch (entry.getNode().getId()) {
                // Tags map to levels in steps of six: 5 gives 0, 11 gives 1, up to 29 gives 4. The
                // level is set before changeState, and the screen is disposed last.
                case 5:
                    BountyHunterCanvas.setLevel(0); // Set the level to 0
                    BountyHunterCanvas.getInstance().changeState(8);
                    levelScreen.dispose(); // Release resources
                    break;
                case 11:
                    BountyHunterCanvas.setLevel(1); // Set the level to 1
                    BountyHunterCanvas.getInstance().changeState(8);
                    levelScreen.dispose();
                    break;
                case 17:
                    BountyHunterCanvas.setLevel(2); // Set the level to 2
                    BountyHunterCanvas.getInstance().changeState(8);
                    levelScreen.dispose();
                    break;
                case 23:
                    BountyHunterCanvas.setLevel(3); // Set the level to 3
                    BountyHunterCanvas.getInstance().changeState(8);
                    levelScreen.dispose();
                    break;
                case 29:
                    BountyHunterCanvas.setLevel(4); // Set the level to 4
                    BountyHunterCanvas.getInstance().changeState(8);
                    levelScreen.dispose();
                    break;
                case 36:
                    BountyHunterCanvas.getInstance().changeState(6);
                    levelScreen.dispose();
                    break;
                case 37:
                    BountyHunterCanvas.getInstance().changeState(8);
                    levelScreen.dispose();
                    break;
                default:
                    break;
            }
        } else if (entry.getId() == 1) { // Handling the case when entry ID is 1
            // Id 1 only records the level. There is no state change and no dispose, so the screen
            // stays open.
            switch (entry.getNode().getId()) {
                case 5:
                    BountyHunterCanvas.setLevel(0); // Set the level to 0
                    break;
                case 11:
                    BountyHunterCanvas.setLevel(1); // Set the level to 1
                    break;
                case 17:
                    BountyHunterCanvas.setLevel(2); // Set the level to 2
                    break;
                case 23:
                    BountyHunterCanvas.setLevel(3); // Set the level to 3
                    break;
                case 29:
                    BountyHunterCanvas.setLevel(4); // Set the level to 4
                    break;
                default:
                    break;
            }
        }
    }
}
