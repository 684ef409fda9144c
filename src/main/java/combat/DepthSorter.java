package combat;

import java.util.Vector;

import app.targeting.BountyScene;

/**
 * Maintains a depth sorted list of {@link Depthable} objects. Items are inserted
 * using a binary style search to preserve ascending depth order.
 */
public final class DepthSorter {
    /**
     * A single shared list. clear and rebuild empty this same instance, so a reference taken from
     * getItems sees those changes.
     */
    private static Vector sortedItems = new Vector();

    /**
     * Clears all cached depth sorted items.
     */
    public static void clear() {
        if (sortedItems != null) {
            sortedItems.removeAllElements();
        }
    }

    /**
     * Inserts a {@link Depthable} into the list based on its depth value.
     */
    private static void insertSorted(Depthable item) {
        // Null items are skipped and never stored.
        if (item == null) {
            return;
        }

        int depth = item.getDepth();
        int l = 0;
        int r = sortedItems.size();
        int m = 0;

        // Binary search for the insert index. For depths [1,3,5], inserting 4 gives m=1, then l=2,
        // then since 5>4 the index stays 2, giving [1,3,4,5]. An equal depth is placed at the
        // matched index, ahead of that existing item.
        while (l < r) {
            m = (l + r) >> 1;
            int md = ((Depthable) sortedItems.elementAt(m)).getDepth();
            if (depth == md) {
                l = m;
                break;
            } else if (r - l <= 1) {
                l = (((Depthable) sortedItems.elementAt(l)).getDepth() > depth) ? l : r;
                break;
            } else if (depth > md) l = m + 1;
            else r = m;
        }

        // An index equal to size means the item is deeper than everything stored, so it is
        // appended.
        if (sortedItems.size() <= l) {
            sortedItems.addElement(item);
        } else {
            sortedItems.insertElementAt(item, l);
        }
    }

    /**
     * Returns the underlying list of depth sorted items.
     */
    public static Vector getItems() {
        return sortedItems;
    }

    /**
     * Rebuilds the internal list by pulling objects from EntityManager.
     */
    public static void rebuild() {
        // Background objects go in first, then foreground objects, then the scene itself. Every
        // item is placed by depth, not by the order it came from.
        sortedItems.removeAllElements();
        
        for (int j = 0; j < entities2.EntityManager.getInstance().getBackgroundObjects().size(); j++) {
        	Depthable s = (Depthable) entities2.EntityManager.getInstance().getBackgroundObjects().elementAt(j);
        	insertSorted(s);
        }
        
        for (int j = 0; j < entities2.EntityManager.getInstance().getForegroundObjects().size(); j++) {
        	Depthable s = (Depthable) entities2.EntityManager.getInstance().getForegroundObjects().elementAt(j);
        	insertSorted(s);
        }
        
        
        Depthable s1 = BountyScene.getInstance();
        insertSorted(s1);
    }
}
