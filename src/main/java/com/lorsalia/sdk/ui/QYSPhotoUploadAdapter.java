/*
 * Binds a list of upload items to RecyclerView rows, using one row layout for every item. Each
 * bind loads a thumbnail on the calling thread: for a video it takes the first frame scaled to a
 * 60dp width, and for anything else a downsampled image. It then sets the progress, the background
 * and the retry text from the item's status. Clicks on the retry text and on the row go to one
 * shared OnItemClickListener. That listener is read at click time, so it can be set or cleared
 * after rows are bound.
 */
package com.lorsalia.sdk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsalia.sdk.R;
import com.lorsalia.sdk.util.DisplayUtil;
import com.lorsalia.sdk.util.QYSBitmapUtils;
import com.lorsalia.sdk.wedgit.QYSProgressImageView;

import java.io.IOException;
import java.util.List;

public class QYSPhotoUploadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Stored by reference and not copied, so the owner's changes show after a notify call, and
     * this same list is handed out through onDetailClick.
     */
    private List<QYSPhotoUploadBean> dataList;

    public QYSPhotoUploadAdapter(Context context, List<QYSPhotoUploadBean> list) {
        dataList = list;
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself; viewType
        // is ignored, so every row uses this one layout.
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.qys_item_photo_upload, parent, false);
        return new PhotoViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position1) {

        // Copied into a final local so the click listeners below can capture it; the index is
        // fixed at bind time and does not follow the item if rows move without a rebind.
        final int position = position1;

        final QYSPhotoUploadBean uploadBean = dataList.get(position);
        PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
        if (uploadBean.isVideo()) {
            photoHolder.itemIvFlagVideo.setVisibility(View.VISIBLE);
            // The retriever opens the file on the binding thread, and the frame requested is the
            // one at time 0.
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            media.setDataSource(uploadBean.getFilePath());
            Bitmap bitmap = media.getFrameAtTime(0, 2);
            try {
                media.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
            final int width = DisplayUtil.dp2px(mContext, 60);
            // Keeps the frame's aspect ratio at a fixed 60dp width. For a 1920x1080 frame and
            // 180px width, height = 180*1080/1920 = 101.25.
            // A first frame that can't be decoded (null) leaves the thumbnail empty.
            final float height = bitmap == null ? 0 : ((float) (width * bitmap.getHeight())) / bitmap.getWidth();
            Bitmap photo = QYSBitmapUtils.zoomImage(bitmap, width, height);
            photoHolder.itemIvPhoto.setImageBitmap(photo);
        } else {
            photoHolder.itemIvFlagVideo.setVisibility(View.GONE);
            // Decoded again on every bind, including when a recycled row is rebound to the same
            // item.
            Bitmap bitmap = QYSBitmapUtils.getSmallBitmap(uploadBean.getFilePath(), 200, 300);
            photoHolder.itemIvPhoto.setImageBitmap(bitmap);
        }

        // Set before the switch for every status, so a row whose progress view is hidden still
        // holds the item's latest value.
        photoHolder.QYSProgressImageView.setProgress(uploadBean.getUploadProgress());
        // Each of the three branches sets the background and the visibility of the progress view
        // and both texts, so a recycled row keeps none of its previous item's state.
        switch (uploadBean.getStatus()) {
            case UPLOADING:
                photoHolder.itemRelHolder.setBackgroundResource(R.drawable.shape_photo_bg_normal);

                photoHolder.QYSProgressImageView.setVisibility(View.VISIBLE);
                photoHolder.itemTvUploadFaild.setVisibility(View.GONE);
                photoHolder.itemTvReupload.setVisibility(View.GONE);

                photoHolder.QYSProgressImageView.setProgress(uploadBean.getUploadProgress());
                break;
            case FAILD:
                photoHolder.itemRelHolder.setBackgroundResource(R.drawable.shape_photo_bg_red);

                photoHolder.QYSProgressImageView.setVisibility(View.GONE);

                photoHolder.itemTvUploadFaild.setVisibility(View.VISIBLE);
                photoHolder.itemTvReupload.setVisibility(View.VISIBLE);
                break;
            case SUCCESS:
                photoHolder.itemRelHolder.setBackgroundResource(R.drawable.shape_photo_bg_normal);
                photoHolder.QYSProgressImageView.setVisibility(View.GONE);

                photoHolder.itemTvUploadFaild.setVisibility(View.GONE);
                photoHolder.itemTvReupload.setVisibility(View.GONE);
                break;
        }

        // Listeners are replaced on every bind so a recycled holder reports its current item and
        // position, not the ones it showed before.
        photoHolder.itemTvReupload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onReloadClick(position, uploadBean);
                }
            }
        });

        photoHolder.itemRelHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onDetailClick(position, uploadBean, dataList);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Looks up each child view once when the holder is created, so binding does not search the
     * row's view tree again.
     */
    private class PhotoViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout itemRelHolder;
        private TextView itemTvReupload;
        private TextView itemTvUploadFaild;
        private QYSProgressImageView QYSProgressImageView;
        private ImageView itemIvPhoto;
        private ImageView itemIvFlagVideo;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            itemRelHolder = itemView.findViewById(R.id.item_rel_holder);
            itemTvReupload = itemView.findViewById(R.id.item_tv_reupload);
            itemTvUploadFaild = itemView.findViewById(R.id.item_tv_upload_faild);
            QYSProgressImageView = itemView.findViewById(R.id.item_progress);
            itemIvPhoto = itemView.findViewById(R.id.item_iv_photo);
            itemIvFlagVideo = itemView.findViewById(R.id.iv_flag_video);
        }
    }

    /**
     * One listener shared by all rows; while it is null, both clicks do nothing.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * onReloadClick comes from the retry text; onDetailClick comes from the whole row and also
     * passes the adapter's backing list.
     */
    public interface OnItemClickListener {
        void onReloadClick(int position, QYSPhotoUploadBean bean);

        void onDetailClick(int position, QYSPhotoUploadBean bean, List<QYSPhotoUploadBean> dataList);
    }
}
