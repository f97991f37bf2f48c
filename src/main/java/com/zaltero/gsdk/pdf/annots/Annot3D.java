package com.zaltero.gsdk.pdf.annots;

/** This class represents a 3D annotation. */
public class Annot3D extends Annot {
    /** @hide */
    protected Annot3D(long handle) {
        super(handle);
    }
}
