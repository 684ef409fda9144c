package controls;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.scene.Node;
import app.scene.Screen;

/**
 * A button: a background image (the pressed one while it is pressed or focused, else a frame)
 * with an icon centred on it. A button with an unchecked icon is a toggle: activating it flips the checked
 * state, and the icon follows the state.
 */
public class ToggleControl extends Node {

    private Image image, pressedImage, icon, uncheckedIcon;
    private boolean checked;

    public ToggleControl(final int id, final Image image, final Image pressedImage, final Image icon,
            final Image uncheckedIcon) {
        super(id);
        this.image = image;
        this.pressedImage = pressedImage;
        this.icon = icon;
        this.uncheckedIcon = uncheckedIcon;
    }

    /**
     * Sets the state without sending an event.
     */
    public final void setChecked(final boolean checked) {
        this.checked = checked;
    }

    public final boolean isChecked() {
        return checked;
    }

    public final boolean isToggle() {
        return uncheckedIcon != null;
    }

    public int getWidth() {
        final Image content = image != null ? image : icon;
        return super.getWidth() > 0 || content == null ? super.getWidth() : content.getWidth();
    }

    public int getHeight() {
        final Image content = image != null ? image : icon;
        return super.getHeight() > 0 || content == null ? super.getHeight() : content.getHeight();
    }

    public void paint(final Graphics g) {
        final boolean lit = Screen.isHighlighted(this);
        final Image back = lit && pressedImage != null ? pressedImage : image;
        if (back != null) {
            g.drawImage(back, getWidth() >> 1, getHeight() >> 1, Graphics.HCENTER | Graphics.VCENTER);
        }
        if (lit && pressedImage == null) {
            g.setColor(0xFEF700);
            g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
        }
        final Image front = checked || uncheckedIcon == null ? icon : uncheckedIcon;
        if (front != null) {
            g.drawImage(front, getWidth() >> 1, getHeight() >> 1, Graphics.HCENTER | Graphics.VCENTER);
        }
    }
}
