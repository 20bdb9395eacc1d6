/*
 * Value holder for one job opening. All six fields are set once in the constructor and only read
 * afterwards.
 */
package com.elratec.android.mallcom.SetGet;

/**
 * A job opening; filename is the full URL of its description file.
 */
public class JobOpeningList {
    private String id;
    private String head;
    private String desc;
    /**
     * from and to are kept as the strings given; nothing here parses or compares them as dates.
     */
    private String from;
    private String to;
    private String filename;

    public JobOpeningList(String id, String head, String desc, String from, String to, String filename) {
        this.id = id;
        this.head = head;
        this.desc = desc;
        this.from = from;
        this.to = to;
        this.filename = filename;
    }

    public String getId() {
        return id;
    }

    public String getHead() {
        return head;
    }

    public String getDesc() {
        return desc;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getFilename() {
        return filename;
    }
}
