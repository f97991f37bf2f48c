package com.nj.wellsign.young.verticalScreen.hq.doc.model;

import com.nj.wellsign.young.verticalScreen.hq.doc.DM_FileDescriptor;
import com.zaltero.gsdk.pdf.PDFDocument;

/**
 * A document opened in the vertical viewer: the PDF and the descriptor it was opened from.
 */
public class DM_Document {
    private final DM_FileDescriptor fileDescriptor;
    private final PDFDocument pdfDocument;

    public DM_Document(DM_FileDescriptor fileDescriptor, PDFDocument pdfDocument) {
        this.fileDescriptor = fileDescriptor;
        this.pdfDocument = pdfDocument;
    }

    public DM_FileDescriptor getFileDescriptor() {
        return fileDescriptor;
    }

    public PDFDocument getPdfDocument() {
        return pdfDocument;
    }
}
