/*
 * Stand-in for the Sangfor aTrust/EasyConnect SDK (com.sangfor.sdk), which is proprietary and needs
 * the VPN gateway. Written from the app's calls only.
 */
package com.sangfor.sdk.base;

/** Sign-in steps. */
public enum SFAuthType {
    AUTH_TYPE_PASSWORD, AUTH_TYPE_SMS, AUTH_TYPE_RAND, AUTH_TYPE_RADIUS, AUTH_TYPE_TOKEN, AUTH_TYPE_RENEW_PASSWORD
}
