/*
 * Runs a seal-use screen that sends stamp orders through QYSZhanginUtil and captures a photo or
 * video of each stamp. The use type in the intent picks the mode: type 1 shows a camera preview
 * and takes a photo after each stamp, and any other type shows a video view that records for a
 * fixed number of seconds during an across-pages stamp. Each capture becomes an upload bean in
 * mDatas, whose thumbnail is shown and which is uploaded at once. Each accepted stamp lowers the
 * remaining count in the using info and is logged to the server. Leaving hands mDatas and the
 * updated using info back as the result, but only once no recording or upload is running.
 */
package com.lorsalia.sdk.ui.zhangin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsalia.sdk.R;
import com.lorsalia.sdk.base.BaseActivity;
import com.lorsalia.sdk.net.QYSRouter;
import com.lorsalia.sdk.net.model.QYSZhanginExpType;
import com.lorsalia.sdk.net.model.QYSZhanginOperatorType;
import com.lorsalia.sdk.net.model.ZGJBaseBean;
import com.lorsalia.sdk.net.model.ZhanginOrderType;
import com.lorsalia.sdk.net.retrofit.QYSRetrofitRouter;
import com.lorsalia.sdk.net.retrofit.constant.Body;
import com.lorsalia.sdk.net.retrofit.util.ConsumerWrapper;
import com.lorsalia.sdk.net.retrofit.util.ProgressRequestBody;
import com.lorsalia.sdk.ui.QYSPhotoUploadBean;
import com.lorsalia.sdk.ui.QYSUploadStatus;
import com.lorsalia.sdk.ui.QYSUsingInfo;
import com.lorsalia.sdk.ui.zhangin.wedgit.QYSZhanginOperatorView;
import com.lorsalia.sdk.util.DisplayUtil;
import com.lorsalia.sdk.util.QYSBitmapUtils;
import com.lorsalia.sdk.util.StatusUtil;
import com.lorsalia.sdk.util.ToastUtil;
import com.lorsalia.sdk.util.camera.QYSCameraInterface;
import com.lorsalia.sdk.wedgit.QYSCameraView;
import com.lorsalia.sdk.wedgit.QYSVideoView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class QYSZhanginSealUseActivity extends BaseActivity {
    /**
     * Intent extra keys; ARGS_USE_INFO is also the key under which the updated using info is
     * returned.
     */
    public static final String ARGS_USE_TYPE = "ARGS_USE_TYPE";
    public static final String ARGS_USE_INFO = "ARGS_USE_INFO";

    public static final String RETURN_DATAS = "RETURN_DATAS";

    /**
     * Every capture in the order it was taken; the last entry drives the thumbnail, and the whole
     * list goes to the preview screen and back as the result.
     */
    private ArrayList<QYSPhotoUploadBean> mDatas = new ArrayList<>();

    private QYSZhanginOperatorView mZhanginOperatorView;

    private ImageView mIvThub, mIvThubTagVideo;
    private TextView mTvRecordTime;
    private RelativeLayout mRelFrameHolder;


    private int mUsType;
    private QYSUsingInfo mUsingInfo;
    /**
     * Recording length in seconds for across use, read from the seal settings; it also sets the
     * device's stamp duration, sent in milliseconds.
     */
    private int VIDEO_TIME;

    private QYSCameraView mQYSCameraView;
    private QYSVideoView mQysVideoView;
    /**
     * Set from a successful across-stamp order until the timer stops recording; while set, back is
     * refused.
     */
    private boolean isAcrossUsing;

    /**
     * Ticking timer for the current recording; null until the first recording starts.
     */
    private Disposable videoRecordTimerDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qyszhangin_seal_use);
        StatusUtil.setStatusBarDarkMode(this, 0xff000000);
        initView();
        // initData must run before the null check because it is what reads the using info from the
        // intent.
        initData();
        // Without using info there is nothing to stamp with, so the screen closes at once.
        if (mUsingInfo == null) {
            finish();
            return;
        }
        initEvent();
    }

    private void initView() {

        mZhanginOperatorView = findViewById(R.id.zhangin_operator_view);

        mIvThub = findViewById(R.id.iv_thub);
        mIvThubTagVideo = findViewById(R.id.iv_thub_tag_video);
        mTvRecordTime = findViewById(R.id.tv_record_time);
        mRelFrameHolder = findViewById(R.id.rel_frame_holder);


    }

    private void initData() {
        mUsType = getIntent().getIntExtra(ARGS_USE_TYPE, 1);//用印类型 1 普通用印 2 骑缝章用印
        mUsingInfo = (QYSUsingInfo) getIntent().getSerializableExtra(ARGS_USE_INFO);
        if (mUsingInfo == null) {
            return;
        }
        VIDEO_TIME = mUsingInfo.getResponse().getSeal().getJunctionSealOnceTime();

        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        int displayWidth = defaultDisplay.getWidth();
        // Frame is full display width with height 1.33 times that, e.g. a 1080 px wide display
        // gives 1080 × 1.33 = 1436.4, truncated to 1436 px.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(displayWidth, (int) (displayWidth * 1.33f));

        // Camera mode creates the view and starts preview at once; video mode only adds its view,
        // and recording starts later in startRecordAndTimer.
        if (isNormalSealUse()) {
            mZhanginOperatorView.initOperatorType(QYSZhanginOperatorType.CAMERA);

            mQYSCameraView = new QYSCameraView(this);
            mQYSCameraView.setLayoutParams(layoutParams);
            mRelFrameHolder.addView(mQYSCameraView);
            mQYSCameraView.supportZoom(false);
            mQYSCameraView.onStartPreview();


        } else {
            mZhanginOperatorView.initOperatorType(QYSZhanginOperatorType.VIDEO);
            mQysVideoView = new QYSVideoView(this);
            mQysVideoView.setLayoutParams(layoutParams);
            mRelFrameHolder.addView(mQysVideoView);
        }
    }

    private void initEvent() {
        findViewById(R.id.qiyuesuo_default_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mZhanginOperatorView.setOnClickListener(new QYSZhanginOperatorView.OnClickListener() {
            @Override
            public void onClick(QYSZhanginOperatorType operatorType) {
                // A remaining count of exactly zero blocks both modes before any order is sent.
                if (mUsingInfo.getLeftCount() == 0) {
                    ToastUtil.show(QYSZhanginSealUseActivity.this, "当前用印可用次数已结束");
                    return;
                }
                if (operatorType == QYSZhanginOperatorType.CAMERA) {
                    startNormalSealUse();
                } else if (operatorType == QYSZhanginOperatorType.VIDEO) {
                    startAcrossUse();
                }
            }
        });

        mIvThub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDatas.isEmpty()) {
                    return;
                }
                Intent intent = new Intent(QYSZhanginSealUseActivity.this, QYSZhanginGridPreviewActivity.class);
                intent.putExtra("EXTRAS_ORIGIN_DATA", mDatas);
                startActivity(intent);
            }
        });
        // The photo listener is set on the shared camera interface only in camera mode; in video
        // mode finished recordings arrive through the video view instead.
        if (isNormalSealUse()) {
            QYSCameraInterface.getInstance().setOnTakePhotoProgressListener(new QYSCameraInterface.OnTakePhotoProgressListener() {
                @Override
                public void onComplete(String filePath) {
                    File picture = new File(filePath);
                    // Missing, non-file or zero-length captures are dropped so nothing empty is
                    // listed or uploaded.
                    if (!picture.exists() || !picture.isFile() || picture.length() == 0) {
                        return;
                    }

                    QYSPhotoUploadBean photoUploadBean = new QYSPhotoUploadBean();
                    photoUploadBean.setFilePath(filePath);
                    // Marked uploading before the upload starts, so back is blocked from this
                    // moment.
                    photoUploadBean.setStatus(QYSUploadStatus.UPLOADING);
                    photoUploadBean.setUploadProgress(0);
                    mDatas.add(photoUploadBean);
                    showImageOrVideoFirstFrame();

                    uploadImageOrVideo(photoUploadBean);
                }

                @Override
                public void onFaild() {
                }
            });
        } else {
            mQysVideoView.setOnVedioCompleteListener(new QYSVideoView.OnVedioCompleteListener() {
                @Override
                public void onComplete(QYSPhotoUploadBean videoUploadBean) {
                    // The video view hands over a ready bean, which takes the same
                    // thumbnail-then-upload path as a photo.
                    mDatas.add(videoUploadBean);

                    showImageOrVideoFirstFrame();

                    uploadImageOrVideo(videoUploadBean);
                }
            });
        }
    }


    @Override
    public void onBackPressed() {
        if (isAcrossUsing) {
            ToastUtil.show(this, "章筒正在盖章中，请稍后！");
            return;
        }

        // Any single bean still uploading blocks leaving; failed and finished beans do not.
        if (!mDatas.isEmpty()) {
            boolean isUpload = false;
            for (QYSPhotoUploadBean data : mDatas) {
                if (data.getStatus() == QYSUploadStatus.UPLOADING) {
                    isUpload = true;
                    break;
                }
            }
            if (isUpload) {
                ToastUtil.show(this, "文件正在上传中，请等待！");
                return;
            }
        }
        // Both lists are returned whole, including beans whose upload failed.
        Intent intent = new Intent();
        intent.putExtra(RETURN_DATAS, mDatas);
        intent.putExtra(ARGS_USE_INFO, mUsingInfo);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 普通用印
     */
    private void startNormalSealUse() {
        QYSZhanginUtil.sendZhanginOrder(new QYSZhanginUtil.ZhanginObserver() {
            @Override
            public void onSuccess(ZGJBaseBean zgjBaseBean) {
                // Order on success: lower the count, unlock the operator view, keep preview
                // running after the shutter, take the photo (delivered to the onComplete listener
                // set in initEvent), then log the new count.
                mUsingInfo.setLeftCount(mUsingInfo.getLeftCount() - 1);
                mZhanginOperatorView.releaseLock();
                QYSCameraInterface.getInstance().setContiunePreviewAfterShutter(true);
                mQYSCameraView.shutter();
                sealUsageCallback();
            }

            @Override
            public void onFaild(ZGJBaseBean zgjBaseBean) {
                mZhanginOperatorView.releaseLock();
                // Error code "1502" is handled like a success plus a motion-exception report; any
                // other failure only unlocks the operator view and consumes no count.
                if ("1502".equals(zgjBaseBean.getErrorCode())) {
                    ToastUtil.show(QYSZhanginSealUseActivity.this, "检测到当前用印异常，请重新用印！");
                    sendZhanginExceptionMove();
                    mUsingInfo.setLeftCount(mUsingInfo.getLeftCount() - 1);
                    QYSCameraInterface.getInstance().setContiunePreviewAfterShutter(true);
                    mQYSCameraView.shutter();
                    sealUsageCallback();
                }
            }
        }, ZhanginOrderType.SEAL_USE_WITH_WARNING);

    }

    /**
     * Reports a motion-detection exception for this auth id; success, failure and errors are all
     * ignored.
     */
    private void sendZhanginExceptionMove() {
        Disposable subscribe = QYSRouter.getInstance().sendZhanginSealMoveExp(mUsingInfo.getAuthId(),
                QYSZhanginExpType.ZHANGIN_MOTION_DETECTION.name()).subscribe(new ConsumerWrapper<Body>() {
            @Override
            public void onFailure(int code, String errorMsg) {

            }

            @Override
            public void onSuccess(Body body) {

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
        mCompositeDisposable.add(subscribe);
    }

    /**
     * 骑缝章用印
     */
    private void startAcrossUse() {
        // The device stamps for VIDEO_TIME × 1000 ms, e.g. 10 s is sent as "10000" and parsed back
        // to an int in QYSZhanginUtil.
        QYSZhanginUtil.sendZhanginOrder(new QYSZhanginUtil.ZhanginObserver() {
            @Override
            public void onSuccess(ZGJBaseBean zgjBaseBean) {
                // The flag is set first so back is refused at once, and the label starts at 00:00
                // out of VIDEO_TIME.
                isAcrossUsing = true;
                mTvRecordTime.setText(String.format("00:%02d/00:%02d", 0, VIDEO_TIME));
                mUsingInfo.setLeftCount(mUsingInfo.getLeftCount() - 1);
                sealUsageCallback();
                startRecordAndTimer();
            }

            @Override
            public void onFaild(ZGJBaseBean zgjBaseBean) {
                isAcrossUsing = false;
                ToastUtil.show(QYSZhanginSealUseActivity.this, zgjBaseBean.getContent());
            }
        }, ZhanginOrderType.SEAL_ACROSS, String.valueOf(VIDEO_TIME * 1000));
    }

    private void startRecordAndTimer() {
        mQysVideoView.startRecord();
        mZhanginOperatorView.startRecord();
        // Tick n arrives at 800 + 1000n ms, so with VIDEO_TIME 10 the label runs 00:00/00:10
        // through 00:10/00:10 and recording stops at 10.8 s.
        videoRecordTimerDisposable = Observable.interval(800, 1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Ticks past VIDEO_TIME change nothing.
                        if (aLong <= VIDEO_TIME) {
                            mTvRecordTime.setText(String.format("00:%02d/00:%02d", aLong, VIDEO_TIME));
                            // At the last tick the timer is disposed before stopping, so no
                            // further tick touches the views.
                            if (aLong == VIDEO_TIME) {
                                stopVideoRecordTimerDisposable();
                                stopRecordAndUploadVideo();
                            }
                        }
                    }
                });

    }

    /**
     * Videos go to the across-video endpoint and photos to the seal-photo endpoint, both with the
     * auth id as sealAuthId.
     */
    private void uploadImageOrVideo(QYSPhotoUploadBean photoUploadBean) {
        File picture = new File(photoUploadBean.getFilePath());
        ProgressRequestBody body = new ProgressRequestBody(picture, photoUploadBean.isVideo() ? "video/*" : "image/*", new ProgressRequestBody.UploadCallbacks() {
            @Override
            public void onProgressUpdate(int percentage) {
                // Only multiples of 15 are stored, e.g. 30 is kept and 31 ignored; since 100 % 15
                // is 10, the final 100 is set by onSuccess.
                if (percentage % 15 == 0) {
                    photoUploadBean.setStatus(QYSUploadStatus.UPLOADING);
                    photoUploadBean.setUploadProgress(percentage);
                }
            }
        });

        Map<String, String> params = new HashMap<>();
        params.put("sealAuthId", mUsingInfo.getAuthId());
        Disposable subscribe = (photoUploadBean.isVideo() ?
                QYSRetrofitRouter.getInstance().uploadZhanginAcrossVideoBack(params, picture, body) :
                QYSRouter.getInstance().sendSealPhotoBack(params, false, picture, body))
                .subscribe(new ConsumerWrapper<Body>() {
                    @Override
                    public void onSuccess(Body body) {
                        photoUploadBean.setStatus(QYSUploadStatus.SUCCESS);
                        photoUploadBean.setUploadProgress(100);

                    }

                    @Override
                    public void onFailure(int code, String errorMsg) {
                        // Failure and error both end as FAILD with progress 0, which no longer
                        // blocks back.
                        photoUploadBean.setStatus(QYSUploadStatus.FAILD);
                        photoUploadBean.setUploadProgress(0);
                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        photoUploadBean.setStatus(QYSUploadStatus.FAILD);
                        photoUploadBean.setUploadProgress(0);
                    }
                });
        mCompositeDisposable.add(subscribe);
    }


    /**
     * Sends the auth id with the count as already lowered by the caller; outcomes are ignored.
     */
    public void sealUsageCallback() {
        Disposable subscribe = QYSRouter.getInstance().sendSealUseLog(mUsingInfo.getAuthId(), mUsingInfo.getLeftCount())
                .subscribe(new ConsumerWrapper<Body>() {
                    @Override
                    public void onSuccess(Body body) {
                    }

                    @Override
                    public void onFailure(int code, String errorMsg) {
                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
        mCompositeDisposable.add(subscribe);
    }

    /**
     * Clears the flag so back works again, then stops both the recorder and the operator view's
     * recording state.
     */
    private void stopRecordAndUploadVideo() {
        isAcrossUsing = false;
        mQysVideoView.stopRecord();
        mZhanginOperatorView.stopRecord();
    }


    private void stopVideoRecordTimerDisposable() {
        // Null before the first recording, and can be called again after disposal, as onDestroy
        // does.
        if (videoRecordTimerDisposable != null && !videoRecordTimerDisposable.isDisposed()) {
            videoRecordTimerDisposable.dispose();
        }
    }

    public void showImageOrVideoFirstFrame() {
        if (mDatas.isEmpty()) {
            return;
        }
        // Only the newest capture is shown.
        QYSPhotoUploadBean photoUploadBean = mDatas.get(mDatas.size() - 1);
        String filePath = photoUploadBean.getFilePath();
        if (photoUploadBean.isVideo()) {
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            media.setDataSource(filePath);
            // Takes the sync frame closest to time 0 as the video thumbnail.
            Bitmap videoFirstFrameBitmap = media.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            try {
                media.release();
            } catch (Exception e) {
            }
            // Scales the frame to 56 dp by 1.33 × 56 dp.
            int maxSize = DisplayUtil.dp2px(this, 56);
            Bitmap bitmap = QYSBitmapUtils.zoomImage(videoFirstFrameBitmap, maxSize, 1.33f * maxSize);

            mIvThub.setImageBitmap(bitmap);
            mIvThubTagVideo.setVisibility(View.VISIBLE);
        } else {
            // Photos are decoded at a reduced size bounded by 200 by 300.
            Bitmap bitmap = QYSBitmapUtils.getSmallBitmap(filePath, 200, 300);
            mIvThub.setImageBitmap(bitmap);
            mIvThubTagVideo.setVisibility(View.GONE);
        }
    }


    private boolean isNormalSealUse() {
        // Any use type other than 1, including unknown ones, runs in across mode.
        return mUsType == 1;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the timer here keeps ticks from updating views after destruction.
        stopVideoRecordTimerDisposable();

        // Views are null when onCreate finished early for missing using info, hence the checks.
        if (isNormalSealUse()) {
            if (mQYSCameraView != null) {
                mQYSCameraView.onStopCamera();
            }
        } else if (mQysVideoView != null) {
            mQysVideoView.release();
        }
    }
}
