package com.zalmevel.teams.constant;

/**
 * Languages of the server's message templates.
 */
public enum IMLanguage {
    zh_cn,
    en_us,
    ja_jp
}
