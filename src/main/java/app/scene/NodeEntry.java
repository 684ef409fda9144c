package app.scene;

/**
 * Pairs a custom ID with a Node reference. The data argument of the constructor is not stored.
 */
public final class NodeEntry {

    Node    node;
    private int  id;


    /**
     * Creates a Node entry object with a reference to the given node and given
     * properties.
     *
     * @param id   custom ID of the entry
     * @param node Node object
     * @param data custom data object of this node
     */
    public NodeEntry(final int id, final Node node, final Object data) {
        this.node = node;
        this.id = id;
    }

    /**
     * @return ID of this entry
     */
    public final int getId() {
        return id;
    }

    /**
     * @return node reference
     */
    public final Node getNode() {
        return node;
    }
}
