package com.nj.wellsign.young.wellsignsdk.bean;

/**
 * A signature made on a document: the page it is on (from 0) and where on the page. Kept as
 * JSON in the PDF's metadata, one entry a signature.
 */
public class SignInfo {
    private int pageNum;
    private RectX signPosition;
    /** Who signed, or null when not known. */
    private SignUser signer;

    public SignInfo(int pageNum, RectX signPosition) {
        this.pageNum = pageNum;
        this.signPosition = signPosition;
    }

    public SignInfo(int pageNum, RectX signPosition, SignUser signer) {
        this(pageNum, signPosition);
        this.signer = signer;
    }

    public SignUser getSigner() {
        return signer;
    }

    public int getPageNum() {
        return pageNum;
    }

    public RectX getSignPosition() {
        return signPosition;
    }
}
