/*
 * Hosts a code-scanning screen that picks one of three scanner fragments, wires up their shared
 * decode callback, and sends each decoded string either back to the calling activity or on to a
 * follow-up request. initView chooses the scanner from an intent style (only in result mode) or
 * from the stored "scan_style" preference. The boolean flags it sets then drive flash, pinch zoom,
 * the style label and the style popup. Views are bound 100 ms after onCreate, and touch and click
 * handling relies on that delayed setup. A gallery picture can also be decoded, and choosing a
 * style in the popup only rewrites the preference and closes the screen.
 */
package weaver.fw.com.scanning;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.simonlee.xcodescanner.core.CameraScanner;
import cn.simonlee.xcodescanner.core.OldCameraScanner;

import com.blankj.utilcode.util.SizeUtils;
import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.huawei.hms.hmsscankit.RemoteView;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.luck.picture.lib.tools.PopNoRecordProxy;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.uuzuche.lib_zxing.camera.CameraManager;
import com.zalmevel.platform.BaseActivity;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtil;
import com.zalmevel.platform.util.TopMenuManager;

import java.util.List;
import java.util.concurrent.Callable;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.request.CommonRequest;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.NetVertifyUtil;
import weaver.fw.com.util.SsoLoginUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * 自定义相机页面,底层用华为扫描sdk
 */
public class ScanningActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key. Only the value 1 selects result mode, where decoded text is returned
     * through setResult instead of being sent on.
     */
    public static final String NEED_RESULT = "need_result";

    /**
     * Set to this in initView, so it stays null until the delayed setup runs.
     */
    private Activity activity;
    private ImageView open_light_image;
    private TextView open_light_text;
    private String open_light_str, close_light_str;

    /**
     * Holds the Zbar or Hw fragment. It stays null in Zxing mode, because the library
     * CaptureFragment is not stored here.
     */
    private BaseScanFragment captureFragment;

    /**
     * Used only by the Zbar and Zxing flash branches. The Hw branch asks RemoteView for the light
     * state instead.
     */
    private boolean isFlashOpened;
    private boolean shouldHideAlbum;
    private TextView rightTevTitle;
    private TextView tv_title;
    private View open_light;

    /**
     * Shared by every scanner fragment. A code accepted by NetVertifyUtil.isUdpQrCode goes to
     * NetVertifyUtil and closes the screen in either mode. Otherwise, result mode returns the
     * text, and normal mode passes it to CommonRequest.ScanningRequest while the screen stays
     * open.
     */
    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            // Decoding can finish after the activity is destroyed, so all later UI and result
            // calls are skipped in that case.
            if (ActivityUtil.isActivityDestory(ScanningActivity.this)) {
                return;
            }
            if (NetVertifyUtil.isUdpQrCode(result)) {
                NetVertifyUtil.sendQRcodeData(ScanningActivity.this, result);
                finish();
                return;
            }
            if(needResult == 1){
                returnData(result);
            }else{
                try {
                    // Failures of the follow-up request are only printed, and the scanner remains
                    // on screen.
                    CommonRequest.ScanningRequest(ScanningActivity.this,result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // On failure the caller still gets RESULT_OK, but with result_type 2 and an empty
        // result_string, unlike the result_type 1 that returnData sends.
        @Override
        public void onAnalyzeFailed() {
            Intent data = new Intent();
            Bundle bl = new Bundle();
            bl.putInt("result_type", 2);
            bl.putString("result_string", "");
            data.putExtras(bl);
            setResult(RESULT_OK, data);
            finish();
        }
    };

    /**
     * Read from NEED_RESULT in initView. It stays 0 (normal mode) when the extra is absent.
     */
    private int needResult = 0;

    /**
     * Finger spacing from the previous pinch event. It starts at 1 and is replaced on each
     * second-finger down.
     */
    private float oldDist = 1f;
    /**
     * Built on the first tap of the style switcher and reused after that.
     */
    private PopupWindow createPop;
    /**
     * initView sets at most one of these three flags. When none is set, the Hw fragment is still
     * used.
     */
    private boolean isZxing = false;
    private boolean isZbar = false;
    private boolean isHwScan = false;
    /**
     * Stored in preferences in this mixed case but compared in lower case, so "Zbar" saved by
     * setZbarScan reads back as "zbar" and matches ZBAR.toLowerCase().
     */
    public static final String ZXING = "Zxing";
    public static final String ZBAR = "Zbar";
    public static final String HWSCAN = "hwScan";
    /**
     * Honored only in result mode. "zxing" selects Zxing and any other non-empty value selects Hw,
     * so Zbar cannot be requested this way.
     */
    public static final String H5_SCAN_STYLE = "h5_scan_style";//底层扫码风格
    /**
     * Read with a default of true, so a result-mode intent that omits it hides the style switcher.
     */
    public static final String HIDE_CHANGE = "hide_change";


    /**
     * Builds a result-mode intent with the style switcher visible. The caller reads result_type
     * and result_string from the returned extras.
     */
    public static Intent getQRResultIntent(Context context) {
        Intent intent = new Intent(context, ScanningActivity.class);
        intent.putExtra(HIDE_CHANGE, false);
        intent.putExtra(NEED_RESULT, 1);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanning);
        // Views are found and the fragment attached 100 ms after creation. Any handler that runs
        // before then sees null fields and false flags.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initView();
                initMultiLanguage();
            }
        },100);

    }

    private void initView() {
        activity = this;

        //设置扫码请求结果
        Intent intent = getIntent();
        needResult = intent.getIntExtra(NEED_RESULT, 0);

        //设置使用前端sdk还是HW sdk
        //优先传过来的风格
        //其次客户配置
        String h5_scan_style = intent.getStringExtra(H5_SCAN_STYLE);
        // The intent value must equal the lowercase constant exactly, so an intent style of
        // "Zxing" does not match and falls to Hw.
        if(needResult == 1 && !TextUtils.isEmpty(h5_scan_style)){
            if (ZXING.toLowerCase().equals(h5_scan_style)) {
                isZxing = true;
            } else {
                isHwScan = true;
            }
        }else {
            // Without an intent style, the stored preference decides. Empty means HW, and "zxing",
            // "zbar" or "hwscan" pick their scanner. Any other value leaves all three flags false, which
            // still ends in the HwCaptureFragment branch below.
            String scanStyle = getScanStyle();
            if (TextUtils.isEmpty(scanStyle)) {
                isHwScan = true;
            } else {
                if (ZXING.toLowerCase().equals(scanStyle)) {
                    isZxing = true;
                } else if (ZBAR.toLowerCase().equals(scanStyle)) {
                    isZbar = true;
                } else if (HWSCAN.toLowerCase().equals(scanStyle)) {
                    isHwScan = true;
                }
            }
        }

        //根据截屏防录屏配置，决定是否允许截屏
        boolean and_no_screenshot_config = intent.getBooleanExtra("and_no_screenshot", false);
        // FLAG_SECURE is set only when both the intent extra and the app config ask for it. A null
        // config counts as false.
        if (and_no_screenshot_config && (WeaverApplication.config != null ? WeaverApplication.config.and_no_screenshot : false))
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        //判断是否需要显示拍照功能
        shouldHideAlbum = intent.getBooleanExtra("shouldHideAlbum", false);
        View take_photo = findViewById(R.id.take_photo);
        // Hiding the album button also hides the temp_width view beside it.
        if (shouldHideAlbum) {
            take_photo.setVisibility(View.GONE);
            findViewById(R.id.temp_width).setVisibility(View.GONE);
        } else {
            take_photo.setOnClickListener(this);
        }

        //打开闪光灯操作
        open_light = findViewById(R.id.open_light);
        open_light.setOnClickListener(this);
        open_light_text = findViewById(R.id.open_light_text);
        open_light_image = findViewById(R.id.open_light_image);

        tv_title = findViewById(R.id.tv_title);

        // Zxing uses the library CaptureFragment. Its camera is reached later through the
        // CameraManager singleton, not through a stored fragment reference.
        if (isZxing) {
            CaptureFragment fragment = new CaptureFragment();
            // 为二维码扫描界面设置定制化界面
            CodeUtils.setFragmentArgs(fragment, R.layout.activity_scanning_camera);
            fragment.setAnalyzeCallback(analyzeCallback);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, fragment).commit();
        } else {
            if (isZbar) {
                // Zbar and Hw fragments share the BaseScanFragment type, so one callback setter
                // and one container replace serve both.
                captureFragment = new ZbarCaptureFragment();
                CodeUtils.setFragmentArgs(captureFragment, R.layout.fragment_zbar_capture);
            } else {
                captureFragment = new HwCaptureFragment();
                CodeUtils.setFragmentArgs(captureFragment, R.layout.fragment_hw_scan);
            }
            captureFragment.setAnalyzeCallback(analyzeCallback);
            // replace() into fl_my_container leaves only one scanner fragment attached at a time.
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, captureFragment).commit();
        }

        //设置右上角tev,是否显示，和显示的背景色
        rightTevTitle = findViewById(R.id.tv_right);
        try {
            // Falls back to a fixed blue when the configured color is missing or Color.parseColor
            // rejects it.
            rightTevTitle.setTextColor(Color.parseColor(TopMenuManager.getManager().getNav_btn_color()));
        } catch (Exception e) {
            e.printStackTrace();
            rightTevTitle.setTextColor(Color.parseColor("#2196F3"));
        }

        // Uses smaller title and switcher text for the English locale.
        if ("en".equals(SsoLoginUtil.getCurrentLanguageTag(this))) {
            rightTevTitle.setTextSize(12);
            tv_title.setTextSize(14);
        }

        // The switcher is hidden only for intents that carry NEED_RESULT and leave HIDE_CHANGE
        // true or unset. A launch without NEED_RESULT always shows it.
        if (intent.hasExtra(NEED_RESULT) && intent.getBooleanExtra(HIDE_CHANGE, true)) {
            rightTevTitle.setVisibility(View.INVISIBLE);
        } else {
            rightTevTitle.setVisibility(View.VISIBLE);
        }
        rightTevTitle.setOnClickListener(this);


    }

    /**
     * Runs right after initView in the same delayed task, because it reads the flags and
     * rightTevTitle set there.
     */
    private void initMultiLanguage() {
        tv_title.setText(LanguageUtil.getText(this, "scan"));

        //初始化rightTev，显示当前扫码样式
        TextView tev_local_hint = findViewById(R.id.tev_local_hint);
        // The switcher label names the active scanner. In Hw mode both hint texts are hidden, and
        // the label depends on config.enable_hw_scan_default.
        if (isZxing) {
            rightTevTitle.setText(ZXING);
        } else if (isZbar) {
            rightTevTitle.setText(ZBAR);
        } else {
            findViewById(R.id.tev_server_hint).setVisibility(View.GONE);
            tev_local_hint.setVisibility(View.GONE);
            if (WeaverApplication.config.enable_hw_scan_default) {
                rightTevTitle.setText(LanguageUtil.getText(activity, "default_style"));
            } else {
                rightTevTitle.setText(LanguageUtil.getText(activity, "hw_scan"));
            }
        }
        tev_local_hint.setText(LanguageUtil.getText(this, "scanning_hint"));
        ((TextView) findViewById(R.id.tev_album)).setText(LanguageUtil.getText(this, "album"));
        ((TextView) findViewById(R.id.open_light_text)).setText(LanguageUtil.getText(this, "flash_light"));
        open_light_str = LanguageUtil.getText(this, "flash_light");
        close_light_str = LanguageUtil.getText(this, "flash_light");
        ((TextView) findViewById(R.id.tev_server_hint)).setText(LanguageUtil.getText(this, "scanning_scale"));
    }


    /**
     * 定义触碰屏幕事件处理，手指拖动实现放大缩小
     *
     * @param event
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only multi-touch events are handled. ACTION_MASK strips the pointer index bits, so
        // POINTER_DOWN matches whichever finger arrives second.
        if (event.getPointerCount() >= 2) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_POINTER_DOWN:
                    // 计算两个手指间的距离
                    oldDist = getFingerSpacing(event);
                    break;
                case MotionEvent.ACTION_MOVE:

                    float newDist = getFingerSpacing(event);
                    // Each move changes zoom by one step in the direction of the change. For
                    // example, spacing going from 100 to 120 px zooms in one step, and 120 becomes
                    // the new reference.
                    if (newDist > oldDist) {
                        //放大镜头
                        handleZoom(true, getCameraInstance());
                    } else if (newDist < oldDist) {
                        //缩小镜头
                        handleZoom(false, getCameraInstance());
                    }
                    oldDist = newDist;
                    break;
            }
        }

        // Returning true consumes every touch, including single-finger ones.
        return true;
    }

    /**
     * Returns the live camera only for Zbar (through its OldCameraScanner) and Zxing (through
     * CameraManager). In Hw mode it returns null, so pinch zoom has no effect there.
     */
    public Camera getCameraInstance() {
        Camera c = null;
        if (isZbar) {
            if (captureFragment != null) {
                OldCameraScanner cameraScanner = (OldCameraScanner) ((ZbarCaptureFragment) captureFragment).getCameraScanner();
                if (null != cameraScanner) {
                    c = cameraScanner.getCamera();
                }
            }
        } else if (isZxing) {
            CameraManager cameraManager = CameraManager.get();
            if (cameraManager != null) {
                c = cameraManager.getCamera();
            }
        }
        return c;
    }

    /**
     * 计算两个手指间的距离
     */
    private static float getFingerSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 处理缩放
     *
     * @param isZoomIn
     * @param mCamera
     */
    private void handleZoom(boolean isZoomIn, Camera mCamera) {
        // A null camera is ignored, which is the case in Hw mode or before a scanner has a camera.
        if (null == mCamera) {
            return;
        }
        try {
            // 获得相机参数
            Camera.Parameters params = mCamera.getParameters();
            if (params.isZoomSupported()) {
                int maxZoom = params.getMaxZoom();
                int zoom = params.getZoom();
                // Zoom stays within 0..maxZoom. At zoom 10 with maxZoom 10, a zoom-in keeps 10 and
                // the parameters are written back unchanged.
                if (isZoomIn) {
                    if (zoom < maxZoom) {
                        zoom++;
                    }
                } else if (zoom > 0) {
                    zoom--;
                }
                params.setZoom(zoom);
                mCamera.setParameters(params);
            } else {
                Log.i("ScanningActivity", "zoom not supported");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.take_photo) {
            // Status bar and title colors default to 0 if TopMenuManager throws.
            int status_bar = 0;
            try {
                status_bar = TopMenuManager.getManager().getBackGroundColor();
            } catch (Exception e) {
                e.printStackTrace();
            }

            boolean delete_screen_record_config = WeaverApplication.config == null ? false : WeaverApplication.config.and_no_screenshot;
            int PICTURE_COLOR = 0;
            try {
                PICTURE_COLOR = TopMenuManager.getManager().getTitleColor();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Opens a single-image gallery picker without camera capture. Screen recording is
                // blocked when the app config asks for it, and the font size index comes from the
                // "currentIndex" preference, default 1.
                PictureSelectionModel pictureSelectionModel = PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .isCamera(false)
                        .enableOriginalView(true)
                        .setNoScreen(delete_screen_record_config)
                        .previewImage(true)
                        .unablePreviewEditMode(true)
                        .setStatusBarColorPrimaryDark(status_bar)
                        .setTitleTextColor(PICTURE_COLOR)
                        .setFontSizeStyle(WeaverApplication.mPref.getInt("currentIndex", 1))
                        .selectionMode(PictureConfig.SINGLE);
                // The picked image comes back to onActivityResult under CHOOSE_REQUEST.
                pictureSelectionModel.forResult(PictureConfig.CHOOSE_REQUEST);// 结果回调onActivityResult code
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (view.getId() == R.id.open_light) {
            try {
                setFlashOperation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (view.getId() == R.id.tv_right) {
            // The popup changes the stored style, not the scanner that is running now.
            showCreatePop();
        }
    }

    /**
     * Each branch handles one scanner mode and updates the flash icon and label after toggling.
     */
    private void setFlashOperation() throws Exception {
        if (isZbar && captureFragment != null) {
            ZbarCaptureFragment zbarCaptureFragment = ((ZbarCaptureFragment) captureFragment);
            CameraScanner cameraScanner = zbarCaptureFragment.getCameraScanner();
            if (cameraScanner == null) {
                return;
            }

            // The flag and icon change even when the hardware call throws, because openFlash and
            // closeFlash errors are swallowed.
            if (isFlashOpened) {
                isFlashOpened = false;
                try {
                    cameraScanner.closeFlash();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                open_light_image.setImageResource(R.drawable.close_light);
                open_light_text.setText(close_light_str);
            } else {
                isFlashOpened = true;
                try {
                    cameraScanner.openFlash();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                open_light_image.setImageResource(R.drawable.open_light);
                open_light_text.setText(open_light_str);
            }
        }else if(isZxing){
            CameraManager cameraManager = CameraManager.get();
            if(cameraManager == null){
                return;
            }
            // CameraManager.flash returns a mode string. The flag is flipped whatever it returns,
            // including the empty result that is shown as unsupported.
            String flash = cameraManager.flash(!isFlashOpened);
            isFlashOpened = !isFlashOpened;
            if(StringUtil.isEmpty(flash)){
                //手机不支持闪光灯
                ActivityUtil.DisplayToast(this, LanguageUtil.getText(this, "not_support_light"));
            }else if("off".equals(flash)){
                open_light_image.setImageResource(R.drawable.open_light);
                open_light_text.setText(open_light_str);
            }else {
                open_light_image.setImageResource(R.drawable.close_light);
                open_light_text.setText(close_light_str);
            }
        }else if(captureFragment instanceof HwCaptureFragment){
            HwCaptureFragment hwCaptureFragment = (HwCaptureFragment) captureFragment;
            RemoteView remoteView = hwCaptureFragment.getRemoteView();
            if(remoteView != null){
                // The state is read from RemoteView each time, so isFlashOpened is neither used
                // nor updated here.
                if(remoteView.getLightStatus()){
                    remoteView.switchLight();
                    open_light_image.setImageResource(R.drawable.open_light);
                    open_light_text.setText(open_light_str);
                }else{
                    remoteView.switchLight();
                    open_light_image.setImageResource(R.drawable.close_light);
                    open_light_text.setText(close_light_str);
                }
            }
        }
    }


    /**
     * 右上角弹框,切换扫码方式
     */
    private void showCreatePop() {
        // The popup view and its listeners are built once. The checkmarks reflect the flags at
        // that moment, and the flags do not change while this screen is open.
        if (createPop == null) {
            View inflate = View.inflate(activity, R.layout.layout_scan_mode, null);
            View rel_hw_scan = inflate.findViewById(R.id.rel_hw_scan);

            View view_second_line = inflate.findViewById(R.id.view_second_line);
            view_second_line.setVisibility(View.VISIBLE);
            rel_hw_scan.setVisibility(View.VISIBLE);

            int linePadding = SizeUtils.dp2px(10);
            int height = SizeUtils.dp2px(45);//rel_zxing,rel_hw_scan的高度
            // Two 45 dp rows plus 10 dp padding. At a density of 2 this is 90 * 2 + 20 = 200 px.
            int allHeight = height * 2 + linePadding;
            createPop = new PopupWindow(inflate, SizeUtils.dp2px(150), allHeight, true);
            createPop.setOutsideTouchable(false);
            createPop.setBackgroundDrawable(new BitmapDrawable());
            TextView tev_zxing = inflate.findViewById(R.id.tev_zxing);
            final ImageView img_zx_checked = inflate.findViewById(R.id.img_zx_checked);
            TextView tev_zbar = inflate.findViewById(R.id.tev_zbar);
            final ImageView imgZbarChecked = inflate.findViewById(R.id.img_zbar_checked);

            TextView tev_hw_scan = inflate.findViewById(R.id.tev_hw_scan);
            if(WeaverApplication.config.enable_hw_scan_default){
                tev_hw_scan.setText(LanguageUtil.getText(activity, "default_style"));
            }else{
                tev_hw_scan.setText(LanguageUtil.getText(activity, "hw_scan"));
            }
            final ImageView imgHwscanChecked = inflate.findViewById(R.id.img_hwscan_checked);
            //初始化当前状态
            if(isZxing){
                img_zx_checked.setVisibility(View.VISIBLE);
                imgZbarChecked.setVisibility(View.INVISIBLE);
                imgHwscanChecked.setVisibility(View.INVISIBLE);
            }else if(isZbar){
                img_zx_checked.setVisibility(View.INVISIBLE);
                imgZbarChecked.setVisibility(View.VISIBLE);
                imgHwscanChecked.setVisibility(View.INVISIBLE);
            }else{
                img_zx_checked.setVisibility(View.INVISIBLE);
                imgZbarChecked.setVisibility(View.INVISIBLE);
                imgHwscanChecked.setVisibility(View.VISIBLE);
            }

            // Each row saves its style to preferences, and dismissPop then closes the whole
            // screen.
            inflate.findViewById(R.id.rel_zxing).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    img_zx_checked.setVisibility(View.VISIBLE);
                    imgZbarChecked.setVisibility(View.INVISIBLE);
                    imgHwscanChecked.setVisibility(View.INVISIBLE);
                    ScanningActivity.setZxingScan();
                    dismissPop();
                }
            });
            inflate.findViewById(R.id.rel_zbar).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    img_zx_checked.setVisibility(View.INVISIBLE);
                    imgZbarChecked.setVisibility(View.VISIBLE);
                    imgHwscanChecked.setVisibility(View.INVISIBLE);
                    ScanningActivity.setZbarScan();
                    dismissPop();
                }
            });
            rel_hw_scan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    img_zx_checked.setVisibility(View.INVISIBLE);
                    imgZbarChecked.setVisibility(View.INVISIBLE);
                    imgHwscanChecked.setVisibility(View.VISIBLE);
                    ScanningActivity.setHwScan();
                    dismissPop();
                }
            });
        }

        // Recording protection is applied again on every show when config.and_no_screenshot is
        // set.
        if(WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot){
            PopNoRecordProxy.instance().noScreenRecord(createPop);
        }
        createPop.showAsDropDown(rightTevTitle);
    }

    /**
     * Closes the popup, confirms with a toast, and finishes with RESULT_OK and no data. The new
     * style is used the next time initView reads the preference.
     */
    private void dismissPop() {
        if (createPop != null) {
            createPop.dismiss();
            ActivityUtil.DisplayShortToast(activity, LanguageUtil.getText(activity, "change_theme_success"));
            this.setResult(RESULT_OK);
            finish();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and other request codes go straight to the superclass.
        if (resultCode == RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                // 图片选择结果回调
                try {
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // In single selection mode the first entry is the picked image. An empty list
                    // throws, and the outer catch handles it.
                    LocalMedia localMedia = selectList.get(0);
                    final String path = localMedia.getPath();
                    // The Callable decodes the file and clears the picker's image cache. The first
                    // Callback receives the decoded string, and the second receives any exception
                    // and also clears the cache.
                    EMobileTask.doAsync(this, null, LanguageUtil.getText(this, "processing"), new Callable<String>() {
                        @Override
                        public String call() {
                            String QRCodeStr = QRCodeDecoder.syncDecodeQRCode(path);
                            PictureFileUtils.deleteCacheDirFile(ScanningActivity.this, PictureMimeType.ofImage());
                            return QRCodeStr;
                        }
                    }, new Callback<String>() {
                        @Override
                        public void onCallback(String s) {
                            // If no code is found, a toast appears and the scanner stays open.
                            // Otherwise the text takes the same result-mode or request path as a
                            // live scan.
                            if (StringUtil.isEmpty(s)) {
                                ActivityUtil.DisplayToast(ScanningActivity.this, LanguageUtil.getText(ScanningActivity.this, "notfindQR"));
                            } else {
                                try {
                                    if(needResult == 1){
                                        returnData(s);
                                    }else{
                                        CommonRequest.ScanningRequest(ScanningActivity.this, s);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, new Callback<Exception>() {
                        @Override
                        public void onCallback(Exception e) {
                            ExceptionWorkAndToast.ExceptionToast(ScanningActivity.this, e);
                            PictureFileUtils.deleteCacheDirFile(ScanningActivity.this, PictureMimeType.ofImage());
                        }
                    }, false, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends a success result, result_type 1 with the decoded text, and then closes the screen.
     */
    private void returnData(String result){
        Intent data = new Intent();
        Bundle bl = new Bundle();
        bl.putInt("result_type", 1);
        bl.putString("result_string", result);
        data.putExtras(bl);
        setResult(RESULT_OK, data);
        finish();
    }


    /**
     * Returns the stored style in lower case, or "" when unset. If reading preferences throws, it
     * falls back to "zxing".
     */
    public static String getScanStyle() {
        try {
            return WeaverApplication.mPref.getString("scan_style", "").toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
            return ZXING.toLowerCase();
        }
    }

    /**
     * The setters store the mixed-case constant, and getScanStyle lowercases it on read.
     */
    public static void setZbarScan() {
        WeaverApplication.mPref.edit().putString("scan_style", ZBAR).apply();

    }

    public static void setZxingScan() {
        WeaverApplication.mPref.edit().putString("scan_style", ZXING).apply();
    }

    public static void setHwScan() {
        WeaverApplication.mPref.edit().putString("scan_style", HWSCAN).apply();
    }

}
