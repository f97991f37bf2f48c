/*
 * Shows a PDF as swipeable pages that the user can sign and annotate, and collects what they add.
 * PdfManager loads the PDF and a NoteBook holds one annotation Page per PDF page. A ViewPager
 * holds at most five HandWriterView slots, and it reuses them as a moving window over longer
 * documents. bookPageIndex is the real 0-based page and currentPageIndex is the slot, and the
 * pager callbacks keep both in step with pdfController and noteBook. renderPage draws each page on
 * a worker thread. Tool buttons change the current writer's tool type. Results from the album,
 * camera, image editor and signature screens return through onActivityResult and place images on
 * the current page.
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
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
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
import com.nj.wellsign.young.quill.TextItem;
import com.nj.wellsign.young.quill.Transformation;
import com.nj.wellsign.young.quill.pen.PenSettings;
import com.nj.wellsign.young.quill.data.book.BookLoader;
import com.nj.wellsign.young.quill.data.book.NoteBook;
import com.nj.wellsign.young.quill.data.book.NoteContext;
import com.nj.wellsign.young.wellsignsdk.R;
import com.nj.wellsign.young.wellsignsdk.util.DeviceUtil;
import com.nj.wellsign.young.wellsignsdk.util.DisplayUtil2;
import com.nj.wellsign.young.wellsignsdk.util.FileCopier;
import com.nj.wellsign.young.wellsignsdk.util.LoadingDialog;
import com.nj.wellsign.young.wellsignsdk.util.SignState;
import com.nj.wellsign.young.wellsignsdk.addsign.AddSignActivity;
import com.nj.wellsign.young.wellsignsdk.addsign.EditImageActivity;
import com.nj.wellsign.young.wellsignsdk.addsign.PhotoAlbumForSealActivity;
import com.nj.wellsign.young.wellsignsdk.addsign.SignManageActivity;
import com.nj.wellsign.young.wellsignsdk.entrance.BrushOptions;
import com.nj.wellsign.young.wellsignsdk.entrance.ReaderButtonsOptions;
import com.nj.wellsign.young.wellsignsdk.entrance.ReaderNavbarOptions;
import com.nj.wellsign.young.wellsignsdk.entrance.ReturnResult;
import com.nj.wellsign.young.wellsignsdk.entrance.SignArea;
import com.nj.wellsign.young.wellsignsdk.entrance.WellSign;
import com.nj.wellsign.young.wellsignsdk.view.ConfirmDialog;
import com.nj.wellsign.young.wellsignsdk.viewpager.MyViewPager;
import com.nj.wellsign.young.wellsignsdk.viewpager.ViewPagerAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import junit.framework.Assert;

/**
 * Also receives the writer callbacks: OnInputListener for taps on items, areas and zooming, and
 * InputListener2 for add and remove calls made per page. Some of these callbacks have empty bodies
 * and do nothing here.
 */
public class FixSignActivity extends AppCompatActivity implements View.OnClickListener, OnInputListener, InputListener2, View.OnLayoutChangeListener {

    /**
     * Static license values are passed to PdfManager.getInstance in openDocument; nothing in this
     * class assigns them.
     */
    private static String licenseKey;
    private static String licenseSecret;

    Context activityContext;
    private String filePath;
    /**
     * copyFlag comes from the "copyFlag" extra. When it is true, addBlankPage imports pages from
     * templatePath instead of appending an empty PDF page.
     */
    private boolean copyFlag = false;
    private String templatePath;//指定模板路径
    /**
     * Display size in pixels, read once in onCreate for the orientation at that moment.
     * updateStatusBarOffset uses it to compute the usable height.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * 触控相关
     */
    private boolean pickingSeal;//是否选择印章
    /**
     * sealFile is the file the camera writes to. sealUuid names the ImageItem waiting for that
     * photo, and the editor fills that item later through request 10 and then request 2.
     */
    private File sealFile;
    private String sealUuid;
    /**
     * pickedArea is the signature area the user tapped last. Result 4 sizes the signature image to
     * it and links the two, and showImageDeleteDialog unlinks them again.
     */
    private PickArea pickedArea;
    /**
     * 指定签名区域相关
     */
    private HashMap<Integer, List<SignArea>> signAreaMap;
    /**
     * signAreaMap is keyed by 1-based page number. Lookups use bookPageIndex + 1 or pdf page + 1,
     * so page 0 uses key 1.
     */
    private List<SignArea> signAreas;
    /**
     * While touchRestricted is true, dispatchTouchEvent swallows every touch outside areaView's
     * visible rectangle.
     */
    private boolean touchRestricted;//是否禁止touch
    private View areaView;//指定签名区域view
    /**
     * statusBarOffset is the usable page height passed to pdfController.setSizeLimit. Zero means
     * not measured yet, and renderPage defers until it is non-zero.
     */
    int statusBarOffset;//页面可用高度
    /**
     * ActionBar相关
     */
    private TranslateAnimation inAnimation;
    private TranslateAnimation outAnimation;
    /**
     * Starts true, so the first toggleToolbar call (from onStart) shows the title bar.
     */
    private boolean toolbarHidden = true;

    private TextView titleText;
    private TextView backButton;
    private TextView sendButton;
    private RelativeLayout titleLayout;
    private RelativeLayout commentTitleLayout;
    private RelativeLayout signTipLayout;
    private TextView signTipText;
    private ImageView closeImage;
    private TextView pageNumberText;
    /**
     * Colours the current page number, the part before the "/", in the "n/total" label.
     */
    private ForegroundColorSpan highlightSpan;

    private LinearLayout nextPageLayout;
    private LinearLayout prePageLayout;
    private LinearLayout editLayout;
    private LinearLayout signLayout;
    private LinearLayout dateLayout;
    private LinearLayout textLayout;
    private LinearLayout commentLayout;
    private LinearLayout albumLayout;
    private LinearLayout photoLayout;
    private LinearLayout moreLayout;
    private LinearLayout addPageLayout;
    private LinearLayout deletePageLayout;

    private ImageView doneImage;
    private ImageView eraserImage;
    private ImageView clearAllImage;
    private ImageView penColorImage;

    private RelativeLayout commentPanel;

    /**
     * currentWriter is the writer in the visible slot. Tool buttons, pen settings and the add and
     * remove callbacks all act on it, so every page switch must reassign it and reattach its
     * listeners.
     */
    private HandWriterView currentWriter;
    /**
     * writerViews and pageViews are parallel lists: entry i of writerViews is the HandWriterView
     * inside pageViews entry i. They hold at most five entries, because onCreate creates
     * min(pageCount, 5) and addBlankPage adds only while there are four or fewer.
     */
    private ArrayList<HandWriterView> writerViews;
    private ArrayList<View> pageViews;
    private ViewPagerAdapter pagerAdapter;
    private MyViewPager viewPager;

    private RelativeLayout rootLayout;
    /**
     * 批注工具控件相关
     */
    private PopupWindow penPopup;
    /**
     * Measured once when the pen popup is built. showPenPopup uses them to centre the popup above
     * the pen icon.
     */
    private int penPopupHeight;
    private int penPopupWidth;
    private SeekBar penThickBar;
    private TextView penThickText;
    /**
     * penGear is the 1-based gear from the seek bar (progress / 14 + 1). penIndex is the 0-based
     * index into penThicknesses that gets saved as "pen_position".
     */
    private int penGear;//拖动条当前画笔档次
    private int penIndex = 0;//选中的画笔档次
    /**
     * extraPopup and menuPopup are only read in dispatchTouchEvent, which dismisses them if they
     * are showing.
     */
    private PopupWindow extraPopup;
    private PopupWindow menuPopup;
    Dialog dialog;

    /**
     * Created in openDocument on the main thread. renderPage uses it to retry after 50 ms while
     * statusBarOffset is still unmeasured.
     */
    Handler postHandler;//延时任务
    /**
     * Eight pen gears. penIndex 0..7 picks one, and showPenPopup and onStopTrackingTouch compare
     * against these same literal values.
     */
    private float[] penThicknesses = {4.2f, 7.0f, 12.0f, 17.0f, 22.0f, 27f, 32f, 37.0f};

    /**
     * 逻辑相关
     */
    PdfManager pdfController;
    private PDFDocument pdfDocument;
    private NoteInfo noteInfo;
    NoteBook noteBook = null;
    private Handler resultHandler;
    private int subModel;  //子类型
    /**
     * currentPageIndex is the pager slot (0..4), which is not the document page; bookPageIndex
     * below is the 0-based document page.
     */
    private int currentPageIndex = 0;
    private int bookPageIndex = 0;
    /**
     * previousPageIndex is the neighbouring slot that onPageScrolled pre-renders during a drag.
     * Despite its name, it is the next slot when the drag goes forward.
     */
    private int previousPageIndex = 0;
    /**
     * pageChanging is raised while the pager drags or settles, or by switchPage. onPageSelected
     * does its page bookkeeping only when it is set.
     */
    private boolean pageChanging;
    private boolean scrollingForward;
    private boolean scrollingBackward;
    /**
     * syncingIndex is set false when code jumps the pager with setCurrentItem, or when a page is
     * restored in onCreate. That forces onPageSelected to render the new slot even if a neighbour
     * was pre-rendered.
     */
    private boolean syncingIndex = true;
    /**
     * pageLoading is true after onPageScrolled has pre-rendered a neighbour, so onPageSelected can
     * skip rendering it again while syncingIndex holds.
     */
    private boolean pageLoading = false;
    /**
     * firstScroll limits pre-rendering to the first movement of each drag. It is reset on
     * SCROLL_STATE_IDLE.
     */
    private boolean firstScroll = true;
    /**
     * lastScrollOffset is the previous positionOffsetPixels. Comparing it with the new value gives
     * the drag direction; zero means no earlier sample to compare with.
     */
    private int lastScrollOffset = 0;
    /**
     * 画笔粗细拖动条图层
     */
    private Drawable[] thumbLayers = new Drawable[3];
    /**
     * Inset of the coloured layer in pixels. A smaller inset gives a larger dot, so gear 1 uses 11
     * dp and gear 8 uses 3 dp.
     */
    private int penInset = 1;

    //控件定制
    private ReaderButtonsOptions buttonOptions;
    private ReaderNavbarOptions navbarOptions;
    private BrushOptions brushOptions;

    /**
     * pageAdded is set by addBlankPage. The back button then resets the saved start page to 0, and
     * the send button clears it.
     */
    private boolean pageAdded = false;
    boolean pageSwitching;

    /**
     * Validates the file path, then calls bindViews, which loads the options that openDocument
     * needs, then openDocument. After that it builds the page slots, restores the saved start page
     * and installs the pager listener. It returns early, with currentWriter unset, if the path is
     * bad, if opening failed, or if there are no pages.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fix_sign);
        RelativeLayout rootView = findViewById(R.id.rl_root);
        activityContext = this;
        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        int oneThirdHeight = display.getHeight() / 3;
        Intent intent = getIntent();
        filePath = intent.getStringExtra("filepath");

        copyFlag = intent.getBooleanExtra("copyFlag", false);
        templatePath = intent.getStringExtra("templateFilePath");
        // An empty path or a missing file finishes the activity before any view is bound.
        // releaseResources copes with the fields that are still null.
        if (TextUtils.isEmpty(filePath)) {
            Toast.makeText(activityContext, "文件路径不能为空", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            Toast.makeText(activityContext, "文件不存在", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Placeholders only: toggleToolbar replaces both animations on every call.
        inAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        inAnimation.setDuration(500);
        outAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        outAnimation.setDuration(500);
        bindViews();
        openDocument();
        // openDocument calls finish() when PdfManager.getInstance throws. Returning here stops
        // setup from using a pdfController that is still null.
        if (isFinishing()) {
            return;
        }

        if (pdfController.getPageCount() == 0) {
            pdfController.createNewPdf(filePath);
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        // At most five slots are created whatever the page count: a 12-page PDF gets 5 slots, and
        // a 3-page PDF gets 3.
        if (pdfController.getPageCount() >= 5) {
            for (int i = 0; i < 5; i++) {
                View view = inflater.inflate(R.layout.adapter_pager, null);
                HandWriterView writerView = view.findViewById(R.id.handWriterView);
                pageViews.add(view);
                writerViews.add(writerView);
            }
        } else {
            for (int i = 0; i < pdfController.getPageCount(); i++) {
                View view = inflater.inflate(R.layout.adapter_pager, null);
                HandWriterView writerView = view.findViewById(R.id.handWriterView);
                pageViews.add(view);
                writerViews.add(writerView);
            }
        }


        pagerAdapter = new ViewPagerAdapter(pageViews, noteBook, writerViews);
        viewPager.setAdapter(pagerAdapter);
        // No slots means the document still has no pages. currentWriter stays null and no pager
        // listener is installed.
        if (writerViews.size() == 0) {
            return;
        }
        // WellSign's index page is the 0-based page saved when a page was last selected. Page 0,
        // or a single slot, starts on slot 0 and renders straight away.
        if (WellSign.getInstance(this).getIndexPage() == 0 || writerViews.size() == 1) {
            currentWriter = writerViews.get(0);
            String pageText = 1 + "/" + pdfController.getPageCount();
            int index = pageText.indexOf("/");
            SpannableStringBuilder ssb = new SpannableStringBuilder(pageText);
            ssb.setSpan(highlightSpan, 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            pageNumberText.setText(ssb);
            pdfController.setCurrentPage(0);
            renderPage(noteBook.getPage(0), 0, 0, 1f, true, false, false, currentWriter);
        } else {
            // Otherwise the reader starts in slot 1. bookPageIndex is set one below the saved
            // page, and the flags are set as if a forward swipe were in progress. When
            // onPageSelected next runs, it increments bookPageIndex to the saved page and, with
            // syncingIndex false, renders it. For example, a saved index of 3 gives bookPageIndex
            // 2, the label "4/N" and pdf page 3.
            currentWriter = writerViews.get(1);
            noteBook.setCurrentPageIndex(WellSign.getInstance(this).getIndexPage() - 1);
            bookPageIndex = WellSign.getInstance(this).getIndexPage() - 1;
            scrollingForward = true;
            pageChanging = true;
            syncingIndex = false;
            String pageText = WellSign.getInstance(this).getIndexPage() + 1 + "/" + pdfController.getPageCount();
            int index = pageText.indexOf("/");
            SpannableStringBuilder ssb = new SpannableStringBuilder(pageText);
            ssb.setSpan(highlightSpan, 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            pageNumberText.setText(ssb);

            pdfController.setCurrentPage(WellSign.getInstance(this).getIndexPage());
        }

        // Only the current writer gets the input listener and zoom callback. Other slots receive
        // them when they become current in the pager callbacks.
        currentWriter.setOnInputListener(this);
        currentWriter.setZoomCallback(createZoomCallback());
        showMoveMode();

        editLayout.setVisibility(View.GONE);
        titleLayout.setVisibility(View.GONE);

        // loadPenSettings writes to currentWriter, so it must run after currentWriter is assigned
        // above.
        loadPenSettings();

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Finds the drag direction from how positionOffsetPixels changes between callbacks. A
            // falling offset means the drag moves toward the earlier page. On the first movement
            // of a drag it renders the neighbour document page into the neighbour slot's writer,
            // so the page is ready before it is selected. noteBook's current page is switched to
            // the neighbour only while renderPage is called, then set back to bookPageIndex.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                if (lastScrollOffset != 0) {
                    if (lastScrollOffset > positionOffsetPixels) {
                        // 向左滑动
                        scrollingForward = false;
                        scrollingBackward = true;
                        // The neighbour document page, clamped at 0 so dragging back from the
                        // first page never asks for page -1.
                        int index = bookPageIndex - 1;
                        if (index < 0) {
                            index = 0;
                        }
                        previousPageIndex = currentPageIndex - 1;
                        if (firstScroll) {
                            firstScroll = false;
                            // With more than five pages, slots 0 and 1 skip the pre-render. For
                            // example, currentPageIndex 1 gives previousPageIndex 0 and returns,
                            // because the recycling in onPageSelected renders the page there
                            // instead.
                            if (previousPageIndex <= 0 && pdfController.getPageCount() > 5) {
                                previousPageIndex = 0;//可以再往前一页，但是获取为负数
                                return;
                            }
                            if (previousPageIndex < 0) {
                                previousPageIndex = 0;//不可再往前一页
                                return;
                            } else if (previousPageIndex < 0) {
                                previousPageIndex = 0;
                            }
                            HandWriterView tempView = writerViews.get(previousPageIndex);
                            tempView.setZoomCallback(createZoomCallback());
                            if (bookPageIndex >= 0) {
                                pdfController.setCurrentPage(index);
                                // A slot that has never shown a page borrows noteBook's current
                                // page, so that copying its transformation below has a target.
                                // offsetXForPre runs before noteBook moves to the neighbour.
                                if (tempView.getPage() == null) {
                                    tempView.setPage(noteBook.getCurrentPage());
                                }
                                tempView.setToolbox(true);
                                tempView.setTransformation(noteBook.getCurrentPage().transformation);
                                tempView.offsetXForPre();

                                // noteBook is switched temporarily so that renderPage draws the
                                // neighbour page. The line that follows restores bookPageIndex's
                                // page, which stays current until onPageSelected.
                                noteBook.setCurrentPage(noteBook.getPage(index));
                                // Tells onPageSelected and the idle handler that this neighbour
                                // was already drawn.
                                pageLoading = true;
                                if (pdfController.getPageCount() > 5) {
                                    //防止到第一页，再从第一页往前翻时，页面重复加载
                                    if (index != 0) {
                                        renderPage(noteBook.getCurrentPage(), 0, 0, 1f, true, false, false, tempView);
                                    }
                                } else {
                                    renderPage(noteBook.getCurrentPage(), 0, 0, 1f, true, false, false, tempView);
                                }
                                noteBook.setCurrentPage(noteBook.getPage(bookPageIndex));
                                tempView.setToolType(Annotation.ToolType.MOVE);
                            }
                        }

                    } else if (lastScrollOffset < positionOffsetPixels) {
                        //向右滑动
                        scrollingForward = true;
                        scrollingBackward = false;
                        if (firstScroll) {
                            firstScroll = false;
                            // Forward target is clamped to the last PDF page. For example, at
                            // bookPageIndex 9 of 10, index stays 9.
                            int index = bookPageIndex + 1;
                            if (index > pdfController.getPageCount() - 1) {
                                index = pdfController.getPageCount() - 1;
                            }
                            // The neighbour slot is clamped to the last existing slot, so with 3
                            // slots, slot 2 stays 2.
                            previousPageIndex = currentPageIndex + 1;
                            if (previousPageIndex > writerViews.size() - 1) {
                                previousPageIndex = writerViews.size() - 1;  //滑到最后一页
                            }
                            // With more than five pages, slot 4 is the end of the window.
                            // onPageSelected recycles back to slot 1 there, so nothing is
                            // pre-rendered.
                            if (previousPageIndex >= 4 && pdfController.getPageCount() > 5) {
                                return; //滑出分页
                            }
                            if (previousPageIndex > 4) {
                                //不可再往后移动
                                return;
                            }
                            HandWriterView tempView = writerViews.get(previousPageIndex);
                            tempView.setZoomCallback(createZoomCallback());
                            if (index <= pdfController.getPageCount() - 1) {
                                pdfController.setCurrentPage(index);
                                if (tempView.getPage() == null) {
                                    tempView.setPage(noteBook.getCurrentPage());
                                }
                                tempView.setToolbox(true);
                                tempView.setTransformation(noteBook.getCurrentPage().transformation);
                                tempView.offsetXForNext();
                                // When index equals noteBook's page count, noteBook has one page
                                // fewer than the PDF, so pageAfterCurrent appends or advances a
                                // noteBook page instead of using getPage.
                                if (index == noteBook.getPageCount()) {
                                    noteBook.setCurrentPage(pageAfterCurrent());
                                } else {
                                    noteBook.setCurrentPage(noteBook.getPage(index));
                                }
                                pageLoading = true;
                                if (pdfController.getPageCount() > 5) {
                                    //防止末页重复加载，到最后一页无需继续加载
                                    if (index != pdfController.getPageCount() - 1) {
                                        renderPage(noteBook.getCurrentPage(), 0, 0, 1f, true, false, false, tempView);
                                    }
                                } else {
                                    renderPage(noteBook.getCurrentPage(), 0, 0, 1f, true, false, false, tempView);
                                }
                                noteBook.setCurrentPage(noteBook.getPage(bookPageIndex));
                                tempView.setToolType(Annotation.ToolType.MOVE);
                            }
                        }
                    }
                }
                lastScrollOffset = positionOffsetPixels;
            }

            // Runs when the pager commits to a slot. The direction is recomputed by comparing
            // slots. The bookkeeping runs only if pageChanging is set: a swipe sets it, and so do
            // switchPage and the onCreate restore. pageChanging is cleared before any
            // setCurrentItem below, so a nested onPageSelected triggered by such a jump only
            // updates currentPageIndex and returns.
            @Override
            public void onPageSelected(int position) {
                Log.e("LKY", "onPageSelected" + position);
                if (currentPageIndex > position) {
                    scrollingForward = false;
                    scrollingBackward = true;
                } else if (currentPageIndex < position) {
                    scrollingForward = true;
                    scrollingBackward = false;
                }
                currentPageIndex = position;
                if (!pageChanging) {
                    return;
                }
                pageChanging = false;
                try {
                    // Saves the outgoing writer's pen type, colour and gear before currentWriter
                    // moves to the new slot.
                    savePenSettings();
                    currentWriter = writerViews.get(position);
                    currentWriter.setZoomCallback(createZoomCallback());
                    currentWriter.setOnInputListener(FixSignActivity.this);
                    if (scrollingForward) {
                        // The document page moves by exactly one page per selection and is clamped
                        // to 0..pageCount-1, whatever slot was selected.
                        bookPageIndex++;
                        if (bookPageIndex > pdfController.getPageCount() - 1) {
                            bookPageIndex = pdfController.getPageCount() - 1;
                        }

                        if (bookPageIndex < 0) {
                            bookPageIndex = 0;
                        }
                        String pageText = bookPageIndex + 1 + "/" + pdfController.getPageCount();
                        int index = pageText.indexOf("/");
                        SpannableStringBuilder ssb = new SpannableStringBuilder(pageText);
                        ssb.setSpan(highlightSpan, 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        pageNumberText.setText(ssb);
                        // Recycles slots when there are more than five pages. Reaching the last
                        // document page parks the pager on slot 4. Selecting slot 4 anywhere else
                        // jumps back to slot 1 without animation, so there is always room to swipe
                        // forward. For example, with 10 pages and a swipe to slot 4 on page 5, the
                        // pager jumps to slot 1 and page 5 is drawn there.
                        if (pdfController.getPageCount() > 5) {
                            if (bookPageIndex == pdfController.getPageCount() - 1) {
                                //viewPager末页
                                syncingIndex = false;
                                viewPager.setCurrentItem(4, false);
                                currentPageIndex = 4;
                                currentWriter = writerViews.get(4);
                                currentWriter.setZoomCallback(createZoomCallback());
                                currentWriter.setOnInputListener(FixSignActivity.this);
                            } else if (position == 4) {
                                //viewPager滑出界
                                syncingIndex = false;
                                viewPager.setCurrentItem(1, false);
                                currentPageIndex = 1;
                                currentWriter = writerViews.get(1);
                                currentWriter.setZoomCallback(createZoomCallback());
                                currentWriter.setOnInputListener(FixSignActivity.this);
                            }
                        }
                        if (bookPageIndex <= pdfController.getPageCount() - 1) {
                            pdfController.setCurrentPage(bookPageIndex);
                            // Saved so that a later onCreate starts on this page.
                            WellSign.getInstance(FixSignActivity.this).setIndexPage(bookPageIndex);
                            if (currentWriter.getPage() == null) {
                                currentWriter.setPage(noteBook.getCurrentPage());
                            }
                            currentWriter.setTransformation(noteBook.getCurrentPage().transformation);
                            currentWriter.offsetXForNext();
                            // When noteBook has only as many pages as bookPageIndex,
                            // pageAfterCurrent adds the missing annotation page.
                            if (bookPageIndex == noteBook.getPageCount()) {
                                noteBook.setCurrentPage(pageAfterCurrent());
                            } else {
                                noteBook.setCurrentPage(noteBook.getPage(bookPageIndex));
                            }
                            // Renders unless a neighbour pre-render already drew this page and no
                            // slot jump happened. After a jump syncingIndex is false, so the page
                            // is always drawn into the newly chosen writer.
                            if (!pageLoading || !syncingIndex) {
                                pageSwitching = true;
                                firstScroll = false;
                                renderPage(noteBook.getCurrentPage(), 0, 0, 1f, true, false, false, currentWriter);
                            }
                            currentWriter.setToolbox(true);
                            loadPenSettings();
                            currentWriter.setToolType(Annotation.ToolType.MOVE);
                            syncingIndex = true;
                            pageLoading = false;
                        }
                    } else if (scrollingBackward) {
                        // Mirror of the forward case: moves back one document page, clamped to
                        // 0..pageCount-1.
                        bookPageIndex--;
                        if (bookPageIndex > pdfController.getPageCount() - 1) {
                            bookPageIndex = pdfController.getPageCount() - 1;
                        }
                        if (bookPageIndex < 0) {
                            bookPageIndex = 0;
                        }

                        String pageText = bookPageIndex + 1 + "/" + pdfController.getPageCount();
                        int index = pageText.indexOf("/");
                        SpannableStringBuilder ssb = new SpannableStringBuilder(pageText);
                        ssb.setSpan(highlightSpan, 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        pageNumberText.setText(ssb);
                        // Backward recycling: document page 0 parks on slot 0. Selecting slot 0 on
                        // any other page jumps to slot 3, leaving room to swipe back. For example,
                        // on page 4 in slot 0 the pager jumps to slot 3 and page 4 is drawn there.
                        if (pdfController.getPageCount() > 5) {
                            if (bookPageIndex == 0) {
                                syncingIndex = false;
                                viewPager.setCurrentItem(0, false);
                                currentPageIndex = 0;
                                currentWriter = writerViews.get(0);
                                currentWriter.setZoomCallback(createZoomCallback());
                                currentWriter.setOnInputListener(FixSignActivity.this);
                            } else if (position == 0) {
                                syncingIndex = false;
                                viewPager.setCurrentItem(3, false);
                                currentPageIndex = 3;
                                currentWriter = writerViews.get(3);
                                currentWriter.setZoomCallback(createZoomCallback());
                                currentWriter.setOnInputListener(FixSignActivity.this);
                            }
                        }

                        if (bookPageIndex >= 0) {
                            pdfController.setCurrentPage(bookPageIndex);
                            WellSign.getInstance(FixSignActivity.this).setIndexPage(bookPageIndex);
                            if (currentWriter.getPage() == null) {
                                currentWriter.setPage(noteBook.getCurrentPage());
                            }
                            currentWriter.setTransformation(noteBook.getCurrentPage().transformation);
                            currentWriter.offsetXForPre();
                            noteBook.setCurrentPage(noteBook.getPage(bookPageIndex));
                            if (!pageLoading || !syncingIndex) {
                                pageSwitching = true;
                                firstScroll = false;
                                renderPage(noteBook.getCurrentPage(), 0, 0, 1f, true, false, false, currentWriter);
                            }
                            currentWriter.setToolbox(true);
                            loadPenSettings();
                            currentWriter.setToolType(Annotation.ToolType.MOVE);
                            syncingIndex = true;
                            pageLoading = false;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("翻页这边有异常：" + e.toString());
                }

            }

            // DRAGGING and SETTLING raise pageChanging, which onPageSelected needs. On IDLE it
            // clears pageChanging and moves pdfController to bookPageIndex. It also enables the
            // add-page button only on the last page. If syncingIndex still holds, it rebinds
            // currentWriter to the settled slot and renders a pending pre-render.
            @Override
            public void onPageScrollStateChanged(int state) {
                if (state != ViewPager.SCROLL_STATE_DRAGGING && state != ViewPager.SCROLL_STATE_SETTLING) {
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        //已停止
                        pageChanging = false;
                        //ViewPager确认当前页
                        pdfController.setCurrentPage(bookPageIndex);
                        if (bookPageIndex == pdfController.getPageCount() - 1) {
                            addPageLayout.setEnabled(true);
                        } else {
                            addPageLayout.setEnabled(false);
                        }
                        if (syncingIndex) {
                            // Clamps bookPageIndex back to 0..pageCount-1, for example after pages
                            // were deleted.
                            if (bookPageIndex >= pdfController.getPageCount() - 1) {
                                bookPageIndex = pdfController.getPageCount() - 1;
                            }
                            if (bookPageIndex < 0) {
                                bookPageIndex = 0;
                            }
                            // If currentPageIndex is past the end of writerViews, the exception is
                            // caught and the previous currentWriter stays in use.
                            try {
                                currentWriter = writerViews.get(currentPageIndex);
                                currentWriter.setZoomCallback(createZoomCallback());
                                currentWriter.setToolbox(true);
                            } catch (IndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }
                            noteBook.setCurrentPage(noteBook.getPage(bookPageIndex));
                            Transformation transformation = noteBook.getCurrentPage().transformation;
                            if (pageLoading) {
                                pageLoading = false;
                                renderPage(noteBook.getCurrentPage(), 0, 0, 1f, true, false, false, currentWriter);
                            }
                        }
                    }
                } else {
                    //拖动或滚动中
                    pageChanging = true;
                }
                // Every idle state arms firstScroll again, so the next drag pre-renders its
                // neighbour once.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    pageLoading = false;
                    firstScroll = true;
                }
            }
        });

        // Host hooks registered with WellSign. changeWrite forces the title bar visible by marking
        // it hidden and then toggling. closeFile closes WellSign and ends the activity.
        WellSign.getInstance(activityContext).setAddViewInterface(new WellSign.AddViewInterface() {
            @Override
            public void addView(View view) {

            }

            @Override
            public void changeWrite() {
                toolbarHidden = true;
                toggleToolbar();

            }

            @Override
            public void removeView() {

            }

            @Override
            public void closeFile() {
                WellSign.getInstance(activityContext).close();
                finish();
            }
        });

    }

    /**
     * releaseResources runs after super.onDestroy and handles fields that are still null when
     * onCreate ended early.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseResources();
    }

    /**
     * Back closes WellSign and finishes without saving or sending any result.
     */
    @Override
    public void onBackPressed() {
        WellSign.getInstance(activityContext).close();
        finish();
    }

    /**
     * Dispatches clicks by view id. The tool buttons (sign, date, text, comment, album, photo)
     * reach this method only when subModel is 0, because bindViews registers them only then.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back button: shows the toolbar before finishing. If a page was added this session, the
        // saved start page goes back to 0 so the next open starts at page 1.
        if (id == R.id.tv_back) {
            //返回键
            toolbarHidden = true;
            toggleToolbar();
            if (pageAdded) {
                pageAdded = false;
                WellSign.getInstance(this).setIndexPage(0);
            }
            WellSign.getInstance(activityContext).close();
            finish();
        } else if (id == R.id.tv_send) {
            //发送 确定 保存
            pageAdded = false;
            LoadingDialog.show(activityContext, "正在保存...");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    onSaveFinished(false);
                }
            }).start();
        } else if (id == R.id.ll_sign) {
            //签名按钮在此不做处理
        } else if (id == R.id.ll_date) {
            //日期
            if (currentWriter.getPage() != null) {
                currentWriter.getPage().clearSelection();
            }
            currentWriter.refresh();
            signTipLayout.setVisibility(View.VISIBLE);
            signTipText.setText("点击你要插入日期的位置");
            currentWriter.getToolBox().setSave(true);
            currentWriter.setToolType(Annotation.ToolType.DATE);
            viewPager.setScrollble(false);
        } else if (id == R.id.ll_comment) {
            //批注 开启画笔
            if (currentWriter.getPage() != null) {
                currentWriter.getPage().clearSelection();
            }
            currentWriter.refresh();
            showCommentMode();
        } else if (id == R.id.iv_done) {
            //完成
            eraserImage.setImageResource(R.mipmap.icon_eraser_normal);
            penColorImage.setImageResource(R.mipmap.icon_pen_selected);
            showMoveMode();
        } else if (id == R.id.img_all_clear) {
            clearAllImage.setImageResource(R.mipmap.icon_all_clear_selected);
            eraserImage.setImageResource(R.mipmap.icon_eraser_normal);
            penColorImage.setImageResource(R.mipmap.icon_pen_normal);
            ConfirmDialog confirmDialog = new ConfirmDialog(activityContext);
            confirmDialog.show("清空批注？", getResources().getColor(R.color.black), "将清空此次写入的批注，且无法恢复", "取消", getResources().getColor(R.color.blue_ios), "确定",
                    getResources().getColor(R.color.red_dialog), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //点击确定
                            if (currentWriter.getPage().getStrokes().size() == 0) {
                                Toast.makeText(activityContext, "页面暂无批注笔迹", Toast.LENGTH_SHORT).show();
                            } else {
                                //清空当前页笔迹
                                currentWriter.getPage().clearStrokes();
                                currentWriter.refresh();
                            }
                            currentWriter.setToolType(Annotation.ToolType.FOUNTAINPEN);

                            clearAllImage.setImageResource(R.mipmap.icon_all_clear_normal);
                            eraserImage.setImageResource(R.mipmap.icon_eraser_normal);
                            penColorImage.setImageResource(R.mipmap.icon_pen_selected);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //点击取消
                            if (currentWriter.getToolType() == Annotation.ToolType.FOUNTAINPEN) {
                                currentWriter.getToolBox().setSave(false);
                                clearAllImage.setImageResource(R.mipmap.icon_all_clear_normal);
                                eraserImage.setImageResource(R.mipmap.icon_eraser_normal);
                                penColorImage.setImageResource(R.mipmap.icon_pen_selected);
                            }
                            if (currentWriter.getToolType() == Annotation.ToolType.ERASER) {
                                currentWriter.getToolBox().setSave(false);
                                eraserImage.setImageResource(R.mipmap.icon_eraser_selected);
                                penColorImage.setImageResource(R.mipmap.icon_pen_normal);
                                clearAllImage.setImageResource(R.mipmap.icon_all_clear_normal);
                            }
                        }
                    });
        } else if (id == R.id.img_eraser) {
            //橡皮檫
            currentWriter.getToolBox().setSave(false);
            currentWriter.setToolType(Annotation.ToolType.ERASER);
            eraserImage.setImageResource(R.mipmap.icon_eraser_selected);
            penColorImage.setImageResource(R.mipmap.icon_pen_normal);
            clearAllImage.setImageResource(R.mipmap.icon_all_clear_normal);
        } else if (id == R.id.img_pen_color) {
            //笔的颜色，打开画笔调节
            clearAllImage.setImageResource(R.mipmap.icon_all_clear_normal);
            eraserImage.setImageResource(R.mipmap.icon_eraser_normal);
            penColorImage.setImageResource(R.mipmap.icon_pen_selected);
            // The first tap selects the pen; tapping again while the pen is active opens the
            // colour and thickness popup.
            if (currentWriter.getToolType() != Annotation.ToolType.FOUNTAINPEN) {
                currentWriter.setToolType(Annotation.ToolType.FOUNTAINPEN);
            } else {
                showPenPopup();
            }
        } else if (id == R.id.ll_pre_page) {
            //上一页
            switchPage(false);
        } else if (id == R.id.ll_next_page) {
            //下一页
            switchPage(true);
        } else if (id == R.id.img_close) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            signTipLayout.setVisibility(View.GONE);
            currentWriter.setToolType(Annotation.ToolType.MOVE);
            viewPager.setScrollble(true);
        } else if (id == R.id.ll_delete_page) {
            // Deleting is refused when only one page remains.
            if (pdfController.getPageCount() == 1) {
                Toast.makeText(activityContext, "已是最后一页，不可删除", Toast.LENGTH_SHORT).show();
                return;
            }
            bookPageIndex--;
            if (bookPageIndex <= 0) bookPageIndex = 0;
            // With fewer than six pages each page has its own slot, so the slot at the deleted
            // page's index is removed from both lists. getCurrentPage() is an int, so remove(int)
            // removes by position.
            if (pdfController.getPageCount() < 6) {
                writerViews.remove(pdfController.getCurrentPage());
                pageViews.remove(pdfController.getCurrentPage());
            }
            pdfController.deleteCurrentPage(0);
            noteBook.deleteCurrentPage();
            // Every writer drops its page so no slot keeps showing a deleted page. Only
            // currentWriter is rendered again below.
            for (HandWriterView writerView : writerViews) {
                writerView.cleanPage();
            }

            // Picks the slot to land on from the new current pdf page. It starts from page % 3,
            // uses 3 when that is 0 and the page equals bookPageIndex and is not 0, and uses 4
            // when this is the last page of five or more. For example, page 4 gives slot 1, and
            // page 9 of 10 gives slot 4.
            int currentIndex = pdfController.getCurrentPage() % 3;
            if (currentIndex == 0 && bookPageIndex == pdfController.getCurrentPage() && pdfController.getCurrentPage() != 0) {
                currentIndex = 3;
            }
            if (pdfController.getPageCount() == pdfController.getCurrentPage() + 1 && pdfController.getPageCount() >= 5) {
                currentIndex = 4;
            }
            // Setting the same adapter again makes the pager rebuild its slots from the edited
            // lists before the jump.
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(currentIndex, false);
            currentWriter = writerViews.get(currentIndex);
            String pageText = pdfController.getCurrentPage() + 1 + "/" + pdfController.getPageCount();
            int index = pageText.indexOf("/");
            SpannableStringBuilder ssb = new SpannableStringBuilder(pageText);
            ssb.setSpan(highlightSpan, 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            pageNumberText.setText(ssb);
            renderPage(noteBook.getCurrentPage(), 0, 0, 1f, true, false, false, currentWriter);
            showMoveMode();

            // The page indexes are taken again from noteBook after the deletion, and
            // previousPageIndex is the slot before the new one, at least 0.
            bookPageIndex = noteBook.getCurrentPageIndex();
            int preIndex = currentIndex - 1;
            previousPageIndex = preIndex <= 0 ? 0 : preIndex;
            currentPageIndex = currentIndex;
        } else if (id == R.id.ll_album) {
            //相册
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
            currentWriter.getToolBox().setSave(false);
            currentWriter.setToolType(Annotation.ToolType.IMAGE);
            viewPager.setScrollble(false);
            // The new image starts at the centre of the current page's rectangle;
            // handleImageItemTap then opens the album because pickingSeal is false.
            Page page = currentWriter.getPage();
            ImageItem image = new ImageItem(page.getOwner(), page
                    .getRect().centerX(), page.getRect().centerY());
            currentWriter.add(image);

            handleImageItemTap(image);
        } else if (id == R.id.ll_photo) {
            //印章
            pickingSeal = true;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
            currentWriter.getToolBox().setSave(false);
            currentWriter.setToolType(Annotation.ToolType.IMAGE);
            viewPager.setScrollble(false);
            Page page = currentWriter.getPage();
            ImageItem image = new ImageItem(page.getOwner(), page
                    .getRect().centerX(), page.getRect().centerY());
            currentWriter.add(image);
            handleImageItemTap(image);
        }
    }

    @Override
    public void onStrokeFinishedListener() {

    }

    @Override
    public void overlayViewTouch(MotionEvent event) {

    }

    @Override
    public void onPickImageListener(ImageItem image) {

    }

    @Override
    public void onEditImageListener(ImageItem image) {

    }

    /**
     * Loads the resize and rotate handle icons once per TextItem, only if either is missing, then
     * shows the delete popup next to the text.
     */
    @Override
    public void onShowTextViewListener(TextItem text) {

        if (text.getZoomBitmap() == null || text.getRotateBitmap() == null) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            opt.inPurgeable = true;
            opt.inInputShareable = true;
            Bitmap bitmapDetels = PageShape.decodeRawResource(this, R.mipmap.icon_zoom, opt);
            Bitmap bitmapRotare = PageShape.decodeRawResource(this, R.mipmap.icon_rotate, opt);
            text.setControlBitmaps(bitmapDetels, bitmapRotare);
        }
        showTextDeleteDialog(text);

    }

    /**
     * Editing text hides the tip bar and locks swiping. The handle icons are scaled to 70% before
     * being attached, so a 40 px icon becomes 28 px.
     */
    @Override
    public void onEditTextListener(TextItem text) {
        signTipLayout.setVisibility(View.GONE);
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        Bitmap bitmapdetels = PageShape.decodeRawResource(this, R.mipmap.icon_zoom, opt);
        Bitmap bitmaprotate = PageShape.decodeRawResource(this, R.mipmap.icon_rotate, opt);
        Matrix matrixdetels = new Matrix();

        matrixdetels.postScale(0.7f, 0.7f);
        text.setControlBitmaps(Bitmap.createBitmap(bitmapdetels, 0, 0, bitmapdetels.getWidth(), bitmapdetels.getHeight(), matrixdetels, true),
                Bitmap.createBitmap(bitmaprotate, 0, 0, bitmaprotate.getWidth(), bitmaprotate.getHeight(), matrixdetels, true));
        currentWriter.setZoomCallback(createZoomCallback());
        viewPager.setScrollble(false);
    }

    @Override
    public void onShowGrahicsToolBar(PageShape shape) {

    }

    /**
     * A tapped signature area gets an ADDSIGN image at its centre. handleImageItemTap then opens
     * the signature screen with request 4, and the result is sized to pickedArea.
     */
    @Override
    public void onPickAreaListener(PickArea pickArea) {
        pickedArea = pickArea;
        Page page = currentWriter.getPage();
        page.clearSelection();
        currentWriter.getToolBox().setSave(false);
        currentWriter.setToolType(Annotation.ToolType.ADDSIGN);
        viewPager.setScrollble(false);
        ImageItem image = new ImageItem(page.getOwner(),
                pickArea.getCenter()[0],
                pickArea.getCenter()[1]);
        currentWriter.add(image);
        handleImageItemTap(image);
    }

    @Override
    public void onGraphicsChanged(int count, boolean onNextPage) {

    }

    @Override
    public void onSingleClick() {

    }

    @Override
    public void onShowSignManagerTipBar(float x, float y) {

    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

    }

    /**
     * Redraws the page if its background bitmap has been recycled. Zoom changes are handled only
     * in portrait. Zoom at or below 1 returns to the fitted page, but only if it is still offset.
     * Zoom above 1 renders the visible region at that zoom.
     */
    @Override
    public void onParsePDFBitmap(int startX, int startY, float zoom, boolean rectF) {
        if (noteBook.getCurrentPage().getBackground() != null
                && noteBook.getCurrentPage().getBackground().getBitmap() != null
                && noteBook.getCurrentPage().getBackground().getBitmap().isRecycled()) {
            renderPage(noteBook.getCurrentPage(), 0, 0, 1f, true, false, false, currentWriter);
        }
        //竖版情况
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (zoom <= 1.0f) {
                //恢复缩放视图
                if (noteBook.getCurrentPage().transformation.offsetX != 0.0f || noteBook.getCurrentPage().transformation.offsetY != 0.0f) {
                    renderPage(noteBook.getCurrentPage(), 0, 0, 1f, true, false, false, currentWriter);
                }
            } else {
                //放大视图
                renderPage(noteBook.getCurrentPage(), startX, startY, zoom, false, false, rectF, currentWriter);
            }
        }

    }

    /**
     * Moves the writer one page forward inside the same slot. signAreas are looked up for the
     * target with the 1-based key index1 + 1. Past the last page, pdfController is clamped to the
     * last page and false is returned.
     */
    @Override
    public boolean onNextPage(float index) {
        int index1 = pdfController.getCurrentPage() + 1;
        signAreas = this.signAreaMap != null ? this.signAreaMap.get(index1 + 1) : null;
        if (index1 <= pdfController.getPageCount() - 1) {
            this.currentWriter.offsetXForNext();
            pdfController.setCurrentPage(index1);
            if (index1 == noteBook.getPageCount()) {
                noteBook.setCurrentPage(pageAfterCurrent());
            } else {
                noteBook.setCurrentPage(noteBook.getPage(index1));
            }
            renderPage(this.noteBook.getCurrentPage(), 0, 0, 1.0f, true, false, false, currentWriter);
            return true;
        }
        index1 = pdfController.getPageCount() - 1;
        pdfController.setCurrentPage(index1);
        return false;
    }

    /**
     * Moves one page back inside the same slot. pageBeforeCurrent returns the current page again
     * when noteBook is already on its first page.
     */
    @Override
    public boolean onPrePage(float index) {
        int index1 = pdfController.getCurrentPage() - 1;
        this.signAreas = this.signAreaMap != null ? this.signAreaMap.get(index1 + 1) : null;
        if (index1 >= 0) {
            this.currentWriter.offsetXForPre();
            pdfController.setCurrentPage(index1);
            renderPage(this.pageBeforeCurrent(), 0, 0, 1.0f, true, false, false, currentWriter);
            return true;
        }
        pdfController.setCurrentPage(0);
        return false;

    }

    @Override
    protected void onResume() {
        super.onResume();
        rootLayout.addOnLayoutChangeListener(this);
    }

    /**
     * Toggles the title bar on every start. Because toolbarHidden starts true, the first start
     * shows it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        toggleToolbar();
    }

    /**
     * Applies an add or remove to the page it belongs to. If that is not the writer's page,
     * noteBook is switched to it first. In the methods that assert, a page outside noteBook fails
     * the assertion with an AssertionFailedError.
     */
    @Override
    public void add(Page page, Annotation annotation) {
        if (page != currentWriter.getPage()) {
            Assert.assertTrue("page not in book", noteBook.getPages().contains(page));
            noteBook.setCurrentPage(page);
        }
        currentWriter.add(annotation);
    }

    @Override
    public void remove(Page page, Annotation annotation) {
        if (page != currentWriter.getPage()) {
            noteBook.setCurrentPage(page);
        }

        currentWriter.remove(annotation);
    }

    @Override
    public void remove(Page page, int index) {

    }

    /**
     * Inserts a whole page into noteBook at the given position.
     */
    @Override
    public void add(Page page, int index) {
        noteBook.insertPage(page, index);
    }

    @Override
    public void remove(Page page, LinkedList<PenStroke> stroke) {
        if (page != currentWriter.getPage()) {
            Assert.assertTrue("page not in book", noteBook.getPages().contains(page));
            noteBook.setCurrentPage(page);
        }
        currentWriter.remove(stroke);
    }

    @Override
    public void add(Page page, LinkedList<PenStroke> stroke) {
        if (page != currentWriter.getPage()) {
            Assert.assertTrue("page not in book", noteBook.getPages().contains(page));
            noteBook.setCurrentPage(page);
        }
        currentWriter.add(stroke);
    }

    /**
     * The title is the text between the last "/" and the last ".", so "/docs/contract.pdf" shows
     * "contract". The last "." must come after the last "/" or substring throws.
     */
    private void openDocument() {
        titleText.setText(filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf(".")));
        // When PdfManager cannot be created, a ReturnResult with code -1 goes to resultHandler and
        // the activity finishes. resultHandler is already set because bindViews, which runs
        // loadOptions, is called before this method.
        try {
            pdfController = PdfManager.getInstance(this, licenseKey, licenseSecret);
        } catch (PDFException e) {
            e.printStackTrace();
            Message obj = new Message();
            obj.obj = new ReturnResult(-1, "福昕授权码过期");
            if (resultHandler != null) {
                resultHandler.sendMessage(obj);
            }
            finish();
            return;
        }
        pdfController.loadPdf(filePath);
        pdfDocument = pdfController.getDocument();

        viewPager = findViewById(R.id.view_pager);
        pageViews = new ArrayList<>();
        writerViews = new ArrayList<>();

        NoteContext noteContext = new NoteContext(this);

        // Without a saved NoteInfo, a new NoteBook is created and its UUID is stored as the
        // NoteInfo text. Then pageCount - 1 pages are added, so a 5-page PDF gets 4 added pages.
        // With a saved NoteInfo, the same book is reopened from that UUID.
        noteInfo = WellSign.getInstance(this).getNoteInfo();
        if (noteInfo == null) {
            noteBook = new NoteBook(noteContext, "new note");
            noteInfo = new NoteInfo(filePath, noteBook.getUuid().toString());
            WellSign.getInstance(this).setNoteInfo(noteInfo);
            for (int i = 1; i < pdfController.getPageCount(); i++) {
                noteBook.addPage();

            }
            noteBook.setCurrentPageIndex(0);
        } else {
            noteBook = new NoteBook(noteContext, UUID.fromString(noteInfo.getText()));
        }

        // Loads the book's stored content before any page is rendered.
        BookLoader bookLoader = new BookLoader(noteContext);
        bookLoader.load(noteBook);
        PenSettings.init(this);
        postHandler = new Handler();

        highlightSpan = new ForegroundColorSpan(getResources().getColor(R.color.red_selected));

        // Builds the fixed thumb layers: a 25 dp ring with a 3 px stroke and a 20 dp white disc.
        // The coloured layer 2 is added later by showPenPopup.
        PaintDrawable outerThumb = new PaintDrawable(getResources().getColor(R.color.gray_white_bg));
        outerThumb.getPaint().setStyle(Paint.Style.STROKE);
        outerThumb.getPaint().setStrokeWidth(3f);
        outerThumb.setCornerRadius(360f);
        outerThumb.setIntrinsicWidth(DisplayUtil2.dip2px(activityContext, 25f));
        outerThumb.setIntrinsicHeight(DisplayUtil2.dip2px(activityContext, 25f));
        thumbLayers[0] = outerThumb;

        PaintDrawable whiteThumb = new PaintDrawable(getResources().getColor(R.color.white));
        whiteThumb.setCornerRadius(360f);
        whiteThumb.setIntrinsicWidth(DisplayUtil2.dip2px(activityContext, 20f));
        whiteThumb.setIntrinsicHeight(DisplayUtil2.dip2px(activityContext, 20f));
        thumbLayers[1] = whiteThumb;

        addPageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addBlankPage();
            }
        });

        // bookPageIndex is still 0 here, so the add-page button starts enabled only for a one-page
        // document.
        if (bookPageIndex == pdfController.getPageCount() - 1) {
            addPageLayout.setEnabled(true);
        } else {
            addPageLayout.setEnabled(false);
        }
    }

    /**
     * BrushOptions win over saved preferences. Its gear is 1-based, so gear 2 gives penIndex 1 and
     * thickness 7.0. Without BrushOptions, "pen_position" (default 3, meaning 17.0) and
     * "pen_color" are used. If BrushOptions has no default colour, no colour is applied here. An
     * index of 8 or more falls back to 3.
     */
    private void loadPenSettings() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        currentWriter.loadSettings(sharedPreferences);
        int color = sharedPreferences.getInt("pen_color", this.getResources().getColor(R.color.pen_gray_new));
        penIndex = sharedPreferences.getInt("pen_position", 3);
        if (brushOptions != null) {
            penIndex = brushOptions.getCommentBrushGear() - 1;
            if (brushOptions.getCommentBrushDefaultColor() != null) {
                if (brushOptions.getCommentBrushDefaultColor() == BrushOptions.BrushColor.BlACK) {
                    this.applyPenColor(this.getResources().getColor(R.color.pen_black_new));
                } else if (brushOptions.getCommentBrushDefaultColor() == BrushOptions.BrushColor.GRAY) {
                    this.applyPenColor(this.getResources().getColor(R.color.pen_gray_new));
                } else if (brushOptions.getCommentBrushDefaultColor() == BrushOptions.BrushColor.RED) {
                    this.applyPenColor(this.getResources().getColor(R.color.pen_red_new));
                } else if (brushOptions.getCommentBrushDefaultColor() == BrushOptions.BrushColor.BLUE) {
                    this.applyPenColor(this.getResources().getColor(R.color.pen_blue_new));
                } else if (brushOptions.getCommentBrushDefaultColor() == BrushOptions.BrushColor.PURPLE) {
                    this.applyPenColor(this.getResources().getColor(R.color.pen_violet_new));
                } else if (brushOptions.getCommentBrushDefaultColor() == BrushOptions.BrushColor.GREEN) {
                    this.applyPenColor(this.getResources().getColor(R.color.pen_green_new));
                } else if (brushOptions.getCommentBrushDefaultColor() == BrushOptions.BrushColor.YELLOW) {
                    this.applyPenColor(this.getResources().getColor(R.color.pen_orange_new));
                } else {
                    this.applyPenColor(color);
                }
            }
        } else {
            penIndex = sharedPreferences.getInt("pen_position", 3);
            this.applyPenColor(color);
        }
        if (penIndex >= 8) {
            penIndex = 3;
        }
        applyPenThickness(penThicknesses[penIndex]);
    }

    /**
     * Copies host settings from the WellSign singleton, keeping the existing field value when a
     * getter returns null. subModel is always copied.
     */
    private void loadOptions() {
        if (WellSign.getInstance(activityContext).getReaderButtonsOptions() != null) {
            buttonOptions = WellSign.getInstance(activityContext).getReaderButtonsOptions();
        }
        if (WellSign.getInstance(activityContext).getReaderNavbarOptions() != null) {
            navbarOptions = WellSign.getInstance(activityContext).getReaderNavbarOptions();
        }
        if (WellSign.getInstance(activityContext).getResultHandler() != null) {
            resultHandler = WellSign.getInstance(activityContext).getResultHandler();
        }
        if (WellSign.getInstance(activityContext).getBrushOptions() != null) {
            brushOptions = WellSign.getInstance(activityContext).getBrushOptions();
        }
        subModel = WellSign.getInstance(activityContext).getSubModel();
        String wm = WellSign.getWaterMarkText();

        if (WellSign.getInstance(activityContext).getSignAreaMap() != null) {
            signAreaMap = WellSign.getInstance(activityContext).getSignAreaMap();
        }
    }

    /**
     * loadOptions runs first because the click registration and styling below depend on subModel
     * and on the button and navbar options.
     */
    private void bindViews() {

        loadOptions();

        rootLayout = findViewById(R.id.rl_root);
        backButton = findViewById(R.id.tv_back);
        backButton.setOnClickListener(this);
        sendButton = findViewById(R.id.tv_send);
        sendButton.setOnClickListener(this);
        titleLayout = findViewById(R.id.rl_title);
        signTipLayout = findViewById(R.id.rl_sign_tip);
        signTipLayout.setOnClickListener(this);//点击空白处不生效,只是为了避免点穿
        signTipText = findViewById(R.id.tv_sign_tip);
        closeImage = findViewById(R.id.img_close);
        closeImage.setOnClickListener(this);
        commentTitleLayout = findViewById(R.id.rl_comment_title);

        pageNumberText = findViewById(R.id.tv_page_number);

        editLayout = findViewById(R.id.ll_edit);
        signLayout = findViewById(R.id.ll_sign);
        dateLayout = findViewById(R.id.ll_date);
        textLayout = findViewById(R.id.ll_text);
        commentLayout = findViewById(R.id.ll_comment);
        commentPanel = findViewById(R.id.rl_comment);
        doneImage = findViewById(R.id.iv_done);
        doneImage.setOnClickListener(this);
        eraserImage = findViewById(R.id.img_eraser);
        eraserImage.setOnClickListener(this);
        clearAllImage = findViewById(R.id.img_all_clear);
        clearAllImage.setOnClickListener(this);
        penColorImage = findViewById(R.id.img_pen_color);
        penColorImage.setOnClickListener(this);
        prePageLayout = findViewById(R.id.ll_pre_page);
        prePageLayout.setOnClickListener(this);
        nextPageLayout = findViewById(R.id.ll_next_page);
        nextPageLayout.setOnClickListener(this);
        moreLayout = findViewById(R.id.ll_more);
        moreLayout.setOnClickListener(this);
        titleText = findViewById(R.id.tv_file_name);
        titleText.setOnClickListener(this);

        addPageLayout = findViewById(R.id.add);


        deletePageLayout = findViewById(R.id.ll_delete_page);
        deletePageLayout.setOnClickListener(this);

        albumLayout = findViewById(R.id.ll_album);
        photoLayout = findViewById(R.id.ll_photo);

        // Only subModel 0 wires the tool buttons. Otherwise they show but do nothing when tapped.
        if (subModel == 0) {
            signLayout.setOnClickListener(this);
            dateLayout.setOnClickListener(this);
            textLayout.setOnClickListener(this);
            commentLayout.setOnClickListener(this);
            albumLayout.setOnClickListener(this);
            photoLayout.setOnClickListener(this);
        }
        applyStyleOptions();
    }

    /**
     * Appends a noteBook page when noteBook reports the pdf's current page as its last; otherwise
     * it advances to noteBook's next page.
     */
    private Page pageAfterCurrent() {
        Log.e("当前PDF页码", String.valueOf(pdfController.getCurrentPage()));
        if (noteBook.isLastPage(pdfController.getCurrentPage())) {
            return noteBook.addPage();
        }
        return noteBook.nextPage();
    }

    /**
     * Stays on the first page instead of moving before it.
     */
    private Page pageBeforeCurrent() {
        if (noteBook.isFirstPage()) {
            return noteBook.getCurrentPage();
        }
        return noteBook.previousPage();
    }

    /**
     * Writes synchronously with commit so the values are stored before the writer or activity goes
     * away. Any exception is ignored.
     */
    private void savePenSettings() {
        try {
            SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            if (currentWriter.getToolType() != null && currentWriter != null) {
                prefEditor.putInt("pen_type", currentWriter.getToolType().ordinal());
                prefEditor.putInt("pen_color", currentWriter.getPenColor());
                prefEditor.putInt("pen_position", penIndex);
                prefEditor.commit();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Places the host's sign-area hints on the current page. Percentages map to the screen: x is a
     * percent of screen width, and y is a percent of screen height plus a centring offset. For
     * example, a 600x800 PDF on a 1080x2000 screen fits 1440 px high, so the offset is 280 px. x
     * 10% then gives 108 and y 20% gives 680. Hints are added only when the page has no items yet,
     * so returning to the page does not add them twice.
     */
    final void addSignAreaHints() {
        this.signAreas = this.signAreaMap != null ? this.signAreaMap.get(this.bookPageIndex + 1) : null;
        if (this.signAreas != null) {
            try {
                PDFPage page = pdfDocument.getPage(bookPageIndex);
                WindowManager mWindowManagger = (WindowManager) activityContext.getSystemService(Context.WINDOW_SERVICE);
                int screenHeight = mWindowManagger.getDefaultDisplay().getHeight();
                int screenWidth = mWindowManagger.getDefaultDisplay().getWidth();
                float pdfWidth = page.getSize().getWidth();
                float pdfHeight = page.getSize().getHeight();
                int currentHeight = (int) (pdfHeight / (pdfWidth / screenWidth));
                int abj = 0;
                if (screenHeight > currentHeight) {
                    abj = (screenHeight - currentHeight) / 2;
                }
                Page currentPage = currentWriter.getPage();
                if (currentPage.items.size() == 0) {
                    for (int i = 0; i < this.signAreas.size(); ++i) {
                        this.currentWriter.getToolBox().setSave(false);
                        this.currentWriter.setToolType(Annotation.ToolType.SIGNAREA);
                        viewPager.setScrollble(false);
                        // w is the height percentage of pdfHeight and h is the width percentage of
                        // pdfWidth, both in PDF units; setTextLayout receives h and then w.
                        int w = ((int) pdfHeight) * this.signAreas.get(i).getSignAreaHeigth() / 100;
                        int h = ((int) pdfWidth) * this.signAreas.get(i).getSignAreaWidth() / 100;
                        int x = this.signAreas.get(i).getSignAreaX() * screenWidth / 100;
                        int y = this.signAreas.get(i).getSignAreaY() * screenHeight / 100 + abj;
                        PickArea pickArea = new PickArea(currentPage.getOwner(),
                                x, y);
                        pickArea.setTextLayout(this.signAreas.get(i).getSignHintText(), 38, h, w, currentPage.getBaseScale());
                        this.currentWriter.add(pickArea);
                    }
                    currentPage.clearSelection();
                }
            } catch (PDFException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Colours go through Color.parseColor, which throws IllegalArgumentException on a string it
     * cannot parse. Opacity is 0 to 100 and becomes alpha 0.0 to 1.0. A negative value keeps the
     * layout's alpha.
     */
    private void applyStyleOptions() {
        if (navbarOptions != null) {
            if (navbarOptions.getBarColor() != null) {
                titleLayout.setBackgroundColor(Color.parseColor(navbarOptions.getBarColor()));
                commentTitleLayout.setBackgroundColor(Color.parseColor(navbarOptions.getBarColor()));
                signTipLayout.setBackgroundColor(Color.parseColor(navbarOptions.getBarColor()));
                commentPanel.setBackgroundColor(Color.parseColor(navbarOptions.getBarColor()));
            }
            if (navbarOptions.getBarOpacity() >= 0) {
                titleLayout.setAlpha((float) navbarOptions.getBarOpacity() / 100);
                commentTitleLayout.setAlpha((float) navbarOptions.getBarOpacity() / 100);
                signTipLayout.setAlpha((float) navbarOptions.getBarOpacity() / 100);
                commentPanel.setAlpha((float) navbarOptions.getBarOpacity() / 100);
            }
        }
        if (buttonOptions != null) {
            if (buttonOptions.getBkColor() != null) {
                editLayout.setBackgroundColor(Color.parseColor(buttonOptions.getBkColor()));
            }
            if (buttonOptions.getBkOpacity() >= 0) {
                editLayout.setAlpha((float) buttonOptions.getBkOpacity() / 100);
            }
            if (buttonOptions.isCommentBtnVisible()) {
                commentLayout.setVisibility(View.VISIBLE);
            } else {
                commentLayout.setVisibility(View.GONE);
            }
            if (!buttonOptions.isPicBtnVisible()) {
                albumLayout.setVisibility(View.GONE);
            } else {
                albumLayout.setVisibility(View.VISIBLE);
            }
            TextView commentText = findViewById(R.id.tv_comment_text);
            TextView albumText = findViewById(R.id.tv_album_text);
            TextView photoText = findViewById(R.id.tv_pic_text);
            TextView moreText = findViewById(R.id.tv_delete_text);
            TextView addText = findViewById(R.id.tv_add_text);
            if (buttonOptions.getTextColor() != null) {
                commentText.setTextColor(Color.parseColor(buttonOptions.getTextColor()));
                albumText.setTextColor(Color.parseColor(buttonOptions.getTextColor()));
                photoText.setTextColor(Color.parseColor(buttonOptions.getTextColor()));
                moreText.setTextColor(Color.parseColor(buttonOptions.getTextColor()));
                addText.setTextColor(Color.parseColor(buttonOptions.getTextColor()));
            }
            if (buttonOptions.getCommentBtnText() != null) {
                commentText.setText(buttonOptions.getCommentBtnText());
            }
            if (buttonOptions.getPicBtnText() != null) {
                albumText.setText(buttonOptions.getPicBtnText());
            }
        }
    }

    /**
     * Showing slides the title bar in from one height above its place. Hiding removes both the
     * title and edit bars with fresh animations. The animations are attached with setAnimation, so
     * they play with the visibility change.
     */
    private void toggleToolbar() {

        if (toolbarHidden) {
            inAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
            inAnimation.setDuration(500);
            outAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
            outAnimation.setDuration(500);
            titleLayout.setVisibility(View.VISIBLE);
            titleLayout.setAnimation(inAnimation);
            toolbarHidden = false;
        } else {
            inAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
            inAnimation.setDuration(500);
            outAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
            outAnimation.setDuration(500);
            titleLayout.setVisibility(View.GONE);
            editLayout.setVisibility(View.GONE);
            titleLayout.setAnimation(outAnimation);
            editLayout.setAnimation(inAnimation);
            toolbarHidden = true;
        }
    }

    /**
     * Comment mode hides the normal bars and shows the pen panel. The writer starts taking input
     * with the pen, and swiping is locked so strokes do not turn the page.
     */
    private void showCommentMode() {
        currentWriter.getToolBox().setSave(false);
        titleLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.GONE);
        commentTitleLayout.setVisibility(View.VISIBLE);
        commentPanel.setVisibility(View.VISIBLE);

        currentWriter.startInput();
        currentWriter.setToolType(Annotation.ToolType.FOUNTAINPEN);
        viewPager.setScrollble(false);
    }

    /**
     * Move mode shows the title bar, hides the pen panel, stops input and re-enables swiping. It
     * ends pen, date, delete and image flows.
     */
    private void showMoveMode() {
        currentWriter.setToolbox(true);
        currentWriter.getToolBox().setSave(false);
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            titleLayout.setVisibility(View.VISIBLE);
        }
        titleLayout.setVisibility(View.VISIBLE);
        commentTitleLayout.setVisibility(View.GONE);
        commentPanel.setVisibility(View.GONE);

        currentWriter.stopInput();
        currentWriter.setToolType(Annotation.ToolType.MOVE);
        viewPager.setScrollble(true);
    }

    /**
     * The popup is built only once and then reused. The radio button matching the writer's current
     * colour is checked. The thickness must equal one of the eight literals to set the bar: 12.0
     * gives progress 28 and an 8 dp inset. A scaled thickness matches no branch and leaves the bar
     * and inset unchanged.
     */
    private void showPenPopup() {
        if (penPopup == null) {
            View contentView = LayoutInflater.from(this.activityContext).inflate(R.layout.pop_hq_pen_setting, null);
            RadioGroup rgPenColor = contentView.findViewById(R.id.rgPenColor);
            RadioButton rbBlack = contentView.findViewById(R.id.rbBlack);
            RadioButton rbGray = contentView.findViewById(R.id.rbGray);
            RadioButton rbRed = contentView.findViewById(R.id.rbRed);
            RadioButton rbBlue = contentView.findViewById(R.id.rbBlue);
            RadioButton rbViolet = contentView.findViewById(R.id.rbViolet);
            RadioButton rbGreen = contentView.findViewById(R.id.rbGreen);
            RadioButton rbOrange = contentView.findViewById(R.id.rbOrange);

            penThickBar = contentView.findViewById(R.id.seekbar_pen_thick);
            penThickText = contentView.findViewById(R.id.tv_pen_thick);

            //初始化popu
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
            penThickBar.setOnSeekBarChangeListener(penThickListener);
            rgPenColor.setOnCheckedChangeListener(penColorListener);
            penPopup = new PopupWindow(contentView, DisplayUtil2.dip2px(activityContext, 280f),
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            penPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            penPopupHeight = contentView.getMeasuredHeight();
            penPopupWidth = contentView.getMeasuredWidth();
        }


        float penThickness = currentWriter.getPenThickness();
        if (penThickness == 4.2f) {
            penThickText.setText("1");
            penThickBar.setProgress(0);
            penInset = DisplayUtil2.dip2px(activityContext, 11f);
        } else if (penThickness == 7f) {
            penThickText.setText("2");
            penThickBar.setProgress(14);
            penInset = DisplayUtil2.dip2px(activityContext, 9f);
        } else if (penThickness == 12f) {
            penThickText.setText("3");
            penThickBar.setProgress(28);
            penInset = DisplayUtil2.dip2px(activityContext, 8f);
        } else if (penThickness == 17f) {
            penThickText.setText("4");
            penThickBar.setProgress(42);
            penInset = DisplayUtil2.dip2px(activityContext, 7f);
        } else if (penThickness == 22f) {
            penThickText.setText("5");
            penThickBar.setProgress(56);
            penInset = DisplayUtil2.dip2px(activityContext, 6f);
        } else if (penThickness == 27f) {
            penThickText.setText("6");
            penThickBar.setProgress(70);
            penInset = DisplayUtil2.dip2px(activityContext, 5f);
        } else if (penThickness == 32f) {
            penThickText.setText("7");
            penThickBar.setProgress(84);
            penInset = DisplayUtil2.dip2px(activityContext, 4f);
        } else if (penThickness == 37f) {
            penThickText.setText("8");
            penThickBar.setProgress(98);
            penInset = DisplayUtil2.dip2px(activityContext, 3f);
        }

        // The coloured dot takes the current pen colour, and its size comes from penGear in dp.
        PaintDrawable whiteThumb = new PaintDrawable(this.currentWriter.getPenColor());
        whiteThumb.setCornerRadius(360f);
        whiteThumb.setIntrinsicWidth(DisplayUtil2.dip2px(activityContext, penGear));
        whiteThumb.setIntrinsicHeight(DisplayUtil2.dip2px(activityContext, penGear));
        thumbLayers[2] = whiteThumb;
        LayerDrawable thumb = new LayerDrawable(thumbLayers);
        thumb.setLayerInset(0, 0, 0, 0, 0);
        thumb.setLayerInset(1, 1, 1, 1, 1);
        thumb.setLayerInset(2, penInset, penInset, penInset, penInset);
        penThickBar.setThumb(thumb);

        // Centres the popup horizontally on the pen icon and puts its bottom at the icon's top.
        // For example, with the icon at x 500, 60 px wide, and a 560 px popup, x is 500 - 280 + 30
        // = 250.
        if (!this.penPopup.isShowing()) {
            int[] location = new int[2];
            penColorImage.getLocationOnScreen(location);
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            penColorImage.measure(widthMeasureSpec, heightMeasureSpec);
            this.penPopup.showAtLocation(penColorImage,
                    Gravity.NO_GRAVITY,
                    location[0] - this.penPopupWidth / 2
                            + penColorImage.getMeasuredWidth() / 2,
                    location[1] - this.penPopupHeight);
        }
    }

    /**
     * Opens the system camera, which writes to seal.png through a FileProvider URI whose authority
     * comes from SignState.lastText. The result comes back as request 10 and goes on to
     * EditImageActivity. Without permission only a toast is shown.
     */
    private void openSealCamera() {
        File file = new File("/storage/emulated/0/wellsign/cache/seal");
        if (!file.exists()) {
            file.mkdirs();
        }
        if (DeviceUtil.hasPermission()) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // 指定开启系统相机的Action
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            sealFile = new File(Environment.getExternalStorageDirectory(), "seal.png");
            sealFile.deleteOnExit();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activityContext, SignState.lastText, sealFile));
            startActivityForResult(intent, 10);
            Glide.get(activityContext).getBitmapPool().clearMemory();
        } else {
            Toast.makeText(activityContext, "授权驳回，请您在权限管理中授予权限", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Dismisses open windows and saves the pen, then destroys the PDF controller and clears the
     * view lists and adapter. noteBook is flushed only if it changed.
     */
    private void releaseResources() {
        if (penPopup != null && penPopup.isShowing()) {
            penPopup.dismiss();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        savePenSettings();
        if (pdfController != null) {
            pdfController.destroy();
        }
        // onCreate提前结束时这些对象尚未创建
        if (writerViews != null) {
            writerViews.clear();
        }
        if (pageViews != null) {
            pageViews.clear();
        }
        if (pagerAdapter != null) {
            pagerAdapter.clear();
        }
        if (noteBook != null && noteBook.isModified()) {
            noteBook.flush();
        }

    }

    /**
     * When zoomed, swiping is allowed only while nothing on the page is selected, so dragging a
     * selection does not turn the page. When not zoomed, setScrollble gets false.
     * onReadStatechanged shows or hides the toolbar.
     */
    private HandWriterView.ZoomCallback createZoomCallback() {
        return new HandWriterView.ZoomCallback() {
            @Override
            public void onStatechanged(boolean isZoomed) {
                if (isZoomed) {
                    if (noteBook.getCurrentPage().getSelection().size() > 0) {
                        viewPager.setScrollble(false);
                    } else {
                        viewPager.setScrollble(true);
                    }
                } else {
                    viewPager.setScrollble(isZoomed);
                }
            }

            @Override
            public void onReadStatechanged() {
                toggleToolbar();
            }
        };
    }

    /**
     * Routes a newly placed image by tool. For ADDSIGN, an empty signature folder opens
     * AddSignActivity and otherwise SignManageActivity opens, both with request 4. For IMAGE,
     * pickingSeal opens the camera, otherwise the album opens with request 2. The image's UUID
     * goes with each request so the result can find the item.
     */
    void handleImageItemTap(final ImageItem image) {
        if (currentWriter.getToolType() == Annotation.ToolType.ADDSIGN) {
            image.setSignature(true);
            File signFile = new File("/storage/emulated/0/wellsign/addsigndata");
            if (!signFile.exists()) {
                signFile.mkdirs();
            }

            if (FileCopier.listFiles("/storage/emulated/0/wellsign/addsigndata").size() == 0) {
                Intent intent = new Intent(this, AddSignActivity.class);
                intent.putExtra("extra_uuid", image.getUuid().toString());
                startActivityForResult(intent, 4);

            } else {
                Intent intent = new Intent(this, SignManageActivity.class);
                intent.putExtra("extra_uuid", image.getUuid().toString());
                startActivityForResult(intent, 4);
            }

        } else if (currentWriter.getToolType() == Annotation.ToolType.SEAL) {
            //禁止印章添加
        } else if (currentWriter.getToolType() == Annotation.ToolType.IMAGE) {
            if (pickingSeal) {
                //选择了印章选项
                pickingSeal = false;
                sealUuid = image.getUuid().toString();
                openSealCamera();
            } else {
                image.setSignature(false);
                Intent intent = new Intent(this, PhotoAlbumForSealActivity.class);
                intent.putExtra("extra_uuid", image.getUuid().toString());
                intent.putExtra("addseal", false);
                startActivityForResult(intent, 2);
            }

        }
        currentWriter.setZoomCallback(createZoomCallback());
        viewPager.setScrollble(false);
    }

    private void onSaveFinished(boolean forOtherApp) {
    }

    /**
     * Stops input on the writer and tells it its page index. It then draws the page on a new
     * thread. Until updateStatusBarOffset has measured the usable height, it measures and calls
     * itself again every 50 ms.
     */
    final void renderPage(final Page page, final int startX, final int startY, final float zoom, final boolean fitSize, final boolean refreshBitmap, final boolean reZoom, final HandWriterView writerView) {
        writerView.stopInput();
        writerView.setPageIndex(noteBook.indexOf(page));

        if (statusBarOffset == 0) {
            // 可用高度尚未计算，计算后延时重试
            updateStatusBarOffset();
            postHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    renderPage(page, startX, startY, zoom, fitSize, refreshBitmap, reZoom, writerView);
                }
            }, 50);
            return;
        }
        new Thread(new FixSignRenderTask(this, startX, startY, zoom, page, writerView, fitSize, refreshBitmap, reZoom)).start();
    }

    /**
     * Posted to the writer so the window frame is read after layout. Portrait uses screenHeight -
     * frame.top: 2000 - 60 = 1940. Landscape uses screenWidth - frame.top - 49 dp. The result caps
     * the PDF render size.
     */
    public void updateStatusBarOffset() {
        currentWriter.post(new Runnable() {
            @Override
            public void run() {
                Rect frame = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    statusBarOffset = screenHeight - frame.top;
                    pdfController.setSizeLimit(statusBarOffset);
                } else {
                    statusBarOffset = screenWidth - frame.top - DeviceUtil.dip2px(FixSignActivity.this, 49f);
                    pdfController.setSizeLimit(statusBarOffset);
                }
            }
        });
    }

    /**
     * Puts the delete popup above the text when there is room, using top - popupHeight - 20. A
     * text 300 px from the top with a 120 px popup gets y 160. Otherwise a flipped layout goes
     * below the text. The flags are set after show so touches outside still reach the page, and
     * the popup never takes focus.
     */
    private void showTextDeleteDialog(final TextItem textItem) {
        dialog = new Dialog(activityContext, R.style.navdialog);
        Window window = dialog.getWindow();
        View view = LayoutInflater.from(activityContext).inflate(R.layout.sign_delete, null);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int popupWidth = view.getMeasuredWidth();
        int popupHeight = view.getMeasuredHeight();
        WindowManager.LayoutParams wl;
        RectF rectF1 = textItem.getBounds();
        if (((int) rectF1.top) + 20 >= popupHeight) {//顶部空间足够时
            dialog.setContentView(view);
            window.setGravity(Gravity.TOP | Gravity.LEFT);
            wl = window.getAttributes();
            if (activityContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                wl.y = (int) rectF1.top - popupHeight - 20;
            } else {
                wl.y = (int) rectF1.top - popupHeight - 20;
            }
        } else {// 顶部空间不足够时
            view = LayoutInflater.from(activityContext).inflate(R.layout.sign_delete_upturn, null);
            dialog.setContentView(view);
            window.setGravity(Gravity.TOP | Gravity.LEFT);
            //参数修改，指定位置
            wl = window.getAttributes();
            if (activityContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                wl.y = (int) rectF1.top + (int) rectF1.height();
            } else {
                wl.y = (int) rectF1.top + (int) rectF1.height() + 20;
            }
        }
        Button delete = view.findViewById(R.id.dialog_btn_delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentWriter.remove(textItem);
                dialog.dismiss();
                showMoveMode();
                currentWriter.refresh();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(view);
        dialog.show();
        wl.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams
                .FLAG_NOT_TOUCH_MODAL;
        dialog.getWindow().setAttributes(wl);
    }

    /**
     * Like the text popup, but also centres it on the item. Delete removes the image from both the
     * writer and pickedArea.
     */
    private void showImageDeleteDialog(final ImageItem signListItem) {
        dialog = new Dialog(activityContext, R.style.navdialog);
        Window window = dialog.getWindow();
        View view = LayoutInflater.from(activityContext).inflate(R.layout.sign_area_tip, null);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int popupWidth = view.getMeasuredWidth();
        int popupHeight = view.getMeasuredHeight();
        WindowManager.LayoutParams wl;
        RectF rectF1 = signListItem.getBounds();
        if (((int) rectF1.top) + 20 >= popupHeight) {//顶部空间足够时
            dialog.setContentView(view);
            window.setGravity(Gravity.TOP | Gravity.LEFT);
            wl = window.getAttributes();
            wl.x = (int) signListItem.getCenter()[0] - popupWidth / 2;
            if (activityContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                wl.y = (int) rectF1.top - popupHeight - 20;
            } else {
                wl.y = (int) rectF1.top - popupHeight - 20;
            }
        } else {// 顶部空间不足够时
            view = LayoutInflater.from(activityContext).inflate(R.layout.sign_area_tip, null);
            dialog.setContentView(view);
            window.setGravity(Gravity.TOP | Gravity.LEFT);
            //参数修改，指定位置
            wl = window.getAttributes();
            wl.x = (int) signListItem.getCenter()[0] - popupWidth / 2;
            if (activityContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                wl.y = (int) rectF1.top + (int) rectF1.height();
            } else {
                wl.y = (int) rectF1.top + (int) rectF1.height() + 20;
            }
        }
        Button delete = view.findViewById(R.id.dialog_btn_delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentWriter.remove(signListItem);
                pickedArea.removeItem(signListItem.getUuid().toString());
                dialog.dismiss();
                showMoveMode();
                currentWriter.refresh();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
        wl.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams
                .FLAG_NOT_TOUCH_MODAL;
        dialog.getWindow().setAttributes(wl);
    }

    /**
     * Adds a page to noteBook and to the PDF; copyFlag decides whether the PDF page comes from the
     * template. With four or fewer slots a new slot is added and the pager animates to the next
     * slot. The label shows pageCount - 1, so 3 pages becoming 4 shows "3/4". With five slots the
     * pager jumps to slot 3 and animates to slot 4, so onPageSelected's last-page handling parks
     * it there.
     */
    private void addBlankPage() {
        pageAdded = true;
        noteBook.addPage();
        if (copyFlag) {
            pdfController.importPagesFrom(templatePath);
        } else {
            pdfController.appendBlankPage();
        }
        if (pageViews.size() <= 4) {
            View view = LayoutInflater.from(this).inflate(R.layout.adapter_pager, null);
            HandWriterView writerView = view.findViewById(R.id.handWriterView);
            pageViews.add(view);
            writerViews.add(writerView);
            pagerAdapter.notifyDataSetChanged();
            String pageText = pdfController.getPageCount() - 1 + "/" + pdfController.getPageCount();
            int index = pageText.indexOf("/");
            SpannableStringBuilder ssb = new SpannableStringBuilder(pageText);
            ssb.setSpan(highlightSpan, 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            pageNumberText.setText(ssb);
            viewPager.setCurrentItem(currentPageIndex + 1, true);
        } else {
            viewPager.setCurrentItem(3, false);
            viewPager.setCurrentItem(4, true);
        }

    }

    /**
     * Next on the last page appends a blank page instead of moving. pageChanging is raised so
     * onPageSelected treats the programmatic move like a swipe. Previous on page 0 only shows a
     * toast.
     */
    private void switchPage(boolean isNext) {
        clearAllImage.setImageResource(R.mipmap.icon_all_clear_normal);

        eraserImage.setImageResource(R.mipmap.icon_eraser_normal);
        penColorImage.setImageResource(R.mipmap.icon_pen_selected);

        if (isNext) {

            if (bookPageIndex == pdfController.getPageCount() - 1) {

                Toast.makeText(activityContext, "已经到最后一页了,新增空白页", Toast.LENGTH_SHORT).show();
                addBlankPage();

            } else {
                viewPager.setCurrentItem(currentPageIndex + 1, true);
            }
            pageChanging = true;
            currentWriter.setToolType(Annotation.ToolType.FOUNTAINPEN);
        } else {
            if (bookPageIndex == 0) {
                Toast.makeText(activityContext, "当前为第一页", Toast.LENGTH_SHORT).show();
            } else {
                pageChanging = true;

                viewPager.setCurrentItem(currentPageIndex - 1, true);
                currentWriter.setToolType(Annotation.ToolType.FOUNTAINPEN);
            }
        }

    }

    /**
     * Stores the base thickness, then scales it by baseScale / page scale so strokes keep the same
     * look on a zoomed page. For example, 12 with baseScale 1.5 and scale 3 gives 6. A base scale
     * of 0 keeps the raw value.
     */
    private void applyPenThickness(float thickness) {
        this.currentWriter.setInitPenThickness(thickness);
        try {
            if (noteBook.getCurrentPage().getBaseScale() != 0.0f) {
                thickness = this.currentWriter.getInitPenThickness() * (noteBook.getCurrentPage().getBaseScale() / noteBook.getCurrentPage().transformation.scale);
            }
        } catch (IndexOutOfBoundsException ignored) {
        }
        if (thickness == this.currentWriter.getPenThickness()) {
            return;
        }
        this.currentWriter.setPenThickness(thickness);
    }

    private void applyPenColor(int color) {
        if (color == this.currentWriter.getPenColor()) {
            return;
        }
        this.currentWriter.setPenColor(color);
    }

    /**
     * Created on the main thread with the activity, so messages run on the UI thread. what 5
     * clears the page. 1001 toggles the soft keyboard. 6 reports success (code 1) and closes. 7
     * reports a write failure (code -3) and stays open.
     */
    Handler msgHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 5) {
                currentWriter.clear();
                noteBook.clearCurrentPage();
                viewPager.setScrollble(true);
            }
            if (message.what == 1001) {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
            if (message.what == 6) {
                LoadingDialog.dismiss();
                ((Integer) message.obj).intValue();
                if (resultHandler != null) {
                    Message obj = new Message();
                    obj.obj = new ReturnResult(1, "写入成功");
                    resultHandler.sendMessage(obj);
                }
                WellSign.getInstance(activityContext).close();
                finish();
            }
            if (message.what == 7) {
                LoadingDialog.dismiss();
                if (resultHandler != null) {
                    Message obj = new Message();
                    obj.obj = new ReturnResult(-3, "原文件写入失败");
                    resultHandler.sendMessage(obj);
                }
            }
        }
    };

    /**
     * Applies the chosen colour and rebuilds the thumb's coloured layer so the dot shows the new
     * colour at the current gear size.
     */
    RadioGroup.OnCheckedChangeListener penColorListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            int id = group.getId();
            if (id == R.id.rgPenColor) {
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
                PaintDrawable whiteThumb = new PaintDrawable(currentWriter.getPenColor());
                whiteThumb.setCornerRadius(360f);
                whiteThumb.setIntrinsicWidth(DisplayUtil2.dip2px(activityContext, penGear));
                whiteThumb.setIntrinsicHeight(DisplayUtil2.dip2px(activityContext, penGear));
                thumbLayers[2] = whiteThumb;
                LayerDrawable thumb = new LayerDrawable(thumbLayers);
                thumb.setLayerInset(0, 0, 0, 0, 0);
                thumb.setLayerInset(1, 1, 1, 1, 1);
                thumb.setLayerInset(2, penInset, penInset, penInset, penInset);
                penThickBar.setThumb(thumb);
            }
        }
    };
    /**
     * Progress maps to gears in steps of 14: progress 30 gives gear 3, and 98 gives gear 8. While
     * dragging, only the label and the thumb dot change; the pen changes on release.
     */
    SeekBar.OnSeekBarChangeListener penThickListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            FixSignActivity.this.penGear = progress / 14 + 1;
            String thick = "" + FixSignActivity.this.penGear;
            penThickText.setText(thick);
            switch (penGear) {
                case 1:
                    penInset = DisplayUtil2.dip2px(activityContext, 11f);
                    break;
                case 2:
                    penInset = DisplayUtil2.dip2px(activityContext, 9f);
                    break;
                case 3:
                    penInset = DisplayUtil2.dip2px(activityContext, 8f);
                    break;
                case 4:
                    penInset = DisplayUtil2.dip2px(activityContext, 7f);
                    break;
                case 5:
                    penInset = DisplayUtil2.dip2px(activityContext, 6f);
                    break;
                case 6:
                    penInset = DisplayUtil2.dip2px(activityContext, 5f);
                    break;
                case 7:
                    penInset = DisplayUtil2.dip2px(activityContext, 4f);
                    break;
                case 8:
                    penInset = DisplayUtil2.dip2px(activityContext, 3f);
                    break;
            }
            PaintDrawable whiteThumb = new PaintDrawable(currentWriter.getPenColor());
            whiteThumb.setCornerRadius(360f);
            whiteThumb.setIntrinsicWidth(DisplayUtil2.dip2px(activityContext, penGear));
            whiteThumb.setIntrinsicHeight(DisplayUtil2.dip2px(activityContext, penGear));
            thumbLayers[2] = whiteThumb;
            LayerDrawable thumb = new LayerDrawable(thumbLayers);
            thumb.setLayerInset(0, 0, 0, 0, 0);
            thumb.setLayerInset(1, 1, 1, 1, 1);
            thumb.setLayerInset(2, penInset, penInset, penInset, penInset);
            seekBar.setThumb(thumb);

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // On release the bar snaps to the start of its gear: gear 3 goes to 28, sets penIndex
            // 2 and applies 12.0. penIndex stays aligned with penThicknesses.
            seekBar.setProgress((penGear - 1) * 14);
            switch (penGear) {
                case 1:
                    penIndex = 0;
                    applyPenThickness(4.2f);
                    break;
                case 2:
                    penIndex = 1;
                    applyPenThickness(7f);
                    break;
                case 3:
                    penIndex = 2;
                    applyPenThickness(12f);
                    break;
                case 4:
                    penIndex = 3;
                    applyPenThickness(17f);
                    break;
                case 5:
                    penIndex = 4;
                    applyPenThickness(22f);
                    break;
                case 6:
                    penIndex = 5;
                    applyPenThickness(27f);
                    break;
                case 7:
                    penIndex = 6;
                    applyPenThickness(32f);
                    break;
                case 8:
                    penIndex = 7;
                    applyPenThickness(37f);
                    break;
            }
        }
    };

    /**
     * Every touch first closes the open popups and dialog. A touch that closes extraPopup is not
     * passed on. When touchRestricted is set, touches outside areaView are consumed here and never
     * reach the page.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchRestricted) {
            Rect rect = new Rect();
            areaView.getGlobalVisibleRect(rect);
            if (!rect.contains((int) ev.getX(), (int) ev.getY()))
                return true;
        }

        if (penPopup != null && penPopup.isShowing()) {
            penPopup.dismiss();
        }
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }


        if (extraPopup != null && extraPopup.isShowing()) {
            extraPopup.dismiss();
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 处理相机拍照、相册选图、图片编辑及签名管理页面的返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 2 is an image from the album or editor; 3 and 10 are camera shots sent on
        // to the editor; 8 starts tap-to-sign; 4 is a chosen signature; 9 starts tap-to-seal.
        switch (requestCode) {
            case 2: {
                //编辑图片，定制位置的返回数据
                pdfController.clearRenderCache();
                renderPage(this.noteBook.getCurrentPage(), 0, 0, 1.0f, true, false, false, currentWriter);
                if (resultCode == RESULT_OK) {
                    if (data == null)
                        return;
                    UUID uuid = UUID.fromString(data.getStringExtra("extra_uuid"));

                    boolean constrainAspect = data.getBooleanExtra("extra_constrain_aspect", true);
                    String filePath = data.getStringExtra("extra_file_uri");
                    if (filePath != null) {
                        filePath = Uri.parse(filePath).getPath();
                        ImageItem image = currentWriter.setImage(uuid, filePath, null,
                                constrainAspect);
                        Page currentPage = currentWriter.getPage();
                        currentPage.clearSelection();
                        currentPage.select(image);
                    } else {
                        currentWriter.setImage(uuid, null, null,
                                constrainAspect);
                    }
                }
                break;
            }
            case 3:
            case 10: {
                //拍摄图片返回的数据
                if (resultCode != RESULT_OK) {
                    return;
                }
                if (sealFile == null || !sealFile.exists()) {
                    return;
                }
                // A photo is passed on only when sealUuid names the image that is waiting for it.
                // The editor's result comes back as request 2 with that UUID.
                if (sealUuid == null) {
                    return;
                }
                Intent intent = new Intent(activityContext, EditImageActivity.class);
                intent.putExtra("photopath", sealFile.getAbsolutePath());
                intent.putExtra("backNotShow", true);
                intent.putExtra("extra_uuid", sealUuid);
                startActivityForResult(intent, 2);
                Glide.get(activityContext).getBitmapPool().clearMemory();
                break;
            }
            case 8:
                if (resultCode != RESULT_OK) {
                    return;
                }
                if (currentWriter.getPage() != null) {
                    currentWriter.getPage().clearSelection();
                }
                currentWriter.refresh();
                signTipLayout.setVisibility(View.VISIBLE);
                signTipText.setText("点击你要插入签名的位置");
                currentWriter.getToolBox().setSave(true);
                currentWriter.setToolType(Annotation.ToolType.ADDSIGN);
                viewPager.setScrollble(false);
                break;
            case 4: {
                //添加个人签名返回数据
                pdfController.clearRenderCache();
                renderPage(this.noteBook.getCurrentPage(), 0, 0, 1.0f, true, false, false, currentWriter);
                UUID uuid = UUID.fromString(data.getStringExtra("extra_uuid"));
                String filePath = data.getStringExtra("extra_file_uri");
                String date = data.getStringExtra("extra_date");
                if (resultCode != RESULT_OK) {
                    currentWriter.setImage(uuid, null, null, true);
                    return;
                }
                if (filePath == null) {
                    currentWriter.setImage(uuid, null, null, true);
                } else {
                    filePath = Uri.parse(filePath).getPath();
                    ImageItem image = currentWriter.setImage(uuid, filePath, date, true, pickedArea.getWidth(), pickedArea.getHeight());
                    image.setPickArea(pickedArea);
                    pickedArea.addItem(image);
                    Page currentPage = currentWriter.getPage();
                    currentPage.clearSelection();
                    currentPage.select(image);
                }
                break;
            }
            case 9:
                if (resultCode != RESULT_OK) {
                    return;
                }
                // Seal mode starts like date mode: tip bar, setSave(true) and locked swiping,
                // until img_close ends it.
                signTipLayout.setVisibility(View.VISIBLE);
                signTipText.setText("点击你要插入印章的位置");
                currentWriter.getToolBox().setSave(true);
                currentWriter.setToolType(Annotation.ToolType.SEAL);
                viewPager.setScrollble(false);
                break;
            default:
                break;
        }
    }
}
