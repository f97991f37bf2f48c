package com.talrilia.imkit.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.disklrucache.DiskLruCache;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.cache.SafeKeyGenerator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.EmptySignature;
import com.luck.picture.lib.photoview.OnOutsidePhotoTapListener;
import com.luck.picture.lib.photoview.OnPhotoTapListener;
import com.luck.picture.lib.photoview.PhotoView;
import com.luck.picture.lib.tools.ToastUtils;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;
import com.zalmevel.platform.BaseActivity;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.StringUtil;
import com.zalmevel.platform.widget.IosDialog;
import com.talrilia.common.FileUtils;
import com.talrilia.common.RLog;
import com.talrilia.imkit.DataCacheKey;
import com.talrilia.imkit.FileTarget;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.model.SheetItem;
import com.talrilia.imkit.widget.NoPreLoadViewPager;
import com.talrilia.imkit.widget.WaterView;
import com.talrilia.imkit.widget.adapter.MessageListAdapter;
import com.talrilia.message.ImageMessage;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.rong.imlib.RongCommonDefine;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

import weaver.fw.com.Rx2Utils.AppCommonCallback;
import weaver.fw.com.Rx2Utils.AppRxTask;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.listener.OnSheetMyItemClickListner;
import weaver.fw.com.request.CommonRequest;
import weaver.fw.com.request.base.BaseObserver;
import weaver.fw.com.scanning.QRCodeDecoder;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.ShareUtils;
import weaver.fw.com.weaverlibrary.R;

public class PicturePagerActivity extends BaseActivity {


    private static final String TAG = "PicturePagerActivity";
    private static final int IMAGE_MESSAGE_COUNT = 10;//分页拉去的图片消息列表的条数

    private NoPreLoadViewPager mViewPager;
    private ImageAdapter mImageAdapter;
    private Conversation.ConversationType mConversationType;
    private String mTargetId = null;

    private ImageMessage mCurrentImageMessage;
    private long mCurrentSendtime;
    private int mCurrentMessageId;
    private int mCurrentIndex = 0;
    private boolean show_all;
    private boolean isFirstTime = false;

    private Activity context;
    private File imageFile;
    private Uri largeImageUri;
    private String qrResult;

    private float minScale = 1f,mediumScale = 3f,maxScale = 5f;
    private boolean useNewLoadMethod = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture_pager_layout);
        if(canUseStatueBar()) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(0xFF000000);

            // Black has luminance 0, which is below 0.5, so the status bar keeps light icons on
            // the black bar.
            if (ColorUtils.calculateLuminance(0xFF000000) >= 0.5) {// 设置状态栏字体颜色
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }

        // Expects a "message" extra whose content is an ImageMessage. The send time, conversation
        // and target id for all loading come from it.
        Message message = getIntent().getParcelableExtra("message");
        show_all = getIntent().getBooleanExtra("show_all", false);
        mCurrentSendtime = message.getSentTime();
        mCurrentImageMessage = (ImageMessage) message.getContent();
        mConversationType = message.getConversationType();
        mCurrentMessageId = message.getMessageId();
        mTargetId = message.getTargetId();

        mViewPager = findViewById(R.id.viewpager);
        mViewPager.setOnPageChangeListener(mPageChangeListener);
        mImageAdapter = new ImageAdapter();
        // Set before the first load. The first FRONT result clears it after adding the opened
        // message.
        isFirstTime = true;
        context = this;

        // Initialized here and released in onDestroy. The two calls must stay paired.
        AlbumBitmapCacheHelper.init(this);
        mViewPager.setAdapter(mImageAdapter);
        getCurrentConversationImageMessages(mCurrentSendtime);
    }

    private void isLargeUriEmpty(ImageMessage imageMessage, long sendtime, int messageId, ArrayList<ImageInfo> mImageList){
        Uri largeUri;
        if (imageMessage.getLocalUri() == null) {
            largeUri = imageMessage.getRemoteUri();
        } else {
            largeUri = imageMessage.getLocalUri();
        }

        // An empty or missing local and remote URI falls back to the "imgUrl" field of the extra
        // JSON. A parse failure leaves largeUri unchanged, and the entry is added only when it is
        // non-null.
        if(largeUri == null || largeUri != null && StringUtil.isEmpty(largeUri.toString())) {
            try {//从extra中读取imgUrl
                String s = imageMessage.getExtra();
                JSONObject jsonObject = new JSONObject(s);
                String imgUrl = ActivityUtil.getDataFromJson(jsonObject, "imgUrl");
                largeUri = Uri.parse(imgUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(largeUri != null) {
            mImageList.add(new ImageInfo(messageId, imageMessage.getThumUri(), largeUri, sendtime));
        }
    }

    private void getCurrentConversationImageMessages(long mCurrentSendtime) {
        if(RongContext.getInstance() != null) {
            ArrayList<ImageInfo> mImageList = new ArrayList<>();

            // With a RongContext, the pages come from a one-time snapshot and no more are fetched
            // while swiping. Without one, images are pulled from history in both directions,
            // IMAGE_MESSAGE_COUNT at a time.
            useNewLoadMethod = true;
            if(show_all){
                MessageListAdapter listAdapter = RongContext.getInstance().getMessageListAdapter();
                if(listAdapter != null) {
                    for (int i = 0; i < listAdapter.getCount(); i++) {
                        Message msg = listAdapter.getItem(i).getMessage();

                        if (msg.getContent() instanceof ImageMessage) {
                            isLargeUriEmpty((ImageMessage) msg.getContent(), msg.getSentTime(), msg.getMessageId(), mImageList);
                        }
                    }
                }
            }

            // When the snapshot gives no usable image, or show_all is false, the pager shows only
            // the opened message.
            if(mImageList.isEmpty()){
                isLargeUriEmpty(mCurrentImageMessage, mCurrentSendtime, mCurrentMessageId, mImageList);
            }

            mImageAdapter.addData(mImageList, false);
            setCurrentItem(mImageList);
        } else {
            useNewLoadMethod = false;
            getConversationImageUris(mCurrentSendtime, mCurrentMessageId, RongCommonDefine.GetMessageDirection.FRONT);
            getConversationImageUris(mCurrentSendtime, mCurrentMessageId, RongCommonDefine.GetMessageDirection.BEHIND);
        }
    }

    private void getConversationImageUris(long sendtime, int messageId,
                                          final RongCommonDefine.GetMessageDirection conformDirection) {
        if (mConversationType == null || TextUtils.isEmpty(mTargetId))
            return;

        RongIMClient.getInstance().getHistoryMessagesForImage(
                mConversationType, mTargetId, "RC:ImgMsg", messageId, sendtime
                , IMAGE_MESSAGE_COUNT, conformDirection, new RongIMClient.ResultCallback<List<Message>>() {

                    @Override
                    public void onSuccess(List<Message> allImageMessages) {
                        ArrayList<ImageInfo> mImageList = new ArrayList<>();

                        if(allImageMessages != null) {
                            //倒排序
                            Collections.reverse(allImageMessages);

                            for (int i = 0; i < allImageMessages.size(); i++) {

                                Message message = allImageMessages.get(i);
                                if (message.getContent() instanceof ImageMessage) {
                                    ImageMessage imageMessage = (ImageMessage) message.getContent();

                                    Uri largeUri;
                                    if (imageMessage.getLocalUri() == null) {
                                        largeUri = imageMessage.getRemoteUri();
                                    } else {
                                        largeUri = imageMessage.getLocalUri();
                                    }

                                    if(largeUri == null || largeUri != null && StringUtil.isEmpty(largeUri.toString())) {
                                        try {//从extra中读取imgUrl
                                            String s = imageMessage.getExtra();
                                            JSONObject jsonObject = new JSONObject(s);
                                            String imgUrl = ActivityUtil.getDataFromJson(jsonObject, "imgUrl");
                                            largeUri = Uri.parse(imgUrl);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // Drops the opened message from the fetched batch by comparing
                                    // its large URI with the opened message's remote URI. Any
                                    // exception here only skips the filter.
                                    try {//过滤当前消息
                                        String mCurrentLargeUri = largeUri.toString();
                                        String imageMsgRemoteUri = mCurrentImageMessage.getRemoteUri().toString();
                                        if (mCurrentLargeUri.equals(imageMsgRemoteUri)) {
                                            continue;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // In this history path, an entry without a thumbnail is left
                                    // out. isLargeUriEmpty keeps such entries.
                                    if (imageMessage.getThumUri() != null && largeUri != null) {
                                        mImageList.add(new ImageInfo(message.getMessageId(), imageMessage.getThumUri(),
                                                largeUri, message.getSentTime()));
                                    }
                                }
                            }
                        }
                        // On the first FRONT result, the opened message itself is appended after
                        // the earlier images. It is skipped above by URI comparison, so it appears
                        // exactly once. The local URI is preferred over the remote one, and the
                        // "imgUrl" field of the extra JSON is used when neither gives a usable
                        // value.
                        if(conformDirection.equals(RongCommonDefine.GetMessageDirection.FRONT) && isFirstTime) {
                            if (!(mCurrentImageMessage.getRemoteUri() == null) &&
                                    !(mCurrentImageMessage.getRemoteUri() != null && StringUtil.isEmpty(mCurrentImageMessage.getRemoteUri().toString()))
                                    || !(mCurrentImageMessage.getLocalUri() == null)) {
                                mImageList.add(new ImageInfo(mCurrentMessageId, mCurrentImageMessage.getThumUri(),
                                        mCurrentImageMessage.getLocalUri() == null ? mCurrentImageMessage.getRemoteUri() : mCurrentImageMessage.getLocalUri(),
                                        mCurrentSendtime));
                            } else {
                                try {//从extra中读取imgUrl
                                    String s = mCurrentImageMessage.getExtra();
                                    JSONObject jsonObject = new JSONObject(s);
                                    Uri largeUri = Uri.parse(ActivityUtil.getDataFromJson(jsonObject, "imgUrl"));

                                    mImageList.add(new ImageInfo(mCurrentMessageId, mCurrentImageMessage.getThumUri(),
                                            largeUri,
                                            mCurrentSendtime));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            isFirstTime = false;
                            mImageAdapter.addData(mImageList, conformDirection.equals(RongCommonDefine.GetMessageDirection.FRONT));
                            setCurrentItem(mImageList);
                        } else if (mImageList.size() > 0) {
                            mImageAdapter.addData(mImageList, conformDirection.equals(RongCommonDefine.GetMessageDirection.FRONT));
                            setCurrentItem(mImageList);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                    }
                });
    }

    private void setCurrentItem(ArrayList<ImageInfo> mImageList){
        if(mImageList != null) {
            for(int i=0;i < mImageList.size(); i ++){
                ImageInfo imageInfo = mImageList.get(i);
                // Selects the first page whose send time equals the opened message's. Two images
                // with the same send time resolve to the earlier one. When no page matches, the
                // position is left unchanged.
                if(imageInfo.getSendtime() == mCurrentSendtime){
                    mViewPager.setCurrentItem(i, false);
                    mCurrentIndex = i;
                    break;
                }
            }
        }
    }

    private NoPreLoadViewPager.OnPageChangeListener mPageChangeListener = new NoPreLoadViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            RLog.i(TAG, "onPageSelected. position:" + position);
            mCurrentIndex = position;
            View view = mViewPager.findViewById(position);
            if (view != null) {
                mImageAdapter.updatePhotoView(position, view, null, null);
            }

            // Paging only happens in the history mode. Reaching the last page fetches the next 10
            // images after it, and reaching the first page fetches 10 before it. Each fetch is
            // anchored on that page's send time and message id.
            if(!useNewLoadMethod) {
                if (position == mImageAdapter.getCount() - 1) {
                    getConversationImageUris(mImageAdapter.getItem(position).getSendtime(),
                            mImageAdapter.getItem(position).getMessageId(),
                            RongCommonDefine.GetMessageDirection.BEHIND);
                } else if (position == 0) {
                    getConversationImageUris(mImageAdapter.getItem(position).getSendtime(),
                            mImageAdapter.getItem(position).getMessageId(),
                            RongCommonDefine.GetMessageDirection.FRONT);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AlbumBitmapCacheHelper.getInstance().uninit();
    }

    private class ImageInfo {
        private int messageId;
        private Uri thumbUri;
        private Uri largeImageUri;
        private long sendtime;

        ImageInfo(int messageId, Uri thumbUri, Uri largeImageUri, long sendtime) {
            this.messageId = messageId;
            this.thumbUri = thumbUri;
            this.largeImageUri = largeImageUri;
            this.sendtime = sendtime;
        }

        public int getMessageId() {
            return messageId;
        }

        public Uri getLargeImageUri() {
            return largeImageUri;
        }

        public Uri getThumbUri() {
            return thumbUri;
        }

        public long getSendtime() {
            return sendtime;
        }
    }

    private class ImageAdapter extends PagerAdapter {
        private int showIndex = -1;

        private ArrayList<ImageInfo> mImageList;

        ImageAdapter() {
            mImageList = new ArrayList<>();
        }

        public class ViewHolder {
            TextView progressText;
            PhotoView photoView;
            SubsamplingScaleImageView longImg;
            ProgressBar progressBar;
            RelativeLayout iv_back_1;
            ImageView iv_loadTip;
            WaterView water_layout;//生出水印
            LinearLayout load_failed_layout;
        }

        private View newView(Context context,final ImageInfo imageInfo) {
            View result = LayoutInflater.from(context).inflate(R.layout.rc_fr_image, null);
            ViewHolder holder = new ViewHolder();
            holder.progressBar = result.findViewById(R.id.rc_progress);
            holder.load_failed_layout = result.findViewById(R.id.load_failed_layout);
            holder.iv_back_1 = result.findViewById(R.id.iv_back_1);
            // Pressing back, or a tap on the image or outside it, closes the viewer.
            holder.iv_back_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            holder.load_failed_layout.setVisibility(View.GONE);
            holder.progressText = result.findViewById(R.id.rc_txt);
            holder.photoView = result.findViewById(R.id.rc_photoView);
            holder.water_layout = result.findViewById(R.id.water_layout);
            holder.water_layout.setVisibility(View.VISIBLE);
            holder.longImg = result.findViewById(R.id.longImg);
            holder.iv_loadTip = result.findViewById(R.id.iv_loadTip);
            holder.longImg.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);
            holder.longImg.setDoubleTapZoomStyle(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER);
            holder.longImg.setDoubleTapZoomDuration(200);
            // Default scales of 1, 3 and 5. setImageSpec overrides them per image once the file is
            // known.
            holder.longImg.setMinScale(minScale);//设置最小值
            holder.longImg.setMaxScale(maxScale);
            holder.longImg.setDoubleTapZoomScale(mediumScale);

            holder.photoView.setZoomTransitionDuration(200);//双击放大的时长
            holder.photoView.setMinimumScale(minScale);//设置最小缩放
            holder.photoView.setMaximumScale(maxScale);//设置最大缩放
            holder.photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);//设置图片的缩放方式
            //设置水印
            if ((WeaverApplication.config != null) && (WeaverApplication.config.watermarkData != null)) {
                if (WeaverApplication.config.watermarkData.enable_image_preview) {
                    holder.water_layout.setWarterMart(WeaverApplication.config.watermarkData, true);//生成水印
                }
            }

            holder.longImg.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The long-press menu needs a large URI. Without one, nothing opens.
                    Uri uri = imageInfo.getLargeImageUri();
                    if(uri != null){
                        createIosDialog(uri);
                    }
                    return false;
                }
            });

            holder.longImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            holder.photoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Uri uri = imageInfo.getLargeImageUri();
                    if(uri != null) {
                        createIosDialog(uri);
                    }
                    return false;
                }
            });

            holder.photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
                @Override
                public void onPhotoTap(ImageView view, float x, float y) {
                    finish();
                }
            });

            holder.photoView.setOnOutsidePhotoTapListener(new OnOutsidePhotoTapListener() {
                @Override
                public void onOutsidePhotoTap(ImageView imageView) {
                    finish();
                }
            });
            result.setTag(holder);
            return result;
        }

        private void loadFailed(SubsamplingScaleImageView longImg, ImageView photoView, ProgressBar progressBar, final Uri thumUri, ImageInfo imageMsgId) {
            progressBar.setVisibility(View.GONE);
            photoView.setVisibility(View.VISIBLE);
            longImg.setVisibility(View.GONE);

            // Falls back to the thumbnail. When that is missing or fails to load, a broken-image
            // drawable is shown.
            if(thumUri != null) {
                try {
                    photoView.setImageURI(thumUri);
                } catch (Exception e) {
                    e.printStackTrace();
                    photoView.setImageResource(R.drawable.broken_gif);
                }
            } else {
                photoView.setImageResource(R.drawable.broken_gif);
            }

            ToastUtils.showToast(PicturePagerActivity.this, LanguageUtil.getText(PicturePagerActivity.this, "message_viewpager_error_tip"));
        }

        private void loadFailed2(LinearLayout load_failed_layout) {
            load_failed_layout.setVisibility(View.VISIBLE);

            ToastUtils.showToast(PicturePagerActivity.this, LanguageUtil.getText(PicturePagerActivity.this, "rc_file_is_delete"));
        }

        private void loadSuccess(final ImageView iv_loadTip, File resource, SubsamplingScaleImageView longImg, ImageView photoView, ProgressBar progressBar, final Uri thumUri, final ImageInfo imageMsgId){
            String realPath = resource.getAbsolutePath();
            if (isGifImageWithMime(realPath)) {
                loadGifImageSpec(iv_loadTip, realPath, longImg, photoView, progressBar, thumUri, imageMsgId);
            } else {
                loadImageSpec(iv_loadTip, realPath, longImg, photoView, progressBar, thumUri, imageMsgId);
            }
        }

        /**
         * 获取长图的最小缩放大小
         */
        public float getLongImageMinScale(Context context, String longImageFilePath) {
            float longImageWidth = getWidthHeight(longImageFilePath)[0];
            // Fits the image width to the screen width. For example, a 1000 px wide image on a
            // 1080 px screen gives 1.08, and the maximum and double-tap scale become 2.16.
            return (float) getPhoneWid(context.getApplicationContext()) / (float) longImageWidth;  //getPhoneWid() 获取手机宽度
        }

        /**
         * 获取长图的最大缩放
         */
        public float getLongImageMaxScale(Context context, String longImageFilePath) {
            return getLongImageMinScale(context, longImageFilePath) * 2;
        }

        /**
         * 设置各种不同的长图以及宽图的缩放比等其他属性
         */
        private void setImageSpec(String realPath, SubsamplingScaleImageView longImg) {
            // The order matters. A tall image is treated as long even if it is also narrower than
            // the screen. A wide image never reaches the small-image rule.
            if (isLongImage(PicturePagerActivity.this, realPath)) {
                longImg.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM);  //重点 这几个缩放参数很重要
                longImg.setMinScale(getLongImageMinScale(PicturePagerActivity.this, realPath));
                longImg.setMaxScale(getLongImageMaxScale(PicturePagerActivity.this, realPath));
                longImg.setDoubleTapZoomScale(getLongImageMaxScale(PicturePagerActivity.this, realPath));
            } else if (isWideImage(PicturePagerActivity.this, realPath)) {
                longImg.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);
                longImg.setDoubleTapZoomScale(getWideImageDoubleScale(PicturePagerActivity.this, realPath));
            } else if (isSmallImage(PicturePagerActivity.this, realPath)) {
                longImg.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM);
                longImg.setMinScale(getSmallImageMinScale(PicturePagerActivity.this, realPath));
                longImg.setMaxScale(getSmallImageMaxScale(PicturePagerActivity.this, realPath));
                longImg.setDoubleTapZoomScale(getSmallImageMaxScale(PicturePagerActivity.this, realPath));
            } else {
                longImg.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);
            }
        }

        /**
         * 判断宽图（宽高比不小于2）
         */
        public boolean isWideImage(Context context, String realPath) {
            boolean isWideImage = false;
            float imageWidth = getWidthHeight(realPath)[0];
            float imageHeight = getWidthHeight(realPath)[1];
            float ratio = 2; // 宽高比的下限
            // The width must be at least twice the height. For example, 3000x1000 (ratio 3) is
            // wide and 1500x1000 (ratio 1.5) is not.
            if (imageWidth > 0 && imageHeight > 0 && imageWidth > imageHeight && imageWidth / imageHeight >= ratio) {
                isWideImage = true;
            }
            return isWideImage;
        }

        /**
         * 判断小图
         */
        public boolean isSmallImage(Context context, String realPath) {
            boolean isSmallImage = false;
            float imageWidth = getWidthHeight(realPath)[0];
            float phoneWidth = getPhoneWid(context.getApplicationContext());  //getPhoneWid() 获取手机宽度
            // Small means narrower than the screen. For example, a 540 px wide image on a 1080 px
            // screen gets a minimum scale of 2.0 and a maximum of 4.0, so it opens filling the
            // screen width.
            if (imageWidth > 0 && imageWidth < phoneWidth) {
                isSmallImage = true;
            }
            return isSmallImage;
        }

        /**
         * 获取宽图双击的放大倍数
         */
        public float getWideImageDoubleScale(Context context, String realPath) {
            float doubleScale = 1;

            float imageHeight = getWidthHeight(realPath)[1];
            float phoneHeight = getPhoneHei(context.getApplicationContext());  //getPhoneHei() 获取手机高度

            // Double tap fills the screen height. For example, a 1000 px tall image on a 2160 px
            // tall screen gives 2.16.
            doubleScale = phoneHeight / imageHeight;
            return doubleScale;
        }

        /**
         * 获取小图的最小缩放大小
         */
        public float getSmallImageMinScale(Context context, String realPath) {
            float imageWidth = getWidthHeight(realPath)[0];
            return (float) getPhoneWid(context.getApplicationContext()) / (float) imageWidth;  //getPhoneWid() 获取手机宽度
        }

        /**
         * 获取小图的最大缩放
         */
        public float getSmallImageMaxScale(Context context, String realPath) {
            return getSmallImageMinScale(context, realPath) * 2;
        }

        /**
         * 判断长图（高宽比不小于手机高宽比加0.1）
         */
        public boolean isLongImage(Context context, String realPath) {
            float imageWidth = getWidthHeight(realPath)[0];
            float imageHeight = getWidthHeight(realPath)[1];
            float imageRatio = 0.1f; // 在手机高宽比上额外增加的比例
            float phoneRatio = getPhoneRatio(context.getApplicationContext());  //getPhoneRatio() 手机的高度除以宽度 保存到ratio

            // An image is long when height/width is at least the screen's height/width plus 0.1.
            // For example, on a 1080x2160 screen (ratio 2.0) a 1000x2200 image (ratio 2.2) is
            // long, while a 1000x2050 one (ratio 2.05) is not.
            return imageWidth > 0 && imageHeight > 0 && imageHeight > imageWidth && (imageHeight / imageWidth) >= (phoneRatio + imageRatio);
        }

        /**
         * 根据exif获取图片的旋转角度
         */
        public int getOrientation(String imagePath) {
            // Any failure to read EXIF, or a tag other than the three rotations, counts as 0
            // degrees.
            int result = 0;
            int ori = 0;
            try {
                ExifInterface exifInterface = new ExifInterface(imagePath);
                ori = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            } catch (Exception e) {
                e.printStackTrace();
            }

            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    result = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    result = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    result = 270;
                    break;
                default:
                    result = 0;
                    break;

            }
            return result;
        }

        /**
         * 获取图片的宽度和高度
         */
        public int[] getWidthHeight(String path) {
            if (path.isEmpty()) return new int[]{0, 0};

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try {
                BitmapFactory.decodeFile(path, options);
            } catch (Exception e) {
                e.printStackTrace();
            }
            int width = options.outWidth;
            int height = options.outHeight;

            // fall back to exif
            if (height == -1 || width == -1) {
                ExifInterface ei;
                try {
                    ei = new ExifInterface(path);
                    height = ei.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
                    width = ei.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (!(width > 0 && height > 0)) {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                if (bitmap != null) {
                    width = bitmap.getWidth();
                    height = bitmap.getHeight();

                    try {
                        if (!bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            int[] size;
            int orientation = getOrientation(path);
            // For 90° and 270° EXIF rotation, width and height are swapped so the ratios match the
            // image as displayed. For example, a 4000x3000 photo tagged 90 gives {3000, 4000}.
            switch (orientation) {
                case 90:
                case 270:
                    size = new int[]{height, width};
                    break;
                default:
                    size = new int[]{width, height};
                    break;
            }

            return size;
        }

        /**
         * 获取手机的宽度
         */
        public int getPhoneWid(Context context) {
            WindowManager wm2 = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metric = new DisplayMetrics();
            wm2.getDefaultDisplay().getMetrics(metric);

            return metric.widthPixels;  // 屏幕宽度（像素）
        }

        /**
         * 获取手机的高度
         */
        public int getPhoneHei(Context context) {
            WindowManager wm2 = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metric = new DisplayMetrics();
            wm2.getDefaultDisplay().getMetrics(metric);

            return metric.heightPixels;  // 屏幕高度（像素）
        }

        /**
         * 获取手机的高度与宽度的比例
         */
        public float getPhoneRatio(Context context) {
            return ((float) getPhoneHei(context) / (float) getPhoneWid(context));
        }

        /**
         * 判断图片类型
         */
        public boolean isBmpImageWithMime(String realPath) {
            if ("bmp".equalsIgnoreCase(getImageTypeWithMime(realPath))) {
                return true;
            }
            return false;
        }

        private void loadImageSpec(final ImageView iv_loadTip, final String realPath, final SubsamplingScaleImageView longImg, final ImageView photoView, final ProgressBar progressBar, final Uri thumUri, final ImageInfo imageMsgId) {
            photoView.setVisibility(View.GONE);
            longImg.setVisibility(View.VISIBLE);

            setImageSpec(realPath, longImg);
            // The view rotates by EXIF itself, which agrees with the swapped sizes used in
            // setImageSpec.
            longImg.setOrientation(SubsamplingScaleImageView.ORIENTATION_USE_EXIF);

            ImageSource source = ImageSource.uri(Uri.fromFile(new File(realPath)));

            // BMP files are decoded as one image, without tiles.
            if (isBmpImageWithMime(realPath)) {
                source.tilingDisabled();
            }

            longImg.setImage(source);

            longImg.setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
                @Override
                public void onReady() {
                    progressBar.setVisibility(View.GONE);
                    iv_loadTip.setVisibility(View.GONE);
                }

                @Override
                public void onImageLoaded() {

                }

                @Override
                public void onPreviewLoadError(Exception e) {
                    loadFailed(longImg, photoView, progressBar, thumUri, imageMsgId);
                }

                @Override
                public void onImageLoadError(Exception e) {
                    loadFailed(longImg, photoView, progressBar, thumUri, imageMsgId);
                }

                @Override
                public void onTileLoadError(Exception e) {
                    loadFailed(longImg, photoView, progressBar, thumUri, imageMsgId);
                }

                @Override
                public void onPreviewReleased() {

                }
            });
        }


        private void loadGifImageSpec(final ImageView iv_loadTip, String realPath, final SubsamplingScaleImageView longImg, final ImageView photoView, final ProgressBar progressBar, final Uri thumUri, final ImageInfo imageMsgId) {
            photoView.setVisibility(View.VISIBLE);
            longImg.setVisibility(View.GONE);
            Glide.with(PicturePagerActivity.this)
                    .asGif()
                    .load(realPath)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .override(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL)
                            .error(R.drawable.broken_gif))
                    .listener(new RequestListener<GifDrawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                            loadFailed(longImg, photoView, progressBar, thumUri, imageMsgId);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            iv_loadTip.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(photoView);
        }

        public String getImageTypeWithMime(String path) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            String mime = opts.outMimeType;

            if (TextUtils.isEmpty(mime)) {
                return "";
            } else {
                // outMimeType has the form "image/<type>", and the 6 characters of "image/" are
                // dropped, so "image/gif" gives "gif" and "image/bmp" gives "bmp". An empty or
                // missing MIME type gives "", which matches neither check.
                return mime.substring(6);
            }
        }

        public boolean isGifImageWithMime(String path) {
            if ("gif".equalsIgnoreCase(getImageTypeWithMime(path))) {
                return true;
            }
            return false;
        }

        public void addData(ArrayList<ImageInfo> imageInfos, boolean addToFront) {
            if (imageInfos == null || imageInfos.size() == 0) {
                return;
            }

            if (mImageList.size() == 0) {
                mImageList.addAll(imageInfos);
            } else if (addToFront && !isFirstTime && !isDuplicate(imageInfos.get(0).getMessageId())) {
                ArrayList<ImageInfo> newMImageList = new ArrayList<>();
                newMImageList.addAll(mImageList);
                mImageList.clear();
                mImageList.addAll(imageInfos);
                // mImageList.size() here is the size after the new batch was added, so the old
                // pages land after it.
                mImageList.addAll(mImageList.size(), newMImageList);
                mCurrentIndex += imageInfos.size();
            } else if (!isFirstTime && !isDuplicate(imageInfos.get(0).getMessageId())) {
                mImageList.addAll(mImageList.size(), imageInfos);
            }
            showIndex = -1;
            notifyDataSetChanged();
            mViewPager.setCurrentItem(mCurrentIndex, false);
        }

        private File getGlideCacheFile(Context context, String finalImageUriStr) {
            File imageFile;
            try {
                // Looks the URL up in Glide's disk cache so a page already downloaded opens from
                // disk without a network request. There is a hit only if this key, the directory
                // name and the cache settings match what Glide wrote for the same URL string with
                // an empty signature. Returns null on a miss or on any error.
                DataCacheKey originalKey = new DataCacheKey(new GlideUrl(finalImageUriStr), EmptySignature.obtain());
                String safeKey = new SafeKeyGenerator().getSafeKey(originalKey);
                // The directory name and the 250 MB size match Glide's default internal disk
                // cache. Opening a different directory would always miss.
                DiskLruCache diskLruCache = DiskLruCache.open(new File(context.getCacheDir(), "image_manager_disk_cache"), 1, 1, 250 * 1024 * 1024L);
                DiskLruCache.Value value = diskLruCache.get(safeKey);
                diskLruCache.close();
                if(value != null) {
                    imageFile = value.getFile(0);
                    return imageFile;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        private boolean isDuplicate(int messageId) {
            for (ImageInfo imageInfo : mImageList) {
                if (imageInfo.getMessageId() == messageId) {
                    return true;
                }
            }
            return false;
        }

        public ImageInfo getItem(int position) {
            return mImageList.get(position);
        }

        @Override
        public int getCount() {
            return mImageList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageInfo imageInfo = mImageList.get(position);
            View view = newView(container.getContext(), imageInfo);
            updatePhotoView(position, view, container, view);
            // The view id is set to the page position. onPageSelected and destroyItem find the
            // page by that id, so ids must stay equal to positions.
            view.setId(position);

            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            RLog.i(TAG, "destroyItem.position:" + position);

            View view = container.findViewById(position);
            if (view != null) {
                ViewHolder holder = (ViewHolder) view.getTag();
                // made PhotoView can be Garbage collection
                holder.photoView.setImageURI(null);

                try {
                    // Cancels any Glide request still tied to this page before the view is
                    // removed.
                    Glide.with(PicturePagerActivity.this).clear((View) object);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                container.removeView((View) object);
            }
        }

        private void updatePhotoView(int position, View view, ViewGroup container, View object) {
            final ViewHolder holder = (ViewHolder) view.getTag();
            final Uri localImageUri = mImageList.get(position).getLargeImageUri();
            final Uri thumUri = mImageList.get(position).getThumbUri();
            // Only the selected page loads its image, and only once per position. showIndex stops
            // a second load when the same position is reported again, for example by
            // instantiateItem and then onPageSelected. Other pages keep the empty holder until
            // they are selected.
            if (mCurrentIndex == position && showIndex != position) {
                showIndex = position;
                if(thumUri != null) {
                    try {
                        holder.iv_loadTip.setImageURI(thumUri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if(localImageUri != null) {
                    String imageUriStr = localImageUri.toString();
                    try {
                        // A value that is neither http nor file is taken as a media id and served
                        // by the current service. For example, a path "abc" becomes
                        // "<service>/api/media/get?media_id=abc".
                        if(!localImageUri.toString().startsWith("http") && !localImageUri.toString().startsWith("file")) {
                            imageUriStr =  RongContext.getInstance().getCurrentServiceUrl() + "/api/media/get?media_id=" + localImageUri.getPath();
                            Uri.parse(imageUriStr);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if(imageUriStr.startsWith("http")) {
                        // Discussion targets without "|" need the group id on the request. It is
                        // added with "&" when a query already exists and with "?" otherwise. For
                        // example, "...media_id=abc" becomes "...media_id=abc&groupid=T".
                        if (mConversationType == Conversation.ConversationType.DISCUSSION && !mTargetId.contains("|")) {
                            if (!imageUriStr.contains("groupid=")) {
                                if (imageUriStr.startsWith("http") && imageUriStr.contains("?")) {
                                    imageUriStr += "&groupid=" + mTargetId;
                                } else if (imageUriStr.startsWith("http")) {
                                    imageUriStr += "?groupid=" + mTargetId;
                                }
                            }
                        }

                        if (imageUriStr.startsWith("http:") && !imageUriStr.startsWith("http://")) {
                            imageUriStr = imageUriStr.replaceFirst("http:", "http://");
                        }

                        if (imageUriStr.startsWith("https:") && !imageUriStr.startsWith("https://")) {
                            imageUriStr = imageUriStr.replaceFirst("https:", "https://");
                        }
                    }

                    holder.progressBar.setVisibility(View.VISIBLE);
                    File imageFile = getGlideCacheFile(PicturePagerActivity.this, imageUriStr);
                    if(imageFile != null  && imageFile.exists()) {
                        String realPath = imageFile.getAbsolutePath();
                        if (isGifImageWithMime(realPath)) {
                            loadGifImageSpec(holder.iv_loadTip, realPath, holder.longImg, holder.photoView, holder.progressBar, thumUri, mImageList.get(position));
                        } else {
                            loadImageSpec(holder.iv_loadTip, realPath, holder.longImg, holder.photoView, holder.progressBar, thumUri, mImageList.get(position));
                        }
                    } else {
                        // SIZE_ORIGINAL keeps the full-resolution file. Downsampling is left to
                        // the subsampling view.
                        RequestOptions options = new RequestOptions()
                                .override(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL);

                        Glide.with(PicturePagerActivity.this)
                                .downloadOnly()
                                .apply(options)
                                .load(imageUriStr)
                                .listener(new RequestListener<File>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                                        loadFailed2(holder.load_failed_layout);
                                        // Returning true tells Glide the event is handled, so the
                                        // FileTarget is not given the file. A failed download
                                        // shows load_failed_layout instead of the thumbnail
                                        // fallback used for decode errors.
                                        return true;
                                    }

                                    @Override
                                    public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                                        // Glide keeps the downloaded file in its disk cache. The
                                        // next open of this page is found by getGlideCacheFile.
                                        loadSuccess(holder.iv_loadTip, resource, holder.longImg, holder.photoView, holder.progressBar, thumUri, mImageList.get(position));
                                        return true;
                                    }
                                })
                                .into(new FileTarget() {
                                    @Override
                                    public void onLoadStarted(@Nullable Drawable placeholder) {
                                        super.onLoadStarted(placeholder);
                                    }
                                });
                    }
                } else {
                    // With no large URI, the thumbnail is shown in place of the image and an error
                    // toast appears.
                    loadFailed(holder.longImg, holder.photoView, holder.progressBar, thumUri, mImageList.get(position));
                }
            } else {
                // Remove current view
                if (container != null) {
                    container.removeView(object);
                }
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as gone when a data change is
            // reported, so pages are rebuilt and their ids are set from the new positions.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    // ***********************************************ios s*************************************************************

    private void createIosDialog(Uri uri) {
        if(ActivityUtil.isActivityDestory(this)){
            return;
        }

        largeImageUri = uri;
        final IosDialog iosDialog = new IosDialog(this);
        final List<SheetItem> sheetItems = new ArrayList<>();
        iosDialog.setCancelable(true);
        iosDialog.setCanceledOnTouchOutside(true);

        // The ids here must match the switch in sheetMyItemClickListener: 1 save, 2 QR, 3 forward,
        // 4 share. Forward is always offered, while save and share require permission to receive
        // files.
        sheetItems.add(new SheetItem(LanguageUtil.getText(this, "forwarding"), null, 3));
        if(RongContext.getInstance() != null && !RongContext.getInstance().isChatFileReceive()) {
            ActivityUtil.DisplayShortToast(this, LanguageUtil.getText(this, "forbid_download_document"));
        } else {
            sheetItems.add(new SheetItem(LanguageUtil.getText(this, "rc_save_picture"), null, 1));
            if (!WeaverApplication.config.android_hide_external_open) {
                sheetItems.add(new SheetItem(LanguageUtil.getText(this, "rc_share_picture"), null, 4));
            }
        }

        // The URI and file are resolved off the main thread. The sheet is shown as soon as the
        // file is ready, then rebuilt with a QR item once decoding finds a code.
        AppRxTask.doWork(new AppCommonCallback<File>() {
            @Override
            public File doWork() throws Exception {
                File resource = null;
                if(largeImageUri != null) {
                    // A bare media id gets the same service URL and groupid rewrite as in
                    // updatePhotoView. The rewritten URI is stored back, so save and share use it.
                    if(!largeImageUri.toString().startsWith("file") && !largeImageUri.toString().startsWith("http")) {
                        String imageUriStr = RongContext.getInstance().getCurrentServiceUrl() + "/api/media/get?media_id=" + largeImageUri.toString();

                        if (mConversationType == Conversation.ConversationType.DISCUSSION && !mTargetId.contains("|") && !imageUriStr.contains("groupid=")) {
                            if (imageUriStr.contains("?")) {
                                imageUriStr = imageUriStr + "&groupid=" + mTargetId;
                            } else {
                                imageUriStr = imageUriStr + "?groupid=" + mTargetId;
                            }
                        }
                        largeImageUri = Uri.parse(imageUriStr);
                    }

                    // A check for "http" also matches "https".
                    if (largeImageUri.getScheme().startsWith("http") || largeImageUri.getScheme().startsWith("https")) {
                        resource = Glide.with(PicturePagerActivity.this)
                                .load(largeImageUri.toString())
                                .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                                .get();
                    } else {
                        resource = new File(largeImageUri.getPath());
                    }
                }
                return resource;
            }
        }).subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .map(new Function<File, File>() {
              @Override
              public File apply(@NonNull File file) throws Exception {
                  // saveFile reads imageFile, so save and share act on the image of the last
                  // long-press.
                  imageFile = file;
                  if(sheetItems.size() > 0) {
                      iosDialog.setSheetItems(sheetItems, sheetMyItemClickListener);
                      iosDialog.show();
                  }
                  return file;
              }
          }).observeOn(Schedulers.io())
          .map(new Function<File, String>() {
              @Override
              public String apply(@NonNull File file) throws Exception {
                  // Runs on the io scheduler because decoding a QR code from the file is slow.
                  return QRCodeDecoder.syncDecodeQRCode(file.getAbsolutePath());
              }
          }).observeOn(AndroidSchedulers.mainThread())
          .subscribe(new BaseObserver<String>() {
                     @Override
                     public void onSuccess(String qrResult) {
                         // Items are cleared and set again so the QR entry is added after the
                         // others.
                         iosDialog.removeAllItem();
                         PicturePagerActivity.this.qrResult = qrResult;
                         if(StringUtil.isNotEmpty(qrResult)) {
                             sheetItems.add(new SheetItem(LanguageUtil.getText(context, "identifyQR"), null, 2));
                         }
                         iosDialog.setSheetItems(sheetItems, sheetMyItemClickListener);
                         iosDialog.show();
                     }

                     @Override
                     public void onFail(Throwable e) {
                         LogUtils.showErrorLog("createIosDialog", "qrResult is null");
                     }
                 }
          );
    }

    private final OnSheetMyItemClickListner sheetMyItemClickListener = new OnSheetMyItemClickListner() {
        @Override
        public void onClickItem(int which) {
            switch (which) {
                case 1://保存到手机
                    saveFile(false);
                    break;
                case 2: // 二维码识别
                    CommonRequest.ScanningRequest(PicturePagerActivity.this, qrResult);
                    break;
                case 3://转发
                    // Forwarding is allowed when there is no RongContext or when chat photos are
                    // permitted.
                    if(RongContext.getInstance() == null || RongContext.getInstance().isChatPhoto()) {
                        Intent intent = new Intent();
                        intent.setClass(PicturePagerActivity.this, ResendListActivity.class);
                        intent.putExtra("content_msg", mCurrentImageMessage);
                        intent.putExtra("disscussTargetid", mTargetId);
                        startActivity(intent);
                    } else {
                        ActivityUtil.shwoToastWithTextSize(LanguageUtil.getText(WeaverApplication.application, "no_image_pression"));
                    }
                    break;
                case 4:
                    saveFile(true);
                    break;
            }
        }
    };

    private void saveFile(final boolean isShare){
        AppRxTask.doWork(new AppCommonCallback<File>() {
            @Override
            public File doWork() throws Exception {
                if(isShare){
                    // Sharing uses the resolved file directly, without copying it.
                    return imageFile;
                } else {
                    File rootPath = Environment.getExternalStorageDirectory();
                    String rc_image_default_saved_path = getString(R.string.rc_image_default_saved_path);
                    File messageImagePath = new File(rootPath, rc_image_default_saved_path);
                    if (!messageImagePath.exists()) {//在外部公共目录创建一个文件夹，用来存放保存的图片
                        messageImagePath.mkdirs();
                    }

                    File imageTo = null;
                    if (imageFile != null && imageFile.exists()) {
                        // The copy is named by the current time in milliseconds and always gets a
                        // ".jpg" suffix, whatever the source format.
                        String toImageName = System.currentTimeMillis() + ".jpg";

                        imageTo = FileUtils.copyFile(imageFile, messageImagePath.getPath() + File.separator, toImageName);
                    }

                    return imageTo;
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<File>(context, LanguageUtil.getText(context, "saving")) {
                               @Override
                               public void onSuccess(File file) {
                                   if (isShare) {
                                       Uri imageUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                                               ShareUtils.getFileUri(PicturePagerActivity.this, file) : Uri.fromFile(file);
                                       ShareUtils.sharePicture(PicturePagerActivity.this, imageUri);
                                   } else {
                                       ActivityUtil.DisplayToast(context, String.format(LanguageUtil.getText(context, "rc_save_picture_at"), getString(R.string.rc_image_default_saved_path)));
                                       Uri localUri = Uri.fromFile(file);
                                       // Asks the media scanner to index the copy so it appears in
                                       // the gallery.
                                       Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", localUri);
                                       sendBroadcast(localIntent);
                                   }
                               }

                               @Override
                               public void onFail(Throwable e) {
                                   if (!isShare) {
                                       ActivityUtil.DisplayToast(context, LanguageUtil.getText(PicturePagerActivity.this, "save_failure"));
                                   }
                               }
                           }
                );
    }

    // ***********************************************ios e*************************************************************
}
