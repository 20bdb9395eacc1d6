/*
 * Holds a tile's name and image, set once in the constructor and never changed.
 */
package com.elratec.android.mallcom.SetGet;

/**
 * A home tile: its name and image.
 */
public class LandingPageList {
    private String name;
    private String image;

    public LandingPageList(String name, String image) {
        this.name = name;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
