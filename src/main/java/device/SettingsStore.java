package device;

import com.garlevel.util.MathUtil;

/** Small settings, each kept as the single record of its own RMS store. */
public final class SettingsStore {

    private SettingsStore() {
    }

    /** The stored bytes, or null if nothing is stored under key. */
    public static byte[] read(String key) {
        return MathUtil.loadBytes(key);
    }

    public static void write(String key, byte[] data) {
        MathUtil.saveBytes(key, data);
    }
}
