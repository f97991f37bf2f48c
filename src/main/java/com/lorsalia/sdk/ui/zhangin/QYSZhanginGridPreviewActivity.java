/*
 * Shows the photos and videos passed in the intent as a grid, each cell with a thumbnail, a
 * 1-based index and a video marker. Tapping a cell opens QYSPhotoPreviewActivity with the whole
 * list and the tapped position. A video thumbnail is the sync frame nearest time 0 from
 * MediaMetadataRetriever, scaled to cell width; images are decoded by
 * QYSBitmapUtils.getSmallBitmap. Decoding runs inside getView on the UI thread at every bind.
 */
package com.lorsalia.sdk.ui.zhangin;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsalia.sdk.R;
import com.lorsalia.sdk.base.BaseActivity;
import com.lorsalia.sdk.ui.QYSPhotoPreviewActivity;
import com.lorsalia.sdk.ui.QYSPhotoUploadBean;
import com.lorsalia.sdk.util.DisplayUtil;
import com.lorsalia.sdk.util.QYSBitmapUtils;
import com.lorsalia.sdk.util.StatusUtil;

import java.util.ArrayList;

public class QYSZhanginGridPreviewActivity extends BaseActivity {
    private GridView mGridView;
    private ArrayList<QYSPhotoUploadBean> mDatas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qyszhangin_grid_preview);
        // Dark status bar and black action bar, with a white title and a white back icon to match.
        StatusUtil.setStatusBarDarkMode(this,Color.BLACK);
        initActionBar();
        mActionBar.setBackgroundColor(getResources().getColor(R.color.qys_seal_black));
        mTitleTv.setTextColor(getResources().getColor(android.R.color.white));
        ((ImageView)findViewById(R.id.qiyuesuo_default_action_back)).setImageResource(R.drawable.pic_white_blue_seal_sdk);

        mGridView = findViewById(R.id.gridview);
        // The list may be null; getCount then returns 0, so getView never reads it.
        mDatas = (ArrayList<QYSPhotoUploadBean>) getIntent().getSerializableExtra("EXTRAS_ORIGIN_DATA");
        GridPreviewAdapter gridPreviewAdapter = new GridPreviewAdapter();
        mGridView.setAdapter(gridPreviewAdapter);
    }



    private class GridPreviewAdapter extends BaseAdapter {
        /**
         * Points at the holder of the cell being bound; getView reassigns it before every use.
         */
        private PicHolder picHolder;

        @Override
        public int getCount() {
            return mDatas != null?mDatas.size():0;
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A recycled view reuses the holder in its tag. Cell size is set only when a view is
            // inflated, because a recycled view already has it.
            if (view == null){
                view = LayoutInflater.from(QYSZhanginGridPreviewActivity.this).inflate(R.layout.item_grid_pic,null);
                picHolder = new PicHolder(view);
                view.setTag(picHolder);
                picHolder.ivPhoto.setLayoutParams(new RelativeLayout.LayoutParams(getPhotoWidth(),getPhotoWidth()));
            }else {
                picHolder = (PicHolder) view.getTag();
            }
            QYSPhotoUploadBean uploadBean = mDatas.get(i);
            String filePath = uploadBean.getFilePath();
            if (uploadBean.isVideo()){
                // The retriever is released right after the frame is taken, and any exception from
                // release is ignored.
                MediaMetadataRetriever media = new MediaMetadataRetriever();
                media.setDataSource(filePath);
                Bitmap sourceBitmap = media.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                try {
                    media.release();
                } catch (Exception ignored) {
                }

                if (sourceBitmap != null) {
                    // The height keeps the frame's aspect ratio. Example: a 288 px cell and a
                    // 1920x1080 frame give 288 × 1080 / 1920 = 162 px.
                    Bitmap resultBitmap = QYSBitmapUtils.zoomImage(sourceBitmap,getPhotoWidth(),getPhotoWidth()*sourceBitmap.getHeight()*1f/sourceBitmap.getWidth());
                    picHolder.ivPhoto.setImageBitmap(resultBitmap);
                } else {
                    picHolder.ivPhoto.setImageBitmap(null);
                }
                picHolder.ivVideoFlag.setVisibility(View.VISIBLE);
            }else {
                // Thumbnails are requested at 200 by 300.
                Bitmap imageBitmap = QYSBitmapUtils.getSmallBitmap(filePath, 200,300);
                picHolder.ivPhoto.setImageBitmap(imageBitmap);
                picHolder.ivVideoFlag.setVisibility(View.GONE);
            }
            // The index is 1-based: position 0 shows "1".
            picHolder.tvCount.setText(String.valueOf(i+1));
            // The listener is set again at every bind, so a recycled cell opens the preview at its
            // current position i.
            picHolder.ivPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(QYSZhanginGridPreviewActivity.this, QYSPhotoPreviewActivity.class);
                    intent.putExtra("EXTRAS_ORIGIN_DATA",mDatas);
                    intent.putExtra("position",i);
                    startActivity(intent);
                }
            });
            return view;
        }
    }

    private class PicHolder {
        private ImageView ivPhoto;
        private ImageView ivVideoFlag;
        private TextView tvCount;


        public PicHolder(View inflate) {
            ivPhoto = inflate.findViewById(R.id.item_iv_photo);
            ivVideoFlag = inflate.findViewById(R.id.item_iv_video_flag);
            tvCount = inflate.findViewById(R.id.item_tv_count);
        }
    }

    /**
     * Gives cells for three across after 72 dp of spacing. Example: on a 1080 px wide display
     * where 72 dp is 216 px, (1080 - 216) / 3 = 288 px.
     */
    private int getPhotoWidth() {
        Display mDisplay = getWindowManager().getDefaultDisplay();
        Point outSize = new Point();
        mDisplay.getSize(outSize);
        @SuppressLint("NewApi")
        int width = (mDisplay.getWidth() - DisplayUtil.dp2px(this,72)) / 3;
        return width;
    }
}
