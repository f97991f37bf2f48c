package com.zaltero.gsdk.pdf.annots;

/** This class represents a highlight annotation. */
public class Highlight extends TextMarkup {
    /** @hide */
    protected Highlight(long handle) {
        super(handle);
    }
}
