/*
 * Reacts to scene entries with id 0 by node id: 14 sends the canvas to state 5, 15 sets game state
 * 1, and 16 advances the level. On 16, a nonzero level divisible by 5 moves on to the next stage
 * and boss, and sets a pending reward.
 */
package com.garlevel.bountyhunter;

import app.scene.Listener;
import app.scene.NodeEntry;
import app.bounty.menu.BossSelectionScreen;
import app.bounty.menu.LevelSelectMenu;

final class GameplayEventHandler implements Listener {

    GameplayEventHandler(BountyHunterGame game) {
    }

    public final void onEntryChanged(NodeEntry entry) {
        if (entry.getId() != 0)
            return;
        switch (entry.getNode().getId()) {
            case 14:
                BountyHunterCanvas.getInstance().changeState(5);
                break;
                
            case 15:
                BountyHunterGame.setGameState(1);
                break;
                
            case 16:
                // nextLevel runs only while levels remain, but advanceLevel runs either way.
                if (BountyHunterCanvas.getInstance().hud.hasLevelsLeft()) {
                    BountyHunterCanvas.getInstance().hud.nextLevel();
                }
                LevelSelectMenu.getInstance();
                LevelSelectMenu.advanceLevel();
                // every fifth level leads to the boss selection
                if (BountyHunterCanvas.getLevel() % 5 == 0 && BountyHunterCanvas.getLevel() != 0) {
                    if (BountyHunterCanvas.getInstance().hud.hasStagesLeft()) {
                        BountyHunterCanvas.getInstance().hud.nextStage();
                    }
                    BossSelectionScreen.getInstance();
                    BossSelectionScreen.selectNextBoss();
                    BountyHunterGame.setGameState(-1);
                    BountyHunterCanvas.rewardPending = true;
                    BountyHunterCanvas.getInstance().changeState(5);
                    // The break skips the setGameState(1) below, which leaves the game state at
                    // -1.
                    break;
                }
                BountyHunterGame.setGameState(1);
                break;
        }
    }
}
