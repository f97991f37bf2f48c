package com.zalmevel.teams.im.ettalk.model;

/**
 * The teams servers to choose from (test, release, beta, formal). Their addresses are settings:
 * the system property "teams.server.NAME", else "teams.server", a base URL such as
 * http://127.0.0.1:8090/. From the base the module reaches the teams API (host), the IM server
 * (imHost = base + "im/"), file downloads (noAuthDownloadHost) and uploads (socketResourceHost).
 */
public enum ServerEnum {
    test, release, beta, formal;

    public static final String PROPERTY = "teams.server";

    public final String host;
    public final String imHost;
    public final String noAuthDownloadHost;
    public final String socketResourceHost;

    ServerEnum() {
        String base = System.getProperty(PROPERTY + "." + name(), System.getProperty(PROPERTY, ""));
        if (!base.isEmpty() && !base.endsWith("/")) {
            base = base + "/";
        }
        host = base;
        imHost = base.isEmpty() ? "" : base + "im/";
        noAuthDownloadHost = base;
        socketResourceHost = base;
    }
}
