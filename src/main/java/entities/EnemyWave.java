package entities;

import app.enemy.AgentGroup;
import com.garlevel.bountyhunter.BountyHunterGame;
import com.garlevel.bountyhunter.GameConfig;
import com.garlevel.util.MathUtil;
import gfx.Sprite;

import javax.microedition.lcdui.Graphics;

/** The enemy wave of hold mode: a locomotive sprite pulling two carriages, with the agents on them. */
public final class EnemyWave {

    private boolean finished = false;
    private int[][] hitBoxes = new int[5][4];
    private Spawner[] carriages;
    private int offsetX;
    private int baseY;
    private Sprite sprite;
    private boolean ready = false;

    /**
     * Paint does nothing while ready is false, so a half-built wave is never drawn.
     */
    public final void start(int yPos, int length, int pathOffset) {
        sprite = new Sprite(BountyHunterGame.getInstance().trainLoader, 2);
        ready = false;
        baseY = yPos;
        finished = false;
        carriages = null;
        carriages = new Spawner[2];
        for (int i = 0; i < carriages.length; i++) {
            int facing = (MathUtil.randomInt(1, 100) % 2 == 0) ? 1 : 0;
            carriages[i] = new Spawner(facing);
            // Carriage i stands at column -(i + 1), just left of the screen.
            carriages[i].spawnAt(-(i + 1), yPos, 20);
        }
        // The sprite starts one frame-6 width left of the screen and moves right by trainSpeed on
        // each update.
        offsetX = -BountyHunterGame.getInstance().trainLoader.getFrameWidth(6);
        ready = true;
    }

    public final void paint(Graphics g) {
        if (!ready) {
            return;
        }
        // The boxes stay zero-sized until the first update fills them, so nothing shows before
        // then.
        for (int i = 0; i < hitBoxes.length; i++) {
            g.setColor(0);
            g.fillRect(offsetX + hitBoxes[i][0], baseY + hitBoxes[i][1],
                    hitBoxes[i][2], hitBoxes[i][3]);
        }
        // Draw order is shadows, locomotive, agents, then carriages on top.
        for (int i = 0; i < carriages.length; i++) {
            carriages[i].renderHitBoxes(g);
        }
        sprite.paint(g, offsetX, baseY, 0, true);
        for (int i = 0; i < AgentGroup.getInstance()
                .size(); i++) {
            AgentGroup.getInstance().get(i).paint(g, 0);
        }
        for (int i = 0; i < carriages.length; i++) {
            carriages[i].render(g);
        }
    }

    public final void update() {
        offsetX += GameConfig.trainSpeed;
        for (int i = 0; i < hitBoxes.length; i++) {
            // Copies the current frame's collision rects 0 to 4 into hitBoxes.
            BountyHunterGame.getInstance().trainLoader.getRect(sprite.getFrameId(), hitBoxes[i], i);
        }
        for (int i = 0; i < carriages.length; i++) {
            carriages[i].move();
            if (carriages[i].getX() > GameConfig.screenWidth) {
                finished = true;
            } else {
                finished = false;
            }
        }
        // A finished wave clears every agent and leaves hold mode.
        if (finished) {
            for (int i = 0; i < carriages.length; i++) {
                carriages[i] = null;
            }
            AgentGroup.getInstance().clearAll();
            BountyHunterGame.setHoldMode(false);
        }
    }
}
