package com.talrilia.imageloader.core.download;

import android.content.Context;
import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 按地址打开图片数据流：http(s) 从网络读取，file 读本地文件，content 读 ContentProvider，
 * drawable://id 读资源。子类可改写网络读取（如使用自签名证书的服务器）。
 */
public class BaseImageDownloader {
    public static final int DEFAULT_HTTP_CONNECT_TIMEOUT = 5 * 1000;
    public static final int DEFAULT_HTTP_READ_TIMEOUT = 20 * 1000;

    protected final Context context;
    protected final int connectTimeout;
    protected final int readTimeout;

    public BaseImageDownloader(Context context) {
        this(context, DEFAULT_HTTP_CONNECT_TIMEOUT, DEFAULT_HTTP_READ_TIMEOUT);
    }

    public BaseImageDownloader(Context context, int connectTimeout, int readTimeout) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    public InputStream getStream(String imageUri, Object extra) throws IOException {
        Uri uri = Uri.parse(imageUri);
        String scheme = uri.getScheme() == null ? "file" : uri.getScheme().toLowerCase();
        switch (scheme) {
            case "http":
            case "https":
                return getStreamFromNetwork(imageUri, extra);
            case "file":
                return new BufferedInputStream(new FileInputStream(uri.getPath()));
            case "content":
                return context.getContentResolver().openInputStream(uri);
            case "drawable":
                return context.getResources().openRawResource(Integer.parseInt(imageUri.substring("drawable://".length())));
            default:
                throw new UnsupportedOperationException("unsupported image uri: " + imageUri);
        }
    }

    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(imageUri).openConnection();
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        return new BufferedInputStream(openInputStream(conn), 32 * 1024);
    }

    /** The connection's stream; when it can't be opened, the error stream is drained and the connection closed. */
    protected static InputStream openInputStream(HttpURLConnection conn) throws IOException {
        try {
            return conn.getInputStream();
        } catch (IOException e) {
            drainAndDisconnect(conn);
            throw e;
        }
    }

    private static void drainAndDisconnect(HttpURLConnection conn) {
        InputStream err = conn.getErrorStream();
        if (err != null) {
            try {
                byte[] buf = new byte[8 * 1024];
                while (err.read(buf) != -1) {
                }
            } catch (IOException ignored) {
            } finally {
                try {
                    err.close();
                } catch (IOException ignored) {
                }
            }
        }
        conn.disconnect();
    }
}
