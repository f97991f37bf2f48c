package com.zalmevel.teams.imlib;

import com.zalmevel.teams.common.MainHandler;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.callback.UploadCallback;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Uploads a file's bytes to {host}upload and reports progress in percent; the server answers
 * {"fileid": ...}. Callbacks run on the main thread.
 */
class HttpUploadClient implements IUploadClient {
    private static final String TAG = "HttpUploadClient";
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final String host;

    HttpUploadClient(String host) {
        this.host = host == null || host.endsWith("/") ? host : host + "/";
    }

    @Override
    public void upload(final File file, final UploadCallback callback) {
        if (file == null || !file.exists() || host == null) {
            callback.onFailed();
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final String fileId = doUpload(file, callback);
                MainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (fileId == null) {
                            callback.onFailed();
                        } else {
                            callback.onSuccess(fileId);
                        }
                    }
                });
            }
        });
    }

    private String doUpload(File file, final UploadCallback callback) {
        HttpURLConnection connection = null;
        OutputStream out = null;
        InputStream in = null;
        InputStream reply = null;
        try {
            connection = (HttpURLConnection) new URL(host + "upload?name="
                    + URLEncoder.encode(file.getName(), "UTF-8")).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(file.length());
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            long total = Math.max(1, file.length());
            long written = 0;
            int lastPercent = -1;
            out = connection.getOutputStream();
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                written += n;
                final int percent = (int) (written * 100 / total);
                if (percent != lastPercent) {
                    lastPercent = percent;
                    MainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onProgress(percent);
                        }
                    });
                }
            }
            in.close();
            out.close();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            reply = connection.getInputStream();
            while ((n = reply.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            reply.close();
            String fileId = new JSONObject(body.toString("UTF-8")).optString("fileid", null);
            return fileId == null || fileId.isEmpty() ? null : fileId;
        } catch (Exception e) {
            WLog.e(TAG, "upload failed: " + e);
            return null;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
            closeQuietly(reply);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void closeQuietly(Closeable stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException ignored) {
        }
    }
}
