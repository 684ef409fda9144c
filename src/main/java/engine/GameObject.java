package engine;

import app.level2.LevelManager;

import objects.BaseObject;
import objects.ContainerObject;

import util.StreamReader;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * One placed object of a lane: its position, lane, id and tag, and the BaseObject attached to it.
 * x and y are world values; the screen x in a lane is getX() minus that lane's scroll position.
 */
public class GameObject {
    private BaseObject actor;
    private int x;
    private int y;
    private int lane;
    private int id;
    private String tag = "";
    private int velocityX;
    private int velocityY;
    /**
     * Object-level on/off flag, on by default. An object that is off is not painted.
     */
    private boolean active = true;
    private int offsetX;
    private int offsetY;
    private int shiftX;
    private int linkId;
    private boolean linked;
    private GameObject parent;
    private boolean triggered;

    public BaseObject getActor() {
        return actor;
    }

    /**
     * Same as getActor; kept for its many callers.
     */
    public BaseObject getObject() {
        return getActor();
    }

    public void setActor(BaseObject actor) {
        this.actor = actor;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getLane() {
        return lane;
    }

    public void setLane(int lane) {
        this.lane = lane;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * The data string from the level file: "id,value" for obstacles, "type,v1,v2" for config
     * entries, a count for the shooter spawns.
     */
    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setVelocityX(int velocityX) {
        this.velocityX = velocityX;
    }

    public void setVelocityY(int velocityY) {
        this.velocityY = velocityY;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isAlive() {
        return active;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    /**
     * Offset from x to the object's left edge, used by the spawn and behind tests.
     */
    public int getShiftX() {
        return shiftX;
    }

    public boolean isLinked() {
        return linked;
    }

    public int getLinkId() {
        return linkId;
    }

    /**
     * The container object whose child list holds this object, or null for a lane object.
     */
    public GameObject getParent() {
        return parent;
    }

    public boolean isTriggered() {
        return triggered;
    }

    public void setTriggered(boolean triggered) {
        this.triggered = triggered;
    }

    /**
     * The lane 3 scroll position at which a checkpoint (kind 9) fires: the object's own x, so it
     * fires when the object reaches the left screen edge.
     */
    public int getTriggerX() {
        return x;
    }

    /**
     * Runs the attached object's update, then the children of a container, then moves by the
     * velocity.
     */
    public void update() {
        actor.update(this);
        if (actor instanceof ContainerObject) {
            Vector children = ((ContainerObject) actor).getChildren();
            for (int i = 0; i < children.size(); i++) {
                ((GameObject) children.elementAt(i)).update();
            }
        }
        x += velocityX;
        y += velocityY;
    }

    /**
     * Draws the attached object at x and y plus the offsets. A container's children are drawn
     * relative to it. Nothing is drawn while the object is off.
     */
    public void paint(Graphics g, int layer) {
        if (!active) {
            return;
        }
        actor.render(g, x + offsetX, y + offsetY);
        if (actor instanceof ContainerObject) {
            Vector children = ((ContainerObject) actor).getChildren();
            for (int i = 0; i < children.size(); i++) {
                GameObject child = (GameObject) children.elementAt(i);
                child.setOffsetX(x + offsetX);
                child.setOffsetY(y + offsetY);
                if (child.getActor().isVisible()) {
                    child.paint(g, layer);
                }
            }
        }
    }

    /**
     * Reads one placed object: u8 kind (the template of that type, copied), s16 x, s16 y, u16 id,
     * s16 shift, u8 link id, u8 linked flag, u8 tag length and the tag's bytes.
     */
    public void read(InputStream in) throws IOException {
        actor = LevelManager.getInstance().findByType(StreamReader.readInt(in, 1)).copy();
        x = readShort(in);
        y = readShort(in);
        id = StreamReader.readInt(in, 2);
        shiftX = readShort(in);
        linkId = StreamReader.readInt(in, 1);
        linked = StreamReader.readBoolean(in);
        byte[] bytes = new byte[StreamReader.readInt(in, 1)];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) in.read();
        }
        tag = new String(bytes);
        if (actor instanceof ContainerObject) {
            Vector children = ((ContainerObject) actor).getChildren();
            for (int i = 0; i < children.size(); i++) {
                ((GameObject) children.elementAt(i)).parent = this;
            }
        }
    }

    // two bytes as a signed value
    private static int readShort(InputStream in) throws IOException {
        int value = StreamReader.readInt(in, 2);
        return value >= 32768 ? value - 65536 : value;
    }

    /**
     * Scales the position by the given percent (LevelManager.percentOf).
     */
    public void applyDifficulty(int percent) {
        x = LevelManager.percentOf(x, percent);
        y = LevelManager.percentOf(y, percent);
    }
}
