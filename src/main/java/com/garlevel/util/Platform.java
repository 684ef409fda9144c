package com.garlevel.util;

import javax.microedition.lcdui.Canvas;

/**
 * Device setup run at each start of the MIDlet. This device needs none: the key codes of
 * MathUtil are the common ones, and the canvas handles touch itself.
 */
public final class Platform {

    private Platform() {
    }

    public static void init() {
    }

    public static void attach(Canvas c) {
    }
}
