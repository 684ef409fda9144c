package app.bounty.menu;

import app.ui.MenuItem;

import com.garlevel.bountyhunter.GameConfig;

import javax.microedition.lcdui.Graphics;

// The SelectionFrame class extends MenuItem, used to create a custom selection frame.
public final class SelectionFrame extends MenuItem {
    
    // Constructor to initialize SelectionFrame with the given id.
    public SelectionFrame(int id) {
        super(id);
    }

    // Paint method to customize the appearance of the SelectionFrame.
    @Override
    public final void paint(Graphics g) {
        // Set the color to a yellow shade (RGB: 254, 247, 0)
        g.setColor(0xFEF700);
        
        // Draw a rectangle with the specified dimensions.
        // The rectangle will have a width equal to GameConfig.tileWidth and height equal to GameConfig.tileHeight.
        g.drawRect(0, 0, GameConfig.tileWidth, GameConfig.tileHeight);
    }

    // Returns the height of the SelectionFrame based on GameConfig.tileHeight.
    public final int getHeight() {
        // The size follows the tile size. drawRect covers one extra pixel to the right and below,
        // so a 20x20 tile gets a 21x21 outline.
        return GameConfig.tileHeight;
    }

    // Returns the width of the SelectionFrame based on GameConfig.tileWidth.
    public final int getWidth() {
        return GameConfig.tileWidth;
    }

    // Returns the target ID, which is set to -1 (no target).
    public final int getTargetId() {
        return -1;
    }
}
