package controls;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.scene.Node;

/**
 * Shows one image, centred in its box. With no size in the menu file, the box is the size of the
 * image.
 */
public class ImageControl extends Node {

    private Image image;

    public ImageControl(final int id, final Image image) {
        super(id);
        this.image = image;
    }

    public final void setImage(final Image image) {
        this.image = image;
    }

    public int getWidth() {
        return super.getWidth() > 0 || image == null ? super.getWidth() : image.getWidth();
    }

    public int getHeight() {
        return super.getHeight() > 0 || image == null ? super.getHeight() : image.getHeight();
    }

    public void paint(final Graphics g) {
        if (image != null) {
            g.drawImage(image, getWidth() >> 1, getHeight() >> 1, Graphics.HCENTER | Graphics.VCENTER);
        }
    }
}
