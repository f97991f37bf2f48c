package com.nj.wellsign.young.verticalScreen.hq.display;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.nj.wellsign.young.quill.graphics.undo.history.UndoManager;
import com.nj.wellsign.young.quill.ImageItem;
import com.nj.wellsign.young.quill.PageShape;
import com.nj.wellsign.young.quill.TextItem;
import com.nj.wellsign.young.quill.InputListener2;
import com.nj.wellsign.young.quill.Tools.ToolType;
import com.nj.wellsign.young.verticalScreen.hq.doc.viewer.DV_DocViewer;
import com.nj.wellsign.young.verticalScreen.hq.doc.viewer.DV_PageContainer;
import com.nj.wellsign.young.verticalScreen.hq.doc.viewer.DV_PageView;
import com.nj.wellsign.young.verticalScreen.hq.doc.viewer.HQ_OverlayView;
import com.nj.wellsign.young.verticalScreen.hq.manager.App;
import com.nj.wellsign.young.verticalScreen.hq.manager.plat.HqFragmentActivity;
import com.nj.wellsign.young.verticalScreen.hq.manager.util.AppDisplay;
import com.nj.wellsign.young.wellsignsdk.R;
import com.nj.wellsign.young.wellsignsdk.util.BitmapUtils;
import com.nj.wellsign.young.wellsignsdk.util.DeviceUtil;
import com.nj.wellsign.young.wellsignsdk.util.SignState;
import com.nj.wellsign.young.wellsignsdk.util.StringUtil2;
import com.nj.wellsign.young.wellsignsdk.addsign.SignManageActivity;
import com.nj.wellsign.young.wellsignsdk.bean.SignUser;
import com.nj.wellsign.young.wellsignsdk.entrance.OpenFileCallBack;
import com.nj.wellsign.young.wellsignsdk.entrance.SignVerticalCallBack;
import com.nj.wellsign.young.wellsignsdk.entrance.WellSign;

import java.io.File;
import java.util.List;

public abstract class SignVerticalViewActivity extends HqFragmentActivity implements InputListener2
{
    public interface HQPageIndexChangedCallback  {
        void onPageIndexChanged(int i);
    }

    private Context mContext;
    private final UndoManager mUndomgr = UndoManager.getInstance();
    private List<Integer> colorList;

    private DV_DocViewer mDocViewer;
    private DV_PageContainer pageContainer;
    private Display mRead;

    private String pdfPath;

    private SignVerticalCallBack userCallBack;
    private HQPageIndexChangedCallback userPageIndexChangeCallback;
    private OpenFileCallBack openCallBack;
    private int currentPageIndex;

    private float verticalTolerance ;
    private float horizontalTolerance;

    private File cameraFile;

    private boolean activityHasFocus;

    @SuppressLint("StaticFieldLeak")
    private static RelativeLayout mActivityLayout;
    private HQ_OverlayView handWriterView;

    private ImageView imgAllClear;
    private ImageView imgEraser;
    private ImageView imgPenColor;

    private Dialog signManagerTipBar;
    private Dialog graphicsToolBar;

    private View panelView;

    private PointF longPressPointF;

    Intent mBroadcastIntent;



    @Override
    protected void onHqActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onHqActivityResult(requestCode, resultCode, data);
        lockTouch(500);
        switch (requestCode) {
            case 10:
            {
                // The long-press point is only used for signatures from request 4, so picture
                // results clear it.
                longPressPointF = null;
                if (signManagerTipBar != null && signManagerTipBar.isShowing()) signManagerTipBar.dismiss();
                // Camera resources are released before the result code is checked, so they are
                // freed on cancel too.
                releaseCameraFunction();
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                if (cameraFile == null || !cameraFile.exists()) {
                    Toast.makeText(mContext, "获取图片数据失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                String uri = cameraFile.getAbsolutePath();
                if (StringUtil2.isEmpty(uri)) {
                    Toast.makeText(mContext, "获取图片数据失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                Bitmap bitmap = BitmapUtils.decodeImageBitmap(uri);
                if (bitmap == null) {
                    Toast.makeText(mContext, "获取图片数据失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                insertHQPicture(bitmap, null);
                break;
            }

            case 2:
            {
                longPressPointF = null;
                if (signManagerTipBar != null && signManagerTipBar.isShowing()) signManagerTipBar.dismiss();
                if (data != null && resultCode == Activity.RESULT_OK) {
                    String uri = data.getStringExtra("extra_file_uri");
                    if (StringUtil2.isEmpty(uri)) {
                        Toast.makeText(mContext, "获取图片数据失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Bitmap bitmap = BitmapUtils.decodeImageBitmap(uri);
                    if (bitmap == null) {
                        Toast.makeText(mContext, "获取图片数据失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    insertHQPicture(bitmap, null);
                }
                break;
            }

            case 4:
                if (data != null && resultCode == Activity.RESULT_OK)
                {
                    String pngPathWithoutExt = data.getStringExtra("extra_file_uri");
                    if (pngPathWithoutExt == null)
                    {
                        Toast.makeText(mContext, "获取签字数据失败", Toast.LENGTH_SHORT).show(); return;
                    }
                    File png = new File(pngPathWithoutExt);
                    // The companion data file's path is the returned path with its last extension
                    // removed, so "/x/s1.png" pairs with "/x/s1". A path with no dot makes
                    // lastIndexOf return -1, and substring then throws.
                    File xml = new File(pngPathWithoutExt.substring(0, pngPathWithoutExt.lastIndexOf(".")));
                    // The signature is placed only when both the image and its data file exist. If
                    // only one exists, it is deleted so no half pair is left behind.
                    if (png.exists() && xml.exists())
                    {
                        Bitmap bitmap = BitmapUtils.decodeSignBitmap(pngPathWithoutExt);
                        if (bitmap == null)
                        {
                            Toast.makeText(mContext, "获取签字数据失败", Toast.LENGTH_SHORT).show(); return;
                        }
                        int pageIndex = mDocViewer.getCurrentPageIndex();
                        DV_PageView pageView = (DV_PageView) mDocViewer.getPageView(pageIndex);
                        handWriterView.caculatePageIndexAndCallBack(pageView);
                        handWriterView.setToolType(ToolType.IMAGE);
                        handWriterView.setPageView(pageView);
                        ImageItem item;
                        // The long-press point is used once and then cleared. Without it, the
                        // signature goes to SignState's center point.
                        if (longPressPointF != null) {
                            item = new ImageItem(new PointF(longPressPointF.x, longPressPointF.y), bitmap, pageView, mContext);
                            longPressPointF = null;
                        }
                        else item = new ImageItem(SignState.getCenterPoint(mContext), bitmap, pageView, mContext);
                        // The item keeps the path of the data file, not the image.
                        item.signDataPath = xml.getPath();
                        handWriterView.add(item);
                    }
                    else
                    {
                        if (png.exists())
                        {
                            png.delete();
                        }
                        if (xml.exists())
                        {
                            xml.delete();
                        }
                        Toast.makeText(mContext, "获取签字数据失败", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    @Override
    protected void onHqCreate(Bundle savedInstanceState)
    {
        super.onHqCreate(savedInstanceState);

        App.instance().setApplicationContext(getApplicationContext());
        mRead = (Display) App.instance().getRead();

        // The static layout is replaced on every create. The old one's children are removed first,
        // so views from a previous instance are not kept attached through it.
        if (mActivityLayout == null) {
            mActivityLayout = new RelativeLayout(this);
        } else {
            mActivityLayout.removeAllViews();
            mActivityLayout = new RelativeLayout(this);
        }

        mContext = this;

        if (DeviceUtil.isTablet(this)) //放宽触控容差
        {
            verticalTolerance = (float) (verticalTolerance * 1.5);
            horizontalTolerance = (float)(horizontalTolerance * 1.5);
        }

        initContentView(savedInstanceState);
        mRead.onCreate(this, savedInstanceState);
    }

    @Override
    protected void onHqDestroy()
    {
        super.onHqDestroy();
    }

    @Override
    protected void onHqNewIntent(Intent intent)
    {
        super.onHqNewIntent(intent);

        // The document is reopened only when the shared main frame is attached to this activity.
        if (mRead.getMainFrame().getAttachedActivity() != this)
            return;

        openDocument();
    }

    @Override
    protected void onHqPause()
    {
        super.onHqPause();
        // The same intent object is reused. On pause, the package extra is overwritten with an
        // empty string, while on resume it carries this package's name.
        mBroadcastIntent.setAction("com.nvidia.intent.action.ENABLE_STYLUS");
        mBroadcastIntent.putExtra("package", "");
        sendBroadcast(mBroadcastIntent);
        mRead.onPause(this);
    }

    @Override
    protected void onHqResume()
    {
        super.onHqResume();
        App.instance().getWoken().waken(this);

        mBroadcastIntent.setAction("com.nvidia.intent.action.ENABLE_STYLUS");
        mBroadcastIntent.putExtra("package", getPackageName());
        sendBroadcast(mBroadcastIntent);
        mRead.onResume(this);
    }




    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The reader gets the key first. Only keys it does not consume reach the default handling.
        if (mRead.onKeyDown(this, keyCode, event))
            return true;

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // If the reader declines to prepare the menu, false is returned and the menu is not shown.
        if (!mRead.onPrepareOptionsMenu(this, menu))
            return false;

        return super.onPrepareOptionsMenu(menu);
    }




    /**
     * 选中签字图片或文本时，在其附近显示对应的操作工具栏
     */
    @Override
    public void onShowGrahicsToolBar(final PageShape graphics)
    {
        // With null, any open bar is dismissed. barType then stays 0, so the method returns
        // without showing a new one.
        if (graphics == null) {
            if (graphicsToolBar != null && graphicsToolBar.isShowing()) graphicsToolBar.dismiss();
        }

        int barType; //1：签字图片，2：文本
        if (graphics instanceof ImageItem) barType = 1;
        else if (graphics instanceof TextItem) barType = 2;
        else barType = 0;

        if (barType == 0) return;

        if (graphicsToolBar != null && graphicsToolBar.isShowing()) graphicsToolBar.dismiss();

        graphicsToolBar = new Dialog(mContext, R.style.navdialog);
        Window dialogWindow = graphicsToolBar.getWindow();

        View view;
        if (barType == 1) view = LayoutInflater.from(mContext).inflate(R.layout.sign_image_tip, null);
        else view = LayoutInflater.from(mContext).inflate(R.layout.sign_text_tip, null);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = view.getMeasuredWidth(), height = view.getMeasuredHeight();

        //将图形区域换算为屏幕坐标
        RectF rect = graphics.getBounds();
        rect.top += SignState.displayRect.top;
        rect.bottom += SignState.displayRect.top;

        dialogWindow.setGravity(Gravity.TOP | Gravity.LEFT);
        graphicsToolBar.setContentView(view);

        //设置显示位置，上方空间不足时显示在图形下方
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The bar is centered on the graphic horizontally and placed 25 above its top. For
        // example, with a top of 150 and a bar height of 80, y is 45.
        lp.x = (int) graphics.center.x - width / 2 + (int) SignState.displayRect.left;
        lp.y = (int) rect.top - height - 25;
        // If that y would be above the page's top on screen, the bar moves to 25 below the
        // graphic. For example, with a page top of 100 and y of 45, it shows at bottom + 25.
        if (handWriterView.getPageView().mRect.top + SignState.displayRect.top > (int) rect.top - height - 25) {
            lp.y = (int) rect.bottom + 25;
        }

        Button btnDelete = (Button) view.findViewById(R.id.dialog_btn_delete);
        Button btnRotate = (Button) view.findViewById(R.id.dialog_btn_rotate);
        final Button btnTimestamp = (Button) view.findViewById(R.id.dialog_btn_date);
        Button btnModify = (Button) view.findViewById(R.id.dialog_btn_modify);

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handWriterView.remove(graphics);
                graphicsToolBar.dismiss();
            }
        });

        btnRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // rotate() returns false when the graphic can't turn, and then nothing is redrawn.
                // On success the bar is rebuilt at the new bounds and the change is reported for
                // the current page.
                if (graphics.rotate()) {
                    graphicsToolBar.dismiss();
                    pageContainer.run();
                    onShowGrahicsToolBar(graphics);
                    onGraphicsChanged(handWriterView.indexPage, true);
                } else {
                    Toast.makeText(mContext, "不能在屏幕边缘旋转", Toast.LENGTH_SHORT).show();
                }
            }
        });

        if (btnTimestamp != null) {
            btnTimestamp.setOnClickListener(new View.OnClickListener() { //在图形下方添加或切换时间戳
                @Override
                @SuppressLint("SetTextI18n")
                public void onClick(View v) {
                    // Any earlier timestamp is removed before the mode switches, so each graphic
                    // carries at most one.
                    if (graphics.timestampItem != null) {
                        handWriterView.remove(graphics.timestampItem);
                    }
                    graphics.switchTimestampMode();
                    graphics.updateTimestamp();
                    RectF bounds = graphics.getBounds();
                    // Mode 0 means no timestamp, and the button shows the plain label. Other modes
                    // add a stamp and show the mode number.
                    if (graphics.timestampMode != 0) {
                        float w = bounds.right - bounds.left;
                        // The stamp is as wide as the graphic and a fifth of its height, but at
                        // least 20. For bounds (100,200)-(300,260), w is 200 and h is 12, raised
                        // to 20. The center is then (200, 260+10+15=285), just below the graphic.
                        float h = (bounds.bottom - bounds.top) / 5.0f;
                        if (h < 20.0f) {
                            h = 20.0f;
                        }
                        PointF center = new PointF(bounds.left + w / 2.0f, bounds.bottom + h / 2.0f + 15.0f);
                        PointF size = new PointF(w, h);
                        int pageIndex = mDocViewer.getCurrentPageIndex();
                        DV_PageView pageView = pageContainer.getOrCreatePage(pageIndex);
                        TextItem timestamp = new TextItem(center, size, graphics.getTimestampText(),
                                colorList.get(1), 2, pageView, mContext, true);
                        timestamp.isTimestamp = true;
                        if (!handWriterView.showHQTimeStempToolBar) {
                            timestamp.showToolBar = false;
                        }
                        graphics.timestampItem = timestamp;
                        handWriterView.add(timestamp);
                        btnTimestamp.setText("时间戳" + graphics.timestampMode);
                    } else {
                        btnTimestamp.setText("时间戳");
                    }
                }
            });
        }

        if (btnModify != null) {
            btnModify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    insertHQText();
                }
            });
        }

        graphicsToolBar.setCanceledOnTouchOutside(true);
        graphicsToolBar.setCancelable(true);
        graphicsToolBar.show();
        // The flags are applied after show(). NOT_TOUCH_MODAL lets touches outside the bar reach
        // the page, and NOT_FOCUSABLE keeps the bar from taking input focus.
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        graphicsToolBar.getWindow().setAttributes(lp);
    }

    /**
     * 长按时在按压位置显示跳转签字管理的提示框，坐标均为负时仅关闭提示框
     */
    @Override
    public void onShowSignManagerTipBar(final float screenX, final float screenY)
    {
        // Any previous long-press point is dropped first. A new one is stored only when the jump
        // link is clicked.
        longPressPointF = null;

        // onWindowFocusChanged only ever sets this flag to true, so no tip bar is shown until the
        // window has had focus once.
        if (!activityHasFocus) return;

        // Both coordinates negative is the signal to close the tip bar only.
        if (screenX < 0 && screenY < 0) {
            if (signManagerTipBar != null && signManagerTipBar.isShowing()) signManagerTipBar.dismiss();
            return;
        }

        if (signManagerTipBar != null && signManagerTipBar.isShowing()) signManagerTipBar.dismiss();

        signManagerTipBar = new Dialog(this, R.style.navdialog);
        Window dialogWindow = signManagerTipBar.getWindow();

        View view = LayoutInflater.from(mContext).inflate(R.layout.jump_sign_manager_tip, null);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = view.getMeasuredWidth(), height = view.getMeasuredHeight();

        dialogWindow.setGravity(Gravity.TOP | Gravity.LEFT);
        signManagerTipBar.setContentView(view);

        LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll_jump_sign_manager);
        ll.setOnClickListener(new View.OnClickListener() { //跳转至签字管理界面
            @Override
            public void onClick(View v) {
                // The press point is kept so the signature returned under request code 4 lands
                // where the user long-pressed.
                longPressPointF = new PointF(screenX, screenY);
                Intent intent = new Intent(SignVerticalViewActivity.this, SignManageActivity.class);
                startActivityForResult(intent, 4);
                signManagerTipBar.dismiss();
            }
        });

        //设置显示位置
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The tip is centered on the press point. For a press at (400,600) and a 200x80 view, it
        // is placed at (300,560).
        lp.x = (int) screenX - width / 2;
        lp.y = (int) screenY - height / 2;
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        signManagerTipBar.getWindow().setAttributes(lp);
        signManagerTipBar.setCanceledOnTouchOutside(true);
        signManagerTipBar.setCancelable(true);
        signManagerTipBar.show();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        mRead.onStart(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        mRead.onStop(this);
    }

    @Override
    public void onUserInteraction()
    {
        super.onUserInteraction();
        // Every interaction restarts the wake handling and the interaction timer.
        App.instance().getWoken().restart(this);
        App.instance().getEventManager().triggerInteractTimer();
    }

    @Override
    protected void onUserLeaveHint()
    {
        super.onUserLeaveHint();
    }

    /**
     * activity获取焦点状态
     *
     * @param hasFocus 是否有焦点
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        if (hasFocus) activityHasFocus = true;
    }


    void openDocument()
    {
        // Posting to the page container delays opening until the container's message queue runs it
        // on the UI thread.
        this.pageContainer.post(new Runnable() {
            @Override
            public void run() {
                _openDocument(SignVerticalViewActivity.this.pdfPath);
            }
        });
    }

    /**
     * The callback is stored before the two-argument overload runs, so that call can use it.
     */
    protected void openHQFile(String path, int fileType, OpenFileCallBack callBack)
    {
        openCallBack = callBack;
        openHQFile(path, fileType);
    }

    /**
     * 打开手写设置面板：未处于钢笔模式时进入手写模式，否则弹出画笔设置窗口
     */
    protected void openHQScrawlSettingPanel(View panelView)
    {
        // A null panel keeps the previously set one.
        if (panelView != null) {
            this.panelView = panelView;
        }

        imgAllClear.setImageResource(R.mipmap.icon_all_clear_normal);
        imgEraser.setImageResource(R.mipmap.icon_eraser_normal);
        imgPenColor.setImageResource(getCurrentPenImageResource());

        // The first call switches into handwriting mode. Once the fountain pen is active, a call
        // opens the pen settings instead.
        if (handWriterView.getToolType() != ToolType.FOUNTAINPEN) {
            enterHQScrawlMode();
        } else {
            showPenSettingWindow();
        }
    }

    /**
     * 重做指令
     */
    protected void redo()
    {
        mUndomgr.redo(handWriterView.indexPage);
    }

    /**
     * 注册签字人信息
     */
    protected void registerHQSigner(String custOwn, String custName, String certID)
    {
        SignState.currentUser = new SignUser(custOwn, custName, certID);
    }

    /**
     *
     * @param flag 是否自动检测触控笔，同时设置是否只接受触控笔输入
     */
    protected void setHQAutoDetectePen(boolean flag)
    {
        // Without the granted permission, neither the preference nor the view flags change.
        if (!WellSign.isPermissionGranted()) return;

        // The value is persisted, and one flag drives both pen auto-detection and pen-only input.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("auto_detecte_pen", flag).apply();
        handWriterView.autoDetectePen = flag;
        handWriterView.onlyEPenInput = flag;
    }

    /**
     *
     * @param callBack 操作签字之后的相关回调
     */
    protected void setHQCallBack(SignVerticalCallBack callBack)
    {
        userCallBack = callBack;
    }

    /**
     * 设置画笔自定义颜色
     * @param alpha 画笔透明度（0~255）
     * @param red 画笔Red 色系
     * @param green 画笔Green色系
     * @param blue 画笔Blue色系
     */
    protected void setHQCustomedPenColor(int alpha, int red, int green, int blue)
    {
        // Each component is expected in the range 0 to 255, packed with alpha in the high byte.
        setPenColor(Color.argb(alpha, red, green, blue));
    }

    /**
     * 设置是否默认使用触控笔
     */
    protected void setHQDefaultUsePen(boolean flag)
    {
        // Without the granted permission, SignState.busy keeps its current value.
        if (!WellSign.isPermissionGranted()) return;
        SignState.busy = flag;
    }

    /**
     * 页面索引变化时，可以实现监听回调
     * @param callback 页面索引变化的回调监听
     */
    protected void setHQPageIndexChangedListener(HQPageIndexChangedCallback callback)
    {
        userPageIndexChangeCallback = callback;
    }



    /**
     *
     * @param left 左边距
     * @param top 上边距
     * @param right 右边距
     * @param bottom 下边距
     */
    protected void setHQPdfDisplayMargin(final float left, final float top, final float right, final float bottom)
    {
        // The conversion from dp to px and the margin update both run on the UI thread. The order
        // is left, top, right, bottom.
        runOnUiThread(new Runnable() {
            public void run() {
                int[] dp = new int[4];
                dp[0] = AppDisplay.dip2px(SignVerticalViewActivity.this, left);
                dp[1] = AppDisplay.dip2px(SignVerticalViewActivity.this, top);
                dp[2] = AppDisplay.dip2px(SignVerticalViewActivity.this, right);
                dp[3] = AppDisplay.dip2px(SignVerticalViewActivity.this, bottom);
                App.instance().setPdfDisplayMargin(dp[0], dp[1], dp[2], dp[3]);
            }
        });
    }

    /**
     *
     * @param index 预设画笔的颜色索引（0~6），其他值不做处理
     */
    protected void setHQPenColor(int index)
    {
        int color = Color.BLACK;
        // Only indices 0 to 6 change the pen. Any other index returns before setPenColor, so the
        // BLACK default is never applied.
        if (index == 0) color = getResources().getColor(R.color.pen_black_new);
        else if (index == 1) color = getResources().getColor(R.color.pen_gray_new);
        else if (index == 2) color = getResources().getColor(R.color.pen_red_new);
        else if (index == 3) color = getResources().getColor(R.color.pen_blue_new);
        else if (index == 4) color = getResources().getColor(R.color.pen_violet_new);
        else if (index == 5) color = getResources().getColor(R.color.pen_orange_new);
        else if (index == 6) color = getResources().getColor(R.color.pen_green_new);
        else return;
        setPenColor(color);
    }

}
