package entities2;

import combat.Depthable;

import javax.microedition.lcdui.Graphics;

/**
 * Something EntityManager holds and draws. Layer 0 is the background list, any other layer the
 * foreground list.
 */
public abstract class Entity implements Depthable {
    public int layer;

    public abstract void paint(Graphics g);

    public abstract void update();
}
