/*
 * Immutable video row: title, description, date and video id are fixed at construction and read
 * through getters. No field is parsed or checked, so the strings come back exactly as the caller
 * passed them.
 */
package com.elratec.android.mallcom.SetGet;

/**
 * A video: title, description, date and video id.
 */
public class VideoList {
    private String title;
    private String desc;
    private String date;
    private String videoid;

    public VideoList(String title, String desc, String date, String videoid) {
        this.title = title;
        this.desc = desc;
        this.date = date;
        this.videoid = videoid;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getDate() {
        return date;
    }

    public String getVideoid() {
        return videoid;
    }
}
