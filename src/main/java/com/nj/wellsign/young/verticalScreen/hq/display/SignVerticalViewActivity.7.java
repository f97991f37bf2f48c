package com.nj.wellsign.young.verticalScreen.hq.display;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.util.SizeF;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.zaltero.gsdk.pdf.PDFDocument;
import com.google.gson.Gson;
import com.nj.wellsign.young.quill.data.model.Book;
import com.nj.wellsign.young.quill.data.model.undo.UndoManager;
import com.nj.wellsign.young.quill.PageShape;
import com.nj.wellsign.young.quill.TextItem;
import com.nj.wellsign.young.quill.ImageItem;
import com.nj.wellsign.young.quill.InputListener2;
import com.nj.wellsign.young.quill.PenStroke;
import com.nj.wellsign.young.quill.ToolType;
import com.nj.wellsign.young.verticalScreen.hq.doc.viewer.DV_DocViewer;
import com.nj.wellsign.young.verticalScreen.hq.doc.viewer.DV_PageContainer;
import com.nj.wellsign.young.verticalScreen.hq.doc.viewer.DV_PageView;
import com.nj.wellsign.young.verticalScreen.hq.doc.viewer.HQ_OverlayView;
import com.nj.wellsign.young.verticalScreen.hq.manager.App;
import com.nj.wellsign.young.verticalScreen.hq.manager.plat.HqFragmentActivity;
import com.nj.wellsign.young.wellsignsdk.R;
import com.nj.wellsign.young.wellsignsdk.util.SignState;
import com.nj.wellsign.young.wellsignsdk.util.FileCopier;
import com.nj.wellsign.young.wellsignsdk.util.FileUtils2;
import com.nj.wellsign.young.wellsignsdk.util.StringUtil2;
import com.nj.wellsign.young.wellsignsdk.util.DeviceUtil;
import com.nj.wellsign.young.wellsignsdk.addsign.PhotoAlbumForSealActivity;
import com.nj.wellsign.young.wellsignsdk.addsign.SealManageActivity;
import com.nj.wellsign.young.wellsignsdk.addsign.SignManageActivity;
import com.nj.wellsign.young.wellsignsdk.bean.SignInfo;
import com.nj.wellsign.young.wellsignsdk.entrance.OpenFileCallBack;
import com.nj.wellsign.young.wellsignsdk.entrance.WellSign;
import com.nj.wellsign.young.wellsignsdk.floatingeditor.FloatEditorActivity;
import com.nj.wellsign.young.wellsignsdk.floatingeditor.EditorCallback;
import com.nj.wellsign.young.wellsignsdk.floatingeditor.EditorOptions;
import com.nj.wellsign.young.wellsignsdk.view.ConfirmDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public abstract class SignVerticalViewActivity extends HqFragmentActivity implements
        InputListener2 {

    private LinearLayout llEdit;
    private Dialog signManagerTipBar;

    private DV_PageContainer pageContainer;

    private static int editalign = 0;

    private boolean disableGestureRecognizer;

    /**
     * 手写控件
     **/
    private HQ_OverlayView handWriterView;

    private final UndoManager mUndomgr = UndoManager.getInstance();

    private ImageView imgPenColor, imgEraser, imgAllClear;

    private RelativeLayout rlComment;
    private RelativeLayout rlCommentTitle;

    private PopupWindow penSettingWindow;
    private File cameraFile;

    private RelativeLayout rlLoadMoreRoot;
    private AdapterView signInfoItemView;

    private Display mRead;

    private PDFDocument pdfDocument;
    private String showFileName;
    private String pdfPath;
    private List<SignInfo> allSignInfoList;
    private Context mContext;
    private OpenFileCallBack openCallBack;
    private int inputPasswordTimes;
    private PointF longPressPointF; // 长按的位置
    private DV_DocViewer mDocViewer;
    private boolean isCustomMode; // 自定义模式
    private Book book;
    private List<Integer> colorList;
    private final View.OnLayoutChangeListener pageContinerOnLayoutChangeListener;
    private EditorCallback editorCallback;

    /**
     * Confirm first, then clear. While the dialog is open, the all-clear icon shows as selected;
     * both buttons set the icons back.
     */
    protected void clearHQCurrentPageScrawlWithDialog() {
        Log.e("position", book.indexOf(handWriterView.getPage()) + "");
        imgAllClear.setImageResource(R.mipmap.icon_all_clear_selected);
        imgEraser.setImageResource(R.mipmap.icon_eraser_normal);
        imgPenColor.setImageResource(R.mipmap.icon_pen_normal);
        final ConfirmDialog dialog = new ConfirmDialog(SignVerticalViewActivity.this);
        dialog.showDialog("清空批注？", getResources().getColor(R.color.black), "将清空当前页写入的批注，且无法恢复", "取消", getResources().getColor(R.color.blue_ios),
                "确定", getResources().getColor(R.color.red_dialog), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The toast covers the case where isNeedClear finds nothing to remove.
                        // After either branch the pen is reselected and scrawl mode is entered
                        // again.
                        if (!isNeedClear(handWriterView.getPage())) {
                            Toast.makeText((SignVerticalViewActivity.this), "页面暂无批注笔迹", Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                // Matching strokes are collected first and removed in one
                                // removeAll call. Removing from strokes inside the for-each would,
                                // for standard Java collections, throw
                                // ConcurrentModificationException.
                                LinkedList<PenStroke> killList = new LinkedList<>();
                                for (PenStroke penStroke : handWriterView.getPage().strokes) {
                                    // Only strokes whose dirty flag is false are removed; dirty
                                    // strokes stay on the page.
                                    if (!penStroke.dirty) {
                                        killList.add(penStroke);
                                    }
                                }
                                if (!killList.isEmpty()) {
                                    handWriterView.getPage().strokes.removeAll(killList);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The redraw, container refresh and change callback still run if the
                            // removal above threw, because that exception is only printed.
                            handWriterView.getPage().redraw((DV_PageView) null, (BitmapPool) null);
                            pageContainer.run();
                            onGraphicsChanged(handWriterView.indexPage, false);
                        }
                        handWriterView.setToolType(ToolType.FOUNTAINPEN);
                        enterHQScrawlMode();
                        imgAllClear.setImageResource(R.mipmap.icon_all_clear_normal);
                        imgEraser.setImageResource(R.mipmap.icon_eraser_normal);
                        imgPenColor.setImageResource(getCurrentPenImageResource());
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel restores icons only for the pen and the eraser. With any other
                        // tool the icons keep the state set before the dialog opened.
                        if (handWriterView.getToolType() == ToolType.FOUNTAINPEN) {
                            handWriterView.getToolBox().setSave(false);
                            imgAllClear.setImageResource(R.mipmap.icon_all_clear_normal);
                            imgEraser.setImageResource(R.mipmap.icon_eraser_normal);
                            imgPenColor.setImageResource(getCurrentPenImageResource());
                        }
                        if (handWriterView.getToolType() == ToolType.ERASER) {
                            handWriterView.getToolBox().setSave(false);
                            imgEraser.setImageResource(R.mipmap.icon_eraser_selected);
                            imgPenColor.setImageResource(R.mipmap.icon_pen_normal);
                            imgAllClear.setImageResource(R.mipmap.icon_all_clear_normal);
                        }
                    }
                });
    }

    /**
     * Same clearing as the dialog version, with no confirmation and no re-entry into scrawl mode;
     * the tool is still reset to the fountain pen.
     */
    protected void clearHQCurrentPageWrite() {
        if (!isNeedClear(handWriterView.getPage())) {
            Toast.makeText(mContext, "页面暂无批注笔迹", Toast.LENGTH_SHORT).show();
        } else {
            try {
                LinkedList<PenStroke> killList = new LinkedList<>();
                for (PenStroke penStroke : handWriterView.getPage().strokes) {
                    if (!penStroke.dirty) {
                        killList.add(penStroke);
                    }
                }
                if (!killList.isEmpty()) {
                    handWriterView.getPage().strokes.removeAll(killList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            handWriterView.getPage().redraw((DV_PageView) null, (BitmapPool) null);
            pageContainer.run();
            onGraphicsChanged(handWriterView.indexPage, false);
        }
        handWriterView.setToolType(ToolType.FOUNTAINPEN);
        imgAllClear.setImageResource(R.mipmap.icon_all_clear_normal);
        imgEraser.setImageResource(R.mipmap.icon_eraser_normal);
        imgPenColor.setImageResource(getCurrentPenImageResource());
    }

    /**
     * 关闭HQ文件
     */
    protected void closeHQFile() {
        // Any exception in this body skips every remaining step, including finish(), and is only
        // printed.
        try {
            // Returns at once if the activity is already finishing, so a second close does not
            // repeat the cleanup.
            if (isFinishing()) {
                return;
            }

            destroyThumb();

            // SignState fields are static and outlive this activity, so they are reset here for
            // the next document.
            inputPasswordTimes = 0;
            showFileName = null;
            SignState.signDirectory = null;
            SignState.busy = false;
            SignState.templateListener = null;
            openCallBack = null;
            if (handWriterView != null) {
                // When destroy() returns false, the .sign file beside the PDF is archived and then
                // deleted. For "/a/b.pdf" that is "/a/b.sign", copied to
                // "<currentTemplate>/b<epoch seconds>.sign".
                if (!handWriterView.destroy()) {
                    if (!StringUtil2.isEmpty(getFileNameNoEx(pdfPath))) {
                        File path = new File(getFileNameNoEx(pdfPath) + ".sign");// 当前文件的签名数据。
                        if (path.exists()) {
                            if (!TextUtils.isEmpty(SignState.currentTemplate)) {
                                String newName = FileUtils2.getFileNameWithoutExt(pdfPath) + (System.currentTimeMillis() / 1000) + ".sign";
                                String newPath = SignState.currentTemplate + "/" + newName;
                                FileCopier.copy(path.getAbsolutePath(), newPath);
                            }
                            // The file is deleted even when no template directory is set, so it is
                            // copied only when currentTemplate is non-empty.
                            path.delete();
                        }
                    }
                }
            }
            // This must stay after the copy above, which reads currentTemplate.
            SignState.currentTemplate = null;
            SignState.signing = false;
            SignState.delayMs = 1600L;
            mUndomgr.clear();
            mRead.closeDocument(SignState.lastPath);

            if (pdfDocument != null) {
                try {
                    // A failing close is only printed; the reference is cleared either way.
                    pdfDocument.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                pdfDocument = null;
            }

            SignState.paths.clear();
            // The layout listener is removed before finish() so the container no longer calls back
            // into this activity.
            pageContainer.removeOnLayoutChangeListener(pageContinerOnLayoutChangeListener);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            SignState.log.append(formatter.format(new Date()) + " 正常关闭");
            writeLog();
            System.gc();
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void closeHQScrawlSettingPanel() {
        if (penSettingWindow != null) {
            penSettingWindow.setFocusable(false);
            penSettingWindow.setOutsideTouchable(true);
            penSettingWindow.dismiss();
        }
    }

    protected void deactivateHQGestureRecognizer() {
        disableGestureRecognizer = true;
    }

    protected void disableBounceTopAndBottom(boolean disable) {
        // Unlike the double-tap variant, this has no null guard, so pageContainer must already
        // exist.
        pageContainer.setDisableBounce(disable);
    }

    protected void disableHQDoubleTapZooming(boolean disable) {
        if (pageContainer == null) {
            return;
        }
        pageContainer.setDisableDoubleTap(disable);
    }

    protected void dismissHQPDFSignInfo() {
        if (!WellSign.isPermissionGranted()) {

            return;
        }

        if (signInfoItemView != null && signInfoItemView.getVisibility() == View.VISIBLE) {
            // Slides the sign-info view down by its own height over 500 ms while it is set GONE.
            TranslateAnimation animation =
                    new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF,
                            0.0f,
                            Animation.RELATIVE_TO_SELF,
                            0.0f,
                            Animation.RELATIVE_TO_SELF,
                            0.0f,
                            Animation.RELATIVE_TO_SELF,
                            1.0f);
            animation.setDuration(500);  // animation duration
            signInfoItemView.setVisibility(View.GONE);
            signInfoItemView.setAnimation(animation);
        }
    }

    protected void dismissHQPDFThumbnail() {
        if (!WellSign.isPermissionGranted()) {

            return;
        }

        if (rlLoadMoreRoot.getVisibility() == View.VISIBLE) {
            // Slides the thumbnail panel right by its own width over 500 ms.
            TranslateAnimation animation =
                    new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF,
                            0.0f,
                            Animation.RELATIVE_TO_SELF,
                            1.0f,
                            Animation.RELATIVE_TO_SELF,
                            0.0f,
                            Animation.RELATIVE_TO_SELF,
                            0.0f);
            animation.setDuration(500);  // animation duration
            rlLoadMoreRoot.setVisibility(View.GONE);
            rlLoadMoreRoot.setAnimation(animation);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs for every touch before normal dispatch, even when a child view consumes the event.
        // It restarts the interaction timer and updates toolbar and thumbnail visibility.
        App.instance().getEventManager().triggerInteractTimer();
        checkIfShowToolBar(ev);
        checkIfShowOrDismissPdfThumbnail(ev);
        return super.dispatchTouchEvent(ev);
    }

    protected void enterHQEraserMode() {
        // In custom mode the icons are left alone; only the viewer's erase mode changes.
        if (!isCustomMode) {
            imgEraser.setImageResource(R.mipmap.icon_eraser_selected);
            imgPenColor.setImageResource(R.mipmap.icon_pen_normal);
            imgAllClear.setImageResource(R.mipmap.icon_all_clear_normal);
        }
        mDocViewer.changeEraseMode();
    }

    protected void enterHQScrawlMode() {
        // The views are null-checked here, so this method also works before they are bound.
        if (imgPenColor != null) {
            imgPenColor.setImageResource(getCurrentPenImageResource());
        }
        if (!isCustomMode) {
            if (llEdit != null) {
                llEdit.setVisibility(View.GONE);
            }
            if (rlComment != null) {
                rlComment.setVisibility(View.VISIBLE);
            }
        }

        // A stale long-press position and an open tip bar are cleared so they do not apply after
        // the mode switch.
        longPressPointF = null;
        if (signManagerTipBar != null && signManagerTipBar.isShowing()) {
            signManagerTipBar.dismiss();
        }

        mDocViewer.openCommentMode();
    }

    protected void exitHQScrawlMode() {
        // In non-custom mode these views are used without null checks, so they must be bound
        // before calling.
        if (!isCustomMode) {
            imgEraser.setImageResource(R.mipmap.icon_eraser_normal);
            imgPenColor.setImageResource(getCurrentPenImageResource());

            rlComment.setVisibility(View.GONE);
            llEdit.setVisibility(View.VISIBLE);
            rlCommentTitle.setVisibility(View.GONE);
        }

        mDocViewer.closeCommentMode();
    }

    /**
     * 获取签名列表
     */
    protected List<String> getHQSignInfo() {
        // One JSON string per SignInfo, in list order. An empty list gives an empty result, and
        // allSignInfoList must not be null.
        List<String> signInfos = new ArrayList<>();
        Gson gson = new Gson();
        for (SignInfo signInfo : allSignInfoList) {
            signInfos.add(gson.toJson(signInfo));
        }
        return signInfos;
    }

    protected boolean haveUnsavedHQData() {
        return isNeedSolid();
    }

    protected void importHQSignTemplate(String pathForTemplates) {
        // Without permission or a current user this returns with no message.
        if (!WellSign.isPermissionGranted()) {

            return;
        }
        if (SignState.currentUser == null) {

            return;
        }

        // Templates are restored into rootDir/<userId>/addsigndata.
        String template = SignState.rootDir + "/" + SignState.currentUser.getUserId();

        FileUtils2.restoreTemplates(template + "/addsigndata", pathForTemplates);
    }

    protected void insertHQPicFromAlbum() {
        Intent photoIntent = new Intent(this, PhotoAlbumForSealActivity.class);
        photoIntent.putExtra("addseal", false);
        // Request code 2 is also used by insertHQSeal, so results from the album and the seal
        // picker share one code.
        startActivityForResult(photoIntent, 2);
    }

    protected void insertHQPicFromCamera() {
        getCameraFunction();
        // The seal folder is created before the provider check, so it exists even when the method
        // returns early.
        File fold = new File(SignState.signatureName + "/seal");
        if (!fold.exists()) {
            fold.mkdirs();
        }

        // SignState.lastText is used as the FileProvider authority; without it no content Uri can
        // be built.
        if (StringUtil2.isEmpty(SignState.lastText)) {
            Toast.makeText(mContext, "请先调用WellSign.setHQFileProvider()", Toast.LENGTH_SHORT).show();

            return;
        }

        if (DeviceUtil.hasPermission()) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

            // A random UUID name keeps each capture from overwriting an earlier one. The file is
            // only marked for deletion at VM exit.
            cameraFile =
                    new File(SignState.signatureName, "/seal/" + UUID.randomUUID().toString() + ".png");
            cameraFile.deleteOnExit();

            // 通过FileProvider创建一个content类型的Uri
            Uri uri = FileProvider.getUriForFile(mContext, SignState.lastText, cameraFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

            // Request code 10 identifies the camera result. The Glide bitmap pool is cleared after
            // the camera is launched.
            startActivityForResult(intent, 10);
            Glide.get(mContext).getBitmapPool().clearMemory();
        } else {
            Toast.makeText(mContext, "授权驳回，请您在权限管理中授予权限", Toast.LENGTH_SHORT).show();
        }
    }

    protected void insertHQPicture(Bitmap sig, PointF pos) {
        // A null bitmap is ignored.
        if (sig == null) {
            return;
        }

        // A null position or exactly (0,0) counts as unset and becomes the screen center, so an
        // item cannot be placed at the origin through this method.
        if (pos == null) {
            pos = SignState.getCenterPoint(mContext);
        } else if (pos.x == 0 && pos.y == 0) {
            pos = SignState.getCenterPoint(mContext);
        }

        int pageIndex = this.mDocViewer.getCurrentPageIndex();
        DV_PageView page = pageContainer.getOrCreatePage(pageIndex);
        // The page index is resolved before the page view is set, and the image tool is selected
        // before the item is added.
        handWriterView.caculatePageIndexAndCallBack(page);
        handWriterView.setToolType(ToolType.IMAGE);
        handWriterView.setPageView(page);
        ImageItem stamp = new ImageItem(pos, sig, page, mContext);
        handWriterView.add(stamp);
    }

    protected void insertHQSeal() {
        Intent sealIntent = new Intent(this, SealManageActivity.class);
        startActivityForResult(sealIntent, 2);
    }

    protected void insertHQSign() {
        longPressPointF = null;
        if (signManagerTipBar != null && signManagerTipBar.isShowing()) {
            signManagerTipBar.dismiss();
        }

        Intent intent_sign = new Intent(this, SignManageActivity.class);
        startActivityForResult(intent_sign, 4);
    }

    protected void insertHQText() {
        longPressPointF = null;
        if (signManagerTipBar != null && signManagerTipBar.isShowing()) {
            signManagerTipBar.dismiss();
        }
        PageShape pageShape = handWriterView.currentSelectedGraphics;
        // Only an editable TextItem is reopened with its own text, color index and alignment.
        // Timestamps are created non-editable, so they get a fresh empty editor instead.
        if (pageShape != null && pageShape.editable && pageShape instanceof TextItem) {
            TextItem textItem = (TextItem) pageShape;
            EditorOptions editorOptions = new EditorOptions(R.layout.fast_reply_floating_layout,
                    R.id.cancel_view, R.id.tv_submit, R.id.et_content, R.id.float_left,
                    R.id.float_center, R.id.float_right);
            FloatEditorActivity.openEditor(mContext,
                    editorCallback, editorOptions,
                    null, textItem.text, colorList,
                    textItem.getColorIndex(), textItem.getAlign());
        } else {
            EditorOptions editorOptions = new EditorOptions(R.layout.fast_reply_floating_layout,
                    R.id.cancel_view, R.id.tv_submit, R.id.et_content, R.id.float_left,
                    R.id.float_center, R.id.float_right);
            // A new text starts with color index 0 and the shared static alignment.
            FloatEditorActivity.openEditor(mContext, editorCallback, editorOptions, null, "", colorList,
                    0, editalign);
        }

    }

    /**
     * SizeF needs API 21.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void insertHQTimestamp(int color, PointF pos, SizeF size) {
        if (pos == null) {
            pos = SignState.getCenterPoint(mContext);
        } else if (pos.x == 0 && pos.y == 0) {
            pos = SignState.getCenterPoint(mContext);
        }

        PointF sizePoint = null;
        // The size is treated as unset only when it is null or both sides are 0. One non-zero side
        // is kept, so 120x0 gives (120, 0).
        if (size != null && (size.getWidth() != 0 || size.getHeight() != 0)) {
            sizePoint = new PointF(size.getWidth(), size.getHeight());
        }

        int pageIndex = this.mDocViewer.getCurrentPageIndex();
        DV_PageView page = pageContainer.getOrCreatePage(pageIndex);
        handWriterView.caculatePageIndexAndCallBack(page);
        handWriterView.setToolType(ToolType.IMAGE);
        handWriterView.setPageView(page);

        // The color argument only goes to getTimeStampString. The item itself takes colorList[1],
        // so colorList needs at least two entries.
        TextItem textItem = new TextItem(pos, sizePoint, getTimeStampString(color),
                colorList.get(1), 2, page, mContext, true);
        textItem.isTimestamp = true; // 标记为插入的时间戳
        textItem.editable = false;// 无法编辑
        handWriterView.add(textItem);
    }

    public Bitmap loadBitmapFromViewBySystem() {
        View decorView = getWindow().getDecorView();
        decorView.buildDrawingCache();
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        // The status bar height is cut from the top. On a 1080x1920 screen with rect.top 72, the
        // result is 1080x1848, starting at y = 72.
        int statusBarHeights = rect.top;
        android.view.Display display = getWindowManager().getDefaultDisplay();
        // 获取屏幕宽和高
        Point sharedCapacity = new Point();
        display.getSize(sharedCapacity);
        int width = sharedCapacity.x;
        int height = sharedCapacity.y;
        decorView.setDrawingCacheEnabled(true);
        // createBitmap throws IllegalArgumentException if the drawing cache is smaller than the
        // screen size from getSize.
        Bitmap bitmap =
                Bitmap.createBitmap(decorView.getDrawingCache(), 0, statusBarHeights, width, height - statusBarHeights);

        decorView.destroyDrawingCache();

        return bitmap;
    }

    @Override
    public void onBackPressed() {
        // Back does not call super; closeHQFile ends the activity through finish(), and does
        // nothing if the activity is already finishing.
        closeHQFile();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
}
