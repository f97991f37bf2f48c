/*
 * Permission name constants, each prefixed with the application package, covering push message
 * handling, the push providers and an app broadcast, so code can reference them instead of
 * repeating the literal strings.
 */
package com.zalmevel.custom7scnydx;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE = "com.zalmevel.custom7scnydx.permission.JPUSH_MESSAGE";
        public static final java.lang.String MIPUSH_RECEIVE = "com.zalmevel.custom7scnydx.permission.MIPUSH_RECEIVE";
        public static final java.lang.String PROCESS_PUSH_MSG = "com.zalmevel.custom7scnydx.permission.PROCESS_PUSH_MSG";
        public static final java.lang.String PUSH_PROVIDER = "com.zalmevel.custom7scnydx.permission.PUSH_PROVIDER";
        public static final java.lang.String PUSH_WRITE_PROVIDER = "com.zalmevel.custom7scnydx.permission.PUSH_WRITE_PROVIDER";
        public static final java.lang.String broadcast = "com.zalmevel.custom7scnydx.permission.broadcast";
    }
}
