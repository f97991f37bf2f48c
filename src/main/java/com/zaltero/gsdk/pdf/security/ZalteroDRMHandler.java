package com.zaltero.gsdk.pdf.security;

/**
 * The DRM encryption handler, set with PDFDocument.setZalteroDRMHandler; the native library calls
 * it back for DRM-encrypted documents.
 */
public interface ZalteroDRMHandler {

    /**
     * Cipher and key length that the DRM handler encrypts with; checked as a pair by
     * EncryptionParams before encryption.
     */
    class CryptionParams {
        public int cipher;
        public int keyLen;

        public CryptionParams() {
        }
    }
}
