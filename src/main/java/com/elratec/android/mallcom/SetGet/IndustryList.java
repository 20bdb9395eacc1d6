package com.elratec.android.mallcom.SetGet;

/**
 * An industry or hazard: its id, name and image URL.
 */
public class IndustryList {
    private String id;
    private String name;
    private String image;

    /**
     * The order is id, name, image, where image is a URL. All are Strings, so a swap compiles
     * unnoticed.
     */
    public IndustryList(String id, String name, String image) {
        this.id = id;
        this.name = name;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
