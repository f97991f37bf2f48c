package com.zaltero.gsdk.pdf.security;

/**
 * The handler for certificate-encrypted documents, set with PDFDocument.setCertificateHandler;
 * the native library calls it back to decrypt with the user's certificate.
 */
public interface CertificateHandler {
}
