package com.nj.wellsign.young.verticalScreen.hq.display;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.zaltero.gsdk.PDFException;
import com.zaltero.gsdk.pdf.PDFDocument;
import com.zaltero.gsdk.pdf.PDFPage;
import com.zaltero.gsdk.pdf.Progress;
import com.nj.wellsign.young.quill.Annotation;
import com.nj.wellsign.young.quill.HandWriterView;
import com.nj.wellsign.young.quill.TextItem;
import com.nj.wellsign.young.quill.InputListener2;
import com.nj.wellsign.young.verticalScreen.hq.doc.viewer.DV_DocViewer;
import com.nj.wellsign.young.verticalScreen.hq.doc.viewer.DV_PageContainer;
import com.nj.wellsign.young.verticalScreen.hq.doc.viewer.DV_PageView;
import com.nj.wellsign.young.verticalScreen.hq.doc.viewer.HQ_OverlayView;
import com.nj.wellsign.young.verticalScreen.hq.manager.plat.HqFragmentActivity;
import com.nj.wellsign.young.wellsignsdk.R;
import com.nj.wellsign.young.wellsignsdk.util.SignState;
import com.nj.wellsign.young.wellsignsdk.util.DisplayUtil2;
import com.nj.wellsign.young.wellsignsdk.util.StringUtil2;
import com.nj.wellsign.young.wellsignsdk.util.LoadingDialog;
import com.nj.wellsign.young.wellsignsdk.adapter.VerticalThumbAdapter;
import com.nj.wellsign.young.wellsignsdk.adapter.SignInfoAdapter;
import com.nj.wellsign.young.wellsignsdk.bean.SignInfo;
import com.nj.wellsign.young.wellsignsdk.bean.VerticalThumbnailInfo;
import com.nj.wellsign.young.wellsignsdk.floatingeditor.EditorCallback;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class SignVerticalViewActivity extends HqFragmentActivity implements InputListener2{
    private static int editalign;
    private RelativeLayout rlCommentTitle;
    private DV_DocViewer mDocViewer;
    private Display mRead;
    private HQ_OverlayView handWriterView;
    private int loadingPdfBitmapRequset;

    private DV_PageContainer pageContainer;
    
    VerticalThumbAdapter thumbAdapter;
    private List<VerticalThumbnailInfo> thumbData = new ArrayList<>();
    private final int pageSize = 10;
    private int currentPageIndex = 0;

    /**
     * 拖拽允许误差范围
     */
    private float verticalTolerance = 50;
    /**
     * 拖拽允许误差范围
     */
    private float horizontalTolerance = 100;

    private Context mContext;
    private TextView tvPenThick;
    private ImageView imgPenColor;
    private SeekBar penThickSeekBar;
    private int size = 1;

    private int mPenSizeIndex = 1;

    private Drawable[] array = new Drawable[3];

    private final int level = 9;
    private final float max = 90;

    private boolean touchLock;

    private PDFDocument pdfDocument = null;
    private boolean loadMoreLock = true;

    private SignInfoAdapter signInfoAdapter;
    private List<String> signInfoKeyList = new ArrayList<>();
    private List<SignInfo> allSignInfoList = new ArrayList<>();
    private int inputPasswordTimes = 0;
    private PointF longPressPointF = null;
    private boolean isSolidNotClose;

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

    AdapterView.OnItemClickListener signInfoItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The list highlight is updated before the jump, so the chosen row stays marked.
            signInfoAdapter.setSelectedPosition(position);
            signInfoAdapter.notifyDataSetChanged();
            SignInfo signInfo = (SignInfo) signInfoAdapter.getItem(position);
            int pageNum = signInfo.getPageNum();
            jumpToPage(pageNum, signInfo.getSignPosition());
        }
    };

    private final View.OnLayoutChangeListener pageContinerOnLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (mRead == null || mRead.getMainFrame() == null
                    || mRead.getMainFrame().mDocViewerLayout == null) return;
            // center is in the layout's own coordinates (half its width and height). bounds is in
            // its parent's coordinates (left, top, right, bottom).
            SignState.center = new PointF(mRead.getMainFrame().mDocViewerLayout.getWidth()/2f,mRead.getMainFrame().mDocViewerLayout.getHeight()/2f);
            SignState.bounds =  new RectF(mRead.getMainFrame().mDocViewerLayout.getLeft(),mRead.getMainFrame().mDocViewerLayout.getTop(),mRead.getMainFrame().mDocViewerLayout.getRight(),mRead.getMainFrame().mDocViewerLayout.getBottom());
            // pageContainer gets the new centre only when the writer view exists.
            if (handWriterView != null) {
                handWriterView.setmPdfCenterPosition(SignState.center);
                handWriterView.setmPdfDisplayRect(SignState.bounds);
                pageContainer.setmPdfCenterPosition(SignState.center);
            }
        }
    };

    View.OnClickListener selfClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // While touchLock is set, every toolbar click is ignored.
            if (touchLock) return;
            final int id = v.getId();
            // The graphics toolbar is closed before any action, including clicks whose id matches
            // no branch.
            handWriterView.dismissGraphicsToolBar(true);
            if (id == R.id.tv_back_hq) {
                closeHQFile();
            } else if (id == R.id.tv_save_hq) {
                // isSolidNotClose chooses between the two save paths.
                if (isSolidNotClose) {
                    solidHQFile();
                } else {
                    solidHQFileNotOpen();
                }

            }else if (id == R.id.ll_sign_hq){
                insertHQSign();
            } else if (id == R.id.ll_comment_hq) {
                enterHQScrawlMode();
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

            // The popup closes after any click, including ids that match no button.
            dismissPicPopup();
        }
    };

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

            // This also runs when checkedId matches none of the buttons. The icon and thumb are
            // then rebuilt with the unchanged pen colour.
            imgPenColor.setImageResource(getCurrentPenImageResource());

            // Round dot in the pen colour, used as the top layer of the seek bar thumb
            PaintDrawable paintDrawable = new PaintDrawable(handWriterView.getPenColor());
            paintDrawable.setCornerRadius(360);
            paintDrawable.setIntrinsicWidth(DisplayUtil2.getPenSize(SignVerticalViewActivity.this,mPenSizeIndex));
            paintDrawable.setIntrinsicHeight(DisplayUtil2.getPenSize(SignVerticalViewActivity.this,mPenSizeIndex));
            // array is shared with the seek bar listener. Both replace only the top layer and keep
            // layers 0 and 1.
            array[2] = paintDrawable;
            LayerDrawable drawable = new LayerDrawable(array);

            // Layer 0 fills the whole thumb, layer 1 sits 1 px inside it, and the pen-colour dot
            // sits inside by the inset last set from the seek bar. That inset starts at 1.
            drawable.setLayerInset(0, 0, 0, 0, 0);
            drawable.setLayerInset(1, 1, 1, 1, 1);
            drawable.setLayerInset(2, size, size, size, size);
            penThickSeekBar.setThumb(drawable);
        }

    };

    SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Rounds to the nearest step of 10. For example, progress 34 gives round(3.4) + 1 = 4.
            // Progress 0..90 maps to sizes 1..10.
            mPenSizeIndex = Math.round(progress / 10.0f)+1;
            String p = "" + mPenSizeIndex;
            tvPenThick.setText(p);
            // The inset uses the mirrored index (11 - index). A larger pen size leaves a smaller
            // margin around the dot, so the coloured dot grows inside the fixed thumb.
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

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // snap to the step of the chosen pen size
            seekBar.setProgress((mPenSizeIndex - 1) * 10);
            setPenThickness(SignState.sizeSteps[mPenSizeIndex - 1]);
        }
    };


    private EditorCallback editorCallback = new EditorCallback() {
        @Override
        public void onAttached(ViewGroup viewGroup) {
        }

        @Override
        public void onSubmit(String text, int color, int align) {
            // Empty text is dropped, whether it is editing an item or creating one.
            if (StringUtil2.isEmpty(text)) return;

            // An existing item is edited only when the selection is an editable TextItem. Any
            // other selection creates a new text item instead.
            if (handWriterView.currentSelectedGraphics != null && handWriterView.currentSelectedGraphics.editable && handWriterView.currentSelectedGraphics instanceof TextItem){
                TextItem currentEditedItem = (TextItem) handWriterView.currentSelectedGraphics;
                currentEditedItem.text =text;
                currentEditedItem.setColor(color);
                currentEditedItem.setAlign(align);
                // The container is redrawn before the change is reported for the writer's current
                // page.
                pageContainer.run();
                onGraphicsChanged(handWriterView.indexPage, true);
            }else {
                // The alignment is kept in a static field, so it is shared by all instances of
                // this activity.
                editalign = align;
                int index = mDocViewer.getCurrentPageIndex();
                DV_PageView pageView = (DV_PageView) mDocViewer.getPageView(index);
                // The new text starts at the screen centre with a size of 300 x 120, on the page
                // currently shown.
                TextItem textItem = new TextItem(SignState.getCenterPoint(mContext), new PointF(300,120),  text, color,align, pageView, mContext);
                // The writer is pointed at the current page before add, so the item is added with
                // that page set.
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
        private int realProgress;
        // This is the ceiling for the blind creep before the first real report arrives. It is
        // restored by what = 3.
        private int targetProgress = 300;
        private boolean didFinishedParsePage;

        private void resetStates() {
            didFinishedParsePage = false;
            realProgress = 0;
            targetProgress = 300;
            LoadingDialog.setProgress(0);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3:
                    // Reset comes before the creep starts, so a new run never continues from the
                    // dialog's old value.
                    resetStates();
                    sendEmptyMessage(0);
                    break;

                case 1:
                    // The bar lags one report behind: target becomes the previous real value, so
                    // the bar jumps quickly up to the last report and then creeps at 1 step per
                    // 100 ms towards the newest one. For example, after reports of 200 and then
                    // 600, it jumps to 200 and creeps towards 600.
                    targetProgress = realProgress;
                    realProgress = (Integer) msg.obj;
                    // A report of 1000 counts as completion, so the target is the report itself
                    // and case 2 runs the bar straight to the end.
                    if (realProgress == 1000) {
                        targetProgress = realProgress;
                    } else {
                        // Any report below 1000 switches case 0 from the initial creep (1 step per
                        // 16 ms up to 300) to the catch-up mode. If the first report is 1000, the
                        // flag stays false.
                        if (!didFinishedParsePage)
                            didFinishedParsePage = true;
                    }

                    sendEmptyMessage(2);
                    break;

                case 2:
                    int currentProgress = LoadingDialog.getProgress();
                    if (currentProgress < targetProgress) {
                        // The bar moves in steps of 40, so it can pass targetProgress by up to 39
                        // before case 0 takes over.
                        LoadingDialog.setProgress(currentProgress + 40);
                        sendEmptyMessageDelayed(2, 16);
                    } else {
                        sendEmptyMessage(0);
                    }
                    break;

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
                            // The bar stops once it reaches realProgress and waits for the next
                            // what = 1 message. No step here goes past the latest report.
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

    private void PDFParse(int pageIndex) {
        try {
            PDFPage page = pdfDocument.getPage(pageIndex);

            Progress progress = page.startParse(0);

            if( progress != null ){
                int progress_status = 1;
                // keep parsing while the progress reports that it is to be continued
                while(progress_status == 1){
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
            // The progress object is released only on the path where no exception escapes the
            // block above.
            if (progress != null) progress.release();

        } catch (PDFException e) {
            e.printStackTrace();
        }
    }

    private void addLoadMoreThumbRequest() {
        // While the lock is set, requests are dropped without being counted.
        if(loadMoreLock) {
            return;
        }
        // only the first pending request starts loading
        if (thumbData != null && thumbAdapter != null && ++loadingPdfBitmapRequset == 1)
            loadMoreThumb();
    }
    private void addPage(int index) {
        try {
            PDFDocument pdf_doc = mDocViewer.mDocOpt.mDoc;
            // create a page
            PDFPage page = pdf_doc.createPage(index);

            // set page size
            page.setSize(595.44f, 841.68f);

            // The new page is saved straight after its size is set, while the same document handle
            // is in use.
            save(pdf_doc, page);
        } catch (PDFException e) {
            Log.e("ABC", "异常" + e.getMessage() + "/-/" + e.getLastError());
            e.printStackTrace();
        }
    }
}
