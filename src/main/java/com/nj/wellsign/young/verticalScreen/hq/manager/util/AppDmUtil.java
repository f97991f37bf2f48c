package com.nj.wellsign.young.verticalScreen.hq.manager.util;

import java.util.UUID;

/**
 * Ids of the vertical viewer's documents.
 */
public class AppDmUtil {

    /** A new random id, after prefix. */
    public static String randomUUID(String prefix) {
        return (prefix == null ? "" : prefix) + UUID.randomUUID().toString();
    }
}
