/*
 * Plain holder filled once by the constructor and read through four getters; it has no setters.
 */
package com.elratec.android.mallcom.SetGet;

/**
 * A file offered for download on a product page.
 */
public class DownloadList {
    private String filetype;
    /**
     * mainurl and link are stored separately, and this class never joins them into one address.
     */
    private String mainurl;
    private String link;
    private String filename;

    public DownloadList(String filetype, String mainurl, String link, String filename) {
        this.filetype = filetype;
        this.mainurl = mainurl;
        this.link = link;
        this.filename = filename;
    }

    public String getFiletype() {
        return filetype;
    }

    public String getMainurl() {
        return mainurl;
    }

    public String getLink() {
        return link;
    }

    public String getFilename() {
        return filename;
    }
}
