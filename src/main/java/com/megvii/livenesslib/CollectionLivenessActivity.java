/*
 * Runs a face-capture screen: camera preview frames go to a liveness Detector, and the user is
 * guided by prompts until a frame passes the face-quality checks. That frame is saved to external
 * storage and the user can retake it or upload it. onCreate picks the camera facing and builds
 * views and the Detector, onResume opens the camera, and onSurfaceTextureAvailable starts the
 * preview and detection. The Detector then calls back onFrameDetected, onDetectionSuccess or
 * onDetectionFailed. The flags hasCollectionImage and isWaitting decide whether frames are still
 * processed. The caller gets its outcome through setResult extras such as isSuccess, isCancle and
 * the failure counters.
 */
package com.megvii.livenesslib;

import android.annotation.SuppressLint;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivik.view.task.EMobileTask;
import com.megvii.livenessdetection.DetectionConfig;
import com.megvii.livenessdetection.DetectionFrame;
import com.megvii.livenessdetection.Detector;
import com.megvii.livenessdetection.Detector.DetectionFailedType;
import com.megvii.livenessdetection.Detector.DetectionType;
import com.megvii.livenessdetection.FaceQualityManager;
import com.megvii.livenessdetection.bean.FaceIDDataStruct;
import com.megvii.livenessdetection.bean.FaceInfo;
import com.megvii.livenesslib.util.ConUtil;
import com.megvii.livenesslib.util.DialogUtil;
import com.megvii.livenesslib.util.ICamera;
import com.megvii.livenesslib.util.IDetection;
import com.megvii.livenesslib.util.IFile;
import com.megvii.livenesslib.util.Screen;
import com.megvii.livenesslib.util.SensorUtil;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtil;
import com.zalmevel.platform.widget.WaveView;
import com.talrilia.imkit.widget.AlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * 脸库采集
 */
public class CollectionLivenessActivity extends BaseFaceActivity implements Camera.PreviewCallback,
        Detector.DetectionListener, TextureView.SurfaceTextureListener, OnClickListener {

    /**
     * Set in onDetectionSuccess even when storage is not mounted. Deleted by both handleResult
     * callbacks and again in onDestroy; deleteImage skips it while it is still empty.
     */
    String filePath = ""; // 最佳人脸图存储的位置;
    /**
     * Path of the environment image written in onDetectionSuccess, with the same name pattern plus
     * an _image_env suffix. It is cleaned up at the same points as filePath.
     */
    String env_filePath = "";
    /**
     * Start level of the wave view in handleResult. The progress handler only ever raises it, and
     * never past 1.0.
     */
    float degress = 0.2f; // 波浪效果的百分值

    private RelativeLayout rootView;
    private Detector mDetector;
    private FaceQualityManager mFaceQualityManager;
    private IDetection mIDetection;
    private IFile mIFile;
    private ICamera mICamera;
    private Camera mCamera;
    private DialogUtil mDialogUtil;
    private TextView promptText;
    private TextureView camerapreview;
    private FaceMask mFaceMask;
    private LinearLayout timeOutLinear;
    private TextView timeOutText;
    private View headViewLinear;

    private SensorUtil sensorUtil;
    private WaveView waveView;
    private AnimatorSet mAnimatorSet;
    private String mSession;
    private ProgressBar mProgressBar;
    private TextView loading;
    private FaceQualityUtil faceQualityUtil;
    private View loading_layout;
    private View bottom;
    private boolean hasCollectionImage; // 获得最优质图片后，将为true，这时相机不再采集图片
    /**
     * File written by faceInfoChecker when a frame passes every check. The complete button uploads
     * it. It is deleted after a successful face-formation call, and again in onDestroy.
     */
    private String collectionFilePath;
    private TextView person_msg;
    private AlertDialog dialog;
    private View re_collection;
    /**
     * While true, onPreviewFrame drops every frame. The retake button sets it, and its delayed
     * callback clears it again after about 2.5 seconds.
     */
    private boolean isWaitting;
    private View complete_text;
    private boolean isHandleStart;
    private Handler mainHandler;
    /**
     * Seeded from the launching intent with a default of 0. It is raised on a verification failure
     * and sent back so the caller can pass it in again next time.
     */
    private int vertifyFailedCount;
    /**
     * Read from the intent with a default of 0. handleResult pre-increments it before returning
     * it, so the value sent back includes the current failure.
     */
    private int liveFailedCount; // 活体失败次数
    private String errmsg;// 上传原因失败
    /**
     * Read by the success branch of handleResult, which looks for a "result" object inside it.
     */
    private JSONObject jsonObject;
    /**
     * Copied from the Detector's FaceIDDataStruct on each successful detection step.
     */
    private String delta = "";
    /**
     * Taken from the preview layout params in onResume and passed to getBestImage when the capture
     * is cut.
     */
    private int cammerHeight;// 预览框的高

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The front-camera scan must run before init and onResume, because hasFontCammer decides
        // the preview facing and the frame rotation.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.face_collection_layout);
        // Created before init because faceInfoChecker uses it as soon as detection frames start to
        // arrive.
        faceQualityUtil = new FaceQualityUtil();

        // 判断是否有前置摄像头
        try {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            int i = 0;
            // Stops at the first front-facing camera. If the loop runs to the end, i equals the
            // camera count, which means no front camera exists.
            for (; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    break;
                }
            }
            if (i == Camera.getNumberOfCameras()) {
                hasFontCammer = false;
                ActivityUtil.DisplayToast(this, getString(R.string.open_cammer_failed));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // When the camera query throws, the front camera stays the assumed choice.
            hasFontCammer = true;
        }

        // init must run first: initData calls into mIDetection and mDialogUtil, which init
        // creates.
        init();
        initData();
    }

    @Override
    public void onClick(View v) {

        // The quit dialog is built once and shared with onKeyDown, so whichever path runs first
        // creates it. Its negative listener is empty.
        if (dialog == null) {
            dialog = new AlertDialog(this);
            dialog.builder();
            dialog.setMsg(getString(R.string.quit_face_collection));
            dialog.setTitle(getString(R.string.tip));
            dialog.setCancelable(false);
            dialog.setNegativeButton(getString(R.string.cancle),
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
            dialog.setPositiveButton(getString(R.string.sure),
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A confirmed quit returns RESULT_OK with isSuccess false and isCancle
                            // true, so the caller can tell a cancel apart from a failed detection.
                            Intent intent = new Intent();
                            intent.putExtra("isSuccess", false);
                            intent.putExtra("isCancle", true);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });
        }
        dialog.show();
    }

    /**
     * 界面初始化
     */
    private void init() {

        person_msg = findViewById(R.id.person_msg);
        // Any failure while reading the user name from the application config is only logged, and
        // the label keeps its layout text.
        try {
            person_msg.setText(WeaverApplication.config.contacts.userName);
        } catch (Exception e) {
            e.printStackTrace();
        }


        bottom = findViewById(R.id.collection_bottom); // 拍照完成后的布局

        re_collection = findViewById(R.id.re_collection);
        re_collection.setOnClickListener(new OnClickListener() {// 重新采集

            @Override
            public void onClick(View v) {
                try {
                    // isWaitting is set before the preview restarts, so frames arriving during the
                    // pause are ignored. hasCollectionImage is cleared so faceInfoChecker may
                    // capture a new image.
                    isWaitting = true;
                    promptText.setText("");
                    hasCollectionImage = false;
                    bottom.setVisibility(View.GONE);
                    mICamera.startPreview(camerapreview.getSurfaceTexture());
                    EMobileTask.doAsync(CollectionLivenessActivity.this, null, getString(R.string.uploading),
                            new Callable<Boolean>() {

                                @Override
                                public Boolean call() throws Exception {
                                    try {
                                        // The background task only waits 2500 ms. Its success
                                        // callback then re-arms detection and lifts the frame
                                        // gate. The error callback does nothing.
                                        Thread.sleep(2500);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return false;
                                }
                            }, new com.calvivik.view.task.Callback<Boolean>() {
                                @Override
                                public void onCallback(Boolean aBoolean) {
                                    mICamera.actionDetect(CollectionLivenessActivity.this);
                                    isWaitting = false;
                                }
                            }, new com.calvivik.view.task.Callback<Exception>() {
                                @Override
                                public void onCallback(Exception e) {
                                }
                            });

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        complete_text = findViewById(R.id.complete_text);
        complete_text.setOnClickListener(new OnClickListener() {
            // 完成上传
            @Override
            public void onClick(View v) {
                promptText.setText(R.string.uploading_face);
                EMobileTask.doAsync(CollectionLivenessActivity.this, null, getString(R.string.uploading), new Callable<Boolean>() {

                    @Override
                    public Boolean call() throws Exception {
                        try {
                            // Upload happens in two server calls. First the image file goes to the
                            // media upload endpoint. Only if that returns errcode "0" is its
                            // media_id passed to the face formation endpoint.
                            String imgUrl = WeaverApplication.application.config.contacts.server + "/api/media/upload?type=image&from=face";

                            JSONObject json = OkHttpHelper.getInstance(CollectionLivenessActivity.this).uploadImage(imgUrl, new File(collectionFilePath), null, null);

                            String imgErrcode = ActivityUtil.getDataFromJson(json, "errcode");
                            if ("0".equals(imgErrcode)) {
                                String media_id = ActivityUtil.getDataFromJson(json, "media_id");
                                String lrUrl = WeaverApplication.application.config.contacts.server + "/api/face/formation?avatar_mediaid=" + media_id;
                                JSONObject lrJson = OkHttpHelper.getInstance(CollectionLivenessActivity.this).getAndGetJson(lrUrl);
                                String lrErrcode = ActivityUtil.getDataFromJson(lrJson, "errcode");
                                if ("0".equals(lrErrcode)) {
                                    try {
                                        // The local capture is removed only after both calls
                                        // return errcode "0".
                                        new File(collectionFilePath).delete();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return true;
                                } else {
                                    // A failed step stores its message as "(code):errmsg". For
                                    // example, errcode 5 with errmsg "bad" gives "(5):bad". The
                                    // false callback then shows this message as a toast.
                                    errmsg = "(" + lrErrcode + "):" + ActivityUtil.getDataFromJson(lrJson, "errmsg");
                                }
                            } else {
                                errmsg = "(" + imgErrcode + "):" + ActivityUtil.getDataFromJson(json, "errmsg");
                            }
                            return false;
                        } catch (Exception e) {
                            // Exceptions are rethrown so the task's error callback shows the
                            // upload-failure prompt and a toast.
                            throw e;
                        }
                    }
                }, new com.calvivik.view.task.Callback<Boolean>() {
                    @Override
                    public void onCallback(Boolean b) {
                        // On success the activity returns isSuccess true and finishes. On failure
                        // it stays open so the user can retake or retry the upload.
                        if (b) {
                            promptText.setText(LanguageUtil.getText(CollectionLivenessActivity.this, "upload_success"));
                            ActivityUtil.DisplayToast(CollectionLivenessActivity.this, LanguageUtil.getText(CollectionLivenessActivity.this, "upload_success"));
                            Intent intent = new Intent();
                            intent.putExtra("isSuccess", true);
                            setResult(RESULT_OK, intent);
                            finish();

                        } else {
                            promptText.setText(R.string.upload_failure);
                            ActivityUtil.DisplayToast(CollectionLivenessActivity.this, errmsg);
                        }
                    }
                }, new com.calvivik.view.task.Callback<Exception>() {
                    @Override
                    public void onCallback(Exception e) {
                        promptText.setText(R.string.upload_failure);
                        ExceptionWorkAndToast.ExceptionToast(CollectionLivenessActivity.this, e);
                    }
                }, false, true);
            }
        });

        Intent intent = getIntent();
        // Both counters come from the caller and are passed back in result extras, so they build
        // up across repeated launches.
        vertifyFailedCount = intent.getIntExtra("vertifyFailedCount", 0);
        liveFailedCount = intent.getIntExtra("liveFailedCount", 0);

        loading_layout = findViewById(R.id.loading_layout);
        loading = findViewById(R.id.loading);
        waveView = findViewById(R.id.waveView);
        List<Animator> animators = new ArrayList<>();
        // The wave phase moves linearly from 0 to 1 every 1000 ms and repeats without end, which
        // makes the wave scroll steadily.
        ObjectAnimator waveShiftAnim = ObjectAnimator.ofFloat(waveView, "waveShiftRatio", 0f, 1f);
        waveShiftAnim.setRepeatCount(ValueAnimator.INFINITE);
        waveShiftAnim.setDuration(1000);
        waveShiftAnim.setInterpolator(new LinearInterpolator());
        animators.add(waveShiftAnim);

        // ----------------加载动画初始化--------------
        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(animators);
        waveView.setShowWave(true);

        if (mAnimatorSet != null) {
            mAnimatorSet.start();
        }

        findViewById(R.id.close).setVisibility(View.INVISIBLE);
        // ----------------结束--------------

        sensorUtil = new SensorUtil(this);
        Screen.initialize(this);
        // A timestamp string used as the session key when onDetectionFailed writes its log.
        mSession = ConUtil.getFormatterTime(System.currentTimeMillis());
        mainHandler = new Handler();
        mIFile = new IFile();

        mDialogUtil = new DialogUtil(this);

        rootView = findViewById(R.id.liveness_layout_rootRel);
        mIDetection = new IDetection(this, rootView);
        mFaceMask = findViewById(R.id.liveness_layout_facemask);

        mICamera = new ICamera();
        promptText = findViewById(R.id.liveness_layout_promptText);
        camerapreview = findViewById(R.id.liveness_layout_textureview);
        // The activity listens for the preview surface itself, so preview and detection start only
        // once the surface exists.
        camerapreview.setSurfaceTextureListener(this);
        mProgressBar = findViewById(R.id.liveness_layout_progressbar);
        // The progress bar and the timeout row start hidden, while the tips header starts visible.
        mProgressBar.setVisibility(View.INVISIBLE);
        headViewLinear = findViewById(R.id.liveness_layout_bottom_tips_head);
        headViewLinear.setVisibility(View.VISIBLE);
        timeOutLinear = findViewById(R.id.detection_step_timeoutLinear);
        timeOutText = findViewById(R.id.detection_step_timeout);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and opens the same quit dialog as onClick. The cancel label
        // here uses a different string resource. All other keys fall through to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (dialog == null) {
                dialog = new AlertDialog(this);
                dialog.builder();
                dialog.setMsg(getString(R.string.quit_face_collection));
                dialog.setTitle(getString(R.string.tip));
                dialog.setCancelable(false);
                dialog.setNegativeButton(getString(R.string.pl_cancel),
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                dialog.setPositiveButton(getString(R.string.sure),
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.putExtra("isSuccess", false);
                                intent.putExtra("isCancle", true);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        });
            }
            dialog.show();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    @Override
    public boolean canUseStatueBar() {
        // Always answers false to the base class query.
        return false;
    }

    private void freeCameraResource() {
        try {
            if (mCamera != null) {
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        mIDetection.viewsInit();
        // Each detection step times out after 20 * 1000 = 20000 ms.
        DetectionConfig config = new DetectionConfig.Builder()
                .setDetectionTimeout(20 * 1000).build();
        mDetector = new Detector(this, config);
        // If the model fails to load, a check_failed dialog is shown but setup continues.
        if (!mDetector.init(this, ConUtil.readModel(this), "")) {
            mDialogUtil.showDialog(getString(R.string.check_failed));
        }
        // The detection animations are prepared on a separate thread so onCreate is not held up.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mIDetection.animationInit();
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on every resume so the start sequence can run again.
        isHandleStart = false;
        mCamera = mICamera.openCamera(this);

        if (mCamera != null) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

            int facing = hasFontCammer ? Camera.CameraInfo.CAMERA_FACING_FRONT
                    : Camera.CameraInfo.CAMERA_FACING_BACK;
            // Looks for a camera with the wanted facing. If none matches, cameraInfo keeps the
            // last camera's data, and the mask follows that camera's actual facing.
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == facing) {
                    break;
                }
            }

            mFaceMask.setFrontal(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);

            // Preview and face mask get the same layout params so the overlay lines up with the
            // image.
            RelativeLayout.LayoutParams params = mICamera.getLayoutParam();

            camerapreview.setLayoutParams(params);
            mFaceMask.setLayoutParams(params);

            // A new quality manager is made on each resume with the thresholds 0.5, 0.5 and a max
            // size ratio of 0.5. faceOcclusion feeds it frames.
            mFaceQualityManager = new FaceQualityManager(0.5f, 0.5f);
            mFaceQualityManager.faceMaxSizeRatioThreshold = 0.5f;
            mIDetection.mCurShowIndex = -1;

            cammerHeight = params.height;
        } else {
            mDialogUtil.showDialog(getString(R.string.open_cammer_failed));
        }
    }

    private void handleStart() {
        if (isHandleStart) {
            return;
        }
        isHandleStart = true;
        Animation rightincome = AnimationUtils.loadAnimation(this, R.anim.liveness_rightin);
        Animation leftoutcome = AnimationUtils.loadAnimation(this, R.anim.liveness_leftout);
        headViewLinear.startAnimation(leftoutcome);
        mIDetection.mAnimViews[0].setVisibility(View.VISIBLE);
        mIDetection.mAnimViews[0].startAnimation(rightincome);
        leftoutcome.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                timeOutLinear.setVisibility(View.VISIBLE);
            }
        });
        mainHandler.post(mTimeoutRunnable);

        try {
            jsonObject = new JSONObject();
            jsonObject.put("imgs", new JSONArray());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            initDetecteSession();
            if (mIDetection.mDetectionSteps != null) {
                changeType(mIDetection.mDetectionSteps.get(0), 10);
            }
        }
    };

    /**
     * 初始化检测
     */
    private void initDetecteSession() {
        if (mICamera.mCamera == null) {
            return;
        }
        mProgressBar.setVisibility(View.INVISIBLE);
        mIDetection.detectionTypeInit();
        mCurStep = 0;
        mDetector.reset();
        mDetector.changeDetectionType(mIDetection.mDetectionSteps.get(0));
    }

    /**
     * Counts frames since the last prompt change. Prompts change only once it goes above 10, which
     * is about every 11th frame, and it is then reset to 0.
     */
    private int mFailFrame = 0; // 人脸遮挡



    /**
     * Starts true and is cleared in onCreate when no front camera exists. It picks both the camera
     * facing in onResume and the rotation in onPreviewFrame.
     */
    private boolean hasFontCammer = true; // 是否有前置摄像头


    /**
     * 相机数据回调函数
     *
     * @param imgData byte[]数据
     * @param camera  Camera
     */
    @Override
    public void onPreviewFrame(byte[] imgData, Camera camera) {
        // Frames are dropped while a retake is waiting, so the Detector sees nothing during the
        // pause.
        if (isWaitting) {
            // 如果是正在等待中就不做处理
            return;
        }

        // The preview size is read from the camera on every frame, so the Detector always gets the
        // current dimensions.
        Camera.Size previewSize = camera.getParameters().getPreviewSize();
        // The rotation depends on facing. With a camera angle of 90, the front camera gives 360 -
        // 90 = 270 and the back camera gives 180 - 90 = 90.
        if (hasFontCammer) {
            mDetector.doDetection(imgData, previewSize.width, previewSize.height,
                    360 - mICamera.getCameraAngle(this));
        } else {
            mDetector.doDetection(imgData, previewSize.width, previewSize.height,
                    180 - mICamera.getCameraAngle(this));
        }
    }

    /**
     * Index into mIDetection.mDetectionSteps. onDetectionSuccess advances it, and its value picks
     * the next action or DONE.
     */
    private int mCurStep = 0;

    private void getEnvFile() {
        byte[] data_ex = null;
        try {
            FaceIDDataStruct faceIDDataStruct = mDetector.getFaceIDDataStruct();
            HashMap<String, byte[]> images = (HashMap<String, byte[]>) faceIDDataStruct.images;
            data_ex = images.get("image_env");
        } catch (Exception e2) {
            e2.printStackTrace();
            return;
        }
        try {
            // 设置日期格式
            SimpleDateFormat df = new SimpleDateFormat(
                    "yyyy-MM-dd-HH-mm-ss");// 设置日期格式
            long time = System.currentTimeMillis();
            String fileName = "crash-" + df.format(new Date()) + "-" + time
                    + "_image_env" + ".png";
            String pathString = Environment.getExternalStorageDirectory()
                    .getPath()
                    + File.separator
                    + "Android"
                    + File.separator
                    + "data"
                    + File.separator
                    + getPackageName()
                    + File.separator
                    + "rlsb" + File.separator;
            env_filePath = pathString + fileName;
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                File filesDir = new File(pathString);
                if (!filesDir.exists()) {
                    filesDir.mkdirs();
                }

                FileOutputStream fos = null;
                fos = new FileOutputStream(env_filePath);

                fos.write(data_ex);

                fos.close();

            }
        } catch (Exception e) {

        }
    }

    @Override
    public DetectionType onDetectionSuccess(DetectionFrame detectionFrames) {
        // The delta and both images come from the Detector's data struct for the step that just
        // passed.
        FaceIDDataStruct faceIDDataStruct = mDetector.getFaceIDDataStruct();
        HashMap<String, byte[]> images = (HashMap<String, byte[]>) faceIDDataStruct.images;
        delta = faceIDDataStruct.delta;
        byte[] data = images.get("image_best");

        try {
            // 设置日期格式
            SimpleDateFormat df = new SimpleDateFormat(
                    "yyyy-MM-dd-HH-mm-ss");// 设置日期格式
            long time = System.currentTimeMillis();
            // Names follow crash-<yyyy-MM-dd-HH-mm-ss>-<millis>.png inside
            // Android/data/<package>/rlsb on external storage. The millisecond part keeps names
            // from clashing within the same second.
            String fileName = "crash-" + df.format(new Date()) + "-" + time
                    + ".png";
            String pathString = Environment.getExternalStorageDirectory()
                    .getPath()
                    + File.separator
                    + "Android"
                    + File.separator
                    + "data"
                    + File.separator
                    + getPackageName()
                    + File.separator
                    + "rlsb" + File.separator;
            filePath = pathString + fileName;
            // The path is recorded even when storage is not mounted, but the file is written only
            // when it is mounted.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                File filesDir = new File(pathString);
                if (!filesDir.exists()) {
                    filesDir.mkdirs();
                }

                FileOutputStream fos = null;
                fos = new FileOutputStream(filePath);
                // finally closes the stream even if the write throws. The outer catch only logs,
                // so a failed save does not stop the step logic below.
                try {
                    fos.write(data);
                } finally {
                    fos.close();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 获取环境图片
        try {
            // The environment image is saved the same way as the best image, under a name ending
            // in _image_env.png.
            HashMap<String, byte[]> images2 = (HashMap<String, byte[]>) faceIDDataStruct.images;
            byte[] data_ex = images2.get("image_env");

            try {
                // 设置日期格式
                SimpleDateFormat df = new SimpleDateFormat(
                        "yyyy-MM-dd-HH-mm-ss");// 设置日期格式
                long time = System.currentTimeMillis();
                String fileName = "crash-" + df.format(new Date()) + "-" + time + "_image_env"
                        + ".png";
                String pathString = Environment.getExternalStorageDirectory()
                        .getPath()
                        + File.separator
                        + "Android"
                        + File.separator
                        + "data"
                        + File.separator
                        + getPackageName()
                        + File.separator
                        + "rlsb" + File.separator;
                env_filePath = pathString + fileName;
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    File filesDir = new File(pathString);
                    if (!filesDir.exists()) {
                        filesDir.mkdirs();
                    }

                    FileOutputStream fos = null;
                    fos = new FileOutputStream(env_filePath);
                    try {
                        fos.write(data_ex);
                    } finally {
                        fos.close();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        // Advance the step. For example, with two steps, the first success makes mCurStep 1 and
        // returns the second step's type. The second success makes it 2, calls handleResult with
        // success and returns DONE.
        mCurStep++;
        // The overlay face info is cleared between steps so an old face box is not drawn.
        mFaceMask.setFaceInfo(null);
        if (mCurStep >= mIDetection.mDetectionSteps.size()) {
            mProgressBar.setVisibility(View.INVISIBLE);
            handleResult(R.string.verify_success, true);
        } else {
            changeType(mIDetection.mDetectionSteps.get(mCurStep), 10);
        }

        // The returned type tells the Detector which action to check next, or DONE when every step
        // has passed.
        return mCurStep >= mIDetection.mDetectionSteps.size() ? DetectionType.DONE
                : mIDetection.mDetectionSteps.get(mCurStep);
    }



    @Override
    public void onDetectionFailed(final DetectionFailedType type) {

        // The failure type name is written to the session log on a background thread, so file I/O
        // stays off the callback.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mIFile.saveLog(mSession, type.name());
            }
        }).start();
        int msgRes = R.string.liveness_detection_failed;
        // Only ACTIONBLEND, NOTVIDEO and TIMEOUT get their own messages. Every other type keeps
        // the generic failure text.
        switch (type) {
            case ACTIONBLEND:
                msgRes = R.string.liveness_detection_failed_action_blend;
                break;
            case NOTVIDEO:
                msgRes = R.string.liveness_detection_failed_not_video;
                break;
            case TIMEOUT:
                msgRes = R.string.liveness_detection_failed_timeout;
                break;
            default:
                break;
        }
        handleResult(msgRes, false);
    }

    @Override
    public void onFrameDetected(long duration, DetectionFrame detectionFrames) {
        // Frames are checked only while the sensor reports the phone as upright. Otherwise the
        // prompt asks the user to hold the phone properly.
        if (sensorUtil.isVertical()) {
            faceOcclusion(detectionFrames);
            // duration is shown as the remaining seconds of the current step.
            handleNotPass(duration);
            mFaceMask.setFaceInfo(detectionFrames);
        } else {
            promptText.setText(R.string.hold_phone);
        }
    }

    /**
     * 检查人脸遮挡，检查eyeLeftOcclusion，eyeRightOcclusion，mouthOcclusionv是否大于0.5，如果有一个大于0.5，则判断为遮挡，否则用faceInfoChecker检测其它问题
     *
     * @param detectionFrames
     */
    private void faceOcclusion(DetectionFrame detectionFrames) {
        // The counter rises on every call, even when the frame or its face info is null, so
        // prompts keep being throttled.
        mFailFrame++;
        if (detectionFrames != null) {
            FaceInfo faceInfo = detectionFrames.getFaceInfo();
            if (faceInfo != null) {
                // Each score must be strictly above 0.5. Eyes are checked before the mouth, so
                // only the eye prompt appears when both are covered.
                if (faceInfo.eyeLeftOcclusion > 0.5 || faceInfo.eyeRightOcclusion > 0.5) {
                    if (mFailFrame > 10) {
                        mFailFrame = 0;
                        promptText.setText(R.string.cover_with_out_hand);
                    }
                    // An occluded frame returns early and never reaches the quality check, so it
                    // cannot be captured.
                    return;
                } else if (faceInfo.mouthOcclusion > 0.5) {
                    if (mFailFrame > 10) {
                        mFailFrame = 0;
                        promptText.setText(R.string.cover_with_out_mouse);
                    }
                    return;
                }
            }
        }
        // Only frames that pass the occlusion test reach the quality manager. Its error list
        // decides in faceInfoChecker whether the frame is captured.
        faceInfoChecker(mFaceQualityManager.feedFrame(detectionFrames), detectionFrames);
    }


    /**
     * 验证人脸数据
     */

    public void faceInfoChecker(List<FaceQualityManager.FaceQualityErrorType> errorTypes, DetectionFrame detectionFrames) {
        // A null or empty list means the frame passed every quality check. Otherwise only the
        // first error sets the prompt.
        if (errorTypes != null && errorTypes.size() != 0) {
            String errorMsg = "";
            FaceQualityManager.FaceQualityErrorType errorType = errorTypes.get(0);
            // Several position errors share the see_your_face text. Any type not listed here
            // leaves the message empty.
            if (errorType == FaceQualityManager.FaceQualityErrorType.FACE_NOT_FOUND) {
                errorMsg = getString(R.string.see_your_face);
            } else if (errorType == FaceQualityManager.FaceQualityErrorType.FACE_POS_DEVIATED) {
                errorMsg = getString(R.string.see_your_face);
            } else if (errorType == FaceQualityManager.FaceQualityErrorType.FACE_NONINTEGRITY) {
                errorMsg = getString(R.string.see_your_face);
            } else if (errorType == FaceQualityManager.FaceQualityErrorType.FACE_TOO_DARK) {
                errorMsg = getString(R.string.lighter);
            } else if (errorType == FaceQualityManager.FaceQualityErrorType.FACE_TOO_BRIGHT) {
                errorMsg = getString(R.string.dark);
            } else if (errorType == FaceQualityManager.FaceQualityErrorType.FACE_TOO_SMALL) {
                errorMsg = getString(R.string.closer);
            } else if (errorType == FaceQualityManager.FaceQualityErrorType.FACE_TOO_LARGE) {
                errorMsg = getString(R.string.away);
            } else if (errorType == FaceQualityManager.FaceQualityErrorType.FACE_TOO_BLURRY) {
                errorMsg = getString(R.string.Backlight);
            } else if (errorType == FaceQualityManager.FaceQualityErrorType.FACE_OUT_OF_RECT) {
                errorMsg = getString(R.string.center);
            }
            if (mFailFrame > 10) {
                // 仅在连续多帧检测出错时才更新提示，避免提示文字频繁变化
                mFailFrame = 0;
                promptText.setText(errorMsg);

            }
        } else {
            // 相机采集到最优的图片

            if (!hasCollectionImage) {
                // The flag is set first, so later frames skip the capture block until a retake or
                // an I/O error clears it.
                hasCollectionImage = true;
                if (mCamera != null) {
                    // Stopping the preview halts further frames while the user decides to retake
                    // or upload.
                    mCamera.stopPreview();
                }
                bottom.setVisibility(View.VISIBLE);
                // 获取最优质的图片
                try {
                    // faceQuality takes the passing frame, and getBestImage uses the preview
                    // height to produce the bytes read from dataFull.
                    faceQualityUtil.faceQuality(detectionFrames);
                    faceQualityUtil.getBestImage(cammerHeight);
                    byte[] data = faceQualityUtil.dataFull;

                    // 设置日期格式
                    SimpleDateFormat df = new SimpleDateFormat(
                            "yyyy-MM-dd-HH-mm-ss");
                    long time = System.currentTimeMillis();
                    String fileName = "crash-" + df.format(new Date()) + "-" + time + "_image_env"
                            + ".png";
                    String pathString = Environment.getExternalStorageDirectory()
                            .getPath()
                            + File.separator
                            + "Android"
                            + File.separator
                            + "data"
                            + File.separator
                            + getPackageName()
                            + File.separator
                            + "rlsb" + File.separator;
                    // The capture uses the same crash-<date>-<millis>_image_env.png pattern and
                    // the same folder as the detection images.
                    collectionFilePath = pathString + fileName;
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        File filesDir = new File(pathString);
                        if (!filesDir.exists()) {
                            filesDir.mkdirs();
                        }

                        FileOutputStream fos = null;
                        fos = new FileOutputStream(collectionFilePath);
                        try {
                            fos.write(data);
                        } finally {
                            fos.close();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    deleteImage(collectionFilePath);
                    hasCollectionImage = false;
                    bottom.setVisibility(View.GONE);
                    doPreview();
                    mICamera.actionDetect(this);
                }
            }
        }
    }

    private void handleResult(final int msgRes, boolean success) {

        // The message is resolved first because both branches may show it.
        String s = getResources().getString(msgRes);
        if (!success) {


            Intent intent = new Intent();
            // On failure the result carries the incremented count. For example, a caller passing 3
            // gets 4 back, and because 4 > 3 the message is also shown as a toast.
            intent.putExtra("liveFailedCount", ++liveFailedCount);
            intent.putExtra("isSuccess", false);
            setResult(RESULT_OK, intent);
            finish();
            if (liveFailedCount > 3) {
                ActivityUtil.DisplayToast(this, s);
            }

            return;
        }

        // The success path stops the preview and shows the wave and loading text while the async
        // task below runs.
        mCamera.stopPreview();

        waveView.setVisibility(View.VISIBLE);
        waveView.setWaterLevelRatio(degress);

        loading_layout.setVisibility(View.VISIBLE);
        loading.setText(R.string.in_verification);

        @SuppressLint("HandlerLeak") final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                // Message 101 swaps the loading text for a welcome line that includes the user
                // name, or an empty name if the config read fails.
                if (msg.what == 101) {
                    String userName = "";
                    try {
                        userName = WeaverApplication.config.contacts.userName;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String loadingString = userName + " " + getString(R.string.welcome_back);
                    loading.setText(loadingString);
                } else {
                    // Any other message carries a level string, and a value that cannot be parsed
                    // becomes 0.
                    float degress_tmp = (float) NumberUtils.toFloat(msg.obj.toString(), 0f);

                    // Levels are accepted only from the current level up to 1.0, so the wave never
                    // drops. With degress at 0.2, "0.21" is applied and "0.1" is ignored.
                    if (degress_tmp >= degress && degress_tmp <= 1.0) {
                        degress = degress_tmp;
                        waveView.setWaterLevelRatio(degress);
                    }
                }
            }
        };


        EMobileTask.doAsync(CollectionLivenessActivity.this, null, null, new Callable<String>() {

            @Override
            public String call() throws Exception {
                try {
                    String to = null;
                    String msg = null;
                    if (StringUtil.isEmpty(msg) || StringUtil.isEmpty(to)) {
                        return getString(R.string.image_upload_failure);
                    }
                    if (jsonObject == null) {

                        return getString(R.string.failed_to_get_data_form_server);
                    } else {
                        if (jsonObject != null && jsonObject.has("result")) {
                            JSONObject resultjson = jsonObject.getJSONObject("result");
                            String code = ActivityUtil.getDataFromJson(resultjson, "status");
                            if ("1".equals(code)) {

                                float i = 0.2f;
                                while (i <= 1.0) {
                                    i = (float) (i + 0.01);
                                    Message m = new Message();
                                    m.what = 100;
                                    m.obj = i + "";
                                    handler.sendMessage(m);
                                    Thread.sleep(8);
                                }

                                Message m = new Message();
                                m.what = 101;
                                handler.sendMessage(m);
                                Thread.sleep(600);

                                return "";
                            } else {
                                vertifyFailedCount++;
                                String desc = ActivityUtil.getDataFromJson(resultjson, "description");
                                if (StringUtil.isEmpty(desc)) {
                                    desc = getString(R.string.face_verification_failed);
                                }
                                return desc;
                            }
                        }
                    }
                    return getString(R.string.face_verification_failed);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw e;
                }
            }
        }, new com.calvivik.view.task.Callback<String>() {
            @Override
            public void onCallback(String s) {
                try {
                    // Both temporary images are deleted whatever the outcome.
                    new File(filePath).delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    new File(env_filePath).delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent();

                // An empty string marks success. Any other text is a failure message, and the
                // activity returns isSuccess false with the updated vertifyFailedCount.
                if ("".equals(s)) {
                    intent.putExtra("isSuccess", true);
                } else {
                    intent.putExtra("isSuccess", false);
                    intent.putExtra("vertifyFailedCount", vertifyFailedCount);
                    // The failure text is shown as a toast only after more than one verification
                    // failure.
                    if (vertifyFailedCount > 1) {
                        ActivityUtil.DisplayToast(CollectionLivenessActivity.this, s);
                    }
                }
                setResult(RESULT_OK, intent);
                finish();
            }
        }, new com.calvivik.view.task.Callback<Exception>() {
            @Override
            public void onCallback(Exception e) {
                // On an exception the temporary images are also removed before the error toast and
                // finish.
                try {
                    new File(filePath).delete();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    new File(env_filePath).delete();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                ExceptionWorkAndToast.ExceptionToast(CollectionLivenessActivity.this, e);
                finish();
            }
        });
    }

    public void changeType(DetectionType type, long duration) {
        // IDetection switches the shown action, then the mask face info is cleared so the next
        // action starts without a stale box.
        mIDetection.changeType(type, duration);
        mFaceMask.setFaceInfo(null);
    }

    public void handleNotPass(final long timeout) {

        // Only positive values are shown, as whole seconds. For example, 12500 ms shows "12". Zero
        // or a negative value leaves the text as it was.
        if (timeout > 0) {
            // The update goes through mainHandler, which init creates on the main thread, so the
            // text view is changed on that thread.
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    timeOutText.setText((timeout / 1000) + "");
                }
            });
        }
    }

    /*Texture callback*/
    private boolean mHasSurface = false;
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // The surface flag must be set before doPreview, because doPreview does nothing without a
        // surface.
        mHasSurface = true;
        doPreview();

        // The listener is registered before detection starts so the first Detector callbacks reach
        // this activity.
        mDetector.setDetectionListener(this);
        mICamera.actionDetect(this);
    }
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

    }
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returning false means the TextureView does not release the SurfaceTexture itself.
        // Clearing the flag makes later doPreview calls do nothing.
        mHasSurface = false;
        return false;
    }
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    private void doPreview() {
        // Without a surface there is nowhere to draw, so the call returns.
        // onSurfaceTextureAvailable calls it again later.
        if(!mHasSurface){
            return;
        }
        try {
            mICamera.startPreview(camerapreview.getSurfaceTexture());
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure to start the preview is reported with a fixed toast message.
            ActivityUtil.DisplayToast(this, "打开相机失败");
        }
    }


    @Override
    public void onPause() {
        super.onPause();

        // Pending timeout-text posts are dropped before the camera closes.
        mainHandler.removeCallbacksAndMessages(null);
        mICamera.closeCamera();
        // Nulling mCamera makes faceInfoChecker skip its stopPreview call afterwards.
        mCamera = null;


        // Leaving the foreground ends the attempt: the activity returns isSuccess false and
        // finishes.
        Intent intent = new Intent();
        intent.putExtra("isSuccess", false);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The Detector is released only if initData created it. Dialogs, detection views and the
        // sensor are released afterwards.
        if (mDetector != null) {
            mDetector.release();
        }
        mDialogUtil.onDestory();
        mIDetection.onDestroy();
        sensorUtil.release();
        // All three image paths are deleted. Paths that were never set stay empty and are skipped.
        deleteImage(filePath);
        deleteImage(env_filePath);
        deleteImage(collectionFilePath);


    }

    private void deleteImage(String path) {
        // Null and empty paths are ignored, so paths that were never set cause no file access.
        if (path != null && path.length() > 0) {
            new File(path).delete();
        }
    }

}
