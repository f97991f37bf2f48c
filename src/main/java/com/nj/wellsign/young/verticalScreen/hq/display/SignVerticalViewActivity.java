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

/**
 * Abstract activity that shows a document in the vertical layout and holds the viewer, thumbnail,
 * pen and popup state for it; it also receives handwriting input events through InputListener2.
 */
public abstract class SignVerticalViewActivity extends HqFragmentActivity implements InputListener2 {

    /**
     * Receives the new page index whenever the shown page changes; both pageIndexChangeCallback
     * and userPageIndexChangeCallback hold this type.
     */
    public interface HQPageIndexChangedCallback {
        void onPageIndexChanged(int pageIndex);
    }

    /**
     * Request codes must stay distinct from one another so returned results can be told apart.
     */
    private static final int REQUEST_ADDSIGN = 4;

    //调用相册请求码
    private static final int REQUEST_PICK_IMAGE = 2;

    private static int editalign;
    @SuppressLint("StaticFieldLeak")
    private static RelativeLayout mActivityLayout;
    private boolean activityHasFocus;
    private Book book;
    //调用相机返回的图片文件
    private File cameraFile;
    //已经添加到缩略图列表中的页数
    private int currentLoadMorePage;
    private boolean disableGestureRecognizer;
    private Dialog graphicsToolBar;
    //当前使用的手写View
    private HQ_OverlayView handWriterView;
    private ImageView imgAllClear;
    private ImageView imgEraser;
    private ImageView imgPenColor;
    private boolean isCustomMode;
    private boolean isSolidNotClose;
    private boolean isSolidfing;
    private ImageView ivMask;
    private LinearLayout llEdit;
    private LinearLayout llSignInfoContentView;
    private RefreshLayout loadMoreRefresh;
    //加载缩列图时的请求码。
    private int loadingPdfBitmapRequset;
    private Context mContext;
    private float mCurPosX;
    private float mCurPosY;
    private DV_DocViewer mDocViewer;
    public LastCall mLastCall;
    private float mPosX;
    private float mPosY;
    private Display mRead;
    private float mThumbPosX;
    private float mThumbPosY;
    private View morePopView;
    //更多选择弹出框
    private PopupWindow moreWindow;
    private OpenFileCallBack openCallBack;
    private DV_PageContainer pageContainer;
    private HQPageIndexChangedCallback pageIndexChangeCallback;
    private View panelView;
    private String pdfPath;
    private int pdfViewRight;
    private PopupWindow penSettingWindow;
    //笔划粗细
    private SeekBar penThickSeekBar;
    private View picPopView;
    private PopupWindow picWindow;
    private ForegroundColorSpan redSpan;
    private RelativeLayout rlComment;
    private RelativeLayout rlCommentTitle;
    private RelativeLayout rlLoadMoreRoot;
    private RelativeLayout rlRootVertical;
    private RelativeLayout rlTitle;
    private RecyclerView rvThumb;
    private String showFileName;
    private SignInfoAdapter signInfoAdapter;
    private AdapterView signInfoItemView;
    private Dialog signManagerTipBar;
    VerticalThumbAdapter thumbAdapter;
    private int thumbnailLeft;
    private boolean touchLock;
    private TextView tvFileName;
    private TextView tvPageNumber;
    //粗细
    private TextView tvPenThick;
    private SignVerticalCallBack userCallBack;
    private HQPageIndexChangedCallback userPageIndexChangeCallback;
    /**
     * Created with the activity object, so it posts to the looper of the thread that built the
     * activity.
     */
    private final Handler closeFileHandler = new Handler();
    /**
     * Taken from UndoManager.getInstance() once, when the activity object is created.
     */
    private final UndoManager mUndomgr = UndoManager.getInstance();
    private int mLayout = 6;
    /**
     * Starts empty rather than null, so it can be read before any thumbnail has loaded.
     */
    private List<VerticalThumbnailInfo> thumbData = new ArrayList<>();
    /**
     * Final with no initializer, so every constructor must assign it, along with level, max and
     * pageContinerOnLayoutChangeListener.
     */
    private final int pageSize;
    private int currentPageIndex;
    private float verticalTolerance;
    private float horizontalTolerance;
    private int size;
    private int mPenSizeIndex;
    private Drawable[] array;
    private final int level;
    private final float max;
    private PDFDocument pdfDocument;
    private boolean loadMoreLock;
    private List<String> signInfoKeyList;
    private List<SignInfo> allSignInfoList;
    //加载pdf时的密码重试次数
    private int inputPasswordTimes;
    private PointF longPressPointF;
    private List<Integer> colorList;
    AdapterView.OnItemClickListener signInfoItemClickListener;
    private final View.OnLayoutChangeListener pageContinerOnLayoutChangeListener;
    View.OnClickListener selfClickListener;
    View.OnClickListener picPopListener;
    View.OnClickListener morePopListener;
    RadioGroup.OnCheckedChangeListener onCheckedChangeListener;
    SeekBar.OnSeekBarChangeListener onSeekBarChangeListener;
    private EditorCallback editorCallback;
    Intent mBroadcastIntent;
    HandWriterView.ZoomCallback zoomCallback;
    @SuppressLint("HandlerLeak")
    private Handler mSolidProgressHandler;

    static {
        // Runs once when the class loads and sets the default footer for every SmartRefreshLayout
        // in the process, so it must run before any such layout is built without its own footer.
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                ClassicsFooter footer = new ClassicsFooter(context).setDrawableSize(20);
                // A light grey background for the load-more footer.
                footer.setBackgroundColor(Color.parseColor("#E0E0E0"));
                return footer;
            }
        });
    }
}
