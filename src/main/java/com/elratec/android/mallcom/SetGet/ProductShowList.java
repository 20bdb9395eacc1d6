/*
 * Holds a product's name, image and description from the constructor, and exposes only name and
 * description through getters.
 */
package com.elratec.android.mallcom.SetGet;

/**
 * A product's name, image URL and description.
 */
public class ProductShowList {
    private String productname;
    private String img;
    private String desc;

    public ProductShowList(String productname, String img, String desc) {
        this.productname = productname;
        this.img = img;
        this.desc = desc;
    }

    public String getProductname() {
        return productname;
    }

    public String getDesc() {
        return desc;
    }
}
