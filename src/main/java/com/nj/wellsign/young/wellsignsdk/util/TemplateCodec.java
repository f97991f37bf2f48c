package com.nj.wellsign.young.wellsignsdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Packs the JSON of the saved signature templates into one plain-text string for the template
 * listener (FileUtils2.notifyTemplateChanged), and unpacks it again (FileUtils2.restoreTemplates):
 * Base64 of the UTF-8 text, on one line.
 */
public class TemplateCodec {

    public static String encode(String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * @throws IllegalArgumentException when text is not Base64; restoreTemplates then keeps the
     *                                  templates it has.
     */
    public static String decode(String text) {
        return new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
