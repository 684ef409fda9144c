package combat;

import engine.GameObject;

/**
 * {@code ActorState} holds a box, offsets, type, flags and status data attached
 * to an owner object.
 */
public final class ActorState {
    /**
     * Leaves every field at its default: owner null, type, level, flags, box and offsets 0,
     * inactive and with no target.
     */
    public ActorState() {
    }

    private boolean active = false;
    private int level = 0;
    private GameObject target;
    private int type = 0;
    private Object owner = null;
    private int flags = 0;

    /**
     * Creates a new {@code ActorState} with the given parameters.
     */
    public ActorState(Object owner, int type, int level, int minX, int minY, int maxX, int maxY, int offsetX,
            int offsetY, int flags) {
        // Box values are stored as given. Nothing checks that minX is at most maxX or that minY is
        // at most maxY.
        this.type = type;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.level = level;

        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;

        // A new record always starts inactive and without a target. Only active, target and the
        // two offsets can change after construction.
        active = false;
        target = null;
        this.owner = owner;
        this.flags = flags;
    }

    /** Returns the minimum X coordinate. */
    public final int getMinX() {
        return minX;
    }

    /** Returns the minimum Y coordinate. */
    public final int getMinY() {
        return minY;
    }

    /** Returns the maximum X coordinate. */
    public final int getMaxX() {
        return maxX;
    }

    /** Returns the maximum Y coordinate. */
    public final int getMaxY() {
        return maxY;
    }

    /** Returns {@code true} if this state is active. */
    public final boolean isActive() {
        return active;
    }

    /** Sets whether this state is active. */
    public final void setActive(boolean active) {
        this.active = active;
    }

    /** Returns the target object associated with this state. */
    public final GameObject getTarget() {
        return target;
    }

    /** Sets the target object for this state. */
    public final void setTarget(GameObject target) {
        this.target = target;
    }

    /** Returns the level index assigned to this state. */
    public final int getLevel() {
        return level;
    }

    /**
     * The box corners have no setters, so they stay fixed once the constructor has run.
     */
    private int minX, minY, maxX, maxY;
    private int offsetX, offsetY;

    /** Returns the horizontal offset. */
    public final int getOffsetX() {
        return offsetX;
    }

    /** Sets the horizontal offset. */
    public final void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    /** Returns the vertical offset. */
    public final int getOffsetY() {
        return offsetY;
    }

    /** Sets the vertical offset. */
    public final void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    /** Returns the numeric actor type. */
    public final int getType() {
        return type;
    }

    /** Returns the owner object of this state. */
    public final Object getOwner() {
        return owner;
    }

    /** Returns the flags associated with this state. */
    public final int getFlags() {
        return flags;
    }
}
