package com.zaltero.gsdk.pdf.annots;

/** This class represents a watermark annotation. */
public class Watermark extends Annot {
    /** @hide */
    protected Watermark(long handle) {
        super(handle);
    }
}
