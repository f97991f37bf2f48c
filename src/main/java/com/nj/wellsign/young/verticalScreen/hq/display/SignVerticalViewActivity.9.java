package com.nj.wellsign.young.verticalScreen.hq.display;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.zaltero.gsdk.PDFException;
import com.zaltero.gsdk.pdf.PDFDocument;
import com.zaltero.gsdk.pdf.PDFPage;
import com.zaltero.gsdk.pdf.Progress;
import com.zaltero.gsdk.utils.FileHandler;
import com.nj.wellsign.young.quill.ImageItem;
import com.nj.wellsign.young.quill.InputListener2;
import com.nj.wellsign.young.quill.PickArea;
import com.nj.wellsign.young.quill.TextItem;
import com.nj.wellsign.young.quill.data.model.undo.UndoManager;
import com.nj.wellsign.young.verticalScreen.hq.doc.viewer.DV_DocViewer;
import com.nj.wellsign.young.verticalScreen.hq.doc.viewer.DV_PageContainer;
import com.nj.wellsign.young.verticalScreen.hq.doc.viewer.HQ_OverlayView;
import com.nj.wellsign.young.verticalScreen.hq.manager.plat.HqFragmentActivity;
import com.nj.wellsign.young.wellsignsdk.R;
import com.nj.wellsign.young.wellsignsdk.bean.SignUser;
import com.nj.wellsign.young.wellsignsdk.entrance.OpenFileCallBack;
import com.nj.wellsign.young.wellsignsdk.entrance.WellSign;
import com.nj.wellsign.young.wellsignsdk.listener.HQSignTemplateChangedListener;
import com.nj.wellsign.young.wellsignsdk.util.DisplayUtil2;
import com.nj.wellsign.young.wellsignsdk.util.SignState;

import java.io.File;

import lombok.SneakyThrows;

public abstract class SignVerticalViewActivity extends HqFragmentActivity implements InputListener2 {
    private Context mContext;
    private Display mRead;
    private HQ_OverlayView handWriterView;
    private DV_DocViewer mDocViewer;
    private final UndoManager mUndomgr = UndoManager.getInstance();
    private int mLayout = 6;
    private String pdfPath;
    private Dialog graphicsToolBar;
    private OpenFileCallBack openCallBack;
    private HQPageIndexChangedCallback pageIndexChangeCallback;
    /**
     * This layout is static, so it is shared by every instance of this activity.
     */
    @SuppressLint("StaticFieldLeak")
    private static RelativeLayout mActivityLayout;
    private ImageView imgPenColor;
    private LinearLayout llSignInfoContentView;
    private View panelView;
    private PopupWindow penSettingWindow;
    private SeekBar penThickSeekBar;
    private TextView tvPenThick;
    private Dialog signManagerTipBar;
    private DV_PageContainer pageContainer;


    /**
     * Does nothing when pageContainer is null. The jump is posted to the UI thread, the graphics
     * toolbar is dismissed before moving, and exceptions are only printed.
     */
    protected void jumpToPage(final int index) {
        if(null != pageContainer){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        handWriterView.dismissGraphicsToolBar(false);
                        pageContainer.gotoPosition(index);
                        pageContainer.run();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 设置笔宽度
     * @param penSizeIndex 笔宽度
     */
    protected void setHQPenThikcness(int penSizeIndex) {
        // Valid indices are 1 to 11 and are 1-based into SignState.sizeSteps, so index 3 reads
        // sizeSteps[2]. Any other value falls back to index 3, and that path sets the thickness on
        // handWriterView directly instead of calling setPenThickness.
        if (penSizeIndex < 1 || penSizeIndex > 11) {
            mPenSizeIndex = 3;
            float penSize = SignState.sizeSteps[mPenSizeIndex - 1];
            handWriterView.setPenThickness(penSize);
        } else {
            this.mPenSizeIndex = penSizeIndex;
            float penSize = SignState.sizeSteps[mPenSizeIndex - 1];
            setPenThickness(penSize);
        }
    }

    /**
     * 设置笔类型
     * @param penType  1-批注  2-擦除  3-取消擦除和批注
     */
    protected void setHQPenType(int penType) {

        // The long-press point and tip bar are always cleared. Pen types other than 1, 2 and 3
        // change nothing further.
        longPressPointF = null;
        if(signManagerTipBar!=null){
            if(signManagerTipBar.isShowing()){
                signManagerTipBar.dismiss();
            }
        }
        switch (penType) {
            case 1:
                mDocViewer.openCommentMode();
                break;
            case 2:
                mDocViewer.changeEraseMode();
                break;
            case 3:
                mDocViewer.closeSignMode();
                break;
        }
    }

    /** 显示的文件名称 */
    private String showFileName;
    /** * 加载缩略图的根布局  */
    private RelativeLayout rlLoadMoreRoot;
    private boolean loadMoreLock;
    private PointF longPressPointF;

    /** * 笔大小选择  */
    private int size = 0;
    /** * 设置笔的粗细  */
    private int mPenSizeIndex;
    private Drawable[] array;
    RadioGroup.OnCheckedChangeListener onCheckedChangeListener;
    SeekBar.OnSeekBarChangeListener onSeekBarChangeListener;

    protected void setScrollBottomCallBack(WellSign.HQScrollBottomCallBack hqScrollBottomCallBack) {
        if (null != handWriterView) {
            handWriterView.setScrollBottomCallBack(hqScrollBottomCallBack);
        }
    }


    /**
     * 显示缩略图
     */
    protected void showHQPDFThumbnail() {
        if (!WellSign.isPermissionGranted())
            return;
        // This is a one-shot flag: the first display after it is set requests more thumbnails and
        // clears it, so later displays do not send the request again.
        if (loadMoreLock) {
            loadMoreLock = false;
            addLoadMoreThumbRequest();
        }
        // The panel slides in only when it is hidden, starting one full own-width to the right and
        // moving into place over 500 ms.
        if (rlLoadMoreRoot.getVisibility() == View.GONE) {
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            translateAnimation.setDuration(500);
            rlLoadMoreRoot.setVisibility(View.VISIBLE);
            rlLoadMoreRoot.setAnimation(translateAnimation);

        }
    }

    /**
     * 显示时间盖章
     */
    protected void showHQTimeStempToolBar() {
        handWriterView.showHQTimeStempToolBar = true;
    }

    protected void showPenSettingWindow() {
        View popView = LayoutInflater.from(this).inflate(R.layout.pop_hq_pen_setting, null);
        final ImageView ivHand = (ImageView) popView.findViewById(R.id.iv_hand_pen);
        if (handWriterView.autoDetectePen) {
            ivHand.setImageResource(R.mipmap.icon_hand_pen_on);
        } else {
            ivHand.setImageResource(R.mipmap.icon_hand_pen_off);
        }
        ivHand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handWriterView.autoDetectePen) {
                    setHQAutoDetectePen(false);
                    ivHand.setImageResource(R.mipmap.icon_hand_pen_off);
                } else {
                    setHQAutoDetectePen(true);
                    ivHand.setImageResource(R.mipmap.icon_hand_pen_on);
                }
            }
        });
        RadioGroup rgPenColor = (RadioGroup) popView.findViewById(R.id.rgPenColor);
        RadioButton rbBlack = (RadioButton) popView.findViewById(R.id.rbBlack);
        RadioButton rbGray = (RadioButton) popView.findViewById(R.id.rbGray);
        RadioButton rbRed = (RadioButton) popView.findViewById(R.id.rbRed);
        RadioButton rbBlue = (RadioButton) popView.findViewById(R.id.rbBlue);
        RadioButton rbViolet = (RadioButton) popView.findViewById(R.id.rbViolet);
        RadioButton rbGreen = (RadioButton) popView.findViewById(R.id.rbGreen);
        RadioButton rbOrange = (RadioButton) popView.findViewById(R.id.rbOrange);
        penThickSeekBar = (SeekBar) popView.findViewById(R.id.seekbar_pen_thick);
        tvPenThick = (TextView) popView.findViewById(R.id.tv_pen_thick);

        //设置当前笔的颜色
        if(handWriterView.getPenColor() == this.getResources().getColor(R.color.pen_black_new)){
            rbBlack.setChecked(true);
        }else if(handWriterView.getPenColor() == this.getResources().getColor(R.color.pen_red_new)){
            rbRed.setChecked(true);
        }else if(handWriterView.getPenColor() == this.getResources().getColor(R.color.pen_green_new)){
            rbGreen.setChecked(true);
        }else if(handWriterView.getPenColor() == this.getResources().getColor(R.color.pen_gray_new)){
            rbGray.setChecked(true);
        }else if(handWriterView.getPenColor() == this.getResources().getColor(R.color.pen_blue_new)){
            rbBlue.setChecked(true);
        }else if(handWriterView.getPenColor() == this.getResources().getColor(R.color.pen_orange_new)){
            rbOrange.setChecked(true);
        }else if(handWriterView.getPenColor() == this.getResources().getColor(R.color.pen_violet_new)){
            rbViolet.setChecked(true);
        }

        penThickSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        rgPenColor.setOnCheckedChangeListener(onCheckedChangeListener);
        penSettingWindow = new PopupWindow(popView, DisplayUtil2.dp2px(this, 280), ViewGroup.LayoutParams.WRAP_CONTENT);
        // An empty background drawable is set because PopupWindow on older platform versions
        // reacts to outside touches and the back key only when a background is present.
        BitmapDrawable dw = new BitmapDrawable(getResources(), (Bitmap) null);
        penSettingWindow.setBackgroundDrawable(dw);
        // The popup content is measured with unspecified specs, so its width and height are known
        // before it is shown and can be used for placement.
        popView.measure(0, 0);
        int height = popView.getMeasuredHeight();
        int width = popView.getMeasuredWidth();
        float thickness = handWriterView.getPenThickness();
        Log.e("thickthick", thickness + "");

        // This finds the current thickness in sizeSteps by exact float equality. Step i gives
        // label i + 1, seek bar progress 10 * i and a thumb inset of 11 - i dp; for example, i = 2
        // gives label 3, progress 20 and a 9 dp inset. If nothing matches, mPenSizeIndex and size
        // keep their earlier values.
        for (int i = 0; i < SignState.sizeSteps.length; i++) {
            if (thickness == SignState.sizeSteps[i]) {
                mPenSizeIndex = i + 1;
                tvPenThick.setText(mPenSizeIndex + "");
                penThickSeekBar.setProgress(10 * i);
                size = DisplayUtil2.dp2px(this, 11 - i);
                break;
            }
        }

        // The thumb is a round dot in the pen colour, mPenSizeIndex dp across, placed in slot 2 of
        // array. array must already hold at least three layers. Layer 0 fills the bounds, layer 1
        // is inset by 1 px, and the dot is inset by size, so a thicker pen gets a smaller inset.
        PaintDrawable penColor = new PaintDrawable(handWriterView.getPenColor());
        penColor.setCornerRadius(360);
        penColor.setIntrinsicWidth(DisplayUtil2.dp2px(this, mPenSizeIndex));
        penColor.setIntrinsicHeight(DisplayUtil2.dp2px(this, mPenSizeIndex));
        array[2] = penColor;
        LayerDrawable layerDrawable = new LayerDrawable(array);
        layerDrawable.setLayerInset(0, 0, 0, 0, 0);
        layerDrawable.setLayerInset(1, 1, 1, 1, 1);
        layerDrawable.setLayerInset(2, size, size, size, size);
        penThickSeekBar.setThumb(layerDrawable);

        if (!penSettingWindow.isShowing()) {
            int[] location = new int[2];
            int x, y;
            if (panelView != null) {
                panelView.getLocationOnScreen(location);
                int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                panelView.measure(widthMeasureSpec, heightMeasureSpec);
                // If the anchor's top is closer to the screen top than the popup's height, the
                // popup cannot fit above it. In that case it is shifted down near the anchor, 40
                // px higher than centred on it; otherwise its bottom edge sits on the anchor's
                // top.
                if (location[1] < height) {
                    y = location[1] + height / 2 - panelView.getMeasuredHeight() / 2 - 40;
                } else {
                    y = location[1] - height;
                }
                penSettingWindow.setFocusable(true);
                // This centres the popup horizontally on the anchor. For example, with the anchor
                // at x 500 and 60 wide and a popup 400 wide, x is 500 - 200 + 30 = 330.
                x = location[0] - width / 2 + panelView.getMeasuredWidth() / 2;
                penSettingWindow.showAtLocation(panelView, Gravity.NO_GRAVITY, x, y);
            } else {
                imgPenColor.getLocationOnScreen(location);
                int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                imgPenColor.measure(widthMeasureSpec, heightMeasureSpec);
                // This branch switches to the lower placement at half the popup height, not at the
                // full height used for panelView.
                if (location[1] < height / 2) {
                    y = location[1] + height / 2 - imgPenColor.getMeasuredHeight() / 2 - 40;
                } else {
                    y = location[1] - height;
                }
                penSettingWindow.setFocusable(true);
                x = location[0] - width / 2 + imgPenColor.getMeasuredWidth() / 2;
                penSettingWindow.showAtLocation(imgPenColor, Gravity.NO_GRAVITY, x, y);
            }
        } else {
            penSettingWindow.setFocusable(false);
            penSettingWindow.setOutsideTouchable(true);
            penSettingWindow.dismiss();
        }
    }

    /**
     * 显示PDF签名信息
     */
    protected void showHQPDFSignInfo() {
        if (!WellSign.isPermissionGranted())
            return;

        showPDFSignInfoView();
    }

    /**
     * 跳转上一页
     */
    protected void slidePriviousPage() {
        handWriterView.dismissGraphicsToolBar(false);
        mDocViewer.slideToPreviousPage();
    }

    /**
     * 跳转到下一页
     */
    protected void slideNextPage() {
        handWriterView.dismissGraphicsToolBar(false);
        mDocViewer.slideToNextPage();
    }

    /**
     * 固化保存文档
     */
    protected void solidHQFileNotOpen() {
        solid(true);
    }

    /**
     * 固化保存文档
     */
    protected void solidHQFile() {
        solid(false);
    }


    public interface HQPageIndexChangedCallback {
        void onPageIndexChanged(int pageIndex);
    }

    /**
     * 切换文件
     *
     * @param filePath 文件路径
     */
    protected void switchHQFile(String filePath) {
        Log.e("switchHQFile", "start switch file path:" + filePath + " exist?:" + new File(filePath).exists());
        // The new file is reopened in the current reading mode before the state is reset.
        mRead.closeAndOpenDocument(filePath, false, mLayout);
        resetState(filePath, true);
    }

    @Override
    public void onParsePDFBitmap(int viewId, int pageIndex, float offsetX, boolean portraitFlag) {
    }

    /**
     * 设置内容视图
     */
    protected void setHqContentView(int contentViewResID, RelativeLayout.LayoutParams displayParams) {
        // The document view is added to the shared layout first and the app layout after it, so
        // the app widgets are drawn on top. mRead must already be set up.
        View contentView = mRead.getMainFrame().getContentView();
        mActivityLayout.addView(contentView, displayParams);
        mDocViewer = (DV_DocViewer) mRead.getDocViewer();
        View appWidget = View.inflate(this, contentViewResID, null);
        mActivityLayout.addView(appWidget);
        setContentView(mActivityLayout);
    }

    /**
     * 设置签名人信息
     */
    protected void setHqSignerInfo(String signUserName, String userName, String psd) {
        SignState.currentUser = new SignUser(userName, signUserName, psd);
    }

    /**
     * 显示PDF 签名信息
     */
    protected void setHQSignInfoView(LinearLayout signInfoContentView) {
        llSignInfoContentView = signInfoContentView;
        setPDFSignInfoView();
    }

    /**
     * 设置PDF 签名模板发生修改后接口回调
     */
    protected void setHQSignTemplateChangedListener(HQSignTemplateChangedListener hqSignTemplateChangedListener) {

        if (!WellSign.isPermissionGranted())
            return;

        // The listener is stored only once a signer has been set through setHqSignerInfo, so that
        // call must come first.
        if (SignState.currentUser == null) {
            return;
        }
        SignState.templateListener = hqSignTemplateChangedListener;
    }

    /**
     * 撤销
     */
    protected void undo() {
        // Undo applies only to the page the overlay is currently showing.
        mUndomgr.undo(handWriterView.indexPage);
    }

    protected void setHQReloadFinishCallBack(WellSign.HQNormalCallBack hqNormalCallBack) {
        if (handWriterView != null) {
            handWriterView.hqNormalCallBack = hqNormalCallBack;
        }
    }

    /**
     * 保存
     **/
    private void save(PDFDocument rdoc, PDFPage page) {
        // The document is first written in full to a sibling file with the ".tmpwellsign.pdf"
        // suffix. Only then is the original deleted and the temporary file renamed into its place.
        String savePath = pdfPath;
        try {
            if (true) {
                System.out.println("固化成功之后，走这边的保存了");
                FileHandler nativeFile = FileHandler.create(savePath + ".tmpwellsign.pdf", 2);
                Progress saveprogress = rdoc.startSaveToFile(nativeFile, 8);
                if (saveprogress != null) {
                    // This loop keeps driving the save on the calling thread until
                    // continueProgress stops returning 1.
                    while (saveprogress.continueProgress(0) == 1) {
                    }
                }
                saveprogress.release();
                nativeFile.release();
                File oldFile = new File(savePath);
                oldFile.delete();
                File newFile = new File(savePath + ".tmpwellsign.pdf");
                newFile.renameTo(oldFile);
                System.out.println("保存完成了");
            }
            // The page is closed only after the save, and the document is then reopened from the
            // same path so the viewer shows the saved file. The reload is reported to the callback
            // as page 0.
            if (page != null)
                rdoc.closePage(page);

            mRead.closeAndOpenDocument(pdfPath, false, mLayout);
            if (pageIndexChangeCallback != null)
                pageIndexChangeCallback.onPageIndexChanged(0);
            pageContainer.run();
        } catch (PDFException e) {
            System.out.println("保存失败,异常信息为：" + e.getLastError());
            e.printStackTrace();
        }
    }

    /**
     * 切换阅读模式
     *
     * @param type 阅读模式
     */
    protected void switchHQReaderTurnPageMode(int type) {
        // Only modes 2 and 6 are acted on; other values are ignored without error. Asking for the
        // current mode returns early, and the overlay canvas is cleared before the switch so
        // strokes drawn in the old layout do not remain.
        if (type != 2 && type != 6){

        }else{
            if (type == mLayout) {
                return;
            }
            if (pageContainer == null)
                return;
            if (handWriterView == null) {
                return;
            }
            mLayout = type;
            handWriterView.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            handWriterView.dismissGraphicsSelect(false);
            if (graphicsToolBar != null) {
                graphicsToolBar.dismiss();
            }
            pageContainer.switchReaderTurnPageMode(type);
        }
    }



    /**
     * 显示文档
     */
    @SneakyThrows
    protected void openHQFile(String filePath, int readModel) {
        // Only modes 2 and 6 are accepted. Any other value throws a checked Exception, which
        // @SneakyThrows lets propagate without a throws clause.
        if (readModel == 2) {
            mLayout = 2;
        }else if(readModel == 6){
            mLayout = 6;
        }else {
            throw new Exception("不支持的type类型");
        }
        openHQFile(filePath);
    }

    /**
     * 带显示文档名称
     *
     * @param filePath    文件路径
     * @param readModel   阅读模式
     * @param showFileName 文件名称
     */
    protected void openHQFile(String filePath, int readModel, String showFileName) {
        this.showFileName = showFileName;
        openHQFile(filePath, readModel);

    }
    protected void openHQFile(String filePath, OpenFileCallBack loadingCallBlack){
        this.openCallBack =loadingCallBlack;
        openHQFile(filePath);
    }

    /**
     * 带进度条回调和显示文档名称
     *
     * @param filePath    文件路径
     * @param readModel   阅读模式
     * @param showFileName 文件名称
     * @param loadingCallBlack 显示进度回调
     */
    protected void openHQFile(String filePath, int readModel, String showFileName, OpenFileCallBack loadingCallBlack) {
        this.openCallBack = loadingCallBlack;
        openHQFile(filePath, readModel, showFileName);

    }

    /**
     * 带进度条回调和显示文档名称，签名缓存路径设置
     *
     * @param filePath        需加载文档文件路径
     * @param readModel  阅读模式
     * @param showFileName     显示文件
     * @param signDirectory    签名路径
     * @param loadingCallBlack 显示加载进度回调
     */
    protected void openHQFile(String filePath, int readModel, String showFileName, String signDirectory,
                              OpenFileCallBack loadingCallBlack) {
        this.openCallBack = loadingCallBlack;
        openHQFile(filePath, readModel, showFileName, signDirectory);

    }

    protected void openHQFile(String filePath, int readModel, String showFileName, String signDirectory) {
        SignState.signDirectory = signDirectory;
        openHQFile(filePath, readModel, showFileName);
    }


    /**
     * Thumbnail rendering starts before the path check, so it runs even when checkFilePath rejects
     * the file. The init calls after the check run in this order, ending with the size-change
     * listener.
     */
    protected void openHQFile(String filePath) {
        if (!WellSign.isPermissionGranted())
            return;
        SignState.frameCount = 0;
        WellSign.initZalteroPDFLibrary();
        WellSign.getInstance(mContext).destoryPDFDocumentForThumb();
        WellSign.getInstance(mContext).startRenderPdfThumb(filePath);

        pdfPath = filePath;
        initPath();
        if(!checkFilePath()){
            return;
        }
        mActivityLayout.setVisibility(View.VISIBLE);
        initFileProvider();
        initView();
        initData();
        openDocument();
        getSignInfo();
        initPDFThumbView();
        initPageNumberView();
        initSWPSignData();
        addPageContainerSizeChangedListener();

    }


    protected abstract void initFileProvider();

    protected abstract void initContentView(Bundle savedInstanceState);

    protected abstract void getCameraFunction();

    protected abstract void releaseCameraFunction();



    @Override
    public boolean onPrePage(float arg0) {
        return false;
    }

    @Override
    public void onSingleClick() {

    }

    @Override
    public boolean onNextPage(float arg0) {
        return false;
    }

    @Override
    public void onShowTextViewListener(TextItem textItem) {

    }

    @Override
    public void onEditTextListener(TextItem textItem) {
    }

    @Override
    public void onPickAreaListener(PickArea pickArea) {
    }

    @Override
    public void onPickImageListener(ImageItem imageItem) {
    }

    @Override
    public void onEditImageListener(ImageItem imageItem) {
    }

    @Override
    public void onGraphicsChanged(int arg0, boolean arg1) {
    }

    @Override
    public void onStrokeFinishedListener() {

    }

}
