/*
 * Passes changes to entries with id 4 on the language screen to the manager, along with the
 * changed node's id.
 */
package app.text;

import app.scene.Listener;
import app.scene.NodeEntry;

final class LocaleListener implements Listener{
	
	private final LocaleManager manager;
	
	LocaleListener(LocaleManager manager) {
		this.manager=manager;
	}

	public final void onEntryChanged(NodeEntry entry) {
		if(entry.getId() == 4 )
			manager.selectLanguage(entry.getNode().getId());
	}
}
