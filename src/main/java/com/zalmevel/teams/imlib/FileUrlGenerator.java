package com.zalmevel.teams.imlib;

import android.text.TextUtils;

/**
 * Turns the server's file ids into download addresses on the file host (initEteamsApi).
 */
public class FileUrlGenerator {
    private volatile String host = "";

    void setHost(String host) {
        this.host = host == null ? "" : (host.endsWith("/") ? host : host + "/");
    }

    /**
     * Full addresses pass through; an empty id gives "".
     */
    public String getImageLargeUrl(String fileId) {
        if (TextUtils.isEmpty(fileId)) {
            return "";
        }
        if (fileId.startsWith("http://") || fileId.startsWith("https://") || fileId.startsWith("file://")) {
            return fileId;
        }
        return host + "file/" + fileId;
    }
}
