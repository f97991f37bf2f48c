/*
 * Loads the image at PATH and shows it on a SurfaceView that a background thread redraws about
 * every 50 ms, so the user can annotate it and write the result back. While isParentControl is
 * true the view is in reading mode, where one finger pans the image and two fingers zoom it. A
 * floating dot in an overlay window switches to edit mode, where touches add freehand strokes,
 * place text, or move a writing zone whose strokes come from the bottom finger view. Each
 * annotation is an Action in actionList, stored in bitmap pixels by dividing screen offsets by
 * touchScalse. Each frame draws actions 0..currentPaintIndex on a bitmap-sized transparent layer
 * and composites it with the same matrix as the image. Saving redraws everything through
 * toSaveMatrix into a JPEG, and pen colour, pen size and font size are kept in SharedPreferences.
 */
package com.talrilia.imkit.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.luck.picture.lib.tools.PopNoRecordProxy;
import com.zalmevel.platform.BaseActivity;
import com.zalmevel.platform.bean.Action;
import com.zalmevel.platform.bean.Bimp;
import com.zalmevel.platform.bean.MyCircle;
import com.zalmevel.platform.bean.MyEraser;
import com.zalmevel.platform.bean.MyFillCircle;
import com.zalmevel.platform.bean.MyFillRect;
import com.zalmevel.platform.bean.MyLine;
import com.zalmevel.platform.bean.MyPath;
import com.zalmevel.platform.bean.MyRect;
import com.zalmevel.platform.bean.MyText;
import com.zalmevel.platform.bean.ScreenInfo;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.TopMenuManager;
import com.zalmevel.platform.widget.IosDialog;
import com.talrilia.common.DrawPath;
import com.talrilia.imkit.model.SheetItem;
import com.talrilia.imkit.widget.BottomFingerView;
import com.talrilia.imkit.widget.RightPointView;
import com.talrilia.imkit.widget.TouchDotView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.listener.OnSheetMyItemClickListner;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * 编辑文档
 */
public class AnnotationWithZoneActivity extends BaseActivity implements SurfaceHolder.Callback {
    
    /**
     * Passed as the request code when forwarding to ResendListActivity; when the same value also
     * comes back as the result code, onActivityResult reports RESULT_OK and closes this screen.
     */
    public static final int ANNOTATION_EDIT_SUCESS_CODE = 0x0067;
    public static final int ANNOTATION_SUCESS_CODE = 1001;
    public static final int ANNOTATION_FAILT_CODE = 1002;
    
    /**
     * Blink phase of the zone cursor, flipped by drawCursor every mFlashDelay. Being static, its
     * value carries over to later instances of this activity.
     */
    public static boolean mIsDrawTime = true;
    public static boolean isDrawCursor = true;
    
    /**
     * Gesture states used only by the reading-mode branch of onTouchListener: DRAG after a first
     * finger goes down, ZOOM once a second finger lands far enough away, NONE after any finger
     * lifts.
     */
    static final int NONE = 0, DRAG = 1, ZOOM = 2;// 不操作、移动、放大缩小
    static final float MAX_SCALE = 4f;// 最大缩放倍数
    /**
     * While true the render thread skips Draw. Save and clear set it; it is reset only when save
     * fails or clearing finishes, so after a successful save the surface stays frozen until
     * finish.
     */
    boolean flag; // 保存图片标记
    int mode = NONE; // 触屏操作状态
    /**
     * Finger distance captured at ACTION_POINTER_DOWN; newScale during the pinch is the current
     * distance divided by this.
     */
    float oldDist = 1f; // 移动状态的距离
    float minScaleR;// 最小缩放比例
    /**
     * Touch-down position; every drag MOVE translates savedMatrix by the total offset from here
     * rather than by the last step.
     */
    PointF start = new PointF();
    /**
     * Midpoint of the two fingers at pinch start, used as the fixed pivot for postScale.
     */
    PointF mid = new PointF();
    PointF end = new PointF();
    
    /**
     * Scale ratio of the pinch in progress, folded into touchScalse when a finger lifts. It is not
     * reset, so a later pinch starts from the last value until its first MOVE.
     */
    float newScale = 1; // 缩放倍数
    private RadioGroup fontGroup;
    
    private RadioGroup sizeGroup;
    
    private RadioGroup colorGroup;
    private View penColorButton;// 画笔的颜色
    private PopupWindow penColorPopupWindow;
    
    private View penSizeButton;// 画笔大小
    private PopupWindow penSizePopupWindow;
    
    private View fontSizeButton;// 字体大小
    private SharedPreferences preferences; /* 创建参数配置 */
    private LinearLayout toolLayout; /* 画笔工具的layout */
    
    private float cursorX; //光标的起始x位置,光标的y范围为zoneTop～zoneBottom 
    private float cursorY; //光标的起始y位置,如果移动改zone位置，需要刷新 

    private BottomFingerView bottomFingerView;
    private ToggleButton eraseButton;
    private TextView paintColor;
    private TextView paintSize;
    private TextView fontSize;
    private TextView paintClear;//清空
    private TextView paintUndo;//撤销
    private View writting_layout;
    private TextView zone;// 区域
    private TextView pen;// 文字
    private TextView writting;// 批注
    private TextView titleTextView;
    private LinearLayout editParent; // 输入框父容器
    private RightPointView send_text; // 编辑完成按钮
    private ImageView pic_menus;//转发选项
    private SeekBar zone_hight_bar;    // 手动选取的高度
    private float zoneLeft;
    private float zoneTop;
    private float zoneRight;
    private float zoneBottom;
    /**
     * When set, a successful save also stores PATH with its re-measured size into
     * Bimp.selectedMap.
     */
    private boolean shouldAddToBitmap; // 用于判断返回之后是否要修改相册中的选中项
    private boolean isFromPicEdit; //从图片编辑进来的
    private boolean isFromConversation; //从聊天界面图片编辑进来的
    
 // 添加悬浮容器
    private WindowManager mWindowManager = null;
    private TouchDotView mTouchDotView = null;
    private android.view.WindowManager.LayoutParams mTouchDotParams = null;
    /**
     * True means reading mode, where touches only pan or zoom and the bottom tools are disabled;
     * false means edit mode. It starts true and is flipped by onSingleTap, by intoWriteMode and
     * once in onCreate for picture edits.
     */
    private boolean isParentControl = true;
    
    /**
     * The initial fit-to-width scale, copied before any vertical centring, pan or zoom. save and
     * SaveImage draw through it so the output always equals the bitmap times firstScale, whatever
     * the user has zoomed to.
     */
    private Matrix toSaveMatrix = new Matrix();
    /**
     * Live screen transform, applied each frame to both the background and the annotation layer so
     * strokes stay aligned with the image.
     */
    private Matrix matrix = new Matrix();
    /**
     * Snapshot of matrix at gesture start; each MOVE restores it before applying the full offset
     * or scale, so rounding does not build up over many events.
     */
    private Matrix savedMatrix = new Matrix();
    
    private Paint mPaint = null; // 画笔
    
    /**
     * These four bounds are the image's on-screen rectangle, refreshed by getLeftTopPosition after
     * each gesture. They drive hit testing and screen-to-bitmap conversion.
     */
    private float bgBitmap_left = 0; // 图片显示的左边，拖动图片改变
    private float bgBitmap_top = 0; // 图片显示的上边，拖动图片改变
    private float bgBitmap_right = 0; // 图片显示的右边，拖动图片改变
    private float bgBitmap_bottom = 0; // 图片显示的下边，拖动图片改变
    private float firstbgBitmap_right = 0; // 图片初始显示的右边
    private float firstbgBitmap_bottom = 0; // 图片初始显示的下边
    private float deltaX = 0;
    private float deltaY = 0;
    
    /**
     * Placeholder sizes; init replaces both with the decoded bitmap's real dimensions before
     * anything is drawn.
     */
    private int bgBitmapHeight = 285; // 背景图片高度（fix）
    private int bgBitmapWidth = 223; // 背景图片宽度（fix）
    
    /**
     * Selects which Action subclass setCurAction creates: 0 to 5 are the shape tools and 6 is the
     * eraser.
     */
    private int currentPaintTool = 0; // 画笔/图形类型
    private int currentColor = Color.BLACK; // 画笔颜色
    private int currentSize = 5; // 画笔宽度
    /**
     * Index of the last action to draw, or -1 for none. Adding increments it and undo decrements
     * it, so it normally equals actionList.size() - 1; clearSpareAction trims anything above it
     * before a new stroke.
     */
    private int currentPaintIndex = -1; // 画笔标号
    
    /**
     * Ordered annotation history in bitmap coordinates, replayed in full on every frame and on
     * save.
     */
    private ArrayList<Action> actionList = null; // 画笔矩阵
    /**
     * Stroke in progress between ACTION_DOWN and ACTION_UP; it is drawn each frame but joins
     * actionList only on UP.
     */
    private Action curAction = null; // 画笔对象
    
    /**
     * Condition of the render loop started in surfaceCreated; surfaceDestroyed clears it so the
     * thread exits after its current pass.
     */
    boolean mLoop = true; // 绘制线程循环标记
    /** 定义SurfaceHolder对象 */
    private SurfaceHolder mSurfaceHolder = null;
    
    private Bitmap bgBitmap = null; // 背景图片
    /**
     * Annotation layer, rebuilt at full bitmap size on every frame and recycled once it has been
     * composited.
     */
    private Bitmap newbit = null; // 笔迹图层
    private SurfaceView paletteView = null; // SurfaceView
    
    private EditText inputEditText; // 输入文字对象
    
    private final int CURSOR_DIV_CONTENT = 3;
    private final int MAX_ZONE_HIGHT = 150;
    
    float firstScale = 1;
    /**
     * Scale from bitmap pixels to screen pixels. It starts at firstScale and is multiplied by each
     * finished pinch ratio, e.g. 2 then a 1.5 pinch gives 3; touch offsets are divided by it to
     * get bitmap coordinates.
     */
    float touchScalse = 1; // 图片与期初显示比例
    
    /**
     * Uptime of the last cursor blink toggle, compared against mFlashDelay in drawCursor.
     */
    private long mStartTime = SystemClock.uptimeMillis();
    private long mFlashDelay = 600; // 默认游标闪烁时间
    
    /**
     * Captured from bottomFingerView the first time the zone is drawn in zone mode.
     */
    private float bottomWriterWidth; //可以画的区域宽度
    private float bottomWriterHeight; //可以画的区域高度
    
    private final int HAND_WRITE_MODE = 0; // 笔书写
    private final int INPUT_MODE = 1; // 输入文字
    private final int ZONE_MODE = 2; // 选取区域
    /**
     * The visible mode button mirrors this value: writting visible means HAND_WRITE_MODE, pen
     * visible means INPUT_MODE, zone visible means ZONE_MODE. The eraser toggle relies on that
     * when it restores the mode.
     */
    private int editMode = HAND_WRITE_MODE; //当前编辑模型 
    /**
     * Screen position of the tap that opened the text box. The text is committed there, converted
     * to bitmap coordinates, even if the image has moved since.
     */
    private float[] editLocation = new float[2]; // 点击（输入框）的位置
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The transition is set before super.onCreate so it applies to the entry animation of this
        // screen.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text_comment_zone_layout);
        
        // The three launch flags decide whether the result is pushed to the selection map, whether
        // editing starts immediately, and whether the forward menu is shown.
        shouldAddToBitmap = getIntent().getBooleanExtra("shouldAddToBitmap", false);
        isFromPicEdit = getIntent().getBooleanExtra("isFromPicEdit", false);
        isFromConversation = getIntent().getBooleanExtra("isFromConversation", false);
        
        // initView must run first: setTouchSizePanel and setTouchColorPanel push values into
        // bottomFingerView, and the mode listeners read the views it binds.
        initView();

        // 悬浮点的窗口参数
        mTouchDotParams = new WindowManager.LayoutParams();
        // The application context's window manager hosts the floating dot as a separate overlay
        // window rather than as part of this activity's layout.
        mWindowManager = (WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // Fills in the overlay parameters; mTouchDotParams must already exist because onResume
        // adds the dot with them.
        setupLayoutParams();

        /* 创建参数配置 */
        preferences =
            AnnotationWithZoneActivity.this.getSharedPreferences("pen_size_color", Context.MODE_PRIVATE);
        // The palette SurfaceView is made focusable and given the shared touch listener, which
        // carries all reading and editing gestures.
        paletteView = findViewById(R.id.palette); // 获取SurfaceView

        paletteView.setFocusable(true); // 可获取焦点
        paletteView.setFocusableInTouchMode(true);

        // 设置触摸监听
        paletteView.setOnTouchListener(onTouchListener);

        // 初始化画笔颜色选择框
        LayoutInflater mLayoutInflater =
            (LayoutInflater)AnnotationWithZoneActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        penColorButton = mLayoutInflater.inflate(R.layout.pen_color_popu, null);
        // The popup fills the screen and its root view dismisses it on any click that no child
        // consumes, so tapping outside the colour choices closes it.
        penColorPopupWindow = new PopupWindow(penColorButton, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // 禁止录屏
        if (WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot) {
            PopNoRecordProxy.instance().noScreenRecord(penColorPopupWindow);
        }
        TextView tv_color = penColorButton.findViewById(R.id.tv_color);
        tv_color.setText(LanguageUtil.getText(this, "hand_pen_color"));

        penColorPopupWindow.setFocusable(true);
        penColorPopupWindow.setOutsideTouchable(true);
        penColorPopupWindow.update();
        // A background drawable is set so that outside touches dismiss the popup, which older
        // platform versions require.
        penColorPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        penColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                penColorPopupWindow.dismiss();
            }
        });

        // 给颜色的单选组 添加 监听
        colorGroup = penColorButton.findViewById(R.id.select_pen_color);
        // The saved radio id and colour index are restored before the listener is attached, so
        // restoring the checked state does not fire the listener and rewrite the preferences.
        colorGroup.check(preferences.getInt("select_color_btn", R.id.color_1));
        setTouchColorPanel(preferences.getInt("select_color", 0));
        colorGroup.setOnCheckedChangeListener(groupOnChangeListener);

        // 初始化字体大小选择框
        fontSizeButton = mLayoutInflater.inflate(R.layout.font_size_popu, null);
        fontSizePopupWindow = new PopupWindow(fontSizeButton, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // 禁止录屏
        if (WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot) {
            PopNoRecordProxy.instance().noScreenRecord(fontSizePopupWindow);
        }
        fontSizePopupWindow.setFocusable(true);
        fontSizePopupWindow.setOutsideTouchable(true);
        fontSizePopupWindow.update();
        fontSizePopupWindow.setBackgroundDrawable(new BitmapDrawable());

        fontSizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fontSizePopupWindow.dismiss();
            }
        });

        TextView leftname = fontSizeButton.findViewById(R.id.left_name);
        leftname.setText(LanguageUtil.getText(this, "font_size"));

        RadioButton font_1 = fontSizeButton.findViewById(R.id.font_1);
        RadioButton font_2 = fontSizeButton.findViewById(R.id.font_2);
        RadioButton font_3 = fontSizeButton.findViewById(R.id.font_3);

        font_1.setText(LanguageUtil.getText(this, "small"));
        font_2.setText(LanguageUtil.getText(this, "middle"));
        font_3.setText(LanguageUtil.getText(this, "big"));

        fontGroup = fontSizeButton.findViewById(R.id.select_font_size);
        fontGroup.check(preferences.getInt("select_font_btn", R.id.font_1));
        // The stored font size, 24 by default, replaces the field's initial value of 14.
        curfontSize = preferences.getFloat("font_size", 24);
        fontGroup.setOnCheckedChangeListener(groupOnChangeListener);

        penSizeButton = mLayoutInflater.inflate(R.layout.pen_size_popu, null);
        penSizePopupWindow = new PopupWindow(penSizeButton, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // 禁止录屏
        if (WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot) {
            PopNoRecordProxy.instance().noScreenRecord(penSizePopupWindow);
        }
        penSizePopupWindow.setFocusable(true);
        penSizePopupWindow.setOutsideTouchable(true);
        penSizePopupWindow.update();
        penSizePopupWindow.setBackgroundDrawable(new BitmapDrawable());

        penSizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                penSizePopupWindow.dismiss();
            }
        });

        TextView tv_pen_size = penSizeButton.findViewById(R.id.tv_pen_size);
        tv_pen_size.setText(LanguageUtil.getText(this, "hand_pen_size"));

        sizeGroup = penSizeButton.findViewById(R.id.select_pen_size);
        // The default selection is size_4, and its stored index 3 maps to a width of 11 in
        // setTouchSizePanel.
        sizeGroup.check(preferences.getInt("select_btn_size", R.id.size_4));
        setTouchSizePanel(preferences.getInt("select_size", 3));
        sizeGroup.setOnCheckedChangeListener(groupOnChangeListener);

        toolLayout = findViewById(R.id.tool_layout);
        
        paintColor = findViewById(R.id.paint_color);
        paintColor.setText(LanguageUtil.getText(this, "hand_pen_color"));
        paintColor.setOnClickListener(onClickListener);

        eraseButton = findViewById(R.id.paint_eraser);
        eraseButton.setText(LanguageUtil.getText(this, "erase"));
        eraseButton.setTextOff(LanguageUtil.getText(this, "erase"));
        eraseButton.setTextOn(LanguageUtil.getText(this, "erase"));

        // The eraser toggle switches the drawing tool and hides or restores the zone tools; see
        // toggleChangeListener.
        eraseButton.setOnCheckedChangeListener(toggleChangeListener);

        paintSize = findViewById(R.id.paint_size);// 菜单中的画笔尺寸
        paintSize.setText(LanguageUtil.getText(this, "hand_pen_size"));
        paintSize.setOnClickListener(onClickListener);
        
        fontSize = findViewById(R.id.font_size);// 字体
        fontSize.setText(LanguageUtil.getText(this, "font_size"));
        fontSize.setOnClickListener(onClickListener);

        paintClear = findViewById(R.id.paint_clear);// 清空画布
        paintClear.setText(LanguageUtil.getText(this, "clear_audio"));
        paintClear.setOnClickListener(onClickListener);

        paintUndo = findViewById(R.id.paint_undo);// 撤销
        paintUndo.setText(LanguageUtil.getText(this, "revocation"));
        paintUndo.setOnClickListener(onClickListener);

        findViewById(R.id.iv_back).setOnClickListener(onClickListener);
        pic_menus = findViewById(R.id.menu);// 图片转发
        
        send_text = findViewById(R.id.btn_rtc);// 编辑完成按钮
        send_text.setPointMode(false);// 禁止显示红点
        send_text.setOnClickListener(onClickListener);
        // The done button takes the navigation button colour from the shared top-menu settings.
        send_text.setColor(TopMenuManager.getManager().getNav_btn_color());

        // The forward and save-copy menu is offered only when the screen was opened from a
        // conversation.
        if (isFromConversation) {
            pic_menus.setVisibility(View.VISIBLE);
            pic_menus.setOnClickListener(onClickListener);// 转发原笔迹
        } else {
            pic_menus.setVisibility(View.GONE);
        }
        titleTextView = findViewById(R.id.tv_title);
        editParent = findViewById(R.id.add_edit);// 添加输入框
        // The screen opens in reading mode, so every tool starts disabled until the floating dot
        // switches to editing.
        disableAllBottmoButtons(); // 读者模式下不可点击
        
        final String filePath = getIntent().getStringExtra("path");
        
        // Only a non-empty path replaces PATH; otherwise the static keeps whatever value an
        // earlier instance left in it.
        if (!(null == filePath || "".equals(filePath))) {
            PATH = filePath;
        }
        // init needs both PATH and paletteView; if decoding fails it calls finish, and onCreate
        // still continues with the lines below.
        init();
        
        if (isFromPicEdit) {
            titleTextView.setText(LanguageUtil.getText(this, "edit"));
            enableAllBottmoButtons();
            // 从图片编辑进来时直接进入编辑状态
            isParentControl = !isParentControl;
        }
    }

    /**
     * Binds the height bar, the bottom handwriting view and the three mode buttons. The "&#160;"
     * entity is stripped from two localized labels so they show as plain text.
     */
    private void initView() {
        zone_hight_bar = findViewById(R.id.zone_hight_bar);
        zone_hight_bar.setOnSeekBarChangeListener(seekBarListener);

        bottomFingerView = findViewById(R.id.bottom_finger_view); // 获取绘画工具

        writting_layout = findViewById(R.id.writting_layout); // 获取书写按钮的layout
        
        writting = findViewById(R.id.writting); // 获取书写按钮
        writting.setText(LanguageUtil.getText(this, "handwritten").replace("&#160;", ""));
        writting.setOnClickListener(onClickListener);

        pen = findViewById(R.id.pen); // 文字按钮
        pen.setText(LanguageUtil.getText(this, "text").replace("&#160;", ""));
        pen.setOnClickListener(onClickListener);

        zone = findViewById(R.id.zone); // 区域按钮
        zone.setOnClickListener(onClickListener);
        zone.setText(LanguageUtil.getText(this, "area"));
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2222 comes from checkFilePression asking for overlay permission; on return
        // the dot is added only if the permission is now granted.
        switch (requestCode) {
            case 2222:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && Settings.canDrawOverlays(AnnotationWithZoneActivity.this)) {
                    mWindowManager.addView(mTouchDotView, mTouchDotParams);
                    intoWriteMode();
                } else {
                    ActivityUtil.shwoToastWithTextSize(LanguageUtil.getText(AnnotationWithZoneActivity.this,
                        "open_float_perssion"));
                }
                break;
            default:
                break;
        }
        // Forwarding finished with the matching code, so the edit is reported as done to this
        // screen's caller.
        if (requestCode == ANNOTATION_EDIT_SUCESS_CODE && resultCode == ANNOTATION_EDIT_SUCESS_CODE) {
            setResult(Activity.RESULT_OK);
            finish();
        }

    }
    
    // 检查权限，是否允许显示在其他应用的上层
    private boolean checkFilePression(String action) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(AnnotationWithZoneActivity.this)) {
                        // Missing permission on resume opens the overlay settings screen; for the
                        // removal actions only a toast is shown, and the dot reference is kept.
                        if ("onResume".equals(action)) {
                            // 若未授权则请求权限
                            Intent intent =
                                new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                            startActivityForResult(intent, 2222);
                            return false;
                        }else {
                            ActivityUtil.shwoToastWithTextSize(LanguageUtil.getText(AnnotationWithZoneActivity.this,
                                "open_float_perssion"));
                        }
                       
                    } else {
                        // 有悬浮窗权限时添加或移除悬浮点
                        if ("onResume".equals(action)) {
                            
                            // The dot is added and the delayed switch to edit mode is scheduled;
                            // addView fails if the view is already attached, which the catch
                            // absorbs.
                            mWindowManager.addView(mTouchDotView, mTouchDotParams);
                            
                            intoWriteMode();
                            
                        } else if ("onStop".equals(action) || "finish".equals(action)) {
                            mWindowManager.removeView(mTouchDotView);
                            // Clearing the reference lets the next onResume create a fresh dot and
                            // run the permission check again.
                            mTouchDotView = null;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Before Android M no runtime overlay permission exists, so the dot is added or
            // removed directly.
            if ("onResume".equals(action)) {
                
                mWindowManager.addView(mTouchDotView, mTouchDotParams);
                intoWriteMode();
            } else if ("onStop".equals(action) || "finish".equals(action)) {
                
                mWindowManager.removeView(mTouchDotView);
                mTouchDotView = null;
            }
        }
        return true;
    }

    private void init() {
        mPaint = new Paint();

        // zonePaint is a field initialised where it is declared, so it is already non-null when
        // init runs.
        zonePaint.setAntiAlias(true);
        zonePaint.setColor(Color.RED);
        
        // A fresh history, so currentPaintIndex of -1 is consistent with the empty list.
        actionList = new ArrayList<Action>();
        mSurfaceHolder = paletteView.getHolder();// SurfaceHolder管理
        // Registering the callback lets surfaceCreated start the render thread and
        // surfaceDestroyed stop it.
        mSurfaceHolder.addCallback(this);
        
        mLoop = true;
        ScreenInfo sif = new ScreenInfo(AnnotationWithZoneActivity.this);
        if (new File(PATH).exists()) {
            bgBitmap = BitmapFactory.decodeFile(PATH);
        }
        // If the full decode returned null, a second decode with inSampleSize 2 halves each
        // dimension and gives a bitmap with a quarter of the pixels.
        if (bgBitmap == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;
            bgBitmap = BitmapFactory.decodeFile(PATH, options);
        }
        
        // With no bitmap, the size and scale below would be meaningless, so the screen toasts and
        // finishes at once.
        if (bgBitmap == null) {
            ActivityUtil.DisplayToast(AnnotationWithZoneActivity.this,
                LanguageUtil.getText(AnnotationWithZoneActivity.this, "file_exception"));
            finish();
            return;
        }
        
        bgBitmapWidth = bgBitmap.getWidth(); // 获得背景图片宽度
        bgBitmapHeight = bgBitmap.getHeight(); // 获得背景图片高度
        
        // Scales the image to screen width, e.g. a 540 px wide image on a 1080 px screen gives
        // firstScale 2.
        firstScale = 1 * sif.getWidthPixels() / (float)bgBitmap.getWidth();
        touchScalse = firstScale; // 默认放大到横屏
        matrix.setScale(touchScalse, touchScalse); // 初始状态放大
        toSaveMatrix.set(matrix); // 保存图片大小
        
        // Initial bounds are known without mapping: the right edge is the screen width and the
        // bottom is the scaled height, e.g. 800 * 2 = 1600.
        firstbgBitmap_right = bgBitmap_right = sif.getWidthPixels(); // RECT区域的有边
        firstbgBitmap_bottom = bgBitmap_bottom = touchScalse * bgBitmapHeight; // RECT区域的底边
                                                                               
        // Space below the status bar and the title bar that is available for the image.
        final float rootViewHeight = sif.getHeightPixels() - getStatusHeight() - getResources().getDimensionPixelSize(R.dimen.chat_title_height);
        
        // A short image is centred vertically, e.g. 1200 px of space with a 1000 px image gives a
        // 100 px shift. getLeftTopPosition then re-maps the bounds to include that shift, while
        // toSaveMatrix has already been copied without it.
        if (rootViewHeight > firstbgBitmap_bottom) {
            matrix.postTranslate(0, (rootViewHeight - firstbgBitmap_bottom) / 2);
            getLeftTopPosition();
        }
        
    }

    /**
     * The overlay window type depends on the platform version: TYPE_APPLICATION_OVERLAY is used
     * from O on, and an older priority type below it.
     */
    private void setupLayoutParams() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // 8.0 以上用TYPE_APPLICATION_OVERLAY
            mTouchDotParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mTouchDotParams.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
        }
        mTouchDotParams.format = PixelFormat.RGBA_8888;
        // The dot never takes focus, and touches outside its bounds pass through to the activity
        // underneath.
        mTouchDotParams.flags =
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        mTouchDotParams.gravity = Gravity.LEFT | Gravity.TOP;
        Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_fw);
        
        mTouchDotParams.x = 0;
        // The dot starts at the left edge, one icon height from the top; the bitmap is decoded
        // only for that measurement and recycled at once.
        mTouchDotParams.y = mBitmap.getHeight();
        mTouchDotParams.width = LayoutParams.WRAP_CONTENT;
        mTouchDotParams.height = LayoutParams.WRAP_CONTENT;
        
        mBitmap.recycle();
        
    }

    @Override
    protected void onResume() {
        // The dot is absent on first start and after onStop or finish removed it, so the overlay
        // is built and attached again only in that case.
        if (null == mTouchDotView) {
            createTouchDotView();
            checkFilePression("onResume");
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        // Removing the dot on stop keeps it from floating over other apps while this screen is
        // hidden.
        if (null != mTouchDotView) {
            checkFilePression("onStop");
        }
        super.onStop();
    }
    
    /**
     * Posts the switch to edit mode 200 ms later on the calling thread's looper. Only the
     * reading-to-edit direction runs, and it leaves edit mode untouched when it is already active.
     */
    private void intoWriteMode() {
        try {
            new Handler().postDelayed(new Runnable() {
                
                @Override
                public void run() {
                    // 已处于编辑状态时保持不变
                    if (!isParentControl) {
                        return;
                    }
                    if (isParentControl) {
                        enableAllBottmoButtons();
                        titleTextView.setText(LanguageUtil.getText(AnnotationWithZoneActivity.this,
                            "handwritten_mode"));
                        if (isFromPicEdit) {
                            titleTextView.setText(LanguageUtil.getText(AnnotationWithZoneActivity.this, "edit"));
                        }
                        if (bottomFingerView != null) {
                            if (editMode == ZONE_MODE) {
                                bottomFingerView.setVisibility(View.VISIBLE);
                                zone_hight_bar.setVisibility(View.VISIBLE);
                            }
                        }

                    } else {
                        disableAllBottmoButtons();
                        titleTextView.setText(LanguageUtil.getText(AnnotationWithZoneActivity.this, "reading_model"));
                        editParent.removeAllViews();
                        if (bottomFingerView != null) {
                            bottomFingerView.setVisibility(View.GONE);
                            zone_hight_bar.setVisibility(View.GONE);
                        }
                    }
                    // Switching modes resets the cursor to the zone's left edge and forgets the
                    // current zone row, so undo cannot move the cursor back into a previous
                    // session.
                    cursorX = zoneLeft;
                    currZonePaths.clear();
                    isParentControl = !isParentControl;
                    
                    if (mTouchDotView != null && mTouchDotView.getTouchDotImageView() != null) {
                        if (isParentControl) {
                            mTouchDotView.getTouchDotImageView().setImageResource(R.drawable.icon_fw);
                        } else {
                            mTouchDotView.getTouchDotImageView().setImageResource(R.drawable.icon_fw_l);
                        }
                    }
                }
            }, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 创建移动的小点
     */
    private void createTouchDotView() {
        // The dot is built on the application context because it lives in its own window; its icon
        // reflects the current mode.
        mTouchDotView = new TouchDotView(getApplicationContext());
        mTouchDotView.setOnTouchDotViewListener(mScrollListener);
        ImageView mImageView = mTouchDotView.getTouchDotImageView();// 获取View中的图片
        if (isParentControl) {
            mImageView.setImageResource(R.drawable.icon_fw);
        } else {
            mImageView.setImageResource(R.drawable.icon_fw_l);
        }
        mImageView.setAlpha(0xFFFFFFFF); // 设置透明度

    }

    /**
     * Callbacks from the floating dot: dragging it moves the overlay window, and a single tap
     * toggles between reading and edit mode.
     */
    private final TouchDotView.OnTouchDotViewListener mScrollListener = new TouchDotView.OnTouchDotViewListener() {

        @Override
        public void onScrollTo(View view, int x, int y) {
            // The overlay is repositioned by updating its window layout with the new coordinates
            // reported by the dot view.
            mTouchDotParams.x = x;
            mTouchDotParams.y = y;
            mWindowManager.updateViewLayout(view, mTouchDotParams);
        }

        @Override
        public void onSingleTap(View view) {
            // 单击切换阅读模式与编辑模式
            if (isParentControl) {
                enableAllBottmoButtons();
                titleTextView.setText(LanguageUtil.getText(AnnotationWithZoneActivity.this, "handwritten_mode"));
                if (isFromPicEdit) {
                    titleTextView.setText(LanguageUtil.getText(AnnotationWithZoneActivity.this, "edit"));
                }
                if (bottomFingerView != null) {
                    if (editMode == ZONE_MODE) {
                        bottomFingerView.setVisibility(View.VISIBLE);
                        zone_hight_bar.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                disableAllBottmoButtons();
                titleTextView.setText(LanguageUtil.getText(AnnotationWithZoneActivity.this, "reading_model"));
                editParent.removeAllViews();
                if (bottomFingerView != null) {
                    bottomFingerView.setVisibility(View.GONE);
                    zone_hight_bar.setVisibility(View.GONE);
                }
                
            }
            cursorX = zoneLeft;
            currZonePaths.clear();
            // The icon is chosen after the flip: icon_fw while reading, icon_fw_l while editing,
            // matching createTouchDotView.
            isParentControl = !isParentControl;
            
            if (mTouchDotView != null && mTouchDotView.getTouchDotImageView() != null) {
                if (isParentControl) {
                    mTouchDotView.getTouchDotImageView().setImageResource(R.drawable.icon_fw);
                } else {
                    mTouchDotView.getTouchDotImageView().setImageResource(R.drawable.icon_fw_l);
                }
            }
        }
        
        @Override
        public boolean onTouchDown() {
            return false;
        }

        @Override
        public boolean onDoubleTap() {
            return false;
        }

        @Override
        public void move(int newX, int newY) {
        }

        @Override
        public void onLongPress() {
        }

        @Override
        public void onTouchUp(View view, int newX, int newY) {
        }
    };
    /**
     * The seek bar sets the zone height as progress plus 20 px, so the zone is never shorter than
     * 20; e.g. zoneTop 100 with progress 50 gives zoneBottom 170.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
        
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }
        
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            zoneBottom = zoneTop + progress + 20;
        }
    };

    /** 画面的触摸监听 */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        
        // Reading mode handles pan and pinch; edit mode dispatches on editMode to handwriting,
        // text entry or zone handling. The return value decides whether the rest of the gesture is
        // delivered here.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction(); // 获得MotionEvent类型
            // Masking drops the pointer index bits, so second-finger down and up events match
            // ACTION_POINTER_DOWN and ACTION_POINTER_UP.
            int actionCode = action & MotionEvent.ACTION_MASK;
            
            if (isParentControl) {
                switch (actionCode) {
                    case MotionEvent.ACTION_DOWN:
                        savedMatrix.set(matrix);// 保存图片大小
                        start.set(event.getX(), event.getY()); // 获得按下时的坐标
                        end.set(event.getX(), event.getY()); // 默认相同
                        mode = DRAG;// 模式为移动
                        break;
                    
                    case MotionEvent.ACTION_POINTER_DOWN:
                        oldDist = spacing(event); // 获得两点距离
                        // A second finger closer than 10 px is ignored for zooming, because a tiny
                        // starting distance would turn small finger movements into very large
                        // scale ratios.
                        if (oldDist > 10f) {
                            savedMatrix.set(matrix); // 保持图片大小
                            midPoint(mid, event); // 获得中间点的坐标
                            mode = ZOOM; // 模式为放大缩小
                        }
                        break;
                    
                    case MotionEvent.ACTION_POINTER_UP:
                    case MotionEvent.ACTION_UP:
                        // Bounds are refreshed when any finger lifts, so hit tests and coordinate
                        // conversion follow the new pan or zoom.
                        getLeftTopPosition();
                        if (mode == ZOOM) {
                            // The pinch ratio is folded into the running scale, e.g. touchScalse 2
                            // and a 1.5 pinch give 3. After this the mode is NONE, so the
                            // remaining finger does not drag until a new ACTION_DOWN.
                            touchScalse = touchScalse * newScale;
                        }
                        
                        mode = NONE; // 动作完成模式为默认
                        break;
                    
                    case MotionEvent.ACTION_MOVE:
                        if (mode == DRAG) { // 移动图片状态
                            // Matrix is restored to the gesture-start state before the full offset
                            // is applied.
                            matrix.set(savedMatrix);
                            matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                            deltaX = deltaX + (event.getX() - start.x);
                            deltaY = deltaY + (event.getY() - start.y);
                        } else if (mode == ZOOM) {
                            float newDist = spacing(event); // 两点之间的距离
                            if (newDist > 10f) {
                                matrix.set(savedMatrix);
                                newScale = newDist / oldDist;
                                matrix.postScale(newScale, newScale, mid.x, mid.y);
                            }
                        }
                        break;
                }
                return true;
            }
            
            // 进入书写模式
            if (editMode == HAND_WRITE_MODE) { // 笔书写方式时生效！
                editParent.removeAllViews(); // 去除编辑框
                if (action == MotionEvent.ACTION_CANCEL) { // 手势在屏幕上没有按下 不绘制
                    return false;
                }
                
                float x = event.getX(); // 获得x坐标
                float y = event.getY(); // 获得y坐标
                
                // 生成一个新的路径对象
                if (action == MotionEvent.ACTION_DOWN) {
                    // A stroke starts only inside the image bounds; outside them curAction stays
                    // null and the MOVE and UP steps do nothing.
                    if (testTouchMainPallent(x, y)) {
                        // Converts to bitmap pixels, e.g. image left 0 and touchScalse 2 turn
                        // screen x 100 into 50, so strokes stay aligned when the view is zoomed.
                        setCurAction((getRealX(x) / touchScalse), (getRealY(y) / touchScalse)); // 给曲线的第一个点赋值
                        // Any undone actions above currentPaintIndex are dropped, so the new
                        // stroke will follow the last visible action.
                        clearSpareAction();
                    }
                }
                
                if (action == MotionEvent.ACTION_MOVE) {
                    if (curAction != null) {
                        curAction.move(getRealX(x) / touchScalse, getRealY(y) / touchScalse); // 给curAction逐步赋值
                    }
                }
                
                if (action == MotionEvent.ACTION_UP) { // 抬起时结束curAction
                    if (curAction != null) {
                        curAction.move(getRealX(x) / touchScalse, getRealY(y) / touchScalse); // 给curAction最后赋值
                        actionList.add(curAction); // 添加到画笔队列中
                        // Growing the index together with the list keeps the new stroke inside the
                        // range that Draw replays.
                        currentPaintIndex++;
                        curAction = null;
                    }
                }
                
                return true;
            }
            
            // 进入输入文字方式
            else if (editMode == INPUT_MODE) {// 输入文字方式
                
                if (action == MotionEvent.ACTION_CANCEL) { // 手势在屏幕上没有按下 不绘制
                    return false;
                }
                float x = event.getX();// 获得点击位置的x坐标
                float y = event.getY(); // 获得点击位置的y坐标
                
                if (action == MotionEvent.ACTION_DOWN) {
                    
                    if (inputEditText == null && testTouchMainPallent(x, y)) {
                        inputEditText = new EditText(AnnotationWithZoneActivity.this);// 添加动态文本框
                        // The text box is a fixed 180 px wide and positioned by margins within the
                        // editParent container.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(180, LayoutParams.WRAP_CONTENT);
                        
                        params.leftMargin = (int)x; // 输入框的位置
                        params.topMargin = (int)y; // 输入框的位置
                        
                        inputEditText.setLayoutParams(params);
                        editParent.addView(inputEditText); // 添加输入框
                        inputEditText.requestFocus();// 使输入框可以接受键盘输入
                        
                        editLocation[0] = x;// 点击位置
                        editLocation[1] = y;// 点击位置
                    } else if (inputEditText != null) {// 其他地方点击时
                        String content = inputEditText.getText().toString().trim();
                        
                        hideOrShowSoftInput(false, inputEditText);
                        
                        // Empty or whitespace-only text is dropped without adding an action.
                        if (content.length() > 0) {
                            // The text is anchored at the original tap, converted with the current
                            // bounds and scale, and uses the font size and colour in effect at
                            // commit time.
                            MyText myText = new MyText(getRealX(editLocation[0]) / touchScalse, getRealY(editLocation[1])
                                / touchScalse, curfontSize, currentColor, content);

                            actionList.add(myText); // 添加输入文字到画笔队列
                            currentPaintIndex++;
                        }
                        // 恢复
                        editParent.removeAllViews();// 移除输入框
                        inputEditText = null;
                        
                    }
                    
                }
                
                return false;
            }
            
            // 选取批注区域
            else if (editMode == ZONE_MODE) {
                // 底部只允许单点触控，所以屏蔽多点触控
                if (event.getPointerCount() > 1) {
                    // A second finger cancels any handle drag, and the event is still consumed.
                    currInHandler = NONE_HANDLER_SELECTED;
                    return true;
                }
                
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        checkedHandler(event.getX(), event.getY());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        moveHandler(event.getX(), event.getY());
                        break;
                    case MotionEvent.ACTION_UP:
                        // 修饰批注区域右手柄，防止越过左手柄
                        if (currInHandler == RIGHT_HANDLER_SELECTED) {
                            if ((zoneRight - zoneLeft) < MIN_ZONE_WIDTH_SIZE) {
                                zoneRight = zoneLeft + MIN_ZONE_WIDTH_SIZE;
                            }
                        }// 修饰批注区域左手柄，防止越过右手柄
                        if (currInHandler == LEFT_HANDLER_SELECTED) {
                            if ((zoneRight - zoneLeft) < MIN_ZONE_WIDTH_SIZE) {
                                zoneLeft = zoneRight - MIN_ZONE_WIDTH_SIZE;
                            }
                        }
                        currInHandler = NONE_HANDLER_SELECTED;
                        break;
                }
                
                return true;
            }
            
            return false;
        }
        
    };

    /** 橡皮擦开关监听 */
    private CompoundButton.OnCheckedChangeListener toggleChangeListener = new CompoundButton.OnCheckedChangeListener() {

        // Turning the eraser on forces handwriting with tool 6 and hides the zone tools. Turning
        // it off restores the mode that the visible mode button stands for and goes back to tool
        // 0, a freehand path.
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.getId() == R.id.paint_eraser) {
                if (isChecked) {
                    editMode = HAND_WRITE_MODE;
                    setCurPaintTool(6);
                    editParent.removeAllViews();
                    zone_hight_bar.setVisibility(View.INVISIBLE);
                    bottomFingerView.setVisibility(View.INVISIBLE);
                } else {
                    // 根据当前显示的模式按钮恢复编辑模式
                    if (writting.getVisibility() == View.VISIBLE) {
                        editMode = HAND_WRITE_MODE;
                    } else if (pen.getVisibility() == View.VISIBLE) {
                        editMode = INPUT_MODE;
                    } else if (zone.getVisibility() == View.VISIBLE) {
                        editMode = ZONE_MODE;
                        zone_hight_bar.setVisibility(View.VISIBLE);
                        bottomFingerView.setVisibility(View.VISIBLE);
                    }
                    setCurPaintTool(0);
                }
            }
        }
    };

    /** 按钮点击监听 */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        // Handles the toolbar: the done button saves and closes, the menu offers forward or
        // save-copy, and the mode buttons cycle handwriting to text to zone to handwriting. Every
        // click ends by showing font size in text mode and pen size otherwise.
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_rtc || id == R.id.save) {
                // The render thread is paused before the final save; on failure it is released
                // again so editing can continue.
                flag = true;
                if (save()) {
                    if (shouldAddToBitmap) {
                        try {
                            Bimp.selectedMap.put(PATH, Bimp.revitionImageSize(PATH));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    flag = false;
                    Toast.makeText(AnnotationWithZoneActivity.this,
                        LanguageUtil.getText(AnnotationWithZoneActivity.this, "save_failure"), Toast.LENGTH_SHORT).show();
                }
                return;
            }
            if (id == R.id.menu) {
                IosDialog dialog = new IosDialog(AnnotationWithZoneActivity.this);
                dialog.setCanceledOnTouchOutside(true);
                List<SheetItem> items = new ArrayList<SheetItem>();
                SheetItem forwardItem =
                    new SheetItem(LanguageUtil.getText(AnnotationWithZoneActivity.this, "forwarding"), null, 1);
                SheetItem saveItem =
                    new SheetItem(LanguageUtil.getText(AnnotationWithZoneActivity.this, "save_image"), null, 2);
                items.add(forwardItem);
                items.add(saveItem);
                dialog.setSheetItems(items, new OnSheetMyItemClickListner() {

                    @Override
                    public void onClickItem(int which) {
                        switch (which) {
                            // Forwarding first overwrites PATH with the annotated image, then
                            // hands that path to the forward list.
                            case 1: // 转发
                                if (save()) {
                                    Intent intent = new Intent();
                                    intent.setClass(AnnotationWithZoneActivity.this, ResendListActivity.class);
                                    intent.putExtra("imagePath", PATH);
                                    intent.putExtra("isImageDircetSend", true);
                                    startActivityForResult(intent, ANNOTATION_EDIT_SUCESS_CODE);
                                } else {
                                    ActivityUtil.DisplayToast(AnnotationWithZoneActivity.this,
                                        LanguageUtil.getText(AnnotationWithZoneActivity.this, "save_failure"));
                                }
                                break;
                            // Writes a separate timestamped copy to the download folder and leaves
                            // PATH unchanged.
                            case 2: // 保存图片
                                SaveImage();
                                break;
                            default:
                                break;
                        }
                    }
                });
                dialog.show();
            } else if (id == R.id.writting) {
                writting.setVisibility(View.INVISIBLE);
                pen.setVisibility(View.VISIBLE);
                zone.setVisibility(View.INVISIBLE);
                editMode = INPUT_MODE;
                if (editParent != null) {
                    editParent.removeAllViews();
                }
                paintSize.setVisibility(View.VISIBLE);
                fontSize.setVisibility(View.GONE);
                bottomFingerView.setVisibility(View.INVISIBLE);
                zone_hight_bar.setVisibility(View.INVISIBLE);
            } else if (id == R.id.pen) {
                writting.setVisibility(View.INVISIBLE);
                pen.setVisibility(View.INVISIBLE);
                zone.setVisibility(View.VISIBLE);
                editMode = ZONE_MODE;
                editParent.removeAllViews();
                paintSize.setVisibility(View.VISIBLE);
                fontSize.setVisibility(View.GONE);
                bottomFingerView.setVisibility(View.VISIBLE);
                zone_hight_bar.setVisibility(View.VISIBLE);
                // With the eraser still on, the cycle into zone mode is overridden back to
                // erasing; unchecking the eraser later restores zone mode because the zone button
                // is visible.
                if (eraseButton.isChecked()) {
                    editMode = HAND_WRITE_MODE;
                    setCurPaintTool(6);
                    editParent.removeAllViews();
                    zone_hight_bar.setVisibility(View.INVISIBLE);
                    bottomFingerView.setVisibility(View.INVISIBLE);
                }
            } else if (id == R.id.zone) {
                writting.setVisibility(View.VISIBLE);
                pen.setVisibility(View.INVISIBLE);
                zone.setVisibility(View.INVISIBLE);
                editMode = HAND_WRITE_MODE;
                editParent.removeAllViews();
                paintSize.setVisibility(View.VISIBLE);
                fontSize.setVisibility(View.GONE);
                bottomFingerView.setVisibility(View.INVISIBLE);
                zone_hight_bar.setVisibility(View.INVISIBLE);
            } else if (id == R.id.paint_size) {
                penSizePopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (id == R.id.paint_color) {
                penColorPopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (id == R.id.paint_clear) {
                clearScreen();
            } else if (id == R.id.paint_undo) {
                setBackButton();
            } else if (id == R.id.iv_back) {
                finish();
            } else if (id == R.id.font_size) {
                fontSizePopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
            // 文字模式下显示字体大小，其他模式显示画笔大小
            if (editMode == INPUT_MODE) {
                fontSize.setVisibility(View.VISIBLE);
                paintSize.setVisibility(View.GONE);
            } else {
                fontSize.setVisibility(View.GONE);
                paintSize.setVisibility(View.VISIBLE);
            }
        }
    };

    /** 颜色、画笔大小、字体大小单选组监听 */
    private RadioGroup.OnCheckedChangeListener groupOnChangeListener = new RadioGroup.OnCheckedChangeListener() {

        // Maps each radio id to an index 0 to 5, with 0 as the default when no id matches, and
        // stores both the id and the index. Font choices are stored as the size itself: 24, 36 or
        // 58.
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            int index = 0;
            if (group.getId() == R.id.select_pen_color) {
                if (checkedId == R.id.color_1) {
                    setTouchColorPanel(0);
                } else if (checkedId == R.id.color_2) {
                    setTouchColorPanel(1);
                    index = 1;
                } else if (checkedId == R.id.color_3) {
                    setTouchColorPanel(2);
                    index = 2;
                } else if (checkedId == R.id.color_4) {
                    setTouchColorPanel(3);
                    index = 3;
                } else if (checkedId == R.id.color_5) {
                    setTouchColorPanel(4);
                    index = 4;
                } else if (checkedId == R.id.color_6) {
                    setTouchColorPanel(5);
                    index = 5;
                }
                // commit writes synchronously, so the choice is on disk before the next popup or
                // screen reads it.
                preferences.edit().putInt("select_color_btn", checkedId).putInt("select_color", index).commit();
            } else if (group.getId() == R.id.select_pen_size) {
                if (checkedId == R.id.size_1) {
                    setTouchSizePanel(0);
                } else if (checkedId == R.id.size_2) {
                    setTouchSizePanel(1);
                    index = 1;
                } else if (checkedId == R.id.size_3) {
                    setTouchSizePanel(2);
                    index = 2;
                } else if (checkedId == R.id.size_4) {
                    setTouchSizePanel(3);
                    index = 3;
                } else if (checkedId == R.id.size_5) {
                    setTouchSizePanel(4);
                    index = 4;
                } else if (checkedId == R.id.size_6) {
                    setTouchSizePanel(5);
                    index = 5;
                }
                preferences.edit().putInt("select_btn_size", checkedId).putInt("select_size", index).commit();
            } else if (group.getId() == R.id.select_font_size) {
                if (checkedId == R.id.font_1) {
                    curfontSize = 24;
                } else if (checkedId == R.id.font_2) {
                    curfontSize = 36;
                } else if (checkedId == R.id.font_3) {
                    curfontSize = 58;
                }
                preferences.edit().putInt("select_font_btn", checkedId).putFloat("font_size", curfontSize).commit();
            }
        }
    };
    
    /**
     * Rebuilt every zone-mode frame in drawMainPallent; checkedHandler hit-tests against whatever
     * was drawn last.
     */
    private RectF leftHandler = new RectF();
    private RectF zonContent = new RectF();
    private RectF rightHandler = new RectF();
    private final int NONE_HANDLER_SELECTED = 0;
    private final int LEFT_HANDLER_SELECTED = 1;
    private final int TOP_HANDLER_SELECTED = 2;
    private final int RIGHT_HANDLER_SELECTED = 3;
    private final int BOTTOM_HANDLER_SELECTED = 4;
    private final int CONTENT_ZONE_SELECTED = 5;
    
    private int currInHandler = NONE_HANDLER_SELECTED;
    /**
     * Each handle is a 10 px bar, and a touch counts as on a handle up to 50 px beyond either
     * side, e.g. zoneLeft 60 gives a bar from 50 to 60 and accepts x from 0 to 110.
     */
    private final int ZONE_HANDLER_SIZE = 10;
    private final int ZONE_HANDLER_SELECT_ADD = 50;
    /**
     * Narrowest zone width in px that handle drags and the lift correction allow.
     */
    private final int MIN_ZONE_WIDTH_SIZE = 250;
    private Paint zonePaint = new Paint(); //批注区域
    private Paint zoneCoentPaint = new Paint();//光标
    private List<DrawPath> zonePaths = new ArrayList<DrawPath>();//保存批注区域的画笔
    /**
     * Strokes added through addBottomPath since the zone last moved, the cursor last wrapped, or
     * the mode last changed. Undo of the zone cursor works only on this list.
     */
    private List<Action> currZonePaths = new ArrayList<Action>(); //当前显示的底部内容，undo局部清除控制用到该参数
    
    /**
     * 判定区域把手是否被选中
     *
     */
    private void checkedHandler(float x, float y) {
        // The inside of the zone is tested first, so grabbing near a handle but inside the box
        // moves the whole zone; the grab offsets keep the box from jumping to the finger, and the
        // cursor moves to the touch x.
        if (zonContent.contains(x, y)) {
            divTop = y - zoneTop;
            divBottom = zoneBottom - y;
            currInHandler = CONTENT_ZONE_SELECTED;
            cursorX = x;
            return;
        }
        
        // Handles span the full screen height, so only x is tested. The left handle is checked
        // first and wins when both tolerance bands overlap on a narrow zone.
        if (x < (leftHandler.right + ZONE_HANDLER_SELECT_ADD) && x > (leftHandler.left - ZONE_HANDLER_SELECT_ADD)) {
            currInHandler = LEFT_HANDLER_SELECTED;
            return;
        }
        if (x > (rightHandler.left - ZONE_HANDLER_SELECT_ADD) && x < (rightHandler.right + ZONE_HANDLER_SELECT_ADD)) {
            currInHandler = RIGHT_HANDLER_SELECTED;
            return;
        }
        
        currInHandler = NONE_HANDLER_SELECTED;
    }
    
    /**
     * Distances from the grab point to the zone's top and bottom, set on touch-down and kept while
     * dragging the zone.
     */
    private float divTop; //用于移动curZone时的修饰
    private float divBottom; //用于移动curZone时的修饰
    //默认手写板的大小
    private int canvasWidth;
    private int canvasHight;
    private float curfontSize=14;
    
    /**
     * Applies a drag to whichever part checkedHandler selected; the top and bottom selections make
     * no change.
     */
    private void moveHandler(float x, float y) {
        switch (currInHandler) {
            case LEFT_HANDLER_SELECTED:
                /* 批注书写区域移动左把手 */
                if ((zoneRight - zoneLeft) > MIN_ZONE_WIDTH_SIZE || x < zoneLeft) { // 防止越过右手柄，所以最小距离为MIN_ZONE_WIDTH_SIZE
                    // A cursor at or past the left edge follows the handle and the row is reset;
                    // with no row strokes the cursor follows as well, so it never sits outside an
                    // empty zone.
                    if (cursorX <= zoneLeft) { //到达边界之后，cursor跟着动
                        cursorX = x;
                        currZonePaths.clear();
                    } else if (currZonePaths == null || currZonePaths.isEmpty()) {
                        cursorX = x;
                    }
                    zoneLeft = x;
                }
                break;
            case RIGHT_HANDLER_SELECTED:
                /* 批注书写区域移动右把手 */
                if ((zoneRight - zoneLeft) > MIN_ZONE_WIDTH_SIZE || x > zoneRight) { // 防止越过左手柄，所以最小距离为MIN_ZONE_WIDTH_SIZE
                    // A cursor pushed to or beyond the right edge wraps back to the left edge and
                    // starts a new row.
                    if (cursorX >= zoneRight) {
                        cursorX = zoneLeft;
                        currZonePaths.clear();
                    }
                    zoneRight = x;
                }
                break;
            case TOP_HANDLER_SELECTED:
                break;
            case BOTTOM_HANDLER_SELECTED:
                break;
            case CONTENT_ZONE_SELECTED:
                /* 批注区域整体移动 */
                if ((y - divTop) > 0 && (y + divBottom) < (paletteView.getHeight() - bottomFingerView.getHeight())) {
                    zoneTop = y - divTop;
                    zoneBottom = y + divBottom;
                }
                cursorY = zoneTop;
                currZonePaths.clear();
                break;
        }
    }
    
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }
    
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Each surface creation starts one render thread that ticks every 50 ms, about 20 frames
        // per second, and exits once surfaceDestroyed clears mLoop.
        mLoop = true; // 改变状态控制线程
        new Thread(() -> {
            while (mLoop) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Drawing holds the holder's lock as well as the activity lock that Draw takes, so
                // a frame never overlaps save, undo or the other synchronized methods.
                synchronized (mSurfaceHolder) {
                    if (!flag) {
                        Draw();
                    }
                }
            }
        }).start();
    }
    
    /**
     * Maps the bitmap rectangle through the live matrix to get its on-screen bounds, e.g. 540x800
     * scaled by 2 and moved down 100 gives 0, 100, 1080, 1700.
     */
    private void getLeftTopPosition() {
        // 计算平移和放大之后的左上角的位置
        Matrix tempMatrix = new Matrix();
        tempMatrix.set(matrix); // 保持图片大小
        RectF rectF = new RectF(0, 0, bgBitmapWidth, bgBitmapHeight);
        tempMatrix.mapRect(rectF);
        
        bgBitmap_left = rectF.left;
        bgBitmap_top = rectF.top;
        bgBitmap_right = rectF.right;
        bgBitmap_bottom = rectF.bottom;
        
    }
    
    // 判定点击位置是否在背景图上
    public boolean testTouchMainPallent(float X, float Y) {
        try {
            if (X > bgBitmap_left && Y > bgBitmap_top && X < bgBitmap_right && Y < bgBitmap_bottom) {
                return true;
            }
        } catch (Exception ex) {
            return false;
        }
        return false;
    }
    
    // 获取相对于背景图片放大倍数的实际X值
    public float getRealX(float X) {
        return X - bgBitmap_left;
    }
    
    // 获取相对于背景图片放大倍数的实际Y值
    public float getRealY(float Y) {
        return Y - bgBitmap_top;
    }
    
    // 计算两点直接的距离
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float)Math.sqrt(x * x + y * y);
    }
    
    // 计算两点的中点的坐标
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }
    
    /**
     * Activity销毁时销毁创建的window add
     */
    @Override
    public void finish() {
        if (null != mTouchDotView) {
            checkFilePression("finish");
        }
        super.finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
    
    /**
     * lockCanvas returns null while no surface exists, so drawing and unlockCanvasAndPost happen
     * only when a canvas was obtained; errors are printed and the next tick tries again.
     */
    protected synchronized void Draw() {
        
        Canvas canvas = null;
        try {
            canvas = mSurfaceHolder.lockCanvas(); // 获取SurfaceHolder的Canvas对象
            
            if (mSurfaceHolder != null && canvas != null) { // 当SurfaceHolder和Canvas不为空时
                canvas.drawColor(Color.WHITE); // 清空画布
                drawMainPallent(canvas); // 绘制背景
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (canvas != null) {
                try {
                    mSurfaceHolder.unlockCanvasAndPost(canvas); // 提交canvas
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    // 绘制背景
    private void drawMainPallent(Canvas canvas) {
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        
        // Reloads from PATH if the bitmap is missing; init already finishes the screen when
        // decoding fails.
        if (bgBitmap == null) {
            bgBitmap = BitmapFactory.decodeFile(PATH);
        }
        
        canvas.drawBitmap(bgBitmap, matrix, new Paint());
        
        newbit = Bitmap.createBitmap(bgBitmapWidth, bgBitmapHeight, Bitmap.Config.ARGB_4444);
        Canvas cas = new Canvas(newbit);
        
        // Colour 0 is fully transparent, so only the strokes cover the background once the layer
        // is composited.
        cas.drawColor(0);
        int index = currentPaintIndex;
        
        if (actionList != null && !actionList.isEmpty()) {
            for (int i = 0; i <= index; i++) {
                actionList.get(i).draw(cas);
            }
        }
        
        if (curAction != null) {
            curAction.draw(cas);
        }
        
        
        if (editMode == ZONE_MODE && (!isParentControl)) {
            if (zoneLeft == 0 && zoneTop == 0 && zoneRight == 0 || zoneBottom > 0) {

            }

            // All four edges at zero means the zone has never been set up, so the defaults are
            // applied once: left 60, top 100, bottom 170, right width - 60 (1020 on a 1080 px
            // screen).
            if (zoneLeft == 0 && zoneTop == 0 && zoneRight == 0 && zoneBottom == 0) { // 只进入一次
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                canvasWidth = dm.widthPixels;
                canvasHight = dm.heightPixels;
                zoneLeft = 60;
                zoneTop = 100;
                zoneRight = canvasWidth - 10 - 50 ;
                zoneBottom = 170;
                zoneCoentPaint.setStyle(Paint.Style.STROKE);
                zoneCoentPaint.setStrokeJoin(Paint.Join.ROUND);
                zoneCoentPaint.setStrokeCap(Paint.Cap.ROUND);
                mPaint.setAntiAlias(true);
                bottomWriterWidth = bottomFingerView.getWidth();
                bottomWriterHeight = bottomFingerView.getHeight();
                cursorX = zoneLeft;
                cursorY = zoneTop;
            }
            // Translucent fill with alpha 180 for the handle bars, then a stroke outline of the
            // zone box in the same colour.
            zonePaint.setColor(Color.argb(180, 135, 206, 250));
            leftHandler.set(zoneLeft - ZONE_HANDLER_SIZE, 0, zoneLeft, canvasHight);
            rightHandler.set(zoneRight, 0, zoneRight + ZONE_HANDLER_SIZE, canvasHight);
            
            zonePaint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(zoneLeft, zoneTop, zoneRight, zoneBottom, zonePaint);
            zonePaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(leftHandler, zonePaint);
            canvas.drawRect(rightHandler, zonePaint);
            zonePaint.setStyle(Paint.Style.STROKE);
            // Stores the drawn box for the next touch's inside test in checkedHandler.
            zonContent.set(zoneLeft, zoneTop, zoneRight, zoneBottom);
            zonePaint.setColor(Color.RED);
            canvas.drawLine(zoneLeft - ZONE_HANDLER_SIZE, 0, zoneLeft - ZONE_HANDLER_SIZE, canvasHight, zonePaint);
            canvas.drawLine(zoneRight + ZONE_HANDLER_SIZE, 0, zoneRight + ZONE_HANDLER_SIZE, canvasHight, zonePaint);
            canvas.drawLine(zoneLeft, zoneTop, zoneRight, zoneTop, zonePaint);
            canvas.drawLine(zoneLeft, zoneBottom, zoneRight, zoneBottom, zonePaint);
            zonePaint.setStyle(Paint.Style.FILL);
            zonePaint.setColor(getResources().getColor(R.color.menglong));
            drawCursor(canvas);
        }
        
        // The layer goes on last, so strokes appear above the zone outline and cursor, and the
        // layer is recycled at once because the next frame builds a new one.
        canvas.drawBitmap(newbit, matrix, new Paint());
        newbit.recycle();
    }
    
    /**
     * Draws a vertical cursor 3 px right of cursorX across the zone height while the blink phase
     * is on. Since frames come every 50 ms and the phase flips every 600 ms, the cursor shows for
     * about 12 frames, then hides for about 12.
     */
    private void drawCursor(Canvas canvas) {
        //绘制光标
        if (mIsDrawTime) {
            canvas.drawLine(cursorX + 3, zoneTop, cursorX + 3, zoneBottom, zonePaint);
        } else {
            mIsDrawTime = false;
        }
        
        long now = SystemClock.uptimeMillis();
        // Blink the cursor when the time has passed.
        if (now - mStartTime >= mFlashDelay) {
            // Flipping and restarting the timer together keeps the on and off periods equal in
            // length.
            mIsDrawTime = !mIsDrawTime;
            paletteView.postInvalidateDelayed(mFlashDelay);
            mStartTime = now;
        }
    }
    
    /** 停止绘制线程 */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mLoop = false;
    }
    
    /** 清空画板 */
    public void clearScreen() {
        flag = true;
        
        try {
            Thread.sleep(100);
        } catch (Exception ex) {
        }
        
        actionList.clear();
        flag = false;
        System.gc();
        currentPaintIndex = (-1);
    }
    
    /** 返回上一步 */
    public synchronized void setBackButton() {
        if (currentPaintIndex >= 0) {
            currentPaintIndex--;
            actionList.remove(currentPaintIndex + 1);
        }
        
    }
    
    /**
     * Indexes 0 to 5 give widths 5 to 15 in steps of 2, and any other value falls back to 5; the
     * bottom finger view gets the same width so zone strokes match.
     */
    public void setTouchSizePanel(int paintSize) {
        switch (paintSize) {
            case 0:
                currentSize = 5;
                break;
            case 1:
                currentSize = 7;
                break;
            case 2:
                currentSize = 9;
                break;
            case 3:
                currentSize = 11;
                break;
            case 4:
                currentSize = 13;
                break;
            case 5:
                currentSize = 15;
                break;
            default:
                currentSize = 5;
                break;
        }
        if (bottomFingerView != null) {
            bottomFingerView.setSize(currentSize);
        }
        
    }
    
    /**
     * Indexes 0 to 5 select preset ARGB colours, and any other value falls back to 0xff000000; the
     * bottom finger view gets the same colour.
     */
    public void setTouchColorPanel(int color) {
        switch (color) {
            case 0:
                currentColor = 0xfffe0300;
                break;
            case 1:
                currentColor = 0xffffc200;
                break;
            case 2:
                currentColor = 0xfffcff07;
                break;
            case 3:
                currentColor = 0xff08a844;
                break;
            case 4:
                currentColor = 0xff0a5994;
                break;
            case 5:
                currentColor = 0xff000300;
                break;
            default:
                currentColor = 0xff000000;
                break;
        }
        if (bottomFingerView != null) {
            bottomFingerView.setColor(currentColor);
        }
    }
    
    /**
     * 笔
     *
     */
    public void setCurPaintTool(int currentPaintTool) {
        // Values outside 0 to 6 fall back to tool 0, so setCurAction always finds a matching case.
        if (currentPaintTool >= 0 && currentPaintTool <= 6) {
            this.currentPaintTool = currentPaintTool; // 画笔类型
        } else {
            this.currentPaintTool = 0; // 默认画笔
        }
        
    }
    
    /**
     * 为当前动作设置新的画笔对象
     *
     * @param csX
     * @param csY
     */
    public void setCurAction(float csX, float csY) {
        // Creates the shape for the current tool at the first point. The eraser ignores the chosen
        // pen size and always uses width 20.
        switch (currentPaintTool) {
            case 0:
                curAction = new MyPath(csX, csY, currentSize, currentColor);
                break;
            case 1:
                curAction = new MyLine(csX, csY, currentSize, currentColor);
                break;
            case 2:
                curAction = new MyRect(csX, csY, currentSize, currentColor);
                break;
            case 3:
                curAction = new MyCircle(csX, csY, currentSize, currentColor);
                break;
            case 4:
                curAction = new MyFillRect(csX, csY, currentSize, currentColor);
                break;
            case 5:
                curAction = new MyFillCircle(csX, csY, currentSize, currentColor);
                break;
            case 6:
                curAction = new MyEraser(csX, csY, 20, currentColor);
                break;
            default:
                break;
        }
    }
    
    /**
     * 保存底部手写的笔画
     * 
     * @param paths
     */
    public void addBottomPath(List<DrawPath> paths) {
        // Each finished path from the bottom finger view becomes a region MyPath with the current
        // size and colour, added both to the full history and to the current zone row. Any stroke
        // in progress is discarded.
        if (paths != null) {
            for (int i = 0; i < paths.size(); i++) {
                Path p = paths.get(i).getPath();
                MyPath action = new MyPath(p, currentSize, currentColor, true);
                actionList.add(action);
                currZonePaths.add(action);
                currentPaintIndex++;
            }
            curAction = null;
        }
    }
    
    /**
     * undo局部清除控制
     */
    private void setRegionCursorXWhenUndo() {
        // Only runs in edit mode, in zone mode, and with strokes in the current row; otherwise the
        // cursor is left alone.
        if (isParentControl || editMode != ZONE_MODE || actionList == null //
                || currZonePaths == null || currZonePaths.isEmpty()) {
            return;
        }
        
        // Drops the last row entry, then puts the cursor at the right-most bound of the region
        // paths left, e.g. bounds ending at 180 and 240 give 240, or zoneLeft when none remain.
        currZonePaths.remove(currZonePaths.size() - 1);
        float maxX = zoneLeft;
        RectF tempRectf = null;
        
        for (int i = 0; i < currZonePaths.size(); i++) {
            Action action = currZonePaths.get(i);
            if (action instanceof MyPath) {
                MyPath p = (MyPath)action;
                if (p.isRegion()) {
                    tempRectf = new RectF();
                    p.getPath().computeBounds(tempRectf, true);
                    if (tempRectf.right > maxX) {
                        maxX = tempRectf.right;
                    }
                }
            }
        }
        cursorX = maxX;
    }
    
    /**
     * Advances the cursor by a relative amount; a negative value moves it left.
     */
    public void moveCursor(float x) {
        cursorX += x;
    }
    
    /**
     * Same composition as the frame version but without the zone overlay, drawn through the given
     * matrix; save and SaveImage pass toSaveMatrix to render at the initial scale. An index of -1
     * replays nothing.
     */
    private synchronized void drawMainPallent(Canvas canvas, Matrix newmatrix) {
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        
        if (bgBitmap == null) {
            bgBitmap = BitmapFactory.decodeFile(PATH);
        }
        
        canvas.drawBitmap(bgBitmap, newmatrix, new Paint());
        
        newbit = Bitmap.createBitmap(bgBitmapWidth, bgBitmapHeight, Bitmap.Config.ARGB_4444);
        Canvas cas = new Canvas(newbit);
        
        cas.drawColor(0);
        
        int index = currentPaintIndex;
        
        for (int i = 0; i <= index; i++) {
            actionList.get(i).draw(cas);
        }
        
        if (curAction != null) {
            curAction.draw(cas);
        }
        
        canvas.drawBitmap(newbit, newmatrix, new Paint());
        
        newbit.recycle();
    }
    
    /**
     * 保存画布到PATH
     */
    public boolean save() {

        try {
            Thread.sleep(100);
        } catch (Exception ex) {
        }
        
        Bitmap b = Bitmap.createBitmap((int)(bgBitmapWidth * firstScale), (int)(bgBitmapHeight * firstScale),
            Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(b);
        
        // A white base shows through in the saved file wherever the image itself is transparent.
        cv.drawColor(Color.WHITE);
        drawMainPallent(cv, toSaveMatrix);
        
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(PATH));
            b.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Returns false only when PATH cannot be opened for writing; the bitmap is recycled on
            // both the success and the failure path.
            return false;
        } finally {
            closeStream(out);
            if (b != null && !b.isRecycled()) {
                b.recycle();
            }
        }
        
        return true;
        
    }
    
    /**
     * Closes a stream that may be null; close failures are printed and not passed on.
     */
    private static void closeStream(FileOutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Removes from the end down to currentPaintIndex + 1, e.g. size 5 and index 2 remove entries 4
     * and 3, leaving the history exactly as long as the visible part.
     */
    private void clearSpareAction() {
        for (int i = (actionList.size() - 1); i > currentPaintIndex; i--) {
            actionList.remove(i);
        }
    }
    
    @Override
    protected void onDestroy() {
        // Both bitmaps are recycled and the references cleared, so their pixel memory is released
        // when the screen is destroyed.
        if (bgBitmap != null && !bgBitmap.isRecycled()) {
            bgBitmap.recycle();
            bgBitmap = null;
        }
        if (newbit != null && !newbit.isRecycled()) {
            newbit.recycle();
            newbit = null;
        }
        System.gc();
        super.onDestroy();
    }
    
    /**
     * Builds a name of the form review_ plus a yyyyMMddHHmmss timestamp plus .jpg.
     */
    public static String getFileName() {
        Date date = new Date();
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String date1 = sDateFormat.format(date);
        return "review_" + date1 + ".jpg";
    }
    
    /** 显示或隐藏输入法 */
    public void hideOrShowSoftInput(boolean isShow, EditText et) {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if (isShow) {
            imm.showSoftInput(et, 0);
        } else {
            imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
        }
    }
    
    public float getCursorX() {
        return cursorX;
    }
    
    public void setCursorX(float cursorX) {
        this.cursorX = cursorX;
    }
    
    /**
     * Created in onCreate along with the other two popups and shown from the font size button.
     */
    private PopupWindow fontSizePopupWindow;

    // 底部几个按钮
    @SuppressLint("NewApi")
    private void disableAllBottmoButtons() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            writting_layout.setAlpha(0.5f);
            paintSize.setAlpha(0.5f);
            fontSize.setAlpha(0.5f);
            paintColor.setAlpha(0.5f);
            eraseButton.setAlpha(0.5f);
            paintUndo.setAlpha(0.5f);
            paintClear.setAlpha(0.5f);
        }
        writting_layout.setEnabled(false);
        writting.setEnabled(false);
        pen.setEnabled(false);
        zone.setEnabled(false);
        paintSize.setEnabled(false);
        fontSize.setEnabled(false);
        
        paintColor.setEnabled(false);
        eraseButton.setEnabled(false);
        paintUndo.setEnabled(false);
        paintClear.setEnabled(false);
    }
    
    @SuppressLint("NewApi")
    private void enableAllBottmoButtons() {
        
        writting_layout.setEnabled(true);
        writting.setEnabled(true);
        pen.setEnabled(true);
        zone.setEnabled(true);
        paintSize.setEnabled(true);
        fontSize.setEnabled(true);
        paintColor.setEnabled(true);
        eraseButton.setEnabled(true);
        paintUndo.setEnabled(true);
        paintClear.setEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            
            writting_layout.setAlpha(1.0f);
            paintSize.setAlpha(1.0f);
            fontSize.setAlpha(1.0f);
            paintColor.setAlpha(1.0f);
            eraseButton.setAlpha(1.0f);
            paintUndo.setAlpha(1.0f);
            paintClear.setAlpha(1.0f);
        }
    }
    
    /**
     * 按下换行按钮
     */
    public void lineFeed() {
        if (canLineFeed()) {
            float zone_irght_hight = zoneBottom - zoneTop;
            zoneTop = zoneBottom;//给新换行的书写坐标指定
            zoneBottom = zoneTop + zone_irght_hight;
        }
    }
    
    /**
     * 是否有可容纳换行的位置，true可换行，false不可换行
     *
     */
    public boolean canLineFeed() {
        float remain_hight = paletteView.getHeight() - bottomFingerView.getHeight(); //底部点
        float zone_irght_hight = zoneBottom - zoneTop;
        if ((zoneBottom + zone_irght_hight) > remain_hight) {
            return false;
        } else {
            return true;
        }
    }
    
    /**
     * Static and shared by all instances: written from the intent in onCreate and read for
     * decoding, saving and forwarding.
     */
    public static String PATH = "";
    
    /**
     * These getters expose the running scale, image bounds and zone edges, so collaborators can
     * convert between screen and bitmap coordinates the same way onTouch does.
     */
    public float getTouchScalse() {
        return touchScalse;
    }
    
    public synchronized List<DrawPath> getZonePaths() {
        return zonePaths;
    }
    
    public float getBgBitmap_left() {
        return bgBitmap_left;
    }
    
    public float getBgBitmap_top() {
        return bgBitmap_top;
    }
    
    public float getZoneLeft() {
        return zoneLeft;
    }
    
    public float getZoneTop() {
        return zoneTop;
    }
    
    public float getZoneRight() {
        return zoneRight;
    }
    
    public float getZoneBottom() {
        return zoneBottom;
    }
    
    public float getBgBitmap_right() {
        return bgBitmap_right;
    }
    
    public float getBgBitmap_bottom() {
        return bgBitmap_bottom;
    }
    
    /**
     * Renders the same way as save but writes to a new file named by the current millis in the
     * folder from getFilePath, leaving PATH untouched. It toasts the folder on success; a failed
     * stream returns false without the failure toast.
     */
    public boolean SaveImage() {
        try {
            long dataTake = System.currentTimeMillis();
            String filePath=getFilePath();
            File jpegFile = new File(filePath, dataTake + ".jpg");
            
            if (!jpegFile.exists()) {
                jpegFile.createNewFile();
            }
            
            Bitmap b = Bitmap.createBitmap((int)(bgBitmapWidth * firstScale), (int)(bgBitmapHeight * firstScale),
                Bitmap.Config.ARGB_8888);
            Canvas cv = new Canvas(b);
            cv.drawColor(Color.WHITE);
            drawMainPallent(cv, toSaveMatrix);
            FileOutputStream outputStream1 = null;
            try {
                outputStream1 = new FileOutputStream(jpegFile);
                b.compress(Bitmap.CompressFormat.JPEG, 100, outputStream1);
                ActivityUtil.DisplayToast(
                    this,
                    LanguageUtil.getText(this, "save_to")
                        + " "
                        + filePath
                        + LanguageUtil.getText(this, "outline_title")
                        + LanguageUtil.getText(this, "success"));// 弹出保存成功提示
                
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                closeStream(outputStream1);
            }
        } catch (Exception ex) {
            ActivityUtil.DisplayToast(this, LanguageUtil.getText(this, "save_failure"));// 弹出保存失败提示
            ex.printStackTrace();
            return false;
        }
    }
    
    /**
     * Uses the external storage root when it is mounted and the app's internal files directory
     * otherwise, creating an EmobileDownLoad folder under either one.
     */
    protected String getFilePath() {
        String status = Environment.getExternalStorageState();
        String filePath = null;
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            // 优先保存在SDCard上
            filePath = Environment.getExternalStorageDirectory().toString();
        }
        if (filePath == null) { // SDCard此时不可用,尝试保存到内部程序存储空间
            new File(getFilesDir().getPath() + "/EmobileDownLoad").mkdirs();
            filePath = getFilesDir().getPath() + "/EmobileDownLoad";
        } else {
            filePath += "/EmobileDownLoad";
            new File(filePath).mkdirs();
        }
        
        return filePath;
    }
    
}
