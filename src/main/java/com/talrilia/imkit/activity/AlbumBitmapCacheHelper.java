package com.talrilia.imkit.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 相册/大图浏览的图片缓存：把本地图片按屏幕大小缩小解码后缓存在内存中。
 * 正在显示的图片路径记在 showlist 里，其余的在内存紧张时先被丢弃。init 后使用，页面退出时 uninit。
 */
public class AlbumBitmapCacheHelper {
    public interface ILoadImageCallback {
        void onLoadImageCallBack(Bitmap bitmap, String path, Object... args);
    }

    private static volatile AlbumBitmapCacheHelper instance;

    private final LruCache<String, Bitmap> cache;
    private final List<String> showList = new ArrayList<>();
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler main = new Handler(Looper.getMainLooper());
    private final int maxSide;

    private AlbumBitmapCacheHelper(Context context) {
        int maxMemory = (int) Math.min(Runtime.getRuntime().maxMemory() / 4, Integer.MAX_VALUE);
        cache = new LruCache<String, Bitmap>(maxMemory) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
        maxSide = Math.max(context.getResources().getDisplayMetrics().widthPixels,
                context.getResources().getDisplayMetrics().heightPixels);
    }

    public static void init(Context context) {
        synchronized (AlbumBitmapCacheHelper.class) {
            if (instance == null) {
                instance = new AlbumBitmapCacheHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
            }
        }
    }

    /** The cache; made with the application on first use when init was not called. */
    public static AlbumBitmapCacheHelper getInstance() {
        if (instance == null) {
            init(weaver.fw.com.WeaverApplication.application);
        }
        return instance;
    }

    /** Forgets the cache; a later init starts a new one. */
    public void uninit() {
        synchronized (AlbumBitmapCacheHelper.class) {
            cache.evictAll();
            showList.clear();
            executor.shutdown();
            instance = null;
        }
    }

    /** Marks a picture as shown now, so it stays cached while others are dropped first. */
    public synchronized void addPathToShowlist(String path) {
        if (!showList.contains(path)) {
            showList.add(path);
        }
    }

    public synchronized void removePathFromShowlist(String path) {
        showList.remove(path);
    }

    /** The cached picture at once, else null and the callback gets it once it is decoded. */
    public Bitmap getBitmap(final String path, final ILoadImageCallback callback, final Object... args) {
        Bitmap cached = cache.get(path);
        if (cached != null) {
            return cached;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(path);
                if (bitmap != null) {
                    cache.put(path, bitmap);
                }
                if (callback != null) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLoadImageCallBack(bitmap, path, args);
                        }
                    });
                }
            }
        });
        return null;
    }

    private Bitmap decode(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        int sample = 1;
        while (Math.max(o.outWidth, o.outHeight) / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }
}
