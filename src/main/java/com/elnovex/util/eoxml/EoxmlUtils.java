package com.elnovex.util.eoxml;

/**
 * Names used inside eoxml containers.
 */
public class EoxmlUtils {

    /** Entry that holds the container's properties (type, method, dates, password check). */
    public static final String PROPERTIES_ENTRY = "META-INF/eoxml.properties";

    private static final String NAMESPACE_BASE = "http://schemas.elnovex.com/eoxml/";

    /**
     * The xml namespace of a document type, e.g. "edraft"; a version and a part name, where given,
     * are appended as path segments.
     */
    public static String getNameSpace(String type, String version, String part) {
        StringBuilder sb = new StringBuilder(NAMESPACE_BASE).append(type == null ? "" : type);
        if (version != null && version.length() > 0) {
            sb.append('/').append(version);
        }
        if (part != null && part.length() > 0) {
            sb.append('/').append(part);
        }
        return sb.toString();
    }

    /** Applies the RC4 stream of the password to the bytes (encrypting and decrypting are the same). */
    static byte[] crypt(byte[] data, String password) {
        byte[] key;
        try {
            key = password.getBytes("UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            key = password.getBytes();
        }
        com.lornevan.enote.notepad.utils.crypto.Crypto crypto = new com.lornevan.enote.notepad.utils.crypto.Crypto(key, key.length);
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ crypto.nextByte());
        }
        return out;
    }

    /** The check value stored in an encrypted container: the password's stream over a fixed text. */
    static String passwordCheck(String password) {
        byte[] b = crypt("eoxml-password-check".getBytes(), password);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }
}
