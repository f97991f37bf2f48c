/*
 * Stand-in for the Sangfor aTrust/EasyConnect SDK (com.sangfor.sdk), which is proprietary and needs
 * the VPN gateway. Written from the app's calls only.
 */
package com.sangfor.sdk.base;

/** An SMS code step: the phone it went to and the seconds until another may be asked. */
public class SFSmsMessage extends SFBaseMessage {
    public String phoneNum = "";
    public int countDown;
    public boolean stillValid;

    public String getPhoneNum() {
        return phoneNum;
    }

    public int getCountDown() {
        return countDown;
    }

    public boolean isStillValid() {
        return stillValid;
    }
}
