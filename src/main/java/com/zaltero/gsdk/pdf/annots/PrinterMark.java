package com.zaltero.gsdk.pdf.annots;

/** This class represents a printer's mark annotation. */
public class PrinterMark extends Annot {
    /** @hide */
    protected PrinterMark(long handle) {
        super(handle);
    }
}
