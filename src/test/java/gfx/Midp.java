package gfx;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Starts MicroEmulator headless once, so that lcdui images can be created, and reads pixels back.
 */
public final class Midp {
    private static boolean started;

    /** The MIDlet the emulator is started with; it does nothing. */
    public static class Idle extends MIDlet {
        protected void startApp() {
        }

        protected void pauseApp() {
        }

        protected void destroyApp(boolean unconditional) {
        }
    }

    /** Does nothing when an emulator (of another test) already runs in this JVM. */
    public static synchronized void start() {
        if (!started && org.microemu.device.DeviceFactory.getDevice() == null) {
            System.setProperty("java.awt.headless", "true");
            org.microemu.app.Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system",
                    Idle.class.getName() });
            started = true;
        }
    }

    /** The RGB colour (without alpha) of one pixel. */
    public static int pixel(Image image, int x, int y) {
        int[] p = new int[1];
        image.getRGB(p, 0, 1, x, y, 1, 1);
        return p[0] & 0xffffff;
    }
}
