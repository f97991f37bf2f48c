package com.zaltero.gsdk.pdf.annots;

/** This class represents a trap network annotation. */
public class TrapNet extends Annot {
    /** @hide */
    protected TrapNet(long handle) {
        super(handle);
    }
}
