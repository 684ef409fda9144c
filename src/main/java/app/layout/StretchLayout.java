/*
 * Resizes every child of a container to a fraction of the screen, and does not move any child.
 * Each child's base width and height are stored in sizeCache, keyed by the child's id as a string,
 * the first time that child is seen. Each call to applyLayout scales those stored base sizes with
 * UiManager.scale. The fitWidth and fitHeight flags, read by load, decide which of the two
 * dimensions is changed.
 */
package app.layout;

import app.scene.CellSize;
import app.scene.Layout;
import app.scene.Node;
import app.scene.UiManager;
import app.scene.ViewGroup;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Hashtable;

/** 
 * The StretchLayout arranges all the nodes in width or height of the screen form or
 * both, depending on layout parameters. 
 */
public final class StretchLayout implements Layout {
    

	/** The Hash table (sizeCache). */
	private Hashtable sizeCache = new Hashtable();
	
	/** The fitWidth. */
	private boolean fitWidth = true;
	
	/** The fitHeight. */
	private boolean fitHeight = true;

	public final void applyLayout(Node current) {

		if (!(current instanceof ViewGroup)) {
			throw new RuntimeException(
					"Linear layout can be applied only on Container");
		}
		ViewGroup container = (ViewGroup) current;
		int screenWidth = UiManager.getScreenWidth();
		int screenHeight = UiManager.getScreenHeight();
		for (int i = 0; i < container.getChildCount(); i++) {
			Node child = container.getChild(i);
			// Because the base size is cached on the first pass, later passes scale the original
			// base size and not a size an earlier pass already scaled. Children that share an id
			// also share one cached entry.
			CellSize baseSize = (CellSize) sizeCache.get(child.getId() + "");
			if (baseSize == null) {
				baseSize = new CellSize();
				baseSize.setWidth(child.getBaseWidth());
				baseSize.setHeight(child.getBaseHeight());
				sizeCache.put(child.getId() + "", baseSize);
			}
			if (fitWidth) {
				// Each dimension is scaled against its matching screen dimension: width against
				// screen width and height against screen height.
				child.setWidth(UiManager.scale(baseSize.getWidth(), screenWidth));
			}

			if (fitHeight) {                
				child.setHeight(UiManager.scale(baseSize.getHeight(), screenHeight));
			}
		}
	}

	public final byte[] toBytes() {
		return null;
	}

	public final ByteArrayInputStream load(ByteArrayInputStream is) throws IOException {
		// The stream holds two booleans in this order, fitWidth then fitHeight, and is closed
		// after reading.
		fitWidth = UiManager.readBoolean(is);
		fitHeight = UiManager.readBoolean(is);
		is.close();
		return null;
	}

	/**
	 * No stored values need rescaling, because applyLayout reads the current screen size on every
	 * call.
	 */
	public final void rescale() {
	}

	public final int getTypeId() {
		return 1008;
	}

	public final int getPrefWidth(ViewGroup container) {
		throw new RuntimeException("Not supported yet.");
	}

	public final int getPrefHeight(ViewGroup container) {
		throw new RuntimeException("Not supported yet.");
	}
}
