/*
 * Value holder for one event row, set once through the constructor and read through getters only.
 */
package com.elratec.android.mallcom.SetGet;

/**
 * An event; header is the section title on the first event of a section, else "".
 */
public class NewsEventsList {
    /**
     * Empty on every event except the first of its section.
     */
    private String header;
    private String id;
    private String name;
    private String from;
    private String to;
    private String venue;
    private String stall;
    private String desc;
    private String img;
    /**
     * The only non-String field.
     */
    private boolean upcoming;
    /**
     * A second pair of from/to strings kept next to from and to; this class converts neither pair.
     */
    private String orgfrom;
    private String orgto;

    /**
     * Twelve parameters, eleven of them Strings, with the boolean upcoming tenth. Any mix-up among
     * the String arguments compiles without error.
     */
    public NewsEventsList(String header, String id, String name, String from, String to, String venue, String stall, String desc, String img, boolean upcoming, String orgfrom, String orgto) {
        this.header = header;
        this.id = id;
        this.name = name;
        this.from = from;
        this.to = to;
        this.venue = venue;
        this.stall = stall;
        this.desc = desc;
        this.img = img;
        this.upcoming = upcoming;
        this.orgfrom = orgfrom;
        this.orgto = orgto;
    }

    public String getHeader() {
        return header;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getVenue() {
        return venue;
    }

    public String getStall() {
        return stall;
    }

    public String getDesc() {
        return desc;
    }

    public String getImg() {
        return img;
    }

    public boolean isUpcoming() {
        return upcoming;
    }

    public String getOrgfrom() {
        return orgfrom;
    }

    public String getOrgto() {
        return orgto;
    }
}
