/*
 * Immutable holder for one product row: the four strings are set once in the constructor and only
 * read back through getters. No value is checked, so a null passed in is returned unchanged.
 */
package com.elratec.android.mallcom.SetGet;

/**
 * A product in a list: image URL, name, short description and product id.
 */
public class ProfileFavouriteList {
    private String image;
    private String name;
    private String shortDescription;
    private String pid;

    public ProfileFavouriteList(String image, String name, String shortDescription, String pid) {
        this.image = image;
        this.name = name;
        this.shortDescription = shortDescription;
        this.pid = pid;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getPid() {
        return pid;
    }
}
