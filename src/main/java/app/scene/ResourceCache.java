/*
 * Keeps one shared cache of bundles, images, screens and effects, each in its own Hashtable keyed
 * by the decimal string of an int id. Callers reach it through getInstance, store with the put
 * methods and read back with the matching getters, which return null for an unknown id. The clear
 * method empties every table but keeps the same instance.
 */
package app.scene;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

import gfx.Bundle;
import gfx.Effect;

public final class ResourceCache {

    private        Hashtable            bundles  = new Hashtable();
    private        Hashtable            images   = new Hashtable();
    private        Hashtable            screens  = new Hashtable();
    private        Hashtable            effects  = new Hashtable();
    private static ResourceCache        instance = null;


    private ResourceCache() { }

    /**
     * Created lazily on the first call, and every later call returns that same object.
     */
    public static ResourceCache getInstance() {
        if (instance == null) {
            instance = new ResourceCache();
        }
        return instance;
    }

    public final void clear() {
        bundles.clear();
        images.clear();
        screens.clear();
        effects.clear();
    }

    public final Effect getEffect(final int id) {
        return (Effect) effects.get(new StringBuffer().append(id).append("").toString());
    }

    public final void putBundle(final int id, final Bundle bundle) {
        // Null bundles are dropped without error, since Hashtable rejects null values.
        if (bundle == null) {
            return;
        }
        if (bundles.get(new StringBuffer().append(id).append("").toString()) != null) {
            bundles.remove(new StringBuffer().append(id).append("").toString());
        }
        // The prefix order differs from the getters, but the key is the same: id 7 becomes "7"
        // either way.
        bundles.put(new StringBuffer().append("").append(id).toString(), bundle);
    }

    // the screen is always stored under key 0, whatever id is given
    public final void putScreen(final int id, final Panel screen) {
        if (screens.get(new StringBuffer().append(0).append("").toString()) != null) {
            screens.remove(new StringBuffer().append(0).append("").toString());
        }
        // There is no null check here, so a null screen makes Hashtable.put throw
        // NullPointerException.
        screens.put(new StringBuffer().append("").append(0).toString(), screen);
    }


    /**
     * Because putScreen writes only key "0", a screen can be found only with id 0.
     */
    public final Panel getScreen(final int id) {
        return (Panel) screens.get(new StringBuffer().append(id).append("").toString());
    }

    public final Bundle getBundle(final int id) {
        return (Bundle) bundles.get(new StringBuffer().append(id).append("").toString());
    }

    public final void putImage(final int id, final Image image) {
        // A null image is ignored, so an earlier image stored under the same id stays in place.
        if (image == null) {
            return;
        }
        if (images.get(new StringBuffer().append(id).append("").toString()) != null) {
            images.remove(new StringBuffer().append(id).append("").toString());
        }
        images.put(new StringBuffer().append("").append(id).toString(), image);
    }

    public final Image getImage(final int id) {
        return (Image) images.get(new StringBuffer().append(id).append("").toString());
    }
}
