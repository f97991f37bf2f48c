// Stand-in for the Excelsecu GM security-key SDK (com.excelsecu), which is not served and needs the
// bluetooth uKey. addHashOid wraps a hash in the DER DigestInfo
// (algorithm OID + hash) that an RSA PKCS#1 v1.5 signature signs.
package com.excelsecu.security;

import com.excelsecu.sdk.gm.ConstantsUtil;

public class EsUtils {

    private static final byte[] SHA1_PREFIX = {0x30, 0x21, 0x30, 0x09, 0x06, 0x05, 0x2b, 0x0e, 0x03, 0x02, 0x1a, 0x05, 0x00, 0x04, 0x14};
    private static final byte[] SHA256_PREFIX = {0x30, 0x31, 0x30, 0x0d, 0x06, 0x09, 0x60, (byte) 0x86, 0x48, 0x01, 0x65, 0x03, 0x04, 0x02, 0x01, 0x05, 0x00, 0x04, 0x20};
    private static final byte[] SM3_PREFIX = {0x30, 0x30, 0x30, 0x0c, 0x06, 0x08, 0x2a, (byte) 0x81, 0x1c, (byte) 0xcf, 0x55, 0x01, (byte) 0x83, 0x11, 0x05, 0x00, 0x04, 0x20};

    public static byte[] addHashOid(int esHashId, byte[] hash) {
        if (hash == null) {
            return null;
        }
        byte[] prefix;
        switch (esHashId) {
            case ConstantsUtil.ES_HASH_SHA1:
                prefix = SHA1_PREFIX;
                break;
            case ConstantsUtil.ES_HASH_SHA256:
                prefix = SHA256_PREFIX;
                break;
            case ConstantsUtil.ES_HASH_SM3:
                prefix = SM3_PREFIX;
                break;
            default:
                throw new IllegalArgumentException("unknown hash id " + esHashId);
        }
        byte[] out = new byte[prefix.length + hash.length];
        System.arraycopy(prefix, 0, out, 0, prefix.length);
        System.arraycopy(hash, 0, out, prefix.length, hash.length);
        return out;
    }
}
