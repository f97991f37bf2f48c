/*
 * Stand-in for the Sangfor aTrust/EasyConnect SDK (com.sangfor.sdk), which is proprietary and needs
 * the VPN gateway. Written from the app's calls only.
 */
package com.sangfor.sdk.base;

/** A password-renewal step, with the gateway's password policy. */
public class SFChangePswMessage extends SFBaseMessage {
    public String policyMsg = "";
}
