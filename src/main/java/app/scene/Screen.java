package app.scene;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import controls.ToggleControl;

/**
 * A group of nodes: the root of a menu, or a group inside one. A root takes the keys and the
 * pointer and sends the events of all its nodes to its listener: 1 the player moved the focus to
 * a node (or turned a pager to a page); on activation (fire key, or press and release on the same
 * node) 2 if the node is a toggle (after it flipped), then 0, then 4. A pager group shows one
 * child (page) at a time and is turned by the nodes that target it.
 */
public class Screen extends ViewGroup {

    /** True from a pointer drag until the release that ends it; that release is no tap. */
    public static boolean locked;

    private static final int DRAG_DISTANCE = 8;

    private Vector children = new Vector();
    private Vector detached = new Vector();
    private int focusIndex = -1;
    private Listener listener;
    private boolean active = true;
    private boolean unlocked = true;
    private StateMachine stateMachine = new StateMachine();
    boolean pager;
    private int scrollOffset;
    Layout layout;

    // only used on a root
    private Node focused;
    private Node pressed;
    private int pressX, pressY;

    public Screen(final int id) {
        super(id);
    }

    final void addChild(final Node child) {
        children.addElement(child);
        child.parent = this;
    }

    public final int getChildCount() {
        return children.size();
    }

    public final Node getChild(final int idx) {
        return (Node) children.elementAt(idx);
    }

    /**
     * @return index of the child that holds the focus; for a pager, the page shown
     */
    public final int getFocusIndex() {
        return focusIndex;
    }

    /**
     * @return number of attached children
     */
    public final int getSize() {
        return children.size() - detached.size();
    }

    public final int indexOfChild(final Node child) {
        return children.indexOf(child);
    }

    /**
     * A detached child is kept but not painted, hit or focused.
     */
    public final void setChildAttached(final int idx, final boolean attached) {
        detached.removeElement(getChild(idx));
        if (!attached) {
            detached.addElement(getChild(idx));
        }
    }

    public final void detachAll() {
        detached.removeAllElements();
        for (int i = 0; i < children.size(); ++i) {
            detached.addElement(children.elementAt(i));
        }
    }

    /**
     * A locked group cannot take the focus.
     */
    public final void setUnlocked(final boolean unlocked) {
        this.unlocked = unlocked;
    }

    public final StateMachine getStateMachine() {
        return stateMachine;
    }

    /**
     * An inactive screen ignores keys and the pointer.
     */
    public final void setActive(final boolean active) {
        this.active = active;
    }

    public final void setListener(final Listener listener) {
        this.listener = listener;
    }

    /**
     * @return the child that holds the focus, or null
     */
    public final Node getSelectedNode() {
        return focusIndex < 0 ? null : getChild(focusIndex);
    }

    /**
     * Focuses the index-th focusable node of this root, sending event 1 if notify is set.
     */
    public final void setSelectedIndex(final int index, final boolean notify) {
        final Vector items = new Vector();
        collectItems(items);
        if (index < items.size()) {
            setFocus((Node) items.elementAt(index), notify);
        }
    }

    public final int getScrollOffset() {
        return scrollOffset;
    }

    /**
     * Scrolls a pager and shows the page at that offset.
     */
    public final void setScrollOffset(final int offset) {
        scrollOffset = offset;
        for (int i = 0; i < getChildCount(); ++i) {
            if (getChild(i).x <= offset) {
                focusIndex = i;
            }
        }
    }

    /**
     * Drops the focus and any press.
     */
    public final void reset() {
        focused = null;
        pressed = null;
    }

    /**
     * Frees the nodes and the listener; the screen is not used again.
     */
    public final void release() {
        reset();
        listener = null;
        active = false;
        children.removeAllElements();
        detached.removeAllElements();
    }

    private boolean isShown(final Node n) {
        return n.visible && !detached.contains(n);
    }

    /**
     * True if n has the focus or is pressed in its menu.
     */
    public static boolean isHighlighted(final Node n) {
        final Node r = n.getRoot();
        return r instanceof Screen && (((Screen) r).focused == n || ((Screen) r).pressed == n);
    }

    public void paint(final Graphics g) {
        final int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        if (pager) {
            g.clipRect(0, 0, getWidth(), getHeight());
        }
        final Node focus = ((Screen) getRoot()).focused;
        for (int i = 0; i < getChildCount(); ++i) {
            final Node child = getChild(i);
            if (!isShown(child)) {
                continue;
            }
            final int dx = child.x - (pager ? scrollOffset : 0);
            g.translate(dx, child.y);
            child.paint(g);
            if (child == focus && !(child instanceof ToggleControl)) {
                g.setColor(0xFEF700);
                g.drawRect(0, 0, child.getWidth() - 1, child.getHeight() - 1);
            }
            g.translate(-dx, -child.y);
        }
        g.setClip(cx, cy, cw, ch);
    }

    /**
     * Lays out this group, then the groups inside it.
     */
    final void doLayout() {
        if (layout != null) {
            layout.applyLayout(this);
        }
        for (int i = 0; i < getChildCount(); ++i) {
            if (getChild(i) instanceof Screen) {
                ((Screen) getChild(i)).doLayout();
            }
        }
    }

    /**
     * Adds the focusable nodes in depth-first order. A focusable node is selectable, enabled,
     * shown and not a locked group; the nodes inside it are not collected.
     */
    final void collectItems(final Vector items) {
        for (int i = 0; i < getChildCount(); ++i) {
            final Node child = getChild(i);
            if (!isShown(child) || !child.enabled) {
                continue;
            }
            if (child.selectable) {
                if (!(child instanceof Screen) || ((Screen) child).unlocked) {
                    items.addElement(child);
                }
            } else if (child instanceof Screen) {
                ((Screen) child).collectItems(items);
            }
        }
    }

    /**
     * The deepest focusable node under (px, py), given relative to this group.
     */
    private Node hit(final int px, final int py) {
        for (int i = getChildCount() - 1; i >= 0; --i) {
            final Node child = getChild(i);
            final int lx = px - child.x + (pager ? scrollOffset : 0);
            final int ly = py - child.y;
            if (!isShown(child) || !child.enabled
                    || !UiManager.hitTest(0, 0, child.getWidth(), child.getHeight(), lx, ly)) {
                continue;
            }
            if (child.selectable) {
                if (!(child instanceof Screen) || ((Screen) child).unlocked) {
                    return child;
                }
            } else if (child instanceof Screen) {
                final Node n = ((Screen) child).hit(lx, ly);
                if (n != null) {
                    return n;
                }
            }
        }
        return null;
    }

    /**
     * Moves the focus of this root to n. Each group on the way records the child that leads to
     * n, and a pager turns to that page; with notify, event 1 goes out for each page turned and
     * then for n.
     */
    final void setFocus(final Node n, final boolean notify) {
        focused = n;
        Node child = n;
        while (child.parent != null) {
            final Screen group = (Screen) child.parent;
            final int idx = group.indexOfChild(child);
            if (group.pager && idx != group.focusIndex) {
                group.scrollOffset = child.x;
                if (notify) {
                    fire(1, child);
                }
            }
            group.focusIndex = idx;
            child = group;
        }
        if (notify) {
            fire(1, n);
        }
    }

    /**
     * Focuses the first focusable node, unless a focusable node has the focus.
     */
    final void focusFirst() {
        final Vector items = new Vector();
        collectItems(items);
        if (!items.isEmpty() && !items.contains(focused)) {
            setFocus((Node) items.elementAt(0), false);
        }
    }

    private void fire(final int id, final Node n) {
        final Screen root = (Screen) getRoot();
        if (root.listener != null) {
            root.listener.onEntryChanged(new NodeEntry(id, n, null));
        }
    }

    /**
     * Turns a pager by step pages and sends event 1 for the new page.
     */
    private void turnPage(final int step) {
        final int page = Math.max(0, Math.min(getChildCount() - 1, focusIndex + step));
        if (active && page != focusIndex) {
            setScrollOffset(getChild(page).x);
            fire(1, getChild(page));
        }
    }

    /**
     * Flips a toggle (event 2), turns the node's target, then sends events 0 and 4.
     */
    private void activate(final Node n) {
        if (n instanceof ToggleControl && ((ToggleControl) n).isToggle()) {
            ((ToggleControl) n).setChecked(!((ToggleControl) n).isChecked());
            fire(2, n);
        }
        final Node target = UiManager.findNode(this, n.getTargetId());
        if (target instanceof Screen) {
            ((Screen) target).turnPage(n.targetStep);
        }
        fire(0, n);
        fire(4, n);
    }

    /**
     * Up and left move the focus back, down and right forward, and fire activates the focused
     * node. With no focus, any of them focuses the first node.
     */
    public final void keyPressed(final int key, final int action) {
        final Vector items = new Vector();
        collectItems(items);
        if (!active || items.isEmpty()) {
            return;
        }
        final int idx = items.indexOf(focused);
        if (idx < 0) {
            if (action == Canvas.FIRE || action == Canvas.UP || action == Canvas.DOWN
                    || action == Canvas.LEFT || action == Canvas.RIGHT) {
                setFocus((Node) items.elementAt(0), true);
            }
        } else if (action == Canvas.FIRE) {
            activate(focused);
        } else if (action == Canvas.UP || action == Canvas.LEFT) {
            setFocus((Node) items.elementAt((idx + items.size() - 1) % items.size()), true);
        } else if (action == Canvas.DOWN || action == Canvas.RIGHT) {
            setFocus((Node) items.elementAt((idx + 1) % items.size()), true);
        }
    }

    public final void pointerPressed(final int x, final int y) {
        if (!active) {
            return;
        }
        locked = false;
        pressX = x;
        pressY = y;
        pressed = hit(x, y);
        if (pressed != null && pressed != focused) {
            setFocus(pressed, true);
        }
    }

    public final void pointerDragged(final int x, final int y) {
        if (Math.abs(x - pressX) > DRAG_DISTANCE || Math.abs(y - pressY) > DRAG_DISTANCE) {
            locked = true;
        }
    }

    /**
     * Activates the pressed node if the release is on it. A sideways drag instead turns the
     * pager that holds the pressed node.
     */
    public final void pointerReleased(final int x, final int y) {
        final Node n = pressed;
        pressed = null;
        if (!active || n == null) {
            locked = false;
            return;
        }
        if (locked) {
            locked = false;
            Node p = n.parent;
            while (p != null && !((Screen) p).pager) {
                p = p.parent;
            }
            if (p != null && Math.abs(x - pressX) > Math.abs(y - pressY)) {
                ((Screen) p).turnPage(x < pressX ? 1 : -1);
            }
        } else if (hit(x, y) == n) {
            activate(n);
        }
    }
}
