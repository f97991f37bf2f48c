package com.zalmevel.teams.imkit.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imkit.R;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * An image view that shows an image by uri: "res://package/id" for a drawable, a file decoded
 * here, content uris directly, http(s) loaded in the background (the default image shows
 * meanwhile and when the load fails).
 */
public class FrescoView extends ImageView {
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private Uri currentUri;

    public FrescoView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public FrescoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageURI(String uri) {
        setImageURI(TextUtils.isEmpty(uri) ? null : Uri.parse(uri));
    }

    @Override
    public void setImageURI(Uri uri) {
        currentUri = uri;
        if (uri == null) {
            setImageResource(R.drawable.et_ic_image_default);
            return;
        }
        String scheme = uri.getScheme();
        if ("res".equals(scheme)) {
            try {
                setImageResource(Integer.parseInt(uri.getLastPathSegment()));
            } catch (NumberFormatException e) {
                setImageResource(R.drawable.et_ic_image_default);
            }
        } else if ("http".equals(scheme) || "https".equals(scheme)) {
            setImageResource(R.drawable.et_ic_image_default);
            load(uri);
        } else if ("file".equals(scheme)) {
            Bitmap bitmap = null;
            try {
                InputStream in = new FileInputStream(uri.getPath());
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                WLog.e("FrescoView", "decode " + uri + ": " + e);
            }
            if (bitmap == null) {
                setImageResource(R.drawable.et_ic_image_default);
            } else {
                setImageBitmap(bitmap);
            }
        } else {
            super.setImageURI(uri);
        }
    }

    private void load(final Uri uri) {
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(30000);
                    InputStream in = connection.getInputStream();
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                } catch (Exception e) {
                    WLog.e("FrescoView", "load " + uri + ": " + e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                final Bitmap result = bitmap;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // The view may show another uri by now.
                        if (result != null && uri.equals(currentUri)) {
                            setImageBitmap(result);
                        }
                    }
                });
            }
        });
    }
}
