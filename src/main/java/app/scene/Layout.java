package app.scene;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Places and sizes the children of a group. Its parameters are a block of the menu file.
 */
public interface Layout {

    public void applyLayout(Node current);

    /**
     * Scales the parameters to the screen; called once after load.
     */
    public void rescale();

    /**
     * Reads the parameters from the block and closes it.
     */
    public ByteArrayInputStream load(ByteArrayInputStream is) throws IOException;
}
