package com.lornevan.enote.notepad.logic.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lornevan.enote.notepad.R;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads grid thumbnails on one background thread. State is kept per file path in mBitmapCache,
 * with one pending file per ImageView. The main thread and the loader thread pass messages in
 * turn, and the main thread asks again while requests remain pending.
 */
public class ThumbsLazyLoader implements Handler.Callback {
	/**
     * A holder for the state of a thumbnail. Flags whether the thumbnail needs
     * to be loaded and contains a reference to the thumbnail bitmap.
     */
    private static class ThumbnailHolder {
        /**
         * States: NEEDED on a cache miss, LOADING once the loader thread claims the file, and
         * LOADED after a load attempt.
         */
        private static final int NEEDED = 0;
        private static final int LOADING = 1;
        private static final int LOADED = 2;

        /**
         * Current state of the thumbnail.
         */
        int state;

        /**
         * A soft reference to the thumbnail bitmap.
         */
        SoftReference<Bitmap> bitmapRef;
    }

    private static final int MESSAGE_REQUEST_LOADING = 1;
    private static final int MESSAGE_THUMBNAIL_LOADED = 2;
    private static final String LOADER_THREAD_NAME = "GridThumbnailLoader";
    
    /**
     * Maintains the state of all thumbnails known to the adapter.
     */
    private final ConcurrentHashMap<String, ThumbnailHolder>
            mBitmapCache = new ConcurrentHashMap<String, ThumbnailHolder>();

    /**
     * The thread that performs loading of thumbnails from disk.
     */
    private LoaderThread mLoaderThread;

    /**
     * A map from ImageView to the file whose thumbnail it should show.
     */
    private final ConcurrentHashMap<ImageView, File> mPendingRequests =
            new ConcurrentHashMap<ImageView, File>();

    /**
     * Handler for messages sent to the UI thread.
     */
    private final Handler mMainThreadHandler = new Handler(this);

    /**
     * Set to true while a loading request is pending on the main thread.
     */
    private boolean mLoadingRequested;

    /**
     * Set to true when the loader is paused.
     */
    private boolean mPaused;

    private int sampleSize;
    private final Context context;
    private final boolean fadeIn;

    public ThumbsLazyLoader(Context context, int sampleSize, boolean fadeIn) {
        this.context = context;
        this.sampleSize = sampleSize;
        this.fadeIn = fadeIn;
    }

    /**
     * Dropping the holder makes the next request for this id load it again.
     */
    public void deleteImageForId(String id){
        if (mBitmapCache.containsKey(id)) {
            mBitmapCache.remove(id);
        }
    }

    /**
     * Load thumbnail image into the supplied image view. If the photo is already cached,
     * it is displayed immediately. Otherwise a request is sent to load the photo
     * from disk.
     */
    public void loadThumbnail(ImageView view, File f) {
        // Clearing the request keeps a recycled view from being filled by an older file.
        if (f == null) {
            // No photo is required for this view.
            mPendingRequests.remove(view);
        } else if (loadCachedThumbnail(view, f)) {
            mPendingRequests.remove(view);
        } else {
            // Request the image to be loaded if the image
            // is not already cached
            mPendingRequests.put(view, f);
            if (!mPaused) {
                // Send a request to start loading thumbnails only
                // if the loader is not paused.
                requestLoading();
            }
        }
    }

    /**
     * Check if the thumbnail image exists in the cache and load it
     * into the supplied image view. If a thumbnail image is not cached,
     * the supplied image view is reset and thumbnail state is set to
     * {@link ThumbnailHolder#NEEDED}.
     *
     * @param view  image view for which the thumbnail should be loaded.
     * @param f the path for of the image to be retrieved
     * @return true if the thumbnail image exists in the cache, false otherwise
     */
    private boolean loadCachedThumbnail(ImageView view, File f) {
        // Check if the thumb has already been loaded
        ThumbnailHolder holder = mBitmapCache.get(f.getPath());
        // The view tag must be the path of the file it should show. A cached bitmap is set only
        // when the tag matches, otherwise the placeholder is shown.
        String path = (String)view.getTag();
        // Create a holder for this photo and add it to the cache as
        // needed. The holder will be filled with the image later in
        // LoaderThread#loadThumbnail().
        if (holder == null) {
            holder = new ThumbnailHolder();
            mBitmapCache.put(f.getPath(), holder);
        } else if (holder.state == ThumbnailHolder.LOADED) {
            // LOADED without a reference means the load failed; the placeholder stays and the
            // request counts as done.
            if(holder.bitmapRef==null){
                view.setImageResource(R.drawable.loading_data);
                return true;
            }
            // Thumbnail already loaded, set it to the image view
            final Bitmap bmp = holder.bitmapRef.get();

            // A bitmap the GC has reclaimed falls through to the placeholder, which sets NEEDED
            // and triggers a reload.
            if(bmp!=null&& path!=null && path.equals(f.getPath())){
                // A recycled bitmap is not shown, yet the request still counts as done.
                if (!bmp.isRecycled()) {
                    // Thumbnail already loaded, set it to the image view
                    view.setImageBitmap(bmp);
                }
                gridItemInvalidate(view);
                return true;
            }
        }

        setDefaultBackground(view, holder);
        return false;
    }
    
    private void gridItemInvalidate(View view) {
    	// The parent is invalidated only when sampleSize is 1.
    	if (sampleSize == 1) {
    	   ViewGroup parent = (ViewGroup) view.getParent();
           parent.invalidate();
    	}
    }

    private void setDefaultBackground(ImageView view, ThumbnailHolder holder) {
        view.setImageResource(R.drawable.loading_data);
        // Resetting to NEEDED is what lets obtainThumbnailsToLoad claim the file.
        holder.state = ThumbnailHolder.NEEDED;
    }

    /**
     * Leaves the loader paused. Requests made afterwards wait until resume, which starts a new
     * loader thread.
     */
    public void stop() {
        pause();
        if (mLoaderThread != null) {
            mLoaderThread.quit();
            mLoaderThread = null;
        }

        mPendingRequests.clear();
        mBitmapCache.clear();
    }

    /**
     * Unlike stop, keeps the thread and the paused state.
     */
    public void clear() {
        mPendingRequests.clear();
        mBitmapCache.clear();
    }

    public void pause() {
        mPaused = true;
    }

    /**
     * Resumes loading of pending requests.
     */
    public void resume() {
        mPaused = false;
        if (!mPendingRequests.isEmpty()) {
            requestLoading();
        }
    }

    /**
     * Sends a message to this thread to load requested thumbnails.
     */
    private void requestLoading() {
        // Repeated requests collapse into one message until the main thread handles it.
        if (!mLoadingRequested) {
            mLoadingRequested = true;
            mMainThreadHandler.sendEmptyMessage(MESSAGE_REQUEST_LOADING);
        }
    }

    /**
     * Processes requests on the main thread.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MESSAGE_REQUEST_LOADING: {
                // Cleared before dispatch, so requests made during loading post another message.
                mLoadingRequested = false;
                if (!mPaused) {
                    if (mLoaderThread == null) {
                        mLoaderThread = new LoaderThread();
                        mLoaderThread.start();
                    }

                    mLoaderThread.requestLoading();
                }
                return true;
            }

            case MESSAGE_THUMBNAIL_LOADED: {
                // While paused, pending views are left as they are. resume posts a new request for
                // them.
                if (!mPaused) {
                    processLoadedImages();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Goes over pending loading requests and displays loaded thumbnails.
     * Those that are not yet loaded remain in the pending requests.
     */
    private void processLoadedImages() {
        Iterator<ImageView> iterator = mPendingRequests.keySet().iterator();
        while (iterator.hasNext()) {
            ImageView view = iterator.next();
            File f = mPendingRequests.get(view);
            boolean loaded = loadCachedThumbnail(view, f);
            if (loaded) {
                iterator.remove();
            }
        }

        // The cycle repeats as long as any view is still pending.
        if (!mPendingRequests.isEmpty()) {
            requestLoading();
        }
    }

    /**
     * Stores an {@link Bitmap} in an internal cache for future
     * use.
     */
    private void cacheBitmap(File f, Bitmap bmp) {
        // A result arriving while paused is dropped and its holder stays LOADING. The next
        // main-thread pass resets it to NEEDED, so the file is loaded again.
        if (mPaused) {
            return;
        }
        ThumbnailHolder holder = mBitmapCache.get(f.getPath());
        // The holder may have been removed by clear or deleteImageForId. A new holder is stored
        // only if a bitmap came back.
        if (holder == null) {
            holder = new ThumbnailHolder();
        }

        holder.state = ThumbnailHolder.LOADED;
        if(bmp==null) return;

        mBitmapCache.put(f.getPath(), holder);
        try {
            holder.bitmapRef = new SoftReference<Bitmap>(bmp);
        }  catch (OutOfMemoryError e){
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void obtainThumbnailsToLoad(ArrayList<File> list) {
        list.clear();
        /* Since the call is made from the loader thread, the map could be
         * changing during the iteration. That's not really a problem:
         * ConcurrentHashMap will allow those changes to happen without throwing
         * exceptions. Since we may miss some requests in the situation of
         * concurrent change, we will need to check the map again once loading
         * is complete.
         */
        Iterator<File> iterator = mPendingRequests.values().iterator();
           
        while (iterator.hasNext()) {
            final File f = iterator.next();
            final ThumbnailHolder   holder = mBitmapCache.get(f.getPath());
            // A file pending for several views is claimed once, because the first claim marks it
            // LOADING.
            if (holder != null && holder.state == ThumbnailHolder.NEEDED) {
                // Assuming atomic behavior
                holder.state = ThumbnailHolder.LOADING;
                list.add(f);
            }
        }

    }

    /**
     * The thread that performs loading of thumbnails from disk.  Only one thread is
     * used to avoid slowing down the rest of the UI.
     */
    private class LoaderThread extends HandlerThread implements Handler.Callback {
        private Handler mLoaderThreadHandler;

        private final ArrayList<File> mThumbnailItems = new ArrayList<File>();

        public LoaderThread() {
            super(LOADER_THREAD_NAME);
        }

        /**
         * Sends a message to this thread to load requested photos.
         */
        public void requestLoading() {
            if (mLoaderThreadHandler == null) {
                // getLooper waits until the thread has started its looper.
                mLoaderThreadHandler = new Handler(getLooper(), this);
            }
            mLoaderThreadHandler.sendEmptyMessage(0);
        }

        /**
         * Receives the above message, loads thumbnails and then sends a message
         * to the main thread to process them.
         */
        @Override
        public boolean handleMessage(Message msg) {
            loadThumbnail();

            // Sent even when nothing was loaded, so the main thread always checks the pending
            // requests again.
            mMainThreadHandler.sendEmptyMessage(MESSAGE_THUMBNAIL_LOADED);
            return true;
        }

        private void loadThumbnail() {
            obtainThumbnailsToLoad(mThumbnailItems);

            int count = mThumbnailItems.size();
            if (count == 0) {
                return;
            }

            for (int i = 0; i < count; i++) {
                final File targetFile = mThumbnailItems.get(i);
                Bitmap thumb = null;
                if(targetFile!=null) {
                    try{
                        thumb = loadThumbNew(targetFile);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                // Called for a null thumbnail as well, marking an existing holder LOADED.
                cacheBitmap(targetFile, thumb);
            }
        }

        /**
         * Load the image that was requested.
         */
        private Bitmap loadThumbNew(File f) throws Throwable{
        	if (f == null) return null;
        	
        	return BackgroundDataAccess.loadThumbWithCreate(f, sampleSize);
        }

    }
    
}
