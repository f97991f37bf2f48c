/*
 * Stand-in for the Sangfor aTrust/EasyConnect SDK (com.sangfor.sdk), which is proprietary and needs
 * the VPN gateway. Written from the app's calls only.
 */
package com.sangfor.sdk.base;

public interface SFSetSpaConfigListener {
    void onSetSpaConfig(String spaConfig, SFBaseMessage message);
}
