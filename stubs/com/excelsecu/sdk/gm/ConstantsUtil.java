// Stand-in for the Excelsecu GM security-key SDK (com.excelsecu), which is not served and needs the
// bluetooth uKey. Maps the GM/T hash ids (1 SM3, 2 SHA1, 4 SHA256) to the SDK's own ids.
package com.excelsecu.sdk.gm;

public class ConstantsUtil {

    public static final int ES_HASH_SM3 = 1;
    public static final int ES_HASH_SHA1 = 2;
    public static final int ES_HASH_SHA256 = 3;

    public static int gmHashId2EsHashId(int gmHashId) {
        switch (gmHashId) {
            case 1:
                return ES_HASH_SM3;
            case 2:
                return ES_HASH_SHA1;
            case 4:
                return ES_HASH_SHA256;
            default:
                throw new IllegalArgumentException("unknown GM hash id " + gmHashId);
        }
    }
}
