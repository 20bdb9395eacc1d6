package com.elratec.android.mallcom.SetGet;

/**
 * A right menu entry: its name and drawable.
 */
public class RightmenuList {
    private String name;
    /**
     * An int drawable resource id, not a loaded image.
     */
    private int img;

    public RightmenuList(String name, int img) {
        this.name = name;
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public int getImg() {
        return img;
    }
}
