// Part of the stand-ins for iFlytek MSC (com.iflytek.cloud): the parameters that the recogniser
// and the synthesiser keep.
package com.iflytek.cloud;

import java.util.HashMap;
import java.util.Map;

abstract class SpeechParams {
    private final Map<String, String> params = new HashMap<>();

    /** A null value removes the parameter. */
    public boolean setParameter(String key, String value) {
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    public String getParameter(String key) {
        return params.get(key);
    }
}
