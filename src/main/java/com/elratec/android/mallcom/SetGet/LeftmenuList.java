package com.elratec.android.mallcom.SetGet;

/**
 * A name only: a left menu entry, also a country in Dataholder.countryLists.
 */
public class LeftmenuList {
    /**
     * This is the only field. It is set once in the constructor and has no setter.
     */
    private String name;

    public LeftmenuList(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
