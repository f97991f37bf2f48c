/*
 * Stand-in for the Sangfor aTrust/EasyConnect SDK (com.sangfor.sdk), which is proprietary and needs
 * the VPN gateway. Written from the app's calls only.
 */
package com.sangfor.sdk.base;

/** The VPN session ended (logout or dropped). */
public interface SFLogoutListener {
    void onLogout(int type, String message);
}
