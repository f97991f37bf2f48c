package com.zaltero.gsdk.pdf.annots;

/** This class represents a strikeout annotation. */
public class StrikeOut extends TextMarkup {
    /** @hide */
    protected StrikeOut(long handle) {
        super(handle);
    }
}
