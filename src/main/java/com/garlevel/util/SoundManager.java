package com.garlevel.util;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays the in-game music: track 0 while playing (loops), 1 on a win and 2 on a loss (once).
 * Also starts and stops the players of {@link Dart}. A track plays only while the sound
 * setting of {@link AppManager} is on. A track that the device cannot play leaves the game
 * silent; the logical state (which track was started and not stopped) is kept all the same.
 */
public final class SoundManager {
    /** The resource of each track; 3 is the menu music that Dart plays. */
    private static final String[] TRACKS = {"/game.mid", "/win.mid", "/lose.mid", "/menu.mid"};

    private static SoundManager instance;
    /** Whether the device reports that it plays MIDI. */
    private static boolean midiSupported;
    private static Canvas canvas;

    /** The track started and not stopped, or -1. */
    private int track = -1;
    private Player player;

    private SoundManager() {
    }

    /**
     * Checks that the device plays MIDI. Players are created on each play, because a player
     * that plays once closes itself at its end.
     */
    public static void init() {
        String[] types = Manager.getSupportedContentTypes(null);
        for (int i = 0; i < types.length; i++) {
            if ("audio/midi".equals(types[i])) {
                midiSupported = true;
            }
        }
    }

    public static void setCanvas(Canvas c) {
        canvas = c;
    }

    public static SoundManager getInstance() {
        if (instance == null) {
            instance = new SoundManager();
        }
        return instance;
    }

    /** Stops what plays and starts the track; nothing when the sound is off. */
    public synchronized void play(int track) {
        if (!AppManager.getInstance().soundOn) {
            return;
        }
        stop();
        this.track = track;
        player = startTrack(track);
    }

    public synchronized void stop() {
        stopTrack(player);
        player = null;
        track = -1;
    }

    /** Whether a track was started and not stopped (so the sound is on). */
    public boolean isPlaying() {
        return track >= 0;
    }

    /**
     * Creates and starts a player for the track, looping tracks 0 and 3. Returns null if the
     * track cannot play.
     */
    static Player startTrack(int track) {
        if (!midiSupported) {
            return null;
        }
        try {
            Player p = Manager.createPlayer(SoundManager.class.getResourceAsStream(TRACKS[track]), "audio/midi");
            p.realize();
            p.prefetch();
            p.setLoopCount(track == 0 || track == 3 ? -1 : 1);
            p.start();
            return p;
        } catch (Exception e) {
            return null;
        }
    }

    static void stopTrack(Player p) {
        if (p != null) {
            try {
                p.stop();
            } catch (Exception e) {
                // Closed below all the same.
            }
            p.close();
        }
    }
}
