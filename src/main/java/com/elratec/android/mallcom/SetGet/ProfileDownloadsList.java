/*
 * Unlike the other list items, this one is mutable: checked and iv have setters, while img, name
 * and date stay fixed after construction.
 */
package com.elratec.android.mallcom.SetGet;

import android.widget.ImageView;

/**
 * A downloaded file; iv is the row's tick, set by the adapter.
 */
public class ProfileDownloadsList {
    /**
     * An int, so it holds a resource id, not a URL.
     */
    private int img;
    private String name;
    private String date;
    /**
     * Tracks selection state and can be changed through setChecked.
     */
    private boolean checked;
    /**
     * A live view reference rather than data, so it is valid only while that row's view exists.
     */
    private ImageView iv;

    public ProfileDownloadsList(int img, String name, String date, boolean checked, ImageView iv) {
        this.img = img;
        this.name = name;
        this.date = date;
        this.checked = checked;
        this.iv = iv;
    }

    public int getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public ImageView getIv() {
        return iv;
    }

    public void setIv(ImageView iv) {
        this.iv = iv;
    }
}
