package com.zaltero.gsdk.pdf.annots;

/** This class represents a movie annotation. */
public class Movie extends Annot {
    /** @hide */
    protected Movie(long handle) {
        super(handle);
    }
}
