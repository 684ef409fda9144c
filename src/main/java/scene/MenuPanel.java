package scene;

import javax.microedition.lcdui.Image;

import app.scene.Panel;

/**
 * The panel that the game stores as screen 0 of the resource cache before it loads the win menu.
 * The menu files draw their own boxes, so the images are not kept.
 */
public class MenuPanel extends Panel {

    public MenuPanel(final Image background, final Image pressed, final Image normal, final int style,
            final Image icon) {
        super(0, "", null);
    }
}
