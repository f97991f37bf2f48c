package com.zaltero.gsdk.pdf.annots;

/** This class represents a pressure-sensitive ink (PSI) annotation. */
public class PSInk extends Annot {
    /** @hide */
    protected PSInk(long handle) {
        super(handle);
    }
}
