/*
 * Opens the PDF named by the intent's "filepath" extra and shows its pages in a ViewPager of at
 * most five HandWriterView slots backed by a NoteBook, where the user draws comments and places
 * signatures, pictures, text and dates. onPageScrolled preloads a neighbouring slot,
 * onPageSelected moves pageIndex and, in documents over five pages, jumps the pager between slots
 * to reuse them, and onPageScrollStateChanged settles the shown writer. Shared state is pageIndex
 * (document page), pagerIndex (slot), currentWriter and the notebook's current page. Saving runs
 * saveSignatures on a worker thread, which reports through messageHandler to the host's Handler or
 * SignCallback.
 */
package com.nj.wellsign.young.wellsignsdk.write;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zaltero.gsdk.PDFException;
import com.zaltero.gsdk.pdf.PDFDocument;
import com.zaltero.gsdk.pdf.PDFPage;
import com.nj.wellsign.young.quill.Annotation;
import com.nj.wellsign.young.quill.HandWriterView;
import com.nj.wellsign.young.quill.ImageItem;
import com.nj.wellsign.young.quill.InputListener2;
import com.nj.wellsign.young.quill.NoteInfo;
import com.nj.wellsign.young.quill.OnInputListener;
import com.nj.wellsign.young.quill.Page;
import com.nj.wellsign.young.quill.PageShape;
import com.nj.wellsign.young.quill.PdfManager;
import com.nj.wellsign.young.quill.PenStroke;
import com.nj.wellsign.young.quill.PickArea;
import com.nj.wellsign.young.quill.StrokeItem;
import com.nj.wellsign.young.quill.TextItem;
import com.nj.wellsign.young.quill.Transformation;
import com.nj.wellsign.young.quill.data.book.BookLoader;
import com.nj.wellsign.young.quill.data.book.NoteBook;
import com.nj.wellsign.young.quill.data.book.NoteContext;
import com.nj.wellsign.young.quill.pen.PenSettings;
import com.nj.wellsign.young.wellsignsdk.R;
import com.nj.wellsign.young.wellsignsdk.addsign.AddSignActivity;
import com.nj.wellsign.young.wellsignsdk.addsign.EditImageActivity;
import com.nj.wellsign.young.wellsignsdk.addsign.PhotoAlbumForSealActivity;
import com.nj.wellsign.young.wellsignsdk.addsign.SignManageActivity;
import com.nj.wellsign.young.wellsignsdk.addsign.SignPoint;
import com.nj.wellsign.young.wellsignsdk.entrance.BrushOptions;
import com.nj.wellsign.young.wellsignsdk.entrance.ReaderButtonsOptions;
import com.nj.wellsign.young.wellsignsdk.entrance.ReaderNavbarOptions;
import com.nj.wellsign.young.wellsignsdk.entrance.ReturnResult;
import com.nj.wellsign.young.wellsignsdk.entrance.WellSign;
import com.nj.wellsign.young.wellsignsdk.floatingeditor.EditorCallback;
import com.nj.wellsign.young.wellsignsdk.floatingeditor.EditorOptions;
import com.nj.wellsign.young.wellsignsdk.floatingeditor.FloatEditorActivity;
import com.nj.wellsign.young.wellsignsdk.util.DeviceUtil;
import com.nj.wellsign.young.wellsignsdk.util.DisplayUtil2;
import com.nj.wellsign.young.wellsignsdk.util.FileCopier;
import com.nj.wellsign.young.wellsignsdk.util.LoadingDialog;
import com.nj.wellsign.young.wellsignsdk.util.SignState;
import com.nj.wellsign.young.wellsignsdk.util.StringUtil2;
import com.nj.wellsign.young.wellsignsdk.view.ConfirmDialog;
import com.nj.wellsign.young.wellsignsdk.viewpager.MyViewPager;
import com.nj.wellsign.young.wellsignsdk.viewpager.ViewPagerAdapter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import junit.framework.Assert;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 批注页面
 */
public class WriteActivity extends AppCompatActivity implements OnClickListener,
        OnInputListener, InputListener2, View.OnLayoutChangeListener {
    /**
     * PDF授权信息
     */
    private static String licenseSn;
    /**
     * Passed with licenseSn to PdfManager.getInstance in initDocument; if that throws PDFException
     * the activity reports code -1 to the host and finishes before any page is built.
     */
    private static String licenseKey;
    /**
     * 回调Message
     */
    private Handler resultHandler;
    /**
     * 回调callBack
     */
    private WellSign.SignCallback signCallback;
    /**
     * 返回按钮
     */
    private TextView backView;
    /**
     * 发送按钮
     */
    private TextView sendView;
    /**
     * 标题栏
     */
    private RelativeLayout titleBar;
    /**
     * 签名提示框
     */
    private RelativeLayout signTipLayout;
    /**
     * Tells the user where to tap for the date, seal or signature tool just chosen; hidden again
     * by the close icon and by onEditTextListener.
     */
    private TextView signTipText;
    /**
     * Its click restores sensor orientation, hides the tip bar, returns the writer to MOVE and
     * re-enables paging, which ends any placement tool.
     */
    private ImageView closeButton;
    /**
     * 弹出框
     */
    Dialog dialog;
    /**
     * 批注标题栏
     */
    private RelativeLayout commentTitleBar;
    /**
     * 页码
     */
    private TextView pageNumberView;
    /**
     * Colours only the current-page part of the "n/total" label, from index 0 up to the slash; it
     * is created in initDocument, so no label may be set before that runs.
     */
    private ForegroundColorSpan pageNumberSpan;
    /**
     * 编辑栏
     */
    private LinearLayout editBar;
    /**
     * Sign, date, comment and picture buttons only get click listeners when subModel is 0, and
     * applyReaderOptions may also hide them.
     */
    private LinearLayout signLayout;
    /**
     * 日期
     */
    private LinearLayout dateLayout;
    /**
     * 文字
     */
    private LinearLayout textLayout;
    /**
     * 批注
     */
    private LinearLayout commentLayout;
    /**
     * 图片
     */
    private LinearLayout picLayout;
    /**
     * 更多
     */
    private LinearLayout moreLayout;
    /**
     * 分页控制
     */
    private LinearLayout prevPageLayout;
    /**
     * Previous and next buttons both go through turnPage, which refuses to move past the first or
     * last document page.
     */
    private LinearLayout nextPageLayout;
    /**
     * 批注工具条
     */
    private RelativeLayout commentBar;
    /**
     * Comment-mode toolbar: done leaves comment mode, eraser and pen choose the tool, and the
     * clear icon asks before wiping the page's strokes. Their selected and normal icons are
     * swapped by hand in onClick and turnPage, so each branch sets all three.
     */
    private ImageView doneView;
    private ImageView eraserView;
    private ImageView allClearView;
    private ImageView penColorView;
    /**
     * 画笔显示弹出框
     */
    private PopupWindow penSettingPopup;
    /**
     * Shows the thickness level 1 to 8; created together with penSettingPopup the first time it is
     * shown, so it is null before that.
     */
    private TextView penThicknessText;
    private PopupWindow popupOne;
    private PopupWindow popupTwo;
    /**
     * Progress moves in steps of 14: level = progress / 14 + 1, so 0 is level 1 and 98 is level 8;
     * a released drag snaps to (level - 1) * 14.
     */
    private SeekBar thicknessSeekBar;
    /**
     * 文件名
     */
    private TextView fileNameView;
    /**
     * 管理PDF文档对象
     */
    PdfManager documentSession;
    /**
     * Read by the text and date handlers to get the PDF page size at pageIndex.
     */
    private PDFDocument pdfDocument;
    private ViewPagerAdapter pagerAdapter;
    /**
     * Paging is switched off with setScrollble(false) whenever a tool that places or edits content
     * is active, and back on by exitComment, the close icon, the zoom callback or message 5.
     */
    private MyViewPager viewPager;
    /**
     * Writer in the slot now on screen; almost every handler works on it, and the page listener
     * reassigns it on every page change.
     */
    private HandWriterView currentWriter;
    private RelativeLayout rootLayout;
    /**
     * pageViews and writers are parallel: slot i of the pager shows pageViews.get(i) and draws
     * with writers.get(i). Both hold at most five entries.
     */
    private ArrayList<View> pageViews;
    private ArrayList<HandWriterView> writers;
    /**
     * 是否同步View和创建页面
     */
    private boolean pageSync = true;
    /**
     * 是否等待重新加载PDF面板
     */
    private boolean reloadPending = false;
    /**
     * 页码切换
     */
    private boolean pageSwitchAllowed = true;
    /**
     * positionOffsetPixels from the previous onPageScrolled call; a smaller new value means the
     * user is dragging back, a larger one forward.
     */
    private int lastScrollOffset = 0;
    /**
     * 笔记本对象
     */
    NoteBook noteBook = null;
    /**
     * 动画效果，上滑显示，下滑隐藏
     */
    private TranslateAnimation slideOutAnim;
    private TranslateAnimation slideInAnim;
    /**
     * 笔的大小
     */
    private static final float PEN_SIZES[] = {
            4.2f, 7f, 12f, 17f, 22f, 27f, 32f, 37f
    };
    /**
     * 笔迹
     */
    private int penIndex = 0;
    /**
     * pagerIndex is the pager slot 0..4, pageIndex the 0-based document page, and targetPager the
     * slot onPageScrolled preloads. In long documents the two indexes drift apart as slots are
     * reused, e.g. page 6 may be shown from slot 1.
     */
    private int pagerIndex = 0;
    private int pageIndex = 0;
    private int targetPager = 0;
    /**
     * 标题和编辑栏的隐藏和显示
     */
    private boolean toolbarHidden = true;
    /**
     * Scratch list for saveSignatures: the signature items of one page that were turned into
     * strokes, removed from that page's imageItems and then cleared before the next page.
     */
    private List<ImageItem> pendingStrokes = new ArrayList<>();
    /**
     * Layers of the thickness slider thumb: [0] a grey ring and [1] a white disc made once in
     * initDocument, [2] a disc in the pen colour rebuilt on every colour or level change.
     */
    private Drawable[] penDrawables = new Drawable[3];
    /**
     * Pixel inset of the colour disc inside the thumb; a smaller inset draws a larger disc, so
     * level 1 uses 11 dp and level 8 uses 3 dp.
     */
    private int thumbInset = 1;
    /**
     * Display size read once in onCreate; updateWindowOffset subtracts the visible frame's top
     * from it.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Path from the intent; onCreate finishes when it is empty or the file does not exist.
     * initDocument shows the name between the last '/' and the last '.'.
     */
    private String filePath;
    /**
     * Ties the file path to the notebook's UUID and is kept in WellSign, so reopening within the
     * same WellSign instance reloads that notebook instead of making a new one.
     */
    private NoteInfo noteInfo;
    /**
     * Options copied from WellSign by loadOptions; each stays null when the host did not set it,
     * and every reader of them checks for null first.
     */
    private ReaderButtonsOptions buttonOptions;
    private ReaderNavbarOptions navbarOptions;
    private BrushOptions brushOptions;
    /**
     * 是否含有有menu
     */
    private boolean hasMenu;
    /**
     * Host-supplied menu view added by showMenu; while menuShowing is true, dispatchTouchEvent
     * drops touches outside its visible rectangle.
     */
    private View menuView;
    private boolean menuShowing;
    /**
     * WellSign's sub-mode; any value other than 0 leaves the sign, date, comment and picture
     * buttons without click listeners.
     */
    private int subModel;
    private TextItem newTextItem;
    /**
     * Main-thread handler made in initDocument; loadPage uses it to retry after 50 ms while
     * keyboardOffset is still 0.
     */
    Handler handler;

    /**
     * 异步Handler
     */
    Handler messageHandler = new Handler() {
        // Message codes: 5 clears the current writer and the notebook's pending data and
        // re-enables paging; 1001 toggles the soft keyboard; 6 ends a save, with obj 0 for nothing
        // written and 1 for written; 7 reports a failed write as -2. The Handler is built during
        // activity construction on the main thread, so saveSignatures can post code 6 from its
        // worker thread and the dialog and callbacks still run on the main thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 5) {
                currentWriter.clear();
                noteBook.clearPending();
                viewPager.setScrollble(true);
            }
            if (msg.what == 1001) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
            }
            // The result goes to both channels when both are set: the host Handler gets a
            // ReturnResult and the SignCallback gets the same code and text.
            if (msg.what == 6) {
                LoadingDialog.dismiss();
                // obj is the boxed Integer 0 or 1 that saveSignatures posts; any other value skips
                // both reports but still reaches the menu or finish step.
                int pro = (int) msg.obj;
                if (pro == 0) {
                    if (resultHandler != null) {
                        Message message = new Message();
                        message.obj = new ReturnResult(2, "无写入操作");
                        resultHandler.sendMessage(message);
                    }
                    if (signCallback != null)
                        signCallback.signOut(2, "无写入操作");
                } else if (pro == 1) {
                    if (resultHandler != null) {
                        Message message = new Message();
                        message.obj = new ReturnResult(1, "写入成功");
                        resultHandler.sendMessage(message);
                    }
                    if (signCallback != null)
                        signCallback.signOut(1, "写入成功");
                }
                // After reporting, the activity either brings back the host menu or, only when no
                // SignCallback is set, closes WellSign and finishes; with a callback and no menu
                // it stays open.
                if(hasMenu){
                   showMenu(WellSign.getInstance(WriteActivity.this).getMenu());
                }else {
                    if (signCallback==null){
                        WellSign.getInstance(context).close();
                        finish();
                    }
                }
            }

            // Write failure: dismisses the loading dialog and reports -2 but neither shows the
            // menu nor finishes.
            if (msg.what == 7) {
                LoadingDialog.dismiss();
                if (resultHandler != null) {
                    Message message = new Message();
                    message.obj = new ReturnResult(-2, "原文件写入失败");
                    resultHandler.sendMessage(message);
                }
                if (signCallback != null)
                    signCallback.signOut(-2, "原文件写入失败");
            }

        }
    };
    Context context;

    /**
     * Setup order matters: the file check first, initViews before initDocument (which writes
     * fileNameView and creates pageNumberSpan), then the page slots and adapter, the entry page,
     * browse-mode toolbars, and finally the page listener and WellSign hooks.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write);
        context = this;

        //获取屏幕宽高
        Display d = getWindowManager().getDefaultDisplay();
        // Display.getWidth and getHeight give the size in the orientation at creation;
        // updateWindowOffset uses these values later without refreshing them.
        screenWidth = d.getWidth();
        screenHeight = d.getHeight();
        int contentHeight = d.getHeight() / 3;

        //获取文件路径
        filePath = getIntent().getStringExtra("filepath");
        //判断文件路径是否存在
        if (TextUtils.isEmpty(filePath)) {
            Toast.makeText(context, "文件路径不能为空", Toast.LENGTH_SHORT).show();
            finish();
            return;
        } else {
            File file = new File(filePath);
            if (!file.exists()) {
                Toast.makeText(context, "文件不存在", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        }

        //创建panel显示动画效果
        slideInAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        slideInAnim.setDuration(500);
        slideOutAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        slideOutAnim.setDuration(500);

        //初始化View
        initViews();

        // initDocument calls finish itself when PdfManager rejects the license; isFinishing stops
        // the rest of onCreate from using the missing session.
        initDocument();
        if (isFinishing()) {
            return;
        }

        // A document that loaded with no pages is treated as damaged; with zero pages no slots are
        // built and the writers check below returns.
        if (documentSession.getPageCount()==0){
            Toast.makeText(context, "文件有损坏，打开失败", Toast.LENGTH_SHORT).show();
            finish();
        }

        // At most five slots are built. Example: a 12-page document gets 5 writers that are reused
        // as the user moves, while a 3-page document gets 3, one per page.
        if (documentSession.getPageCount() >= 5) {
            for (int i = 0; i < 5; i++) {
                View pageView = LayoutInflater.from(this).inflate(R.layout.adapter_pager, null);
                HandWriterView writer = pageView.findViewById(R.id.handWriterView);
                pageViews.add(pageView);
                writers.add(writer);
            }
        } else {
            for (int i = 0; i < documentSession.getPageCount(); i++) {
                View pageView = LayoutInflater.from(this).inflate(R.layout.adapter_pager, null);
                HandWriterView writer = pageView.findViewById(R.id.handWriterView);
                pageViews.add(pageView);
                writers.add(writer);
            }
        }
        pagerAdapter = new ViewPagerAdapter(pageViews, noteBook, writers);
        viewPager.setAdapter(pagerAdapter);

        // No slots means a zero-page document; returning here leaves currentWriter null and skips
        // the listener setup.
        if (writers.size() == 0) {
            return;
        }
        //判断启动批注入口页
        if (WellSign.getInstance(this).getIndexPage() == 0) {
            currentWriter = writers.get(0);
            int pages = documentSession.getPageCount();
            // Label example: 12 pages gives "1/12", and the span colours the "1".
            String pager = "1/" + pages;
            int index = pager.indexOf("/");
            SpannableStringBuilder ssb = new SpannableStringBuilder(pager);
            ssb.setSpan(pageNumberSpan, 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            pageNumberView.setText(ssb);
            documentSession.setCurrentPage(0);
            loadPage(noteBook.pageAt(0), 0, 0, 1, true, false, false, currentWriter);
        } else {
            // A stored page N other than 0 starts in slot 1 with pageIndex N - 1 and with
            // scrollingForward and pageChanging set, so a following forward onPageSelected adds
            // one and lands on N. Example: N = 3 gives pageIndex 2, label "4/total" and session
            // page 3.
            currentWriter = writers.get(1);
            noteBook.selectIndex(WellSign.getInstance(this).getIndexPage() - 1);
            pageIndex = WellSign.getInstance(this).getIndexPage() - 1;
            scrollingForward = true;
            pageChanging = true;
            pageSync = false;
            int pages = documentSession.getPageCount();
            String pager = WellSign.getInstance(this).getIndexPage() + 1 + "/" + pages;
            int index = pager.indexOf("/");
            SpannableStringBuilder ssb = new SpannableStringBuilder(pager);
            ssb.setSpan(pageNumberSpan, 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            pageNumberView.setText(ssb);
            documentSession.setCurrentPage(WellSign.getInstance(this).getIndexPage());
        }
        // Only this writer gets the input listener and zoom callback now; other slots get them
        // when onPageSelected makes them current.
        currentWriter.setOnInputListener(WriteActivity.this);
        currentWriter.setZoomCallback(createZoomCallback());

        // Starts in browse mode: MOVE tool, comment bars hidden, paging on. The title and edit
        // bars are hidden right after, so onStart's toggleToolbars, with toolbarHidden still true,
        // slides them in.
        exitComment();
        editBar.setVisibility(View.GONE);
        titleBar.setVisibility(View.GONE);
        // Applies the host's brush options, or else the last saved pen settings, to the first
        // writer.
        loadPenSettings();
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Direction comes from comparing this offset with the last one; a call that
                // follows an offset of 0 only records it. pageSwitchAllowed lets each gesture
                // preload one neighbour slot, and only the IDLE state sets it true again.
                if (lastScrollOffset != 0) {
                    if (lastScrollOffset > positionOffsetPixels) {
                        scrollingForward = false;
                        scrollingBack = true;
                        int prevIndex = pageIndex - 1;
                        if (prevIndex < 0) {
                            prevIndex = 0;
                        }
                        targetPager = pagerIndex - 1;
                        if (pageSwitchAllowed) {
                            pageSwitchAllowed = false;
                            // Backward preloads stop at the first slot: in documents over five
                            // pages when the target slot is 0 or less, in shorter ones when it is
                            // negative. Example: 12 pages, slot 1 gives target 0 and nothing is
                            // preloaded; pageSwitchAllowed is already false, so the gesture does
                            // not try again.
                            if (!(targetPager > 0) && documentSession.getPageCount() > 5) {
                                targetPager = 0;
                                return;
                            } else if (targetPager < 0) {
                                targetPager = 0;
                                return;
                            }
                            if (targetPager < 0) {
                                targetPager = 0;
                            }
                            // Preload: point the session at the neighbour page, give the writer a
                            // page if it has none, copy the shown page's transformation, shift the
                            // view, make the neighbour current just long enough for loadPage to
                            // render it, then restore pageIndex's page. reloadPending asks the
                            // IDLE handler to load again.
                            HandWriterView writer = writers.get(targetPager);
                            writer.setZoomCallback(createZoomCallback());
                            if (pageIndex < 0) {
                            } else {
                                documentSession.setCurrentPage(prevIndex);
                                if (writer.getPage() == null) {
                                    Page page = noteBook.currentPage();
                                    writer.setPage(page);
                                }
                                writer.setToolbox(true);
                                Transformation trf = noteBook.currentPage().transformation;
                                writer.setTransformation(trf);
                                writer.offsetXForPre();
                                noteBook.setCurrent(noteBook.pageAt(prevIndex));
                                reloadPending = true;
                                // In documents over five pages, page 0 is not rendered from the
                                // drag; onPageSelected loads it when the pager lands there.
                                if (documentSession.getPageCount() > 5) {
                                    if (!(prevIndex == 0)) {
                                        loadPage(noteBook.currentPage(), 0, 0, 1, true, false, false, writer);
                                    }
                                } else {
                                    loadPage(noteBook.currentPage(), 0, 0, 1, true, false, false, writer);
                                }
                                noteBook.setCurrent(noteBook.pageAt(pageIndex));
                                writer.setToolType(Annotation.ToolType.MOVE);
                            }
                        }
                    } else if (lastScrollOffset < positionOffsetPixels) {
                        scrollingForward = true;
                        scrollingBack = false;
                        if (pageSwitchAllowed) {
                            pageSwitchAllowed = false;
                            // Forward preload clamps the neighbour to the last page and the slot
                            // to the last writer.
                            int nextIndex = pageIndex + 1;
                            if (nextIndex > documentSession.getPageCount() - 1) {
                                nextIndex = documentSession.getPageCount() - 1;
                            }
                            targetPager = pagerIndex + 1;
                            if (targetPager > writers.size() - 1) {
                                targetPager = writers.size() - 1;
                            }
                            // In documents over five pages, a preload aimed at slot 4 is dropped.
                            if (targetPager >= 4 && documentSession.getPageCount() > 5) {
                                return;
                            } else if (targetPager > 4) {
                                return;
                            }
                            HandWriterView writer = writers.get(targetPager);
                            writer.setZoomCallback(createZoomCallback());
                            if (nextIndex > documentSession.getPageCount() - 1) {
                            } else {
                                documentSession.setCurrentPage(nextIndex);
                                if (writer.getPage() == null) {
                                    Page page = noteBook.currentPage();
                                    writer.setPage(page);
                                }
                                writer.setToolbox(true);
                                Transformation trf = noteBook.currentPage().transformation;
                                writer.setTransformation(trf);
                                writer.offsetXForNext();
                                // The last page is fetched through getSpacerPage rather than
                                // pageAt, here and in onPageSelected.
                                if (nextIndex == noteBook.lastIndex()) {
                                    noteBook.setCurrent(getSpacerPage());
                                } else {
                                    noteBook.setCurrent(noteBook.pageAt(nextIndex));
                                }
                                reloadPending = true;
                                // In documents over five pages the last page is not rendered from
                                // the drag; onPageSelected loads it.
                                if (documentSession.getPageCount() > 5) {
                                    if (!(nextIndex == documentSession.getPageCount() - 1))
                                        loadPage(noteBook.currentPage(), 0, 0, 1, true, false, false, writer);
                                } else {
                                    loadPage(noteBook.currentPage(), 0, 0, 1, true, false, false, writer);
                                }
                                noteBook.setCurrent(noteBook.pageAt(pageIndex));
                                writer.setToolType(Annotation.ToolType.MOVE);
                            }
                        }
                    }
                }
                lastScrollOffset = positionOffsetPixels;
            }

            // DRAGGING and SETTLING mark pageChanging so onPageSelected acts on the next
            // selection. IDLE re-points the session at pageIndex and, when pageSync is set, clamps
            // pageIndex, adopts the writer at pagerIndex and reloads if a drag preload set
            // reloadPending.
            @Override
            public void onPageScrollStateChanged(int state) {
                Log.e("PAGER", "onPageScrollStateChanged" + state);
                if (state == ViewPager.SCROLL_STATE_SETTLING || state == ViewPager.SCROLL_STATE_DRAGGING) {
                    pageChanging = true;
                }
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    pageChanging = false;
                    documentSession.setCurrentPage(pageIndex);
                    if (pageSync) {
                        if (pageIndex >= documentSession.getPageCount() - 1) {
                            pageIndex = documentSession.getPageCount() - 1;
                        }
                        if (pageIndex < 0) {
                            pageIndex = 0;
                        }
                        // pagerIndex can lie past the slot list; the exception is printed and
                        // currentWriter stays on the previous writer.
                        try {
                            HandWriterView writer = writers.get(pagerIndex);
                            currentWriter = writer;
                            currentWriter.setZoomCallback(createZoomCallback());
                            currentWriter.setToolbox(true);
                        } catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                        noteBook.setCurrent(noteBook.pageAt(pageIndex));
                        Transformation trf = noteBook.currentPage().transformation;
                        if (reloadPending) {
                            reloadPending = false;
                            loadPage(noteBook.currentPage(), 0, 0, 1, true, false, false, currentWriter);
                        }
                    }
                }
                // On every IDLE the preload gate reopens and any pending reload is dropped,
                // whether or not pageSync was set.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    reloadPending = false;
                    pageSwitchAllowed = true;
                }
            }

            @Override
            public void onPageSelected(int position) {
                Log.e("PAGER", "onPageSelected" + position);
                if (pagerIndex > position) {
                    scrollingBack = true;
                    scrollingForward = false;
                } else if (pagerIndex < position) {
                    scrollingBack = false;
                    scrollingForward = true;
                }
                pagerIndex = position;
                if (pageChanging) {
                    pageChanging = false;
                    try {
                        // The outgoing writer's pen type, colour and level are saved, and
                        // loadPenSettings below reads them back for the incoming writer, so
                        // without brush options the pen carries over between slots.
                        savePenPrefs();
                        HandWriterView writer = writers.get(position);
                        currentWriter = writer;
                        currentWriter.setZoomCallback(createZoomCallback());
                        currentWriter.setOnInputListener(WriteActivity.this);
                        if (scrollingForward) {
                            // pageIndex moves one forward and is kept within 0..count-1.
                            pageIndex = pageIndex + 1;
                            if (pageIndex > documentSession.getPageCount() - 1) {
                                pageIndex = documentSession.getPageCount() - 1;
                            }
                            if (pageIndex < 0) {
                                pageIndex = 0;
                            }
                            String pager = pageIndex + 1 + "/" + documentSession.getPageCount();
                            int index = pager.indexOf("/");
                            SpannableStringBuilder ssb = new SpannableStringBuilder(pager);
                            ssb.setSpan(pageNumberSpan, 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            pageNumberView.setText(ssb);
                            // Slot reuse in documents over five pages: reaching the last page
                            // parks the pager on slot 4, and reaching slot 4 on any other page
                            // jumps back to slot 1 so there is room to go forward. Example: 12
                            // pages, page 6 arrives in slot 4 and is shown from slot 1. pageSync
                            // is false during the jump so the IDLE handler does not redo the
                            // switch.
                            if (documentSession.getPageCount() > 5) {
                                if (pageIndex == documentSession.getPageCount() - 1) {
                                    pageSync = false;
                                    viewPager.setCurrentItem(4, false);
                                    pagerIndex = 4;
                                    writer = writers.get(4);
                                    currentWriter = writer;
                                    currentWriter.setZoomCallback(createZoomCallback());
                                    currentWriter.setOnInputListener(WriteActivity.this);
                                } else if (position == 4) {
                                    pageSync = false;
                                    viewPager.setCurrentItem(1, false);
                                    pagerIndex = 1;
                                    writer = writers.get(1);
                                    currentWriter = writer;
                                    currentWriter.setZoomCallback(createZoomCallback());
                                    currentWriter.setOnInputListener(WriteActivity.this);
                                }
                            }
                            if (pageIndex > documentSession.getPageCount() - 1) {
                            } else {
                                documentSession.setCurrentPage(pageIndex);
                                // Stores the page in WellSign so the next opening starts here.
                                WellSign.getInstance(WriteActivity.this).setIndexPage(pageIndex);
                                if (currentWriter.getPage() == null) {
                                    Page page = noteBook.currentPage();
                                    currentWriter.setPage(page);
                                }
                                currentWriter.setTransformation(noteBook.currentPage().transformation);
                                currentWriter.offsetXForNext();
                                // On the last page the notebook's current page comes from
                                // getSpacerPage.
                                if (pageIndex == noteBook.lastIndex()) {
                                    noteBook.setCurrent(getSpacerPage());
                                } else {
                                    noteBook.setCurrent(noteBook.pageAt(pageIndex));
                                }
                                // The page is loaded here unless a drag preload is pending and
                                // pageSync is still set; pageSwitchAllowed is closed so no further
                                // preload starts before IDLE.
                                if (!(reloadPending && pageSync)) {
                                    needsReload = true;
                                    pageSwitchAllowed = false;
                                    loadPage(noteBook.currentPage(), 0, 0, 1, true, false, false, currentWriter);
                                }
                                currentWriter.setToolbox(true);
                                loadPenSettings();
                                currentWriter.setToolType(Annotation.ToolType.MOVE);
                                // pageSync is restored after any slot jump so the next IDLE adopts
                                // the writer normally.
                                pageSync = true;
                                reloadPending = false;
                            }
                        } else if (scrollingBack) {
                            // Backward move mirrors the forward one: page 0 parks the pager on
                            // slot 0, and arriving at slot 0 on any other page jumps to slot 3.
                            // Example: 12 pages, going back from page 6 in slot 1 lands on page 5
                            // in slot 0, shown from slot 3.
                            pageIndex = pageIndex - 1;
                            if (pageIndex > documentSession.getPageCount() - 1) {
                                pageIndex = documentSession.getPageCount() - 1;
                            }
                            if (pageIndex < 0) {
                                pageIndex = 0;
                            }
                            String pager = pageIndex + 1 + "/" + documentSession.getPageCount();
                            int index = pager.indexOf("/");
                            SpannableStringBuilder ssb = new SpannableStringBuilder(pager);
                            ssb.setSpan(pageNumberSpan, 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            pageNumberView.setText(ssb);
                            if (documentSession.getPageCount() > 5) {
                                if (pageIndex == 0) {
                                    pageSync = false;
                                    viewPager.setCurrentItem(0, false);
                                    pagerIndex = 0;
                                    writer = writers.get(0);
                                    currentWriter = writer;
                                    currentWriter.setZoomCallback(createZoomCallback());
                                    currentWriter.setOnInputListener(WriteActivity.this);
                                } else if (position == 0) {
                                    pageSync = false;
                                    viewPager.setCurrentItem(3, false);
                                    pagerIndex = 3;
                                    writer = writers.get(3);
                                    currentWriter = writer;
                                    currentWriter.setZoomCallback(createZoomCallback());
                                    currentWriter.setOnInputListener(WriteActivity.this);
                                }
                            }
                            if (pageIndex < 0) {
                            } else {
                                documentSession.setCurrentPage(pageIndex);
                                WellSign.getInstance(WriteActivity.this).setIndexPage(pageIndex);
                                if (currentWriter.getPage() == null) {
                                    Page page = noteBook.currentPage();
                                    currentWriter.setPage(page);
                                }
                                currentWriter.setTransformation(noteBook.currentPage().transformation);
                                currentWriter.offsetXForPre();
                                noteBook.setCurrent(noteBook.pageAt(pageIndex));
                                if (!(reloadPending && pageSync)) {
                                    needsReload = true;
                                    pageSwitchAllowed = false;
                                    loadPage(noteBook.currentPage(), 0, 0, 1, true, false, false, currentWriter);
                                }
                                currentWriter.setToolbox(true);
                                loadPenSettings();
                                currentWriter.setToolType(Annotation.ToolType.MOVE);
                                pageSync = true;
                                reloadPending = false;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        System.out.println("翻页这边有异常：" + e.toString());
                    }
                }
            }
        });


        // Hooks the host calls through WellSign: changeWrite hides the host menu and shows the
        // toolbars, closeFile closes WellSign and finishes; addView and removeView do nothing
        // here.
        WellSign.getInstance(context).setAddViewInterface(new WellSign.AddViewInterface() {
            @Override
            public void addView(View view) {

            }

            @Override
            public void removeView() {

            }

            @Override
            public void changeWrite() {
                // toolbarHidden is forced true so toggleToolbars takes its showing branch.
                toolbarHidden = true;
                if (hasMenu) {
                    hideMenu(menuView);
                }
                toggleToolbars();
            }

            @Override
            public void closeFile() {
                WellSign.getInstance(context).close();
                finish();
            }


        });

    }

    /**
     * Called by the writer to step back one page: works on the session's page number, not
     * pageIndex, and the local pagerIndex hides the field. Returns false at page 0, leaving the
     * session there.
     */
    @Override
    public boolean onPrePage(float frame) {
        int pagerIndex = documentSession.getCurrentPage();

        // previous page
        --pagerIndex;
        if (pagerIndex >= 0) {
            currentWriter.offsetXForPre();
            documentSession.setCurrentPage(pagerIndex);
            loadPage(getActivePage(), 0, 0, 1, true, false, false, currentWriter);
            return true;
        } else {
            pagerIndex = 0;
            documentSession.setCurrentPage(pagerIndex);
            return false;
        }
    }

    /**
     * Forward counterpart: returns false past the last page and clamps the session to it;
     * otherwise shifts the view and loads the notebook's current page.
     */
    @Override
    public boolean onNextPage(float frame) {
        int pagerIndex = documentSession.getCurrentPage();

        // next page
        ++pagerIndex;
        if (pagerIndex <= documentSession.getPageCount() - 1) {
            currentWriter.offsetXForNext();
            documentSession.setCurrentPage(pagerIndex);
            Page page = noteBook.currentPage();
            loadPage(page, 0, 0, 1, true, false, false, currentWriter);
            return true;
        } else {
            pagerIndex = documentSession.getPageCount() - 1;
            documentSession.setCurrentPage(pagerIndex);
            return false;
        }
    }

    /**
     * Writer's request to render at a zoom. A recycled cached bitmap is reloaded first. Then, only
     * in portrait, a zoom of 1 or less resets to the full page when the view was panned, and a
     * larger zoom renders the region at parseX, parseY without a full reload; in landscape only
     * the bitmap check runs.
     */
    @Override
    public void onParsePDFBitmap(int parseX, int parseY, float parseZoom, boolean abort) {
        if (noteBook.currentPage().getCache() != null) {
            if (noteBook.currentPage().getCache().getBitmap() != null) {
                if (noteBook.currentPage().getCache().getBitmap().isRecycled()) {
                    loadPage(noteBook.currentPage(), 0, 0, 1, true, false, false, currentWriter);
                }
            }
        }
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (parseZoom <= 1) {
                if (!(noteBook.currentPage().transformation.originX == 0) || !(noteBook.currentPage().transformation.originY == 0))
                    loadPage(noteBook.currentPage(), 0, 0, 1, true, false, false, currentWriter);
            } else {
                loadPage(noteBook.currentPage(), parseX, parseY, parseZoom, false, false, abort, currentWriter);
            }
        }
    }

    /**
     * Falls back to a new notebook page when the notebook has no current one.
     */
    private Page getActivePage() {
        // if these is no page in the book, create new page for note
        if (noteBook.hasCurrent()) {
            return noteBook.currentPage();
        }
        return noteBook.createNewPage();
    }

    /**
     * Used for the last document page: a page the notebook already created at the session's
     * current index is taken with getNewPage, otherwise getSpacerPage supplies one.
     */
    private Page getSpacerPage() {
        Log.e("当前PDF页码", String.valueOf(documentSession.getCurrentPage()));
        if (noteBook.isCreated(documentSession.getCurrentPage())) {
            return noteBook.getNewPage();
        } else {
            return noteBook.getSpacerPage();
        }
    }


    /**
     * Single click handler for the title, edit and comment bars, matched on view id.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_back) {
            // An unmodified notebook leaves without asking; a modified one gets a confirm dialog
            // whose two listeners either save through saveAndSend or drop the strokes through
            // discardAndExit.
            if (noteBook.isModified()) {
                new ConfirmDialog(context)
                        .setContent("固化确认", getResources().getColor(R.color.black),
                                "当前文件已修改，请确认是否固化",
                                getResources().getColor(R.color.black),
                                "提示：固化后笔迹将不可擦除", getResources().getColor(R.color.gray_white),
                                "取消", getResources().getColor(R.color.gray_white),
                                "确定", getResources().getColor(R.color.blue_ios),
                                new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        saveAndSend();
                                    }
                                }, new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        discardAndExit();
                                    }
                                });
            } else {
                discardAndExit();
            }

        } else if (viewId == R.id.tv_send) {
            saveAndSend();

        } else if (viewId == R.id.ll_sign) {
            // Creates an ImageItem at the centre of the shown page and hands it to
            // handleImageItem, which opens the screen for drawing or choosing a signature as
            // request 4; paging is turned off first.
            currentWriter.getToolBox().setSave(false);
            currentWriter.setToolType(Annotation.ToolType.ADDSIGN);
            viewPager.setScrollble(false);
            Page currentPage = currentWriter.getPage();
            Transformation transformation = currentPage.getTransformation();
            float centerX = currentPage.getRect().centerX();
            float centerY = currentPage.getRect().centerY();
            ImageItem newAnno = new ImageItem(transformation, centerX, centerY);
            currentWriter.add(newAnno);
            handleImageItem(newAnno);
        } else if (viewId == R.id.ll_date) {
            // Pending edits are committed first, then the DATE tool waits for a tap with paging
            // off; the close icon on the tip bar cancels it.
            if (currentWriter.getPage() != null) {
                currentWriter.getPage().commit();
            }
            currentWriter.refresh();
            signTipLayout.setVisibility(View.VISIBLE);
            signTipText.setText("点击你要插入日期的位置");
            currentWriter.getToolBox().setSave(true);
            currentWriter.setToolType(Annotation.ToolType.DATE);
            viewPager.setScrollble(false);
        } else if (viewId == R.id.ll_comment) {
            // Commits pending edits and redraws before entering comment mode.
            if (currentWriter.getPage() != null) {
                currentWriter.getPage().commit();
            }
            currentWriter.refresh();
            enterComment();
        } else if (viewId == R.id.iv_done) {
            eraserView.setImageResource(R.mipmap.icon_eraser_normal);
            penColorView.setImageResource(R.mipmap.icon_pen_selected);
            exitComment();
        } else if (viewId == R.id.img_all_clear) {
            // Asks before clearing; one listener wipes the shown page's strokes (or toasts that
            // there are none) and returns to the pen, the other only restores the icons for
            // whichever tool is active.
            allClearView.setImageResource(R.mipmap.icon_all_clear_selected);
            eraserView.setImageResource(R.mipmap.icon_eraser_normal);
            penColorView.setImageResource(R.mipmap.icon_pen_normal);
            new ConfirmDialog(context)
                    .setContent("清空批注？", getResources().getColor(R.color.black),
                            "将清空此次写入的批注，且无法恢复", "取消",
                            getResources().getColor(R.color.blue_ios),
                            "确定", getResources().getColor(R.color.red_dialog), new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (currentWriter.getPage().getStrokes().size() == 0) {
                                        Toast.makeText(context, "页面暂无批注笔迹", Toast.LENGTH_SHORT).show();
                                    } else {
                                        currentWriter.getPage().clearStrokes();
                                        currentWriter.refresh();
                                    }
                                    currentWriter.setToolType(Annotation.ToolType.FOUNTAINPEN);
                                    allClearView.setImageResource(R.mipmap.icon_all_clear_normal);
                                    eraserView.setImageResource(R.mipmap.icon_eraser_normal);
                                    penColorView.setImageResource(R.mipmap.icon_pen_selected);
                                }
                            }, new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (currentWriter.getToolType() == Annotation.ToolType.FOUNTAINPEN) {
                                        currentWriter.getToolBox().setSave(false);
                                        allClearView.setImageResource(R.mipmap.icon_all_clear_normal);
                                        eraserView.setImageResource(R.mipmap.icon_eraser_normal);
                                        penColorView.setImageResource(R.mipmap.icon_pen_selected);
                                    }
                                    if (currentWriter.getToolType() == Annotation.ToolType.ERASER) {
                                        currentWriter.getToolBox().setSave(false);
                                        eraserView.setImageResource(R.mipmap.icon_eraser_selected);
                                        penColorView.setImageResource(R.mipmap.icon_pen_normal);
                                        allClearView.setImageResource(R.mipmap.icon_all_clear_normal);
                                    }
                                }
                            });
        } else if (viewId == R.id.img_eraser) {
            currentWriter.getToolBox().setSave(false);
            currentWriter.setToolType(Annotation.ToolType.ERASER);
            eraserView.setImageResource(R.mipmap.icon_eraser_selected);
            penColorView.setImageResource(R.mipmap.icon_pen_normal);
            allClearView.setImageResource(R.mipmap.icon_all_clear_normal);
        } else if (viewId == R.id.img_pen_color) {
            // First tap switches to the pen; a tap while the pen is already active opens the
            // colour and thickness popup.
            allClearView.setImageResource(R.mipmap.icon_all_clear_normal);
            eraserView.setImageResource(R.mipmap.icon_eraser_normal);
            penColorView.setImageResource(R.mipmap.icon_pen_selected);
            if (currentWriter.getToolType() != Annotation.ToolType.FOUNTAINPEN) {
                currentWriter.setToolType(Annotation.ToolType.FOUNTAINPEN);
            } else {
                showPenSettings();
            }
        } else if (viewId == R.id.ll_pre_page) {
            turnPage(false);
        } else if (viewId == R.id.ll_next_page) {
            turnPage(true);
        } else if (viewId == R.id.img_close) {
            // Cancels a placement tool: undoes the orientation lock set by the picture buttons,
            // hides the tip bar, returns to MOVE and allows paging.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            signTipLayout.setVisibility(View.GONE);
            currentWriter.setToolType(Annotation.ToolType.MOVE);
            viewPager.setScrollble(true);
        } else if (viewId == R.id.ll_pic) {
            showBottomDialog();
        } else if (viewId == R.id.ll_text) {
            // The entered text arrives in submitListener.onSubmit.
            FloatEditorActivity.start(context, submitListener, new EditorOptions(R.layout.fast_reply_floating_layout, 0, R.id.tv_submit, R.id.et_content), "");
        }
    }

    /**
     * 退出并取消
     */
    private void discardAndExit() {
        // Leaves without writing: commits, then clears the strokes of the shown page only, shows
        // the bars, resets WellSign's stored page to 0 and reports code 0. With a host menu the
        // activity stays and shows it; otherwise it finishes.
        if (currentWriter.getPage() != null) {
            currentWriter.getPage().commit();
        }
        currentWriter.getPage().clearStrokes();
        toolbarHidden = true;
        toggleToolbars();
        WellSign.getInstance(this).setIndexPage(0);
        //判断是否有回调Handler
        if (resultHandler != null) {
            Message message = new Message();
            message.obj = new ReturnResult(0, "无写入操作");
            resultHandler.sendMessage(message);
        }
        if (signCallback != null) {
            signCallback.signOut(0, "无写入操作");
        }

        if (hasMenu) {
            showMenu(WellSign.getInstance(this).getMenu());
        }else{
            finish();
        }
    }

    /**
     * 保存数据并退出
     */
    private void saveAndSend() {
        // The dialog is shown on the main thread; saveSignatures runs on a new thread and its
        // outcome comes back as message 6, which dismisses the dialog.
        LoadingDialog.show(context, "正在保存...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                saveSignatures(false);
            }
        }).start();

    }

    /**
     * 保存笔迹信息
     */
    private void savePenPrefs() {
        // Stores the tool ordinal, colour and penIndex under pen_type, pen_color and pen_position;
        // loadPenSettings reads pen_color and pen_position back. Any exception, such as no current
        // writer during teardown, is swallowed and nothing is written.
        try {
            SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(this)
                    .edit();
            if (currentWriter.getToolType() != null) {
                if (currentWriter != null) {
                    ed.putInt("pen_type", currentWriter.getToolType().ordinal());
                    ed.putInt("pen_color", currentWriter.getPenColor());
                    ed.putInt("pen_position", penIndex);
                    ed.commit();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 触摸时关闭显示中的弹出框
     *
     * @param event
     * @return
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While the host menu is up, touches outside its on-screen rectangle are consumed here and
        // reach nothing. Other touches first close the pen popup, popupTwo and the image tip
        // dialog; a showing popupOne is dismissed and that touch is dropped.
        if (menuShowing) {
            Rect rect = new Rect();
            menuView.getGlobalVisibleRect(rect);
            int x = (int) event.getX();
            int y = (int) event.getY();
            if (!rect.contains(x, y)) {
                return true;
            }
        }
        if (penSettingPopup != null && penSettingPopup.isShowing()) {
            penSettingPopup.dismiss();
        }
        if (popupTwo != null && popupTwo.isShowing()) {
            popupTwo.dismiss();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (popupOne != null && popupOne.isShowing()) {
            popupOne.dismiss();
            return false;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * P版笔迹粗细设置界面
     */
    private void showPenSettings() {
        // The popup, its radio group and slider are built once and reused; the radio button
        // matching the writer's colour is checked only at that first build.
        if (penSettingPopup == null) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.pop_hq_pen_setting, null);
            // 创建颜色选择事件
            // 笔颜色
            final RadioGroup rgPenColor = (RadioGroup) view
                    .findViewById(R.id.rgPenColor);
            RadioButton rbBlack = view.findViewById(R.id.rbBlack);
            //黑色
            final RadioButton rbGray = view.findViewById(R.id.rbGray);
            //灰色
            RadioButton rbRed = view.findViewById(R.id.rbRed);
            //红色
            RadioButton rbBlue = view.findViewById(R.id.rbBlue);
            //蓝色
            RadioButton rbViolet = view.findViewById(R.id.rbViolet);
            //紫色
            RadioButton rbGreen = view.findViewById(R.id.rbGreen);
            //绿色
            RadioButton rbOrange = view.findViewById(R.id.rbOrange);
            //橘色
            thicknessSeekBar = view.findViewById(R.id.seekbar_pen_thick);
            penThicknessText = view.findViewById(R.id.tv_pen_thick);

            if (currentWriter.getPenColor() == getResources().getColor(R.color.pen_black_new)) {
                rbBlack.setChecked(true);
            } else if (currentWriter.getPenColor() == getResources().getColor(R.color.pen_red_new)) {
                rbRed.setChecked(true);
            } else if (currentWriter.getPenColor() == getResources().getColor(R.color.pen_green_new)) {
                rbGreen.setChecked(true);
            } else if (currentWriter.getPenColor() == getResources().getColor(R.color.pen_gray_new)) {
                rbGray.setChecked(true);
            } else if (currentWriter.getPenColor() == getResources().getColor(R.color.pen_blue_new)) {
                rbBlue.setChecked(true);
            } else if (currentWriter.getPenColor() == getResources().getColor(R.color.pen_orange_new)) {
                rbOrange.setChecked(true);
            } else if (currentWriter.getPenColor() == getResources().getColor(R.color.pen_violet_new)) {
                rbViolet.setChecked(true);
            }

            thicknessSeekBar.setOnSeekBarChangeListener(thicknessListener);

            rgPenColor.setOnCheckedChangeListener(penColorListener);

            penSettingPopup = new PopupWindow(view,
                    DisplayUtil2.dpToPx(context, 280), ViewGroup.LayoutParams.WRAP_CONTENT);
            penSettingPopup.setBackgroundDrawable(new BitmapDrawable(getResources(),
                    (Bitmap) null));

            // measure(0, 0) measures with UNSPECIFIED specs of size 0, giving the natural size
            // used to place the popup.
            view.measure(0, 0);
            popupHeight = view.getMeasuredHeight();
            popupWidth = view.getMeasuredWidth();
        }
        // Maps the current thickness back to a level by exact comparison with PEN_SIZES: entry i
        // gives label i + 1, progress 14 * i and a shrinking inset. A thickness scaled by page
        // zoom in applyPenThickness matches none, and the slider keeps its last state.
        float thickness = currentWriter.getPenThickness();
        if (thickness == PEN_SIZES[0]) {
            penThicknessText.setText("1");
            thicknessSeekBar.setProgress(0);
            thumbInset = DisplayUtil2.dpToPx(context, 11);
        } else if (thickness == PEN_SIZES[1]) {
            penThicknessText.setText("2");
            thicknessSeekBar.setProgress(14);
            thumbInset = DisplayUtil2.dpToPx(context, 9);
        } else if (thickness == PEN_SIZES[2]) {
            penThicknessText.setText("3");
            thicknessSeekBar.setProgress(28);
            thumbInset = DisplayUtil2.dpToPx(context, 8);
        } else if (thickness == PEN_SIZES[3]) {
            penThicknessText.setText("4");
            thicknessSeekBar.setProgress(42);
            thumbInset = DisplayUtil2.dpToPx(context, 7);
        } else if (thickness == PEN_SIZES[4]) {
            penThicknessText.setText("5");
            thicknessSeekBar.setProgress(56);
            thumbInset = DisplayUtil2.dpToPx(context, 6);
        } else if (thickness == PEN_SIZES[5]) {
            penThicknessText.setText("6");
            thicknessSeekBar.setProgress(70);
            thumbInset = DisplayUtil2.dpToPx(context, 5);
        } else if (thickness == PEN_SIZES[6]) {
            penThicknessText.setText("7");
            thicknessSeekBar.setProgress(84);
            thumbInset = DisplayUtil2.dpToPx(context, 4);
        } else if (thickness == PEN_SIZES[7]) {
            penThicknessText.setText("8");
            thicknessSeekBar.setProgress(98);
            thumbInset = DisplayUtil2.dpToPx(context, 3);
        }
        // Thumb rebuild: the colour disc is penLevel dp wide, sits over the grey ring and white
        // disc, and is inset by thumbInset on every side.
        PaintDrawable color = new PaintDrawable(currentWriter.getPenColor());
        color.setCornerRadius(360);
        color.setIntrinsicWidth(DisplayUtil2.dpToPx(context, penLevel));
        color.setIntrinsicHeight(DisplayUtil2.dpToPx(context, penLevel));
        penDrawables[2] = color;
        LayerDrawable col = new LayerDrawable(penDrawables);
        col.setLayerInset(0, 0, 0, 0, 0);
        col.setLayerInset(1, 1, 1, 1, 1);
        col.setLayerInset(2, thumbInset, thumbInset, thumbInset, thumbInset);
        thicknessSeekBar.setThumb(col);
        // Centres the popup above the pen icon: x = iconLeft - popupWidth / 2 + iconWidth / 2, y =
        // iconTop - popupHeight. Example: an icon at 500 px and 60 px wide with a 280 px popup
        // gives x = 390.
        if (!penSettingPopup.isShowing()) {
            int[] location = new int[2];
            penColorView.getLocationOnScreen(location);
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            penColorView.measure(widthSpec, heightSpec);
            penSettingPopup.showAtLocation(penColorView, Gravity.NO_GRAVITY,
                    location[0] - popupWidth / 2 + penColorView.getMeasuredWidth() / 2,
                    location[1] - popupHeight);
        }
    }

    /**
     * 配置reader底部按钮功能
     */
    private void applyReaderOptions() {
        // Colours go through Color.parseColor, which throws IllegalArgumentException for strings
        // it cannot read. Opacities are percentages: 60 gives alpha 0.6, and a negative value
        // keeps the layout's alpha.
        if (navbarOptions != null) {
            //修改导航栏背景颜色
            if (navbarOptions.getBarColor() != null) {
                titleBar.setBackgroundColor(Color.parseColor(navbarOptions.getBarColor()));
                commentTitleBar.setBackgroundColor(Color.parseColor(navbarOptions.getBarColor()));
                signTipLayout.setBackgroundColor(Color.parseColor(navbarOptions.getBarColor()));
                commentBar.setBackgroundColor((Color.parseColor(navbarOptions.getBarColor())));
            }
            //修改导航栏透明度
            if (navbarOptions.getBarOpacity() >= 0) {
                titleBar.setAlpha((float) navbarOptions.getBarOpacity() / 100);
                commentTitleBar.setAlpha((float) navbarOptions.getBarOpacity() / 100);
                signTipLayout.setAlpha((float) navbarOptions.getBarOpacity() / 100);
                commentBar.setAlpha((float) navbarOptions.getBarOpacity() / 100);
            }
        }
        if (buttonOptions != null) {
            //修改底部按钮栏背景颜色
            if (buttonOptions.getBkColor() != null) {
                editBar.setBackgroundColor(Color.parseColor(buttonOptions.getBkColor()));
            }

            //修改底部按钮栏透明度
            if (buttonOptions.getBkOpacity() >= 0) {
                editBar.setAlpha((float) buttonOptions.getBkOpacity() / 100);
            }

            //判断签名按钮是否显示
            if (buttonOptions.isSignBtnVisible()) {
                signLayout.setVisibility(View.VISIBLE);
            } else {
                signLayout.setVisibility(View.GONE);
            }

            //判断批注按钮是否显示
            if (buttonOptions.isCommentBtnVisible()) {
                commentLayout.setVisibility(View.VISIBLE);
            } else {
                commentLayout.setVisibility(View.GONE);
            }

            //判断日期按钮是否显示
            if (buttonOptions.isDateBtnVisible()) {
                dateLayout.setVisibility(View.VISIBLE);
            } else {
                dateLayout.setVisibility(View.GONE);
            }

            //判断图片按钮是否显示
            if (buttonOptions.isPicBtnVisible()) {
                picLayout.setVisibility(View.VISIBLE);
            } else {
                picLayout.setVisibility(View.GONE);
            }

            // Label colours and texts are replaced only for values the host set; the text button's
            // label takes the colour but has no text option.
            TextView signText = findViewById(R.id.tv_sign_text);
            TextView commentText = findViewById(R.id.tv_comment_text);
            TextView textText = findViewById(R.id.tv_text_text);
            TextView dateText = findViewById(R.id.tv_date_text);
            TextView picText = findViewById(R.id.tv_pic_text);
            if (buttonOptions.getTextColor() != null) {
                signText.setTextColor(Color.parseColor(buttonOptions.getTextColor()));
                commentText.setTextColor(Color.parseColor(buttonOptions.getTextColor()));
                textText.setTextColor(Color.parseColor(buttonOptions.getTextColor()));
                dateText.setTextColor(Color.parseColor(buttonOptions.getTextColor()));
                picText.setTextColor(Color.parseColor(buttonOptions.getTextColor()));
            }
            if (buttonOptions.getSignBtnText() != null) {
                signText.setText(buttonOptions.getSignBtnText());
            }
            if (buttonOptions.getCommentBtnText() != null) {
                commentText.setText(buttonOptions.getCommentBtnText());
            }
            if (buttonOptions.getDateBtnText() != null) {
                dateText.setText(buttonOptions.getDateBtnText());
            }
            if (buttonOptions.getPicBtnText() != null) {
                picText.setText(buttonOptions.getPicBtnText());
            }
        }
    }

    /**
     * 工具的底部PopupWindow
     */
    private PopupWindow toolsPopup;
    private View bottomView;

    /**
     * Loads the pad or phone layout on first use and keeps the popup. Every showing fades the grey
     * backdrop in and slides the content up from 200 px below, both over 300 ms.
     */
    public void showBottomDialog() {
        if (toolsPopup == null) {
            // 对话框显示
            if (DeviceUtil.isPad(context)) {
                bottomView = LayoutInflater.from(this).inflate(R.layout.layout_bottom_dialog_pad, null);
            } else {
                bottomView = LayoutInflater.from(this).inflate(R.layout.layout_bottom_dialog, null);
            }
            toolsPopup = new PopupWindow(bottomView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // 根据id设置点击监听
            bottomView.findViewById(R.id.btn_select_pic).setOnClickListener(bottomClickListener);
            bottomView.findViewById(R.id.btn_take_photo).setOnClickListener(bottomClickListener);
            bottomView.findViewById(R.id.cancel_btn).setOnClickListener(bottomClickListener);
            bottomView.findViewById(R.id.bg_pop).setOnClickListener(bottomClickListener);
            // 设置样式
            toolsPopup.setBackgroundDrawable(null);
            toolsPopup.setOutsideTouchable(true);//设置允许在外点击消失
            toolsPopup.setFocusable(false);//设置popupWinow不能获取任何事件焦点
        }
        //显示toolsPopup
        toolsPopup.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        //显示动画
        bottomView.findViewById(R.id.bg_pop).setAlpha(0f);
        bottomView.findViewById(R.id.bg_pop).animate().alpha(1f).setDuration(300);
        bottomView.findViewById(R.id.ll_content).setTranslationY(200);
        bottomView.findViewById(R.id.ll_content).animate().translationY(0).setDuration(300);
    }

    // 底部pop点击监听
    View.OnClickListener bottomClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Both picture buttons lock the screen to the sensor variant of the present
            // orientation, switch to the IMAGE tool with paging off and add an ImageItem at the
            // page centre; handleImageItem then opens the album as request 2 or, for the camera
            // button, the camera.
            if (id == R.id.btn_select_pic) {// 选择照片
                dismissPopups();
                Configuration mConfiguration = WriteActivity.this.getResources().getConfiguration(); //获取设置的配置信息
                int ori = mConfiguration.orientation; //获取屏幕方向
                if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                    WriteActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                } else {
                    WriteActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                }
                currentWriter.getToolBox().setSave(false);
                currentWriter.setToolType(Annotation.ToolType.IMAGE);
                viewPager.setScrollble(false);
                Page currentPage = currentWriter.getPage();
                // create new image at the page center
                Transformation transformation = currentPage.getTransformation();
                float centerX = currentPage.getRect().centerX();
                float centerY = currentPage.getRect().centerY();
                ImageItem newAnno = new ImageItem(
                        transformation, centerX, centerY);
                // add anno to current page
                currentWriter.add(newAnno);
                handleImageItem(newAnno);
            } else if (id == R.id.btn_take_photo) {// 拍摄照片
                dismissPopups();
                pendingCapture = true;
                Configuration mConfiguration = WriteActivity.this.getResources().getConfiguration(); //获取设置的配置信息
                int ori = mConfiguration.orientation; //获取屏幕方向
                if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                    WriteActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                } else {
                    WriteActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                }
                currentWriter.getToolBox().setSave(false);
                currentWriter.setToolType(Annotation.ToolType.IMAGE);
                // 禁止ViewPager滑动
                viewPager.setScrollble(false);
                Page currentPage = currentWriter.getPage();
                Transformation transformation = currentPage.getTransformation();
                float centerX = currentPage.getRect().centerX();
                float centerY = currentPage.getRect().centerY();
                ImageItem newAnno = new ImageItem(
                        transformation, centerX, centerY);
                // add anno to current page
                currentWriter.add(newAnno);
                handleImageItem(newAnno);
            } else if (id == R.id.cancel_btn) {// 点击取消按钮
                dismissPopups();
            } else if (id == R.id.bg_pop) {//点击灰色空白处
                dismissPopups();
            }
        }
    };

    /**
     * 关闭底部pop
     */
    private void dismissPopups() {
        // Only the tools popup is closed here; the pen popup and tip dialog are closed by
        // dispatchTouchEvent.
        if (toolsPopup != null && toolsPopup.isShowing()) {
            toolsPopup.dismiss();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Puts the host menu back when focus returns if WellSign still marks it as showing and not
        // in write mode but this activity has not re-added it.
        if (hasMenu && !menuShowing && hasFocus && WellSign.getInstance(context).isMenuShowing() && !WellSign.getInstance(context).isWrite()) {
            showMenu(WellSign.getInstance(context).getMenu());
        }
    }

    /**
     * 画笔的粗细
     */
    SeekBar.OnSeekBarChangeListener thicknessListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Preview only: level = progress / 14 + 1, e.g. progress 50 gives 3 + 1 = 4, label "4"
            // and a 7 dp inset. The pen itself changes on release.
            penLevel = progress / 14 + 1;
            String thicknessText = "" + penLevel;
            penThicknessText.setText(thicknessText);
            switch (penLevel) {
                case 1:
                    thumbInset = DisplayUtil2.dpToPx(context, 11);
                    break;
                case 2:
                    thumbInset = DisplayUtil2.dpToPx(context, 9);
                    break;
                case 3:
                    thumbInset = DisplayUtil2.dpToPx(context, 8);
                    break;
                case 4:
                    thumbInset = DisplayUtil2.dpToPx(context, 7);
                    break;
                case 5:
                    thumbInset = DisplayUtil2.dpToPx(context, 6);
                    break;
                case 6:
                    thumbInset = DisplayUtil2.dpToPx(context, 5);
                    break;
                case 7:
                    thumbInset = DisplayUtil2.dpToPx(context, 4);
                    break;
                case 8:
                    thumbInset = DisplayUtil2.dpToPx(context, 3);
                    break;
            }
            PaintDrawable color = new PaintDrawable(currentWriter.getPenColor());
            color.setCornerRadius(360);
            color.setIntrinsicWidth(DisplayUtil2.dpToPx(context, penLevel));
            color.setIntrinsicHeight(DisplayUtil2.dpToPx(context, penLevel));
            penDrawables[2] = color;
            LayerDrawable col = new LayerDrawable(penDrawables);
            col.setLayerInset(0, 0, 0, 0, 0);
            col.setLayerInset(1, 1, 1, 1, 1);
            col.setLayerInset(2, thumbInset, thumbInset, thumbInset, thumbInset);


            seekBar.setThumb(col);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Snaps the slider to its level, e.g. level 4 to progress 42, and applies
            // PEN_SIZES[level - 1] (17 for level 4) through applyPenThickness; penIndex keeps the
            // level for savePenPrefs.
            seekBar.setProgress((penLevel - 1) * 14);
            switch (penLevel) {
                case 1:
                    penIndex = 0;
                    applyPenThickness(PEN_SIZES[0]);
                    break;
                case 2:
                    penIndex = 1;
                    applyPenThickness(PEN_SIZES[1]);
                    break;
                case 3:
                    penIndex = 2;
                    applyPenThickness(PEN_SIZES[2]);
                    break;
                case 4:
                    penIndex = 3;
                    applyPenThickness(PEN_SIZES[3]);
                    break;
                case 5:
                    penIndex = 4;
                    applyPenThickness(PEN_SIZES[4]);
                    break;
                case 6:
                    penIndex = 5;
                    applyPenThickness(PEN_SIZES[5]);
                    break;
                case 7:
                    penIndex = 6;
                    applyPenThickness(PEN_SIZES[6]);
                    break;
                case 8:
                    penIndex = 7;
                    applyPenThickness(PEN_SIZES[7]);
                    break;
            }
        }
    };


    RadioGroup.OnCheckedChangeListener penColorListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Each colour button maps to one colour resource; the thumb disc is then redrawn in
            // the new colour with the current level and inset.
            if (group.getId() == R.id.rgPenColor) {
                if (checkedId == R.id.rbBlack) {
                    applyPenColor(getResources().getColor(R.color.pen_black_new));
                } else if (checkedId == R.id.rbGray) {
                    applyPenColor(getResources().getColor(R.color.pen_gray_new));
                } else if (checkedId == R.id.rbRed) {
                    applyPenColor(getResources().getColor(R.color.pen_red_new));
                } else if (checkedId == R.id.rbBlue) {
                    applyPenColor(getResources().getColor(R.color.pen_blue_new));
                } else if (checkedId == R.id.rbViolet) {
                    applyPenColor(getResources().getColor(R.color.pen_violet_new));
                } else if (checkedId == R.id.rbGreen) {
                    applyPenColor(getResources().getColor(R.color.pen_green_new));
                } else if (checkedId == R.id.rbOrange) {
                    applyPenColor(getResources().getColor(R.color.pen_orange_new));
                }
                PaintDrawable color = new PaintDrawable(currentWriter.getPenColor());
                color.setCornerRadius(360);
                color.setIntrinsicWidth(DisplayUtil2.dpToPx(context, penLevel));
                color.setIntrinsicHeight(DisplayUtil2.dpToPx(context, penLevel));
                penDrawables[2] = color;
                LayerDrawable col = new LayerDrawable(penDrawables);
                col.setLayerInset(0, 0, 0, 0, 0);
                col.setLayerInset(1, 1, 1, 1, 1);
                col.setLayerInset(2, thumbInset, thumbInset, thumbInset, thumbInset);
                thicknessSeekBar.setThumb(col);
            }
        }
    };

    /**
     * 设置画笔粗细
     *
     * @param thickness
     */
    private void applyPenThickness(float thickness) {
        // The unscaled value is stored first; when the page has a zoom it is scaled by zoom /
        // transformation.scale. Example: 12 at zoom 2 and scale 1 becomes 24. An
        // IndexOutOfBoundsException from a missing current page leaves the unscaled value, and the
        // writer call is skipped when nothing changes.
        currentWriter.setInitPenThickness(thickness);
        try {
            if (noteBook.currentPage().getZoom() != 0) {
                thickness = currentWriter.getInitPenThickness() * (noteBook
                        .currentPage().getZoom() / noteBook.currentPage().transformation.scale);
            }
        } catch (IndexOutOfBoundsException e) {
        }
        if (thickness == currentWriter.getPenThickness()) {
            return;
        }
        currentWriter.setPenThickness(thickness);
    }

    /**
     * 画笔的颜色
     *
     * @param color
     */
    private void applyPenColor(int color) {
        // Skips the writer call when the colour is unchanged.
        if (color == currentWriter.getPenColor()) {
            return;
        }
        currentWriter.setPenColor(color);
    }

    /**
     * pageChanging is set by drags, settles and turnPage and consumed by onPageSelected;
     * scrollingBack and scrollingForward hold the last direction seen by either pager callback.
     */
    private boolean pageChanging;
    private boolean scrollingBack;
    private boolean scrollingForward;
    /**
     * 画笔弹出框高度
     */
    private int popupHeight;
    /**
     * 画笔弹出框宽度
     */
    private int popupWidth;
    /**
     * P版的画笔粗细大小
     */
    private int penLevel;

    /**
     * RichTextEditor监听器
     */
    EditorCallback submitListener = new EditorCallback() {
        @Override
        public void onSubmit(String result, int width, int height) {
            // Empty text is ignored. Otherwise pending edits are committed, the TEXT tool is
            // chosen with paging off, the PDF page size at pageIndex is read, and newTextItem is
            // attached to the page, added to the writer and given its handles. A PDFException from
            // the page lookup is printed and nothing is added.
            if (!StringUtil2.isEmpty(result)) {
                if (currentWriter.getPage() != null) {
                    currentWriter.getPage().commit();
                }
                currentWriter.getToolBox().setSave(true);
                currentWriter.setToolType(Annotation.ToolType.TEXT);
                viewPager.setScrollble(false);
                try {
                    PDFPage pdfPage = pdfDocument.getPage(pageIndex);
                    float width1 = pdfPage.getSize().getWidth();
                    float height1 = pdfPage.getSize().getHeight();
                    Page currentPage = currentWriter.getPage();
                    // Height the PDF page takes at the view's width: e.g. a 1080 px wide view and
                    // a 612 by 792 page give 1080 / 612 * 792 = 1397.6.
                    float hww = currentPage.getRect().width() / width1 * height1;
                    if (!(currentPage.getRect().height() > hww)) {
                        currentPage.getRect().height();
                    }
                    currentWriter.getToolBox().setSave(false);
                    currentPage.attach(newTextItem);
                    currentWriter.add(newTextItem);
                    onShowTextViewListener(newTextItem);
                    currentWriter.refresh();
                } catch (PDFException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onAttached(ViewGroup textEditorLayout) {

        }

    };

    /**
     * 文字项被选中
     *
     * @param textItem
     */
    void onTextItemSelected(TextItem textItem) {
    }

    @Override
    public void onShowTextViewListener(TextItem textItem) {
        // Handles are decoded only when the item lacks one; RGB_565 stores two bytes per pixel
        // against four for ARGB_8888.
        if (textItem.getRotateIcon() == null || textItem.getZoomIcon() == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;   //表示16位位图 565代表对应三原色占的位数
            options.inPurgeable = true;
            options.inInputShareable = true;
            Bitmap zoom = PageShape.decodeRawResource(this, R.mipmap.icon_zoom, options);
            Bitmap rotate = PageShape.decodeRawResource(this, R.mipmap.icon_rotate, options);
            textItem.setIcons(zoom, rotate);
        }
        onTextItemSelected(textItem);
    }

    @Override
    public void onEditTextListener(TextItem textItem) {
        // Unlike onShowTextViewListener, this decodes the handles every time and shrinks them to
        // 70 % with filtering; it also hides the tip bar and stops paging while the text is
        // edited.
        signTipLayout.setVisibility(View.GONE);
        // getResources()获取资源管理类，
        // openRawResource(id)指定要读的图片资源
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;   //表示16位位图 565代表对应三原色占的位数
        options.inPurgeable = true;
        options.inInputShareable = true;
        Bitmap bitmap1 = PageShape.decodeRawResource(this, R.mipmap.icon_zoom, options);
        Bitmap bitmap2 = PageShape.decodeRawResource(this, R.mipmap.icon_rotate, options);
        Matrix m = new Matrix();
        m.postScale(0.7f, 0.7f);
        bitmap1 = Bitmap.createBitmap(bitmap1, 0, 0, bitmap1.getWidth(), bitmap1.getHeight(), m, true);
        bitmap2 = Bitmap.createBitmap(bitmap2, 0, 0, bitmap2.getWidth(), bitmap2.getHeight(), m, true);
        textItem.setIcons(bitmap1, bitmap2);
        currentWriter.setZoomCallback(createZoomCallback());
        viewPager.setScrollble(false);
    }

    /**
     * The remaining writer callbacks are left empty, so those events change nothing in this
     * activity.
     */
    @Override
    public void onPickAreaListener(PickArea pickArea) {
    }

    @Override
    public void overlayViewTouch(MotionEvent event) {

    }

    @Override
    public void onGraphicsChanged(int color, boolean change) {

    }

    @Override
    public void onPickImageListener(ImageItem item) {
    }

    @Override
    public void onEditImageListener(ImageItem item) {
    }

    @Override
    public void onShowSignManagerTipBar(float x, float y) {

    }

    @Override
    public void onShowGrahicsToolBar(final PageShape shape) {

    }


    @Override
    public void onStrokeFinishedListener() {

    }

    @Override
    public void onSingleClick() {

    }


    /**
     * 左右翻页
     *
     * @param forward
     */
    private void turnPage(final boolean forward) {
        // Resets the comment icons to the pen, refuses to move past either end with a toast, and
        // otherwise sets pageChanging so onPageSelected performs the move when the animated
        // setCurrentItem selects the neighbour slot.
        allClearView.setImageResource(R.mipmap.icon_all_clear_normal);
        eraserView.setImageResource(R.mipmap.icon_eraser_normal);
        penColorView.setImageResource(R.mipmap.icon_pen_selected);
        if (forward) {
            // check its end of doc
            if (pageIndex == documentSession.getPageCount() - 1) {
                Toast.makeText(context, "已经到最后一页了", Toast.LENGTH_SHORT).show();
                return;
            }
            pageChanging = true;
            viewPager.setCurrentItem(pagerIndex + 1, true);
            currentWriter.setToolType(Annotation.ToolType.FOUNTAINPEN);
        } else {
            if (pageIndex == 0) {
                Toast.makeText(context, "当前为第一页", Toast.LENGTH_SHORT).show();
                return;
            }
            pageChanging = true;
            viewPager.setCurrentItem(pagerIndex - 1, true);
            currentWriter.setToolType(Annotation.ToolType.FOUNTAINPEN);
        }
    }

    /**
     * 切换到批注界面
     */
    private void enterComment() {
        // Comment mode: the edit bars give way to the comment bars, the writer starts taking input
        // with the fountain pen, and paging is locked so strokes are not taken as swipes.
        currentWriter.getToolBox().setSave(false);
        titleBar.setVisibility(View.GONE);
        editBar.setVisibility(View.GONE);
        commentTitleBar.setVisibility(View.VISIBLE);
        commentBar.setVisibility(View.VISIBLE);
        currentWriter.startInput();
        currentWriter.setToolType(Annotation.ToolType.FOUNTAINPEN);
        viewPager.setScrollble(false);
    }

    /**
     * 退出批注界面
     */
    private void exitComment() {
        // Browse mode, the reverse of enterComment; also used at start-up and after deleting an
        // image from the tip dialog.
        currentWriter.setToolbox(true);
        currentWriter.getToolBox().setSave(false);
        titleBar.setVisibility(View.VISIBLE);
        editBar.setVisibility(View.VISIBLE);
        commentTitleBar.setVisibility(View.GONE);
        commentBar.setVisibility(View.GONE);
        currentWriter.stopInput();
        currentWriter.setToolType(Annotation.ToolType.MOVE);
        viewPager.setScrollble(true);
    }

    /**
     * 最上面状态栏显示
     */
    private void toggleToolbars() {
        // Animations are rebuilt on each call. Showing slides the title bar down from one height
        // above and the edit bar up from one height below; while the host menu is showing nothing
        // is shown and toolbarHidden stays true. Hiding slides them back out the same ways.
        if (toolbarHidden) {
            slideInAnim = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                    0.0f,
                    Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF,
                    0.0f);
            slideInAnim.setDuration(500);
            slideOutAnim = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                    0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
                    0.0f);
            slideOutAnim.setDuration(500);
            if (!menuShowing) {
                titleBar.setVisibility(View.VISIBLE);
                titleBar.setAnimation(slideInAnim);
                editBar.setVisibility(View.VISIBLE);
                editBar.setAnimation(slideOutAnim);
                toolbarHidden = false;
            }
        } else {
            slideInAnim = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                    0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                    1.0f);
            slideInAnim.setDuration(500);
            slideOutAnim = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                    0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                    -1.0f);
            slideOutAnim.setDuration(500);
            titleBar.setVisibility(View.GONE);
            editBar.setVisibility(View.GONE);
            titleBar.setAnimation(slideOutAnim);
            editBar.setAnimation(slideInAnim);
            toolbarHidden = true;
        }
    }


    /**
     * 创建缩放回调接口
     *
     * @return
     */
    private HandWriterView.ZoomCallback createZoomCallback() {
        // The writer reports zoom state: true allows paging unless the current page has shapes,
        // false stops it. onReadStatechanged toggles the title and edit bars.
        return new HandWriterView.ZoomCallback() {

            @Override
            public void onStatechanged(boolean in) {
                if (in) {
                    if (noteBook.currentPage().getShapes().size() > 0) {
                        viewPager.setScrollble(false);// 禁用滑动
                    } else {
                        viewPager.setScrollble(true);// 不用禁用
                    }
                } else {
                    viewPager.setScrollble(in);
                }

            }

            @Override
            public void onReadStatechanged() {
                toggleToolbars();

            }

        };
    }

    /**
     * 动态添加menu并显示菜单
     *
     * @param menu
     */
    private void showMenu(View menu) {
        // Adds the host menu to the first child of the content frame, with the host's layout
        // parameters or a wrap-content, vertically centred default, then hides the bars by setting
        // toolbarHidden false before toggling, and records the state in WellSign.
        menuView = menu;
        menuShowing = true;
        System.out.println("调用动态添加view了");
        FrameLayout localFrameLayout = getWindow().getDecorView().findViewById(android.R.id.content);
        RelativeLayout.LayoutParams layoutParams;
        if (WellSign.getInstance(this).getMenuLp() != null)
            layoutParams = WellSign.getInstance(this).getMenuLp();
        else {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        }

        ViewGroup viewGroup = (ViewGroup) localFrameLayout.getChildAt(0);
        if (menu != null) viewGroup.addView(menu, layoutParams);
        toolbarHidden = false;
        toggleToolbars();
        WellSign.getInstance(context).setMenuShowing(true);
        WellSign.getInstance(context).setWrite(false);
    }

    /**
     * 隐藏菜单
     *
     * @param menu
     */
    private void hideMenu(View menu) {
        // Removes the menu view and tells WellSign the menu is closed and write mode is on;
        // onWindowFocusChanged and releaseResources read those flags.
        ViewGroup localFrameLayout = (ViewGroup) ((FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
        if (menu != null)
            localFrameLayout.removeView(menu);
        menuShowing = false;
        WellSign.getInstance(context).setMenuShowing(false);
        WellSign.getInstance(context).setWrite(true);

    }

    /**
     * 添加笔画
     *
     * @param book
     * @param evt
     */
    @Override
    public void add(Page book, LinkedList<PenStroke> evt) {
        // A page other than the writer's must belong to the notebook, checked with a junit Assert
        // that throws AssertionFailedError, and becomes the notebook's current page before the
        // strokes go to the writer.
        if (book != currentWriter.getPage()) {
            Assert.assertTrue("page not in book", noteBook.getPages().contains(book));
            noteBook.setCurrent(book);
        }
        currentWriter.add(evt);
    }

    /**
     * 移除笔画
     *
     * @param book
     * @param evt
     */
    @Override
    public void remove(Page book, LinkedList<PenStroke> evt) {
        // Same page check as add, then the strokes are removed through the writer.
        if (book != currentWriter.getPage()) {
            Assert.assertTrue("page not in book", noteBook.getPages().contains(book));
            noteBook.setCurrent(book);
        }
        currentWriter.remove(evt);

    }

    /**
     * 添加批注项
     *
     * @param book
     * @param anno
     */
    @Override
    public void add(Page book, Annotation anno) {
        // Same page check, for a single annotation.
        if (book != currentWriter.getPage()) {
            Assert.assertTrue("page not in book", noteBook.getPages().contains(book));
            noteBook.setCurrent(book);
        }
        currentWriter.add(anno);

    }

    /**
     * 移除批注项
     *
     * @param book
     * @param anno
     */
    @Override
    public void remove(Page book, Annotation anno) {
        // Switches the notebook's page without the membership check before removing.
        if (book != currentWriter.getPage()) {
            noteBook.setCurrent(book);
        }
        currentWriter.remove(anno);
    }

    /**
     * 在指定位置插入页面
     *
     * @param book
     * @param loc
     */
    @Override
    public void add(Page book, int loc) {
        // Page insertion goes straight to the notebook; nothing is redrawn here.
        noteBook.insert(book, loc);

    }

    @Override
    public void remove(Page book, int num) {

    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // loadOptions runs first so applyReaderOptions at the end sees the host's options.
        loadOptions();
        rootLayout = findViewById(R.id.rl_root);
        backView = findViewById(R.id.tv_back);
        backView.setOnClickListener(this);

        sendView = findViewById(R.id.tv_send);
        sendView.setOnClickListener(this);
        titleBar = findViewById(R.id.rl_title);
        signTipLayout = findViewById(R.id.rl_sign_tip);
        signTipLayout.setOnClickListener(this);
        signTipText = findViewById(R.id.tv_sign_tip);
        closeButton = findViewById(R.id.img_close);
        closeButton.setOnClickListener(this);

        //批注标题栏布局
        commentTitleBar = findViewById(R.id.rl_comment_title);

        pageNumberView = findViewById(R.id.tv_page_number);

        editBar = findViewById(R.id.ll_edit);
        signLayout = findViewById(R.id.ll_sign);
        dateLayout = findViewById(R.id.ll_date);
        textLayout = findViewById(R.id.ll_text);
        textLayout.setOnClickListener(this);
        commentLayout = findViewById(R.id.ll_comment);
        picLayout = findViewById(R.id.ll_pic);
        if (subModel == 0) {
            signLayout.setOnClickListener(this);
            dateLayout.setOnClickListener(this);
            commentLayout.setOnClickListener(this);
            picLayout.setOnClickListener(this);
        }

        commentBar = findViewById(R.id.rl_comment);
        doneView = findViewById(R.id.iv_done);
        doneView.setOnClickListener(this);

        eraserView = findViewById(R.id.img_eraser);
        eraserView.setOnClickListener(this);
        allClearView = findViewById(R.id.img_all_clear);
        allClearView.setOnClickListener(this);
        penColorView = findViewById(R.id.img_pen_color);
        penColorView.setOnClickListener(this);
        prevPageLayout = findViewById(R.id.ll_pre_page);
        prevPageLayout.setOnClickListener(this);
        nextPageLayout = findViewById(R.id.ll_next_page);
        nextPageLayout.setOnClickListener(this);

        moreLayout = findViewById(R.id.ll_more);
        moreLayout.setOnClickListener(this);

        fileNameView = findViewById(R.id.tv_file_name);
        fileNameView.setOnClickListener(this);
        //配置按钮的样式
        applyReaderOptions();
    }

    private void loadOptions() {
        // Copies host settings out of WellSign; a null getter leaves the field at its default, and
        // the SignCallback is stored through setSignCallback.
        if (WellSign.getInstance(context).getReaderButtonsOptions() != null) {
            buttonOptions = WellSign.getInstance(context).getReaderButtonsOptions();
        }
        if (WellSign.getInstance(context).getReaderNavbarOptions() != null) {
            navbarOptions = WellSign.getInstance(context).getReaderNavbarOptions();
        }
        if (WellSign.getInstance(context).getResultHandler() != null) {
            resultHandler = WellSign.getInstance(context).getResultHandler();
        }
        if (WellSign.getInstance(context).getBrushOptions() != null) {
            brushOptions = WellSign.getInstance(context).getBrushOptions();
        }

        if (WellSign.getInstance(context).getBrushOptions() != null) {
            brushOptions = WellSign.getInstance(context).getBrushOptions();
        }
        if (WellSign.getInstance(context).callback != null) {
            setSignCallback(WellSign.getInstance(context).callback);
        }
        subModel = WellSign.getInstance(context).getSubModel();
        WellSign.getWaterMarkText();
    }


    public void updateWindowOffset() {
        // Posted to the writer so it runs after the current layout pass. Portrait: offset =
        // screenHeight - visible top, e.g. 1920 - 72 = 1848. Landscape: screenWidth - top - 49 dp.
        // The value becomes the session's size limit and unblocks loadPage.
        currentWriter.post(new Runnable() {
            public void run() {
                Rect rect = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    keyboardOffset = screenHeight - rect.top;
                    documentSession.setSizeLimit(keyboardOffset);
                } else {
                    keyboardOffset = screenWidth - rect.top - DeviceUtil.dpToPx(WriteActivity.this, 49);
                    documentSession.setSizeLimit(keyboardOffset);
                }
            }
        });

    }

    /**
     * 0 until updateWindowOffset reports; loadPage keeps retrying every 50 ms while it is 0.
     */
    int keyboardOffset;


    /**
     * 是否需要重绘
     */
    boolean needsReload;


    /**
     * 初始化PDF文档
     */
    private void initDocument() {

        //放置文件名
        fileNameView.setText(filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf(".")));

        //初始化pdf管理类
        try {
            // A PDFException here reports -1 with a license-expiry message to both host channels
            // and finishes; onCreate's isFinishing check then stops.
            documentSession = PdfManager.getInstance(this, licenseSn, licenseKey);
        } catch (PDFException e) {
            e.printStackTrace();
            Message message = new Message();
            message.obj = new ReturnResult(-1, "福昕授权码过期");
            if (resultHandler != null) {
                resultHandler.sendMessage(message);
            }
            if (signCallback != null) {
                signCallback.signOut(-1, "福昕授权码过期");
            }
            finish();
            return;
        }
        System.out.println("走加载PDF了");
        // pageViews and writers are only created after the PDF loads, so teardown checks writers
        // for null to know setup got this far.
        documentSession.loadPdf(filePath);
        pdfDocument = documentSession.getDocument();
        viewPager = findViewById(R.id.view_pager);
        pageViews = new ArrayList<View>();
        writers = new ArrayList<HandWriterView>();

        //初始化笔记本对象
        NoteContext noteContext = new NoteContext(this);
        // An existing NoteInfo reopens the notebook by its stored UUID; otherwise a new notebook
        // is made and its UUID stored. BookLoader then reads the notebook's saved data either way.
        noteInfo = WellSign.getInstance(this).getNoteInfo();
        if (noteInfo == null) {
            noteBook = new NoteBook(noteContext, "new note");
            noteInfo = new NoteInfo(filePath, noteBook.getUuid().toString());
            WellSign.getInstance(this).setNoteInfo(noteInfo);
        } else {
            noteBook = new NoteBook(noteContext, UUID.fromString(noteInfo.getText()));
        }
        //加载笔记本
        new BookLoader(noteContext).load(noteBook);

        PenSettings.init(this);
        handler = new Handler();
        pageNumberSpan = new ForegroundColorSpan(getResources().getColor(R.color.red_selected));


        //画笔粗细滑块的底圈
        PaintDrawable paint = new PaintDrawable(getResources().getColor(R.color.gray_white_bg));
        // Fixed thumb layers: a 25 dp grey ring with a 3 px stroke and a 20 dp white disc;
        // showPenSettings and the listeners only replace layer 2.
        paint.getPaint().setStyle(Paint.Style.STROKE);
        paint.getPaint().setStrokeWidth(3.0f);
        paint.setCornerRadius(360);
        paint.setIntrinsicWidth(DisplayUtil2.dpToPx(context, 25));
        paint.setIntrinsicHeight(DisplayUtil2.dpToPx(context, 25));
        penDrawables[0] = paint;
        PaintDrawable color = new PaintDrawable(getResources().getColor(R.color.white));
        color.setCornerRadius(360);
        color.setIntrinsicWidth(DisplayUtil2.dpToPx(context, 20));
        color.setIntrinsicHeight(DisplayUtil2.dpToPx(context, 20));
        penDrawables[1] = color;
        //判断是否显示菜单栏
        if (WellSign.getInstance(context).getMenu() != null) {
            // hasMenu only becomes true here, and it decides whether save and discard show the
            // menu or finish.
            hasMenu = true;
        }
    }

    /**
     * 保存签名
     */
    private void saveSignatures(final boolean evt) {
        // Runs on saveAndSend's worker thread. The notebook is flushed, then each page's signature
        // items with a sign id are turned into strokes by importSignatureData and collected; they
        // are removed from imageItems after the loop, since removing from the list inside the
        // iterator loop would throw ConcurrentModificationException. Items whose data failed to
        // parse drop out of the list and stay as pictures.
        noteBook.flush();
        for (Page page : noteBook.getPages()) {
            for (Iterator<ImageItem> iter = page.imageItems.iterator(); iter.hasNext(); ) {
                ImageItem item = iter.next();
                if (item.isSignature()) {
                    if (item.getSignId() != null) {
                        pendingStrokes.add(item);
                        importSignatureData(item.getSignId(), item, page);
                    }
                } else {
                    System.out.println("不是插入签名");
                }
            }
            if (pendingStrokes.size() > 0)
                page.imageItems.removeAll(pendingStrokes);
            pendingStrokes.clear();
        }
        // A modified notebook clears the signature cache directory and reports 1; otherwise 0,
        // both as message 6 to the main thread.
        if (noteBook.isModified()) {
            final File file = new File("/storage/emulated/0/wellsign/cache/addsign");
            if (file.exists()) {
                FileCopier.clearDir(file);
            }
            Message message = new Message();
            message.what = 6;
            message.obj = 1;
            messageHandler.sendMessage(message);
        } else {
            Message message = new Message();
            message.what = 6;
            message.obj = 0;
            messageHandler.sendMessage(message);
        }
        // Pending items of the shown page are dropped; the reload only runs when evt is true,
        // which saveAndSend does not pass.
        currentWriter.getPage().pendingItems.clear();
        if (evt) loadPage(currentWriter.getPage(), 0, 0, 1, true, true, false, currentWriter);
    }

    /**
     * 读取保存的签名笔迹数据，并转换为页面上的笔画
     *
     * @param signId
     * @param item
     * @param page
     */
    private void importSignatureData(String signId, ImageItem item, Page page) {
        // Reads the signature's JSON (bornRectSize "w,h", and lineArray entries with a "0xRRGGBB"
        // color and a gridArray of "(x,y)(x,y)..." strings) and fits it over the item. scale =
        // transformation.scale / writer width; ratio = item height / born height / scale. Example:
        // scale 1, item height 150, born height 300 give ratio 0.5, so a born point (100, 40)
        // becomes (50 + offsetX, 20 + offsetY), the offsets putting the born centre on the item
        // centre.
        int width = currentWriter.getWidth();
        Transformation transformation = page.getTransformation();
        float scale = transformation.scale / width;
        float originX = transformation.originX;
        float originY = transformation.originY;
        float rotation = item.getRotation();
        currentWriter.startInput();
        StringBuffer buffer = new StringBuffer();
        String path = "/storage/emulated/0/wellsign/addsigndata/" + signId + ".txt";
        File file = new File(path);
        try {
            FileReader fileReader = new FileReader(file);
            BufferedReader reader = new BufferedReader(fileReader);
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                buffer.append(line);
            }
            reader.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            System.out.println("读取文件发生异常:" + e.toString());
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("读取文件发生异常：" + e.toString());
        }
        // If the file could not be read, the buffer is empty, parsing throws JSONException, no
        // strokes are added for this item, and the item stays on the page as its picture.
        try {
            JSONObject object = new JSONObject(buffer.toString());
            JSONArray lineArray = object.getJSONArray("lineArray");
            String[] bornSize = object.optString("bornRectSize").split(",");
            float bornHeight = Float.parseFloat(bornSize[1]);
            Float.parseFloat(bornSize[0]);
            float ratio = item.getHeight() / bornHeight / scale;
            PageShape.ControlPoint center = item.getCenterPoint();
            float offsetX = (center.getX() - transformation.originX) / scale - Float.parseFloat(bornSize[0]) / 2.0F * ratio;
            float offsetY = (center.getY() - transformation.originY) / scale - Float.parseFloat(bornSize[1]) / 2.0F * ratio;
            // 以签名原始区域中心为旋转中心
            Matrix matrix = new Matrix();
            // Rotation is in degrees about the born rectangle's centre and happens before scaling,
            // so the strokes turn around the item centre.
            matrix.setRotate(rotation, Float.parseFloat(bornSize[0]) / 2.0F, Float.parseFloat(bornSize[1]) / 2.0F);
            LinkedList<StrokeItem> strokes = new LinkedList<>();
            for (int i = 0; i < lineArray.length(); i++) {
                JSONObject line = lineArray.optJSONObject(i);
                JSONArray gridArray = line.optJSONArray("gridArray");
                // Colour text "0x1A2B3C" becomes "1A2B3C" and then rgb(26, 43, 60); no alpha is
                // read.
                String color = line.optString("color").replace("0x", "");
                String red = color.substring(0, 2);
                String green = color.substring(2, 4);
                String blue = color.substring(4, 6);
                int rgb = Color.rgb(Integer.parseInt(red, 16), Integer.parseInt(green, 16), Integer.parseInt(blue, 16));
                for (int j = 0; j < gridArray.length(); j++) {
                    List<SignPoint> points = new ArrayList<>();
                    // Splitting on ')' and stripping '(' turns "(1,2)(3,4)" into "1,2" and "3,4";
                    // String.split drops the trailing empty piece.
                    String[] pointTexts = gridArray.getString(j).split("[)]");
                    for (int k = 0; k < pointTexts.length; k++) {
                        pointTexts[k] = pointTexts[k].replace("(", "");
                        String[] values = pointTexts[k].split(",");
                        float x = Float.parseFloat(values[0]);
                        float y = Float.parseFloat(values[1]);
                        points.add(new SignPoint(x, y));
                    }
                    // 每段笔画由12个点组成，旋转后换算到页面坐标
                    float[] coords = new float[24];
                    for (int k = 0; k < 12; k++) {
                        float[] point = {points.get(k).getX(), points.get(k).getY()};
                        matrix.mapPoints(point);
                        coords[k * 2] = point[0] * ratio + offsetX;
                        coords[k * 2 + 1] = point[1] * ratio + offsetY;
                    }
                    // Thickness and zoom come from the writer and the notebook's current page at
                    // save time, not from the file.
                    float penThickness = currentWriter.getPenThickness();
                    float zoom = noteBook.currentPage().getZoom();
                    StrokeItem stroke = new StrokeItem(coords[0], coords[1], coords[2], coords[3], coords[4],
                            coords[5], coords[6], coords[7], coords[8], coords[9], coords[10], coords[11],
                            coords[12], coords[13], coords[14], coords[15], coords[16], coords[17], coords[18],
                            coords[19], coords[20], coords[21], coords[22], coords[23], penThickness, rgb, zoom);
                    boolean signFlag = item.signFlag;
                    strokes.add(stroke);
                }
            }
            // Strokes are added only after the whole file parsed, so a JSONException partway adds
            // none.
            page.strokeItems.addAll(strokes);
        } catch (JSONException e) {
            e.printStackTrace();
            // Removing the item here keeps saveSignatures from deleting its picture.
            pendingStrokes.remove(item);
        }
    }

    /**
     * 处理插入PDF图片
     *
     * @param item
     */
    void handleImageItem(ImageItem item) {
        // ADDSIGN opens AddSignActivity when the signature data directory is empty and
        // SignManageActivity otherwise, both as request 4 with the item's UUID. IMAGE opens the
        // camera when pendingCapture was set, else the album as request 2. Both paths end with
        // paging off.
        if (currentWriter.getToolType() == Annotation.ToolType.ADDSIGN) {
            item.setSelected(true);
            File file = new File("/storage/emulated/0/wellsign/addsigndata");
            if (!file.exists()) {
                file.mkdirs();
            }
            if (FileCopier.listFiles("/storage/emulated/0/wellsign/addsigndata").size() == 0) {
                Intent intent = new Intent(this, AddSignActivity.class);
                intent.putExtra("extra_uuid", item.getUuid().toString());
                startActivityForResult(intent, 4);
            } else {
                Intent intent = new Intent(this, SignManageActivity.class);
                intent.putExtra("extra_uuid", item.getUuid().toString());
                startActivityForResult(intent, 4);
            }
        } else if (currentWriter.getToolType() != Annotation.ToolType.SEAL
                && currentWriter.getToolType() == Annotation.ToolType.IMAGE) {
            if (pendingCapture) {
                pendingCapture = false;
                sealUuid = item.getUuid().toString();
                launchCamera();
            } else {
                item.setSelected(false);
                Intent intent = new Intent(this, PhotoAlbumForSealActivity.class);
                intent.putExtra("extra_uuid", item.getUuid().toString());
                intent.putExtra("addseal", false);
                startActivityForResult(intent, 2);
            }
        }
        currentWriter.setZoomCallback(createZoomCallback());
        viewPager.setScrollble(false);
    }

    /**
     * Set by the take-photo button and cleared by handleImageItem on its next IMAGE item, so it
     * applies to that one item only.
     */
    private boolean pendingCapture;

    /**
     * 插入图片后显示操作提示框
     *
     * @param item
     */
    private void showImageTip(final ImageItem item) {
        // Tip dialog placed above the image when rect.top + 20 >= its height, else below it.
        // Example: height 120 and top 150 put it at y = 150 - 120 - 20 = 10, while top 90 puts it
        // under the image. x centres the dialog on the item's screen point.
        dialog = new Dialog(context, R.style.navdialog);
        Window win = dialog.getWindow();
        View root = LayoutInflater.from(context).inflate(R.layout.sign_image_tip, null);
        //计算弹出框宽高
        root.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int popupWidth = root.getMeasuredWidth();
        int popupHeight = root.getMeasuredHeight();
        //当前图片Rect对象
        RectF rect = item.getRect();
        WindowManager.LayoutParams lp;
        if ((int) rect.top + 20 >= popupHeight) {
            dialog.setContentView(root);
            win.setGravity(Gravity.TOP | Gravity.LEFT);
            lp = win.getAttributes();
            lp.x = (int) item.getScreenPoint()[0] - popupWidth / 2;
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                lp.y = (int) rect.top - popupHeight - 20;
            } else
                lp.y = (int) rect.top - popupHeight - 20;

        } else {
            root = LayoutInflater.from(context).inflate(R.layout.sign_image_tip, null);
            //弹出框位置
            dialog.setContentView(root);
            win.setGravity(Gravity.TOP | Gravity.LEFT);
            lp = win.getAttributes();
            lp.x = (int) item.getScreenPoint()[0] - popupWidth / 2;
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                lp.y = (int) rect.top + (int) rect.height();
            } else
                lp.y = (int) rect.top + (int) rect.height() + 20;
        }
        Button deleteBtn = root.findViewById(R.id.dialog_btn_delete);
        deleteBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete removes the item, closes the tip and returns to browse mode.
                currentWriter.remove(item);
                dialog.dismiss();
                exitComment();
                currentWriter.refresh();
            }
        });
        root.findViewById(R.id.dialog_btn_rotate).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                float startX = item.startPoint.pointX;
                float startY = item.startPoint.pointY;
                float EndX = item.endPoint.pointX;
                float EndY = item.endPoint.pointY;
                // New rotation point = start + (dy, -dx) of the start-to-end vector, a quarter
                // turn. Example: start (0, 0) and end (10, 0) give (0, -10). The tip is reopened
                // so it follows the moved image.
                item.setRotationPoint(startX + (EndY - startY), startY - (EndX - startX));
                currentWriter.drawPage(item);
                currentWriter.refresh();
                dialog.dismiss();
                showImageTip(item);

            }

        });

        root.findViewById(R.id.dialog_btn_date).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Date: commits pending edits, switches to the TEXT tool with paging off, reads
                // the PDF page size at pageIndex and formats today's date; a PDFException is
                // printed.
                dialog.dismiss();
                if (currentWriter.getPage() != null) {
                    currentWriter.getPage().commit();
                }
                currentWriter.getToolBox().setSave(true);
                currentWriter.setToolType(Annotation.ToolType.TEXT);
                viewPager.setScrollble(false);
                try {
                    PDFPage pdfPage = pdfDocument.getPage(pageIndex);
                    float width = pdfPage.getSize().getWidth();
                    float height = pdfPage.getSize().getHeight();
                    Page currentPage = currentWriter.getPage();
                    float hww = currentPage.getRect().width() / width * height;

                    if (currentPage.getRect().height() > hww) {
                        float downSize = (currentPage.getRect().height() - hww);
                        float dateY = item.getScreenPoint()[1] - downSize / 2;
                        item.getRect().height();
                    } else {
                        float dateY = item.getScreenPoint()[1];
                        item.getRect().height();
                    }
                    formatDate(System.currentTimeMillis());
                } catch (PDFException e) {
                    e.printStackTrace();
                }


            }

        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
        // Set after show: NOT_FOCUSABLE with NOT_TOUCH_MODAL lets touches outside the tip reach
        // the page beneath while it stays open.
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        dialog.getWindow().setAttributes(lp);
    }

    public void setSignCallback(WellSign.SignCallback signCallback) {
        this.signCallback = signCallback;
    }

    public String formatDate(long time) {
        // Pattern yyyy-MM-dd, zero-padded, in the default locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(new Date(time));
    }

    /**
     * 加载并绘制页面
     *
     * @param page
     * @param x
     * @param y
     * @param zoom
     * @param reload
     * @param ap
     * @param render
     * @param writer
     */
    final void loadPage(final Page page, final int x, final int y, final float zoom, final boolean reload, final boolean ap, final boolean render, final HandWriterView writer) {
        // Input stops before each render. Until keyboardOffset is known it measures and retries in
        // 50 ms; after that each call starts a new thread running WriteRenderTask with the
        // position, zoom and flags passed through unchanged.
        writer.stopInput();
        writer.setPageIndex(noteBook.indexOf(page));
        if (keyboardOffset == 0) {
            updateWindowOffset();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadPage(page, x, y, zoom, reload, ap, render, writer);
                }
            }, 50);
        } else new Thread(new WriteRenderTask(this, x, y, zoom, page, writer, reload, ap, render)).start();
    }

    /**
     * 加载笔迹
     */
    private void loadPenSettings() {

        // only take last used as inits
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(this);

        // load any previous
        currentWriter.loadSettings(prefs);

        // int pen position
        int color = prefs.getInt("pen_color", getResources().getColor(R.color.pen_gray_new));

        //判断是否有批注配置信息
        if (brushOptions != null) {
            // Host brush options win: the gear is 1-based, so gear 2 gives penIndex 1 and
            // thickness 7, and their colour enum maps to colour resources, with YELLOW using the
            // orange one. Without options the saved pen_position (default 3) and pen_color
            // (default grey) are used.
            penIndex = brushOptions.getCommentBrushGear() - 1;
            if (brushOptions.getCommentBrushDefaultColor() != null) {
                if (brushOptions.getCommentBrushDefaultColor() == BrushOptions.BrushColor.BlACK) {
                    applyPenColor(getResources().getColor(R.color.pen_black_new));
                } else if (brushOptions.getCommentBrushDefaultColor() == BrushOptions.BrushColor.GRAY) {
                    applyPenColor(getResources().getColor(R.color.pen_gray_new));
                } else if (brushOptions.getCommentBrushDefaultColor() == BrushOptions.BrushColor.RED) {
                    applyPenColor(getResources().getColor(R.color.pen_red_new));
                } else if (brushOptions.getCommentBrushDefaultColor() == BrushOptions.BrushColor.BLUE) {
                    applyPenColor(getResources().getColor(R.color.pen_blue_new));
                } else if (brushOptions.getCommentBrushDefaultColor() == BrushOptions.BrushColor.PURPLE) {
                    applyPenColor(getResources().getColor(R.color.pen_violet_new));
                } else if (brushOptions.getCommentBrushDefaultColor() == BrushOptions.BrushColor.GREEN) {
                    applyPenColor(getResources().getColor(R.color.pen_green_new));
                } else if (brushOptions.getCommentBrushDefaultColor() == BrushOptions.BrushColor.YELLOW) {
                    applyPenColor(getResources().getColor(R.color.pen_orange_new));
                } else {
                    applyPenColor(color);
                }
            }
        } else {
            penIndex = prefs.getInt("pen_position", 3);
            applyPenColor(color);
        }

        // An index past the end falls back to 3, thickness 17.
        if (penIndex >= PEN_SIZES.length) {
            penIndex = 3;
        }
        applyPenThickness(PEN_SIZES[penIndex]);
    }

    /**
     * 调用相机启动拍照
     */
    private void launchCamera() {
        // Creates the seal cache directory, then, with camera permission, asks a camera app to
        // write seal.png in external storage through a FileProvider uri whose authority comes from
        // SignState.lastText; the result returns as request 10. Without permission only a toast
        // appears.
        File path = new File("/storage/emulated/0/wellsign/cache/seal");
        if (!path.exists()) {
            path.mkdirs();
        }
        if (DeviceUtil.hasCameraPermission()) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            sealImageFile = new File(Environment.getExternalStorageDirectory(), "seal.png");
            sealImageFile.deleteOnExit();
            String AUTHORITY = SignState.lastText;
            Uri uri = FileProvider.getUriForFile(context, AUTHORITY, sealImageFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, 10);
            Glide.get(context).getBitmapPool().clearMemory();
        } else {
            Toast.makeText(context, "授权驳回，请您在权限管理中授予权限", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 处理各页面的返回结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 9 starts seal placement, 3 and 10 send a taken photo to EditImageActivity
        // (which returns as 2), 2 applies an edited picture, 4 applies a signature and 8 starts
        // signature placement.
        switch (requestCode) {
            case 9:
                if (resultCode == RESULT_OK) {
                    signTipLayout.setVisibility(View.VISIBLE);
                    signTipText.setText("点击你要插入印章的位置");
                    currentWriter.getToolBox().setSave(true);
                    currentWriter.setToolType(Annotation.ToolType.SEAL);
                    viewPager.setScrollble(false);
                    return;
                }
                return;
            case 3:
            case 10:
                if (resultCode == RESULT_OK && sealImageFile != null
                        && sealImageFile.exists()
                        && sealUuid != null) {
                    Intent intent = new Intent(context, EditImageActivity.class);
                    intent.putExtra("photopath", sealImageFile.getAbsolutePath());
                    intent.putExtra("backNotShow", true);
                    intent.putExtra("extra_uuid", sealUuid);
                    startActivityForResult(intent, 2);
                    Glide.get(context).getBitmapPool().clearMemory();
                    return;
                } else {
                    return;
                }
            case 2:
                // The pool is cleared and the page reloaded before the result code is checked, so
                // a cancelled edit still redraws.
                documentSession.clearPool();
                loadPage(noteBook.currentPage(), 0, 0, 1, true, false, false, currentWriter);
                if (resultCode != RESULT_OK)
                    return;
                if (data == null)
                    return;
                // The UUID selects the ImageItem created before the picture screen opened; without
                // a file uri the item gets no picture, with one it gets the path and is attached
                // to the page after a commit.
                UUID imageUuid = java.util.UUID.fromString(data.getStringExtra
                        ("extra_uuid"));
                boolean keepAspect = data.getBooleanExtra
                        ("extra_constrain_aspect",
                                true);
                String type = data.getStringExtra("extra_file_uri");
                if (type == null) {
                    currentWriter.setImage(imageUuid, null, null, keepAspect);
                } else {
                    String path = Uri.parse(type).getPath();
                    ImageItem imageItem = currentWriter.setImage(imageUuid, path, null, keepAspect);
                    Page currentPage = currentWriter.getPage();
                    currentPage.commit();
                    currentPage.attach(imageItem);
                }

                return;
            case 4:
                documentSession.clearPool();
                loadPage(noteBook.currentPage(), 0, 0, 1, true, false, false, currentWriter);
                // Extras are read before the result code; a cancel still calls setImage with nulls
                // for that uuid, and an OK result with a path also passes extra_date along.
                String uuidString = data.getStringExtra("extra_uuid");
                UUID uuid = java.util.UUID.fromString(uuidString);
                String pathUri = data.getStringExtra("extra_file_uri");
                String time = data.getStringExtra("extra_date");
                if (resultCode != RESULT_OK) {
                    currentWriter.setImage(uuid, null, null, true);
                    return;
                } else if (pathUri == null) {
                    currentWriter.setImage(uuid, null, null, true);
                } else {
                    String editPath = Uri.parse(pathUri).getPath();
                    ImageItem imageItem = currentWriter.setImage(uuid, editPath, time, true);
                    Page currentPage = currentWriter.getPage();
                    currentPage.commit();
                    currentPage.attach(imageItem);
                }
                return;
            case 8:
                if (resultCode == RESULT_OK) {
                    if (currentWriter.getPage() != null) {
                        currentWriter.getPage().commit();
                    }
                    currentWriter.refresh();
                    signTipLayout.setVisibility(View.VISIBLE);
                    signTipText.setText("点击你要插入签名的位置");
                    currentWriter.getToolBox().setSave(true);
                    currentWriter.setToolType(Annotation.ToolType.ADDSIGN);
                    viewPager.setScrollble(false);
                }
                return;
            default:
                return;
        }
    }

    /**
     * 保存临时缓存图片的文件以及uuid信息
     */
    private File sealImageFile;
    /**
     * UUID of the item waiting for a photo; set with pendingCapture in handleImageItem and handed
     * to EditImageActivity.
     */
    private String sealUuid;

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {

    }

    @Override
    public void onBackPressed() {
        // Back key leaves without saving or asking: reports code 0, closes WellSign and finishes,
        // unlike the back button in the title bar.
        if (resultHandler != null) {
            Message message = new Message();
            message.obj = new ReturnResult(0, "无写入操作");
            resultHandler.sendMessage(message);
        }
        if (signCallback != null) {
            signCallback.signOut(0, "无写入操作");
        }
        WellSign.getInstance(context).close();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        rootLayout.addOnLayoutChangeListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // toolbarHidden is true after onCreate, so this slides the bars in.
        toggleToolbars();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseResources();
    }

    /**
     * 释放资源文件
     */
    private void releaseResources() {
        // Detaches the host menu if WellSign still marks it as shown here.
        if (hasMenu && WellSign.getInstance(context).isMenuShowing() && !WellSign.getInstance(context).isWrite()) {
            FrameLayout localFrameLayout = getWindow().getDecorView().findViewById(android.R.id.content);
            ViewGroup viewGroup = (ViewGroup) localFrameLayout.getChildAt(0);
            viewGroup.removeView(WellSign.getInstance(context).getMenu());
        }

        if (penSettingPopup != null && penSettingPopup.isShowing()) {
            penSettingPopup.dismiss();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // 保存笔迹信息
        savePenPrefs();
        // The PDF session is destroyed whenever it exists, even when onCreate stopped early.
        if (documentSession != null) {
            documentSession.destroy();
        }
        // onCreate ended early (no file, or the PDF library refused): these were never made
        if (writers == null) {
            return;
        }
        // Clears the slots and adapter and flushes an open notebook so its unsaved data is
        // written.
        writers.clear();
        pageViews.clear();
        pagerAdapter.clear();
        if (noteBook.isOpen()) {
            noteBook.flush();
        }

    }

}
