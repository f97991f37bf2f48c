/*
 * Stand-in for the Topsec SSL-VPN SDK (com.topsec.sslvpn), which is proprietary and runs a native
 * tunnel. Written from the app's calls only.
 */
package com.topsec.sslvpn.datadef;

public enum eExtraCodeType {
    EXTRA_CODE_CAPTCHA(1);

    private final int value;

    eExtraCodeType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
