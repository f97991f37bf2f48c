package com.nj.wellsign.young.verticalScreen.hq.display;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.zaltero.gsdk.pdf.PDFDocument;
import com.zaltero.gsdk.pdf.PDFPage;
import com.zaltero.gsdk.utils.FileHandler;
import com.google.gson.Gson;
import com.nj.wellsign.young.quill.Annotation;
import com.nj.wellsign.young.quill.InputListener2;
import com.nj.wellsign.young.quill.Page;
import com.nj.wellsign.young.quill.PenStroke;
import com.nj.wellsign.young.quill.data.book.Book;
import com.nj.wellsign.young.verticalScreen.hq.doc.DM_FileDescriptor;
import com.nj.wellsign.young.verticalScreen.hq.doc.model.DM_Document;
import com.nj.wellsign.young.verticalScreen.hq.doc.viewer.DV_DocViewer;
import com.nj.wellsign.young.verticalScreen.hq.doc.viewer.DV_PageContainer;
import com.nj.wellsign.young.verticalScreen.hq.doc.viewer.DV_PageView;
import com.nj.wellsign.young.verticalScreen.hq.doc.viewer.HQ_OverlayView;
import com.nj.wellsign.young.verticalScreen.hq.manager.common.AppTaskResult;
import com.nj.wellsign.young.verticalScreen.hq.manager.plat.HqFragmentActivity;
import com.nj.wellsign.young.verticalScreen.hq.manager.util.AppDmUtil;
import com.nj.wellsign.young.wellsignsdk.R;
import com.nj.wellsign.young.wellsignsdk.adapter.SignInfoAdapter;
import com.nj.wellsign.young.wellsignsdk.adapter.VerticalThumbAdapter;
import com.nj.wellsign.young.wellsignsdk.bean.SignInfo;
import com.nj.wellsign.young.wellsignsdk.bean.VerticalThumbnailInfo;
import com.nj.wellsign.young.wellsignsdk.entrance.OpenFileCallBack;
import com.nj.wellsign.young.wellsignsdk.entrance.SignVerticalCallBack;
import com.nj.wellsign.young.wellsignsdk.entrance.WellSign;
import com.nj.wellsign.young.wellsignsdk.listener.InputDialogConfirmClickListener;
import com.nj.wellsign.young.wellsignsdk.util.LoadingDialog;
import com.nj.wellsign.young.wellsignsdk.util.SignState;
import com.nj.wellsign.young.wellsignsdk.util.StringUtil2;
import com.nj.wellsign.young.wellsignsdk.view.InputDialog;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 竖屏签章界面
 */
public abstract class SignVerticalViewActivity extends HqFragmentActivity implements InputListener2 {

    private HQ_OverlayView handWriterView;
    private RelativeLayout rlTitle;
    private TextView tvPageNumber;
    private ImageView imgAllClear, imgEraser, imgPenColor, ivMask;
    private AdapterView signInfoItemView;
    private DV_DocViewer mDocViewer;
    private DV_PageContainer pageContainer;
    private Context mContext;
    private LinearLayout llEdit;
    private Book book;
    private SignInfoAdapter signInfoAdapter;
    private boolean isSolidfing; // 防止多次固化的过程
    private int inputPasswordTimes;
    private Display mRead;
    private PDFDocument pdfDocument;
    private OpenFileCallBack openCallBack; // sdk的内部回调
    private SignVerticalCallBack userCallBack;
    private int mLayout = 6;
    private List<SignInfo> allSignInfoList;
    @SuppressLint("HandlerLeak")
    private Handler mSolidProgressHandler;
    VerticalThumbAdapter thumbAdapter;
    private List<VerticalThumbnailInfo> thumbData = new ArrayList<>();
    private int size;
    private boolean isCustomMode; // 自定义模式
    private boolean isSolidNotClose;

    /**
     * 切换签章信息面板：已显示则隐藏，否则显示
     */
    private void showPDFSignInfoView() {
        if (signInfoItemView != null && signInfoItemView.getVisibility() == View.VISIBLE) {
            // Slides the panel down by its own height over 500 ms, then hides it.
            TranslateAnimation translate = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1);
            translate.setDuration(500);
            signInfoItemView.setVisibility(View.GONE);
            signInfoItemView.setAnimation(translate);
        } else {
            // The swipe-down hint is shown only for the first three openings. The count is stored
            // through saveFirstUseSignInfo.
            int num = getUseSignInfoNum();
            if (num < 3) {
                Toast.makeText(mContext, "下滑隐藏面板", Toast.LENGTH_SHORT).show();
                num = num + 1;
                saveFirstUseSignInfo(num);
            }
            // The list is refreshed before the size check, so an empty result shows "暂无记录！" and
            // the panel stays hidden.
            setPDFSignInfoView();
            if (allSignInfoList.size() > 0) {
                TranslateAnimation translate = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1,
                        Animation.RELATIVE_TO_SELF, 0);
                translate.setDuration(500);
                signInfoItemView.setVisibility(View.VISIBLE);
                signInfoItemView.setAnimation(translate);
            } else {
                Toast.makeText(mContext, "暂无记录！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 主页截图显示并且显示进度条
     */
    private void showScreenMask() {
        Bitmap b = loadBitmapFromViewBySystem();
        ivMask.setVisibility(View.VISIBLE);
        ivMask.setImageBitmap(b);
        // Marks a save as in progress, so solid called right after this returns early.
        isSolidfing = true;
    }

    /**
     * 固化界面所有的签批层到文档，并且保存签章文件
     *
     * @param notOpen true 时先显示截图遮罩
     */
    private void solid(boolean notOpen) {
        // When nothing needs solidifying, or a save is already running, no thread is started. The
        // flag is cleared, the mask is hidden, and signOut(true, 1) is reported.
        if (!isNeedSolid() || isSolidfing) {
            isSolidfing = false;
            Log.e("handWriterView", "不需要固化");
            if (userCallBack != null) {
                ivMask.setVisibility(View.GONE);
                userCallBack.signOut(true, 1);
            }
            return;
        } else {
            if (notOpen) {
                showScreenMask();
            }
            // The flag is set before the worker thread starts, so a repeated call takes the
            // early-return branch above.
            isSolidfing = true;
        }

        // 签章耗时，启动进度条
        ivMask.post(new Runnable() {
            @Override
            public void run() {
                mSolidProgressHandler.sendEmptyMessage(3);
                LoadingDialog.show(mContext, "正在保存...");
            }
        });
        final Thread saveSignThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    // The document is reopened from pdfPath only when it is not already open. A
                    // password is passed only when SignState.signDirectory is set, otherwise null.
                    if (pdfDocument == null) {
                        FileHandler filehandler = FileHandler.create(pdfPath, 1);
                        pdfDocument = PDFDocument.open(filehandler, SignState.signDirectory == null ? null : SignState.signDirectory.getBytes());
                    }
                    saveSignInfo();
                    if (!notOpen) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (signInfoAdapter != null) {
                                    signInfoAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                    // 首先计算所有笔迹的点的集合
                    handWriterView.caculateSwpStrokesSolidfyPoints();
                    double currentProgress = 0.3;
                    float danyuanAll = 0;
                    // This first pass only counts pages that need solidifying, which gives the
                    // progress denominator. It also runs PDFParse on each of them before any page
                    // is solidified in the second pass.
                    for (int i = 0; i < book.getPages().size(); i++) {
                        Page page = book.getPage(i);
                        if (page.needsSolidify()) {
                            danyuanAll = danyuanAll + 1;
                            PDFParse(i);
                        }
                    }
                    if (book.getPages() == null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoadingDialog.dismiss();
                            }
                        });
                        return;
                    }
                    float currentDanyuan = 0;
                    for (int i = 0; i < book.getPages().size(); i++) {

                        // Pages with no PDF page are skipped without being counted. If that
                        // happens, the last progress value stays below 1000.
                        PDFPage pageHook = pdfDocument.getPage(i);
                        if (pageHook == null) {
                            continue;
                        }
                        Page page = book.getPage(i);
                        if (!page.needsSolidify()) {
                            continue;
                        }
                        //PDF化
                        page.solidify(pageHook, mDocViewer, i);
                        //这里为了获取到每一个单元的进度设置如下百分比
                        currentDanyuan = currentDanyuan + 1;
                        // Progress is stored in thousandths. The first 0.3 is reserved, and the
                        // remaining 0.7 is split evenly over the pages that need solidifying. For
                        // example, with 4 such pages, the second one gives 2/4*0.7+0.3 = 0.65, so
                        // 650 is sent.
                        float currentPro = (float) ((float) (currentDanyuan / danyuanAll * 0.7) + currentProgress);
                        Message msg = Message.obtain();
                        msg.what = 1;
                        // msg.what 1 carries the progress value in msg.obj.
                        msg.obj = (int) (currentPro * 1000);
                        mSolidProgressHandler.sendMessage(msg);

                    }
                    if (handWriterView.currentSelectedGraphics != null) {
                        handWriterView.currentSelectedGraphics = null;
                    }

                    save(pdfPath, notOpen);
                    // The flag is cleared only after save returns, and the catch below clears it
                    // too. A failed save does not leave later calls blocked.
                    isSolidfing = false;
                } catch (Exception e) {
                    isSolidfing = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialog.dismiss();
                        }
                    });
                    e.printStackTrace();
                    System.out.println("固化存在异常：" + e.getMessage());
                    if (userCallBack != null) {
                        ivMask.setVisibility(View.GONE);
                        userCallBack.signOut(false, 2);
                    }
                } finally {
                    if (pdfDocument != null) {
                        try {
                            pdfDocument.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        pdfDocument = null;
                    }
                }
            }
        });
        saveSignThread.start();

    }

    // 打印日志
    private void writeLog() {
        // Nothing is written when the log is empty. FileWriter replaces the file's contents each
        // time.
        if (!"".equals(SignState.log.toString())) {
            try {
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/testLog.txt";
                FileWriter fileWriter = new FileWriter(path);
                fileWriter.flush();
                fileWriter.write(SignState.log.toString());
                fileWriter.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private String pdfPath;

    /**
     * 打开并且加载文档
     *
     * @param filePath 电子签章文档地址
     */
    void _openDocument(final String filePath) {
        DM_FileDescriptor fileDesc = new DM_FileDescriptor();
        fileDesc.mLayout = mLayout;
        // Each open gets a new random id, which is registered with SignState.
        String fileId = AppDmUtil.randomUUID("");
        fileDesc.mFileId = fileId;
        SignState.addPath(fileId);
        fileDesc.mFilePath = filePath;
        // The suffix check is case-sensitive, so only a lowercase ".ofd" opens with type 3.
        if (filePath != null && filePath.endsWith(".ofd")) {
            fileDesc.mDocOpenType = 3;
        } else {
            fileDesc.mDocOpenType = 1;
        }
        AppTaskResult<DM_Document, Integer, Integer> callBack = new AppTaskResult<DM_Document, Integer, Integer>() {
            @Override
            public void onResult(boolean result, final DM_Document doc, Integer errCode, Integer errCode2) {
                Log.i("错误码：", errCode + ",错误码2：" + errCode2);
                if (result) {
                    if (openCallBack != null) {
                        openCallBack.result(true, 0);
                    }
                    return;
                }
                // Error 65530 is handled as a password problem. After one or more failed attempts,
                // inputPasswordTimes is above 0, so the title changes to "密码无效" with a red border.
                if (65530 == errCode.intValue()) { // 表示密码问题
                    InputDialog inputDialog = new InputDialog(mContext);
                    String title1 = "请在下面输入密码";
                    int borderColor1 = getResources().getColor(R.color.black);
                    if (inputPasswordTimes > 0) {
                        title1 = "密码无效";
                        borderColor1 = Color.parseColor("#ff3b30");    //  红边
                    }
                    inputDialog.show("此文档受密码保护", getResources().getColor(R.color.black), title1, borderColor1, "取消", getResources().getColor(R.color.blue_ios), "确定", getResources().getColor(R.color.blue_ios), new InputDialogConfirmClickListener() {
                        @Override
                        public void confirmClick(String signDirectory) {
                            // The counter is raised before reopening, so a wrong password shows
                            // the invalid prompt next time. The password is kept in
                            // SignState.signDirectory, which solid also uses when it reopens the
                            // file.
                            inputPasswordTimes++;
                            SignState.signDirectory = signDirectory;
                            openHQFile(filePath);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            closeHQFile();
                        }
                    });
                } else if (openCallBack != null) {
                    openCallBack.result(false, errCode);
                }
            }
        };
        mRead.openDocument(fileDesc, callBack);
    }

    /**
     * Views are looked up only if not yet bound. Custom mode hides the edit bar, the title and the
     * page number.
     */
    protected void activateHQCustomMode() {
        if (null == llEdit) {
            llEdit = findViewById(R.id.ll_edit_hq);
        }
        llEdit.setVisibility(View.GONE);
        if (null == rlTitle) {
            rlTitle = findViewById(R.id.rl_title_hq);
        }
        rlTitle.setVisibility(View.GONE);
        if (null == tvPageNumber) {
            tvPageNumber = findViewById(R.id.tv_page_number_hq);
        }
        tvPageNumber.setVisibility(View.GONE);
        isCustomMode = true;
    }

    protected void activateSolidNotCloseMode() {
        isSolidNotClose = true;
    }

    // 为文档追加一页
    protected void appendHQPage() {
        // The reload flag and the finish callback must be set before the page is added. The
        // callback runs once, jumps to the new last page, then clears itself.
        handWriterView.reloadFlag = true;
        setHQReloadFinishCallBack(new WellSign.HQNormalCallBack() {
            @Override
            public void onFinished(boolean isSuccess) {
                jumpToPage(pageContainer.getPageCount() - 1);
                if (handWriterView != null) {
                    handWriterView.hqNormalCallBack = null;
                }
            }
        });

        // The page count before appending equals the index of the new page. The book, the file and
        // the container are each extended by one page before the state is reset.
        book.appendPage(pageContainer.getPageCount());
        WellSign.addPage(pdfPath, 1);
        addPage(pageContainer.getPageCount());
        resetState(pdfPath, false);
    }

    protected void archiveHQSignData(WellSign.HQNormalCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, List<String>> strokeData = new HashMap<>(); // 用作笔迹数据暂存
                Gson gson = new Gson();
                // 首先计算所有笔迹的点的集合
                handWriterView.caculatePagessolidifyPointsIfNeeded();
                try {
                    int k = 0;
                    // k advances for every page, including pages without strokes, so each map key
                    // is the page's own index as a string.
                    for (Page page : book.getPages()) {
                        if (page.strokes.size() > 0) {
                            List<String> lineData = new ArrayList<>();
                            for (PenStroke penStroke : page.strokes) {
                                if (!StringUtil2.isEmpty(penStroke.getStrokeData())) {
                                    lineData.add(penStroke.getStrokeData());
                                }
                            }
                            // Pages whose strokes carry no data are left out of the map.
                            if (lineData.size() > 0) {
                                strokeData.put(k + "", lineData);
                            }
                        }
                        k++;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Map<String, Object> signData = new HashMap<>(); // 作为数据sign文件里面的数据
                signData.put("strokeData", strokeData);
                String fileMd5 = getFileMD5();
                signData.put("fileMD5", fileMd5);
                String signDataStr = gson.toJson(signData);
                String fileName = getFileNameNoEx(pdfPath);
                // Without a file name nothing is written and the callback gets false. All callback
                // results are delivered on the UI thread.
                if (StringUtil2.isEmpty(fileName)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFinished(false);
                        }
                    });
                    return;
                }
                // The .sign file is written next to the document's name, with the extension
                // replaced.
                fileName = fileName + ".sign";
                try {
                    FileWriter fileWriter = new FileWriter(fileName);
                    fileWriter.flush();
                    fileWriter.write(signDataStr);
                    fileWriter.close();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFinished(true);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFinished(false);
                        }
                    });
                }
            }
        }).start();
    }

    protected void clearHQAllPageWrite() {
        // Without thumbnails nothing is cleared at all.
        if (thumbAdapter == null || thumbData == null) {
            return;
        }
        List<Integer> list = new ArrayList<>(16);
        if (book != null) {
            for (int i = 0; i < book.getPageCount(); i++) {
                if (book.getPage(i).getStrokeItems().size() > 0 || book.getPage(i).texts.size() > 0
                        || book.getPage(i).annotations.size() > 0) {
                    try {
                        list.add(i);
                        LinkedList<PenStroke> penstrokes = new LinkedList<PenStroke>();
                        for (PenStroke ps : book.getPage(i).strokes) {
                            // Only strokes with dirty false are removed, and dirty strokes stay on
                            // the page. Texts and annotations are cleared completely.
                            if (!ps.dirty) {
                                penstrokes.add(ps);
                            }
                        }
                        if (!penstrokes.isEmpty()) {
                            book.getPage(i).strokes.removeAll(penstrokes);
                        }
                        book.getPage(i).texts.clear();
                        book.getPage(i).annotations.clear();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The page view is detached for every page, not only for the cleared ones.
                book.getPage(i).setPageView((DV_PageView) null, (BitmapPool) null);
            }
        }
        // list is in ascending order because the page loop runs upward. Indexes beyond the
        // thumbnail list are skipped.
        for (int position : list) {
            if (position < thumbData.size()) {
                thumbData.get(position).haveUnsavedData = false;
                thumbData.get(position).showBitmap = thumbData.get(position).pdfBackgroundBitmap;
            }
        }
        // 刷新被清除页的缩略图
        if (list.size() == 1 && list.get(0) < thumbData.size()) {
            thumbAdapter.notifyItemChanged(list.get(0));
        } else if (list.size() > 1 && list.get(list.size() - 1) < thumbData.size()) {
            // The refreshed range runs from the first to the last cleared page, untouched pages in
            // between included. For example, clearing pages 2 and 5 refreshes 4 items starting at
            // 2.
            thumbAdapter.notifyItemRangeChanged(list.get(0), list.get(list.size() - 1) - list.get(0) + 1);
        }
        // After clearing, input restarts with the fountain pen, and the tool icons return to their
        // normal images.
        pageContainer.run();
        handWriterView.startInput();
        handWriterView.setToolType(Annotation.ToolType.FOUNTAINPEN);
        imgAllClear.setImageResource(R.mipmap.icon_all_clear_normal);
        imgEraser.setImageResource(R.mipmap.icon_eraser_normal);
        imgPenColor.setImageResource(getCurrentPenImageResource());
    }
}
