/*
 * Produces page thumbnail bitmaps for display. createThumb passes the current screen metrics to
 * BackgroundDataAccess and then asks it to build a thumbnail from the page's in-memory root node.
 * getThumb first checks the memory cache, keyed by the thumbnail file path. On a miss it loads the
 * full thumbnail through realLoad, draws it onto a copy of the global background with mergeBitmap,
 * and caches the result. If nothing loads, it returns a composited loading image that is not
 * cached, so later calls try again.
 */
package com.lornevan.enote.notepad.logic.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import com.lornevan.enote.notepad.R;
import com.lornevan.enote.notepad.app.DeviceInfo;
import com.lornevan.enote.notepad.app.GDef;
import com.lornevan.enote.notepad.app.PathDef;
import com.lornevan.enote.notepad.logic.cache.ImageCache;
import com.lornevan.enote.notepad.logic.cache.ImageCacheWrapper;
import com.lornevan.enote.notepad.logic.model.been.PageInfo;

import java.io.File;

public class ThumbManager {
	
	public static void createThumb(PageInfo pageInfo) {
		Log.d("test", "createThumb");
		try {
			File path = new File(pageInfo.getPagePath());
			// Screen size and density are set before generation so the thumbnail matches the
			// current display.
			BackgroundDataAccess.setDeviceInfo(DeviceInfo.windowWidth, 
					DeviceInfo.windowHeight, DeviceInfo.screenDensity);
			BackgroundDataAccess.createThumbFor(path, true, false, pageInfo.getRootNode());
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	public static Bitmap getThumb(Context context, int pageNumber) {
		File target = BookFilesManager.findFile(pageNumber);
		File thumbFile = PathDef.getRelatedThumbFile(target);
		ImageCache cache = ImageCacheWrapper.get();
		// Without a related thumbnail file the cache lookup is skipped and the page is loaded
		// directly.
		if (thumbFile != null) {
			Bitmap bitmap = cache.getBitmapFromMemCache(thumbFile.getPath());
			if (bitmap != null) {
				return bitmap;
			}
		}
		
		Bitmap bt = realLoad(context, pageNumber);
		if (bt == null) {
			try {
				bt = BitmapFactory.decodeResource(context.getResources(), 
						R.drawable.loading_data);
				// The placeholder goes through the same compositing, but it is not cached.
				bt = mergeBitmap(bt);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} else {
			bt = mergeBitmap(bt);
			cache.addBitmapToCache(thumbFile.getPath(), bt);
		}
		return bt;
	}
	
	public static Bitmap mergeBitmap(Bitmap thumbBt) {
		if (thumbBt == null) return null;
		
		Bitmap result = null;
		try {
			// The shared background is copied as a mutable ARGB_8888 bitmap so drawing never
			// changes the original.
			result = GDef.getBackground().copy(Bitmap.Config.ARGB_8888, true);
			if (result == null) return null;
			
			Canvas canvas = new Canvas(result);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			int thumbHeight= thumbBt.getHeight();
			int bgHeight = result.getHeight();
			// When the thumbnail is taller than the background it is cropped to the background's
			// size. For example, a thumbnail 1200 high on a 1000-high background keeps only rows 0
			// to 999. Otherwise the whole thumbnail is drawn at its own size at the top-left.
			if (thumbHeight > bgHeight) {
				Rect rect = new Rect(0, 0, result.getWidth(), bgHeight);
				canvas.drawBitmap(thumbBt, rect, rect, paint);
			} else {
				canvas.drawBitmap(thumbBt, null, 
						new Rect(0, 0, thumbBt.getWidth(), thumbBt.getHeight()), paint);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		} finally {
			// The input bitmap is recycled on every path after the null check, including failures
			// and the null-copy return, so callers must not use it afterwards.
			thumbBt.recycle();
		}
		return result;
	}
	
	private static Bitmap realLoad(Context context, int pageNumber) {
		File original = BookFilesManager.findFile(pageNumber);
		// A missing file yields null, which makes getThumb fall back to the placeholder.
		if (original == null || !original.exists()) return null;
		
		Bitmap depthThumb = null;
		try {
			depthThumb = BackgroundDataAccess.loadFullThumbFor(original);
		} catch(Throwable e) {
			e.printStackTrace();
		}
		
		return depthThumb;
	}
}
