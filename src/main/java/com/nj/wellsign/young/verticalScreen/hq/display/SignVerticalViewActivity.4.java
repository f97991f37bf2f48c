package com.nj.wellsign.young.verticalScreen.hq.display;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaltero.gsdk.PDFException;
import com.zaltero.gsdk.pdf.PDFDocument;
import com.zaltero.gsdk.pdf.PDFPage;
import com.zaltero.gsdk.utils.FileHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nj.wellsign.young.quill.HandWriterView;
import com.nj.wellsign.young.quill.data.model.Book;
import com.nj.wellsign.young.quill.data.model.undo.UndoManager;
import com.nj.wellsign.young.quill.InputListener2;
import com.nj.wellsign.young.quill.PenStroke;
import com.nj.wellsign.young.quill.Page;
import com.nj.wellsign.young.verticalScreen.hq.LastCall;
import com.nj.wellsign.young.verticalScreen.hq.doc.viewer.DV_DocViewer;
import com.nj.wellsign.young.verticalScreen.hq.doc.viewer.DV_PageContainer;
import com.nj.wellsign.young.verticalScreen.hq.doc.viewer.DV_PageView;
import com.nj.wellsign.young.verticalScreen.hq.doc.viewer.HQ_OverlayView;
import com.nj.wellsign.young.verticalScreen.hq.manager.plat.HqFragmentActivity;
import com.nj.wellsign.young.wellsignsdk.R;
import com.nj.wellsign.young.wellsignsdk.util.SignState;
import com.nj.wellsign.young.wellsignsdk.util.FileUtils2;
import com.nj.wellsign.young.wellsignsdk.adapter.VerticalThumbAdapter;
import com.nj.wellsign.young.wellsignsdk.bean.RectX;
import com.nj.wellsign.young.wellsignsdk.bean.VerticalThumbnailInfo;
import com.nj.wellsign.young.wellsignsdk.entrance.WellSign;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Vertical-screen viewer that puts a handwriting overlay over the PDF pages, with a thumbnail
 * strip loaded in batches of 10 and a page-number label.
 */
public abstract class SignVerticalViewActivity extends HqFragmentActivity implements InputListener2 {
    private Context mContext;
    private RecyclerView rvThumb;
    private RelativeLayout rlLoadMoreRoot;
    private RefreshLayout loadMoreRefresh;
    private ImageView ivMask;
    private TextView tvPageNumber;
    private ForegroundColorSpan redSpan;
    private DV_DocViewer mDocViewer;
    private DV_PageContainer pageContainer;
    private HQ_OverlayView handWriterView;
    private TextView tvFileName;
    private LinearLayout llEdit;
    private RelativeLayout rlTitle;
    private RelativeLayout rlRootVertical;
    private RelativeLayout rlComment;
    private RelativeLayout rlCommentTitle;
    private ImageView imgEraser;
    private ImageView imgAllClear;
    private ImageView imgPenColor;

    private int currentLoadMorePage;
    private List<VerticalThumbnailInfo> thumbData = new ArrayList<>();
    private int loadingPdfBitmapRequset;
    VerticalThumbAdapter thumbAdapter;
    public LastCall mLastCall;
    private String pdfPath;
    private int currentPageIndex;
    private int size;

    private Display mRead;
    private PDFDocument pdfDocument;

    private Book book;//手写
    /**
     * UndoManager.getInstance() is shared, and initView points it at this screen's page container.
     */
    private final UndoManager mUndomgr = UndoManager.getInstance();

    private HQPageIndexChangedCallback userPageIndexChangeCallback;
    View.OnClickListener selfClickListener;
    HandWriterView.ZoomCallback zoomCallback;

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
                // Thumbnails arrive in batches of 10, and another batch is requested once the last
                // visible row passes the fifth item of the newest batch. Example: with 2 batches
                // loaded the threshold is 15. With none loaded it is -5, so any scroll state
                // change requests one.
                if (verticalLayout.findLastVisibleItemPosition() > (currentLoadMorePage - 1) * 10 + 5){
                    addLoadMoreThumbRequest();
                }
            }
        });

        // The callback posts to rvThumb so the selection and scroll run on the UI thread. A
        // non-Integer or out-of-range value throws inside the try and is only logged.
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

        thumbAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                // Every flag is cleared first so exactly one thumbnail is selected. The position
                // doubles as the zero-based page index because thumbnails are appended in page
                // order.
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

    private void initPageNumberView() {
        // The number is padded with two spaces on each side, and the red span runs from the start
        // up to the slash. Example: index 2 of 12 pages gives "  3/12  ", so the span covers "
        // 3".
        String text = "  " + (currentPageIndex+1) + "/" + WellSign.getPdfPageCount(pdfPath) + "  ";
        int end  = text.indexOf("/");
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.setSpan(redSpan,0,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPageNumber.setText(builder);

        setPageIndexChangeListener(new HQPageIndexChangedCallback() {
            @Override
            public void onPageIndexChanged(final int index) {
                // The label, the thumbnail scroll and the user callback all run on the UI thread.
                // currentPageIndex is set first because the label is built from it.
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
     * Builds the working directories under SignState.rootDir and stores their paths in SignState
     * fields. signatureName must be assigned before signerEmail and signerPhone, which are built
     * under it.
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

    private void initSWPSignData(){
        // Saved strokes sit next to the PDF as "<path without extension>.sign" JSON. They are
        // restored only when the stored fileMD5 matches the current file, compared
        // case-insensitively.
        if(new File(getFileNameNoEx(pdfPath) + ".sign").exists()){
            Gson gson = new Gson();
            Map<String, Object> map = gson.fromJson(FileUtils2.readTextFile(getFileNameNoEx(pdfPath) + ".sign"), new TypeToken<Map<String, Object>>(){}.getType());
            if(map != null){
                // The book is only set by initView, so nothing is restored when the overlay was
                // absent.
                if(book != null){
                    String fileMD5 = (String) map.get("fileMD5");
                    if(fileMD5.equalsIgnoreCase(getFileMD5())){
                        Map<String, List<String>> strokeData = (Map<String, List<String>>) map.get("strokeData");
                        if(strokeData != null){
                            int maxPage = 0;
                            // Keys are zero-based page indexes written as decimal strings, and the
                            // highest one sets how many book pages must exist. A non-numeric key
                            // throws NumberFormatException out of this method.
                            for(String key : strokeData.keySet()){
                                if(Integer.parseInt(key) > maxPage){
                                    maxPage = Integer.parseInt(key);
                                }
                            }

                            //添加book多页
                            if(!book.hasPage(maxPage)){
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
                                    if (penStroke != null){
                                        penStrokes.add(penStroke);
                                    }
                                }
                                // Each page's strokes are replaced rather than appended, so
                                // loading the same file twice does not duplicate them. Strokes
                                // that PenStroke.fromJson returns as null are dropped.
                                book.getPage(Integer.parseInt(key)).penStrokes.clear();
                                book.getPage(Integer.parseInt(key)).penStrokes.addAll(penStrokes);
                            }
                        }
                    }
                }
            }

        }
    }

    private void initView() {
        // Without an overlay view the method returns before any view lookup, leaving rvThumb,
        // tvPageNumber and redSpan unset. initPDFThumbView and initPageNumberView depend on these
        // being set.
        if (mRead.getMainFrame().getOverlayView() == null) return;
        handWriterView = (HQ_OverlayView) mRead.getMainFrame().getOverlayView();
        if (handWriterView == null) return;

        handWriterView.setUndoMgr(mUndomgr);
        PDFDocument pdfDocument = WellSign.getInstance(null).getPdfDocumentForThumb();
        handWriterView.setPdfDocument(pdfDocument);
        handWriterView.setBitmapPool(Glide.get(this).getBitmapPool());

        // The first child of the doc viewer is used as the page container and is shared by the
        // undo manager and the overlay, so both act on the same pages.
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

        rvThumb = (RecyclerView) findViewById(R.id.rv_pdf_thumb);
        loadMoreRefresh = (RefreshLayout) findViewById(R.id.pull_down_refresh);
        rlLoadMoreRoot = (RelativeLayout) findViewById(R.id.rl_refresh_root);
        ivMask = (ImageView) findViewById(R.id.iv_screen_mask);
        // These views are looked up only when still null, so a value assigned earlier is kept.
        if (llEdit == null)
            llEdit = (LinearLayout) findViewById(R.id.ll_edit_hq);
        if (rlTitle == null)
            rlTitle = (RelativeLayout) findViewById(R.id.rl_title_hq);

        rlRootVertical = (RelativeLayout) findViewById(R.id.rl_root_vertical);

        rlComment = (RelativeLayout) findViewById(R.id.rl_comment_hq);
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
            tvPageNumber = (TextView)findViewById(R.id.tv_page_number_hq);

        redSpan = new ForegroundColorSpan(getResources().getColor(R.color.red_selected));
    }

    /**
     * True when the page has at least one stroke whose dirty flag is false. A null or empty page
     * gives false, and every stroke is cast to PenStroke.
     */
    private boolean isNeedClear(Page page){
        if(page != null && page.getStrokes().size() > 0){
            for (int i = 0; i < page.getStrokes().size(); i++) {
                if(((PenStroke) page.getStrokes().get(i)).dirty == false){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True as soon as any book page holds text, a shape or a pen stroke. With no book it is false.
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

    private void jumpToPage(int pageIndex, RectX rect) {
        handWriterView.dismissGraphicsToolBar(false);
        float zoom = 1;
        float offsetX = 0, offsetY = 0;
        try {
            // The document is opened on first use and kept in the field for later jumps.
            if (pdfDocument == null) {
                pdfDocument = PDFDocument.open(FileHandler.create(pdfPath, 1), null);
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
                // The zoom makes the target rect span about half the page along whichever side is
                // relatively larger, capped at 10x. Example: a 600x800 page and a 100x50 rect at
                // (50,100) gives width ratio 2 > 0.75, room 300-100 = 200 > 0, so zoom = 600/100/2
                // = 3.
                float zoomA = pdfPageWidth / width / 2;
                float zoomB = pdfPageHeight / height / 2;
                if (zoomA > 10) zoomA = 10;
                if (zoomB > 10) zoomB = 10;
                float pdfRectWhRatio = width / height;
                if (pdfRectWhRatio > whRatio) {
                    float canUseXDistance = pdfPageWidth / 2 - width;
                    if (canUseXDistance > 0) {
                        zoom = zoomA;
                    } else {
                        // When the rect is wider than half the page, the zoom fits the rect plus
                        // its nearer side margin, mirrored, across the page width. Example: width
                        // 400 at left 150 on a 600-wide page gives margin min(150, 50) = 50 and
                        // zoom 600/500 = 1.2.
                        float minOffset = Math.min(left, pdfPageWidth - (left + width));
                        zoom = pdfPageWidth / (minOffset * 2 + width);
                    }
                } else {
                    float canUseYDistance = pdfPageHeight / 2 - height;
                    if (canUseYDistance > 0) {
                        zoom = zoomB;
                    } else {
                        float minOffset = Math.min(top, pdfPageHeight - (top + height));
                        zoom = pdfPageWidth / (minOffset * 2 + height);
                    }
                }
                PointF rectCenter = new PointF(left + width / 2, top + height / 2);
                PointF pdfCenter = new PointF(pdfPageWidth / 2, pdfPageHeight / 2);
                PointF scaleRect = new PointF(rectCenter.x * zoom, rectCenter.y * zoom);
                // Offsets move the scaled rect centre onto the page centre, converted from PDF
                // units to displayed size. In the 3x example the centre (100,125) scales to
                // (300,375), so offsetX is 0 and offsetY is 25 * pdf_yScale.
                offsetX = (pdfCenter.x - scaleRect.x) * pdf_xScale;
                offsetY = (pdfCenter.y - scaleRect.y) * pdf_yScale;
            }
        } catch (PDFException e) {
            e.printStackTrace();
        }
        if (pageContainer != null) {
            // A zoom below 1 is reset to fit-page with no offset, so the page is never shown
            // smaller than its fitted size. After a PDFException the zoom stays 1, which gives a
            // plain jump to the page.
            if (zoom < 1) {
                zoom = 1;
                offsetX = 0;
                offsetY = 0;
            }
            // The overlay canvas is cleared to fully transparent before the container moves to the
            // new position.
            handWriterView.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            pageContainer.gotoPosition(pageIndex, zoom, offsetX, offsetY);
            pageContainer.run();
        }
    }

    private void loadMoreThumb() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                if (thumbData == null || thumbAdapter == null) return;
                try {
                    // The batch covers page indexes currentLoadMorePage*10 to +9. Example: batch 1
                    // asks for 10..19, and those thumbnails are numbered 11..20 because pageNum is
                    // one-based.
                    List<Bitmap> loadMoreBitmaps = WellSign.getInstance(mContext).getPDFBitmap(currentLoadMorePage * 10, (currentLoadMorePage + 1) * 10 - 1, 1, pdfPath);
                    if (loadMoreBitmaps != null){
                        int pageNum = currentLoadMorePage * 10 + 1;
                        for (final Bitmap bitmap:loadMoreBitmaps){
                            boolean haveSavedData = checkIfPageHaveSavedData(pageNum - 1);
                            final VerticalThumbnailInfo interval = new VerticalThumbnailInfo();
                            interval.showBitmap = bitmap;
                            interval.pdfBackgroundBitmap = bitmap;
                            interval.haveSavedData = haveSavedData;
                            interval.pageNum = pageNum;
                            pageNum++;
                            if (thumbData != null){
                                thumbData.add(interval);
                            }else {
                                return;
                            }
                        }
                        // The batch counter advances only after a non-null batch has been
                        // appended, so the next request continues from the following ten pages.
                        currentLoadMorePage++;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (thumbData == null || thumbAdapter == null) return;
                                try {
                                    // Selection is restored to the current page only once its
                                    // thumbnail exists; otherwise every item keeps its flag until
                                    // a later batch arrives.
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
                    // Pending requests are drained one batch at a time: each finished batch starts
                    // another thread while any request is still outstanding.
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
     * Called on the UI thread with a zero-based page index, after the label and thumbnail strip
     * have been updated.
     */
    public interface HQPageIndexChangedCallback{
        void onPageIndexChanged(int pageIndex);
    }

}
