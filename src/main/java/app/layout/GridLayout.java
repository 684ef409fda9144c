package app.layout;

import app.scene.Layout;
import app.scene.Node;
import app.scene.UiManager;
import app.scene.ViewGroup;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/** 
 * The GridLayout arranges all the nodes in columns and rows in a table-like
 * manner, using the largest child width and height as the cell size. The
 * principle of this layout is to layout the children uniformly in both
 * orientations and with different alignment.
 */
public final class GridLayout implements Layout {
    

	/** The columns. */
	private int columns = -1;

	/** The margin. */
	private int margin;
	
	/** The vertical margin. */
	private int verticalMargin;
	
	/** The alignment: 0 - left, 1 - right, 2 - centered, 3 - centered with evenly spread gaps. */
	private int alignment = 0;

	/** The stretchWidth. */
	private boolean stretchWidth;
	
	/** The stretchHeight. */
	private boolean stretchHeight;

	// below are used only in runtime!
	/** The maxCellWidth. */
	private int maxCellWidth;
	
	/** The maxCellHeight. */
	private int maxCellHeight;

	/** The gap. */
	private int gap;
	private int itemsPerRow;

	/**
	 * Rearranges children of current specified container within its bounds
	 * using a grid layout algorithm parametrized via attributes.
	 */
	public final void applyLayout(Node current) {
		if (!(current instanceof ViewGroup)) {
			throw new RuntimeException(
					"GridArrangerLayout can be applied only on Container");
		}

		// Zero columns counts as one, and -1 means as many as fit.
		if (columns == 0) {
			columns = 1;
		}
        
		ViewGroup container = (ViewGroup) current;
		measureCells(container);

		int start = 0;

		int row = 0;
        
		int x = 0;
        
		int y = verticalMargin;

		// Capped to the child count so the centred modes use the real row width.
		if (itemsPerRow > container.getChildCount()) {
			itemsPerRow = container.getChildCount();
		}

		if (alignment == 3){
			// The free width is spread over n + 1 gaps. Width 240 with 3 cells of 50 gives gap 22
			// and start 23.
			gap = (container.getWidth() - maxCellWidth * itemsPerRow)
					/ (itemsPerRow + 1);
			start = x = (container.getWidth() - maxCellWidth
					* itemsPerRow - (itemsPerRow - 1) * gap) >> 1;
		}
		else if (alignment == 0) {
			start = x = gap;
		} else if (alignment == 1) {
			// Rows fill leftwards from the right edge, taking the cell width off before each child
			// is placed.
			start = x = container.getWidth() - gap;
		} else if (alignment == 2) {
			start = x = (container.getWidth() - maxCellWidth
					* itemsPerRow - (itemsPerRow - 1) * gap) >> 1;
		}

		for (int i = 0; i < container.getChildCount(); i++) {
			Node child = container.getChild(i);
			Object data = child.getLayoutData();
			// Children with layout data keep their place and do not use up a cell.
			if (data != null) {
				continue;
			}
			if (alignment == 1) {
				x -= maxCellWidth;
			}
			child.setPosition(x, y);
			if (alignment == 1) {
				x -= gap;
			} else {
				x += (maxCellWidth + gap);
			}
			// After itemsPerRow placed children, x returns to the row start and y moves down one
			// cell plus verticalMargin.
			if (row == itemsPerRow - 1) {
				row = 0;
				x = start;
				y += maxCellHeight + verticalMargin;
			} else {
				++row;
			}
		}
	}

	public final void rescale() {
		int screenWidth = UiManager.getScreenWidth();
		int screenHeight = UiManager.getScreenHeight();
		if (stretchWidth) {
			// Each margin is replaced in place, by screen width or height, only when its flag is
			// set.
			margin = UiManager.scale(margin, screenWidth);
		}
		if (stretchHeight) {
			verticalMargin = UiManager.scale(verticalMargin, screenHeight);
		}
	}

	public final int getPrefWidth(ViewGroup container) {
		return container.getWidth();
	}

	private void measureCells(ViewGroup container) {
		maxCellWidth = 0;
		maxCellHeight = 0;
		for (int i = 0; i < container.getChildCount(); ++i) {
			int cellWidth = UiManager.measureWidth(container.getChild(i));
			int cellHeight = UiManager.measureHeight(container.getChild(i));
			// Ignored children are measured but do not widen the cells.
			if (container.getChild(i).isIgnored()) {
				continue;
			}
			if (cellWidth > maxCellWidth) {
				maxCellWidth = cellWidth;
			}
			if (cellHeight > maxCellHeight)
			{
				maxCellHeight = cellHeight;
			}
		}
		if (columns == -1) {
			// fit as many columns as the available width allows
			int cellStride = maxCellWidth + margin;
			if (cellStride == 0) {
				cellStride = 1;
			}
			// With available 240, margin 10 and widest cell 50, (240 - 10) / 60 gives 3 per row.
			// cellStride is kept at least 1 as a divisor.
			itemsPerRow = (UiManager.getAvailableWidth(container) - margin) / cellStride;
			gap = margin;
		} else {
			itemsPerRow = columns;
			gap = margin;
		}
		// At least one item per row, which getPrefHeight also divides by.
		if (itemsPerRow == 0) {
			itemsPerRow = 1;
		}
	}

	public final int getPrefHeight(ViewGroup container) {
		measureCells(container);
		// Rows round up: 7 children at 3 per row give 3 rows, with verticalMargin above, between
		// and below them.
		int numRows = container.getChildCount() / itemsPerRow;
		if (container.getChildCount() % itemsPerRow != 0) {
			++numRows;
		}
		return numRows * maxCellHeight + (numRows + 1) * verticalMargin;
	}

	public final byte[] toBytes() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The order is columns (2 bytes), alignment (1), margin (2), verticalMargin (2), then both
		// flags. load reads the same order.
		UiManager.writeInt(baos, columns, 2);
		UiManager.writeByte(baos, alignment, 1);
		UiManager.writeInt(baos, margin, 2);
		UiManager.writeInt(baos, verticalMargin, 2);
		UiManager.writeBoolean(baos, stretchWidth);
		UiManager.writeBoolean(baos, stretchHeight);
		baos.flush();
		byte[] res = baos.toByteArray();
		baos.close();
		return res;
	}

	public final ByteArrayInputStream load(ByteArrayInputStream is) throws IOException {
		columns = UiManager.readInt(is, 2);
		alignment = UiManager.readByte(is, 1);
		margin = UiManager.readInt(is, 2);
		verticalMargin = UiManager.readInt(is, 2);
		stretchWidth = UiManager.readBoolean(is);
		stretchHeight = UiManager.readBoolean(is);
		is.close();
		return null;
	}

	public final int getTypeId() {
		return 1018;
	}
}
