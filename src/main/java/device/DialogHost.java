package device;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/** Shows a dialog over the current screen and returns to that screen. */
public class DialogHost {
    private final MIDlet midlet;
    /** The screen under the dialog. */
    private Displayable back;

    public DialogHost(MIDlet midlet) {
        this.midlet = midlet;
    }

    public void show(Alert a) {
        Display display = Display.getDisplay(midlet);
        back = display.getCurrent();
        display.setCurrent(a, back);
    }

    public void close() {
        if (back != null) {
            Display.getDisplay(midlet).setCurrent(back);
        }
    }
}
