package app.scene;

import javax.microedition.lcdui.Graphics;

/**
 * Base of every menu node. Position is relative to the parent; the size comes from the menu file
 * (scaled to the screen) or, when the file gives 0, from the content of the node.
 */
public abstract class Node {

    private int id;
    ViewGroup parent;
    int x, y, width, height;
    int baseWidth, baseHeight;
    boolean visible = true, enabled = true, selectable, ignored;
    Object layoutData;
    int targetId = -1;
    // -1 pages the target back, 1 pages it forward
    int targetStep;

    public Node(final int id) {
        this.id = id;
    }

    /**
     * @return ID of this node as given in the menu file
     */
    public final int getId() {
        return id;
    }

    /**
     * @return index of this node in its parent, -1 for a root
     */
    public final int getIndex() {
        return parent == null ? -1 : parent.indexOfChild(this);
    }

    /**
     * @return the root of this node's menu, this node itself if it has no parent
     */
    final Node getRoot() {
        Node n = this;
        while (n.parent != null) {
            n = n.parent;
        }
        return n;
    }

    /**
     * ID of the node this one acts on when it is activated (a pager that it turns), -1 for none.
     */
    public int getTargetId() {
        return targetId;
    }

    /**
     * Paints the node with its top-left corner at (0, 0); the caller translates g.
     */
    public abstract void paint(Graphics g);

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public final void setWidth(final int width) {
        this.width = width;
    }

    public final void setHeight(final int height) {
        this.height = height;
    }

    /**
     * @return width from the menu file, in base-resolution pixels
     */
    public final int getBaseWidth() {
        return baseWidth;
    }

    public final int getBaseHeight() {
        return baseHeight;
    }

    public final int getMeasuredWidth() {
        return UiManager.measureWidth(this);
    }

    public final int getMeasuredHeight() {
        return UiManager.measureHeight(this);
    }

    public final void setPosition(final int x, final int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Hidden nodes are not painted, hit or focused.
     */
    public final boolean isVisible() {
        return visible;
    }

    public final void setVisible(final boolean visible) {
        this.visible = visible;
    }

    /**
     * Disabled nodes send no events.
     */
    public final void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Only selectable nodes take the focus and pointer taps.
     */
    public final void setSelectable(final boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * Non-null for a node that keeps its own position inside a laid out group.
     */
    public final Object getLayoutData() {
        return layoutData;
    }

    /**
     * An ignored node does not widen the cells of a grid.
     */
    public final boolean isIgnored() {
        return ignored;
    }
}
