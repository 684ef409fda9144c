package app.ui;

import app.scene.Node;

/**
 * Base of the nodes that the game draws itself (boss pictures, selection frame, stars). They
 * give their own size and paint.
 */
public abstract class MenuItem extends Node {

    public MenuItem(final int id) {
        super(id);
    }
}
