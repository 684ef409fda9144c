package objects;

import app.level2.LevelManager;

import engine.GameObject;

import util.StreamReader;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

/**
 * What a placed object carries: a level-file template or an actor. The kind (type) drives every
 * dispatch in the game; the size, layer, variant and flags come from the level file.
 */
public class BaseObject {
    private int type;
    private int width;
    private int height;
    private int layer;
    private int variant;
    private int level;
    /**
     * On by default: a placeholder's replacement keeps only collidable, type, layer and variant.
     */
    private boolean visible = true;
    public boolean collidable;

    public int getType() {
        return type;
    }

    /**
     * Same as getType; kept for its many callers.
     */
    public int getKind() {
        return getType();
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Only visible objects are painted and tested for collision.
     */
    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setEnabled(boolean enabled) {
        collidable = enabled;
    }

    /**
     * Sort key inside a lane; lower layers are painted first.
     */
    public int getLayer() {
        return layer;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public int getVariant() {
        return variant;
    }

    public void setVariant(int variant) {
        this.variant = variant;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * The variant in decimal. For the obstacles (kinds 77 to 81) it names the enemy type, "1" to
     * "5", that HuntManager spawns there; the variant is kept when a placeholder is swapped.
     */
    public String getLabel() {
        return Integer.toString(variant);
    }

    /**
     * A template has no position of its own; actors that keep one override this.
     */
    public int getX() {
        return 0;
    }

    /**
     * Reads the template data: u8 kind, u16 width, u16 height, u8 layer, u8 variant, u8 flags
     * (bit 0 collidable, bit 1 visible).
     */
    public void read(InputStream in) throws IOException {
        type = StreamReader.readInt(in, 1);
        width = StreamReader.readInt(in, 2);
        height = StreamReader.readInt(in, 2);
        layer = StreamReader.readInt(in, 1);
        variant = StreamReader.readInt(in, 1);
        int flags = StreamReader.readInt(in, 1);
        collidable = (flags & 1) != 0;
        visible = (flags & 2) != 0;
    }

    /**
     * A new object of the same class with this template's data, so that every placed object
     * owns its own state.
     */
    public BaseObject copy() throws IOException {
        BaseObject object;
        try {
            object = (BaseObject) getClass().newInstance();
        } catch (Exception e) {
            throw new IOException(e.toString());
        }
        object.type = type;
        object.width = width;
        object.height = height;
        object.layer = layer;
        object.variant = variant;
        object.level = level;
        object.visible = visible;
        object.collidable = collidable;
        return object;
    }

    /**
     * Returns self when its box (screen x, y, width, height) overlaps the given screen box,
     * otherwise null.
     */
    public GameObject findCollision(int x, int y, int w, int h, GameObject self) {
        if (StreamReader.intersects(self.getX() + self.getOffsetX() - LevelManager.getInstance().getPosition(self.getLane()), self.getY() + self.getOffsetY(), getWidth(), getHeight(), x, y, w, h, self.getLane())) {
            return self;
        }
        return null;
    }

    public void render(Graphics g, int x, int y) {
    }

    public void update(GameObject object) {
    }
}
