package engine;

import objects.BaseObject;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * Base of every game actor. GameObject.paint calls render at the screen position, GameObject.update
 * calls update, and LevelManager calls reset when the object spawns.
 */
public abstract class Actor extends BaseObject {
    private int classId;

    public abstract void render(Graphics g, int x, int y);

    public abstract void reset();

    /**
     * The template's class type, which is the ObjectFactory code a placeholder is swapped for.
     */
    public int getSpawnType() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public BaseObject copy() throws IOException {
        Actor actor = (Actor) super.copy();
        actor.classId = classId;
        return actor;
    }
}
