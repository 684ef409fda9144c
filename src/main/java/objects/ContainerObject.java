package objects;

import engine.Actor;
import engine.GameObject;

import util.StreamReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * A template that holds child objects. The children's x and y are relative to the container.
 */
public class ContainerObject extends BaseObject {
    private byte[] childData = new byte[1];
    private Vector children = new Vector();

    public Vector getChildren() {
        return children;
    }

    /**
     * Reads the template data, then a u16 size and that many bytes of children: a u8 count and
     * one placed-object record (GameObject.read) each.
     */
    public void read(InputStream in) throws IOException {
        super.read(in);
        childData = new byte[StreamReader.readInt(in, 2)];
        for (int i = 0; i < childData.length; i++) {
            childData[i] = (byte) in.read();
        }
        readChildren();
    }

    // builds new children from the stored records
    private void readChildren() throws IOException {
        InputStream in = new ByteArrayInputStream(childData);
        children = new Vector();
        int count = StreamReader.readInt(in, 1);
        for (int i = 0; i < count; i++) {
            GameObject child = new GameObject();
            child.read(in);
            children.addElement(child);
        }
    }

    /**
     * The copy gets children of its own, read again from the stored records.
     */
    public BaseObject copy() throws IOException {
        ContainerObject container = (ContainerObject) super.copy();
        container.childData = childData;
        container.readChildren();
        return container;
    }

    /**
     * Resets the children's actors, as a spawn does for a lane object.
     */
    public void prepareChildren() {
        for (int i = 0; i < children.size(); i++) {
            BaseObject actor = ((GameObject) children.elementAt(i)).getActor();
            if (actor instanceof Actor) {
                ((Actor) actor).reset();
            }
        }
    }

    /**
     * Puts the children in the container's lane, offset by its position.
     */
    public void positionChildren() {
        for (int i = 0; i < children.size(); i++) {
            GameObject child = (GameObject) children.elementAt(i);
            child.setLane(child.getParent().getLane());
            child.setOffsetX(child.getParent().getX());
            child.setOffsetY(child.getParent().getY());
        }
    }

    /**
     * Clears the children's triggered flag and turns them on again.
     */
    public void resetChildren() {
        for (int i = 0; i < children.size(); i++) {
            GameObject child = (GameObject) children.elementAt(i);
            child.setTriggered(false);
            child.setActive(true);
        }
    }

    public void applyDifficulty(int percent) {
        for (int i = 0; i < children.size(); i++) {
            ((GameObject) children.elementAt(i)).applyDifficulty(percent);
        }
    }
}
