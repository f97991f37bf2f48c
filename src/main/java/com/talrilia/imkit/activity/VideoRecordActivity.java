/*
 * Full-screen portrait capture screen built on the legacy android.hardware.Camera API: a short
 * press on the shoot button takes a still photo, and holding it records an MP4 clip of at most
 * about ten seconds. The result goes back through setResult or the shared Bimp.selectedMap. A
 * press posts delayRunnable through handler after 200 ms, which starts MediaRecorder and a Timer
 * that counts in 200 ms steps; releasing either plays the clip in a loop on the same SurfaceView
 * or cancels recording and calls takePicture. MyPictureCallback then saves the JPEG and either
 * resizes it (resizePic) or stamps time, user name and location on it in an RxJava chain
 * (addWater). The camera, recorder and player all draw on mSurfaceHolder, so the camera is
 * unlocked for the recorder, locked again after the recorder is released, and stop() always tears
 * down the recorder before the camera. Intent extras choose continuous shooting of up to count
 * photos, a web return mode, an album button and watermarking.
 */
package com.talrilia.imkit.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.CamcorderProfile;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.blankj.utilcode.util.SizeUtils;
import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.zalmevel.platform.BaseActivity;
import com.zalmevel.platform.bean.Bimp;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.FileManager;
import com.zalmevel.platform.util.LocationManager;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.StringUtil;
import com.zalmevel.platform.util.TopMenuManager;
import com.talrilia.common.CameraTool;
import com.talrilia.common.FileUtils;
import com.talrilia.imkit.widget.RoundProgressView;
import com.wonderkiln.camerakit.Size;

import id.zelory.compressor.Compressor;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.request.base.BaseObserver;
import weaver.fw.com.util.CameraParamUtil;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.TimeManager;
import weaver.fw.com.weaverlibrary.R;

/**
 * Implements MediaRecorder.OnErrorListener so onError can reset a failing recorder, and
 * View.OnClickListener so a single onClick dispatches every button by its view id.
 */
public class VideoRecordActivity
        extends BaseActivity implements MediaRecorder.OnErrorListener, View.OnClickListener {
    private ImageView shoot_button, iv_back, cancel_button, iv_change_camera, img_preview;
    private Button shoot_next;//连拍
    private TextView finish_photos, choose_from_album;//选择完成
    private ImageView save_button;
    private SurfaceView mSurfaceView;
    //=========================
    private SurfaceHolder mSurfaceHolder;
    /**
     * The one open camera. It is null while closed or after Camera.open failed; initCamera and
     * switchCameraLogic replace it, and freeCameraResource releases it and sets it to null.
     */
    private Camera mCamera;
    /**
     * Created once in onCreate and reused: every return to live preview calls reset() on it before
     * the camera is reopened. It is released and set to null only in finish().
     */
    private MediaPlayer mediaPlayer;
    /**
     * Created lazily by initRecord and set to null by releaseRecord, so each recording starts with
     * a fresh recorder object.
     */
    private MediaRecorder mMediaRecorder;//录制视频的类
    /**
     * Intent extra key; when true, photos are watermarked by addWater, and the preview fade in
     * updateImgPreView is enabled.
     */
    public static final String WATER_MASK = "watermark";
    /**
     * Intent extra key for a location JSON string that addWater emits as-is whenever locating or
     * reverse geocoding fails, so the watermark step reads its "address" (and, if enabled,
     * "latitude"/"longitude") keys.
     */
    public static final String RECENT_LOCATION = "recentLocation";
    private String recentLocation; // 最近一次打开过的定位 json

    private RoundProgressView roundProgressBar;
    /**
     * Stays true in this class, so the surface callbacks open and free the camera, and record()
     * does not reopen it.
     */
    private boolean isOpenCamera = true;//是否一进入就开启摄像头
    /**
     * Milliseconds recorded so far, raised by 200 per timer tick. It is 0 when no recording ran;
     * callers treat a value above 200 as a real clip and anything else as a photo press.
     */
    private int mTimeCount;//时间计数
    /**
     * Maximum clip length in milliseconds, also the progress bar maximum. codeTimer stops on an
     * exact match, so the value must stay a multiple of 200; 10200 is reached on the 51st tick.
     */
    private int mRecordMaxTime = 10200;//最大录制时间
    /**
     * Target file of the current or last recording, assigned on each press by createRecordDir; the
     * photo path deletes it.
     */
    private File mVecordFile = null;//文件
    private RelativeLayout rl_progress;


    public interface OnShootCompletionListener {
        void OnShootSuccess(String path, int second);

        void OnShootFailure();
    }

    /**
     * Camera id passed to Camera.open and CamcorderProfile.get. It also picks the recorder
     * orientation hint, because 1 equals CAMERA_FACING_FRONT.
     */
    private int cameraPosition = 0;//0代表后置摄像头，1代表前置摄像头
    /**
     * Cleared in onSaveInstanceState and set again in onResume; finishActivity plays the clip back
     * only while it is true.
     */
    private boolean isFinish = true;

    private View open_light;
    private TextView open_light_text;
    private ImageView open_light_image;
    private String open_light_str;
    private String close_light_str;
    private boolean isFlashOpened;

    /**
     * Sorts supported sizes by ascending width before getPreviewSize and getPictureSize scan them.
     */
    private CameraSizeComparator sizeComparator = new CameraSizeComparator();

    /**
     * Set by record() and called from the Timer thread when the clip reaches mRecordMaxTime.
     */
    private OnRecordFinishListener mOnRecordFinishListener;
    /**
     * Replaced on each recording by codeTimer; stopRecord and the touch handlers cancel it.
     */
    private Timer mTimer;

    public interface OnRecordFinishListener {
        void onRecordFinish();
    }

    /**
     * Screen height divided by width, compared against camera width/height ratios when picking
     * sizes. It stays at the 16:9 default if getScreenProp fails.
     */
    private float screenProp = 1.7777778f;
    /**
     * Continuous mode: the shoot button only takes photos, each kept photo is added to
     * Bimp.selectedMap, and shoot_next offers the next shot until count is reached.
     */
    boolean isContinuity;
    boolean shotAlbum;
    private boolean yasuo;
    private boolean noSaveImageToPhotoLibrary;
    /**
     * Path of the latest photo result. MyPictureCallback sets it, and a successful addWater
     * replaces it with the watermarked copy; cancel clears it in continuous mode.
     */
    private String picfilepath;
    boolean isFromWeb = false;
    /**
     * Upper limit of photos in Bimp.selectedMap, shown as the denominator of the "(n/count)"
     * counter; defaults to 9.
     */
    private int count;
    /**
     * Which way resizePic and addWater rotate: 0 adds (angle + 90) degrees, 1 rotates by the
     * negated value and, in resizePic, also mirrors horizontally. switchCameraLogic calls update
     * it together with cameraPosition.
     */
    private int currentCamera = 0;
    private boolean isWatermask = false;
    private int MAX_ZOOM = 100;
    /**
     * Current zoom index, changed in steps of 2 by handleZoom and kept when the camera is
     * switched.
     */
    private int mZoom;
    /**
     * Finger spacing at the previous pinch event; each move compares against it and then stores
     * the new value.
     */
    private float mOldDistance;
    /**
     * getMaxZoom() of the camera, stored by initCamera; it bounds handleZoom and is 0 until a
     * camera has been opened there.
     */
    private int max_digital_zoom = 0;
    private SensorManager sm = null;
    /**
     * Last device tilt from the accelerometer as 0, 90, 180 or 270, used to rotate the photo
     * upright.
     */
    private int angle;
    /**
     * Passed through from the intent and returned in the result data in web mode.
     */
    String fieldid;

    /**
     * Updates angle on every accelerometer event; registered in onCreate and removed in onDestroy.
     */
    private SensorEventListener sensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            // The listener only registers for the accelerometer, but the type check keeps other
            // sensor events from overwriting angle.
            if (Sensor.TYPE_ACCELEROMETER != sensorEvent.sensor.getType()) {
                return;
            }
            float[] values = sensorEvent.values;
            // values[0] and values[1] are the x and y acceleration; for example (9.8, 0.5) with
            // the phone on its side gives angle 270.
            angle = getSensorAngle(values[0], values[1]);

        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {

        }
    };

    /**
     * Reads the intent extras, wires every view, and installs one of two shoot-button touch
     * handlers depending on continuous mode, plus a pinch-zoom and tap-to-focus handler on the
     * preview. The camera itself is not opened here; that happens when the surface is created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this order
        // cannot change.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.new_video_record_layout);
        mSurfaceView = findViewById(R.id.surfaceview);

        // isFromWeb disables recording on press and makes save return a file URI with fieldid
        // instead of filling Bimp.selectedMap.
        isFromWeb = getIntent().getBooleanExtra("isFromWeb", false);
        isContinuity = getIntent().getBooleanExtra("isContinuity", false);
        shotAlbum = getIntent().getBooleanExtra("shotAlbum", false);
        // Read with a default of true; nothing else in this class consults it.
        yasuo = getIntent().getBooleanExtra("yasuo", true);
        count = getIntent().getIntExtra("count", 9);
        // Defaults to true; only when the caller passes false does finishing a continuous batch
        // copy the last photo into DCIM/Camera.
        noSaveImageToPhotoLibrary = getIntent().getBooleanExtra("noSaveImageToPhotoLibrary", true);
        isWatermask = getIntent().getBooleanExtra(WATER_MASK, false);   // 是否加水印
        recentLocation = getIntent().getStringExtra(RECENT_LOCATION);

        mediaPlayer = new MediaPlayer();
        mSurfaceHolder = mSurfaceView.getHolder();
        // CustomCallBack opens the camera once the surface exists and frees it when the surface
        // goes away.
        mSurfaceHolder.addCallback(new CustomCallBack());
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        fieldid = getIntent().getStringExtra("fieldid");
        iv_change_camera = findViewById(R.id.iv_change_camera);
        img_preview = findViewById(R.id.img_preview);
        // The camera switch button is only offered when at least a second camera exists.
        if (Camera.getNumberOfCameras() >= 2) {
            iv_change_camera.setVisibility(View.VISIBLE);
            iv_change_camera.setOnClickListener(this);
        } else {
            iv_change_camera.setVisibility(View.INVISIBLE);
        }
        // Must run before the surface callback opens the camera, because initCamera picks the
        // preview size from screenProp.
        getScreenProp();
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        rl_progress = findViewById(R.id.rl_progress);
        cancel_button = findViewById(R.id.cancel_button);
        cancel_button.setOnClickListener(this);
        save_button = findViewById(R.id.save_button);
        save_button.setOnClickListener(this);
        shoot_next = findViewById(R.id.shoot_next);
        choose_from_album = findViewById(R.id.choose_from_album);
        shoot_next.setOnClickListener(this);
        choose_from_album.setOnClickListener(this);
        if (shotAlbum) {
            choose_from_album.setVisibility(View.VISIBLE);
        } else {
            choose_from_album.setVisibility(View.GONE);
        }
        roundProgressBar = findViewById(R.id.roundProgressBar);
        // The progress bar counts in milliseconds, matching mTimeCount.
        roundProgressBar.setMax(mRecordMaxTime);
        finish_photos = findViewById(R.id.finish_photos);
        finish_photos.setText(LanguageUtil.getText(this, "accomplish"));

        finish_photos.setOnClickListener(this);
        shoot_button = findViewById(R.id.shoot_button);
        open_light_text = findViewById(R.id.open_light_text);
        open_light_image = findViewById(R.id.open_light_image);

        open_light = findViewById(R.id.open_light);
        open_light.setOnClickListener(this);
        open_light_str = LanguageUtil.getText(this, "open_light");

        close_light_str = LanguageUtil.getText(this, "close_light");

        // In continuous mode a press never records: ACTION_DOWN only hides controls and ACTION_UP
        // always takes a photo.
        if (isContinuity) {
            shoot_button.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The back button is hidden for any touch on the shoot button and comes back
                    // only via cancel, next or album.
                    iv_back.setVisibility(View.GONE);
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        iv_change_camera.setVisibility(View.GONE);
                        roundProgressBar.setVisibility(View.GONE);
                        // isDone is shared with delayRunnable and the Timer thread; false means
                        // the button is still held.
                        isDone = false;
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        isDone = true;
                        finish_photos.setVisibility(View.VISIBLE);
                        if (Bimp.selectedMap != null && Bimp.selectedMap.size() != 0) {
                            // The counter already includes the photo being taken: with count 9 and
                            // three photos stored it reads "(4/9)".
                            finish_photos.setText(getString(R.string.accomplish) + "(" + (Bimp.selectedMap.size() + 1) + "/" + count + ")");
                        } else {
                            finish_photos.setText(getString(R.string.accomplish) + "(" + 1 + "/" + count + ")");
                        }
                        // Drops a pending delayRunnable so a quick tap never starts the recorder.
                        handler.removeCallbacks(delayRunnable);
                        iv_change_camera.setVisibility(View.INVISIBLE);
                        roundProgressBar.setVisibility(View.GONE);
                        shoot_button.setVisibility(View.GONE);
                        setFlashVisiable(false);
                        choose_from_album.setVisibility(View.GONE);
                        cancel_button.setVisibility(View.VISIBLE);

                        if (isContinuity) {
                            // Offers another shot only while the batch still has room after this
                            // photo; with count 9 and eight stored, 8 + 1 < 9 fails and shoot_next
                            // stays hidden.
                            if (Bimp.selectedMap.size() + 1 < count) {
                                shoot_next.setVisibility(View.VISIBLE);
                            } else {
                                choose_from_album.setVisibility(View.GONE);
                                shoot_next.setVisibility(View.GONE);
                            }
                        } else {
                            save_button.setVisibility(View.VISIBLE);
                        }
                        if (mTimer != null) {
                            mTimer.cancel();
                        }
                        // Any recorder started by an earlier press is shut down and its file
                        // removed, so only the photo survives.
                        mTimeCount = 0;
                        stopRecord();
                        releaseRecord();
                        if (getmVecordFile() != null) {
                            getmVecordFile().delete();
                        }
                        if (mCamera != null) {
                            try {
                                // Taking a picture needs a live preview; a failure is only logged
                                // and leaves the UI showing cancel.
                                mCamera.takePicture(null, null, new MyPictureCallback());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Returning true consumes the whole gesture so the button's own click handling
                    // never runs.
                    return true;
                }
            });
        } else {
            // Normal mode: holding records a clip, releasing before recording really started takes
            // a photo instead.
            shoot_button.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    iv_back.setVisibility(View.GONE);
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        iv_change_camera.setVisibility(View.INVISIBLE);
                        roundProgressBar.setVisibility(View.GONE);
                        isDone = false;
                        // In web mode the press never starts a recorder, so the release always
                        // falls through to the photo branch.
                        if (!isFromWeb) {
                            record(new OnRecordFinishListener() {
                                @Override
                                public void onRecordFinish() {
                                    // Called from the Timer thread when the maximum length is
                                    // reached; message 1 moves playback onto the main thread.
                                    handler.sendEmptyMessage(1);
                                }
                            });
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        isDone = true;
                        handler.removeCallbacks(delayRunnable);

                        iv_change_camera.setVisibility(View.INVISIBLE);
                        roundProgressBar.setVisibility(View.GONE);
                        shoot_button.setVisibility(View.GONE);
                        setFlashVisiable(false);
                        choose_from_album.setVisibility(View.GONE);
                        cancel_button.setVisibility(View.VISIBLE);
                        if (isContinuity) {
                            shoot_next.setVisibility(View.VISIBLE);
                        } else {
                            save_button.setVisibility(View.VISIBLE);
                        }
                        // More than 200 ms counted means at least two timer ticks ran after the
                        // 200 ms start delay, so a clip exists; anything shorter is treated as a
                        // photo tap.
                        if (getTimeCount() > 200 && !isFromWeb) {
                            // stop() closes recorder and camera first, then message 1 makes
                            // finishActivity loop the recorded file on the surface.
                            stop();
                            handler.sendEmptyMessage(1);
                        } else {
                            // Short press: the timer may already have ticked once, so it is
                            // cancelled and the half-started recording discarded before the photo
                            // is taken.
                            if (mTimer != null) {
                                mTimer.cancel();
                            }
                            mTimeCount = 0;
                            stopRecord();
                            releaseRecord();
                            if (getmVecordFile() != null) {
                                getmVecordFile().delete();
                            }
                            if (mCamera != null) {
                                try {
                                    mCamera.takePicture(null, null, new MyPictureCallback());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    return true;
                }
            });
        }
        // Starts tilt tracking so angle is current when a photo is rotated.
        registerSensorManager(this);

        // The recording hint is shown only where holding the button actually records.
        if (!isFromWeb && !isContinuity) {
            Toast toast = Toast.makeText(this, LanguageUtil.getText(this, "video_recoder_tips"), Toast.LENGTH_SHORT);
            // Restyling the toast view is best-effort; any failure is caught and the unstyled
            // toast still shows.
            try {
                View view = toast.getView();
                view.setBackgroundColor(Color.TRANSPARENT);
                toast.setView(view);
                toast.setGravity(Gravity.BOTTOM, 0, 300);
            } catch (Exception e) {
                e.printStackTrace();
            }
            toast.show();
        }
        // Two fingers zoom, one finger sets a focus and metering area around the touch point.
        mSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int pointerCount = event.getPointerCount();
                if (pointerCount == 2) {
                    // Masking with 0xff drops the pointer index bits so ACTION_POINTER_DOWN for
                    // the second finger matches.
                    int action = event.getAction()&0x0ff;
                    switch (action) {
                        case MotionEvent.ACTION_POINTER_DOWN:
                            // The second finger going down sets the baseline spacing for the
                            // pinch.
                            mOldDistance = getFingerSpacing(event);
                            Log.e("videorecord", "mOldDistance:" + mOldDistance);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            float newDistance = getFingerSpacing(event);
                            // Each move zooms one step in the direction the spacing changed; equal
                            // spacing does nothing.
                            if (newDistance > mOldDistance) {
                                handleZoom(true);
                            } else if (newDistance < mOldDistance) {
                                handleZoom(false);
                            }
                            mOldDistance = newDistance;
                            break;

                    }

                }else if(pointerCount == 1){
                    //mCamera为空时不处理触屏聚焦
                    if (mCamera == null) return false;
                    // Maps the touch into the camera area range -1000..1000; a tap at x 270 on a
                    // 1080-wide view gives 270 / 1080 * 2000 - 1000 = -500.
                    int x =(int) (event.getX() / mSurfaceView.getWidth() * 2000) - 1000;
                    int y = (int) (event.getY() / mSurfaceView.getHeight() * 2000) - 1000;
                    Rect rect = new Rect();
                    // Builds a 200-unit square around the point, clamped at the range edges, e.g.
                    // x -500 becomes left -600 and right -400.
                    rect.left = Math.max(x - 100, -1000);
                    rect.top = Math.max(y - 100, -1000);
                    rect.right = Math.min(x + 100, 1000);
                    rect.bottom = Math.min(y + 100, 1000);
                    // 1000 is the highest weight the camera area API accepts.
                    Camera.Area area1 = new Camera.Area(rect, 1000);
                    List<Camera.Area> list1 = new ArrayList<>();
                    List<Camera.Area> list2 = new ArrayList<>();
                    Camera.Parameters params = mCamera.getParameters();
                    // The area is added only when metering areas are supported; otherwise both
                    // lists stay empty.
                    if (params.getMaxNumMeteringAreas() > 0){
                        list1.add(area1);
                        list2.add(area1);
                    }
                    // Switching to "auto" is needed because autoFocus drives focus only in auto or
                    // macro mode, replacing continuous focus set at open.
                    params.setFocusMode("auto");
                    params.setFocusAreas(list2);
                    params.setMeteringAreas(list1);
                    try {
                        // Cancelling first stops any running focus pass; errors from unsupported
                        // parameters are swallowed so a tap never crashes.
                        mCamera.cancelAutoFocus();
                        mCamera.setParameters(params);
                        mCamera.autoFocus(autoFocusCallback);
                    }catch (Exception e){

                    }
                }

                // Consumed so other pointer counts also stop here.
                return true;
            }
        });
    }
    /**
     * 实现缩放功能
     * @param zoomout true为放大，false为缩小
     */
    public void handleZoom(boolean zoomout) {
        // Zoom steps by 2 and never reaches the last two indices: with getMaxZoom 30 it climbs 0,
        // 2 … 28 and stops, and zooming out stops at 2.
        if (zoomout) {
            if (mZoom < max_digital_zoom-2) {
                mZoom = mZoom + 2;
            }
        } else if (mZoom > 2) {
            mZoom = mZoom - 2;
        }
        Log.e("videorecord","mZoom:"+mZoom);
        // mZoom still changes without a camera, so the next open camera picks up the new value on
        // the next pinch.
        if (mCamera == null) return;
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setZoom(mZoom);
            mCamera.setParameters(parameters);
            // After applying the zoom the preview is rebound and restarted; a failed binding is
            // only logged.
            mCamera.setPreviewDisplay(mSurfaceHolder);
            if (parameters.getSupportedFocusModes().contains(
                    Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                mCamera.cancelAutoFocus();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        mCamera.startPreview();
    }
    /**
     * 两指间距
     *
     * @param event
     * @return
     */
    private static float getFingerSpacing(MotionEvent  event) {
        // Straight-line distance between the first two pointers, e.g. offsets 3 and 4 give 5.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
    /**
     * 手动聚焦
     *
     * @param point 触屏坐标
     */
    public void onCameraFocus(final Point point) {
        // Focuses twice, the second time 300 ms later on a new main-thread Handler. The point must
        // already be in the -1000..1000 camera area range that onFocus clamps to.
        onFocus(point, autoFocusCallback);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                onFocus(point, autoFocusCallback);
            }
        }, 300);
    }

    /**
     * Creates the SensorManager on first use; registering again with the same listener keeps a
     * single registration.
     */
    public void registerSensorManager(Context context) {
        if (null == sm) {
            sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        }
        // SENSOR_DELAY_NORMAL is enough because only a coarse quarter-turn angle is derived.
        sm.registerListener(sensorEventListener, sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Removes the accelerometer listener; a SensorManager is fetched if none exists so the call
     * never hits null.
     */
    public void unregisterSensorManager(Context context) {
        if (null == sm) {
            sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        }
        sm.unregisterListener(sensorEventListener);
    }

    /**
     * Picks the axis with the larger magnitude and needs more than 3 on it to count as tilted.
     * Example: (0.5, 9.8) gives 0, (0, -9.8) gives 180, (-9.8, 1) gives 90. A dominant axis within
     * -3..3 returns 0.
     */
    public static int getSensorAngle(float x, float y) {
        if (Math.abs(x) > Math.abs(y)) {
            int res = 0;
            if (x > 3) {
                res = 270;
            } else if (x < -3) {
                res = 90;
            }
            return res;
        } else {
            int res = 0;
            if (y > 3) {
                res = 0;
            } else if (y < -3) {
                res = 180;
            }
            return res;
        }
    }

    /**
     * Downscales a saved photo so its width ends near at most 1024, rotates it by the device tilt,
     * mirrors front-camera shots, writes it as JPEG quality 100 through saveBitmap, then passes it
     * to compressOnSpecial. Returns null for an empty or missing path or a failed decode.
     */
    public String resizePic(String path) {
        if (StringUtil.isEmpty(path) || !FileUtils.hasFile(path)) {
            return null;
        }

        try {
            // 从指定路径下读取图片，并获取其EXIF信息
            ExifInterface exifInterface = new ExifInterface(path);
            // 获取图片的旋转信息
            String orientation = exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION);
            Integer.parseInt(orientation);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Requests a garbage collection before decoding to lower the chance of running out of
        // memory on large photos.
        System.gc();
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only decode reads the width without allocating pixels.
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        int width = options.outWidth;
        // Photos narrower than 1024 keep their width, so n becomes 1 and no downscale happens.
        int maxSideLength = 1024;
        if (width < maxSideLength) {
            maxSideLength = width;
        }
        // A width of 0 or less means the file could not be read as an image.
        if (width <= 0 || maxSideLength <= 0) {
            return null;
        }
        // Halves while the width is still more than twice the target, keeping inSampleSize a power
        // of two. For width 4000: 2000 > 1024 gives be 2 and width 2000; 1000 > 1024 fails.
        int be = 1;
        while (width / 2 > maxSideLength) {
            be *= 2;
            width /= 2;
        }
        // Remaining scale applied by the matrix; in the 4000-wide example n = 1024 / 2000 = 0.512,
        // so the result is 2000 * 0.512 = 1024 wide.
        final float n = 1.0f * maxSideLength / width;

        options.inJustDecodeBounds = false;
        options.inDither = false;
        options.inSampleSize = be;
        options.inScaled = false;
        // RGB_565 uses 2 bytes per pixel instead of 4, halving memory for the decoded photo.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inTempStorage = new byte[100 * 1024];

        // The bounds-only decode normally returns null; any bitmap it did return is freed before
        // the full decode.
        if (bitmap != null)
            bitmap.recycle();
        bitmap = null;
        bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null)
            return null;
        Matrix m = new Matrix();
        m.postScale(n, n);
        // Back camera: tilt 0 gives a 90-degree turn, tilt 90 gives 180. Front camera uses the
        // negated angle, e.g. -90 for tilt 0.
        if (currentCamera == 0) {
            m.postRotate((angle + 90) % 360);
        } else {
            m.postRotate(-(angle + 90) % 360);
        }
        // Applies scale and rotation in one filtered copy.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), m, true);
        // Front-camera shots are mirrored horizontally before saving.
        if (currentCamera == 1) {
            //相机翻转处理
            return compressOnSpecial(saveBitmap(turnCurrentLayer(bitmap, -1f, 1f), 100));
        } else {

            return compressOnSpecial(saveBitmap(bitmap, 100));
        }

    }

    /**
     * Returns the input path unchanged except on two device models, found by reading the MODEL
     * field of Build through reflection. On those models the image is recompressed to at most
     * 1500x3000 at JPEG quality 88 into FileManager's compress folder; if that throws, the
     * original path is returned.
     */
    private String compressOnSpecial(String path) {

        Boolean isSpecialDevice = false;
        try {
            // Every field is read and failures per field are ignored, so a missing or unreadable
            // field just leaves the device treated as ordinary.
            Field[] fields = Build.class.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];
                try {
                    field.setAccessible(true);
                    if ("MODEL".equalsIgnoreCase(field.getName()) && ("M2001J2C".equalsIgnoreCase(field.get(null).toString()) || "V2121A".equalsIgnoreCase(field.get(null).toString()))) {
                        isSpecialDevice = true;
                        break;
                    }
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isSpecialDevice) {
            try {
                File fimage = new File(path);
                File actualImage = new Compressor.Builder(this)
                        .setMaxHeight(3000)
                        .setMaxWidth(1500)
                        .setQuality(88)
                        .setCompressFormat(Bitmap.CompressFormat.JPEG)
                        .setDestinationDirectoryPath(FileManager.getCompresssSaveFilePath())
                        .build()
                        .compressToFile(fimage);
                return actualImage.getPath();
            } catch (Exception ex) {
                return path;
            }
        } else {

            return path;
        }
    }

    /**
     * Stamps a watermark on raw JPEG bytes in three RxJava stages: a one-shot location lookup
     * emits a location JSON string, the map stage decodes, rotates and draws on the photo on an io
     * thread, and the main-thread observer saves the result. Every failure path falls back to
     * recentLocation before erroring, and both outcomes re-enable finish_photos, which
     * MyPictureCallback disabled.
     */
    private void addWater(final byte[] data) {
        // Start time used only for the timing logs.
        final long start = System.currentTimeMillis();
        LogUtils.showErrorLog("addWater", "start = " + start);

        Observable
                .create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(@NonNull final ObservableEmitter<String> emitter) throws Exception {

                        // A single fix is requested, so the listener fires at most once per photo.
                        LocationManager.LocationType locationType =
                                LocationManager.LocationType.AMap;
                        LocationManager.getInstance()
                                .initContext(VideoRecordActivity.this)
                                .setLocationType(locationType)
                                .setOnceLocation(true)
                                .getCurrentLocation(new LocationManager.LocationListener<AMapLocation, Exception>() {
                                    @Override
                                    public void onSuccess(AMapLocation aMapLocation) {
                                        // Shared by the direct and reverse-geocoded paths; it ends
                                        // up as {"latitude", "longitude", "address"}.
                                        final JSONObject object = new JSONObject();
                                        try {
                                            long end = System.currentTimeMillis();
                                            LogUtils.showErrorLog("addWater", "end = " + end);
                                            LogUtils.showErrorLog("addWater", "定位耗时 = " + (end - start));
                                            // Each failure branch below emits recentLocation when
                                            // it is set, otherwise signals onError, so the stream
                                            // always ends with exactly one outcome.
                                            if (aMapLocation != null) {
                                                double latitude = aMapLocation.getLatitude();
                                                double longitude = aMapLocation.getLongitude();
                                                String address;
                                                if (StringUtil.isNotEmpty(aMapLocation.getAddress())) {
                                                    address = aMapLocation.getAddress();
                                                } else {
                                                    // Without a ready-made address, city, district, road
                                                    // and POI name are joined with no separators.
                                                    address = aMapLocation.getCity() + aMapLocation.getDistrict()
                                                            + aMapLocation.getRoad() + aMapLocation.getPoiName();
                                                }
                                                //address为空时，需要重新逆地理编码获取定位信息
                                                if (aMapLocation.getLatitude() != 0) {//经纬度不为空的时候
                                                    // A latitude of exactly 0 is taken to mean no fix
                                                    // and drops to the fallback branch.
                                                    object.put("latitude", latitude);
                                                    object.put("longitude", longitude);
                                                    if (!TextUtils.isEmpty(address)) {
                                                        object.put("address", address);
                                                        emitter.onNext(object.toString());
                                                        emitter.onComplete();
                                                    } else {//如果地址为空，则进行地址逆解析
                                                        LogUtils.writeLog2File("video/water", new StringBuffer()
                                                                .append("定位失败\n")
                                                                .append(" 错误码:" + aMapLocation.getErrorCode() + "\n")
                                                                .append(" 错误信息:" + aMapLocation.getErrorInfo() + "\n")
                                                                .append(" 错误描述:" + aMapLocation.getLocationDetail() + "\n")
                                                                .append("数据:location_address=" + address + "\n")
                                                                .append(" latitude=" + latitude + " longitude = " + longitude + "\n")
                                                                .toString());

                                                        // Reverse geocoding searches within 200 m of the
                                                        // fix; the listener completes the emitter
                                                        // asynchronously.
                                                        GeocodeSearch mSearch = new GeocodeSearch(VideoRecordActivity.this);
                                                        LatLonPoint point = new LatLonPoint(latitude, longitude);
                                                        final RegeocodeQuery query = new RegeocodeQuery(point, 200, GeocodeSearch.AMAP);

                                                        final long queryTime = System.currentTimeMillis();
                                                        LogUtils.showErrorLog("addWater", "逆地理编码开始 = " + queryTime);


                                                        mSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                                                            @Override
                                                            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                                                                try {
                                                                    // 1000 is the result code treated as success; any
                                                                    // other code goes to the fallback.
                                                                    if (i == 1000) {
                                                                        long curTime = System.currentTimeMillis();
                                                                        LogUtils.showErrorLog("addWater", "逆地理编码结束耗时 = " + (curTime - queryTime));
                                                                        String formatAddress =
                                                                                regeocodeResult.getRegeocodeAddress().getFormatAddress();
                                                                        if (!TextUtils.isEmpty(formatAddress)) {
                                                                            object.put("address", formatAddress);
                                                                            emitter.onNext(object.toString());
                                                                            emitter.onComplete();
                                                                        } else {
                                                                            // A blank formatted address counts as a failure.
                                                                            if(!TextUtils.isEmpty(recentLocation)) {
                                                                                emitter.onNext(recentLocation);
                                                                                emitter.onComplete();
                                                                            } else {
                                                                                emitter.onError(new Exception("定位失败"));
                                                                            }
                                                                        }
                                                                    } else {
                                                                        if(!TextUtils.isEmpty(recentLocation)) {
                                                                            emitter.onNext(recentLocation);
                                                                            emitter.onComplete();
                                                                        } else {
                                                                            emitter.onError(new Exception("定位失败"));
                                                                        }
                                                                    }
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }

                                                            }

                                                            @Override
                                                            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                                                            }
                                                        });

                                                        // The subscribe method returns here while geocoding
                                                        // continues in the background.
                                                        mSearch.getFromLocationAsyn(query);
                                                    }

                                                } else {  //经纬度为空 定位失败
                                                    if(!TextUtils.isEmpty(recentLocation)) {
                                                        emitter.onNext(recentLocation);
                                                        emitter.onComplete();
                                                    } else {
                                                        emitter.onError(new Exception("定位失败"));
                                                    }
                                                }
                                            } else {    // aMapLocation为空
                                                if(!TextUtils.isEmpty(recentLocation)) {
                                                    emitter.onNext(recentLocation);
                                                    emitter.onComplete();
                                                } else {
                                                    // This branch alone reports a JSON error body with
                                                    // code 5007.
                                                    JSONObject errRes = new JSONObject();
                                                    errRes.put("errCode", 5007);
                                                    errRes.put("notes", "get LocationAddress Failed");
                                                    emitter.onError(new Exception(errRes.toString()));
                                                }
                                            }
                                        } catch (Exception e) {
                                            // A JSON or other failure while building the object
                                            // still ends the stream via recentLocation or onError.
                                            e.printStackTrace();
                                            if(!TextUtils.isEmpty(recentLocation)) {
                                                emitter.onNext(recentLocation);
                                                emitter.onComplete();
                                            } else {
                                                emitter.onError(new Exception("定位失败"));
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFail(Exception reason) {
                                        LogUtils.showErrorLog("addWater", reason != null ? reason.getMessage() : "reason is null");
                                        if(!TextUtils.isEmpty(recentLocation)) {
                                            emitter.onNext(recentLocation);
                                            emitter.onComplete();
                                        } else {
                                            // onError is given a non-null throwable even when the
                                            // lookup supplied none.
                                            if (reason == null) reason = new Exception("reason is null");
                                            emitter.onError(reason);
                                        }
                                    }
                                });
                    }
                })
                .observeOn(Schedulers.io())
                .map(new Function<String, Bitmap>() {
                    // Runs on an io thread because of the preceding observeOn. It rotates the
                    // photo upright, then draws the time, date and weekday, user name, location
                    // address, optional longitude/latitude, a white vertical line and a
                    // translucent band. Any drawing failure is caught and the partly drawn bitmap
                    // is still returned.
                    @Override
                    public Bitmap apply(@NonNull String s) throws Exception {
                        final long startTime = System.currentTimeMillis();
                        LogUtils.showErrorLog("addWater", "图片操作 开始= " + startTime);

                        Matrix m = new Matrix();
                        int degree = 0;
                        // Same tilt rule as resizePic: back camera (angle + 90) % 360, front
                        // camera the negated value.
                        if (currentCamera == 0) {
                            degree = (angle + 90) % 360;
                        } else {
                            degree = -(angle + 90) % 360;
                        }
                        m.setRotate(degree);
                        Bitmap imgtmp = BitmapFactory.decodeByteArray(data, 0, data.length);
                        // Turns that land on 0 or 180 (back camera tilt 90 or 270) are replaced by
                        // a 90-degree turn; 90, 270 and -90 are kept.
                        if (degree % 180 == 0) {
                            m.setRotate(90);
                        }

                        // The filtered copy is mutable, which the Canvas below needs.
                        Bitmap bitmap =
                                Bitmap.createBitmap(imgtmp, 0, 0, imgtmp.getWidth(), imgtmp.getHeight(), m, true);

                        // Only read for the fallback and not applied further.
                        Bitmap.Config bitmapConfig = bitmap.getConfig();
                        // set default bitmap config if none
                        if (bitmapConfig == null) {
                            bitmapConfig = Bitmap.Config.ARGB_8888;
                        }
                        int mBitmapWidth = bitmap.getWidth();
                        int mBitmapHeight = bitmap.getHeight();
                        float screenWidth = getResources().getDisplayMetrics().widthPixels;
                        // Ratio of photo width to screen width, used to widen the gap after each
                        // icon on large photos; 3000 / 1080 gives about 2.78.
                        float times = mBitmapWidth / screenWidth;
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        // All sizes scale with unit: a portrait 3000x4000 photo gives 3000 / 25 =
                        // 120, a landscape 4000x3000 one gives 3000 / 20 = 150.
                        int unit = height > width ? width / 25 : height / 20;
                        String stringBuffer = "mBitmapWidth= " + mBitmapWidth
                                + " mBitmapHeight= " + mBitmapHeight + "\n"
                                + "screenWidth = " + screenWidth + " times = " + times;
                        LogUtils.showErrorLog("VideoRecordActivity", stringBuffer);
                        LogUtils.writeLog2File("video/record", stringBuffer);
                        Canvas canvas = null;
                        try {
                            // Drawing the bitmap onto its own canvas leaves the pixels unchanged;
                            // the text is painted over it.
                            canvas = new Canvas(bitmap);
                            canvas.drawBitmap(bitmap, 0, 0, null);
                            Paint mTxtPaint = new Paint(Paint.LINEAR_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                            mTxtPaint.setDither(true);
                            mTxtPaint.setFilterBitmap(true);
                            // With unit 120 the text starts at x 180 and the time baseline is at y
                            // 480; the line and band start at nameY 240.
                            final int timeX = (int) (1.5 * unit);
                            final int timeY = unit * 4;

                            int nameY = unit * 2;

                            // The stamp uses server time from TimeManager, so a wrong device clock
                            // does not change it.
                            long serviceTime = TimeManager.getInstance().getServiceTimeSync();
                            Date date = new Date(serviceTime);
                            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
                            sdf.setTimeZone(TimeZone.getDefault());
                            String dateMonthYear = sdf.format(date); // 系统时间

                            //画时间
                            mTxtPaint.setColor(Color.WHITE);
                            // The time is drawn at 1.8 units; textWidth places the date right
                            // after it.
                            mTxtPaint.setTextSize(1.8f * unit);
                            Rect txtBounds = new Rect();
                            mTxtPaint.getTextBounds(dateMonthYear, 0, dateMonthYear.length(), txtBounds);
                            float textWidth = mTxtPaint.measureText(dateMonthYear);
                            // Height of one text row at the time size, reused to space the rows
                            // below.
                            float rowHeight = -mTxtPaint.ascent() + mTxtPaint.descent();
                            canvas.drawText(dateMonthYear, timeX, timeY, mTxtPaint);
                            //画日期
                            sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                            sdf.setTimeZone(TimeZone.getDefault());
                            String value = sdf.format(date);
                            Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
                            calendar.setTime(date); // 获取周几

                            // Date text, then the localized weekday from ActivityUtil, drawn at 1
                            // unit one unit to the right of the time.
                            String msg = value + "  " + ActivityUtil.getWeekString(VideoRecordActivity.this, calendar, 0); // 年、周
                            mTxtPaint.setTextSize(unit);
                            canvas.drawText(msg, timeX + (int) textWidth + unit, timeY, mTxtPaint); //年月日

                            //画icon人
                            Bitmap personIcon = BitmapFactory
                                    .decodeResource(VideoRecordActivity.this.getResources(),
                                            R.raw.water_person);
                            // Icons are scaled so their width equals one unit; the same factor is
                            // reused for the location icon.
                            float sX = (float) (unit / (float) personIcon.getWidth());
                            float sY = sX;
                            Matrix sMatrix = new Matrix();
                            sMatrix.postScale(sX, sY);
                            Bitmap resizedPersonIcon = Bitmap.createBitmap(personIcon, 0, 0, personIcon.getWidth(),
                                    personIcon.getHeight(), sMatrix, true);
                            // The person icon sits one row below the time, raised by 5 dp.
                            canvas.drawBitmap(resizedPersonIcon, timeX, timeY + rowHeight - SizeUtils.dp2px(5), mTxtPaint);
                            //画姓名
                            int bWidth = resizedPersonIcon.getWidth();
                            int bHeight = resizedPersonIcon.getHeight();
                            // 当前用户姓名
                            String obj = null;
                            try {
                                // Falls back to a fixed label when no contacts or config are
                                // available.
                                obj = WeaverApplication.config.contacts != null ? WeaverApplication.config.contacts.userName : "未知姓名";
                            } catch (Exception e) {
                                obj = "未知姓名";
                                e.printStackTrace();
                            }
                            mTxtPaint.setColor(Color.WHITE);
                            mTxtPaint.setTextSize(1f * unit);
                            // The name is placed to the right of the icon and aligned near its
                            // bottom edge.
                            canvas.drawText(obj, timeX + bWidth + (int) (1f * times * unit), timeY + (int) rowHeight + bHeight - SizeUtils.dp2px(8), mTxtPaint);

                            //画icon地点
                            Bitmap mapIcon = BitmapFactory
                                    .decodeResource(VideoRecordActivity.this.getResources(),
                                            R.raw.water_pos);
                            final Matrix matrix2 = new Matrix();
                            matrix2.postScale(sX, sY);
                            Bitmap resizedMapIcon = Bitmap.createBitmap(mapIcon, 0, 0, mapIcon.getWidth(),
                                    mapIcon.getHeight(), matrix2, true);
                            // The location icon goes one unit below the person icon.
                            int mapIconY = timeY + (int) rowHeight + bHeight + unit;
                            canvas.drawBitmap(resizedMapIcon, timeX, mapIconY, mTxtPaint);
                            //画地址
                            int mapBitmapWidth = resizedMapIcon.getWidth();
                            int mapBitmapHeight = resizedMapIcon.getHeight();
                            String locationAddress = "未知地点";
                            // An empty string keeps the default label; otherwise the JSON must
                            // parse, or the catch below ends drawing early.
                            if (!TextUtils.isEmpty(s)) {
                                JSONObject locationObj = new JSONObject(s);
                                locationAddress = locationObj.optString("address");
                            }
                            mTxtPaint.setColor(Color.WHITE);
                            mTxtPaint.setTextSize(unit);
                            // The address starts after the map icon and is vertically centred on
                            // it using the icon width as its height.
                            int lx = timeX + mapBitmapWidth + (int) (1.0f * times * unit);
                            int ly = (int) (mapIconY + resizedMapIcon.getWidth() * 0.5 - unit * 0.5);
                            TextPaint mTextPaint = new TextPaint();
                            mTextPaint.setTextSize(unit);
                            mTextPaint.setColor(Color.WHITE);
                            // StaticLayout wraps the address into the space from lx to the right
                            // edge of the photo.
                            StaticLayout mLayout = new StaticLayout(locationAddress, mTextPaint, width - lx, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.5F, true);

                            // Translating inside save/restore lets the layout draw at its own
                            // origin without shifting later drawing.
                            canvas.save();
                            canvas.translate(lx, ly);
                            mLayout.draw(canvas);
                            canvas.restore();


                            int endLocationY = 0;
                            // 是否需要展示经纬度
                            if (WeaverApplication.config != null && WeaverApplication.config.chooseimage_watermark_latitude) {
                                // Coordinates are shown only when the global config flag enables
                                // it.
                                JSONObject locationObj = new JSONObject(s);
                                String latitude = ActivityUtil.getDataFromJson(locationObj, "latitude"); // 纬度
                                String longitude = ActivityUtil.getDataFromJson(locationObj, "longitude"); // 经度

                                TextPaint textPaint = new TextPaint();
                                textPaint.setTextSize(1f * unit);
                                textPaint.setColor(Color.WHITE);
                                String ll = LanguageUtil.getText(VideoRecordActivity.this, "longitude") + ":  " + longitude + "  " +
                                        LanguageUtil.getText(VideoRecordActivity.this, "latitude") + ":  " + latitude;//经纬度
                                StaticLayout staticLayout = new StaticLayout(ll, textPaint, width - lx, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.5F, true);

                                canvas.save();
                                // The coordinate block goes one row plus one unit below the
                                // address.
                                canvas.translate(lx, ly + (int) rowHeight + unit);
                                staticLayout.draw(canvas);
                                canvas.restore();
                                // The line and band end under whichever text block is lower, plus
                                // 5 dp.
                                endLocationY = (int) (ly + rowHeight * (staticLayout.getLineCount() + mLayout.getLineCount())) + SizeUtils.dp2px(5);
                            } else {
                                // Without coordinates only the address lines count, each one text
                                // row high.
                                endLocationY = ly + (mLayout.getLineCount() * (int) rowHeight) + SizeUtils.dp2px(5);
                            }


                            //最后画线
                            mTxtPaint.setColor(Color.parseColor("#FFFFFF"));
                            // The white vertical line runs at x unit from nameY to 10 dp below the
                            // last text.
                            mTxtPaint.setStrokeWidth(SizeUtils.sp2px(1));
                            int rectBottomY = endLocationY + SizeUtils.dp2px(10);
                            canvas.drawLine(unit, nameY, unit, endLocationY + SizeUtils.dp2px(10), mTxtPaint);
                            mTxtPaint.setColor(Color.parseColor("#8F8F8F"));
                            // The grey band is drawn last with alpha 75, so it tints over the text
                            // already painted, from 40 px above nameY to 20 px below the line's
                            // end across the full width.
                            mTxtPaint.setAlpha(75);
                            Rect rect = new Rect(0, nameY - 40, width, rectBottomY + 20);

                            canvas.drawRect(rect, mTxtPaint);
                            canvas.save();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        LogUtils.showErrorLog("addWater",
                                "图片操作 结束耗时= " + (System.currentTimeMillis() - startTime));
                        // Returned even after a drawing failure, so a photo without a complete
                        // stamp can still be saved.
                        return bitmap;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Bitmap>(this, LanguageUtil.getText(this, "generating_watermark")) {
                    // Runs on the main thread with a progress text supplied through BaseObserver.
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        long end = System.currentTimeMillis();
                        LogUtils.showErrorLog("addWater", "总耗时 = " + (end - start));
                        if (null != bitmap) {
                            // Saves the watermarked bitmap at quality 80 and makes it the path
                            // returned to the caller.
                            picfilepath = saveBitmap(bitmap, 80);
                            img_preview.setImageBitmap(bitmap);
                            // Passing 0, which equals View.VISIBLE, fades the live preview out and
                            // shows the stamped image.
                            updateImgPreView(0);
                        }
                        finish_photos.setEnabled(true);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        // The error message is shown to the user as a toast; picfilepath keeps the
                        // unstamped file set before addWater.
                        String msg = e != null ? e.getMessage() : "reason is null";
                        LogUtils.showErrorLog("onFail", e != null ? e.getMessage() : "reason is null");
                        ActivityUtil.DisplayShortToast(VideoRecordActivity.this, msg);
                        finish_photos.setEnabled(true);
                    }
                });
    }

    /**
     * Acts only when watermarking is on. A flag equal to View.VISIBLE shows img_preview and fades
     * the surface to transparent over 800 ms; any other flag fades the surface back over 500 ms
     * and hides the preview when that animation ends.
     */
    private void updateImgPreView(int flag) {
        try {
            if (isWatermask) {
                if (flag == View.VISIBLE) {
                    img_preview.setVisibility(View.VISIBLE);
                    mSurfaceView.animate().alpha(0).setDuration(800).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                        }
                    }).start();
                } else {
                    mSurfaceView.animate().alpha(1).setDuration(500).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            img_preview.setVisibility(View.GONE);
                        }
                    }).start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This writes a JPEG to the capture URI from CameraTool. The path is null when there is no URI
     * or no bitmap, or when writing failed.
     */
    public String saveBitmap(Bitmap bm, int quality) {
        // The quality argument is passed straight to JPEG compression: 100 for resizePic, 80 for
        // watermarked photos.
        BufferedOutputStream bos = null;
        String path = null;
        Uri rui = CameraTool.getInstance(this).getCaptrueUri();
        if (rui != null && bm != null) {
            path = rui.getPath();
            File file = new File(path);
            try {
                // The stream is closed in finally whether or not writing succeeded.
                bos = new BufferedOutputStream(new FileOutputStream(file));
                bm.compress(Bitmap.CompressFormat.JPEG, quality, bos);
                bos.flush();
                path = file.getAbsolutePath();
            } catch (FileNotFoundException fe) {
                fe.printStackTrace();
                path = null;
            } catch (IOException e) {
                e.printStackTrace();
                path = null;
            } finally {
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    bos = null;
                }
            }
        }

        return path;
    }

    /**
     * 停止录制并循环播放录制好的视频
     */
    private void finishActivity() {
        // Skipped once the instance state has been saved, so playback never starts while the
        // activity is going to the background.
        if (isFinish) {
            stop();
            try {
                mediaPlayer.reset();
                // Plays the clip from mVecordFile on the surface the preview used, after stop()
                // has freed the camera.
                mediaPlayer.setDataSource(getmVecordFile().toString());
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setDisplay(mSurfaceHolder);
                mediaPlayer.prepare(); // 缓冲
                mediaPlayer.start(); //开始播放
                // Looping continues until cancel resets the player or finish releases it.
                mediaPlayer.setLooping(true); // 循环播放
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void finish() {
        // Releases recorder and camera before the player, so every exit path frees hardware,
        // including the shoot_next and save paths that call finish().
        stop();
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release(); // 释放资源
            mediaPlayer = null;
        }
        super.finish();
    }

    /**
     * Main-thread message handler: 1 and 200 start looped playback, 100 refreshes the photo
     * counter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    finishActivity();
                    break;
                case 100:
                    // Shows "(n/count)" until the batch is full, then just the plain label.
                    if (count != Bimp.selectedMap.size()) {
                        finish_photos.setText(getString(R.string.accomplish) + "(" + Bimp.selectedMap.size() + "/" + count + ")");
                    } else {
                        finish_photos.setText(getString(R.string.accomplish));
                    }
                    break;
                case 200:
                    finishActivity();
                    break;
                default:
                    break;

            }
        }

    };

    /**
     * Dispatches every button by id. Cancel, next, save and album all end by reopening the camera
     * and restoring the idle controls.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // 取消
        if (id == R.id.cancel_button) {
            // Discards the clip or photo: the time count goes back to 0 and the recording file is
            // deleted.
            mTimeCount = 0;
            File file = getmVecordFile();
            if (file != null && file.exists()) {
                file.delete();
            }
            // Stops any looped playback and reopens the camera at the current position.
            try {
                mediaPlayer.reset();
                initCamera(cameraPosition);
            } catch (Exception e) {
                e.printStackTrace();
            }
            iv_change_camera.setVisibility(View.VISIBLE);
            cancel_button.clearAnimation();
            cancel_button.setVisibility(View.GONE);
            rl_progress.setVisibility(View.VISIBLE);
            if (isContinuity) {
                shoot_next.setVisibility(View.GONE);
            } else {
                save_button.setVisibility(View.GONE);
            }
            shoot_button.setVisibility(View.VISIBLE);
            setFlashVisiable(true);
            if (shotAlbum) {
                choose_from_album.setVisibility(View.VISIBLE);
            }

            roundProgressBar.setVisibility(View.GONE);
            iv_back.setVisibility(View.VISIBLE);

            // In normal mode the finish label hides; in continuous mode it shows the stored count,
            // and the discarded photo path is cleared so finish_photos does nothing for it.
            if (!isContinuity) {
                finish_photos.setVisibility(View.GONE);
            } else {
                if (Bimp.selectedMap == null || Bimp.selectedMap.size() == 0) {
                    finish_photos.setText(getString(R.string.accomplish));
                } else {
                    finish_photos.setText(getString(R.string.accomplish) + "(" + Bimp.selectedMap.size() + "/" + count + ")");
                }
                picfilepath = null;
            }
            updateImgPreView(View.GONE);
        }
        // 返回
        else if (id == R.id.iv_back) {
            updateImgPreView(View.GONE);
            // Leaving continuous mode by back discards the whole batch.
            if (isContinuity) Bimp.selectedMap.clear();
            stop();
            finish();
        } else if (id == R.id.choose_from_album) {
            // Colours default to 0 when the shared top menu manager cannot supply them.
            int topMenuTitleStyle = 0, topMenuColorStyle = 0;
            try {
                topMenuTitleStyle = TopMenuManager.getManager().getTitleColor();

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                topMenuColorStyle = TopMenuManager.getManager().getBackGroundColor();

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Single-image picker; the result comes back in onActivityResult under request code
            // 2009.
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .selectionMode(PictureConfig.SINGLE)
                    .enableCrop(false)
                    .setNoScreen(false)
                    .setTitleTextColor(topMenuTitleStyle)
                    .setFontSizeStyle(WeaverApplication.mPref.getInt("currentIndex", 1))
                    .setStatusBarColorPrimaryDark(topMenuColorStyle)
                    .freeStyleCropEnabled(true)
                    .isCamera(false)
                    .forResult(2009);
        }
        // 连拍
        else if (id == R.id.shoot_next) {
            updateImgPreView(View.GONE);
            if (isContinuity) {
                // Decodes the last photo off the main thread, then stores it on the main thread in
                // the callback.
                EMobileTask.doAsync(this, null, LanguageUtil.getText(this,"processing"), new Callable<Bitmap>() {
                    @Override
                    public Bitmap call() {
                        Bitmap bitmap = null;
                        try {
                            // Nothing is decoded once the batch is full or there is no photo path.
                            if (Bimp.selectedMap.size() < count) {
                                if (StringUtil.isNotEmpty(picfilepath)) {
                                    bitmap = Bimp.revitionImageSize(picfilepath);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return bitmap;
                    }
                }, new Callback<Bitmap>() {
                    @Override
                    public void onCallback(final Bitmap result) {
                        try {

                            // A full batch ends the activity with RESULT_OK; otherwise the decoded
                            // photo is added under its path, and a null decode is skipped.
                            if (Bimp.selectedMap.size() < count) {
                                if (result != null) {
                                    Bimp.selectedMap.put(picfilepath, result);
                                }
                            } else {//选满了结束
                                setResult(RESULT_OK);
                                stop();
                                finish();
                            }

                            // Camera and controls are reset for the next shot.
                            try {
                                mediaPlayer.reset();
                                initCamera(cameraPosition);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (!isContinuity) {
                                finish_photos.setVisibility(View.GONE);
                            }

                            iv_change_camera.setVisibility(View.VISIBLE);
                            cancel_button.clearAnimation();
                            cancel_button.setVisibility(View.GONE);

                            rl_progress.setVisibility(View.VISIBLE);
                            if (isContinuity) {
                                shoot_next.setVisibility(View.GONE);
                            } else {
                                save_button.setVisibility(View.GONE);
                            }
                            shoot_button.setVisibility(View.VISIBLE);
                            setFlashVisiable(true);
                            if (shotAlbum) {
                                choose_from_album.setVisibility(View.VISIBLE);
                            }
                            roundProgressBar.setVisibility(View.GONE);
                            iv_back.setVisibility(View.VISIBLE);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Callback<Exception>() {
                    @Override
                    public void onCallback(Exception result) {

                    }
                },false,true);
            } else {
                // A clip is returned as the intent data URI; a photo goes either into the result
                // intent (web mode) or into Bimp.selectedMap.
                if (getTimeCount() > 200) {
                    Uri uri1 = Uri.fromFile(getmVecordFile());
                    setResult(RESULT_OK, new Intent().setData(uri1));
                } else {
                    if (isFromWeb) {
                        // Web callers get a file URI built from the photo path plus the fieldid
                        // they passed in.
                        Uri uri2 = Uri.parse("file://" + picfilepath);
                        Intent data = new Intent();
                        data.setData(uri2);
                        data.putExtra("fieldid", fieldid);
                        setResult(RESULT_OK, data);
                    } else {
                        try {
                            // Normal mode keeps exactly one photo in the shared map.
                            Bimp.selectedMap.clear();
                            Bimp.selectedMap.put(picfilepath, Bimp.revitionImageSize(picfilepath));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
                finish();
            }
        }
        // 完成
        else if (id == R.id.save_button) {
            updateImgPreView(View.GONE);
            // Continuous save works like shoot_next but also warns when the photo could not be
            // decoded.
            if (isContinuity) {

                EMobileTask.doAsync(this, null, LanguageUtil.getText(this, "processing"), new Callable<Bitmap>() {
                    @Override
                    public Bitmap call() {
                        Bitmap bitmap = null;
                        try {
                            if (Bimp.selectedMap.size() < count) {
                                bitmap = Bimp.revitionImageSize(picfilepath);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return bitmap;
                    }
                }, new Callback<Bitmap>() {
                    @Override
                    public void onCallback(final Bitmap result) {
                        try {

                            if (Bimp.selectedMap.size() < count) {
                                if (result != null) {
                                    Bimp.selectedMap.put(picfilepath, result);
                                } else {
                                    // A null decode means the photo was not added, so the user is
                                    // told the shot failed.
                                    Toast.makeText(VideoRecordActivity.this, LanguageUtil.getText(
                                            VideoRecordActivity.this, "common_msg_take_photo_failure"),
                                            Toast.LENGTH_SHORT).show();
                                }
                            } else {//选满了结束
                                setResult(RESULT_OK);
                                stop();
                                finish();
                            }

                            try {
                                mediaPlayer.reset();
                                initCamera(cameraPosition);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            finish_photos.setVisibility(View.GONE);

                            iv_change_camera.setVisibility(View.VISIBLE);
                            cancel_button.clearAnimation();
                            cancel_button.setVisibility(View.GONE);

                            rl_progress.setVisibility(View.VISIBLE);
                            if (isContinuity) {
                                shoot_next.setVisibility(View.GONE);
                            } else {
                                save_button.setVisibility(View.GONE);
                            }
                            shoot_button.setVisibility(View.VISIBLE);
                            setFlashVisiable(true);
                            if (shotAlbum) {
                                choose_from_album.setVisibility(View.VISIBLE);
                            }

                            roundProgressBar.setVisibility(View.GONE);
                            iv_back.setVisibility(View.VISIBLE);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Callback<Exception>() {
                    @Override
                    public void onCallback(Exception result) {

                    }
                },false,true);
            } else {
                if (getTimeCount() > 200) {
                    Uri uri1 = Uri.fromFile(getmVecordFile());
                    setResult(RESULT_OK, new Intent().setData(uri1));
                } else {
                    if (isFromWeb) {
                        Uri uri2 = Uri.parse("file://" + picfilepath);
                        Intent data = new Intent();
                        data.setData(uri2);
                        data.putExtra("fieldid", fieldid);
                        setResult(RESULT_OK, data);
                    } else {
                        try {
                            Bimp.selectedMap.clear();
                            Bimp.selectedMap.put(picfilepath, Bimp.revitionImageSize(picfilepath));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
                finish();
            }
        } else if (id == R.id.finish_photos) {
            // With no current photo path nothing happens; otherwise the batch is closed by
            // finishCamera.
            if (isContinuity) {
                try {
                    if (StringUtil.isNotEmpty(picfilepath)) {
                        // Only when the caller asked for it is the photo also copied to the public
                        // camera folder before finishing.
                        if (!noSaveImageToPhotoLibrary) {

                            final File myCaptureFile  = new File(picfilepath);

                            // Standard DCIM/Camera folder on external storage.
                            final String storePath = Environment.getExternalStorageDirectory().getAbsolutePath() +
                                    File.separator + "DCIM" + File.separator + "Camera";

                            EMobileTask.doAsync(this, null, null, new Callable<File>() {
                                @Override
                                public File call() throws Exception {
                                    File file = new File(storePath);
                                    if (!file.exists()) {
                                        file.mkdir();
                                    }
                                    // The copy gets a millisecond timestamp name; no copy is made
                                    // if the source file is gone.
                                    if (myCaptureFile != null && myCaptureFile.exists()) {
                                        String name = System.currentTimeMillis() + ".jpg";
                                        return FileUtils.copyFile(myCaptureFile, file.getPath() + File
                                                .separator, name);
                                    }
                                    return null;
                                }
                            }, new Callback<File>() {
                                @Override
                                public void onCallback(File result) {
                                    try {
                                        if(result != null) {
                                            Uri uri = Uri.fromFile(result);
                                            // The media scan broadcast makes the copied photo
                                            // visible to gallery apps.
                                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                                        }
                                        finishCamera();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            }, new Callback<Exception>() {
                                @Override
                                public void onCallback(Exception result) {
                                    // A failed copy still finishes the batch.
                                    finishCamera();
                                }
                            });
                        } else {
                            finishCamera();
                        }
                    }
                } catch (Exception e) {
                    e
                            .printStackTrace();
                }
            } else {
                // Normal mode reuses the save button's logic.
                save_button.performClick();
            }
        } else if (id == R.id.iv_change_camera) {
            // The loop only checks that a camera with the current facing exists; the id opened is
            // always 0 or 1, and the rotation is always 90.
            Camera.CameraInfo info = new Camera.CameraInfo();
            int cameraCount = Camera.getNumberOfCameras();
            for (int i = 0; i < cameraCount; i++) {
                try {
                    Camera.getCameraInfo(i, info);
                    if (cameraPosition == 1) {
                        //现在是前置，变更为后置
                        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                            // Front to back: camera 0 opens and the rotation rule switches to the
                            // back-camera form.
                            switchCameraLogic(0, 90);
                            currentCamera = 0;
                            break;
                        }

                    } else {
                        //现在是后置， 变更为前置
                        if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                            // Back to front: camera 1 opens and resizePic will mirror photos.
                            switchCameraLogic(1, 90);
                            currentCamera = 1;

                            break;
                        }

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // A failure stops the search and leaves the current state.
                    break;
                }


            }
        } else if (id == R.id.open_light) {
            try {
                setFlashOperation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 打开手电筒
     */
    public static void turnLightOn(Camera mCamera) {
        // Switches to torch mode only if the camera lists torch support and it is not already on;
        // a camera without flash modes is left alone.
        if (mCamera == null) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        if (parameters == null) {
            return;
        }
        List<String> flashModes = parameters.getSupportedFlashModes();
        // Check if camera flash exists
        if (flashModes == null) {
            return;
        }
        String flashMode = parameters.getFlashMode();

        if (!Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode)) {
            // Turn on the flash
            if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                mCamera.setParameters(parameters);
            }
        }
    }

    /**
     * 关闭手电筒
     */
    public static void turnLightOff(Camera mCamera) {
        // Sets flash off only when supported and not already off.
        if (mCamera == null) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        if (parameters == null) {
            return;
        }
        List<String> flashModes = parameters.getSupportedFlashModes();
        String flashMode = parameters.getFlashMode();
        // Check if camera flash exists
        if (flashModes == null) {
            return;
        }
        if (!Camera.Parameters.FLASH_MODE_OFF.equals(flashMode)) {
            // Turn off the flash
            if (flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                mCamera.setParameters(parameters);
            }
        }
    }

    /**
     * The label text is the torch state: showing the close text means the torch is on, so a click
     * turns it off and swaps the label.
     */
    private void setFlashOperation() throws Exception {
        if (close_light_str.equals(open_light_text.getText().toString())) {
            turnLightOff(mCamera);
            open_light_image.setImageResource(R.drawable.open_light1);
            open_light_text.setText(open_light_str);

        } else {
            turnLightOn(mCamera);
            open_light_image.setImageResource(R.drawable.close_light1);
            open_light_text.setText(close_light_str);
        }
    }

    /**
     * Showing the button reapplies the state the label records to the current camera object, so a
     * reopened camera gets the torch back on when the label says it was on.
     */
    private void setFlashVisiable(boolean isVisiable) {
        if (isVisiable) {
            open_light.setVisibility(View.VISIBLE);
            if (open_light_str.equals(open_light_text.getText().toString())) {
                turnLightOff(mCamera);
                open_light_image.setImageResource(R.drawable.open_light1);
                open_light_text.setText(open_light_str);

            } else {
                turnLightOn(mCamera);
                open_light_image.setImageResource(R.drawable.close_light1);
                open_light_text.setText(close_light_str);
            }
        } else {
            open_light.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Frees the current camera, opens the one with the given id and restarts the preview with
     * sizes chosen against screenProp. Unlike initCamera it takes the picture size from
     * getPictureSize and does not update max_digital_zoom.
     */
    private void switchCameraLogic(int cPosition, int angle) {
        freeCameraResource();
        mCamera = Camera.open(cPosition);
        try {
            Camera.Parameters parameters = mCamera.getParameters();

            // Preview sizes must be wider than 1000, picture sizes wider than 1200, with an aspect
            // close to the screen.
            Camera.Size previewSize = getPreviewSize(
                    parameters.getSupportedPreviewSizes(), 1000, screenProp);
            Camera.Size pictureSize = getPictureSize(
                    parameters.getSupportedPictureSizes(), 1200, screenProp);

            parameters.setPreviewSize(previewSize.width, previewSize.height);
            parameters.setPictureSize(pictureSize.width, pictureSize.height);
            // Continuous picture focus is enabled only for camera 0.
            if (cPosition == 0&&parameters.getSupportedFocusModes().contains(
                    Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            mCamera.setParameters(parameters);

            // The display rotation comes from the caller; both calls pass 90 for portrait.
            mCamera.setDisplayOrientation(angle);
            mCamera.setPreviewDisplay(mSurfaceHolder);

            if (parameters.getSupportedFocusModes().contains(
                    Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                mCamera.cancelAutoFocus();
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        mCamera.startPreview();
        // cameraPosition changes only after the preview started; if open throws, the caller's
        // catch leaves it unchanged.
        this.cameraPosition = cPosition;
    }

    /**
     * Ties the camera's life to the surface: created opens at cameraPosition, destroyed frees it.
     */
    private class CustomCallBack implements SurfaceHolder.Callback {

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {

        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Opening needs the surface to exist, because the camera binds its preview to this
            // holder.
            if (!isOpenCamera) return;
            try {
                initCamera(cameraPosition);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (!isOpenCamera) return;
            freeCameraResource();

        }
    }

    /**
     * Forces portrait orientation, auto focus and a picture size equal to the high-quality
     * camcorder frame size.
     */
    private void setCameraParams() {
        if (mCamera != null) {
            Camera.Parameters params = mCamera.getParameters();
            params.set("orientation", "portrait");
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            CamcorderProfile mProfile =
                    CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH, CamcorderProfile.QUALITY_HIGH);
            params.setPictureSize(mProfile.videoFrameWidth, mProfile.videoFrameHeight);
            mCamera.setParameters(params);
        }
    }

    /**
     * Shown when Camera.open fails, most often for lack of camera permission.
     */
    private void showCameraPermission() {
        Toast.makeText(this,
                String.format(LanguageUtil.getText(this, "no_cammer_permission1"),
                        LanguageUtil.getText(this, "app_name")),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Frees any open camera, opens the given id and starts the preview in portrait. If opening
     * fails it shows the permission toast and returns with mCamera null, which later calls check
     * for.
     */
    private void initCamera(int cPostion) throws IOException {
        if (mCamera != null) {
            freeCameraResource();
        }
        try {
            mCamera = Camera.open(cPostion);

        } catch (Exception e) {
            e.printStackTrace();
            freeCameraResource();
        }
        if (mCamera == null) {
            //提示无照相机权限
            showCameraPermission();
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();

        Camera.Size previewSize = getPreviewSize(
                parameters.getSupportedPreviewSizes(), 1000, screenProp);
        // Sorts the supported picture sizes in place; the size used comes from CameraParamUtil
        // below.
        getPictureSize(parameters.getSupportedPictureSizes(), 1200, screenProp);

        parameters.setPreviewSize(previewSize.width, previewSize.height);
        // The capture size depends on whether watermarking is on.
        Size captureResolution = CameraParamUtil.getCaptureResolution(isWatermask, mCamera);
        parameters.setPictureSize(captureResolution.getWidth(), captureResolution.getHeight());
        if (cPostion == 0&&parameters.getSupportedFocusModes().contains(
                Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }

        mCamera.setParameters(parameters);
        mCamera.setDisplayOrientation(90);
        // Recorded here only, so handleZoom uses the bound of the camera last opened through
        // initCamera.
        max_digital_zoom = parameters.getMaxZoom();
        mCamera.setPreviewDisplay(mSurfaceHolder);
        mCamera.startPreview();
        // Cancelling autofocus after starting lets continuous focus run on its own.
        if (parameters.getSupportedFocusModes().contains(
                Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            mCamera.cancelAutoFocus();
        }
    }

    /**
     * Sorts by width, returns the narrowest size wider than th whose width/height is within 0.2 of
     * screenProp, else the size with the closest ratio. For a 1920x1080 screen (1.778) 640x480 is
     * too narrow and 1280x720 (1.778) is picked.
     */
    public Camera.Size getPreviewSize(List<Camera.Size> sizes, int th,
                                      float screenProp) {
        Collections.sort(sizes, sizeComparator);
        int i = 0;
        for (Camera.Size s : sizes) {
            if ((s.width > th) && equalRate(s, screenProp)) {
                break;
            }
            i++;
        }
        // No size passed both tests, so the aspect ratio alone decides.
        if (i == sizes.size()) {
            return getBestSize(sizes, screenProp);
        }
        return sizes.get(i);
    }

    /**
     * Same rule as getPreviewSize, applied to picture sizes.
     */
    public Camera.Size getPictureSize(List<Camera.Size> sizes, int th,
                                      float screenProp) {
        Collections.sort(sizes, sizeComparator);
        int i = 0;
        for (Camera.Size s : sizes) {
            if ((s.width > th) && equalRate(s, screenProp)) {
                break;
            }
            i++;
        }
        if (i == sizes.size()) {
            return getBestSize(sizes, screenProp);
        }
        return sizes.get(i);
    }

    /**
     * Orders by width only; sizes with equal width compare as equal, so their order after sorting
     * is not defined by height.
     */
    private class CameraSizeComparator implements
            Comparator<Camera.Size> {

        @Override
        public int compare(Camera.Size lhs, Camera.Size rhs) {
            if (lhs.width == rhs.width) {
                return 0;
            } else if (lhs.width > rhs.width) {
                return 1;
            } else {
                return -1;
            }
        }
    }

    /**
     * Returns the size whose width/height is nearest to screenProp; on ties the earlier one wins.
     * Starting from 100 makes the first size always taken, and an empty list throws
     * IndexOutOfBoundsException.
     */
    private Camera.Size getBestSize(List<Camera.Size> sizes, float screenProp) {
        float previewDisparity = 100;
        int index = 0;
        for (int i = 0; i < sizes.size(); i++) {
            Camera.Size s = sizes.get(i);

            float p = (float) s.width / s.height;

            float disparity = Math.abs(screenProp - p);
            if (disparity < previewDisparity) {
                previewDisparity = disparity;
                index = i;
            }
        }

        return sizes.get(index);
    }

    /**
     * Returns the index of the first size whose width equals the device width, else the middle
     * index, e.g. 2 for five sizes.
     */
    private int getPictureSize(List<Camera.Size> sizes) {
        int surfaceViewWidth = MessageUtils.getDeviceSize(this).x;

        int index = -1;
        for (int i = 0; i < sizes.size(); i++) {
            int cameraPictureWidth = sizes.get(i).width;

            int wDisparity = Math.abs(surfaceViewWidth - cameraPictureWidth);
            if (wDisparity == 0) {
                index = i;
                break;
            }
        }

        if (index == -1) {
            index = sizes.size() / 2;
        }
        return index;
    }

    /**
     * Maximum allowed difference between width/height ratios, inclusive.
     */
    private static final double ASPECT_TOLERANCE = 0.2;

    /**
     * For example 1280x720 (1.778) against 2.0 differs by 0.222 and fails, while 2160x1080 passes.
     */
    private boolean equalRate(Camera.Size s, float rate) {
        float r = (float) (s.width) / (float) (s.height);
        if (Math.abs(r - rate) <= ASPECT_TOLERANCE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Computes the display orientation for the camera: front cameras add the display rotation and
     * then mirror, back cameras subtract it.
     */
    private int frontCameraRotate() {
        android.hardware.Camera.CameraInfo info =
                new android.hardware.Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, info);

        int degrees = getDisplayRotation();
        int result;
        if (info.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            // Mirror compensation: sensor orientation 270 at rotation 0 gives 270, then (360 -
            // 270) % 360 = 90.
            result = (360 - result) % 360;  // compensate the mirror
        } else {  // back-facing

            result = (info.orientation - degrees + 360) % 360;
        }
        return result;
    }

    /**
     * Converts the Surface rotation constant into degrees, with 0 for any other value.
     */
    private int getDisplayRotation() {
        android.view.WindowManager systemService =
                (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int rotation = systemService.getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                return 0;
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
        }
        return 0;
    }

    /**
     * Stops the preview and releases the camera; each step is guarded so a failed stop still
     * attempts release.
     */
    private void freeCameraResource() {
        if (mCamera != null) {

            try {
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                mCamera.release();
                // mCamera becomes null only after a successful release.
                mCamera = null;
            } catch (Exception e) {
                e.printStackTrace();

            }

        }
    }

    /**
     * Sets mVecordFile to a new .mp4 under Android/data/<package>/videorecord on external storage,
     * named by a 14-digit local timestamp down to seconds; presses within the same second get the
     * same name.
     */
    private void createRecordDir() {
        File sampleDir = new File(
                Environment.getExternalStorageDirectory() + "/Android/data/"
                        + getPackageName() + "/videorecord/");
        if (!sampleDir.exists()) {
            sampleDir.mkdirs();
        }
        File vecordDir = sampleDir;
        // 创建文件
        try {

            Date date = new Date();
            // Pattern yyyyMMddHHmmss keeps names sortable by time.
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
            mVecordFile =
                    new File(vecordDir, df.format(date) + ".mp4");
        } catch (Exception e) {

        }
    }

    /**
     * Configures and starts MediaRecorder on the open camera. MediaRecorder needs this order:
     * camera and sources, then output format, then encoders, sizes and output file, then prepare
     * and start. A failed prepare is logged and start is still tried, its failure logged too.
     */
    private void initRecord() {
        try {
            if (mMediaRecorder == null)
                mMediaRecorder = new MediaRecorder();
            // reset() returns a reused recorder to its initial state.
            mMediaRecorder.reset();
            if (mCamera != null) {
                // The camera must be unlocked so MediaRecorder can use it; releaseRecord locks it
                // again.
                mCamera.unlock();
                mMediaRecorder.setCamera(mCamera);
            }
            mMediaRecorder.setOnErrorListener(this);
            mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());

            // 这两项需要放在setOutputFormat之前
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);

            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            // 这两项需要放在setOutputFormat之后
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // Uses the 720p profile of the current camera id; one device model gets the 1080p
            // profile instead.
            CamcorderProfile cProfile = CamcorderProfile.get(cameraPosition, CamcorderProfile.QUALITY_720P);
            if ("SM-N9009".equals(URLEncoder.encode(Build.MODEL))) {
                cProfile = CamcorderProfile.get(cameraPosition, CamcorderProfile.QUALITY_1080P);
            }
            mMediaRecorder.setVideoSize(cProfile.videoFrameWidth, cProfile.videoFrameHeight);
            mMediaRecorder.setVideoEncodingBitRate(cProfile.videoBitRate);
            // Tells players to rotate the clip to portrait: 270 for the front camera, 90
            // otherwise.
            mMediaRecorder.setOrientationHint(cameraPosition == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270
                    : 90);
            mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);

            // Requires createRecordDir to have set mVecordFile; record() runs it first.
            mMediaRecorder.setOutputFile(mVecordFile.getAbsolutePath());

            // 准备录像
            mMediaRecorder.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // 开始录像
            mMediaRecorder.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {//没有权限或开头无法录像
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the supported preview size with the largest area that fits within both limits; returns
     * null when none fits.
     */
    private Camera.Size getBestPreviewSize(int width, int height,
                                    Camera.Parameters parameters) {
        int len = 0;
        Camera.Size bestSize = null;


        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {

            if (size.width <= width && size.height <= height) {

                if (len != 0) {

                    if (size.width * size.height > len) {

                        len = size.width * size.height;

                        bestSize = size;

                    }

                } else {

                    len = size.width * size.height;

                    bestSize = size;

                }

            }

        }
        return bestSize;

    }

    /**
     * 开始录制视频，200毫秒后若仍按住则开始录像
     *
     * @param OnRecordFinishListener
     */
    public void record(
            OnRecordFinishListener OnRecordFinishListener) {
        // Stores the finish listener and creates the output file, then posts delayRunnable after
        // 200 ms, so a tap shorter than that never starts the recorder.
        this.mOnRecordFinishListener = OnRecordFinishListener;
        createRecordDir();
        try {
            if (!isOpenCamera)
                initCamera(cameraPosition);
            delayRunnable = new delayRunnable();
            handler.postDelayed(delayRunnable, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Kept so the release handlers can remove the pending start with removeCallbacks.
     */
    private delayRunnable delayRunnable;

    /**
     * Runs on the main thread 200 ms after the press and starts recording only if the button is
     * still held.
     */
    class delayRunnable implements Runnable {


        @Override
        public void run() {
            if (!isDone) {
                roundProgressBar.setVisibility(View.VISIBLE);
                try {
                    initRecord();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                codeTimer();
            } else {
                // Button already released: the count stays 0 so the release is treated as a photo.
                mTimeCount = 0;
            }
        }
    }

    /**
     * Written by the touch handlers and read by delayRunnable and the Timer thread.
     */
    private boolean isDone;

    /**
     * Starts a Timer that fires every 200 ms from now, first at once. Each tick adds 200 to
     * mTimeCount and, while held, updates the progress bar; at mRecordMaxTime it shows the result
     * controls and stops recording.
     */
    private void codeTimer() {
        mTimeCount = 0;
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The first tick runs immediately, so the count is 200 right after recording
                // starts and 400 after 200 ms.
                mTimeCount = mTimeCount + 200;
                if (!isDone) {
                    roundProgressBar.setProgress(mTimeCount);
                    // Exact match: 10200 is hit on the 51st tick, about ten seconds after the
                    // first.
                    if (mTimeCount == mRecordMaxTime) {
                        // View changes need the main thread, so they are posted from the Timer
                        // thread.
                        VideoRecordActivity.this.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                rl_progress.setVisibility(View.GONE);
                                cancel_button.setVisibility(View.VISIBLE);
                                if (isContinuity) {
                                    shoot_next.setVisibility(View.VISIBLE);
                                } else {
                                    save_button.setVisibility(View.VISIBLE);
                                }
                                TranslateAnimation trAnimation =
                                        new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.5f,
                                                Animation.RELATIVE_TO_SELF, 0.0f,
                                                Animation.RELATIVE_TO_SELF, 0.0f,
                                                Animation.RELATIVE_TO_SELF, 0.0f);
                                final AnimationSet smallAnimationSet = new AnimationSet(true);
                                smallAnimationSet.addAnimation(trAnimation);
                                smallAnimationSet.setFillAfter(true);
                                // Shifts the cancel button right by half its width and animates it
                                // back, with fillAfter keeping the end position.
                                cancel_button.offsetLeftAndRight(cancel_button.getWidth() / 2);
                                cancel_button.startAnimation(smallAnimationSet);
                                // Stops recorder and camera on the main thread; the player then
                                // takes over the surface through message 1.
                                stop();
                            }
                        });


                        // Called on the Timer thread; the listener from the touch handler posts
                        // message 1 to the main-thread handler.
                        if (mOnRecordFinishListener != null) {
                            mOnRecordFinishListener.onRecordFinish();
                        }
                    }
                }

            }
        }, 0, 200);

    }

    /**
     * Order matters: the recorder is stopped and released and the camera locked back before the
     * camera itself is freed.
     */
    public void stop() {
        stopRecord();
        releaseRecord();
        freeCameraResource();
    }

    /**
     * Resets the progress bar, cancels the timer and stops the recorder with its listeners removed
     * so no late callbacks arrive.
     */
    public void stopRecord() {
        roundProgressBar.setProgress(0);
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mMediaRecorder != null) {
            mMediaRecorder.setOnErrorListener(null);
            mMediaRecorder.setOnInfoListener(null);
            mMediaRecorder.setPreviewDisplay(null);
            try {
                // MediaRecorder.stop throws if called before any data was recorded or outside
                // recording; that is caught here.
                mMediaRecorder.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Releases the recorder and hands the camera back with lock() so it can be released or reused.
     */
    private void releaseRecord() {
        if (mMediaRecorder != null) {
            mMediaRecorder.setOnErrorListener(null);
            try {
                mMediaRecorder.release();
                mCamera.lock();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Set to null even if release failed, so initRecord always builds a new recorder.
        mMediaRecorder = null;
    }

    /**
     * Milliseconds counted by the timer; callers compare it against 200 to tell a clip from a
     * photo.
     */
    public int getTimeCount() {
        //视频时长计数
        return mTimeCount;
    }

    public File getmVecordFile() {
        //视频文件
        return mVecordFile;
    }

    /**
     * On a recorder error the recorder is reset to its initial state; failures while resetting are
     * only logged.
     */
    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        if (mr != null)
            try {
                mr.reset();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * Re-enables playback in finishActivity after a pause.
     */
    @Override
    public void onResume() {
        super.onResume();
        isFinish = true;
    }

    /**
     * Saving state means the activity is going to the background, so recorder and camera are
     * released and pending playback is blocked.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        isFinish = false;
        stop();

    }

    /**
     * Sets a 600-unit square focus area around the point, clamped to -1000..1000, then runs
     * autofocus. Example point (900, -950) gives left 600, top -1000, right 1000, bottom -650.
     * Cameras without focus areas autofocus on the whole frame.
     */
    protected boolean onFocus(Point point, Camera.AutoFocusCallback callback) {
        if (mCamera == null) return false;
        Camera.Parameters parameters = null;
        try {
            parameters = mCamera.getParameters();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // A zero limit means the camera supports no focus areas, so only a plain autofocus is
            // done.
            if (parameters.getMaxNumFocusAreas() <= 0) {

                return focus(callback);
            }
            List<Camera.Area> areas = new ArrayList<Camera.Area>();
            int left = point.x - 300;
            int top = point.y - 300;
            int right = point.x + 300;
            int bottom = point.y + 300;
            left = left < -1000 ? -1000 : left;
            top = top < -1000 ? -1000 : top;
            right = right > 1000 ? 1000 : right;
            bottom = bottom > 1000 ? 1000 : bottom;
            // Weight 100 of the 1..1000 range.
            areas.add(new Camera.Area(new Rect(left, top, right, bottom), 100));
            parameters.setFocusAreas(areas);
            try {
                mCamera.setParameters(parameters);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return focus(callback);
    }

    /**
     * Returns false when autofocus throws, for example with no preview running.
     */
    private boolean focus(Camera.AutoFocusCallback callback) {
        try {
            mCamera.autoFocus(callback);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Stores height/width of the display, e.g. 2340 / 1080 = 2.1667, for the size pickers; the
     * 1920 and 1080 defaults are never used for screenProp.
     */
    private void getScreenProp() {
        int screenHeight = 1920;
        int screenWidth = 1080;
        try {
            WindowManager wm =
                    (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            screenWidth = wm.getDefaultDisplay().getWidth();
            screenHeight = wm.getDefaultDisplay().getHeight();
            // On failure screenProp keeps its 16:9 field default.
            screenProp = (float) screenHeight / (float) screenWidth;
        } catch (Exception e) {
        }
    }

    /**
     * Focus results are ignored; the callback exists because autoFocus needs one.
     */
    private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
        }
    };

    /**
     * Handles the album pick (request 2009): each chosen image path goes into Bimp.selectedMap and
     * the screen returns to idle capture.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 2009) {
            List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
            if (list == null || list.size() == 0) {
                return;
            }
            JSONArray picGroup = new JSONArray();

            //透传路径信息
            for (int i = 0; i < list.size(); i++) {
                String path;
                // The path prefers the cropped file, then the compressed one, then the original.
                if (list.get(i).isCut()) {
                    path = list.get(i).getCutPath();
                } else {
                    // 是否开启了压缩
                    if (list.get(i).isCompressed()) {
                        path = list.get(i).getCompressPath();
                    } else {
                        path = list.get(i).getPath();
                    }
                }

                Bitmap bitmap = null;
                try {
                    // A failed decode still stores the path, with a null bitmap.
                    bitmap = Bimp.revitionImageSize(path);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Bimp.selectedMap.put(path, bitmap);
                // Camera and controls are reset exactly as after cancel.
                try {
                    mediaPlayer.reset();
                    initCamera(cameraPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                iv_change_camera.setVisibility(View.VISIBLE);
                cancel_button.clearAnimation();
                cancel_button.setVisibility(View.GONE);

                rl_progress.setVisibility(View.VISIBLE);
                if (isContinuity) {
                    shoot_next.setVisibility(View.GONE);
                } else {
                    save_button.setVisibility(View.GONE);
                }
                shoot_button.setVisibility(View.VISIBLE);
                setFlashVisiable(true);
                if (shotAlbum) {
                    choose_from_album.setVisibility(View.VISIBLE);
                }

                roundProgressBar.setVisibility(View.GONE);
                iv_back.setVisibility(View.VISIBLE);

                // Message 100 updates the counter from the new map size.
                handler.sendEmptyMessage(100);
            }
        }
    }


    /**
     * Stops tilt updates when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterSensorManager(this);
    }

    /**
     * 拍照完成后回调
     */
    private final class MyPictureCallback implements Camera.PictureCallback {
        /**
         * Writes the raw JPEG bytes to the device root folder under a millisecond name and stops
         * the preview. Without watermarking the photo is resized and that path kept; with it,
         * finish_photos is disabled and addWater runs on either the bytes or, on two board names,
         * a recompressed copy.
         */
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // 保存图片到sd卡中
            try {
                File dirFile = new File(ActivityUtil.getDeviceRootPath());
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
                // The original is written first, so resizePic and the compressor have a file to
                // read.
                File myCaptureFile = new File(dirFile.getPath(), System.currentTimeMillis() + ".jpg");
                FileOutputStream fos = new FileOutputStream(myCaptureFile);
                try {
                    fos.write(data);
                } finally {
                    fos.close();
                }

                // 停止预览
                try {
                    // The frozen preview stays visible until cancel or the next shot reopens the
                    // camera.
                    mCamera.stopPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // picfilepath becomes null if resizePic cannot read or decode the file.
                if (!isWatermask) {
                    picfilepath = resizePic(myCaptureFile.getPath());
                } else {

                    //特定主板的机型先压缩再加水印
                    Boolean isSpecialDevices = false;
                    try {
                        // Reads the BOARD field of Build by reflection; unreadable fields are
                        // skipped.
                        Field[] fields = Build.class.getDeclaredFields();
                        for (int i = 0; i < fields.length; i++) {
                            Field field = fields[i];
                            try {
                                field.setAccessible(true);
                                if ("BOARD".equalsIgnoreCase(field.getName()) && ("venus".equalsIgnoreCase(field.get(null).toString())||
                                        "msm8953".equalsIgnoreCase(field.get(null).toString()))
                                ) {
                                    isSpecialDevices = true;
                                    break;
                                }
                            } catch (Exception e) {
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // On these boards the photo is first recompressed to at most 1500x3000 at
                    // quality 88 and the smaller bytes are watermarked.
                    if (isSpecialDevices) {  //特殊手机压缩
                        File actualImage = new Compressor.Builder(VideoRecordActivity.this)
                                .setMaxHeight(3000)
                                .setMaxWidth(1500)
                                .setQuality(88)
                                .setCompressFormat(Bitmap.CompressFormat.JPEG)
                                .setDestinationDirectoryPath(FileManager.getCompresssSaveFilePath())
                                .build()
                                .compressToFile(myCaptureFile);

                        byte[] fb = FileUtils.file2byte(actualImage);

                        // Disabled so the batch cannot be finished before the watermark is saved;
                        // addWater enables it on both success and failure.
                        finish_photos.setEnabled(false);
                        picfilepath = actualImage.getPath();
                        addWater(fb);
                    } else {  //普通手机
                        finish_photos.setEnabled(false);
                        picfilepath = myCaptureFile.getPath();
                        // picfilepath points at the unstamped file until addWater replaces it.
                        addWater(data);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Scales the bitmap by value and v, so (-1, 1) mirrors horizontally. The returned bitmap is
     * the matrix-scaled copy tempImage.
     */
    public static Bitmap turnCurrentLayer(Bitmap src, float value, float v) {
        // 获得图片的宽高
        int width = src.getWidth();
        int height = src.getHeight();
        // 创建新的位图
        Bitmap tgtImg = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int widthOfTgtImg = tgtImg.getWidth();
        int heightOfTgtImg = tgtImg.getHeight();
        Canvas canvasTurn = new Canvas(tgtImg);
        Matrix m = new Matrix();
        //镜像水平翻转
        m.postScale(value, v);

        Bitmap tempImage = Bitmap.createBitmap(src, 0, 0, width, height, m, true);
        canvasTurn.drawBitmap(tempImage, new Rect(0, 0, src.getWidth(), src.getHeight()),
                new Rect(0, 0, widthOfTgtImg, heightOfTgtImg), null);
        // The returned copy has the same size as the source.
        return tempImage;
    }

    /**
     * Adds the last photo to Bimp.selectedMap, returns RESULT_OK and closes the screen. If
     * decoding throws an IOException the activity stays open.
     */
    private void finishCamera() {
        try {
            updateImgPreView(View.GONE);
            Bimp.selectedMap.put(picfilepath, Bimp.revitionImageSize(picfilepath));
            setResult(RESULT_OK);
            stop();
            finish();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false for this BaseActivity hook.
     */
    @Override
    public boolean canUseStatueBar() {
        return false;
    }
}
