package controls;

import app.scene.Panel;
import gfx.Bundle;

/**
 * The text node of the menu files.
 */
public class TextControl extends Panel {

    public TextControl(final int id, final String text, final Bundle font) {
        super(id, text, font);
    }
}
