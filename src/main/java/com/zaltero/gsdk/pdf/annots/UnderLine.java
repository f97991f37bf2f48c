package com.zaltero.gsdk.pdf.annots;

/** This class represents an underline annotation. */
public class UnderLine extends TextMarkup {
    /** @hide */
    protected UnderLine(long handle) {
        super(handle);
    }
}
