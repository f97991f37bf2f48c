package com.zaltero.gsdk.pdf.annots;

/**
 * Supplies the appearance of annotations with predefined icons (notes, stamps, attachments); set
 * for all annotations with Annot.setIconProvider, and called back by the native library.
 */
public interface AnnotIconProvider {
}
