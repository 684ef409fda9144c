package com.garlevel.bountyhunter;

import javax.microedition.lcdui.Canvas;

import org.microemu.DisplayAccess;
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

    private Phone() {
    }

    /** Starts the MIDlet once per test JVM, with RMS in memory, or in files under user.home when asked. */
    static synchronized void start(boolean fileRms) {
        if (!started) {
            started = true;
            System.setProperty("java.awt.headless", "true");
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
        display().keyPressed(code);
        display().keyReleased(code);
        frames(2);
    }

    /** A tap at a point of the 320x240 game screen. */
    static void tap(int gameX, int gameY) {
        int px = GameConfig.screenHeight - gameY;
        int py = gameX;
        display().pointerPressed(px, py);
        display().pointerReleased(px, py);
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

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
