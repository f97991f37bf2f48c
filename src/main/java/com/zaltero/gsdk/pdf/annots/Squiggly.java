package com.zaltero.gsdk.pdf.annots;

/** This class represents a squiggly-underline annotation. */
public class Squiggly extends TextMarkup {
    /** @hide */
    protected Squiggly(long handle) {
        super(handle);
    }
}
