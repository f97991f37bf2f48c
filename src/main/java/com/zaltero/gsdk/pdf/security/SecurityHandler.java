package com.zaltero.gsdk.pdf.security;

/**
 * A custom security handler, registered by filter name with PDFDocument.registerSecurityHandler
 * and kept by CustomEncryptionParams; the native library calls it back to encrypt or decrypt.
 */
public interface SecurityHandler {
}
