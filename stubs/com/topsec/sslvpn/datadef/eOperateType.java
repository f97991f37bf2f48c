/*
 * Stand-in for the Topsec SSL-VPN SDK (com.topsec.sslvpn), which is proprietary and runs a native
 * tunnel. Written from the app's calls only.
 */
package com.topsec.sslvpn.datadef;

/** The asynchronous operations; the id is reported to OnAcceptResultListener. */
public enum eOperateType {
    OPERATION_START_SERVICE(1),
    OPERATION_CLOSE_SERVICE(2),
    OPERATION_LOGIN_SYSTEM(3),
    OPERATION_GET_RESOURCE(4),
    OPERATION_GET_CAPTCHA(5),
    OPERATION_GET_KEEPSTATUS(6),
    OPERATION_GET_SERVERCFG(7),
    OPERATION_LOGOUT_SYSTEM(8),
    OPERATION_AUTH_LOGININFO(9),
    OPERATION_UPLOAD_FEATURECODE(10),
    OPERATION_MODIFY_PASSWORD(11),
    OPERATION_NETCONFIG_NETACCESS(12),
    OPERATION_CHECK_NETSTATUS(13),
    OPERATION_TRYFIX_VPNTUNNEL(14),
    OPERATION_MODIFY_TELPHONE(15),
    OPERATION_MODIFY_EMAIL(16),
    OPERATION_FORGET_PASSWD(17);

    private final int value;

    eOperateType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    public static eOperateType valueOf(int value) {
        for (eOperateType t : values()) {
            if (t.value == value) {
                return t;
            }
        }
        throw new IllegalArgumentException("no operation " + value);
    }
}
