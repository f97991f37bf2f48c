package com.zalmevel.platform.xmpp;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.talrilia.imkit.RongContext;
import com.talrilia.common.RLog;
import com.zalmevel.platform.util.StringUtil;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;

/**
 * 持有唯一的 XMPP 连接。服务器地址取自本机的消息服务器设置（serverSettings 中的 msg_host / msg_port /
 * msg_domain，退出登录不清除），未配置主机时用当前服务地址的主机。
 */
public class XmppConnection {
    /** The XMPP domain that user and group JIDs are built on. */
    public static String SERVER_DOMAIN = "zalmevel";

    private static XMPPTCPConnection connection;

    /** This machine's message server settings (msg_host, msg_port, msg_domain): a file of their own, which a logout keeps. */
    public static SharedPreferences serverSettings() {
        return RongContext.getInstance() != null ? RongContext.getInstance().getSharedPreferences("MessageServer", Context.MODE_PRIVATE) : null;
    }

    /** The connection, made on first use from the message server settings (serverSettings). */
    public static synchronized XMPPTCPConnection getConnection() {
        if (connection == null) {
            SharedPreferences sp = serverSettings();
            String host = sp != null ? sp.getString("msg_host", "") : "";
            if (StringUtil.isEmpty(host) && RongContext.getInstance() != null) {
                String serviceUrl = RongContext.getInstance().getCurrentServiceUrl();
                if (StringUtil.isNotEmpty(serviceUrl)) {
                    host = Uri.parse(serviceUrl).getHost();
                }
            }
            if (StringUtil.isEmpty(host)) {
                host = "127.0.0.1";
            }
            int port = sp != null ? sp.getInt("msg_port", 5222) : 5222;
            if (sp != null && StringUtil.isNotEmpty(sp.getString("msg_domain", ""))) {
                SERVER_DOMAIN = sp.getString("msg_domain", "");
            }
            ConnectionConfiguration config = new ConnectionConfiguration(host, port, SERVER_DOMAIN);
            config.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
            config.setReconnectionAllowed(true);
            config.setSendPresence(false);
            connection = new XMPPTCPConnection(config);
        }
        return connection;
    }

    public static synchronized boolean isConnected() {
        return connection != null && connection.isConnected();
    }

    /** Whether the connection is logged in as the given user (the part of the JID before '@'). */
    public static synchronized boolean isLogin(String userId) {
        if (connection == null || !connection.isAuthenticated() || userId == null) {
            return false;
        }
        String user = connection.getUser();
        return user != null && user.toLowerCase().startsWith(userId.toLowerCase() + "@");
    }

    /** Disconnects and forgets the connection; the next getConnection makes a new one. */
    public static synchronized void closeConnection() {
        if (connection != null) {
            try {
                if (connection.isConnected()) {
                    connection.disconnect();
                }
            } catch (Exception e) {
                RLog.e("xmpp", "closeConnection " + e);
            }
            connection = null;
        }
    }

    /** closeConnection on a background thread (for callers on the main thread). */
    public static void closeConnectionWithThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                closeConnection();
            }
        }).start();
    }
}
