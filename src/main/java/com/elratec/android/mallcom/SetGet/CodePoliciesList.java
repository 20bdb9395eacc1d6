/*
 * Immutable value holder: the constructor sets all three fields and there are no setters.
 */
package com.elratec.android.mallcom.SetGet;

/**
 * A policy document: its PDF link, name and drawable.
 */
public class CodePoliciesList {
    private String link;
    private String name;
    /**
     * An int, so it holds a resource id, not an image URL.
     */
    private int img;

    public CodePoliciesList(String link, String name, int img) {
        this.link = link;
        this.name = name;
        this.img = img;
    }

    public String getLink() {
        return link;
    }

    public String getName() {
        return name;
    }

    public int getImg() {
        return img;
    }
}
