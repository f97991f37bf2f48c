package com.nj.wellsign.young.wellsignsdk.bean;

/**
 * A signature made on a document: the page it is on (from 0) and where on the page. Kept as
 * JSON in the PDF's metadata, one entry a signature.
 */
public class SignInfo {
    private int pageNum;
    private RectX signPosition;

    public SignInfo(int pageNum, RectX signPosition) {
        this.pageNum = pageNum;
        this.signPosition = signPosition;
    }

    public int getPageNum() {
        return pageNum;
    }

    public RectX getSignPosition() {
        return signPosition;
    }
}
