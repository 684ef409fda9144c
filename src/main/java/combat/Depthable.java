package combat;

/** Interface implemented by objects that expose a depth value. */
public interface Depthable {
    /**
     * DepthSorter orders items by this value in ascending order and reads it each time an item is
     * inserted.
     */
    int getDepth();
}
