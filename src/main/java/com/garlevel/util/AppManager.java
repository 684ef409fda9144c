package com.garlevel.util;

/**
 * The sound on/off setting, kept in the RMS store "sound" as one byte (1 on, 0 off). On when
 * nothing has been saved.
 */
public final class AppManager {
    private static final String STORE = "sound";

    private static AppManager instance;

    /** The setting; read by SoundManager and Dart. */
    boolean soundOn;

    private AppManager() {
        byte[] data = MathUtil.loadBytes(STORE);
        soundOn = data == null || data[0] != 0;
    }

    public static AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /** Switches the sound on or off and saves the setting. Switching it off stops all music. */
    public void toggleSound() {
        soundOn = !soundOn;
        if (!soundOn) {
            Dart.getInstance().stop();
            SoundManager.getInstance().stop();
        }
        save();
    }

    /** Whether music is playing now. */
    public boolean isMusicPlaying() {
        return Dart.getInstance().isPlaying() || SoundManager.getInstance().isPlaying();
    }

    /** Plays a menu track through Dart. */
    public void playMusic(int track) {
        Dart.getInstance().play(track);
    }

    public void save() {
        MathUtil.saveBytes(STORE, new byte[] {(byte) (soundOn ? 1 : 0)});
    }
}
