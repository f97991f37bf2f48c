package com.zalmevel.teams.domain;

import com.google.gson.annotations.SerializedName;
import com.zalmevel.teams.constant.IMLanguage;
import com.zalmevel.teams.imlib.common.IMUtils;

/**
 * A title sent as JSON: texts by language under "default", and the template key "i18n" to use
 * when the current language has none.
 */
public class DefaultKeyValues {
    @SerializedName("default")
    private Texts defaultX;
    private String i18n;

    public Texts getDefaultX() {
        return defaultX == null ? new Texts() : defaultX;
    }

    public String getI18n() {
        return i18n;
    }

    public static class Texts {
        private String zh_cn;
        private String en_us;
        private String ja_jp;

        /**
         * The text in IMUtils.currentLanguage, or null.
         */
        public String getCurrentNullable() {
            IMLanguage language = IMUtils.currentLanguage;
            if (language == IMLanguage.en_us) {
                return en_us;
            } else if (language == IMLanguage.ja_jp) {
                return ja_jp;
            }
            return zh_cn;
        }
    }
}
