/*
 * Immutable record of thirteen dealer strings, each set by one constructor argument and read by
 * one getter. Nothing is validated or normalised, so empty or null values pass through unchanged.
 */
package com.elratec.android.mallcom.SetGet;

/**
 * A dealer's contact details.
 */
public class LocateDealerList {
    private String id;
    private String personname;
    private String companyname;
    private String address1;
    private String address2;
    private String city;
    private String pin;
    private String state;
    private String country;
    /**
     * std and phoneno are kept as separate strings; this class never joins them into one number.
     */
    private String std;
    private String phoneno;
    private String email;
    /**
     * Stored as given and never parsed here.
     */
    private String googlelocation;

    /**
     * All thirteen parameters are Strings, so passing them in the wrong order still compiles and
     * silently swaps fields. Callers must follow this exact order, from id through googlelocation.
     */
    public LocateDealerList(String id, String personname, String companyname, String address1, String address2, String city, String pin, String state, String country, String std, String phoneno, String email, String googlelocation) {
        this.id = id;
        this.personname = personname;
        this.companyname = companyname;
        this.address1 = address1;
        this.address2 = address2;
        this.city = city;
        this.pin = pin;
        this.state = state;
        this.country = country;
        this.std = std;
        this.phoneno = phoneno;
        this.email = email;
        this.googlelocation = googlelocation;
    }

    public String getId() {
        return id;
    }

    public String getPersonname() {
        return personname;
    }

    public String getCompanyname() {
        return companyname;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getCity() {
        return city;
    }

    public String getPin() {
        return pin;
    }

    public String getState() {
        return state;
    }

    public String getCountry() {
        return country;
    }

    public String getStd() {
        return std;
    }

    public String getPhoneno() {
        return phoneno;
    }

    public String getEmail() {
        return email;
    }

    public String getGooglelocation() {
        return googlelocation;
    }
}
