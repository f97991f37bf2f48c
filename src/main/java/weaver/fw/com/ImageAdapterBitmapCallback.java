/*
 * When the album bitmap cache helper delivers a bitmap, shows it in the holder's photo view and
 * makes the zhuan view visible.
 */
package weaver.fw.com;

import android.graphics.Bitmap;
import android.view.View;

import com.talrilia.imkit.activity.AlbumBitmapCacheHelper;

class ImageAdapterBitmapCallback implements AlbumBitmapCacheHelper.ILoadImageCallback {
    final PicPagerActivity.ImageAdapter adapter;

    final PicPagerActivity.ImageAdapter.ViewHolder holder;

    ImageAdapterBitmapCallback(PicPagerActivity.ImageAdapter paramImageAdapter, PicPagerActivity.ImageAdapter.ViewHolder paramViewHolder) {
        adapter = paramImageAdapter;
        holder = paramViewHolder;
    }

    @Override
    public void onLoadImageCallBack(Bitmap bmp, final String url, Object... args) {
        // A null bitmap is ignored, so the view keeps its current image and zhuan's visibility
        // does not change.
        if (bmp != null) {
            holder.photoView.setImageBitmap(bmp);
            holder.zhuan.setVisibility(View.VISIBLE);
        }
    }
}
