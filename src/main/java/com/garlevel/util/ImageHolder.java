package com.garlevel.util;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * The image "/name.png", loaded on first getImage() or load() and dropped by unload().
 */
public class ImageHolder {
    private String name;
    private Image image;

    /**
     * Loads nothing yet. The flag is 0 at every call site and selects nothing.
     */
    public ImageHolder(String name, byte flag) {
        this.name = name;
    }

    public Image getImage() {
        load();
        return image;
    }

    public void load() {
        if (image == null) {
            try {
                image = Image.createImage("/" + name + ".png");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void unload() {
        image = null;
    }

    public boolean isUnloaded() {
        return image == null;
    }
}
