package app.layout;

import app.scene.Layout;
import app.scene.Node;
import app.scene.UiManager;
import app.scene.ViewGroup;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/** 
 * The LinearLayout arranges all the nodes in a horizontal or vertical stack. The
 * principle of this layout is to layout the children uniformly in one
 * orientation and with different alignment in other orientation. The linear
 * layout parameters also contain flags deciding which values are scaled.
 */
public final class LinearLayout implements Layout {
    

	/** The orientation. */
	private int orientation;   
	
	/** The crossAlignment. */
	private int crossAlignment;
	
	/** The mainAlignment. */
	private int mainAlignment;
	
	/** The padding. */
	private int padding;
	
	/** The fillMode. */
	private int fillMode;
	
	/** The spacing. */
	private int spacing;
	
	/** The offset. */
	private int offset;

	/** Whether the offset, the padding and the spacing are scaled. */
	private boolean offsetScaled, paddingScaled, spacingScaled;
		

	/**
	 * Only visible children count toward the sum.
	 */
	private static int sumHeights(ViewGroup container) {
		int result = 0;
		for (int i = 0; i < container.getChildCount(); ++i) {
			Node child = container.getChild(i);
			if (!child.isVisible()) {
				continue;
			}
			int clh = child.getMeasuredHeight();
			result += clh;
		}
		return result;
	}

	private static int sumWidths(ViewGroup container) {
		int result = 0;
		for (int i = 0; i < container.getChildCount(); ++i) {
			Node child = container.getChild(i);
			if (!child.isVisible()) {
				continue;
			}
			int clw = child.getMeasuredWidth();
			result += clw;
		}
		return result;
	}

	/**
	 * This method arranges all the children of ViewGroup in either horizontal
	 * direction or in vertical direction using nodes measured height and width.
	 * 
	 * @param current : Node to be rearranged.  
	 */
	public final void applyLayout(Node current) {

		if (!(current instanceof ViewGroup)) {
			throw new RuntimeException(
					"Linear layout can be applied only on Container");
		}
		ViewGroup container = (ViewGroup) current;
		// Orientation 0 places children down the Y axis, stepping by each child's measured width.
		// Otherwise children go along the X axis, stepping by measured height.
		if (orientation == 0) {

			// Fill mode 1 overwrites spacing with free length split over the gaps. Height 300,
			// sizes 200 and padding 10 leave 80, so 5 children get 20. A negative result, or a
			// lone child with no gap, becomes 0.
			if (fillMode == 1) {
				// fill mode 0 - fixed, 1 - fill
				int freeLength = container.getHeight()
						- sumWidths(container) - (padding << 1);
				spacing = container.getChildCount() > 1 ? freeLength / (container.getChildCount() - 1) : 0;
				if (spacing < 0) {
					spacing = 0;
				}
			}
			int posY = padding;
			// alignment 0 - left, 1 - right, 2 - center
			if (mainAlignment == 2) {
				int clw = (container.getChildCount() - 1) * spacing
						+ sumWidths(container);
				// Centres the whole run and ignores padding.
				posY = (container.getHeight() - clw) >> 1;
			} else if (mainAlignment == 1) {
				// Alignment 1 starts at the far edge minus padding and steps back, taking each
				// size off before placing.
				posY = container.getHeight() - padding;
			}
			for (int i = 0; i < container.getChildCount(); ++i) {
				Node child = container.getChild(i);
				Object data = child.getLayoutData();
				// Children with layout data keep their place and do not advance the run.
				if (data != null) {
					continue;
				}
				if (mainAlignment == 1) {
					posY -= child.getMeasuredWidth();
				}

				int posX = 0;
				if (crossAlignment == 0) {
					posX = offset;
				} else if (crossAlignment == 1) {
					posX = container.getWidth() - child.getMeasuredHeight()
							- offset;
				} else {
					posX = ((container.getWidth()
							- child.getMeasuredHeight()) >> 1) + offset;
				}

				// Clamped so no child starts before the container edge.
				if (posY < 0) {
					posY = 0;
				}
				child.setPosition(posX, posY);
				if (mainAlignment == 1) {
					posY -= spacing;
				} else {
					posY += child.getMeasuredWidth() + spacing;
				}
			}
		} else {
			// Along X, crossAlignment sets the run direction and mainAlignment the vertical place,
			// the reverse of orientation 0.
			if (fillMode == 1) {
				// fill mode 0 - fixed, 1 - fill
				int freeLength = container.getWidth()
						- sumHeights(container) - (padding << 1);
				spacing = container.getChildCount() > 1 ? freeLength / (container.getChildCount() - 1) : 0;
				if (spacing < 0) {
					spacing = 0;
				}
			}
			int posX = padding;
			// alignment 0 - left, 1 - right, 2 - center
			if (crossAlignment == 2) {
				int clh = (container.getChildCount() - 1) * spacing
						+ sumHeights(container);
				posX = (container.getWidth() - clh) >> 1;
			} else if (crossAlignment == 1) {
				posX = container.getWidth() - padding;
			}

			for (int i = 0; i < container.getChildCount(); ++i) {
				Node child = container.getChild(i);

				if (crossAlignment == 1) {
					posX -= child.getMeasuredHeight();
				}

				int posY = 0;
				if (mainAlignment == 0) {
					posY = offset;
				} else if (mainAlignment == 1) {
					posY = container.getHeight() - child.getMeasuredWidth()
							- offset;
				} else {
					posY = (container.getHeight() - child.getMeasuredWidth()) >> 1;
				}

				if (posX < 0) {
					posX = 0;
				}
				// spacer nodes keep their own position
				Object data = child.getId();
				// Spacer-tagged children keep their position but still advance the run.
				if (!(data instanceof Spacer)) {
					child.setPosition(posX, posY);
				}
				if (crossAlignment == 1) {
					posX -= spacing;
				} else {
					posX += child.getMeasuredHeight() + spacing;
				}
			}
		}
	}

	public final byte[] toBytes() {
		return null;
	}

	public final ByteArrayInputStream load(ByteArrayInputStream is)
			throws IOException {
		// The order is three one-byte values, padding (2 bytes), fillMode (1), spacing (2), offset
		// (2), then the three scale flags.
		orientation = UiManager.readByte(is, 1);
		crossAlignment = UiManager.readByte(is, 1);
		mainAlignment = UiManager.readByte(is, 1);
		padding = UiManager.readInt(is, 2);
		fillMode = UiManager.readByte(is, 1);
		spacing = UiManager.readInt(is, 2);
		offset = UiManager.readInt(is, 2);
		offsetScaled = UiManager.readBoolean(is);
		paddingScaled = UiManager.readBoolean(is) ;
		spacingScaled = UiManager.readBoolean(is);
		is.close();
		return null;
	}

	public final int getTypeId() {
		return 1007;
	}

	/**
	 * For orientation 0, padding and spacing scale with screen height and offset with width;
	 * otherwise it is the reverse. Values are replaced in place.
	 */
	public final void rescale() {
		int screenWidth = UiManager.getScreenWidth();
		int screenHeight = UiManager.getScreenHeight();
		if (paddingScaled)
		{
			if (orientation == 0) {
				padding = UiManager.scale(padding, screenHeight);
			} else {
				padding = UiManager.scale(padding, screenWidth);
			}
		}
		if (offsetScaled) {
			if (orientation == 0) {
				offset = UiManager.scale(offset, screenWidth);
			} else {
				offset = UiManager.scale(offset, screenHeight);
			}
		}
		if (spacingScaled) {
			if (orientation == 0) {
				spacing = UiManager.scale(spacing, screenHeight);
			} else {
				spacing = UiManager.scale(spacing, screenWidth);
			}
		}
	}

	public final int getPrefWidth(ViewGroup container)
	{
		// Along X, the width is twice padding plus spacing between children plus their widths.
		// Padding 5, spacing 4 and three widths of 20 give 78.
		if (orientation == 1) {
			int min = padding << 1;
			min += spacing * (container.getChildCount() - 1);
			for (int i = 0; i < container.getChildCount(); ++i)
			{
				min += UiManager.measureWidth(container.getChild(i));
			}
			return min;
		}
		// Otherwise the widest child plus offset.
		int max = offset;
		for (int i = 0; i < container.getChildCount(); ++i) {
			int tmp = offset
					+ UiManager.measureWidth(container.getChild(i));
			if (tmp > max)
			{
				max = tmp;
			}
		}
		return max;
	}

	public final int getPrefHeight(ViewGroup container) {
		// Mirrors getPrefWidth: along X the tallest child plus offset, otherwise the summed
		// heights with padding and spacing.
		if (orientation != 0) {
			int max = 0;
			for (int i = 0; i < container.getChildCount(); ++i) {
				int tmp = offset
						+ UiManager.measureHeight(container.getChild(i));
				if (tmp > max) {
					max = tmp;
				}
			}
			return max;
		}
		int min = padding << 1;
		min += spacing * (container.getChildCount() - 1);
		for (int i = 0; i < container.getChildCount(); ++i) {
			min += UiManager.measureHeight(container.getChild(i));
		}
		return min;
	}
}
