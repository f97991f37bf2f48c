package com.zalmevel.teams.db;

import com.google.gson.annotations.SerializedName;
import com.zalmevel.teams.constant.IMLanguage;

/**
 * One message template: its key and its text in each language.
 */
public class MsgTemplateEntity {
    @SerializedName("key")
    public String key;
    @SerializedName("zh_cn")
    public String zhCn;
    @SerializedName("en_us")
    public String enUs;
    @SerializedName("ja_jp")
    public String jaJp;

    /**
     * The text in the given language; a missing translation falls back to Chinese.
     */
    public String getValue(IMLanguage language) {
        String value = null;
        if (language == IMLanguage.en_us) {
            value = enUs;
        } else if (language == IMLanguage.ja_jp) {
            value = jaJp;
        }
        if (value == null || value.isEmpty()) {
            value = zhCn;
        }
        return value == null ? "" : value;
    }
}
