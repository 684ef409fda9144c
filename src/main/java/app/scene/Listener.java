/*
 * Callback contract for being told that a NodeEntry has changed.
 */
package app.scene;

public interface Listener {

    public void onEntryChanged(final NodeEntry entry);

}
