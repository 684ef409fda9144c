package input;

/**
 * The screen-shake offset subtracted from the player's drawing position. Nothing starts a
 * shake, so the offset stays 0.
 */
public class Input {

    public int getShakeX() {
        return 0;
    }

    public int getShakeY() {
        return 0;
    }
}
