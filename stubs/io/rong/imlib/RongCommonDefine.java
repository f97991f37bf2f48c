// Stand-in for RongCloud IMLib's io.rong.imlib.RongCommonDefine (not served).
package io.rong.imlib;

public class RongCommonDefine {
    /** Which way from a given message a history query reads: older (FRONT) or newer (BEHIND). */
    public enum GetMessageDirection {
        FRONT, BEHIND
    }
}
