package com.zaltero.gsdk.pdf.signature;

/**
 * Does the signing and verifying for one signature filter and sub filter; registered with
 * Signature.registerHandler and called back by the native library.
 */
public interface SignatureHandler {
}
