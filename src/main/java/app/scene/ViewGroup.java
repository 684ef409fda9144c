/*
 * Base for nodes that hold children, leaving child storage, focus and attachment to subclasses.
 * Its recursive remove by id is built only on those abstract accessors.
 */
package app.scene;

public abstract class ViewGroup extends Node {

    public ViewGroup(final int id) {
        super(id);
    }

    public abstract int getChildCount();

    public abstract Node getChild(int idx);

    public abstract int getFocusIndex();

    public abstract int getSize();

    public abstract int indexOfChild(final Node child);

    public abstract void setChildAttached(int idx, boolean attached);

    /**
     * Depth-first search. A matching direct child is detached rather than deleted, and this group
     * is returned as its parent. Otherwise nested groups are searched in order, and null means
     * nothing matched.
     */
    public final ViewGroup removeChildById(final int id) {
        for (int i = 0; i < getChildCount(); ++i) {
            if (getChild(i).getId() == id) {
                setChildAttached(i, false);
                return this;
            } else if (getChild(i) instanceof ViewGroup) {
                final ViewGroup rv
                        = ((ViewGroup) getChild(i)).removeChildById(id);
                if (rv != null) {
                    return rv;
                }
            }
        }
        return null;
    }

    public abstract void detachAll();

    public abstract void setUnlocked(boolean unlocked);

    public abstract StateMachine getStateMachine();

}
