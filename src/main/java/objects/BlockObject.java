package objects;

import engine.Actor;

import javax.microedition.lcdui.Graphics;

/**
 * Placeholder template. LevelManager swaps it for the actor that ObjectFactory builds from its
 * class type when the object spawns.
 */
public class BlockObject extends Actor {
    public void render(Graphics g, int x, int y) {
    }

    public void reset() {
    }
}
