/*
 * Image-loader listener that drives one page's progress widgets through a load. On start it hides
 * the zhuan view and shows the bar and text at "0%". On completion it brings zhuan back and
 * removes the bar and text. On failure or cancellation it removes them but leaves zhuan hidden.
 */
package weaver.fw.com;

import android.graphics.Bitmap;
import android.view.View;

import com.talrilia.imageloader.core.assist.FailReason;
import com.talrilia.imageloader.core.listener.ImageLoadingListener;

class ImageAdapterLoadingListener implements ImageLoadingListener {
    final PicPagerActivity.ImageAdapter adapter;

    final PicPagerActivity.ImageAdapter.ViewHolder holder;

    ImageAdapterLoadingListener(PicPagerActivity.ImageAdapter paramImageAdapter, PicPagerActivity.ImageAdapter.ViewHolder paramViewHolder) {
        adapter = paramImageAdapter;
        holder = paramViewHolder;
    }

    @Override
    public void onLoadingStarted(String uri, View view) {
        holder.zhuan.setVisibility(View.INVISIBLE);
        holder.progressText.setVisibility(View.VISIBLE);
        holder.progressBar.setVisibility(View.VISIBLE);
        // Resets the text so a value left over from an earlier load on the same holder is not
        // shown before the first progress update.
        holder.progressText.setText("0%");
    }

    @Override
    public void onLoadingFailed(String uri, View view, FailReason failReason) {
        // GONE rather than INVISIBLE also frees the widgets' layout space. Unlike completion,
        // failure does not restore zhuan, so a page that failed shows no zhuan view.
        holder.progressText.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
        holder.zhuan.setVisibility(View.VISIBLE);
        holder.progressText.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingCancelled(String arg0, View arg1) {
        holder.progressText.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);
    }
}
