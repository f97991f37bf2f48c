package com.elnovex.util.eoxml;

/**
 * Names used inside eoxml containers.
 */
public class EoxmlUtils {

    /** Entry that holds the container's properties (type, method, dates, salt and password check). */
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

    /**
     * Applies the RC4 stream of the password to the bytes (encrypting and decrypting are the same). With the
     * container's salt the stream is keyed by a hash of the salt, the entry's name and the password, so no two
     * entries or containers share one; a container written without a salt has the password's own stream.
     */
    static byte[] crypt(byte[] data, String password, String salt, String name) {
        byte[] key;
        try {
            key = password.getBytes("UTF-8");
            if (salt != null) {
                key = java.security.MessageDigest.getInstance("SHA-256").digest((salt + "/" + name + "/" + password).getBytes("UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            key = password.getBytes();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        com.lornevan.enote.notepad.utils.crypto.Crypto crypto = new com.lornevan.enote.notepad.utils.crypto.Crypto(key, key.length);
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ crypto.nextByte());
        }
        return out;
    }

    /** A new random salt for an encrypted container. */
    static String newSalt() {
        return new java.math.BigInteger(128, new java.security.SecureRandom()).toString(16);
    }

    /**
     * The check value stored in an encrypted container: the password's stream over a fixed text, under the
     * name of the properties entry, which no entry has.
     */
    static String passwordCheck(String password, String salt) {
        byte[] b = crypt("eoxml-password-check".getBytes(), password, salt, PROPERTIES_ENTRY);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }
}
