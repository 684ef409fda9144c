package com.garlevel.util;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.midlet.MIDlet;

/** Joins the canvas to the MIDlet. */
public final class CanvasSetup {

    private CanvasSetup() {
    }

    /** Makes the MIDlet, if it listens to commands, the canvas's command listener. */
    public static void bind(Canvas c, MIDlet m) {
        if (m instanceof CommandListener) {
            c.setCommandListener((CommandListener) m);
        }
    }
}
