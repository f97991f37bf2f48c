package com.nj.wellsign.young.verticalScreen.hq.display;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.zaltero.gsdk.pdf.PDFDocument;
import com.nj.wellsign.young.quill.HandWriterView;
import com.nj.wellsign.young.quill.data.book.Book;
import com.nj.wellsign.young.quill.data.book.undo.UndoManager;
import com.nj.wellsign.young.quill.InputListener2;
import com.nj.wellsign.young.verticalScreen.hq.LastCall;
import com.nj.wellsign.young.verticalScreen.hq.doc.viewer.DV_DocViewer;
import com.nj.wellsign.young.verticalScreen.hq.doc.viewer.DV_PageContainer;
import com.nj.wellsign.young.verticalScreen.hq.doc.viewer.HQ_OverlayView;
import com.nj.wellsign.young.verticalScreen.hq.manager.plat.HqFragmentActivity;
import com.nj.wellsign.young.wellsignsdk.adapter.VerticalThumbAdapter;
import com.nj.wellsign.young.wellsignsdk.adapter.SignInfoAdapter;
import com.nj.wellsign.young.wellsignsdk.bean.SignInfo;
import com.nj.wellsign.young.wellsignsdk.bean.VerticalThumbnailInfo;
import com.nj.wellsign.young.wellsignsdk.entrance.OpenFileCallBack;
import com.nj.wellsign.young.wellsignsdk.entrance.SignVerticalCallBack;
import com.nj.wellsign.young.wellsignsdk.floatingeditor.EditorCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import android.graphics.RectF;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;
import com.zaltero.gsdk.PDFException;
import com.zaltero.gsdk.pdf.PDFPage;
import com.zaltero.gsdk.pdf.Progress;
import com.nj.wellsign.young.quill.Annotation;
import com.nj.wellsign.young.quill.TextItem;
import com.nj.wellsign.young.verticalScreen.hq.doc.viewer.DV_PageView;
import com.nj.wellsign.young.wellsignsdk.R;
import com.nj.wellsign.young.wellsignsdk.util.SignState;
import com.nj.wellsign.young.wellsignsdk.util.DisplayUtil2;
import com.nj.wellsign.young.wellsignsdk.util.StringUtil2;
import com.nj.wellsign.young.wellsignsdk.util.LoadingDialog;
import java.util.Arrays;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MotionEvent;
import android.widget.Toast;
import com.zaltero.gsdk.pdf.PDFMetadata;
import com.zaltero.gsdk.utils.FileHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nj.wellsign.young.quill.PageShape;
import com.nj.wellsign.young.quill.Page;
import com.nj.wellsign.young.wellsignsdk.util.DateUtils;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nj.wellsign.young.quill.PenStroke;
import com.nj.wellsign.young.wellsignsdk.util.FileUtils2;
import com.nj.wellsign.young.wellsignsdk.bean.RectX;
import com.nj.wellsign.young.wellsignsdk.entrance.WellSign;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import java.util.Map;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;
import com.nj.wellsign.young.wellsignsdk.util.DeviceUtil;
import com.nj.wellsign.young.wellsignsdk.bean.SignUser;
import com.nj.wellsign.young.wellsignsdk.view.HorizontalListView;
import android.os.Environment;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.nj.wellsign.young.verticalScreen.hq.doc.DM_FileDescriptor;
import com.nj.wellsign.young.verticalScreen.hq.doc.model.DM_Document;
import com.nj.wellsign.young.verticalScreen.hq.manager.common.AppTaskResult;
import com.nj.wellsign.young.verticalScreen.hq.manager.util.AppDmUtil;
import com.nj.wellsign.young.wellsignsdk.listener.InputDialogConfirmClickListener;
import com.nj.wellsign.young.wellsignsdk.view.InputDialog;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.LinkedList;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.util.SizeF;
import android.view.Menu;
import com.nj.wellsign.young.quill.ImageItem;
import com.nj.wellsign.young.quill.Annotation.ToolType;
import com.nj.wellsign.young.verticalScreen.hq.manager.App;
import com.nj.wellsign.young.wellsignsdk.util.FileCopier;
import com.nj.wellsign.young.wellsignsdk.addsign.PhotoAlbumForSealActivity;
import com.nj.wellsign.young.wellsignsdk.addsign.SealManageActivity;
import com.nj.wellsign.young.wellsignsdk.addsign.SignManageActivity;
import com.nj.wellsign.young.wellsignsdk.floatingeditor.FloatEditorActivity;
import com.nj.wellsign.young.wellsignsdk.floatingeditor.EditorOptions;
import com.nj.wellsign.young.wellsignsdk.view.ConfirmDialog;
import java.text.SimpleDateFormat;
import java.util.UUID;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import com.nj.wellsign.young.verticalScreen.hq.manager.util.AppDisplay;
import com.nj.wellsign.young.wellsignsdk.util.BitmapUtils;
import android.graphics.drawable.BitmapDrawable;
import android.widget.RadioButton;
import com.nj.wellsign.young.quill.PickArea;
import com.nj.wellsign.young.wellsignsdk.listener.HQSignTemplateChangedListener;
import lombok.SneakyThrows;

/**
 * Subclasses supply four hooks. initView reads mDocViewer, which only setHqContentView assigns, so
 * initContentView has to call setHqContentView before any openHQFile call. Most other methods
 * assume openHQFile has already run initView.
 */
public abstract class SignVerticalViewActivity extends HqFragmentActivity implements InputListener2 {

    /**
     * Receives zero-based page indices; the implementation installed by initPageNumberView updates
     * the page label and thumbnail selection on the UI thread and then forwards the index to any
     * caller-registered callback.
     */
    public interface HQPageIndexChangedCallback {
        void onPageIndexChanged(int pageIndex);
    }

    /**
     * Request code for SignManageActivity. Its result carries a PNG path in "extra_file_uri" whose
     * sibling, the same path with its extension removed, must also exist. The album picker and
     * seal manager share REQUEST_PICK_IMAGE, and the camera uses the literal code 10.
     */
    private static final int REQUEST_ADDSIGN = 4;

    //调用相册请求码
    private static final int REQUEST_PICK_IMAGE = 2;

    /**
     * Alignment chosen for the last newly created text item; insertHQText reuses it as the default
     * alignment for the next new one, and being static it carries over to later instances of the
     * activity.
     */
    private static int editalign = 0;
    /**
     * Static root layout. onHqCreate replaces it on every creation after removing the previous
     * one's children, and setHqContentView fills it with the reader's content view plus the
     * subclass layout.
     */
    @SuppressLint("StaticFieldLeak")
    private static RelativeLayout mActivityLayout;
    /**
     * Only onWindowFocusChanged writes this and it only ever sets true, so long-press tip bars are
     * ignored until the window has gained focus for the first time.
     */
    private boolean activityHasFocus;
    /**
     * Page model taken from the overlay in initView; page i holds the strokes, text and shapes
     * drawn on PDF page i, and it is what solid() flattens and archiveHQSignData saves.
     */
    private Book book;
    //调用相机返回的图片文件
    private File cameraFile;
    //已经添加到缩略图列表中的页数
    private int currentLoadMorePage;
    /**
     * Set by deactivateHQGestureRecognizer and never cleared in this class; while true, the edge
     * swipes that show or hide the thumbnail panel are ignored.
     */
    private boolean disableGestureRecognizer;
    /**
     * Recreated each time onShowGrahicsToolBar runs; dispatchTouchEvent hides it on every
     * ACTION_DOWN and shows it again on ACTION_UP while an editable item stays selected.
     */
    private Dialog graphicsToolBar;
    //当前使用的手写View
    private HQ_OverlayView handWriterView;
    private ImageView imgAllClear;
    private ImageView imgEraser;
    private ImageView imgPenColor;
    /**
     * Set by activateHQCustomMode; while true, the scrawl, eraser and exit methods leave the
     * built-in toolbars and their icons untouched and only change the viewer's mode.
     */
    private boolean isCustomMode;
    /**
     * Chooses the save button's path: true calls solidHQFile, which is solid(false); false calls
     * solidHQFileNotOpen, which is solid(true) and shows a screenshot mask first.
     */
    private boolean isSolidNotClose;
    /**
     * Guards solid(): set before the worker starts and cleared when it finishes or fails, so a
     * second save tap while one is running returns at once.
     */
    private boolean isSolidfing;
    /**
     * Shows a screenshot of the window while a solidify started through solidHQFileNotOpen is
     * running.
     */
    private ImageView ivMask;
    private LinearLayout llEdit;
    private LinearLayout llSignInfoContentView;
    /**
     * Refresh layout around the thumbnail list with only load-more enabled; loadMoreThumb ends
     * each batch with finishLoadMore, or finishLoadMoreWithNoMoreData when rendering returns null.
     */
    private RefreshLayout loadMoreRefresh;
    //加载缩列图时的请求码。
    private int loadingPdfBitmapRequset;
    private Context mContext;
    /**
     * Last ACTION_MOVE position inside the default sign-info list, compared on ACTION_UP with
     * mPosX and mPosY to detect a downward swipe.
     */
    private float mCurPosX;
    private float mCurPosY;
    private DV_DocViewer mDocViewer;
    public LastCall mLastCall;
    /**
     * ACTION_DOWN position inside the default sign-info list.
     */
    private float mPosX;
    private float mPosY;
    /**
     * Reader facade from App; opening, closing and reopening documents and forwarding lifecycle,
     * menu and key events all go through it.
     */
    private Display mRead;
    /**
     * ACTION_DOWN position of the current gesture, used by the thumbnail edge-swipe test in
     * checkIfShowOrDismissPdfThumbnail.
     */
    private float mThumbPosX;
    private float mThumbPosY;
    private View morePopView;
    //更多选择弹出框
    private PopupWindow moreWindow;
    /**
     * Receives the outcome of _openDocument as (true, 0) or (false, error code), except for
     * password prompts, which show a dialog instead; closeHQFile clears it.
     */
    private OpenFileCallBack openCallBack;
    /**
     * First child of mDocViewer, assigned in initView; it handles page navigation, zoom and
     * redraws through run().
     */
    private DV_PageContainer pageContainer;
    /**
     * Internal callback installed by initPageNumberView and also handed to the overlay;
     * userPageIndexChangeCallback is the caller's, which this one forwards to after updating the
     * label and thumbnails.
     */
    private HQPageIndexChangedCallback pageIndexChangeCallback;
    private View panelView;
    private String pdfPath;
    /**
     * Right edge of the document area captured on ACTION_DOWN; a swipe must start within
     * verticalTolerance of it to show the thumbnails.
     */
    private int pdfViewRight;
    /**
     * A new window is built on each showPenSettingWindow call; closeHQScrawlSettingPanel dismisses
     * the latest one.
     */
    private PopupWindow penSettingWindow;
    //笔划粗细
    private SeekBar penThickSeekBar;
    private View picPopView;
    private PopupWindow picWindow;
    /**
     * Colours the leading spaces and current page number in the page label, up to the "/"
     * separator.
     */
    private ForegroundColorSpan redSpan;
    private RelativeLayout rlComment;
    private RelativeLayout rlCommentTitle;
    private RelativeLayout rlLoadMoreRoot;
    private RelativeLayout rlRootVertical;
    private RelativeLayout rlTitle;
    private RecyclerView rvThumb;
    private String showFileName;
    private SignInfoAdapter signInfoAdapter;
    /**
     * Built once by setPDFSignInfoView: a horizontal list added to rlRootVertical by default, or a
     * horizontal or vertical list placed inside llSignInfoContentView when the caller supplied
     * one.
     */
    private AdapterView signInfoItemView;
    private Dialog signManagerTipBar;
    /**
     * Null after destroyThumb; background thumbnail loaders and click handlers check it and bail
     * out, so it also acts as the flag that the thumbnail list is alive.
     */
    VerticalThumbAdapter thumbAdapter;
    /**
     * Left edge of the thumbnail panel captured on ACTION_DOWN; the hide swipe must start right of
     * this edge minus horizontalTolerance.
     */
    private int thumbnailLeft;
    /**
     * While true, selfClickListener ignores every toolbar click; lockTouch sets it after an
     * activity result and clears it after a delay.
     */
    private boolean touchLock;
    private TextView tvFileName;
    private TextView tvPageNumber;
    //粗细
    private TextView tvPenThick;
    /**
     * Receives signOut(success, code): (true, 0) after a save, (true, 1) when there is nothing to
     * flatten and (false, 2) on a failure.
     */
    private SignVerticalCallBack userCallBack;
    private HQPageIndexChangedCallback userPageIndexChangeCallback;
    private final Handler closeFileHandler = new Handler();
    /**
     * Shared singleton; the overlay reports modifications to it, it is given the page container in
     * initView, and undo and redo act on the overlay's current page index.
     */
    private final UndoManager mUndomgr = UndoManager.getInstance();
    /**
     * Page-turn layout mode passed to every open and reopen call; openHQFile(path, readModel) and
     * switchHQReaderTurnPageMode accept only 2 and 6, and 6 is the default.
     */
    private int mLayout = 6;
    /**
     * Backing list of the thumbnail adapter; batches are appended in page order, so list position
     * i is page index i and its pageNum field is i+1.
     */
    private List<VerticalThumbnailInfo> thumbData = new ArrayList<>();
    private final int pageSize = 10;
    /**
     * Zero-based index of the page shown; the label displays it plus one, and loadMoreThumb marks
     * this page's thumbnail as selected.
     */
    private int currentPageIndex = 0;
    /**
     * 拖拽允许误差范围
     */
    private float verticalTolerance = 50;
    /**
     * 拖拽允许误差范围
     */
    private float horizontalTolerance = 100;
    /**
     * Pixel inset applied on all four sides of the colour dot layer in the seek bar thumb,
     * computed from the opposite end of the size scale, 11 minus the index.
     */
    private int size = 1;
    /**
     * One-based pen size index into SignState.sizeSteps, persisted under "pen_position" by
     * setPenThickness.
     */
    private int mPenSizeIndex = 1;
    /**
     * Layers of the pen-size seek bar thumb: 0 is a grey ring and 1 a white disc, both built in
     * initData, and 2 is a dot in the pen colour, rebuilt whenever colour or size changes.
     */
    private Drawable[] array = new Drawable[3];
    private final int level = 9;
    private final float max = 90;
    /**
     * Separate handle on the file at pdfPath, opened on demand by getSignInfo, jumpToPage,
     * savePdfMetaData, saveSignInfo and solid. save and closeHQFile close and clear it and
     * resetState just clears the reference, so the next user reopens it from disk.
     */
    private PDFDocument pdfDocument = null;
    /**
     * Starts true, so no thumbnails are rendered until showHQPDFThumbnail first opens the panel
     * and clears it; destroyThumb sets it again.
     */
    private boolean loadMoreLock = true;
    /**
     * Metadata keys of every signing record; saveSignInfo appends new keys and rewrites the whole
     * list under the master key "hqmetadatav1.0.0".
     */
    private List<String> signInfoKeyList = new ArrayList<>();
    /**
     * Signing records read from metadata plus those added by saveSignInfo; the same list instance
     * backs signInfoAdapter, so notifying the adapter is enough after a change.
     */
    private List<SignInfo> allSignInfoList = new ArrayList<>();
    //加载pdf时的密码重试次数
    private int inputPasswordTimes = 0;
    /**
     * Screen point of a long press, set only when the user taps the sign-manager tip. The next
     * REQUEST_ADDSIGN result places the signature there and clears it, and other insert actions
     * clear it so their items use the default centre.
     */
    private PointF longPressPointF = null;
    /**
     * Seventeen colours offered in the floating text editor; index 1 is also the fixed colour of
     * inserted timestamps.
     */
    private List<Integer> colorList = new ArrayList<Integer>(Arrays.asList(
            Color.parseColor("#333333"), Color.parseColor("#666666"),
            Color.parseColor("#999999"), Color.parseColor("#D0021B"),
            Color.parseColor("#FF2600"), Color.parseColor("#F5A623"),
            Color.parseColor("#F8E71C"), Color.parseColor("#8B5729"),
            Color.parseColor("#7ED322"), Color.parseColor("#417505"),
            Color.parseColor("#BD10E0"), Color.parseColor("#9014FE"),
            Color.parseColor("#0433FF"), Color.parseColor("#4A90E2"),
            Color.parseColor("#50E3C2"), Color.parseColor("#B8E986"),
            Color.parseColor("#ffffff")));
    /**
     * Selecting a row highlights it and zooms the viewer onto the record's page and signature
     * rectangle through jumpToPage(int, RectX).
     */
    AdapterView.OnItemClickListener signInfoItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            signInfoAdapter.setSelectedPosition(position);
            signInfoAdapter.notifyDataSetChanged();
            SignInfo signInfo = (SignInfo) signInfoAdapter.getItem(position);
            int pageNum = signInfo.getPageNum();
            jumpToPage(pageNum, signInfo.getSignPosition());
        }
    };
    /**
     * Recomputes the shared centre and bounds of the document layout on every layout change and
     * pushes them to the overlay and page container, so drawing coordinates follow resizes;
     * openHQFile adds it and closeHQFile removes it.
     */
    private final View.OnLayoutChangeListener pageContinerOnLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Bails out until the reader's main frame and its document layout exist.
            if (mRead == null || mRead.getMainFrame() == null
                    || mRead.getMainFrame().mDocViewerLayout == null) return;
            SignState.center = new PointF(mRead.getMainFrame().mDocViewerLayout.getWidth()/2f,mRead.getMainFrame().mDocViewerLayout.getHeight()/2f);
            SignState.bounds =  new RectF(mRead.getMainFrame().mDocViewerLayout.getLeft(),mRead.getMainFrame().mDocViewerLayout.getTop(),mRead.getMainFrame().mDocViewerLayout.getRight(),mRead.getMainFrame().mDocViewerLayout.getBottom());
            if (handWriterView != null) {
                handWriterView.setmPdfCenterPosition(SignState.center);
                handWriterView.setmPdfDisplayRect(SignState.bounds);
                pageContainer.setmPdfCenterPosition(SignState.center);
            }
        }
    };
    /**
     * Routes toolbar taps by view id; taps are dropped while touchLock is set, and any visible
     * graphics toolbar is dismissed before the action runs.
     */
    View.OnClickListener selfClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (touchLock) return;
            final int id = v.getId();
            // Runs before any branch, so every button here needs initView to have set
            // handWriterView.
            handWriterView.dismissGraphicsToolBar(true);
            if (id == R.id.tv_back_hq) {
                closeHQFile();
            } else if (id == R.id.tv_save_hq) {
                // The save button flattens through solid(false) in solid-not-close mode and
                // through solid(true), which shows the screenshot mask, otherwise.
                if (isSolidNotClose) {
                    solidHQFile();
                } else {
                    solidHQFileNotOpen();
                }

            }else if (id == R.id.ll_sign_hq){
                insertHQSign();
            } else if (id == R.id.ll_comment_hq) {
                enterHQScrawlMode();
                // The comment-mode title bar is shown only for this button; exitHQScrawlMode hides
                // it again.
                rlCommentTitle.setVisibility(View.VISIBLE);
            } else if (id == R.id.iv_done_hq) {
                exitHQScrawlMode();
            } else if (id == R.id.img_all_clear_hq) {
                clearHQCurrentPageScrawlWithDialog();
            } else if (id == R.id.img_eraser_hq) {
                enterHQEraserMode();
            } else if (id == R.id.img_pen_color_hq) {
                openHQScrawlSettingPanel(null);
            } else if (id == R.id.ll_pre_page_hq) {
                slidePriviousPage();
            } else if (id == R.id.ll_next_page_hq) {
                slideNextPage();
            } else if (id == R.id.ll_pic_hq) {
                picWindowPop();
            } else if (id == R.id.ll_text_hq) {
                insertHQText();
            } else if (id == R.id.ll_more_hq) {
                moreWindowPop();
            }else if (id == R.id.ll_note_add_page_hq){
                appendHQPage();
            }
        }
    };
    /**
     * Every button, including cancel and the dimmed background, ends by dismissing the picture
     * popup.
     */
    View.OnClickListener picPopListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int id = v.getId();
            if (R.id.btn_select_pic == id) {
                insertHQPicFromAlbum();
            } else if (R.id.btn_take_photo == id) {
                insertHQPicFromCamera();
            } else if (R.id.btn_select_seal == id) {
                insertHQSeal();
            }

            dismissPicPopup();
        }
    };
    /**
     * Cancel and the background only reach the final dismiss; calling dismiss twice is harmless
     * because dismissMorePopup checks isShowing first.
     */
    View.OnClickListener morePopListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int id = v.getId();

            if (R.id.btn_thumbnail == id) {
                dismissMorePopup();
                showOrDismissPDFThumb();
            } else if (R.id.btn_sign_info == id) {
                dismissMorePopup();
                showPDFSignInfoView();
            }

            dismissMorePopup();
        }
    };
    /**
     * Maps the checked radio button to its pen colour resource, then refreshes the toolbar pen
     * icon and rebuilds the seek bar thumb so its dot shows the new colour.
     */
    RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (group.getId() != R.id.rgPenColor) {
                return;
            }

            if (checkedId == R.id.rbBlack) {
                setPenColor(getResources().getColor(R.color.pen_black_new));
            } else if (checkedId == R.id.rbGray) {
                setPenColor(getResources().getColor(R.color.pen_gray_new));
            } else if (checkedId == R.id.rbRed) {
                setPenColor(getResources().getColor(R.color.pen_red_new));
            } else if (checkedId == R.id.rbBlue) {
                setPenColor(getResources().getColor(R.color.pen_blue_new));
            } else if (checkedId == R.id.rbViolet) {
                setPenColor(getResources().getColor(R.color.pen_violet_new));
            } else if (checkedId == R.id.rbGreen) {
                setPenColor(getResources().getColor(R.color.pen_green_new));
            } else if (checkedId == R.id.rbOrange) {
                setPenColor(getResources().getColor(R.color.pen_orange_new));
            }

            imgPenColor.setImageResource(getCurrentPenImageResource());

            // Round dot in the pen colour, used as the top layer of the seek bar thumb
            PaintDrawable paintDrawable = new PaintDrawable(handWriterView.getPenColor());
            // A radius far larger than the drawable turns the PaintDrawable into a circle.
            paintDrawable.setCornerRadius(360);
            paintDrawable.setIntrinsicWidth(DisplayUtil2.getPenSize(SignVerticalViewActivity.this,mPenSizeIndex));
            paintDrawable.setIntrinsicHeight(DisplayUtil2.getPenSize(SignVerticalViewActivity.this,mPenSizeIndex));
            array[2] = paintDrawable;
            LayerDrawable drawable = new LayerDrawable(array);

            // Layer 0 fills the bounds, layer 1 sits 1 px inside it, and the colour dot sits size
            // px inside on every side.
            drawable.setLayerInset(0, 0, 0, 0, 0);
            drawable.setLayerInset(1, 1, 1, 1, 1);
            drawable.setLayerInset(2, size, size, size, size);
            penThickSeekBar.setThumb(drawable);
        }

    };
    /**
     * Maps seek bar progress to a pen size index and redraws the thumb while dragging; the
     * thickness itself is applied only when tracking stops.
     */
    SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Rounds to the nearest step of ten: progress 37 gives round(3.7) = 4, so index 5, and
            // progress 0 gives index 1.
            mPenSizeIndex = Math.round(progress / 10.0f)+1;
            String p = "" + mPenSizeIndex;
            tvPenThick.setText(p);
            // The inset uses 11 minus the index, so index 5 uses getPenSize(6) and index 10 uses
            // getPenSize(1).
            size = DisplayUtil2.getPenSize(mContext,(11-mPenSizeIndex));

            PaintDrawable paintDrawable = new PaintDrawable(handWriterView.getPenColor());
            paintDrawable.setCornerRadius(360);
            paintDrawable.setIntrinsicWidth(DisplayUtil2.getPenSize(SignVerticalViewActivity.this,mPenSizeIndex));
            paintDrawable.setIntrinsicHeight(DisplayUtil2.getPenSize(SignVerticalViewActivity.this,mPenSizeIndex));
            array[2] = paintDrawable;
            LayerDrawable drawable = new LayerDrawable(array);

            drawable.setLayerInset(0, 0, 0, 0, 0);
            drawable.setLayerInset(1, 1, 1, 1, 1);
            drawable.setLayerInset(2, size, size, size, size);
            seekBar.setThumb(drawable);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        // After snapping, where index 5 moves progress to 40, the matching sizeSteps entry is
        // applied and persisted through setPenThickness, which stores mPenSizeIndex.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // snap to the step of the chosen pen size
            seekBar.setProgress((mPenSizeIndex - 1) * 10);
            setPenThickness(SignState.sizeSteps[mPenSizeIndex - 1]);
        }
    };
    /**
     * Receives results from the floating editor opened by insertHQText.
     */
    private EditorCallback editorCallback = new EditorCallback() {
        @Override
        public void onAttached(ViewGroup viewGroup) {
        }

        @Override
        public void onSubmit(String text, int color, int align) {
            // Empty text is dropped, so submitting a blank editor neither edits nor adds an item.
            if (StringUtil2.isEmpty(text)) return;

            // An editable selected TextItem is edited in place: text, colour and alignment are
            // replaced and the page is redrawn.
            if (handWriterView.currentSelectedGraphics != null && handWriterView.currentSelectedGraphics.editable && handWriterView.currentSelectedGraphics instanceof TextItem){
                TextItem currentEditedItem = (TextItem) handWriterView.currentSelectedGraphics;
                currentEditedItem.text =text;
                currentEditedItem.setColor(color);
                currentEditedItem.setAlign(align);
                pageContainer.run();
                onGraphicsChanged(handWriterView.indexPage, true);
            }else {
                // A new item records its alignment, is created at the screen centre with a 300 by
                // 120 size on the current page, and is added after the overlay has been pointed at
                // that page view, the same order insertHQPicture and insertHQTimestamp use.
                editalign = align;
                int index = mDocViewer.getCurrentPageIndex();
                DV_PageView pageView = (DV_PageView) mDocViewer.getPageView(index);
                TextItem textItem = new TextItem(SignState.getCenterPoint(mContext), new PointF(300,120),  text, color,align, pageView, mContext);
                handWriterView.caculatePageIndexAndCallBack(pageView);
                handWriterView.setPageView(pageView);
                handWriterView.setToolType(Annotation.ToolType.IMAGE);
                handWriterView.add(textItem);
            }
        }

        @Override
        public void onCancel() {
        }
    };
    Intent mBroadcastIntent = new Intent();
    /**
     * All three callbacks do nothing here.
     */
    HandWriterView.ZoomCallback zoomCallback = new HandWriterView.ZoomCallback() {
        @Override
        public void onStatechanged(boolean enabled) {
        }

        public void onScrawlModelChanged() {

        }

        @Override
        public void onReadStatechanged() {
        }
    };
    // what: 0 = step the progress, 1 = new real progress in obj, 2 = jump towards the target, 3 = reset
    @SuppressLint("HandlerLeak")
    private Handler mSolidProgressHandler = new Handler() {
        // Latest real progress from solid(), on a scale where 1000 means done; solid only sends
        // values above 300, its 0.3 base times 1000.
        private int realProgress;
        // Value the bar is currently animating toward; it starts at 300 so the bar creeps up to
        // the base share before any page is flattened.
        private int targetProgress = 300;
        // Set once the first message 1 below 1000 arrives; before that, what 0 only creeps toward
        // targetProgress.
        private boolean didFinishedParsePage;

        // Called for what 3 at the start of each solidify so a previous run's values do not carry
        // into the new dialog.
        private void resetStates() {
            didFinishedParsePage = false;
            realProgress = 0;
            targetProgress = 300;
            LoadingDialog.setProgress(0);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages run on the main looper: 3 resets and starts creeping, 1 reports a real
            // value, 2 steps 40 units every 16 ms up to the target, and 0 creeps 1 unit per 16 ms
            // before real progress arrives and per 100 ms after.
            switch (msg.what) {
                case 3:
                    resetStates();
                    sendEmptyMessage(0);
                    break;

                // The target becomes the previous real value, so the bar first catches up to what
                // was already confirmed. With reports of 650 then 825, the second makes target 650
                // and real 825, so the bar jumps to 650 and then creeps toward 825. A report of
                // 1000 sets both, and the bar jumps straight to the end.
                case 1:
                    targetProgress = realProgress;
                    realProgress = (Integer) msg.obj;
                    if (realProgress == 1000) {
                        targetProgress = realProgress;
                    } else {
                        if (!didFinishedParsePage)
                            didFinishedParsePage = true;
                    }

                    sendEmptyMessage(2);
                    break;

                // Steps of 40 can pass the target by under 40 before handing back to the creep in
                // what 0.
                case 2:
                    int currentProgress = LoadingDialog.getProgress();
                    if (currentProgress < targetProgress) {
                        LoadingDialog.setProgress(currentProgress + 40);
                        sendEmptyMessageDelayed(2, 16);
                    } else {
                        sendEmptyMessage(0);
                    }
                    break;

                // Before any real value, the bar rises 1 unit every 16 ms up to 300, about five
                // seconds. Afterwards it jumps when behind the target and otherwise creeps toward
                // realProgress once every 100 ms, stopping there.
                case 0:
                    currentProgress = LoadingDialog.getProgress();
                    if (!didFinishedParsePage) {
                        if (currentProgress < targetProgress) {
                            LoadingDialog.setProgress(currentProgress + 1);
                            sendEmptyMessageDelayed(0, 16);
                        }
                    } else {
                        if (currentProgress < targetProgress) {
                            sendEmptyMessage(2);
                        } else {
                            if (currentProgress < realProgress) {
                                LoadingDialog.setProgress(currentProgress + 1);
                                sendEmptyMessageDelayed(0, 100);
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };

    static {
        // Process-wide default footer for every SmartRefreshLayout: a classic footer with a
        // 20-unit icon on a light grey background, which the thumbnail list's load-more footer
        // uses.
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                ClassicsFooter footer = new ClassicsFooter(context).setDrawableSize(20);
                footer.setBackgroundColor(Color.parseColor("#E0E0E0"));
                return footer;
            }
        });
    }


    /**
     * Parses one page of pdfDocument synchronously before it is flattened. continueProgress(30) is
     * called until the status stops being TOBECONTINUED; when a step throws, codes 3 and -4 are
     * logged and the unchanged status makes the loop call the step again.
     */
    private void PDFParse(int pageIndex) {
        try {
            PDFPage page = pdfDocument.getPage(pageIndex);

            Progress progress = page.startParse(PDFPage.PARSEFLAG_NORMAL);

            if( progress != null ){
                int progress_status = Progress.TOBECONTINUED;
                // keep parsing while the progress reports that it is to be continued
                while(progress_status == Progress.TOBECONTINUED){
                    try {
                        progress_status = progress.continueProgress(30);
                    } catch (PDFException e) {
                        if (e.getLastError() == 3) {
                            Log.e("PDFException", " Progress.ROLLBACK..1");
                        } else if (e.getLastError() == -4) {
                            Log.e("PDFException", "ERRCODE_UNRECOVERABLE..1");
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Released whether or not parsing finished.
            if (progress != null) progress.release();

        } catch (PDFException e) {
            e.printStackTrace();
        }
    }


    /**
     * Entry point for all thumbnail loading: ignored while loadMoreLock is set or the adapter is
     * gone, and otherwise counted so that only the request that lifts the counter from 0 starts a
     * worker.
     */
    private void addLoadMoreThumbRequest() {
        if(loadMoreLock) {
            return;
        }
        // only the first pending request starts loading
        if (thumbData != null && thumbAdapter != null && ++loadingPdfBitmapRequset == 1)
            loadMoreThumb();
    }

    /**
     * Inserts a blank page at index into the viewer's own document, then save(doc, page) writes
     * the file, closes the page and reopens the document. appendHQPage passes the current page
     * count, so the page lands at the end.
     */
    private void addPage(int index) {
        try {
            PDFDocument pdf_doc = mDocViewer.mDocOpt.mDoc;
            // create a page
            PDFPage page = pdf_doc.createPage(index);

            // set page size
            page.setSize(595.44f, 841.68f);

            save(pdf_doc, page);
        } catch (PDFException e) {
            Log.e("ABC", "异常" + e.getMessage() + "/-/" + e.getLastError());
            e.printStackTrace();
        }
    }


    /**
     * Registers the layout listener that keeps the overlay's centre and bounds current.
     */
    private void addPageContainerSizeChangedListener() {
        pageContainer.addOnLayoutChangeListener(pageContinerOnLayoutChangeListener);
    }


    /**
     * Copies content from a descriptor into "<cacheDir>/contentfile/<pdfName>" and returns its
     * absolute path, or null on any failure. A null pdfName yields a file named "null" through
     * string concatenation.
     */
    private static String cacheContentPdfFile(Context context, FileDescriptor descriptor, String pdfName) {
        String cacheDestFileName = context.getCacheDir().getPath() + "/" + "contentfile";
        File cacheDir = new File(cacheDestFileName);
        if (!cacheDir.exists())
            cacheDir.mkdirs();

        File fd = null;
        // fd stays null when the directory could not be created, so the method returns null.
        if (cacheDir.exists() && cacheDir.isDirectory()) {
            cacheDestFileName = cacheDestFileName + "/" + pdfName;
            fd = new File(cacheDestFileName);
        }

        if (fd == null) return null;

        try {
            String cacheDirPath = cacheDir.getCanonicalPath() + File.separator;
            // Rejects names that resolve outside the cache directory: "../x.pdf" canonicalises to
            // a sibling of contentfile and returns null.
            if (!fd.getCanonicalPath().startsWith(cacheDirPath)) return null;

            // An existing copy is replaced rather than appended to.
            if (fd.exists()) fd.delete();

            fd.createNewFile();
            FileInputStream fis = new FileInputStream(descriptor);
            FileOutputStream fos = new FileOutputStream(fd);

            // Copies in 8 KB chunks until read returns zero or -1.
            byte[] buffer = new byte[8192];
            int count = 0;
            while ((count = fis.read(buffer)) > 0) {
                fos.write(buffer, 0, count);
            }

            fis.close();

            fos.flush();
            fos.close();

            return fd.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Shows a toast and returns false when the path is empty or the file is missing; openHQFile
     * stops there.
     */
    private boolean checkFilePath() {
        if (TextUtils.isEmpty(pdfPath)) {
            Toast.makeText(mContext, "文件路径不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        File file = new File(pdfPath);
        if (!file.exists()) {
            Toast.makeText(mContext, "文件不存在", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


    /**
     * True when any loaded signing record's page number equals pageNum; loadMoreThumb passes the
     * zero-based page index. Linear in the number of records.
     */
    private boolean checkIfPageHaveSavedData(int pageNum) {
        boolean result = false;
        for (SignInfo signInfo : allSignInfoList) {
            if (signInfo.getPageNum() == pageNum) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Right-edge swipes toggle the thumbnail panel. With the panel hidden, a swipe must start
     * within verticalTolerance of the document's right edge and move left more than
     * horizontalTolerance while drifting less than verticalTolerance vertically. With edge 1080
     * and phone tolerances 50 and 100, a swipe from x 1040 to 900 with 20 px drift shows the
     * panel. With the panel visible, a rightward swipe starting past its left edge minus
     * horizontalTolerance hides it.
     */
    private void checkIfShowOrDismissPdfThumbnail(MotionEvent ev) {
        if (disableGestureRecognizer) {
            return;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mThumbPosX = ev.getX();
                mThumbPosY = ev.getY();
                if (rlRootVertical != null && rlLoadMoreRoot != null) {
                    pdfViewRight = rlRootVertical.getRight();
                    thumbnailLeft = rlLoadMoreRoot.getLeft();
                }
                break;
            case MotionEvent.ACTION_UP:
                float xUp = ev.getX();
                float yUp = ev.getY();
                // True for a rightward swipe; zero horizontal movement counts as leftward.
                boolean direction = xUp - mThumbPosX > 0;
                if (rlLoadMoreRoot != null && rlLoadMoreRoot.getVisibility() == View.GONE) {
                    //从右往左滑缩略图显示
                    if (mThumbPosX + verticalTolerance > pdfViewRight) {
                        if (!direction) {
                            float distanceX = Math.abs(xUp - mThumbPosX);
                            float distanceY = Math.abs(yUp - mThumbPosY);
                            if (distanceX > horizontalTolerance && distanceY < verticalTolerance) {
                                showHQPDFThumbnail();
                            }
                        }
                    }
                } else if (rlLoadMoreRoot != null && rlLoadMoreRoot.getVisibility() == View.VISIBLE) {
                    //从左往右滑缩略图隐藏
                    if (mThumbPosX + horizontalTolerance > thumbnailLeft) {
                        if (direction) {
                            float distanceX = Math.abs(xUp - mThumbPosX);
                            float distanceY = Math.abs(yUp - mThumbPosY);
                            if (distanceX > horizontalTolerance && distanceY < verticalTolerance) {
                                dismissHQPDFThumbnail();
                            }
                        }
                    }
                }

                break;
        }
    }

    /**
     * Hides the graphics toolbar at the start of each touch and brings it back when the finger
     * lifts, provided an editable item is still selected and is not being dragged.
     */
    private void checkIfShowToolBar(MotionEvent ev) {
        if (graphicsToolBar != null && graphicsToolBar.isShowing() && ev.getAction() == MotionEvent.ACTION_DOWN) {
            graphicsToolBar.dismiss();

        }

        if (handWriterView == null || handWriterView.isGraphicsMoving)
            return;
        {
            if (graphicsToolBar != null && !graphicsToolBar.isShowing()) {
                PageShape currentSelectedGraphics = handWriterView.currentSelectedGraphics;
                if (currentSelectedGraphics != null && currentSelectedGraphics.editable) {
                    switch (ev.getAction()) {
                        case MotionEvent.ACTION_UP:
                            graphicsToolBar.show();
                            break;
                        default:
                    }
                }
            }
        }
    }


    /**
     * 删除页
     *
     * @param pageNums
     */
    private void deletePage(List<Integer> pageNums) {
        // Sorts the caller's list of one-based page numbers in descending order so each deletion
        // leaves the indices of pages still to delete unchanged: [2, 5, 3] is processed as 5, 3,
        // 2. The caller's list is reordered.
        Collections.sort(pageNums, new Comparator<Integer>() {
            @Override
            public int compare(Integer p1, Integer p2) {
                // 降序
                return p2 - p1;
            }
        });
        // The viewer's own document, not the pdfDocument field, is edited, and it is saved once
        // after every deletion.
        PDFDocument doc = mDocViewer.mDocOpt.mDoc;
        for (Integer pageNum : pageNums) {
            try {
                // The PDF page and the matching Book page are removed at the same zero-based index
                // so strokes stay aligned with pages; a failure on one page is logged and the rest
                // continue.
                doc.deletePage(doc.getPage(pageNum - 1));
                Page c = book.getPage(pageNum - 1);
                if (c != null) {
                    book.removePage(c, pageNum - 1);
                }
            } catch (PDFException e) {
                e.printStackTrace();
            }
        }
        save(doc, null);
    }


    /**
     * Frees all thumbnail bitmaps and detaches the adapter. With the counter at zero, loadMoreLock
     * set and thumbAdapter null, the UI-thread step of any running worker returns without touching
     * the list.
     */
    private void destroyThumb() {
        try {
            loadingPdfBitmapRequset = 0;
            loadMoreLock = true;
            if (thumbData != null) {
                for (VerticalThumbnailInfo verticalThumbnailInfo : thumbData) {
                    // The isRecycled check skips bitmaps already freed.
                    if (verticalThumbnailInfo.showBitmap != null && !verticalThumbnailInfo.showBitmap.isRecycled()) {
                        verticalThumbnailInfo.showBitmap.recycle();
                    }
                }
                thumbData.clear();
            }
            if (thumbAdapter != null) {
                thumbAdapter.notifyDataSetChanged();
            }
            if (rvThumb != null) {
                rvThumb.clearOnScrollListeners();
            }
            thumbAdapter = null;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissMorePopup() {
        if (moreWindow != null && moreWindow.isShowing()) {
            moreWindow.dismiss();
        }
    }

    private void dismissPicPopup() {
        if (picWindow != null && picWindow.isShowing()) {
            picWindow.dismiss();
        }
    }


    /**
     * Logs the heap limit, free system memory, the low-memory flag and the low-memory threshold,
     * all in megabytes.
     */
    private void displayBriefMemory() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);

        Log.e("memoryState", "maxMemory:" + (Runtime.getRuntime().maxMemory()) / (1024 * 1024) + "mb");
        Log.e("memoryState", "系统剩余内存:" + (info.availMem / (1024 * 1024)) + "mb");
        Log.e("memoryState", "系统是否处于低内存运行：" + info.lowMemory);
        Log.e("memoryState", "当系统剩余内存低于" + (info.threshold / (1024 * 1024)) + "mb时就看成低内存运行");
    }


    /**
     * Restores the pen settings saved by setPenColor and setPenThickness. A stored index above 10
     * falls back to 3 and one below 1 to 1, so 12 becomes 3; the overlay then gets the matching
     * thickness and setHQPenType(3) leaves drawing mode.
     */
    private void firstInitPen() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        handWriterView.loadSettings(sharedPreferences);
        int penColor = sharedPreferences.getInt("pen_color", getResources().getColor(R.color.pen_black_new));
        mPenSizeIndex = sharedPreferences.getInt("pen_position", 1);
        setPenColor(penColor);
        if (mPenSizeIndex > 10) {
            mPenSizeIndex = 3;
        }
        if (mPenSizeIndex < 1) {
            mPenSizeIndex = 1;
        }
        float size = SignState.sizeSteps[mPenSizeIndex - 1];
        setPenThickness(size);
        setHQPenType(3);
    }


    /**
     * Maps the pen colour to its toolbar icon by comparing with each colour resource; colours
     * outside the seven presets keep the initial value.
     */
    private int getCurrentPenImageResource() {
        int currentRes = R.color.pen_black_new;
        int penColor = handWriterView.getPenColor();
        if (penColor == getResources().getColor(R.color.pen_black_new)) {
            currentRes = R.mipmap.icon_pen_black;
        } else if (penColor == getResources().getColor(R.color.pen_gray_new)) {
            currentRes = R.mipmap.icon_pen_gray;
        } else if (penColor == getResources().getColor(R.color.pen_red_new)) {
            currentRes = R.mipmap.icon_pen_red;
        } else if (penColor == getResources().getColor(R.color.pen_blue_new)) {
            currentRes = R.mipmap.icon_pen_blue;
        } else if (penColor == getResources().getColor(R.color.pen_violet_new)) {
            currentRes = R.mipmap.icon_pen_violet;
        } else if (penColor == getResources().getColor(R.color.pen_orange_new)) {
            currentRes = R.mipmap.icon_pen_orange;
        } else if (penColor == getResources().getColor(R.color.pen_green_new)) {
            currentRes = R.mipmap.icon_pen_green;
        }
        return currentRes;
    }


    /**
     * 获取pdf文档MD5值
     *
     * @return
     */
    private String getFileMD5() {
        // Digest of the file at pdfPath. The radix 64 is above Character.MAX_RADIX, so
        // BigInteger.toString falls back to decimal and the result is a decimal string.
        // archiveHQSignData stores it and initSWPSignData compares it to tie a .sign file to this
        // exact content.
        File file = new File(pdfPath);
        return getFileMD5s(file, 64);
    }

    /**
     * Returns null for anything that is not a regular file or when reading fails. BigInteger(1,
     * ...) treats the digest as positive, so leading zero bytes leave no digits.
     */
    private static String getFileMD5s(File file, int radix) {
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        BigInteger bigInt = new BigInteger(1, digest.digest());
        return bigInt.toString(radix);
    }


    /**
     * Removes everything from the last dot of the whole path: "/d/a.pdf" gives "/d/a", "/d.v/file"
     * gives "/d", and a path with no dot, or a null or empty one, gives "".
     */
    private static String getFileNameNoEx(String filename) {
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf('.');
            if ((dot > -1) && (dot < (filename.length()))) {
                return filename.substring(0, dot);
            }
        }
        return "";
    }


    /**
     * Resolves the document path from an intent. For ACTION_VIEW, a file URI gives its path
     * directly, and any other scheme is copied into the cache under the name found by querying the
     * display name column and then a "filename" column. If nothing was found, the "filePath" extra
     * is used.
     */
    protected static String getFilePath(Context context, Intent intent) {
        String filename = null;
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (uri.getScheme().equals("file")) {
                filename = uri.getPath();
            } else {
                try {
                    ContentResolver cr = context.getContentResolver();
                    // Each row is a one-column projection tried in order; the first that yields a
                    // column supplies the file name.
                    String[][] source = new String[][]{{MediaStore.MediaColumns.DISPLAY_NAME}, {"filename"},};
                    String pdfName = null;
                    for (int i = 0; i < source.length; i++) {
                        try {
                            Cursor cursor = cr.query(uri, source[i], null, null, null);
                            if (cursor == null) continue;
                            cursor.moveToFirst();
                            int idx = cursor.getColumnIndex(source[i][0]);
                            if (idx >= 0) {
                                pdfName = cursor.getString(idx);
                                cursor.close();
                                break;
                            }
                            cursor.close();

                        } catch (Exception e) {
                            // try the next column
                        }
                    }
                    // The content is read through a file descriptor and copied by
                    // cacheContentPdfFile; the descriptor is closed after copying.
                    ParcelFileDescriptor parcelFileDescriptor = cr.openFileDescriptor(uri, "r");
                    FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                    filename = SignVerticalViewActivity.cacheContentPdfFile(context, fileDescriptor, pdfName);
                    parcelFileDescriptor.close();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }

        if (filename == null) {
            filename = intent.getStringExtra("filePath");
        }
        return filename;
    }


    /**
     * 从元数据中获取签章数据(多个)
     */
    private void getSignInfo() {
        // Rebuilds allSignInfoList from the document's metadata. The master key holds Base64 of a
        // JSON list of keys, and each key holds Base64 of one SignInfo's JSON; keys without a
        // value are skipped. saveSignInfo writes the same layout. The handle is opened with the
        // bytes of SignState.signDirectory, set by the password dialog and one openHQFile
        // overload, as the second argument.
        try {
            if (pdfDocument == null) {
                pdfDocument = PDFDocument.open(FileHandler.create(pdfPath, FileHandler.FILEMODE_READONLY),
                        SignState.signDirectory == null ? null : SignState.signDirectory.getBytes());
            }

            allSignInfoList.clear();

            PDFMetadata metadata = pdfDocument.getMetadata();
            String metadataSignInfoAllKey = "hqmetadatav1.0.0";
            String metadataSignAllInfoJson = metadata.getString(metadataSignInfoAllKey);
            if (!StringUtil2.isEmpty(metadataSignAllInfoJson)) {
                String signInfoKeyJson = new String(Base64.decode(metadataSignAllInfoJson.getBytes(), Base64.DEFAULT));
                Gson gson = new Gson();
                signInfoKeyList = gson.fromJson(signInfoKeyJson, new TypeToken<List<String>>() {
                }.getType());
                // A parsed list that is empty or null is replaced with a fresh list so
                // saveSignInfo can append to it.
                if (signInfoKeyList != null && signInfoKeyList.size() > 0) {
                    for (String signInfoKey : signInfoKeyList) {
                        String signInfoJson = metadata.getString(signInfoKey);
                        if (signInfoJson == null) {
                            continue;
                        }
                        String signInfoString = new String(Base64.decode(signInfoJson.getBytes(), Base64.DEFAULT));
                        SignInfo signInfo = gson.fromJson(signInfoString, SignInfo.class);
                        allSignInfoList.add(signInfo);
                    }
                } else {
                    signInfoKeyList = new ArrayList<>();
                }
            } else {
                Log.e("pdfMetaData", "无数据");
            }
        } catch (PDFException e) {
            e.printStackTrace();
        }
    }


    /**
     * 1 gives the Chinese date and time format, 2 the Chinese date, 3 the slash date and time, and
     * any other value the slash date only, all for the current time.
     */
    private String getTimeStampString(int timeStampSelection) {
        String timeStampString;
        switch (timeStampSelection) {
            case 1:
                timeStampString = DateUtils.chineseDateTimeFormat.format(new Date());
                break;
            case 2:
                timeStampString = DateUtils.chineseDateFormat.format(new Date());
                break;
            case 3:
                timeStampString = DateUtils.slashDateTimeFormat.format(new Date());
                break;
            default:
                timeStampString = DateUtils.slashDateOnlyFormat.format(new Date());
        }
        return timeStampString;
    }


    /**
     * Number of times the swipe-to-hide hint has been shown; showPDFSignInfoView stops showing it
     * at 3.
     */
    private int getUseSignInfoNum() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        int useNum = sharedPreferences.getInt("haoqian_use_sign_info", 0);
        return useNum;
    }


    // x代表开始的页码，y代表截止的页码
    private Point getVisiablePdfThumbRange() {
        // Returns (0, 0) when the list or a linear layout manager is missing; with no visible
        // items the RecyclerView lookups report -1.
        Point point = new Point(0, 0);
        if (rvThumb != null) {
            RecyclerView.LayoutManager layoutManager = rvThumb.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                point.x = firstVisibleItemPosition;
                point.y = lastVisibleItemPosition;
            }
        }
        return point;
    }


    /**
     * Builds the two fixed layers of the seek bar thumb, a 25 dp ring with a 3 px stroke and a 20
     * dp white disc, restores the pen, then sets the file name label.
     */
    private void initData() {
        PaintDrawable paintDrawable = new PaintDrawable(getResources().getColor(R.color.gray_white_bg));
        paintDrawable.getPaint().setStyle(Paint.Style.STROKE);
        paintDrawable.getPaint().setStrokeWidth(3);
        paintDrawable.setCornerRadius(360);
        paintDrawable.setIntrinsicWidth(DisplayUtil2.dpToPx(this, 25));
        paintDrawable.setIntrinsicHeight(DisplayUtil2.dpToPx(this, 25));
        array[0] = paintDrawable;

        PaintDrawable paintDrawable2 = new PaintDrawable(getResources().getColor(R.color.white));
        paintDrawable2.setCornerRadius(360);
        paintDrawable2.setIntrinsicWidth(DisplayUtil2.dpToPx(this, 20));
        paintDrawable2.setIntrinsicHeight(DisplayUtil2.dpToPx(this, 20));
        array[1] = paintDrawable2;

        firstInitPen();
        try {
            if (showFileName != null && !"".equals(showFileName)) {
                tvFileName.setText(showFileName);
            } else {
                // Takes the text between the last "/" and the last ".": "/sdcard/doc/contract.pdf"
                // shows "contract". A path without a dot throws, which the catch absorbs, leaving
                // the label as it was.
                tvFileName.setText(pdfPath.substring(pdfPath.lastIndexOf("/") + 1, pdfPath.lastIndexOf(".")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sets up the thumbnail list: a vertical adapter over thumbData, load-more triggers from
     * scrolling and from the footer, a LastCall that selects and scrolls to a page, and a click
     * handler that jumps to the tapped page.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initPDFThumbView() {
        currentLoadMorePage = 0;
        loadMoreRefresh.setEnableRefresh(false);
        loadMoreRefresh.setEnableLoadMore(true);

        thumbAdapter = new VerticalThumbAdapter(R.layout.item_pdf_thumb, thumbData);
        LinearLayoutManager verticalLayout = new LinearLayoutManager(mContext);
        verticalLayout.setOrientation(LinearLayoutManager.VERTICAL);
        rvThumb.setAdapter(thumbAdapter);
        rvThumb.setLayoutManager(verticalLayout);

        rvThumb.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Requests another batch once the list settles with its last visible item past
                // halfway through the newest batch: with one batch loaded the threshold is 5, with
                // two it is 15.
                if (verticalLayout.findLastVisibleItemPosition() > (currentLoadMorePage - 1) * 10 + 5){
                    addLoadMoreThumbRequest();
                }
            }
        });

        // scrollPDFThumbTo hands page indices to this LastCall, built with 500; its callback
        // selects and scrolls to the thumbnail on the list's thread and logs failures such as a
        // position not yet loaded.
        mLastCall = new LastCall(new LastCall.LastCallBack() {
            @Override
            public void call(Object obj) {
                rvThumb.post(new Runnable() {
                    @Override
                    public void run() {
                        if (thumbData != null && thumbAdapter != null){
                            try {
                                selectPdfThumb((Integer)obj);
                                rvThumb.scrollToPosition((Integer)obj);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        },500);

        loadMoreRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                addLoadMoreThumbRequest();
            }
        });

        // List position equals page index because batches are appended in order, so the tapped
        // position goes straight to jumpToPage.
        thumbAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                if (thumbData == null || thumbAdapter == null) return;
                for (VerticalThumbnailInfo item:thumbData){
                    item.isSelected = false;
                }
                thumbData.get(position).isSelected = true;
                jumpToPage(position);
                adapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * Shows "  n/total  " with the part before "/" in red: page index 0 of 12 gives "  1/12  "
     * with the span over characters 0 to 2. The callback installed here keeps the label, thumbnail
     * selection and caller's listener in step with page changes.
     */
    private void initPageNumberView() {
        String text = "  " + (currentPageIndex+1) + "/" + WellSign.getPdfPageCount(pdfPath) + "  ";
        int end  = text.indexOf("/");
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.setSpan(redSpan,0,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPageNumber.setText(builder);

        setPageIndexChangeListener(new HQPageIndexChangedCallback() {
            @Override
            public void onPageIndexChanged(final int index) {
                // All view updates are posted to the UI thread, whichever thread the overlay calls
                // from.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        currentPageIndex = index;
                        if (tvPageNumber != null){
                            String text = "  " + (currentPageIndex+1) + "/" + WellSign.getPdfPageCount(pdfPath) + "  ";
                            int end  = text.indexOf("/");
                            SpannableStringBuilder builder = new SpannableStringBuilder(text);
                            builder.setSpan(redSpan,0,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tvPageNumber.setText(builder);
                        }
                        scrollPDFThumbTo(index);
                        if (userPageIndexChangeCallback != null){
                            userPageIndexChangeCallback.onPageIndexChanged(index);
                        }
                    }
                });

            }
        });
    }


    /**
     * Creates the working directory tree under SignState.rootDir and records each path in a
     * SignState field: "cache", "addsigndata", "cache/addsign", "addsealdata" and "cache/addseal".
     * The camera capture later writes under the "cache" path.
     */
    private void initPath() {
        String newRootDir = SignState.rootDir;
        File destDir = new File(newRootDir);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        SignState.signatureName = newRootDir + "/cache";
        destDir = new File(SignState.signatureName);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        //SWP添加签名返回的数据
        SignState.signatureId = newRootDir + "/addsigndata";
        destDir = new File(SignState.signatureId);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        //SWP添加签名返回的图片
        SignState.signerEmail = SignState.signatureName + "/addsign";
        destDir = new File(SignState.signerEmail);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        //SWP添加印章返回的数据
        SignState.signerName = newRootDir + "/addsealdata";
        destDir = new File(SignState.signerName);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        //SWP添加印章返回的图片
        SignState.signerPhone = SignState.signatureName + "/addseal";
        destDir = new File(SignState.signerPhone);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
    }


    /**
     * Restores pen strokes from the "<path without extension>.sign" file written by
     * archiveHQSignData, but only when its stored digest matches the current file, so a changed
     * document ignores old strokes. Keys are zero-based page indices as strings; missing Book
     * pages are created first and each listed page's penStrokes are replaced. Keys "0" and "3"
     * create pages 0 to 3 when page 3 is missing.
     */
    private void initSWPSignData(){
        if(new File(getFileNameNoEx(pdfPath) + ".sign").exists()){
            Gson gson = new Gson();
            Map<String, Object> map = gson.fromJson(FileUtils2.readTextFile(getFileNameNoEx(pdfPath) + ".sign"), new TypeToken<Map<String, Object>>(){}.getType());
            if(map != null){
                if(book != null){
                    String fileMD5 = (String) map.get("fileMD5");
                    if(fileMD5.equalsIgnoreCase(getFileMD5())){
                        Map<String, List<String>> strokeData = (Map<String, List<String>>) map.get("strokeData");
                        if(strokeData != null){
                            int maxPage = 0;
                            for(String key : strokeData.keySet()){
                                if(Integer.parseInt(key) > maxPage){
                                    maxPage = Integer.parseInt(key);
                                }
                            }

                            //添加book多页
                            if(!book.hasPage(maxPage)){
                                // Gaps are filled only when the highest listed page is missing.
                                for (int i = 0; i < maxPage + 1; i++) {
                                    if(!book.hasPage(i)){
                                        book.insertPage(book.newPage(), i );
                                    }
                                }
                            }

                            for(String key : strokeData.keySet()){
                                List<String> stringStroke = strokeData.get(key);
                                List<PenStroke> penStrokes = new ArrayList<>();
                                for (String string : stringStroke) {
                                    PenStroke penStroke = PenStroke.fromJson(string,gson);
                                    // Strokes that fail to parse come back null and are skipped.
                                    if (penStroke != null){
                                        penStrokes.add(penStroke);
                                    }
                                }
                                book.getPage(Integer.parseInt(key)).penStrokes.clear();
                                book.getPage(Integer.parseInt(key)).penStrokes.addAll(penStrokes);
                            }
                        }
                    }
                }
            }

        }
    }


    /**
     * Wires the overlay to the undo manager, the thumbnail PDF document, Glide's bitmap pool and
     * the page container, takes the Book from it, and then binds toolbar views and click
     * listeners. If the main frame has no overlay, the method returns before any of this.
     */
    private void initView() {
        if (mRead.getMainFrame().getOverlayView() == null) return;
        handWriterView = (HQ_OverlayView) mRead.getMainFrame().getOverlayView();
        if (handWriterView == null) return;

        handWriterView.setUndoMgr(mUndomgr);
        PDFDocument pdfDocument = WellSign.getInstance(null).getPdfDocumentForThumb();
        handWriterView.setPdfDocument(pdfDocument);
        handWriterView.setBitmapPool(Glide.get(this).getBitmapPool());

        // The page container is the doc viewer's first child; it is handed to the undo manager and
        // the overlay here.
        pageContainer = (DV_PageContainer) mDocViewer.getChildAt(0);
        mUndomgr.setPageContainer(pageContainer);
        handWriterView.setOnGraphicsModifiedListener(mUndomgr);
        handWriterView.setPageContainer(pageContainer);
        handWriterView.setPageSizeTaskCallback();

        book = handWriterView.getBook();
        handWriterView.setOnInputListener(this);
        handWriterView.setToolbox(true);

        handWriterView.setZoomCallback(zoomCallback);

        mDocViewer.setmHandwriteView(handWriterView);

        rvThumb = findViewById(R.id.rv_pdf_thumb);
        loadMoreRefresh = findViewById(R.id.pull_down_refresh);
        rlLoadMoreRoot = findViewById(R.id.rl_refresh_root);
        ivMask = findViewById(R.id.iv_screen_mask);
        // These views may already have been fetched by activateHQCustomMode, which can run before
        // this.
        if (llEdit == null)
            llEdit = findViewById(R.id.ll_edit_hq);
        if (rlTitle == null)
            rlTitle = findViewById(R.id.rl_title_hq);

        rlRootVertical = findViewById(R.id.rl_root_vertical);

        rlComment = findViewById(R.id.rl_comment_hq);
        TextView tvBack = findViewById(R.id.tv_back_hq);
        tvBack.setOnClickListener(selfClickListener);
        TextView tvSave = findViewById(R.id.tv_save_hq);
        tvSave.setOnClickListener(selfClickListener);


        LinearLayout llEditTxt = findViewById(R.id.ll_text_hq);
        llEditTxt.setOnClickListener(selfClickListener);
        LinearLayout llSign = findViewById(R.id.ll_sign_hq);
        llSign.setOnClickListener(selfClickListener);
        LinearLayout llNote = findViewById(R.id.ll_comment_hq);
        llNote.setOnClickListener(selfClickListener);
        LinearLayout llPic = findViewById(R.id.ll_pic_hq);
        llPic.setOnClickListener(selfClickListener);
        ImageView ivDone = findViewById(R.id.iv_done_hq);
        ivDone.setOnClickListener(selfClickListener);


        imgEraser = findViewById(R.id.img_eraser_hq);
        imgEraser.setOnClickListener(selfClickListener);
        imgAllClear = findViewById(R.id.img_all_clear_hq);
        imgAllClear.setOnClickListener(selfClickListener);

        imgPenColor = findViewById(R.id.img_pen_color_hq);
        imgPenColor.setOnClickListener(selfClickListener);
        LinearLayout llPrePage = findViewById(R.id.ll_pre_page_hq);
        llPrePage.setOnClickListener(selfClickListener);
        LinearLayout llNextPage = findViewById(R.id.ll_next_page_hq);
        llNextPage.setOnClickListener(selfClickListener);

        tvFileName = findViewById(R.id.tv_file_name_hq);
        tvFileName.setOnClickListener(selfClickListener);
        LinearLayout llBaseInfo = findViewById(R.id.ll_more_hq);
        llBaseInfo.setOnClickListener(selfClickListener);

        ImageView iv_done = findViewById(R.id.iv_done_hq);
        iv_done.setOnClickListener(selfClickListener);

        LinearLayout llAddBlankPage = findViewById(R.id.ll_note_add_page_hq);
        llAddBlankPage.setOnClickListener(selfClickListener);

        rlCommentTitle = findViewById(R.id.rl_comment_title_hq);

        if (tvPageNumber == null)
            tvPageNumber = findViewById(R.id.tv_page_number_hq);

        redSpan = new ForegroundColorSpan(getResources().getColor(R.color.red_selected));
    }


    /**
     * True when the page has at least one stroke whose dirty flag is false; those are exactly the
     * strokes the clear methods remove, so a page holding only dirty strokes reports nothing to
     * clear.
     */
    private boolean isNeedClear(Page page){
        if(page != null && page.getStrokes().size() > 0){
            for (int i = 0; i < page.getStrokes().size(); i++) {
                if(page.getStrokes().get(i).dirty == false){
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * True as soon as any page has a text item, shape or pen stroke; solid() skips the whole save
     * when this is false, and haveUnsavedHQData returns it.
     */
    private boolean isNeedSolid() { //判断page中是否有内容实体
        boolean isNeednSolid = false;
        if (book != null) {
            for (Page page: book.getPages()) {
                if(page.textItems.size() + page.shapes.size() + page.penStrokes.size() > 0){
                    isNeednSolid = true;
                    break;
                }
            }
        }
        return isNeednSolid;
    }


    /**
     * Zooms so the rectangle, in PDF page units, spans half the page along its dominant direction,
     * capped at 10, and offsets so its centre lands on the page centre. For a 600x800 page and
     * rect (100, 100, 150x50), the rect is wider than the page ratio and 300 - 150 leaves room, so
     * zoom = 600/150/2 = 2; centre (175, 125) scales to (350, 250), and at display scale 2 the
     * offsets are -100 and 300.
     */
    private void jumpToPage(int pageIndex, RectX rect) {
        handWriterView.dismissGraphicsToolBar(false);
        float zoom = 1;
        float offsetX = 0, offsetY = 0;
        try {
            if (pdfDocument == null) {
                pdfDocument = PDFDocument.open(FileHandler.create(pdfPath, FileHandler.FILEMODE_READONLY),
                        SignState.signDirectory == null ? null : SignState.signDirectory.getBytes());
            }
            PDFPage pdfPage = pdfDocument.getPage(pageIndex);
            DV_PageView page = pageContainer.getOrCreatePage(pageIndex);
            if (pdfPage != null) {
                float pdfPageWidth = pdfPage.getSize().getWidth();
                float pdfPageHeight = pdfPage.getSize().getHeight();
                float left = rect.getX();
                float top = rect.getY();
                float width = rect.getWidth();
                float height = rect.getHeight();
                float showPageWidth = page.getMatchPageSize().x;
                float showPageHeight = page.getMatchPageSize().y;
                float pdf_xScale = showPageWidth / pdfPageWidth;
                float pdf_yScale = showPageHeight / pdfPageHeight;
                float whRatio = pdfPageWidth / pdfPageHeight;
                float zoomA = pdfPageWidth / width / 2;
                float zoomB = pdfPageHeight / height / 2;
                if (zoomA > 10) zoomA = 10;
                if (zoomB > 10) zoomB = 10;
                float pdfRectWhRatio = width / height;
                // A rect wider than half the page cannot reach half-page zoom, so the zoom fits
                // the rect plus the smaller of its side margins on both sides: width 400 at left
                // 50 on a 600-wide page gives 600 / (2*50 + 400) = 1.2.
                if (pdfRectWhRatio > whRatio) {
                    float canUseXDistance = pdfPageWidth / 2 - width;
                    if (canUseXDistance > 0) {
                        zoom = zoomA;
                    } else {
                        float minOffset = Math.min(left, pdfPageWidth - (left + width));
                        zoom = pdfPageWidth / (minOffset * 2 + width);
                    }
                } else {
                    float canUseYDistance = pdfPageHeight / 2 - height;
                    if (canUseYDistance > 0) {
                        zoom = zoomB;
                    } else {
                        float minOffset = Math.min(top, pdfPageHeight - (top + height));
                        zoom = pdfPageHeight / (minOffset * 2 + height);
                    }
                }
                PointF rectCenter = new PointF(left + width / 2, top + height / 2);
                PointF pdfCenter = new PointF(pdfPageWidth / 2, pdfPageHeight / 2);
                PointF scaleRect = new PointF(rectCenter.x * zoom, rectCenter.y * zoom);
                // Offsets are converted from page units to displayed pixels with the page view's
                // scale.
                offsetX = (pdfCenter.x - scaleRect.x) * pdf_xScale;
                offsetY = (pdfCenter.y - scaleRect.y) * pdf_yScale;
            }
        } catch (PDFException e) {
            e.printStackTrace();
        }
        if (pageContainer != null) {
            // Zooms below 1 are raised to 1 with no offset; if the page lookup failed, zoom is
            // still 1 with zero offsets, so the page is simply shown.
            if (zoom < 1) {
                zoom = 1;
                offsetX = 0;
                offsetY = 0;
            }
            // The overlay canvas is cleared so drawings from the old position are not left on
            // screen while the page moves.
            handWriterView.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            pageContainer.gotoPosition(pageIndex, zoom, offsetX, offsetY);
            pageContainer.run();
        }
    }


    /**
     * Renders one ten-page batch on a new thread: batch 2 covers page indices 20 to 29, labelled
     * 21 to 30. The list changes on the UI thread, and a null result marks the footer as having no
     * more data. Afterwards the pending counter is decremented and another worker starts if
     * requests remain.
     */
    private void loadMoreThumb() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                if (thumbData == null || thumbAdapter == null) return;
                try {
                    List<Bitmap> loadMoreBitmaps = WellSign.getInstance(mContext).getPDFBitmap(currentLoadMorePage * 10, (currentLoadMorePage + 1) * 10 - 1, 1, pdfPath);
                    if (loadMoreBitmaps != null){
                        int pageNum = currentLoadMorePage * 10 + 1;
                        final List<VerticalThumbnailInfo> loadedThumbs = new ArrayList<>();
                        for (final Bitmap bitmap:loadMoreBitmaps){
                            // Flags thumbnails of pages that already carry saved signing records.
                            boolean haveSavedData = checkIfPageHaveSavedData(pageNum - 1);
                            final VerticalThumbnailInfo interval = new VerticalThumbnailInfo();
                            interval.showBitmap = bitmap;
                            interval.pdfBackgroundBitmap = bitmap;
                            interval.haveSavedData = haveSavedData;
                            interval.pageNum = pageNum;
                            pageNum++;
                            if (thumbData != null){
                                loadedThumbs.add(interval);
                            }else {
                                return;
                            }
                        }
                        // The batch counter advances only after a non-null batch has been
                        // collected, so the next request continues from the following ten pages.
                        currentLoadMorePage++;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (thumbData == null || thumbAdapter == null) return;
                                try {
                                    thumbData.addAll(loadedThumbs);
                                    // Reselects the current page's thumbnail once its batch has
                                    // arrived.
                                    if (currentPageIndex < thumbData.size()) {
                                        for (int i = 0; i < thumbData.size(); i++) {
                                            thumbData.get(i).isSelected = false;
                                        }
                                        thumbData.get(currentPageIndex).isSelected = true;
                                    }
                                    thumbAdapter.notifyDataSetChanged();
                                    loadMoreRefresh.finishLoadMore();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
                    }else{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadMoreRefresh.finishLoadMoreWithNoMoreData();
                            }
                        });
                    }
                    // Runs for both outcomes, so every request is matched by one decrement.
                    loadingPdfBitmapRequset--;
                    if (loadingPdfBitmapRequset > 0){
                        loadMoreThumb();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }


	/**
	 * Blocks toolbar clicks for time ms through touchLock; the reset is posted on a Handler bound
	 * to the calling thread.
	 */
	private void lockTouch(int time) {
		touchLock = true;
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				touchLock = false;
			}
		}, time);
	}


	/**
	 * The popup is inflated once, from the tablet or phone layout, and reused. Each show fades the
	 * dimmed background in and slides the content up from 200 px over 300 ms; it is not focusable
	 * and closes on outside touches.
	 */
	private void moreWindowPop() {
		if (moreWindow == null) {
			if (DeviceUtil.isPad(mContext)) {
				morePopView = LayoutInflater.from(this).inflate(R.layout.layout_bottom_more_window_pad, null);
			} else {
				morePopView = LayoutInflater.from(this).inflate(R.layout.layout_bottom_more_window, null);
			}
			moreWindow = new PopupWindow(morePopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			morePopView.findViewById(R.id.btn_thumbnail).setOnClickListener(morePopListener);
			morePopView.findViewById(R.id.btn_sign_info).setOnClickListener(morePopListener);
			morePopView.findViewById(R.id.cancel_btn).setOnClickListener(morePopListener);
			morePopView.findViewById(R.id.bg_pop).setOnClickListener(morePopListener);

			moreWindow.setBackgroundDrawable(null);
			moreWindow.setOutsideTouchable(true);
			moreWindow.setFocusable(false);
		}
		moreWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		
		morePopView.findViewById(R.id.bg_pop).setAlpha(0);
		morePopView.findViewById(R.id.bg_pop).animate().alpha(1).setDuration(300);
		
		morePopView.findViewById(R.id.ll_content).setTranslationY(200.0F);
		morePopView.findViewById(R.id.ll_content).animate().translationY(0).setDuration(300);
	}


	/**
	 * Same construction and animation as moreWindowPop, for the picture source choices.
	 */
	private void picWindowPop() {
		if (picWindow == null) {
			if (DeviceUtil.isPad(mContext)) {
				picPopView = LayoutInflater.from(this).inflate(R.layout.layout_bottom_dialog_pad, null);
			} else {
				picPopView = LayoutInflater.from(this).inflate(R.layout.layout_bottom_dialog, null);
			}
			picWindow = new PopupWindow(picPopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			picPopView.findViewById(R.id.btn_select_pic).setOnClickListener(picPopListener);
			picPopView.findViewById(R.id.btn_select_seal).setOnClickListener(picPopListener);
			picPopView.findViewById(R.id.btn_take_photo).setOnClickListener(picPopListener);
			picPopView.findViewById(R.id.cancel_btn).setOnClickListener(picPopListener);
			picPopView.findViewById(R.id.bg_pop).setOnClickListener(picPopListener);

			picWindow.setBackgroundDrawable(null);
			picWindow.setOutsideTouchable(true);
			picWindow.setFocusable(false);

		}

		picWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		
		picPopView.findViewById(R.id.bg_pop).setAlpha(0);
		picPopView.findViewById(R.id.bg_pop).animate().alpha(1).setDuration(300);
		
		picPopView.findViewById(R.id.ll_content).setTranslationY(200.0F);
		picPopView.findViewById(R.id.ll_content).animate().translationY(0).setDuration(300);
	}


	/**
	 * Brings the view state in line with pdfPath after switching files or appending a page. With
	 * resetPageList, every Book page is cleared, released, has its bitmap recycled and is marked
	 * dirty. Thumbnails restart from batch zero, the pdfDocument reference is cleared, signing
	 * records are reloaded from metadata, and the file name and "1/total" labels are redrawn.
	 */
	private void resetState(String pdfPath, boolean resetPageList) {
		this.pdfPath = pdfPath;
		currentPageIndex = 0;
		if (resetPageList) {
			if(handWriterView.canvas != null){
				handWriterView.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			}
			for (Page page : book.getPages()) {
				page.clear();
				page.release();
				if (page.pageBitmap != null && (!page.pageBitmap.getBitmap().isRecycled())) {
					page.pageBitmap.getBitmap().recycle();
					page.pageBitmap = null;
				}
				page.dirty = true;
			}
		}
		// The thumbnail document is switched before metadata is read, so thumbnails come from the
		// new file.
		WellSign.getInstance(mContext).switchPDFDocumentForThumb(pdfPath);
		thumbData.clear();
		currentLoadMorePage = 0;
		pdfDocument = null;
		getSignInfo();
		if (signInfoAdapter != null) {
			signInfoAdapter.selectItem = -1;
			signInfoAdapter.notifyDataSetChanged();
		}
		try {
			tvFileName.setText(this.pdfPath.substring(this.pdfPath.lastIndexOf("/") + 1, this.pdfPath.lastIndexOf(".")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		StringBuilder textBuilder = new StringBuilder();
		textBuilder.append("  ");
		textBuilder.append((currentPageIndex + 1));
		textBuilder.append("/");
		textBuilder.append(WellSign.getPdfPageCount(this.pdfPath));
		textBuilder.append("  ");
		String text = textBuilder.toString();
		int locate = text.indexOf("/");
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
		spannableStringBuilder.setSpan(redSpan, 0, locate, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvPageNumber.setText(spannableStringBuilder);
		WellSign.getInstance(mContext).startRenderPdfThumb(this.pdfPath);
		// Zeroing the counter lets the request start a fresh worker; it is still ignored while
		// loadMoreLock is set.
		loadingPdfBitmapRequset = 0;
		addLoadMoreThumbRequest();
	}


	/**
	 * Variant of resetState used after a save: page bitmaps are not recycled, pages are not marked
	 * dirty and signing records are not reloaded; the in-memory lists already include what
	 * saveSignInfo added.
	 */
	private void resetStateForReopen(String pdfPath, boolean resetPageList) {
		this.pdfPath = pdfPath;
		currentPageIndex = 0;
		if (resetPageList) {
			if(handWriterView.canvas != null){
				handWriterView.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			}
			for (Page page : book.getPages()) {
				page.clear();
				page.release();
			}
		}
		
		WellSign.getInstance(mContext).switchPDFDocumentForThumb(pdfPath);
		thumbData.clear();
		currentLoadMorePage = 0;
		pdfDocument = null;
		if (signInfoAdapter != null) {
			signInfoAdapter.selectItem = -1;
			signInfoAdapter.notifyDataSetChanged();
		}
		try {
			tvFileName.setText(this.pdfPath.substring(this.pdfPath.lastIndexOf("/") + 1, this.pdfPath.lastIndexOf(".")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		StringBuilder textBuilder = new StringBuilder();
		textBuilder.append("  ");
		textBuilder.append((currentPageIndex + 1));
		textBuilder.append("/");
		textBuilder.append(WellSign.getPdfPageCount(this.pdfPath));
		textBuilder.append("  ");
		String text = textBuilder.toString();
		int locate = text.indexOf("/");
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
		spannableStringBuilder.setSpan(redSpan, 0, locate, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvPageNumber.setText(spannableStringBuilder);
		WellSign.getInstance(mContext).startRenderPdfThumb(this.pdfPath);
		loadingPdfBitmapRequset = 0;
		addLoadMoreThumbRequest();
	}

	/**
	 * Writes pdfDocument, with its flattened pages and metadata, to "tmpwellsign.pdf" in the
	 * document's folder, deletes the original, renames the copy into place and reopens it;
	 * "/a/b/doc.pdf" uses "/a/b/tmpwellsign.pdf". otherOp is solid's notOpen flag: when true, the
	 * mask stays up and the viewer state is not reset. Runs on solid's worker thread, so view work
	 * is posted to the UI thread.
	 */
	private void save(final String path, final boolean otherOp) {
		try {
			// save into a temporary file next to the document, then swap it in
			String filePathEdit = path.substring(0, path.lastIndexOf("/")) + "/tmpwellsign.pdf";
			FileHandler fileHandlerEdit = FileHandler.create(filePathEdit, FileHandler.FILEMODE_TRUNCATE);
			Progress progress = pdfDocument.startSaveToFile(fileHandlerEdit, PDFDocument.SAVEFLAG_OBJECTSTREAM);
			if (progress != null) {
				// 1 means the save has to be continued
				int ret = Progress.TOBECONTINUED;
				// continueProgress(0) is called until the save stops asking to continue.
				while (ret == Progress.TOBECONTINUED) {
					ret = progress.continueProgress(0);
				}
				progress.release();
			}
			fileHandlerEdit.release();
			File oldFile = new File(path);
			oldFile.delete();
			File newFile = new File(filePathEdit);
			newFile.renameTo(new File(path));
			// The viewer reloads the saved file with the current layout, and the overlay is
			// flagged to reload.
			mRead.closeAndOpenDocument(path,false,mLayout);
			handWriterView.reloadFlag = true;			
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					handWriterView.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
					// Each step in this block, including dismissing the loading dialog, runs only
					// when a SignVerticalCallBack is set.
					if(userCallBack != null){
						isSolidfing = false;
						LoadingDialog.dismiss();
						if(!otherOp){
							ivMask.setVisibility(View.GONE);
							// Jumps back to page 0 unless a reload-finish callback is registered
							// on the overlay.
							if(pageIndexChangeCallback != null && handWriterView.hqNormalCallBack == null){
								pageIndexChangeCallback.onPageIndexChanged(0);
							}
							resetStateForReopen(path, false);
							pageContainer.run();							
						}
						
						userCallBack.signOut(true,0);
					}
				}
			});
		} catch (final PDFException e) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					LoadingDialog.dismiss();
				}
			});
			System.out.println("保存失败,异常信息为："+ e.getLastError());
			SignState.log.append("保存失败,异常信息为：").append(e.getLastError());
			e.printStackTrace();
			// On failure the callback is posted to the UI thread.
			if(userCallBack != null){
				isSolidfing = false;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ivMask.setVisibility(View.GONE);
						userCallBack.signOut(false,2);
					}
				});
			}
		} finally {
			// The handle is closed and cleared on every path, so later calls reopen the freshly
			// written file.
			try {
				pdfDocument.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			pdfDocument = null;
		}
	}

	
	/**
	 * Stores how often the sign-info hint has been shown; commit writes synchronously.
	 */
	private void saveFirstUseSignInfo(int value){
		SharedPreferences.Editor shareEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		shareEditor.putInt("haoqian_use_sign_info", value);
		shareEditor.commit();
	}

	
	/**
	 * Stores value under key as Base64 of its bytes, opening pdfDocument read-only on demand with
	 * a null second argument.
	 */
	private void savePdfMetaData(String key, String value){
		try {
			if (pdfDocument == null) {
				FileHandler fileHandler = FileHandler.create(pdfPath, FileHandler.FILEMODE_READONLY);
				pdfDocument = PDFDocument.open(fileHandler, null);
			}
			pdfDocument.getMetadata().setString(key, Base64.encodeToString(value.getBytes(), Base64.DEFAULT));
		} catch (PDFException ex){
			ex.printStackTrace();
		}
	}


	/**
	 * Collects signing records from every Book page that has a signature, pairing Book page i with
	 * PDF page i and that page's height. Each record is stored under a fresh key, then the master
	 * key is rewritten with the full key list, including keys loaded earlier by getSignInfo. A
	 * user named "unKnown" is filled in when none is registered.
	 */
	private void saveSignInfo() {
		if(SignState.currentUser == null){
			SignState.currentUser = new SignUser("unKnown", "unKnown", "unKnown");
		}
		Gson gson = new Gson();
		int index = 0;
		for (Page signPage : book.getPages()) {
			try {

				try{
					if (signPage.hasSignature()) {
						if (pdfDocument == null) {
							FileHandler fileHandler = FileHandler.create(pdfPath, FileHandler.FILEMODE_READONLY);
							pdfDocument = PDFDocument.open(fileHandler, null);
						}
						PDFPage pdfPage = pdfDocument.getPage(index);
						if(pdfPage  != null){
							float ph = pdfPage.getSize().getHeight();
							// A page may yield several collected records plus one created from the
							// page itself; all go to metadata and to allSignInfoList.
							List<SignInfo> signInfoList = signPage.collectSignInfos(ph, index, SignState.currentUser);
							SignInfo signInfo = signPage.createSignInfo(ph, index, SignState.currentUser);
							if (signInfo != null) {
								signInfoList.add(signInfo);
							}
							if (signInfoList.size() > 0) {
								for (SignInfo item : signInfoList){
									String newKey = DeviceUtil.newKey();
									savePdfMetaData(newKey, gson.toJson(item));
									signInfoKeyList.add(newKey);
									allSignInfoList.add(item);

								}
							}
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			} finally {
				// Incremented in finally so a failure on one page does not shift later pages onto
				// the wrong PDF index.
				index++;
			}
		}
		savePdfMetaData("hqmetadatav1.0.0", gson.toJson(signInfoKeyList));
	}


	/**
	 * Requests one more batch when the position falls inside the window around the newest batch:
	 * with two batches loaded, positions 16 to 24 trigger it. The selection itself goes through
	 * mLastCall.
	 */
	private void scrollPDFThumbTo(int scrollPosition) {
		if (scrollPosition > (currentLoadMorePage - 1) * 10 + 5) {
			if (scrollPosition < (currentLoadMorePage + 1) * 10 - 5) {
				addLoadMoreThumbRequest();
			}
		}
		mLastCall.call(Integer.parseInt("" + scrollPosition));
	}


	/**
	 * Marks scrollPosition as the only selected thumbnail and refreshes the items around it:
	 * position 12 in a list of 30 gives start 7 and the value 17, passed as the item count. A
	 * position not yet loaded just clears the old selection and refreshes that one item.
	 */
	private void selectPdfThumb(int scrollPosition) {
		if (thumbData == null || thumbAdapter == null) {
			return;
		}
		try {
			if (thumbData.size() > scrollPosition) {
				for (int i = 0; i < thumbData.size(); i++) {
					VerticalThumbnailInfo currentData = thumbData.get(i);
					if (currentData.isSelected) {
						currentData.isSelected = false;
					}
				}
				thumbData.get(scrollPosition).isSelected = true;
				int rangeLeft = scrollPosition - 5;
				if (rangeLeft < 0) {
					rangeLeft = 0;
				}
				int rangCount = rangeLeft + 10;
				if (rangCount > thumbData.size() - 1) {
					rangCount = thumbData.size();
				}
				thumbAdapter.notifyItemRangeChanged(rangeLeft, rangCount);
				Log.e("range ", "rangeLeft:" + rangeLeft + " rangeCount:" + rangCount);
			} else {
				int rangePosition = -1;
				for (int i = 0; i < thumbData.size(); i++) {
					VerticalThumbnailInfo currentData = thumbData.get(i);
					if (currentData.isSelected) {
						currentData.isSelected = false;
						rangePosition = i;
					}
				}
				if (rangePosition != -1)
					thumbAdapter.notifyItemChanged(rangePosition);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	/**
	 * Builds the sign-info list once, backed by allSignInfoList. Without a caller container it is
	 * a hidden horizontal list 110 dp tall, pinned 45 dp above the bottom of rlRootVertical, with
	 * a swipe-down-to-hide handler; with one, a horizontal or vertical list is added to it
	 * depending on its orientation.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void setPDFSignInfoView() {
		if (signInfoItemView == null) {
			signInfoAdapter = new SignInfoAdapter(mContext, allSignInfoList);
			if(llSignInfoContentView == null){
				signInfoItemView = new HorizontalListView(mContext,null);
				RelativeLayout.LayoutParams contentParms = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.dpToPx(mContext,110f));		
				// -1 is RelativeLayout.TRUE, so the rule is on.
				contentParms.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,-1);
				contentParms.bottomMargin = DeviceUtil.dpToPx(mContext, 45f);
				rlRootVertical.addView(signInfoItemView);
				signInfoItemView.setVisibility(View.GONE);
				signInfoItemView.setLayoutParams(contentParms);
				signInfoItemView.setOnTouchListener(new View.OnTouchListener(){

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						 int action = event.getAction();
						 switch (action) {
						 	case MotionEvent.ACTION_DOWN:
						 		 mPosX = event.getX();
							     mPosY = event.getY();
							 	break;
						 	case MotionEvent.ACTION_MOVE:
							     mCurPosX = event.getX();
							     mCurPosY = event.getY();
							 	break;
						 	case MotionEvent.ACTION_UP:
						 		// a downward swipe hides the sign info list
						 		if (mCurPosY - mPosY > 0
							            && (Math.abs(mCurPosY - mPosY) > 100)){
						 			// The list slides down by its own height over 500 ms as it is
						 			// hidden.
						 			TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
								    animation.setDuration(500);
								    signInfoItemView.setVisibility(View.GONE);
								    signInfoItemView.setAnimation(animation);
							     }
						 		break;
						 	default:
						 		break;
						 }
						// Returns true for every event, so this listener consumes all touches on
						// the list.
						return true;
					}
					
				});
			}else{
				// A horizontal container gets a full-width horizontal list 110 dp tall; any other
				// orientation gets a 230 dp wide ListView filling the height.
				if(llSignInfoContentView.getOrientation() == LinearLayout.HORIZONTAL){
					signInfoItemView = new HorizontalListView(mContext,null);
					LinearLayout.LayoutParams contentParms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.dpToPx(mContext,110f));		
					signInfoItemView.setLayoutParams(contentParms);
					llSignInfoContentView.addView(signInfoItemView);
				}else{
					signInfoItemView = new ListView(mContext,null);
					RelativeLayout.LayoutParams contentParms = new RelativeLayout.LayoutParams(DeviceUtil.dpToPx(mContext,230f), ViewGroup.LayoutParams.MATCH_PARENT);		
					signInfoItemView.setLayoutParams(contentParms);
					llSignInfoContentView.addView(signInfoItemView);
				}
			}
			signInfoItemView.setAdapter(signInfoAdapter);
			signInfoAdapter.notifyDataSetChanged();
			signInfoItemView.setOnItemClickListener(signInfoItemClickListener);
		}
	}


	/**
	 * Toggles the thumbnail panel through the permission-checked show and dismiss methods.
	 */
	private void showOrDismissPDFThumb() {
		if (rlLoadMoreRoot.getVisibility() == View.VISIBLE) {
			dismissHQPDFThumbnail();
		} else
			showHQPDFThumbnail();
	}


	/**
	 * Stored locally and pushed to the overlay, which reports page changes through it.
	 */
	private void setPageIndexChangeListener(HQPageIndexChangedCallback pageIndexChangeCallback){
		this.pageIndexChangeCallback = pageIndexChangeCallback;
		if(handWriterView != null){
			handWriterView.pageIndexChangedCallback = pageIndexChangeCallback;
		}
	}


	/**
	 * Persists the colour under "pen_color" before applying it, so firstInitPen restores it next
	 * time.
	 */
	private void setPenColor(int color) {
		SharedPreferences.Editor shareEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		shareEditor.putInt("pen_color", color);
		shareEditor.commit();
		if(handWriterView != null){
			handWriterView.setPenColor(color);
		}
	}


	/**
	 * Persists mPenSizeIndex rather than the thickness, so callers set the index first; the value
	 * is applied as both the initial and the current thickness.
	 */
	private void setPenThickness(float thickness) {
		handWriterView.setInitPenThickness(thickness);

		SharedPreferences.Editor shareEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		shareEditor.putInt("pen_position", mPenSizeIndex);
		shareEditor.commit();
		handWriterView.setPenThickness(thickness);
		Log.e("thickness", thickness + "");
	}


    /**
     * 切换签章信息面板：已显示则隐藏，否则显示
     */
    private void showPDFSignInfoView() {
        // Toggles the panel: a visible one slides down and hides. Otherwise the hint toast appears
        // for the first three uses, the list is built if needed, and it slides up only when there
        // are records.
        if (signInfoItemView != null && signInfoItemView.getVisibility() == View.VISIBLE) {
            TranslateAnimation translate = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1);
            translate.setDuration(500);
            signInfoItemView.setVisibility(View.GONE);
            signInfoItemView.setAnimation(translate);
        } else {
            int num = getUseSignInfoNum();
            if (num < 3) {
                Toast.makeText(mContext, "下滑隐藏面板", Toast.LENGTH_SHORT).show();
                num = num + 1;
                saveFirstUseSignInfo(num);
            }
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
        // Freezes the visible screen as an image over the content while the document is flattened
        // and reloaded, and marks solidify as running.
        Bitmap b = loadBitmapFromViewBySystem();
        ivMask.setVisibility(View.VISIBLE);
        ivMask.setImageBitmap(b);
        isSolidfing = true;
    }


    /**
     * 固化界面所有的签批层到文档，并且保存签章文件
     *
     * @param notOpen true 时先显示截图遮罩
     */
    private void solid(boolean notOpen) {
        // When a save is already running, this returns at once. When nothing needs solidifying,
        // no thread is started. The flag is cleared, the mask is hidden, and signOut(true, 1) is
        // reported.
        if (isSolidfing) {
            return;
        }
        // Nothing to flatten: reports success code 1 and hides the mask without starting a thread.
        if (!isNeedSolid()) {
            isSolidfing = false;
            Log.e("handWriterView", "不需要固化");
            if (userCallBack != null) {
                ivMask.setVisibility(View.GONE);
                userCallBack.signOut(true, 1);
            }
            return;
        } else {
            // notOpen shows the screenshot mask before work starts.
            if (notOpen) {
                showScreenMask();
            }
            isSolidfing = true;
        }

        // 签章耗时，启动进度条
        ivMask.post(new Runnable() {
            @Override
            public void run() {
                // Posted to the UI thread so the reset message and the loading dialog start there.
                mSolidProgressHandler.sendEmptyMessage(3);
                LoadingDialog.show(mContext, "正在保存...");
            }
        });
        // Steps on the worker: open the handle, write signing records into metadata, compute
        // stroke points, parse and then flatten each page that needs it while reporting progress,
        // then save and reopen. With 4 such pages, progress runs 0.3 + k/4 x 0.7 and is reported
        // as 475, 650, 825 and 1000.
        final Thread saveSignThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    if (pdfDocument == null) {
                        FileHandler filehandler = FileHandler.create(pdfPath, FileHandler.FILEMODE_READONLY);
                        pdfDocument = PDFDocument.open(filehandler, SignState.signDirectory == null ? null : SignState.signDirectory.getBytes());
                    }
                    // Runs before flattening so the records are in metadata when save writes the
                    // file.
                    saveSignInfo();
                    // With notOpen true, the sign-info list is not refreshed.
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
                    // First pass counts the pages to flatten, for the progress fraction, and
                    // parses each of them.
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

                        // Pages missing from the document are skipped, as are Book pages that need
                        // no flattening.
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
                        float currentPro = (float) ((float) (currentDanyuan / danyuanAll * 0.7) + currentProgress);
                        Message msg = Message.obtain();
                        msg.what = 1;
                        msg.obj = (int) (currentPro * 1000);
                        mSolidProgressHandler.sendMessage(msg);

                    }
                    // The selection is cleared after flattening.
                    if (handWriterView.currentSelectedGraphics != null) {
                        handWriterView.currentSelectedGraphics = null;
                    }

                    // save closes and clears pdfDocument, so the finally below finds it null.
                    save(pdfPath, notOpen);
                    isSolidfing = false;
                } catch (Exception e) {
                    // Any failure dismisses the dialog and reports (false, 2) on the UI thread.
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
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ivMask.setVisibility(View.GONE);
                                userCallBack.signOut(false, 2);
                            }
                        });
                    }
                } finally {
                    // Closes the handle when the worker stopped before save did.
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
        // Writes SignState.log to "Download/testLog.txt" on external storage when it is non-empty;
        // FileWriter truncates any previous file.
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


    /**
     * 打开并且加载文档
     *
     * @param filePath 电子签章文档地址
     */
    void _openDocument(final String filePath) {
        // Builds the open request: a random file id registered in SignState paths, the current
        // layout, and open type 3 for paths ending in ".ofd", 1 otherwise. Success and other
        // errors go to openCallBack. For error 65530 the password dialog appears: confirming
        // stores the entry in SignState.signDirectory and reruns openHQFile, and cancelling closes
        // the file.
        DM_FileDescriptor fileDesc = new DM_FileDescriptor();
        fileDesc.mLayout = mLayout;
        String fileId = AppDmUtil.randomUUID("");
        fileDesc.mFileId = fileId;
        SignState.addPath(fileId);
        fileDesc.mFilePath = filePath;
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
                if (65530 == errCode.intValue()) { // 表示密码问题
                    InputDialog inputDialog = new InputDialog(mContext);
                    String title1 = "请在下面输入密码";
                    int borderColor1 = getResources().getColor(R.color.black);
                    // After a failed attempt the title changes and the border turns red.
                    if (inputPasswordTimes > 0) {
                        title1 = "密码无效";
                        borderColor1 = Color.parseColor("#ff3b30");    //  红边
                    }
                    inputDialog.show("此文档受密码保护", getResources().getColor(R.color.black), title1, borderColor1, "取消", getResources().getColor(R.color.blue_ios), "确定", getResources().getColor(R.color.blue_ios), new InputDialogConfirmClickListener() {
                        @Override
                        public void confirmClick(String signDirectory) {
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
     * Hides the built-in edit bar, title and page number and enters custom mode; the views are
     * looked up here because this can run before initView.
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
        // Appends a blank page to the Book, to the file through WellSign.addPage and to the
        // viewer's document through addPage, then resets state. The one-shot reload callback jumps
        // to the last page once the reopened document has loaded, then unregisters itself.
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

        // The count is read before reopening, so it is the index of the new last page.
        book.appendPage(pageContainer.getPageCount());
        WellSign.addPage(pdfPath, 1);
        addPage(pageContainer.getPageCount());
        resetState(pdfPath, false);
    }


    /**
     * Saves the current pen strokes to "<path without extension>.sign" on a worker thread: a JSON
     * object whose "strokeData" maps each zero-based page index with strokes to a list of stroke
     * JSON strings, and whose "fileMD5" holds the file's digest. "/d/a.pdf" writes "/d/a.sign".
     * callBack.onFinished runs on the UI thread, with false when the name is empty or writing
     * fails.
     */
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
                    for (Page page : book.getPages()) {
                        if (page.strokes.size() > 0) {
                            List<String> lineData = new ArrayList<>();
                            for (PenStroke penStroke : page.strokes) {
                                if (!StringUtil2.isEmpty(penStroke.toJson())) {
                                    lineData.add(penStroke.toJson());
                                }
                            }
                            // Pages whose strokes all serialise to empty strings are left out of
                            // the map.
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
                if (StringUtil2.isEmpty(fileName)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFinished(false);
                        }
                    });
                    return;
                }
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


    /**
     * Removes non-dirty strokes, texts and annotations from every page that has any, resets each
     * page's view, and restores the affected thumbnails to their plain PDF bitmaps before
     * returning to the pen tool. It does nothing until the thumbnail adapter exists.
     */
    protected void clearHQAllPageWrite() {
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
                book.getPage(i).setPageView((DV_PageView) null, (BitmapPool) null);
            }
        }
        for (int position : list) {
            if (position < thumbData.size()) {
                thumbData.get(position).haveUnsavedData = false;
                thumbData.get(position).showBitmap = thumbData.get(position).pdfBackgroundBitmap;
            }
        }
        // 刷新被清除页的缩略图
        if (list.size() == 1 && list.get(0) < thumbData.size()) {
            // One cleared page refreshes one item; several refresh the whole span from first to
            // last, so pages 1 and 4 refresh 4 items starting at 1.
            thumbAdapter.notifyItemChanged(list.get(0));
        } else if (list.size() > 1 && list.get(list.size() - 1) < thumbData.size()) {
            thumbAdapter.notifyItemRangeChanged(list.get(0), list.get(list.size() - 1) - list.get(0) + 1);
        }
        pageContainer.run();
        handWriterView.startInput();
        handWriterView.setToolType(Annotation.ToolType.FOUNTAINPEN);
        imgAllClear.setImageResource(R.mipmap.icon_all_clear_normal);
        imgEraser.setImageResource(R.mipmap.icon_eraser_normal);
        imgPenColor.setImageResource(getCurrentPenImageResource());
    }


    /**
     * Highlights the clear icon and asks for confirmation. Confirming removes the current page's
     * non-dirty strokes, redraws and returns to the pen in scrawl mode; cancelling restores the
     * icons for whichever tool is active.
     */
    protected void clearHQCurrentPageScrawlWithDialog() {
        Log.e("position", book.indexOf(handWriterView.getPage()) + "");
        imgAllClear.setImageResource(R.mipmap.icon_all_clear_selected);
        imgEraser.setImageResource(R.mipmap.icon_eraser_normal);
        imgPenColor.setImageResource(R.mipmap.icon_pen_normal);
        final ConfirmDialog dialog = new ConfirmDialog(SignVerticalViewActivity.this);
        dialog.show("清空批注？", getResources().getColor(R.color.black), "将清空当前页写入的批注，且无法恢复", "取消", getResources().getColor(R.color.blue_ios),
                "确定", getResources().getColor(R.color.red_dialog), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isNeedClear(handWriterView.getPage())) {
                            Toast.makeText((SignVerticalViewActivity.this), "页面暂无批注笔迹", Toast.LENGTH_SHORT).show();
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
                        enterHQScrawlMode();
                        imgAllClear.setImageResource(R.mipmap.icon_all_clear_normal);
                        imgEraser.setImageResource(R.mipmap.icon_eraser_normal);
                        imgPenColor.setImageResource(getCurrentPenImageResource());
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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
     * Same clearing as the dialog's confirm button, without the dialog and without re-entering
     * scrawl mode.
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
        try {
            // Returns when the activity is already finishing, so repeated back presses do not run
            // the teardown twice.
            if (isFinishing()) {
                return;
            }

            destroyThumb();

            inputPasswordTimes = 0;
            showFileName = null;
            SignState.signDirectory = null;
            SignState.busy = false;
            SignState.templateListener = null;
            openCallBack = null;
            if (handWriterView != null) {
                // When destroy returns false, a .sign file next to the document is copied into
                // SignState.currentTemplate, if one is set, under a name built from the document
                // name and the current time in seconds, and is then deleted.
                if (!handWriterView.destroy()) {
                    if (!StringUtil2.isEmpty(getFileNameNoEx(pdfPath))) {
                        File path = new File(getFileNameNoEx(pdfPath) + ".sign");// 当前文件的签名数据。
                        if (path.exists()) {
                            if (!TextUtils.isEmpty(SignState.currentTemplate)) {
                                String newName = FileUtils2.getFileNameWithoutExt(pdfPath) + (System.currentTimeMillis() / 1000) + ".sign";
                                String newPath = SignState.currentTemplate + "/" + newName;
                                FileCopier.copy(path.getAbsolutePath(), newPath);
                            }
                            path.delete();
                        }
                    }
                }
            }
            // Static state is reset so the next document opened in this process starts clean.
            SignState.currentTemplate = null;
            SignState.signing = false;
            SignState.delayMs = 1600L;
            mUndomgr.clear();
            mRead.closeDocument(SignState.lastPath);

            // Closes the metadata handle if it is still open.
            if (pdfDocument != null) {
                try {
                    pdfDocument.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                pdfDocument = null;
            }

            SignState.paths.clear();
            // Removed here because openHQFile adds the listener each time it runs.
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


    /**
     * Only the most recently created pen settings window is dismissed.
     */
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


    /**
     * Forwards to the page container, which must already exist.
     */
    protected void disableBounceTopAndBottom(boolean disable) {
        pageContainer.setDisableBounce(disable);
    }


    /**
     * Ignored until the page container exists.
     */
    protected void disableHQDoubleTapZooming(boolean disable) {
        if (pageContainer == null) {
            return;
        }
        pageContainer.setDisableDoubleTap(disable);
    }


    /**
     * Slides the sign-info list down out of view over 500 ms; does nothing without permission or
     * when the list is not visible.
     */
    protected void dismissHQPDFSignInfo() {
        if (!WellSign.isPermissionGranted()) {

            return;
        }

        if (signInfoItemView != null && signInfoItemView.getVisibility() == View.VISIBLE) {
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


    /**
     * Slides the panel right by its own width over 500 ms; visibility is set to GONE first and the
     * animation plays on the hiding view.
     */
    protected void dismissHQPDFThumbnail() {
        if (!WellSign.isPermissionGranted()) {

            return;
        }

        if (rlLoadMoreRoot.getVisibility() == View.VISIBLE) {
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


    /**
     * Every touch restarts the app's interaction timer and feeds the toolbar and thumbnail-swipe
     * checks before normal dispatch, so those checks see events even when a child consumes them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        App.instance().getEventManager().triggerInteractTimer();
        checkIfShowToolBar(ev);
        checkIfShowOrDismissPdfThumbnail(ev);
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Tells the viewer to switch to erasing; the icons change only outside custom mode.
     */
    protected void enterHQEraserMode() {
        if (!isCustomMode) {
            imgEraser.setImageResource(R.mipmap.icon_eraser_selected);
            imgPenColor.setImageResource(R.mipmap.icon_pen_normal);
            imgAllClear.setImageResource(R.mipmap.icon_all_clear_normal);
        }
        mDocViewer.changeEraseMode();
    }


    /**
     * Swaps the edit bar for the comment toolbar outside custom mode, drops any pending long-press
     * point and tip, then enables comment mode.
     */
    protected void enterHQScrawlMode() {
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

        longPressPointF = null;
        if (signManagerTipBar != null && signManagerTipBar.isShowing()) {
            signManagerTipBar.dismiss();
        }

        mDocViewer.openCommentMode();
    }


    /**
     * Reverses enterHQScrawlMode: outside custom mode the icons are reset and the toolbars swapped
     * back, then comment mode is closed.
     */
    protected void exitHQScrawlMode() {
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
        // One JSON string per record, in list order: records read from metadata first, then those
        // added by later saves.
        List<String> signInfos = new ArrayList<>();
        Gson gson = new Gson();
        for (SignInfo signInfo : allSignInfoList) {
            signInfos.add(gson.toJson(signInfo));
        }
        return signInfos;
    }


    /**
     * Unsaved means the overlay still holds items that solid() would flatten.
     */
    protected boolean haveUnsavedHQData() {
        return isNeedSolid();
    }


    protected void importHQSignTemplate(String pathForTemplates) {
        if (!WellSign.isPermissionGranted()) {

            return;
        }
        if (SignState.currentUser == null) {

            return;
        }

        // Templates are restored into "<rootDir>/<user id>/addsigndata", so a signer must be
        // registered first.
        String template = SignState.rootDir + "/" + SignState.currentUser.getUserId();

        FileUtils2.restoreTemplates(template + "/addsigndata", pathForTemplates);
    }


    /**
     * The picker's result returns under REQUEST_PICK_IMAGE with the chosen image path.
     */
    protected void insertHQPicFromAlbum() {
        Intent photoIntent = new Intent(this, PhotoAlbumForSealActivity.class);
        photoIntent.putExtra("addseal", false);
        startActivityForResult(photoIntent, REQUEST_PICK_IMAGE);
    }


    protected void insertHQPicFromCamera() {
        // The subclass camera hook runs before the checks below.
        getCameraFunction();
        File fold = new File(SignState.signatureName + "/seal");
        if (!fold.exists()) {
            fold.mkdirs();
        }

        // SignState.lastText is used as the FileProvider authority, which the toast says must be
        // set through WellSign.setHQFileProvider.
        if (StringUtil2.isEmpty(SignState.lastText)) {
            Toast.makeText(mContext, "请先调用WellSign.setHQFileProvider()", Toast.LENGTH_SHORT).show();

            return;
        }

        if (DeviceUtil.hasPermission()) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

            // The photo goes to a random .png under the "seal" folder and the camera writes it
            // through a content URI from FileProvider; request code 10 is handled in
            // onHqActivityResult.
            cameraFile =
                    new File(SignState.signatureName, "/seal/" + UUID.randomUUID().toString() + ".png");
            cameraFile.deleteOnExit();

            // 通过FileProvider创建一个content类型的Uri
            Uri uri = FileProvider.getUriForFile(mContext, SignState.lastText, cameraFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

            startActivityForResult(intent, 10);
            Glide.get(mContext).getBitmapPool().clearMemory();
        } else {
            Toast.makeText(mContext, "授权驳回，请您在权限管理中授予权限", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Places a bitmap on the current page as an ImageItem; a null bitmap is ignored, and a null or
     * (0, 0) position uses the screen centre from SignState.getCenterPoint.
     */
    protected void insertHQPicture(Bitmap sig, PointF pos) {
        if (sig == null) {
            return;
        }

        if (pos == null) {
            pos = SignState.getCenterPoint(mContext);
        } else if (pos.x == 0 && pos.y == 0) {
            pos = SignState.getCenterPoint(mContext);
        }

        int pageIndex = this.mDocViewer.getCurrentPageIndex();
        DV_PageView page = pageContainer.getOrCreatePage(pageIndex);
        handWriterView.caculatePageIndexAndCallBack(page);
        handWriterView.setToolType(ToolType.IMAGE);
        handWriterView.setPageView(page);
        ImageItem stamp = new ImageItem(pos, sig, page, mContext);
        handWriterView.add(stamp);
    }


    /**
     * Seal images come back under REQUEST_PICK_IMAGE and are handled like album images.
     */
    protected void insertHQSeal() {
        Intent sealIntent = new Intent(this, SealManageActivity.class);
        startActivityForResult(sealIntent, REQUEST_PICK_IMAGE);
    }


    protected void insertHQSign() {
        // Clearing the long-press point means the returned signature is placed at the screen
        // centre.
        longPressPointF = null;
        if (signManagerTipBar != null && signManagerTipBar.isShowing()) {
            signManagerTipBar.dismiss();
        }

        Intent intent_sign = new Intent(this, SignManageActivity.class);
        startActivityForResult(intent_sign, REQUEST_ADDSIGN);
    }


    protected void insertHQText() {
        longPressPointF = null;
        if (signManagerTipBar != null && signManagerTipBar.isShowing()) {
            signManagerTipBar.dismiss();
        }
        // An editable selected TextItem opens the editor prefilled with its text, colour index and
        // alignment; otherwise the editor starts empty with colour index 0 and the last used
        // alignment. editorCallback receives the result.
        PageShape pageShape = handWriterView.currentSelectedGraphics;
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
            FloatEditorActivity.openEditor(mContext, editorCallback, editorOptions, null, "", colorList,
                    0, editalign);
        }

    }


    /**
     * SizeF needs API 21. The color argument selects the getTimeStampString format, while the text
     * colour is always colorList index 1, and a null or 0x0 size passes a null size to TextItem.
     * The item is marked as a timestamp and made non-editable.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void insertHQTimestamp(int color, PointF pos, SizeF size) {
        if (pos == null) {
            pos = SignState.getCenterPoint(mContext);
        } else if (pos.x == 0 && pos.y == 0) {
            pos = SignState.getCenterPoint(mContext);
        }

        PointF sizePoint = null;
        if (size != null && (size.getWidth() != 0 || size.getHeight() != 0)) {
            sizePoint = new PointF(size.getWidth(), size.getHeight());
        }

        int pageIndex = this.mDocViewer.getCurrentPageIndex();
        DV_PageView page = pageContainer.getOrCreatePage(pageIndex);
        handWriterView.caculatePageIndexAndCallBack(page);
        handWriterView.setToolType(ToolType.IMAGE);
        handWriterView.setPageView(page);

        TextItem textItem = new TextItem(pos, sizePoint, getTimeStampString(color),
                colorList.get(1), 2, page, mContext, true);
        textItem.isTimestamp = true; // 标记为插入的时间戳
        textItem.editable = false;// 无法编辑
        handWriterView.add(textItem);
    }


    /**
     * Captures the window's drawing cache without the status bar: on a 1080x2340 display whose
     * visible frame starts at 63, the bitmap is 1080x2277 taken from y 63.
     */
    public Bitmap loadBitmapFromViewBySystem() {
        View decorView = getWindow().getDecorView();
        decorView.buildDrawingCache();
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        int statusBarHeights = rect.top;
        android.view.Display display = getWindowManager().getDefaultDisplay();
        // 获取屏幕宽和高
        Point sharedCapacity = new Point();
        display.getSize(sharedCapacity);
        int width = sharedCapacity.x;
        int height = sharedCapacity.y;
        decorView.setDrawingCacheEnabled(true);
        Bitmap bitmap =
                Bitmap.createBitmap(decorView.getDrawingCache(), 0, statusBarHeights, width, height - statusBarHeights);

        decorView.destroyDrawingCache();

        return bitmap;
    }


    /**
     * Back closes the document and finishes the activity through closeHQFile.
     */
    @Override
    public void onBackPressed() {
        closeHQFile();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Toolbar clicks are blocked for 500 ms after any result. Code 10 is the camera,
     * REQUEST_PICK_IMAGE the album and seal pickers and REQUEST_ADDSIGN the sign manager; each
     * decodes a downsampled bitmap and places it on the current page.
     */
    @Override
    protected void onHqActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onHqActivityResult(requestCode, resultCode, data);
        lockTouch(500);
        switch (requestCode) {
            case 10:
            {
                longPressPointF = null;
                if (signManagerTipBar != null && signManagerTipBar.isShowing()) signManagerTipBar.dismiss();
                // The subclass camera hook is released before the result is checked, whatever the
                // outcome.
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
                Bitmap bitmap = BitmapUtils.decodeSampled(uri);
                if (bitmap == null) {
                    Toast.makeText(mContext, "获取图片数据失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                insertHQPicture(bitmap, null);
                break;
            }

            case REQUEST_PICK_IMAGE:
            {
                longPressPointF = null;
                if (signManagerTipBar != null && signManagerTipBar.isShowing()) signManagerTipBar.dismiss();
                if (data != null && resultCode == Activity.RESULT_OK) {
                    String uri = data.getStringExtra("extra_file_uri");
                    if (StringUtil2.isEmpty(uri)) {
                        Toast.makeText(mContext, "获取图片数据失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Bitmap bitmap = BitmapUtils.decodeSampled(uri);
                    if (bitmap == null) {
                        Toast.makeText(mContext, "获取图片数据失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    insertHQPicture(bitmap, null);
                }
                break;
            }

            case REQUEST_ADDSIGN:
                if (data != null && resultCode == Activity.RESULT_OK)
                {
                    String pngPathWithoutExt = data.getStringExtra("extra_file_uri");
                    if (pngPathWithoutExt == null)
                    {
                        Toast.makeText(mContext, "获取签字数据失败", Toast.LENGTH_SHORT).show(); return;
                    }
                    File png = new File(pngPathWithoutExt);
                    // "/x/sig.png" pairs with "/x/sig"; both must exist, otherwise whichever one
                    // exists is deleted and a toast is shown.
                    File xml = new File(pngPathWithoutExt.substring(0, pngPathWithoutExt.lastIndexOf(".")));
                    if (png.exists() && xml.exists())
                    {
                        Bitmap bitmap = BitmapUtils.decodeSampled(pngPathWithoutExt);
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
                        // A pending long-press point places the signature there once and is then
                        // cleared; otherwise it goes to the screen centre.
                        if (longPressPointF != null) {
                            item = new ImageItem(new PointF(longPressPointF.x, longPressPointF.y), bitmap, pageView, mContext);
                            longPressPointF = null;
                        }
                        else item = new ImageItem(SignState.getCenterPoint(mContext), bitmap, pageView, mContext);
                        // The sibling file's path is kept on the item.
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


    /**
     * The static root layout is rebuilt for this instance, touch tolerances grow by 1.5 on tablets
     * to 75 and 150 px, and the subclass builds its content before the reader's onCreate.
     */
    @Override
    protected void onHqCreate(Bundle savedInstanceState)
    {
        super.onHqCreate(savedInstanceState);

        App.instance().setApplicationContext(getApplicationContext());
        mRead = App.instance().getRead();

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

        // Only the activity the reader's frame is attached to reopens, and it reopens the current
        // pdfPath rather than a file from the intent.
        if (mRead.getMainFrame().getAttachedActivity() != this)
            return;

        openDocument();
    }


    /**
     * Sends the stylus-enable broadcast with an empty package on pause and with this package on
     * resume, reusing one Intent, before forwarding to the reader.
     */
    @Override
    protected void onHqPause()
    {
        super.onHqPause();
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
        // The reader handles key presses first; only those it leaves unhandled reach the default
        // handling.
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
        // The reader can veto the menu by returning false.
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
        // A null shape dismisses any toolbar and then falls through to barType 0 and returns;
        // images get the image toolbar and text items the text toolbar.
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
        // Bounds are shifted by the display rect's top into screen coordinates.
        rect.top += SignState.displayRect.top;
        rect.bottom += SignState.displayRect.top;

        dialogWindow.setGravity(Gravity.TOP | Gravity.LEFT);
        graphicsToolBar.setContentView(view);

        //设置显示位置，上方空间不足时显示在图形下方
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Centres the toolbar horizontally on the shape and places it 25 px above. If that would
        // be above the page view's top, it goes 25 px below: with top 400, height 120 and the page
        // top at 300 on screen, y = 255 is too high, so y becomes the bottom plus 25.
        lp.x = (int) graphics.center.getX() - width / 2 + (int) SignState.displayRect.left;
        lp.y = (int) rect.top - height - 25;
        if (handWriterView.getPageView().mRect.top + SignState.displayRect.top > (int) rect.top - height - 25) {
            lp.y = (int) rect.bottom + 25;
        }

        Button btnDelete = view.findViewById(R.id.dialog_btn_delete);
        Button btnRotate = view.findViewById(R.id.dialog_btn_rotate);
        final Button btnTimestamp = view.findViewById(R.id.dialog_btn_date);
        Button btnModify = view.findViewById(R.id.dialog_btn_modify);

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
                // Rotation can refuse near the screen edge; on success the toolbar is rebuilt for
                // the new bounds.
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
                    // Replaces any timestamp attached to the shape: the mode cycles, and a nonzero
                    // mode adds a TextItem below the shape as wide as it and a fifth of its
                    // height, at least 20, centred 15 units under it. A 200x60 shape with bottom
                    // 500 gets height 20 and centre y 525. The button shows the mode number.
                    if (graphics.timestampItem != null) {
                        handWriterView.remove(graphics.timestampItem);
                    }
                    graphics.switchTimestampMode();
                    graphics.updateTimestamp();
                    RectF bounds = graphics.getBounds();
                    if (graphics.timestampMode != 0) {
                        float w = bounds.right - bounds.left;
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
                        // The timestamp's own toolbar is suppressed unless showHQTimeStempToolBar
                        // has been called.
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
        // Flags are applied after show: not touch-modal and not focusable, so touches outside
        // still reach the page.
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        graphicsToolBar.getWindow().setAttributes(lp);
    }


    /**
     * 长按时在按压位置显示跳转签字管理的提示框，坐标均为负时仅关闭提示框
     */
    @Override
    public void onShowSignManagerTipBar(final float screenX, final float screenY)
    {
        // Both coordinates negative only dismisses the tip. Otherwise a tip centred on the press
        // point is shown, and tapping it stores the point and opens the sign manager so the result
        // lands there.
        longPressPointF = null;

        if (!activityHasFocus) return;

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

        LinearLayout ll = view.findViewById(R.id.ll_jump_sign_manager);
        ll.setOnClickListener(new View.OnClickListener() { //跳转至签字管理界面
            @Override
            public void onClick(View v) {
                longPressPointF = new PointF(screenX, screenY);
                Intent intent = new Intent(SignVerticalViewActivity.this, SignManageActivity.class);
                startActivityForResult(intent, REQUEST_ADDSIGN);
                signManagerTipBar.dismiss();
            }
        });

        //设置显示位置
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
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
        // Losing focus leaves the flag set.
        if (hasFocus) activityHasFocus = true;
    }

    void openDocument()
    {
        // Posted to the page container so opening runs after pending layout, using the pdfPath
        // current at that moment.
        this.pageContainer.post(new Runnable() {
            @Override
            public void run() {
                _openDocument(SignVerticalViewActivity.this.pdfPath);
            }
        });
    }


    protected void openHQFile(String path, int fileType, OpenFileCallBack callBack)
    {
        // This and the other overloads store their extras, then funnel into openHQFile(String).
        openCallBack = callBack;
        openHQFile(path, fileType);
    }


    /**
     * 打开手写设置面板：未处于钢笔模式时进入手写模式，否则弹出画笔设置窗口
     */
    protected void openHQScrawlSettingPanel(View panelView)
    {
        // A given view becomes the anchor of the pen settings window for later calls too. Outside
        // pen mode the tap enters scrawl mode; in pen mode it opens the settings window.
        if (panelView != null) {
            this.panelView = panelView;
        }

        imgAllClear.setImageResource(R.mipmap.icon_all_clear_normal);
        imgEraser.setImageResource(R.mipmap.icon_eraser_normal);
        imgPenColor.setImageResource(getCurrentPenImageResource());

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
        // Redo and undo act on the overlay's current page.
        mUndomgr.redo(handWriterView.indexPage);
    }


    /**
     * 注册签字人信息
     */
    protected void registerHQSigner(String custOwn, String custName, String certID)
    {
        // Arguments map to SignUser in declared order; setHqSignerInfo passes its own arguments in
        // a different order.
        SignState.currentUser = new SignUser(custOwn, custName, certID);
    }


    /**
     *
     * @param flag 是否自动检测触控笔，同时设置是否只接受触控笔输入
     */
    protected void setHQAutoDetectePen(boolean flag)
    {
        if (!WellSign.isPermissionGranted()) return;

        // apply writes asynchronously; the same flag turns on pen detection and pen-only input
        // together.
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
        setPenColor(Color.argb(alpha, red, green, blue));
    }


    /**
     * 设置是否默认使用触控笔
     */
    protected void setHQDefaultUsePen(boolean flag)
    {
        if (!WellSign.isPermissionGranted()) return;
        // Stores the flag in SignState.busy; closeHQFile resets it to false.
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
        runOnUiThread(new Runnable() {
            public void run() {
                // Margins are converted from dp to pixels on the UI thread before reaching App.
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
        // Indices 0 to 6 map to black, gray, red, blue, violet, orange and green; any other value
        // returns without change.
        int color = Color.BLACK;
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

    protected void jumpToPage(final int index) {
        // Ignored until the page container exists; navigation is posted to the UI thread and
        // failures are logged.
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
        // An index outside 1 to 11 falls back to 3, applied directly to the overlay without being
        // saved; a valid index is saved through setPenThickness.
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

        // 1 enables comment mode, 2 erasing and 3 closes sign mode; any other value only dismisses
        // the tip.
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


    protected void setScrollBottomCallBack(WellSign.HQScrollBottomCallBack hqScrollBottomCallBack) {
        // Ignored until initView has set the overlay.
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
        // The first show lifts the lock and requests the first batch, so thumbnails render only on
        // demand.
        if (loadMoreLock) {
            loadMoreLock = false;
            addLoadMoreThumbRequest();
        }
        // Slides in from the right over 500 ms when hidden.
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


    /**
     * Builds a new pen settings popup on each call: the hand-pen toggle, the radio button for the
     * current colour, and the seek bar position, number and thumb for the current thickness. It
     * opens above its anchor, panelView if one was given, otherwise the pen icon.
     */
    protected void showPenSettingWindow() {
        View popView = LayoutInflater.from(this).inflate(R.layout.pop_hq_pen_setting, null);
        final ImageView ivHand = popView.findViewById(R.id.iv_hand_pen);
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
        RadioGroup rgPenColor = popView.findViewById(R.id.rgPenColor);
        RadioButton rbBlack = popView.findViewById(R.id.rbBlack);
        RadioButton rbGray = popView.findViewById(R.id.rbGray);
        RadioButton rbRed = popView.findViewById(R.id.rbRed);
        RadioButton rbBlue = popView.findViewById(R.id.rbBlue);
        RadioButton rbViolet = popView.findViewById(R.id.rbViolet);
        RadioButton rbGreen = popView.findViewById(R.id.rbGreen);
        RadioButton rbOrange = popView.findViewById(R.id.rbOrange);
        penThickSeekBar = popView.findViewById(R.id.seekbar_pen_thick);
        tvPenThick = popView.findViewById(R.id.tv_pen_thick);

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
        BitmapDrawable dw = new BitmapDrawable(getResources(), (Bitmap) null);
        penSettingWindow.setBackgroundDrawable(dw);
        popView.measure(0, 0);
        int height = popView.getMeasuredHeight();
        int width = popView.getMeasuredWidth();
        float thickness = handWriterView.getPenThickness();
        Log.e("thickthick", thickness + "");

        // Matches the thickness exactly: sizeSteps[2] gives index 3 and progress 20. With no match
        // the previous index and inset stay.
        for (int i = 0; i < SignState.sizeSteps.length; i++) {
            if (thickness == SignState.sizeSteps[i]) {
                mPenSizeIndex = i + 1;
                tvPenThick.setText(mPenSizeIndex + "");
                penThickSeekBar.setProgress(10 * i);
                size = DisplayUtil2.dp2px(this, 11 - i);
                break;
            }
        }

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
                // Normally placed above the anchor, at its y minus the popup height; when there is
                // not enough room above, it is moved down next to the anchor instead, 40 px up
                // from centred.
                if (location[1] < height) {
                    y = location[1] + height / 2 - panelView.getMeasuredHeight() / 2 - 40;
                } else {
                    y = location[1] - height;
                }
                penSettingWindow.setFocusable(true);
                // Centred horizontally on the anchor.
                x = location[0] - width / 2 + panelView.getMeasuredWidth() / 2;
                penSettingWindow.showAtLocation(panelView, Gravity.NO_GRAVITY, x, y);
            } else {
                imgPenColor.getLocationOnScreen(location);
                int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                imgPenColor.measure(widthMeasureSpec, heightMeasureSpec);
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
        // Page flips dismiss any toolbar first.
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
        // Flattens with the screenshot mask; on success the mask stays and the viewer state is not
        // reset.
        solid(true);
    }


    /**
     * 固化保存文档
     */
    protected void solidHQFile() {
        // Flattens without the mask; on success the viewer returns to page 0, unless a reload
        // callback is set, and reloads its state.
        solid(false);
    }


    /**
     * 切换文件
     *
     * @param filePath 文件路径
     */
    protected void switchHQFile(String filePath) {
        // Logs whether the path exists, reopens the viewer with it and resets all state, clearing
        // every Book page.
        Log.e("switchHQFile", "start switch file path:" + filePath + " exist?:" + new File(filePath).exists());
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
        // The reader's content view goes first with the given params and the subclass layout on
        // top of it; mDocViewer is only set here, so this must run before openHQFile.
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
        // (userName, signUserName, psd) fill SignUser's three slots in that order.
        SignState.currentUser = new SignUser(userName, signUserName, psd);
    }


    /**
     * 显示PDF 签名信息
     */
    protected void setHQSignInfoView(LinearLayout signInfoContentView) {
        // Only takes effect before the list is first built, since setPDFSignInfoView creates it
        // once.
        llSignInfoContentView = signInfoContentView;
        setPDFSignInfoView();
    }


    /**
     * 设置PDF 签名模板发生修改后接口回调
     */
    protected void setHQSignTemplateChangedListener(HQSignTemplateChangedListener hqSignTemplateChangedListener) {

        if (!WellSign.isPermissionGranted())
            return;

        if (SignState.currentUser == null) {
            return;
        }
        // Ignored without permission or a registered signer; closeHQFile clears it.
        SignState.templateListener = hqSignTemplateChangedListener;
    }


    /**
     * 撤销
     */
    protected void undo() {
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
        // Used by addPage and deletePage with the viewer's own document: writes
        // "<path>.tmpwellsign.pdf", replaces the file, closes the given page, reopens and returns
        // to page 0. Unlike save(String, boolean) it does not close rdoc itself and runs on the
        // caller's thread.
        String savePath = pdfPath;
        try {
            if (true) {
                System.out.println("固化成功之后，走这边的保存了");
                FileHandler nativeFile = FileHandler.create(savePath + ".tmpwellsign.pdf", FileHandler.FILEMODE_TRUNCATE);
                Progress saveprogress = rdoc.startSaveToFile(nativeFile, PDFDocument.SAVEFLAG_OBJECTSTREAM);
                if (saveprogress != null) {
                    while (saveprogress.continueProgress(0) == Progress.TOBECONTINUED) {
                    }
                    saveprogress.release();
                }
                nativeFile.release();
                File oldFile = new File(savePath);
                oldFile.delete();
                File newFile = new File(savePath + ".tmpwellsign.pdf");
                newFile.renameTo(oldFile);
                System.out.println("保存完成了");
            }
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
        // Only modes 2 and 6 are acted on, and the current mode, a missing container or a missing
        // overlay returns early. Drawings and selections are cleared before the container
        // switches.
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
        // Any mode other than 2 or 6 throws; Lombok's @SneakyThrows lets the checked Exception
        // escape without a throws clause.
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
        // Stored so initData shows it instead of the name taken from the path.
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
        // Also used as the open call's second argument by getSignInfo, jumpToPage and solid.
        SignState.signDirectory = signDirectory;
        openHQFile(filePath, readModel, showFileName);
    }

    protected void openHQFile(String filePath) {
        // Order matters: the PDF library is initialised and thumbnail rendering restarted,
        // directories are created and the file checked. Then the views are wired, since initView
        // needs mDocViewer and initData the overlay, and the document opens asynchronously.
        // Signing records, thumbnails, the page label, saved strokes (which need the Book) and the
        // layout listener (which needs the page container) follow.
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

    /**
     * Hook run by openHQFile just before initView.
     */
    protected abstract void initFileProvider();


    /**
     * Hook run in onHqCreate before the reader's onCreate; it has to call setHqContentView so
     * mDocViewer exists.
     */
    protected abstract void initContentView(Bundle savedInstanceState);


    /**
     * Called by insertHQPicFromCamera before any camera checks.
     */
    protected abstract void getCameraFunction();


    /**
     * Called when the camera result arrives, before the result is checked.
     */
    protected abstract void releaseCameraFunction();

    /**
     * This InputListener2 method and those below have no behaviour in this class; the page-flip
     * callbacks return false.
     */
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


    /**
     * Called after text edits, rotations and clears in this class but does nothing here;
     * subclasses can override it.
     */
    @Override
    public void onGraphicsChanged(int arg0, boolean arg1) {
    }


    @Override
    public void onStrokeFinishedListener() {

    }
}
