package com.zalmevel.teams.imlib.module;

import java.util.List;
import java.util.Map;

/**
 * The text part of a message: plain text v, or a template key i18n with its values kvs.
 */
public class MsgTxt {
    private String v;
    private String i18n;
    private Map<String, String> kvs;
    private String k;
    private String m;
    private String t;
    private List<Aus> aus;

    public String getV() {
        return v;
    }

    public String getI18n() {
        return i18n;
    }

    public Map<String, String> getKvs() {
        return kvs;
    }

    public String getK() {
        return k;
    }

    public String getM() {
        return m;
    }

    public String getT() {
        return t;
    }

    public List<Aus> getAus() {
        return aus;
    }
}
