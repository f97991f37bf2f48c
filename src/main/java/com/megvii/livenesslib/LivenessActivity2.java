/*
 * Runs a camera-based face liveness check, then uploads one face image to a server for
 * verification and returns the outcome to the calling activity. Preview frames go from
 * onPreviewFrame into the Detector, which calls back onFrameDetected for each frame,
 * onDetectionSuccess when an action step passes, and onDetectionFailed otherwise. Per-frame
 * occlusion and face-quality checks drive the prompt text. Both the first frame that passes the
 * quality manager and the last passed action step lead to handleResult. handleResult either
 * finishes at once with a raised failure count, or posts the image and delta from a background
 * task while a wave view animates. Each result the code sets uses RESULT_OK and carries the
 * outcome in the isSuccess extra.
 */
package com.megvii.livenesslib;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.TextureView.SurfaceTextureListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.calvivik.view.task.EMobileTask;
import com.megvii.livenessdetection.DetectionConfig;
import com.megvii.livenessdetection.DetectionFrame;
import com.megvii.livenessdetection.Detector;
import com.megvii.livenessdetection.Detector.DetectionFailedType;
import com.megvii.livenessdetection.Detector.DetectionListener;
import com.megvii.livenessdetection.Detector.DetectionType;
import com.megvii.livenessdetection.FaceQualityManager;
import com.megvii.livenessdetection.FaceQualityManager.FaceQualityErrorType;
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
import com.zalmevel.platform.widget.WaveView;
import com.talrilia.imkit.widget.AlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.weaverlibrary.R;

/**
 * Implements the preview, detector, texture and click listeners itself, so all camera, detection
 * and UI events arrive on this one object and share its fields.
 */
@SuppressWarnings("deprecation")
public class LivenessActivity2 extends BaseFaceActivity implements PreviewCallback, DetectionListener, SurfaceTextureListener,View.OnClickListener {

	private TextureView camerapreview;

	private ICamera mICamera;

	/**
	 * Set in onResume from openCamera and cleared in onPause; handleResult and faceInfoChecker
	 * stop its preview.
	 */
	private Camera mCamera;

	private Detector mDetector;

	private AlertDialog dialog;

	private RelativeLayout rootView;

	private ProgressBar mProgressBar;

	/**
	 * Built from the start time in init and used as the log key when a detection fails.
	 */
	private String mSession; // 本次会话标识

	/**
	 * Created in init; onPause removes every pending callback and message from it.
	 */
	private Handler mainHandler;

	private IDetection mIDetection;
	private IFile mIFile;

	private TextView promptText;

	private FaceMask mFaceMask; // 人脸遮罩

	private LinearLayout timeOutLinear;

	private TextView timeOutText;

	private DialogUtil mDialogUtil;

	private SensorUtil sensorUtil;

	/**
	 * Preview height taken from the camera layout params, passed to getBestImage when the
	 * collected image is built.
	 */
	private int cammerHeight;

	private View loading_layout;

	private TextView loading;

	private WaveView waveView;

	private AnimatorSet mAnimatorSet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.liveness_layout);
		faceQualityUtil = new FaceQualityUtil();
		try {
			Camera.CameraInfo info = new Camera.CameraInfo();
			int i;
			for (i = 0; i < Camera.getNumberOfCameras(); i++) {
				Camera.getCameraInfo(i, info);
				if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					frontCameraIndex = i;
					break;
				}

			}
			// The loop leaves i equal to the camera count only when no camera faces front; for
			// example, two cameras both facing back leave i at 2, so the front flag is cleared and
			// a toast is shown.
			if(  i==Camera.getNumberOfCameras()){
				hasFontCammer=false;
				ActivityUtil.DisplayToast(this, getString(R.string.open_cammer_failed));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// If querying the cameras throws, the code keeps treating the device as having a front
			// camera.
			hasFontCammer=true;
		}
		// init must run before initData, because initData uses the detection and dialog helpers
		// that init creates.
		init();
		initData();
	}

	private void init() {
		Intent intent = getIntent();
		// The failure counters come in through intent extras and go back out the same way, so each
		// launch continues the caller's counts.
		vertifyFailedCount = intent.getIntExtra("vertifyFailedCount",0);
		liveFailedCount = intent.getIntExtra("liveFailedCount",0);
		loading_layout = findViewById(R.id.loading_layout);
		loading = findViewById(R.id.loading);
		waveView= findViewById(R.id.waveView);
		List<Animator> animatorList=new ArrayList<>();
		// The wave shifts through a full cycle every 1000 ms and repeats forever; its water level
		// is set separately in handleResult.
		ObjectAnimator waveShiftAnim = ObjectAnimator.ofFloat(waveView, "waveShiftRatio", 0f, 1f);
		waveShiftAnim.setRepeatCount(ValueAnimator.INFINITE);
		waveShiftAnim.setDuration(1000);
		waveShiftAnim.setInterpolator(new LinearInterpolator());

		animatorList.add(waveShiftAnim);

		mAnimatorSet = new AnimatorSet();
		mAnimatorSet.playTogether(animatorList);
		waveView.setShowWave(true);
		if (mAnimatorSet != null) {
			mAnimatorSet.start();
		}
		findViewById(R.id.close).setOnClickListener(this);

		sensorUtil = new SensorUtil(this);
		Screen.initialize(this);
		mSession = ConUtil.getFormatterTime(System.currentTimeMillis());
		mainHandler = new Handler();
		mIFile = new IFile();
		mDialogUtil = new DialogUtil(this);
		rootView = findViewById(R.id.liveness_layout_rootRel);
		mIDetection = new IDetection(LivenessActivity2.this, rootView);
		mFaceMask = findViewById(R.id.liveness_layout_facemask);
		mICamera = new ICamera();
		promptText = findViewById(R.id.liveness_layout_promptText);
		camerapreview = findViewById(R.id.liveness_layout_textureview);
		// Registering this listener defers starting the preview until onSurfaceTextureAvailable
		// reports a surface.
		camerapreview.setSurfaceTextureListener(LivenessActivity2.this);
		mProgressBar = findViewById(R.id.liveness_layout_progressbar);
		mProgressBar.setVisibility(View.INVISIBLE);
		headViewLinear = findViewById(R.id.liveness_layout_bottom_tips_head);
		headViewLinear.setVisibility(View.VISIBLE);
		timeOutLinear = findViewById(R.id.detection_step_timeoutLinear);
		timeOutText = findViewById(R.id.detection_step_timeout);
	}

	@Override
	public void onClick(View v){
		// The exit dialog is built once and then reused, and the back-key handler shares it;
		// whichever of the two runs first builds it.
		if(dialog==null){
			dialog=new AlertDialog(this);
			dialog.builder();
			dialog.setMsg(getString(R.string.exit));
			dialog.setTitle(getString(R.string.tip));
			dialog.setCancelable(false);
			// Cancel only dismisses the dialog and lets the check continue.
			dialog.setNegativeButton(getString(R.string.rc_dialog_cancel), new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			dialog.setPositiveButton(getString(R.string.sure), new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Confirming reports a user cancel through isCancle alongside a failed result.
					Intent intent=new Intent();
					intent.putExtra("isSuccess",false);
					intent.putExtra("isCancle",true);
					// The result code is always RESULT_OK. Success or failure travels in the isSuccess extra,
					// not in the result code.
					setResult(RESULT_OK,intent);
					finish();
				}
			});
		}
		dialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and routed to the same exit confirmation as the close button, so the
		// back key alone never finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(dialog==null){
				dialog=new AlertDialog(this);
				dialog.builder();
				dialog.setMsg(getString(R.string.exit));
				dialog.setTitle(getString(R.string.tip));
				dialog.setCancelable(false);
				dialog.setNegativeButton(getString(R.string.rc_dialog_cancel), new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				dialog.setPositiveButton(getString(R.string.sure), new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent=new Intent();
						intent.putExtra("isSuccess",false);
						intent.putExtra("isCancle",true);
						setResult(RESULT_OK,intent);
						finish();
					}
				});
			}
			dialog.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	private void initData() {
		mIDetection.viewsInit();
		// Sets the detector timeout to 20000 ms; a TIMEOUT failure gets its own message in
		// onDetectionFailed.
		DetectionConfig dc = new DetectionConfig.Builder()
				.setDetectionTimeout(20000)
				.build();
		mDetector = new Detector(this, dc);
		// If the model fails to load, a dialog reports it, but the rest of setup still runs.
		if (!mDetector.init(LivenessActivity2.this, ConUtil.readModel(this), "")) {
			mDialogUtil.showDialog(getString(R.string.check_failed));
		}

		// Step animation setup runs on a separate thread, off the UI thread.
		new Thread(new Runnable() {
			public void run() {
				mIDetection.animationInit();
			}
		}).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isHandleStart = false;
		// The camera is opened on every resume and closed again in onPause.
		mCamera = mICamera.openCamera(LivenessActivity2.this);
		if (mCamera != null) {

			CameraInfo info = new CameraInfo();

			// With a front camera, info is read for the front camera index found in onCreate.
			// The mask is then told whether that camera faces front.
			if (hasFontCammer) {
				Camera.getCameraInfo(frontCameraIndex, info);
			} else {
				Camera.getCameraInfo(0, info);
			}
			mFaceMask.setFrontal(info.facing == CameraInfo.CAMERA_FACING_FRONT);
			// The preview and the face mask get the same layout, so the mask lines up with the
			// preview.
			LayoutParams layoutParam = mICamera.getLayoutParam();
			camerapreview.setLayoutParams(layoutParam);
			mFaceMask.setLayoutParams(layoutParam);
			// A fresh quality manager is made on each resume; faceOcclusion feeds it every frame
			// that is not occluded.
			mFaceQualityManager = new FaceQualityManager(0.5f,0.5f);
			mFaceQualityManager.faceMaxSizeRatioThreshold=0.5f;
			mIDetection.mCurShowIndex = -1;
			cammerHeight=layoutParam.height;
		} else {
			mDialogUtil.showDialog(getString(R.string.open_cammer_failed));
		}

	}

	private View headViewLinear;



	private boolean isHandleStart;
	private void handleStart() {
		if (isHandleStart) { // 只启动一次
			return;
		}
		isHandleStart = true;
		Animation rightInAnimation = AnimationUtils.loadAnimation(LivenessActivity2.this, R.anim.liveness_rightin);
		Animation leftOutAnimation = AnimationUtils.loadAnimation(LivenessActivity2.this, R.anim.liveness_leftout);
		headViewLinear.startAnimation(leftOutAnimation);
		mIDetection.mAnimViews[0].setVisibility(View.VISIBLE);
		mIDetection.mAnimViews[0].startAnimation(rightInAnimation);

		leftOutAnimation.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation arg0) {
			}

			public void onAnimationRepeat(Animation arg0) {
			}

			public void onAnimationEnd(Animation arg0) {
				timeOutLinear.setVisibility(View.VISIBLE);
			}
		});

		mainHandler.post(mTimeoutRunnable);

		try {
			jsonObject = new JSONObject();
			JSONArray imgsJsonArray = new JSONArray();
			jsonObject.put("imgs", imgsJsonArray);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	private Runnable mTimeoutRunnable = new Runnable() {
		@Override
		public void run() {
			initDetecteSession();
			if(mIDetection.mDetectionSteps!=null) {
				changeType(mIDetection.mDetectionSteps.get(0), 10);
			}
		}
	};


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

	@Override
	public void onPreviewFrame(byte[] imgData, Camera camera) {
		Size size = camera.getParameters().getPreviewSize();
		// The rotation passed to the detector is 360 minus the camera angle when a front camera
		// exists, and 180 minus it otherwise; for example, an angle of 270 gives 90 in the front
		// case.
		if (hasFontCammer) {
			mDetector.doDetection(imgData, size.width, size.height, 360 - mICamera.getCameraAngle(LivenessActivity2.this));
		} else {
			mDetector.doDetection(imgData, size.width, size.height, 180 - mICamera.getCameraAngle(LivenessActivity2.this));
		}
	}

	String filePath ="";

	String env_filePath ="";
	private FaceQualityManager mFaceQualityManager;

	private FaceQualityUtil faceQualityUtil;
	private void getEnvFile() {
		byte[] data;
		HashMap<String, byte[]> images;
		try {
			images = (HashMap<String, byte[]>) mDetector.getFaceIDDataStruct().images;
			data = images.get("image_env");
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		try {
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
			long millis = System.currentTimeMillis();
			// 给文件起名称，包含当前的年月日时分秒毫秒
			String name = "crash-" + dateFormat.format(new Date()) + "-" + millis + "_image_env"+".png";
			// 存储在外部存储的 Android/data/包名/rlsb 目录下
			String folderPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "Android" + File.separator + "data" + File.separator + getPackageName() + File.separator + "rlsb" + File.separator;
			// 文件全路径
			env_filePath = folderPath + name;
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				// 指定的存储路径不存在时，先创建
				File folder = new File(folderPath);
				if (!folder.exists()) {
					folder.mkdirs();
				}
				FileOutputStream out = new FileOutputStream(env_filePath);
				out.write(data);
				out.close();
			}
		} catch (Exception e1) {

		}
	}

	float degress=0.2f;
	private String delta = "";
	private boolean hasFontCammer=true;
	private int frontCameraIndex = CameraInfo.CAMERA_FACING_FRONT;
	@Override
	public DetectionType onDetectionSuccess(DetectionFrame v) {
		// The data struct supplies the saved images and also the delta string that handleResult
		// later sends with the upload.
		FaceIDDataStruct faceIDDataStruct = mDetector.getFaceIDDataStruct();
		HashMap<String, byte[]> images = (HashMap<String, byte[]>) faceIDDataStruct.images;
		delta=faceIDDataStruct.delta;
		byte[] data = images.get("image_best");
		try {
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
			long millis = System.currentTimeMillis();
			// 给文件起名称，包含当前的年月日时分秒毫秒
			String name = "crash-" + dateFormat.format(new Date()) + "-" + millis + ".png";
			// 存储在外部存储的 Android/data/包名/rlsb 目录下
			String folderPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "Android" + File.separator + "data" + File.separator + getPackageName() + File.separator + "rlsb" + File.separator;
			// 文件全路径
			filePath = folderPath + name;
			// The best image is written only when external storage is mounted; filePath is set to
			// its target path even if nothing gets written.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				// 指定的存储路径不存在时，先创建
				File folder = new File(folderPath);
				if (!folder.exists()) {
					folder.mkdirs();
				}
				FileOutputStream out = new FileOutputStream(filePath);
				try {
					out.write(data);
				} finally {
					out.close();
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			byte[] data1;
			// An error reading the environment image is rethrown to the outer catch, which drops
			// it so the step still advances.
			try {
				data1 = (byte[]) images.get("image_env");
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
			try {
				DateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
				long millis1 = System.currentTimeMillis();
				// 给文件起名称，包含当前的年月日时分秒毫秒
				String name1 = "crash-" + dateFormat1.format(new Date()) + "-" + millis1 + "_image_env" + ".png";
				// 存储在外部存储的 Android/data/包名/rlsb 目录下
				String folderPath1 = Environment.getExternalStorageDirectory().getPath() + File.separator + "Android" + File.separator + "data" + File.separator + getPackageName() + File.separator + "rlsb" + File.separator;
				// 文件全路径
				env_filePath = folderPath1 + name1;
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					// 指定的存储路径不存在时，先创建
					File folder1 = new File(folderPath1);
					if (!folder1.exists()) {
						folder1.mkdirs();
					}
					FileOutputStream out1 = new FileOutputStream(env_filePath);
					try {
						out1.write(data1);
					} finally {
						out1.close();
					}
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

		} catch (Exception e) {

		}
		// The step advances and the mask clears even when saving the images failed.
		mCurStep++;
		mFaceMask.setFaceInfo(null);
		if (mCurStep >= mIDetection.mDetectionSteps.size()) {
			mProgressBar.setVisibility(View.INVISIBLE);
			// Ending on the action steps, the upload sends their best image.
			collectionFilePath = filePath;
			handleResult(R.string.verify_success, true);
		} else {
			changeType(mIDetection.mDetectionSteps.get(mCurStep), 10);
		}
		// For example, with three steps, the third success makes mCurStep 3 and returns DONE;
		// earlier successes hand the detector the same next type that was just passed to
		// changeType.
		return mCurStep >= mIDetection.mDetectionSteps.size() ? DetectionType.DONE : mIDetection.mDetectionSteps.get(mCurStep);
	}

	@Override
	public void onDetectionFailed(final DetectionFailedType type) {

		// The failure type is logged under the session key on a separate thread.
		new Thread(new Runnable() {
			public void run() {
				mIFile.saveLog(mSession, type.name());
			}
		}).start();

		// Any type other than the three listed falls back to the generic failure message.
		int failedStrId = R.string.liveness_detection_failed;
		switch (type) {
			case ACTIONBLEND:
				failedStrId = R.string.liveness_detection_failed_action_blend;
				break;
			case NOTVIDEO:
				failedStrId = R.string.liveness_detection_failed_not_video;
				break;
			case TIMEOUT:
				failedStrId = R.string.liveness_detection_failed_timeout;
				break;
			default:
				break;
		}
		handleResult(failedStrId, false);

	}

	@Override
	public void onFrameDetected(long remainTime, DetectionFrame v) {
		// Frames are checked only while the phone is upright or the sensor cannot tell; otherwise
		// the user is just told to hold the phone, and the frame is neither checked nor counted.
		if(sensorUtil.isVertical()||sensorUtil.isSensorFault()) {
			faceOcclusion(v);
			handleNotPass(remainTime);
			mFaceMask.setFaceInfo(v);
		}else {
			promptText.setText(R.string.hold_phone);
		}

	}
	/**
	 * Counts frames since the last prompt change; a new prompt appears only after more than 10
	 * frames, so the text changes at most once every 11 frames.
	 */
	private int mFailFrame = 0;

	private void faceOcclusion(DetectionFrame detectionFrame){
		// The counter rises for every checked frame, not only for failing ones.
		mFailFrame ++;
		if(detectionFrame!=null){
			FaceInfo faceInfo=detectionFrame.getFaceInfo();
			if (faceInfo!=null){
				// An eye occlusion score above 0.5 is checked before the mouth score; in both
				// cases the frame stops here and never reaches the quality manager.
				if (faceInfo.eyeLeftOcclusion>0.5||faceInfo.eyeRightOcclusion>0.5){
					if(mFailFrame > 10){
						mFailFrame = 0;
						promptText.setText(R.string.cover_with_out_hand);
					}
					return;
				}else if(faceInfo.mouthOcclusion>0.5){
					if(mFailFrame > 10){
						mFailFrame = 0;
						promptText.setText(R.string.cover_with_out_mouse);
					}
					return;
				}
			}
		}
		// A null frame skips the occlusion test and goes straight to the quality manager.
		faceInfoChecker(mFaceQualityManager.feedFrame(detectionFrame),detectionFrame);
	}

	private boolean hasCollectionImage;
	public void faceInfoChecker(List<FaceQualityErrorType> errorTypes,DetectionFrame frame){
		// A null or empty error list means the frame passed every quality check.
		if(errorTypes!=null&&errorTypes.size()!=0) {
			String tip="";
			// Only the first reported error chooses the tip; three errors about face position
			// share one message, and an unlisted error leaves the tip empty.
			FaceQualityErrorType errorType = errorTypes.get(0);
			if(errorType == FaceQualityErrorType.FACE_NOT_FOUND){
				tip = getString(R.string.see_your_face);
			}else if(errorType == FaceQualityErrorType.FACE_POS_DEVIATED){
				tip= getString(R.string.see_your_face);
			}else if(errorType == FaceQualityErrorType.FACE_NONINTEGRITY){
				tip = getString(R.string.see_your_face);
			}else if(errorType == FaceQualityErrorType.FACE_TOO_DARK){
				tip = getString(R.string.lighter);
			}else if(errorType == FaceQualityErrorType.FACE_TOO_BRIGHT){
				tip = getString(R.string.dark);
			}else if(errorType == FaceQualityErrorType.FACE_TOO_SMALL){
				tip = getString(R.string.closer);
			}else if(errorType == FaceQualityErrorType.FACE_TOO_LARGE){
				tip =  getString(R.string.away);
			}else if(errorType == FaceQualityErrorType.FACE_TOO_BLURRY){
				tip = getString(R.string.Backlight);
			}else if(errorType == FaceQualityErrorType.FACE_OUT_OF_RECT){
				tip = getString(R.string.center);
			}
			if(mFailFrame > 10){
				mFailFrame = 0;
				promptText.setText(tip);
			}
		}else {
			// The flag makes collection one-shot, so passing frames that still arrive afterwards
			// do nothing.
			if (!hasCollectionImage){
				hasCollectionImage = true;
				if(mCamera !=null) {
					// Stopping the preview ends the flow of new frames into the detector.
					mCamera.stopPreview();//停止预览
				}
				try {
					faceQualityUtil.faceQuality(frame);
					// The best image is built from the frame just fed to faceQuality, scaled
					// against the preview height.
					faceQualityUtil.getBestImage(cammerHeight);
					byte[] dataFull=faceQualityUtil.dataFull;
					DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
					long millis = System.currentTimeMillis();
					// 给文件起名称，包含当前的年月日时分秒毫秒
					String name = "crash-" + dateFormat.format(new Date()) + "-" + millis + "_image_env"+".png";
					// 存储在外部存储的 Android/data/包名/rlsb 目录下
					String folderPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "Android" + File.separator + "data" + File.separator + getPackageName() + File.separator + "rlsb" + File.separator;
					// 文件全路径
					collectionFilePath = folderPath + name;
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						// 指定的存储路径不存在时，先创建
						File folder = new File(folderPath);
						if (!folder.exists()) {
							folder.mkdirs();
						}
						FileOutputStream out = new FileOutputStream(collectionFilePath);
						try {
							out.write(dataFull);
						} finally {
							out.close();
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

				mCurStep++;
				mFaceMask.setFaceInfo(null);
				handleResult(R.string.verify_success, true);
			}
		}
	}
	/**
	 * Path of the single image that handleResult uploads; faceInfoChecker sets it, or it is set to
	 * filePath after the last action step. It stays null until then, which is why onDestroy checks
	 * it.
	 */
	private String collectionFilePath;
	private JSONObject jsonObject;
	/**
	 * Index into mIDetection.mDetectionSteps; reaching the list size means every action passed.
	 */
	private int mCurStep = 0;
	private boolean mHasSurface = false;

	private String errmsg;
	private int vertifyFailedCount;
	private int liveFailedCount;
	private void handleResult(int strId, final boolean isSuccess) {
		final String strMsg = getResources().getString(strId);

		// A failure finishes at once with the raised live-failure count; its message is shown only
		// after more than three failures, for example on the fourth, when the count is 4.
		if(!isSuccess){
			Intent intent=new Intent();
			liveFailedCount++;
			intent.putExtra("liveFailedCount",liveFailedCount);
			intent.putExtra("isSuccess",false);
			setResult(RESULT_OK,intent);
			finish();
			if(liveFailedCount>3){
				ActivityUtil.DisplayToast(this, strMsg);
			}
			return;
		}
		// On success the preview stops and the wave starts at the current degress level, which is
		// 0.2 at first.
		mCamera.stopPreview();
		waveView.setVisibility(View.VISIBLE);
		waveView.setWaterLevelRatio(degress);
		loading_layout.setVisibility(View.VISIBLE);
		loading.setText(R.string.in_verification);

		// Bound to the calling thread's looper; the background task posts wave and text updates
		// through it.
		final Handler handler=new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Message 101 shows a welcome with the configured user name, or with no name if
				// reading the name throws.
				if(msg.what==101){
					String name="";
					try{
						name=WeaverApplication.config.contacts.userName;
					}catch (Exception e){
						e.printStackTrace();
					}

					String welcome=name+" "+getString(R.string.welcome_back);
					loading.setText(welcome);
				}else {
					// Other messages carry a level, accepted only if it is at least the current
					// level and at most 1.0, so the wave never drops; 1.0 is accepted, while 0.1
					// or an unparsable value (read as 0) is ignored.
					float i= NumberUtils.toFloat(msg.obj.toString(),0f);
					if(i>=degress&&i<=1.0f){
						degress=i;
						waveView.setWaterLevelRatio(degress);
					}
				}
			}
		};
		EMobileTask.doAsync(this, null, null, new Callable<String>() {
			@Override
			public String call() throws Exception {
				try {
					final String serverUrl = WeaverApplication.config.contacts.server + "/api/face/verify";
					Map<String, String> map = new HashMap<>();
					map.put("delta", delta);
					// The same collected image file is passed for both file arguments, together
					// with the delta last stored by onDetectionSuccess.
					JSONObject json = OkHttpHelper.getInstance(LivenessActivity2.this).verfyFace(serverUrl, new File(collectionFilePath), new File(collectionFilePath), map);
					String errcode = ActivityUtil.getDataFromJson(json, "errcode");
					// Code "0" fills the wave, shows the welcome, and waits 600 ms so the user can
					// see it before the empty-string result signals success.
					if ("0".equals(errcode)) {
						Message message1=new Message();
						message1.what = 100;
						message1.obj = 1.0f;
						handler.sendMessage(message1);
						Thread.sleep(10);

						Message message2=new Message();
						message2.what = 101;
						handler.sendMessage(message2);
						Thread.sleep(600);
						return "";
					} else {
						// Any other code returns a non-empty message of the form errmsg:errcode,
						// which the result callback treats as failure and shows as a toast.
						String errmsg = ActivityUtil.getDataFromJson(json, "errmsg");
						errmsg = errmsg + ":" + errcode;
						LivenessActivity2.this.errmsg=errmsg;
						vertifyFailedCount++;
						return LivenessActivity2.this.errmsg ;
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Rethrowing sends the error to the exception callback below, which reports a
					// failed result.
					throw e;
				}
			}
		},  new com.calvivik.view.task.Callback<String>() {
			@Override
			public void onCallback( String result) {
				try {
					// All three image files are removed whichever way the upload ends.
					new File(collectionFilePath).delete();
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					new File(filePath).delete();
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					new File(env_filePath).delete();
				} catch (Exception e) {
					e.printStackTrace();
				}
				Intent intent=new Intent();
				// The empty string is the success marker set by the background task.
				if("".equals(result)) {
					intent.putExtra("isSuccess",true);
				}else{
					intent.putExtra("isSuccess",false);
					// Only upload failures send the verification failure count back; liveness
					// failures send theirs from handleResult.
					intent.putExtra("vertifyFailedCount",vertifyFailedCount);
					ActivityUtil.DisplayToast(LivenessActivity2.this, result);
				}
				setResult(RESULT_OK,intent);
				finish();
			}
		}, new com.calvivik.view.task.Callback<Exception>() {
			@Override
			public void onCallback(Exception arg) {
				try {
					new File(collectionFilePath).delete();
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					new File(filePath).delete();
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					new File(env_filePath).delete();
				} catch (Exception e) {
					e.printStackTrace();
				}
				ExceptionWorkAndToast.ExceptionToast(LivenessActivity2.this,arg);
				Intent intent=new Intent();
				intent.putExtra("isSuccess",false);
				setResult(RESULT_OK,intent);
				finish();
			}
		});

	}

	// 切换检测动作
	public void changeType(final DetectionType type, final long timeLimit) {
		mIDetection.changeType(type, timeLimit);
		// Clearing the mask on each new action drops the outline from the previous action.
		mFaceMask.setFaceInfo(null);
	}

	public void handleNotPass(final long remainTime) {
		// Only positive remaining times are shown, as whole seconds; for example, 19500 ms shows
		// 19.
		if (remainTime > 0) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					timeOutText.setText((remainTime / 1000) + "");
				}
			});
		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		// The preview starts only once a surface exists, and the listener is set before
		// actionDetect so that detection callbacks reach this activity.
		mHasSurface = true;
		doPreview();
		mDetector.setDetectionListener(this);
		mICamera.actionDetect(this);
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		mHasSurface = false;
		// Returning false tells TextureView not to release the surface texture itself.
		return false;
	}

	private void doPreview() {
		// Without a surface there is nothing to draw the preview on, so starting is skipped.
		if (!mHasSurface) {
			return;
		}
		try {
			mICamera.startPreview(camerapreview.getSurfaceTexture());
		} catch (Exception e) {
			e.printStackTrace();
			ActivityUtil.DisplayToast(LivenessActivity2.this, "打开相机失败");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Leaving the screen cancels pending handler work, closes the camera and finishes with a
		// failed result, so a paused check never resumes.
		mainHandler.removeCallbacksAndMessages(null);
		mICamera.closeCamera();
		mCamera = null;
		Intent intent=new Intent();
		intent.putExtra("isSuccess",false);
		setResult(RESULT_OK,intent);
		finish();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mDetector != null) {
			mDetector.release();
		}
		mDialogUtil.onDestory();
		mIDetection.onDestroy();
		sensorUtil.release();
		// The face images are not left on shared storage when the check fails or is left.
		new File(filePath).delete();
		new File(env_filePath).delete();
		// collectionFilePath stays null unless an image was collected or the last action step
		// passed.
		if (collectionFilePath != null) {
			new File(collectionFilePath).delete();
		}
	}

	@Override
	public boolean canUseStatueBar() {
		return false;
	}
}
