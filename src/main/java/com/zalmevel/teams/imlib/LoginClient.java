package com.zalmevel.teams.imlib;

/**
 * Another client logged in to the same account: its device type (see IMUtils.getDeviceTypeTxt),
 * name and login time in milliseconds.
 */
public class LoginClient {
    private int device_type;
    private String device_name;
    private long login_tm;

    public int getDevice_type() {
        return device_type;
    }

    public String getDevice_name() {
        return device_name;
    }

    public long getLogin_tm() {
        return login_tm;
    }
}
