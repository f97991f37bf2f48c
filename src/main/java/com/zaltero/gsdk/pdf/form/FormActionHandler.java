package com.zaltero.gsdk.pdf.form;

/**
 * Handles what form actions ask of the application (alerts, page changes, submits); set on a form
 * filler with PDFFormFiller.setActionHandler and called back by the native library.
 */
public interface FormActionHandler {
}
