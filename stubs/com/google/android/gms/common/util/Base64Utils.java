// Stand-in for Google Play services (com.google.android.gms.common.util.Base64Utils): null-safe
// base64 with android.util.Base64's DEFAULT flags (lines broken every 76 characters).
package com.google.android.gms.common.util;

import android.util.Base64;

public final class Base64Utils {
    private Base64Utils() {
    }

    public static String encode(byte[] data) {
        return data == null ? null : Base64.encodeToString(data, Base64.DEFAULT);
    }

    public static byte[] decode(String encoded) {
        return encoded == null ? null : Base64.decode(encoded, Base64.DEFAULT);
    }
}
