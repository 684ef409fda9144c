package app.scene;

/**
 * The show transition of a group. Menus have no transition, so it is always over.
 */
public final class StateMachine {

    public boolean isFinished() {
        return true;
    }
}
