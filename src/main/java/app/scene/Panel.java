package app.scene;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import gfx.Bundle;

/**
 * A node that shows one line of text, centred in its box, in a bitmap font. Without a font it
 * uses the phone's default font. With no size in the menu file, the box is the size of the text.
 */
public class Panel extends Node {

    private String text;
    private Bundle font;

    public Panel(final int id, final String text, final Bundle font) {
        super(id);
        this.text = text;
        this.font = font;
    }

    public final void setText(final String text) {
        this.text = text;
    }

    public final String getText() {
        return text;
    }

    public int getWidth() {
        if (width > 0) {
            return width;
        }
        return font == null ? Font.getDefaultFont().stringWidth(text) : font.getStringWidth(text);
    }

    public int getHeight() {
        if (height > 0) {
            return height;
        }
        return font == null ? Font.getDefaultFont().getHeight() : font.getHeight();
    }

    public void paint(final Graphics g) {
        if (font == null) {
            g.setColor(0);
            g.setFont(Font.getDefaultFont());
            g.drawString(text, getWidth() >> 1, (getHeight() - Font.getDefaultFont().getHeight()) >> 1,
                    Graphics.TOP | Graphics.HCENTER);
        } else {
            font.drawString(g, text, (getWidth() - font.getStringWidth(text)) >> 1,
                    (getHeight() - font.getHeight()) >> 1, Graphics.TOP | Graphics.LEFT);
        }
    }
}
