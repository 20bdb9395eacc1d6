/*
 * Immutable record of one sent enquiry, filled once through the constructor and read only through
 * getters. Each string, date included, is kept exactly as passed, with no parsing or checks, so
 * null stays null.
 */
package com.elratec.android.mallcom.SetGet;

/**
 * An enquiry the user sent.
 */
public class ProfileInquiryList {
    private String date;
    private String productname;
    private String otherProduct;
    private String remarks;

    public ProfileInquiryList(String date, String productname, String otherProduct, String remarks) {
        this.date = date;
        this.productname = productname;
        this.otherProduct = otherProduct;
        this.remarks = remarks;
    }

    public String getDate() {
        return date;
    }

    public String getProductname() {
        return productname;
    }

    public String getOtherProduct() {
        return otherProduct;
    }

    public String getRemarks() {
        return remarks;
    }
}
