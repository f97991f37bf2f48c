/*
 * Turns byte counts from the image loader into a whole-number percentage on a page's progress
 * text. The bar and text stay visible until the count reaches the total.
 */
package weaver.fw.com;

import android.view.View;

import com.talrilia.imageloader.core.listener.ImageLoadingProgressListener;

class ImageAdapterProgressListener implements ImageLoadingProgressListener {
    final PicPagerActivity.ImageAdapter adapter;

    final PicPagerActivity.ImageAdapter.ViewHolder holder;

    ImageAdapterProgressListener(PicPagerActivity.ImageAdapter paramImageAdapter, PicPagerActivity.ImageAdapter.ViewHolder paramViewHolder) {
        adapter = paramImageAdapter;
        holder = paramViewHolder;
    }

    @Override
    public void onProgressUpdate(String imageUri, View view, int current, int total) {
        // Integer division truncates, so 2047 of 2048 shows 99% and 100% appears only at the end.
        // The next line caps a current above total, such as 1500 of 1000 (150), at 100.
        int count = current * 100 / total;
        count = count > 100 ? 100 : count;
        holder.progressText.setText(count + "%");
        // Only exact equality hides the widgets. A load that reports a current above the total
        // reads 100% but keeps them visible.
        if (current == total) {
            holder.progressText.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
        } else {
            holder.progressText.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.VISIBLE);
        }
    }
}
