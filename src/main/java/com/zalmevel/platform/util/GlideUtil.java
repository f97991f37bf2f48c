package com.zalmevel.platform.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/*
 * Loads server images (icons, avatars, backgrounds) into image views through Glide, with the given
 * placeholder (-1 for none) shown while loading and when the load fails.
 */
public class GlideUtil {

    private static final int ROUND_RADIUS = 12;
    private static GlideUtil instance;

    public static synchronized GlideUtil getInstance() {
        if (instance == null) {
            instance = new GlideUtil();
        }
        return instance;
    }

    /**
     * 动图只播放 loopCount 次（欢迎页）
     */
    public static void setGifLoadTimes(Drawable resource, int loopCount) {
        if (resource instanceof GifDrawable) {
            ((GifDrawable) resource).setLoopCount(loopCount);
        }
    }

    private static boolean canLoad(Context context, ImageView imageView) {
        if (context == null || imageView == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
                return false;
            }
        }
        return true;
    }

    private static RequestOptions options(int defRes) {
        RequestOptions options = new RequestOptions();
        if (defRes != -1 && defRes != 0) {
            options = options.placeholder(defRes).error(defRes);
        }
        return options;
    }

    private void into(Context context, ImageView imageView, Object model, RequestOptions options, RequestListener<Drawable> listener) {
        if (!canLoad(context, imageView)) {
            return;
        }
        try {
            RequestBuilder<Drawable> builder = Glide.with(context).load(model).apply(options);
            if (listener != null) {
                builder = builder.listener(listener);
            }
            builder.into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void load(Context context, ImageView imageView, String url, int defRes) {
        into(context, imageView, url, options(defRes), null);
    }

    /**
     * skipCache 为 true 时不用缓存（同一地址的图片会在服务器上更换，如登录页 logo、菜单图标）
     */
    public void load(Context context, ImageView imageView, String url, int defRes, boolean skipCache) {
        RequestOptions options = options(defRes);
        if (skipCache) {
            options = options.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        into(context, imageView, url, options, null);
    }

    public void load(Context context, ImageView imageView, String url, int defRes, RequestListener<Drawable> listener) {
        into(context, imageView, url, options(defRes), listener);
    }

    /**
     * 圆形头像
     */
    public void loadCicle(Context context, ImageView imageView, String url, int defRes) {
        into(context, imageView, url, options(defRes).circleCrop(), null);
    }

    public void loadCicle(Context context, ImageView imageView, String url, int defRes, RequestListener<Drawable> listener) {
        into(context, imageView, url, options(defRes).circleCrop(), listener);
    }

    /**
     * 本地图片，圆角
     */
    public void loadFileRound(Context context, ImageView imageView, File file, int defRes) {
        int radius = (int) (ROUND_RADIUS * context.getResources().getDisplayMetrics().density);
        into(context, imageView, file, options(defRes).transform(new RoundedCorners(Math.max(radius, 1))).skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE), null);
    }
}
