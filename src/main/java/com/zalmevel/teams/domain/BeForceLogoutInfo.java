package com.zalmevel.teams.domain;

/**
 * Sent with a login warning: another client of the same account was forced offline, or is about
 * to force this one.
 */
public class BeForceLogoutInfo {
    public int deviceType;
    public String deviceName;
    public long time;
}
