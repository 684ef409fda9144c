package com.garlevel.util;

import javax.microedition.media.Player;

/**
 * Plays the menu music (track 3, looping) while the sound setting of {@link AppManager} is on.
 */
public final class Dart {
    private static Dart instance;

    /** The track started and not stopped, or -1. */
    private int track = -1;
    private Player player;

    private Dart() {
    }

    public static Dart getInstance() {
        if (instance == null) {
            instance = new Dart();
        }
        return instance;
    }

    /** Loads the saved sound setting. */
    public void init() {
        AppManager.getInstance();
    }

    /**
     * Starts the track unless it already plays, in place of the in-game track (a phone plays one
     * tune at a time); nothing when the sound is off.
     */
    public synchronized void play(int track) {
        if (!AppManager.getInstance().soundOn || this.track == track) {
            return;
        }
        stop();
        SoundManager.getInstance().stop();
        this.track = track;
        player = SoundManager.startTrack(track);
    }

    public synchronized void stop() {
        SoundManager.stopTrack(player);
        player = null;
        track = -1;
    }

    /** Whether the sound setting is on. */
    public boolean isSoundOn() {
        return AppManager.getInstance().soundOn;
    }

    /** Whether a track was started and not stopped. */
    boolean isPlaying() {
        return track >= 0;
    }
}
