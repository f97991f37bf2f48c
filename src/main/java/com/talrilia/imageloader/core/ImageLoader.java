package com.talrilia.imageloader.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.talrilia.imageloader.cache.disc.DiskCache;
import com.talrilia.imageloader.core.assist.FailReason;
import com.talrilia.imageloader.core.assist.ImageSize;
import com.talrilia.imageloader.core.download.BaseImageDownloader;
import com.talrilia.imageloader.core.listener.ImageLoadingListener;
import com.talrilia.imageloader.core.listener.ImageLoadingProgressListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import weaver.fw.com.WeaverApplication;

/**
 * 图片加载器：在后台线程下载（选项不关磁盘缓存时经磁盘缓存）并解码，结果放入内存缓存，在主线程显示或回调。
 * 同一 ImageView 后发起的加载会取代先前的。
 */
public class ImageLoader {
    private static volatile ImageLoader instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
            (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private final Map<View, String> pending = new WeakHashMap<>();
    private Context context;
    private BaseImageDownloader downloader;
    private DiskCache diskCache;

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    /** Sets the context and the downloader (a subclass for servers with their own certificates). */
    public synchronized void init(Context context, BaseImageDownloader downloader) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.downloader = downloader;
        this.diskCache = new DiskCache(new File(this.context.getCacheDir(), "uil-images"));
    }

    private synchronized void ensureInit() {
        if (context == null) {
            Context app = WeaverApplication.application;
            if (app == null) {
                throw new IllegalStateException("ImageLoader is not initialised");
            }
            init(app, new BaseImageDownloader(app));
        }
    }

    public DiskCache getDiskCache() {
        ensureInit();
        return diskCache;
    }

    public void clearMemoryCache() {
        memoryCache.evictAll();
    }

    public void displayImage(String uri, ImageView imageView) {
        displayImage(uri, imageView, null, null, null);
    }

    public void displayImage(String uri, final ImageView imageView, DisplayImageOptions options,
                             final ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
        ensureInit();
        if (uri == null || uri.length() == 0) {
            imageView.setImageDrawable(null);
            if (listener != null) {
                listener.onLoadingFailed(uri, imageView, new FailReason(FailReason.FailType.IO_ERROR, null));
            }
            return;
        }
        Bitmap cached = memoryCache.get(uri);
        synchronized (pending) {
            pending.put(imageView, uri);
        }
        if (cached != null) {
            imageView.setImageBitmap(cached);
            if (listener != null) {
                listener.onLoadingComplete(uri, imageView, cached);
            }
            return;
        }
        if (options != null && options.resetViewBeforeLoading) {
            imageView.setImageDrawable(null);
        }
        load(uri, imageView, null, options, listener, progressListener);
    }

    /** Loads the image without showing it; the listener gets the bitmap. */
    public void loadImage(String uri, ImageSize targetSize, DisplayImageOptions options,
                          ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
        ensureInit();
        Bitmap cached = uri == null ? null : memoryCache.get(uri);
        if (cached != null) {
            if (listener != null) {
                listener.onLoadingComplete(uri, null, cached);
            }
            return;
        }
        load(uri, null, targetSize, options, listener, progressListener);
    }

    public void loadImage(String uri, ImageLoadingListener listener) {
        loadImage(uri, null, null, listener, null);
    }

    private void load(final String uri, final ImageView view, final ImageSize size, final DisplayImageOptions options,
                      final ImageLoadingListener listener, final ImageLoadingProgressListener progressListener) {
        if (listener != null) {
            listener.onLoadingStarted(uri, view);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                FailReason fail = null;
                try {
                    File file = fetch(uri, view, options, progressListener);
                    bitmap = decode(file, size, options);
                    if (options != null && !options.cacheOnDisk) {
                        file.delete();
                    }
                    if (bitmap == null) {
                        fail = new FailReason(FailReason.FailType.DECODING_ERROR, null);
                    }
                } catch (IOException e) {
                    fail = new FailReason(FailReason.FailType.IO_ERROR, e);
                } catch (OutOfMemoryError e) {
                    fail = new FailReason(FailReason.FailType.OUT_OF_MEMORY, e);
                } catch (RuntimeException e) {
                    fail = new FailReason(FailReason.FailType.UNKNOWN, e);
                }
                if (bitmap != null && size == null && (options == null || options.cacheInMemory)) {
                    memoryCache.put(uri, bitmap);
                }
                final Bitmap result = bitmap;
                final FailReason reason = fail;
                Handler handler = options != null && options.handler != null ? options.handler : main;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) {
                            synchronized (pending) {
                                if (!uri.equals(pending.get(view))) {
                                    if (listener != null) {
                                        listener.onLoadingCancelled(uri, view);
                                    }
                                    return;
                                }
                                pending.remove(view);
                            }
                            if (result != null) {
                                view.setImageBitmap(result);
                            }
                        }
                        if (listener != null) {
                            if (result != null) {
                                listener.onLoadingComplete(uri, view, result);
                            } else {
                                listener.onLoadingFailed(uri, view, reason);
                            }
                        }
                    }
                });
            }
        });
    }

    private File fetch(final String uri, final View view, DisplayImageOptions options,
                       final ImageLoadingProgressListener progressListener) throws IOException {
        boolean onDisk = options == null || options.cacheOnDisk;
        File cached = onDisk ? diskCache.get(uri) : null;
        if (cached != null) {
            return cached;
        }
        final Handler progressHandler = options != null && options.handler != null ? options.handler : main;
        InputStream in = downloader.getStream(uri, null);
        try {
            // without disk caching the bytes go to a file of this load alone, deleted once decoded
            return diskCache.save(onDisk ? uri : uri + "#" + System.nanoTime(), in, -1, new DiskCache.ProgressListener() {
                @Override
                public void onBytesCopied(final int current, final int total) {
                    if (progressListener != null) {
                        progressHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressListener.onProgressUpdate(uri, view, current, total);
                            }
                        });
                    }
                }
            });
        } finally {
            in.close();
        }
    }

    private static Bitmap decode(File file, ImageSize size, DisplayImageOptions options) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        if (size != null && size.getWidth() > 0 && size.getHeight() > 0) {
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
            int sample = 1;
            while (opts.outWidth / (sample * 2) >= size.getWidth() && opts.outHeight / (sample * 2) >= size.getHeight()) {
                sample *= 2;
            }
            opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
        }
        if (options != null && options.bitmapConfig != null) {
            opts.inPreferredConfig = options.bitmapConfig;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
    }
}
