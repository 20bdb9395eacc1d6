package com.elratec.android.mallcom.SetGet;

/**
 * One question and its answer on the FAQ screen.
 */
public class FaqList {
    private String qus;
    private String ans;

    /**
     * The question comes first, then the answer. Both are Strings, so a swap still compiles.
     */
    public FaqList(String qus, String ans) {
        this.qus = qus;
        this.ans = ans;
    }

    public String getQus() {
        return qus;
    }

    public String getAns() {
        return ans;
    }
}
