package com.garlevel.bountyhunter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import app.level2.LevelManager;
import engine.GameObject;

import org.microemu.DisplayAccess;
import org.microemu.EmulatorContext;
import org.microemu.device.j2se.J2SEMutableImage;
import org.microemu.MIDletBridge;

/**
 * Test helper: starts BountyHunterMidlet in MicroEmulator without a window, on a 240x320 phone (the
 * descriptor phone/device.xml), and drives it as a player does, with keys and taps that go through the
 * emulator's event queue. Taps take game coordinates (the 320x240 game screen) and are turned into the
 * portrait screen's coordinates the way the canvas turns them back.
 */
final class Phone {

    static final int UP = -1;
    static final int DOWN = -2;
    static final int LEFT = -3;
    static final int RIGHT = -4;
    static final int FIRE = -5;
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;

    private static boolean started;
    /** All that was printed to System.err since the start. */
    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    private Phone() {
    }

    /** Starts the MIDlet once per test JVM, with RMS in memory, or in files under user.home when asked. */
    static synchronized void start(boolean fileRms) {
        if (!started) {
            started = true;
            System.setProperty("java.awt.headless", "true");
            final PrintStream err = System.err;
            System.setErr(new PrintStream(new OutputStream() {
                public void write(int b) {
                    err.write(b);
                    printed.write(b);
                }
            }, true));
            org.microemu.app.Headless.main(new String[] { "--rms", fileRms ? "file" : "memory",
                    "--device", "phone/device.xml", "--appclassloader", "system",
                    BountyHunterMidlet.class.getName() });
        }
    }

    /** Starts the game and waits for the language menu. */
    static void startToLanguageMenu() {
        start(false);
        waitState(1);
    }

    /** From the language menu: English, the splash, then a key into the main menu. */
    static void startToMainMenu() {
        startToLanguageMenu();
        key(FIRE);
        waitState(3);
        key(FIRE);
        waitState(4);
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static void key(int code) {
        DisplayAccess display = display();
        display.keyPressed(code);
        display.keyReleased(code);
        frames(2);
    }

    /** The canvas's back command, as a phone's back key gives it. */
    static void back() {
        try {
            Method commands = Displayable.class.getDeclaredMethod("getCommands");
            commands.setAccessible(true);
            for (Object c : (Vector<?>) commands.invoke(canvas())) {
                if (((Command) c).getCommandType() == Command.BACK) {
                    display().commandAction((Command) c, canvas());
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        frames(2);
    }

    /** A tap at a point of the 320x240 game screen. */
    static void tap(int gameX, int gameY) {
        int px = GameConfig.screenHeight - gameY;
        int py = gameX;
        DisplayAccess display = display();
        display.pointerPressed(px, py);
        display.pointerReleased(px, py);
        frames(2);
    }

    /** Lets the frame loop run about n frames. */
    static void frames(int n) {
        sleep(n * 90L);
    }

    static void waitState(int state) {
        waitFor("canvas state " + state, () -> BountyHunterCanvas.getState() == state, 30000);
    }

    static void waitGameState(int state) {
        waitFor("game state " + state, () -> BountyHunterGame.getGameState() == state, 30000);
    }

    interface Condition {
        boolean holds();
    }

    static void waitFor(String what, Condition c, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!c.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + " (canvas state "
                        + BountyHunterCanvas.getState() + ", game state " + BountyHunterGame.getGameState() + ")");
            }
            sleep(20);
        }
    }

    static Canvas canvas() {
        return BountyHunterCanvas.getInstance();
    }

    /**
     * Wins the level being played at once: its end marker (kind 60, the level's own template)
     * reaches the player between two frames (on the thread that paints them), and the win menu is
     * waited for.
     */
    static void winLevel() {
        waitFor("play", () -> BountyHunterCanvas.getState() == 9 && BountyHunterGame.getGameState() == 0, 30000);
        GameObject end = new GameObject();
        end.setActor(LevelManager.getInstance().findByType(60));
        end.setLane(3);
        end.setX(LevelManager.getInstance().getPosition(3));
        Display.getDisplay(BountyHunterMidlet.getInstance()).callSerially(() -> BountyHunterGame.getInstance().onSpriteEnter(end));
        waitFor("the win menu", () -> BountyHunterGame.getInstance().isShowWinMenu(), 30000);
        frames(2);
    }

    /** Fails if an exception or error has been printed since the start. */
    static void assertNothingPrinted() {
        String s = printed.toString();
        if (s.contains("Exception") || s.contains("Error")) {
            throw new AssertionError("printed: " + s);
        }
    }

    /** Whether the screen, as last painted, holds a pixel of that colour (0xRRGGBB) anywhere. */
    static boolean shows(int rgb) {
        return shows(rgb, 0, 0, 320, 240);
    }

    /** Whether the screen holds a pixel of that colour in the box (x, y, w, h) of the 320x240 game screen. */
    static boolean shows(int rgb, int x, int y, int w, int h) {
        BufferedImage image;
        try {
            Field f = org.microemu.app.Common.class.getDeclaredField("emulatorContext");
            f.setAccessible(true);
            image = (BufferedImage) ((J2SEMutableImage) ((EmulatorContext) f.get(MIDletBridge.getMicroEmulator()))
                    .getDisplayComponent().getDisplayImage()).getImage();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        // the phone shows the game turned: game pixel (gx, gy) is phone pixel (239 - gy, gx)
        for (int gx = x; gx < x + w; gx++) {
            for (int gy = y; gy < y + h; gy++) {
                if ((image.getRGB(GameConfig.screenHeight - 1 - gy, gx) & 0xffffff) == rgb) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Waits until the screen shows that colour in the box. */
    static void waitShows(int rgb, int x, int y, int w, int h) {
        waitFor("colour " + Integer.toHexString(rgb) + " at " + x + "," + y, () -> shows(rgb, x, y, w, h), 5000);
    }

    /**
     * Starts a new JVM that runs main below: the MIDlet with RMS in files under home, then the
     * static method name(arg) of cls.
     */
    static Process child(File home, Class<?> cls, String name, String arg) throws IOException {
        ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Duser.home=" + home, "-cp", System.getProperty("java.class.path"), Phone.class.getName(),
                cls.getName(), name, arg);
        pb.redirectErrorStream(true);
        return pb.start();
    }

    /** Waits for a child's end and returns its output; fails if it failed or printed an exception. */
    static String output(Process p) throws Exception {
        String out = new String(p.getInputStream().readAllBytes(), "UTF-8");
        if (p.waitFor() != 0 || out.contains("Exception")) {
            throw new AssertionError(out);
        }
        return out;
    }

    public static void main(String[] args) throws Exception {
        start(true);
        int rc = 0;
        try {
            Class.forName(args[0]).getDeclaredMethod(args[1], String.class).invoke(null, args[2]);
            assertNothingPrinted();
        } catch (Throwable e) {
            (e instanceof InvocationTargetException ? e.getCause() : e).printStackTrace();
            rc = 1;
        }
        System.exit(rc);
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
