package com.elratec.android.mallcom.SetGet;

/**
 * An industry, hazard or category the user can mark as an interest.
 */
public class InterestIndustryList {
    private String id;
    private String name;
    private String checked;

    /**
     * The order is id, name, checked. All three are Strings, so swapped arguments still compile.
     */
    public InterestIndustryList(String id, String name, String checked) {
        this.id = id;
        this.name = name;
        this.checked = checked;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
