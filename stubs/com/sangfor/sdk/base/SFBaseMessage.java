/*
 * Stand-in for the Sangfor aTrust/EasyConnect SDK (com.sangfor.sdk), which is proprietary and needs
 * the VPN gateway. Written from the app's calls only.
 */
package com.sangfor.sdk.base;

/** Result of a gateway call: error code (0 = success) and text. */
public class SFBaseMessage {
    public long mErrCode;
    public String mErrStr = "";
}
