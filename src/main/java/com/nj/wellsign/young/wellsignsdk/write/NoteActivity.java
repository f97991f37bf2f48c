/*
 * Runs a PDF signing and annotation screen: the document is shown page by page in a ViewPager
 * whose items each hold a HandWriterView, where the user writes comments, erases, and places
 * signatures, dates, album images and camera photos, and can also append or delete pages. Two
 * parallel models are kept in step: PdfManager owns the PDF pages and its current page index, and
 * NoteBook owns the annotation pages at the same indices. pageIndex tracks the document page and
 * currentPage the pager slot showing it. At most five page views exist, and with five or more
 * pages the slots are recycled by jumping the pager. Drawing goes through renderPage, which starts
 * a NoteRenderTask thread once the usable height (bottomOffset) is known. Child activities report
 * back through onActivityResult request codes, and outcomes reach the host through a result
 * Handler and a WellSign.SignCallback.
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
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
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
import com.nj.wellsign.young.quill.Annotation.ToolType;
import com.nj.wellsign.young.quill.HandWriterView;
import com.nj.wellsign.young.quill.ImageItem;
import com.nj.wellsign.young.quill.InputListener2;
import com.nj.wellsign.young.quill.NoteInfo;
import com.nj.wellsign.young.quill.OnInputListener;
import com.nj.wellsign.young.quill.PageShape;
import com.nj.wellsign.young.quill.PdfManager;
import com.nj.wellsign.young.quill.PenStroke;
import com.nj.wellsign.young.quill.PickArea;
import com.nj.wellsign.young.quill.TextItem;
import com.nj.wellsign.young.quill.Transformation;
import com.nj.wellsign.young.quill.Page;
import com.nj.wellsign.young.quill.data.book.BookLoader;
import com.nj.wellsign.young.quill.data.book.NoteBook;
import com.nj.wellsign.young.quill.data.book.NoteContext;
import com.nj.wellsign.young.quill.pen.PenSettings;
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
import com.nj.wellsign.young.wellsignsdk.entrance.WellSign;
import com.nj.wellsign.young.wellsignsdk.view.ConfirmDialog;
import com.nj.wellsign.young.wellsignsdk.viewpager.MyViewPager;
import com.nj.wellsign.young.wellsignsdk.viewpager.ViewPagerAdapter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.UUID;

import junit.framework.Assert;

/**
 * Receives drawing events from the current HandWriterView (OnInputListener, InputListener2) and
 * all button clicks. Each view that becomes current is given this activity as its input listener
 * and a fresh zoom callback, and handWriter is moved to the view of the selected slot whenever the
 * page changes.
 */
public class NoteActivity extends AppCompatActivity implements View.OnClickListener, OnInputListener, InputListener2 , View.OnLayoutChangeListener {
    /**
     * PDF side of the document: page count, current PDF page index, render pool, and page append,
     * import and delete. It is created in initDocument and destroyed in release.
     */
    PdfManager pageManager;
    private String filePath;
    private NoteInfo noteInfo;
    /**
     * Annotation pages kept at the same indices as the PDF pages. Its current page is switched
     * temporarily during neighbour pre-rendering and restored right afterwards.
     */
    NoteBook noteBook = null;
    /**
     * Credentials handed to PdfManager.getInstance in initDocument; a PDFException there ends the
     * activity with result code -1.
     */
    private static String authKey;
    private static String authCode;
    private MyViewPager viewPager;
    /**
     * Pager item roots, parallel to handWriterViews (same index, same pager item). With five or
     * more PDF pages onCreate builds exactly five and the slots are reused; with fewer there is
     * one per page. addBlankPage grows the lists only while they hold at most four views.
     */
    private ArrayList<View> pageViews;
    private ArrayList<HandWriterView> handWriterViews;
    /**
     * View of the slot currently shown. Tool, pen and selection actions all go to it, and it is
     * reassigned in onPageSelected, onPageScrollStateChanged, page deletion and onCreate.
     */
    private HandWriterView handWriter;
    private ViewPagerAdapter pagerAdapter;
    private PDFDocument pdfDocument;
    private RelativeLayout rootLayout, titleBar, signTipLayout, commentTitleLayout, commentPanel;
    private LinearLayout editLayout, deletePageLayout;
    private LinearLayout signLayout, dateLayout, commentButtonLayout, textLayout, photoLayout, albumLayout;
    private TextView backButton, sendButton, signTipText, pageNumberView, fileNameView;
    private ImageView closeImageView, doneImageView, eraserImageView, allClearImageView, penColorImageView;
    private LinearLayout prePageLayout, nextPageLayout, addPageLayout, moreLayout;
    private TranslateAnimation inAnimation, outAnimation;
    /**
     * toolbarVisible is read inverted: true means the next toggleToolbars call shows the bars.
     * scrollForward and scrollBackward record the direction of the last swipe. pageReloadPending
     * is set when onPageScrolled has already rendered the neighbour page, so onPageSelected can
     * skip a second render.
     */
    private boolean toolbarVisible = true, scrollForward, scrollBackward, pageReloadPending;
    /**
     * subModel comes from WellSign in loadOptions. Only 0 wires the sign, date, text, comment,
     * album and photo buttons to onClick.
     */
    private int screenWidth, screenHeight, subModel;
    private PopupWindow penSettingsPopup, secondPopup, thirdPopup;
    private int popupHeight, popupWidth;
    private SeekBar thicknessSeekBar;
    private TextView penThicknessText;
    /**
     * Usable height in pixels for rendering. It is set by updateBottomOffset and copied into each
     * NoteRenderTask; while it is 0, renderPage keeps retrying instead of rendering.
     */
    int bottomOffset;
    Context context;
    /**
     * Lets onPageScrolled pre-render just one neighbour per drag. It is cleared after the first
     * pre-render and set back to true when the pager becomes idle.
     */
    private boolean canSwitch = true;
    /**
     * lastScrollOffset is the previous positionOffsetPixels. currentPage is the pager slot (0 to
     * 4) and pageIndex the 0-based document page; with more than five pages the two differ.
     * penGear is the 1-based seek-bar step, and prevPageIndex is the slot chosen for a neighbour
     * pre-render.
     */
    private int lastScrollOffset, currentPage, pageIndex, penGear, prevPageIndex;
    /**
     * Layers of the thickness seek-bar thumb. Layer [0] is a ring and layer [1] a white disc, both
     * built in initDocument. Layer [2] is a pen-coloured dot, rebuilt whenever colour or thickness
     * changes.
     */
    private Drawable[] thumbDrawables = new Drawable[3];
    /**
     * Inset in pixels of the coloured dot inside the thumb. Higher gears use a smaller inset, from
     * 11 dp at gear 1 down to 3 dp at gear 8, so the visible dot grows with the gear.
     */
    private int penInset = 1;
    /**
     * Pen thickness for gears 1 to 8, stored at indices 0 to 7. onStopTrackingTouch and
     * showPenSettings repeat the same literals, so a change here has to be made there as well.
     */
    private float[] penThicknessTable = {4.2f, 7.0f, 12.0f, 17.0f, 22.0f, 27.0f, 32.0f, 37.0f};
    /**
     * 0-based index into penThicknessTable, saved under "pen_position"; gear 4 is index 3.
     */
    private int penGearIndex = 0;
    /**
     * Last tip or delete bubble shown over an item. dispatchTouchEvent dismisses it on the next
     * touch anywhere.
     */
    Dialog dialog;
    /**
     * Main-thread Handler created in initDocument. renderPage uses it to retry after 50 ms.
     */
    Handler handler;
    /**
     * Set when addBlankPage appends a page and cleared by saveAndExit. If it is still set,
     * exitWithoutSaving resets the WellSign index page to 0.
     */
    private boolean pendingNewPage = false;
    private ReaderButtonsOptions buttonsOptions;
    private ReaderNavbarOptions navbarOptions;
    /**
     * Host handler taken from WellSign. It receives a Message whose obj is a ReturnResult carrying
     * a code and a text.
     */
    private Handler resultHandler;
    private BrushOptions brushOptions;
    /**
     * With copyFlag set, addBlankPage imports pages from this file instead of appending a blank
     * page.
     */
    private String templateFilePath;
    boolean pendingRefresh;
    /**
     * False while the code itself moves the pager (saved-page start, slot recycling).
     * onPageSelected then renders even if a pre-render happened, and the idle handler skips
     * resyncing handWriter. It is reset to true at the end of each page switch.
     */
    private boolean autoSwitch = true;
    /**
     * Camera output file from takePhoto. Cases 3 and 10 of onActivityResult require it to exist.
     */
    private File captureFile;
    /**
     * UUID string of the ImageItem waiting for a camera photo. It is passed on to
     * EditImageActivity so the edited picture lands in that item.
     */
    private String currentUuid;
    /**
     * Set by the photo button so handleImageTool opens the camera instead of the album. It is
     * cleared as soon as it is used.
     */
    private boolean photoPending;
    /**
     * Colours the current-page part of the "n/total" label, that is, the characters before '/'.
     */
    private ForegroundColorSpan pageNumberSpan;
    /**
     * When non-null, results also go here, and uiHandler leaves closing the activity to the host
     * after a save.
     */
    private WellSign.SignCallback signCallback;

    /**
     * Also filled from WellSign in loadOptions.
     */
    public void setSignCallback(WellSign.SignCallback signCallback) {
        this.signCallback = signCallback;
    }
    /**
     * When touchLimited is true, dispatchTouchEvent drops every touch outside touchArea's global
     * visible rectangle.
     */
    private View touchArea;
    private boolean touchLimited;

    /**
     * HandWriterView reports the visible window here. A recycled background bitmap forces a full
     * re-render at scale 1. In portrait, at scale 1 or below the page is re-rendered only if it is
     * still shifted; when zoomed in, it is rendered for the given corner and scale.
     */
    @Override
    public void onParsePDFBitmap(final int upRightX, final int upRightY, final float currentScale, final boolean rendered) {

        // The recycled check does not return. A full redraw and the zoom-specific branch below can
        // both start for the same call.
        if (noteBook.getCurrentPage().getBackground() != null && noteBook.getCurrentPage().getBackground().getBitmap() != null
                && noteBook.getCurrentPage().getBackground().getBitmap().isRecycled()) {
            renderPage(noteBook.getCurrentPage(), 0, 0, 1f, true, false, false, handWriter);
        }
        // In landscape, only the recycled-bitmap check applies.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (currentScale <= 1.0f) {
                // At scale 1 a page with a zero offset is left as is, so a re-render happens only
                // after a pan.
                if (noteBook.getCurrentPage().transformation.offsetX != 0 || noteBook.getCurrentPage().transformation.offsetY != 0) {
                    renderPage(noteBook.getCurrentPage(), 0, 0, 1f, true, false, false, handWriter);
                }
            } else {
                // rendered is passed as the hold flag. reset is false, so the zoomed view keeps
                // its transformation.
                renderPage(noteBook.getCurrentPage(), upRightX, upRightY, currentScale, false, false, rendered, handWriter);
            }
        }
    }

    /**
     * Called by HandWriterView on a forward gesture. Advances PdfManager and NoteBook together and
     * renders the new page at scale 1. On the last page it clamps the PDF index to count-1 and
     * returns false, so the view can refuse the move.
     */
    @Override
    public boolean onNextPage(float velocity) {
        int page = pageManager.getCurrentPage();
        if (page + 1 <= pageManager.getPageCount() - 1) {
            handWriter.offsetXForNext();
            page += 1;
            pageManager.setCurrentPage(page);
            // The book can be one page short of the PDF. Example: with 3 PDF pages and 2 book
            // pages, moving to page 2 gives page == 2 == book count, so getPageForIndex supplies
            // the page.
            if (page == noteBook.getPageCount()) {
                noteBook.setCurrentPage(getPageForIndex());
            } else {
                noteBook.setCurrentPage(noteBook.getPage(page));
            }
            renderPage(noteBook.getCurrentPage(), 0, 0, 1f, true, false, false, handWriter);
            return true;
        } else {
            page = pageManager.getPageCount() - 1;
            pageManager.setCurrentPage(page);
            return false;
        }
    }

    /**
     * Mirror of onNextPage for backward gestures; at page 0 it returns false. The book side is
     * moved through getActivePage rather than by index.
     */
    @Override
    public boolean onPrePage(float velocity) {
        int page = pageManager.getCurrentPage();
        if (page - 1 >= 0) {
            handWriter.offsetXForPre();
            page -= 1;
            pageManager.setCurrentPage(page);
            renderPage(getActivePage(), 0, 0, 1f, true, false, false, handWriter);
            return true;
        } else {
            page = 0;
            pageManager.setCurrentPage(page);
            return false;
        }
    }

    @Override
    public void overlayViewTouch(MotionEvent motionEvent) {
    }

    /**
     * Called when a text item is being edited. It hides the placement tip and attaches the two
     * handle icons scaled to 70 % (a 100×100 icon becomes 70×70, filtered). It also locks paging
     * so that dragging the text cannot turn the page.
     */
    @Override
    public void onEditTextListener(TextItem text) {
        signTipLayout.setVisibility(View.GONE);
        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inPreferredConfig = Bitmap.Config.RGB_565;
        op.inPurgeable = true;
        op.inInputShareable = true;
        Bitmap deleteBitmap = PageShape.decodeRawResource(this, R.mipmap.icon_zoom, op);
        Bitmap rotateBitmap = PageShape.decodeRawResource(this, R.mipmap.icon_rotate, op);
        Matrix m = new Matrix();
        float sx = 0.7f;
        float sy = 0.7f;
        m.postScale(sx, sy);
        deleteBitmap = Bitmap.createBitmap(deleteBitmap, 0, 0, deleteBitmap.getWidth(), deleteBitmap.getHeight(), m, true);
        rotateBitmap = Bitmap.createBitmap(rotateBitmap, 0, 0, rotateBitmap.getWidth(), rotateBitmap.getHeight(), m, true);
        text.setIcons(deleteBitmap, rotateBitmap);
        // A fresh zoom callback re-enables paging only when zooming ends with nothing selected.
        handWriter.setZoomCallback(createZoomCallback());
        viewPager.setScrollble(false);
    }

    @Override
    public void onStrokeFinishedListener() {
    }

    /**
     * Shows the delete bubble for a tapped text item, loading the handle icons first if the item
     * has none. Here the icons are used at full size.
     */
    @Override
    public void onShowTextViewListener(final TextItem text) {
        if (text.getZoomIcon() == null || text.getRotateIcon() == null) {
            BitmapFactory.Options op = new BitmapFactory.Options();
            op.inPreferredConfig = Bitmap.Config.RGB_565;
            op.inPurgeable = true;
            op.inInputShareable = true;
            Bitmap deleteBitmap = PageShape.decodeRawResource(this, R.mipmap.icon_zoom, op);
            Bitmap rotateBitmap = PageShape.decodeRawResource(this, R.mipmap.icon_rotate, op);
            text.setIcons(deleteBitmap, rotateBitmap);
        }
        showDeleteDialog(text);
    }

    /**
     * Empty, like the other empty callbacks around it, so this HandWriterView event has no effect
     * here.
     */
    @Override
    public void onShowGrahicsToolBar(PageShape shape) {
    }

    @Override
    public void onPickAreaListener(PickArea item) {
    }

    @Override
    public void onEditImageListener(ImageItem image) {
    }

    @Override
    public void onShowSignManagerTipBar(float x, float y) {
    }

    @Override
    public void onGraphicsChanged(int selctedNumber, boolean canDelete) {
    }

    @Override
    public void onPickImageListener(ImageItem image) {

    }

    @Override
    public void onSingleClick() {

    }

    /**
     * Replays strokes onto a page. If the view shows another page, the book's current page is
     * switched first. junit's Assert throws AssertionFailedError when the page is not in the book.
     */
    @Override
    public void add(Page page, LinkedList<PenStroke> stroke) {
        if (page != handWriter.getPage()) {
            // The assertion runs before the switch, so a foreign page stops here without changing
            // the book's current page.
            Assert.assertTrue("page not in book", noteBook.getPages().contains(page));
            noteBook.setCurrentPage(page);
        }
        handWriter.add(stroke);
    }

    /**
     * Inserts into the book only; the PDF page list is not touched here.
     */
    @Override
    public void add(Page page, int index) {
        noteBook.insertPage(page, index);
    }

    @Override
    public void add(Page page, Annotation annotation) {
        if (page != handWriter.getPage()) {
            Assert.assertTrue("page not in book", noteBook.getPages().contains(page));
            noteBook.setCurrentPage(page);
        }
        handWriter.add(annotation);
    }

    @Override
    public void remove(Page page, int index) {
    }

    @Override
    public void remove(Page page, LinkedList<PenStroke> strokes) {
        if (page != handWriter.getPage()) {
            Assert.assertTrue("page not in book", noteBook.getPages().contains(page));
            noteBook.setCurrentPage(page);
        }
        handWriter.remove(strokes);
    }

    /**
     * Unlike the stroke variants, no membership check is made before switching pages.
     */
    @Override
    public void remove(Page page, Annotation annotation) {
        if (page != handWriter.getPage()) {
            noteBook.setCurrentPage(page);
        }
        handWriter.remove(annotation);
    }


    /**
     * Every touch first closes the open popups and the item dialog. A touch that closes
     * secondPopup is not dispatched further, so it only closes that popup. After closing the
     * others, the touch is passed on.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchLimited) {
            Rect hitRect = new Rect();
            touchArea.getGlobalVisibleRect(hitRect);
            if (!hitRect.contains((int) ev.getX(), (int) ev.getY())) {
                return true;
            }
        }
        if (penSettingsPopup != null && penSettingsPopup.isShowing()) {
            penSettingsPopup.dismiss();
        }
        if (thirdPopup != null && thirdPopup.isShowing()) {
            thirdPopup.dismiss();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // secondPopup is checked last, after the others have already been dismissed.
        if (secondPopup != null && secondPopup.isShowing()) {
            secondPopup.dismiss();
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Request codes: 2 returns an image for an ImageItem (from the album and from
     * EditImageActivity); 3 and 10 return a camera capture; 4 returns a signature (AddSignActivity
     * or SignManageActivity); 8 and 9 arm signature or seal placement.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 2:
                // Runs before resultCode is checked, so the page is redrawn at scale 1 even when
                // the child activity was cancelled.
                pageManager.clearPool();
                renderPage(noteBook.getCurrentPage(), 0, 0, 1f, true, false, false, handWriter);
                if (resultCode != RESULT_OK) {
                    return;
                }
                if (data == null) {
                    return;
                }
                // extra_uuid names the ImageItem that was placed before the child activity
                // started; the result is matched to that item through this UUID.
                UUID uuid = UUID.fromString(data.getStringExtra("extra_uuid"));
                boolean constrainAspect = data.getBooleanExtra("extra_constrain_aspect", true);
                String uri = data.getStringExtra("extra_file_uri");
                // Without a file URI, the item with this UUID gets a null path and no date.
                if (uri == null) {
                    handWriter.setImage(uuid, null, null, constrainAspect);
                } else {
                    String path = Uri.parse(uri).getPath();
                    // The new image becomes the page's only selection.
                    ImageItem image = handWriter.setImage(uuid, path, null, constrainAspect);
                    Page currentPage;
                    currentPage = handWriter.getPage();
                    currentPage.clearSelection();
                    currentPage.select(image);
                }
                break;
            case 3:
            case 10:
                if (resultCode != RESULT_OK) {
                    return;
                }
                // A capture is not placed directly: the file goes through EditImageActivity under
                // request code 2, so the edited picture arrives in case 2 with the same UUID. The
                // chain is photo button → handleImageTool → takePhoto (10) → here →
                // EditImageActivity (2) → case 2.
                if (captureFile != null && captureFile.exists()) {
                    if (currentUuid == null) {
                        return;
                    }
                    // backNotShow and the UUID are forwarded; the editor's result comes back under
                    // code 2.
                    Intent editIntent = new Intent(context, EditImageActivity.class);
                    editIntent.putExtra("photopath", captureFile.getAbsolutePath());
                    editIntent.putExtra("backNotShow", true);
                    editIntent.putExtra("extra_uuid", currentUuid);
                    startActivityForResult(editIntent, 2);
                    // Drops Glide's pooled bitmaps after launching the editor.
                    Glide.get(context).getBitmapPool().clearMemory();
                } else {
                    return;
                }
                break;
            case 4:
                pageManager.clearPool();
                renderPage(noteBook.getCurrentPage(), 0, 0, 1f, true, false, false, handWriter);
                // Unlike case 2, the extras are read before resultCode is checked. A cancelled
                // signature still gets a setImage call with a null path.
                UUID uuid2 = UUID.fromString(data.getStringExtra("extra_uuid"));
                String uri2 = data.getStringExtra("extra_file_uri");
                // Date text stored with the signature image.
                String time = data.getStringExtra("extra_date");
                if (resultCode != RESULT_OK) {
                    handWriter.setImage(uuid2, null, null, true);
                } else if (uri2 == null) {
                    handWriter.setImage(uuid2, null, null, true);
                } else {
                    String path2 = Uri.parse(uri2).getPath();
                    ImageItem image2 = handWriter.setImage(uuid2, path2, time, true);
                    Page currentPage;
                    currentPage = handWriter.getPage();
                    currentPage.clearSelection();
                    currentPage.select(image2);
                }
                break;
            // Arms signature placement: the selection is cleared, the tip is shown, the ADDSIGN
            // tool is set with saving on, and paging stays locked until img_close.
            case 8:
                if (resultCode != RESULT_OK) {
                    return;
                } else {
                    if (handWriter.getPage() != null) {
                        handWriter.getPage().clearSelection();
                    }
                    handWriter.refresh();
                }
                // The tip asks the user to tap where the signature should go.
                signTipLayout.setVisibility(View.VISIBLE);
                signTipText.setText("点击你要插入签名的位置");
                handWriter.getToolBox().setSave(true);
                handWriter.setToolType(ToolType.ADDSIGN);

                viewPager.setScrollble(false);
                break;
            // Same arming as case 8, but with the SEAL tool and the seal tip.
            case 9:
                if (resultCode != RESULT_OK) {
                    return;
                }
                signTipLayout.setVisibility(View.VISIBLE);
                signTipText.setText("点击你要插入印章的位置");
                handWriter.getToolBox().setSave(true);
                handWriter.setToolType(ToolType.SEAL);
                viewPager.setScrollble(false);
                break;
            default:
                break;
        }

    }

    /**
     * Reports code 0 ("no write") to the callback and closes WellSign. It skips the
     * modified-document prompt that the back text button shows.
     */
    @Override
    public void onBackPressed() {
        if (signCallback != null){
            signCallback.signOut(0,"无写入操作");
        }
        WellSign.getInstance(context).close();
        finish();
    }

    /**
     * Dispatches every toolbar button by view id. Most placement buttons clear the selection, show
     * the tip bar, switch the tool with saving on and lock paging; img_close undoes that.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            // A modified book asks for confirmation. The first listener saves and exits; the
            // second discards the current page's items and exits. An unmodified book exits
            // directly.
            if (noteBook.isModified()) {
                ConfirmDialog confirmDialog = new ConfirmDialog(context);
                confirmDialog.showWithTip("固化确认", getResources().getColor(R.color.black), "当前文件已修改，请确认是否固化",
                        getResources().getColor(R.color.black), "提示：固化后笔迹将不可擦除", getResources().getColor(R.color.gray_white),
                        "取消", getResources().getColor(R.color.gray_white),
                        "确定", getResources().getColor(R.color.blue_ios), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                saveAndExit();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                exitWithoutSaving();
                            }
                        });
            } else {
                exitWithoutSaving();
            }
        } else if (v.getId() == R.id.tv_send) {
            // Send saves without asking.
            saveAndExit();
        } else if (v.getId() == R.id.ll_sign) {
            // Pins the orientation to its current family (sensor portrait or sensor landscape)
            // while placing. img_close restores SCREEN_ORIENTATION_SENSOR.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
            if (handWriter.getPage() != null) {
                handWriter.getPage().clearSelection();
            }
            handWriter.refresh();
            signTipLayout.setVisibility(View.VISIBLE);
            signTipText.setText("点击你要插入签名的位置");

            handWriter.getToolBox().setSave(true);
            handWriter.setToolType(ToolType.ADDSIGN);

            viewPager.setScrollble(false);
        } else if (v.getId() == R.id.ll_date) {
            // Date placement follows the same steps as the sign button with the DATE tool, but
            // does not pin the orientation.
            if (handWriter.getPage() != null) {
                handWriter.getPage().clearSelection();
            }
            handWriter.refresh();
            signTipLayout.setVisibility(View.VISIBLE);
            signTipText.setText("点击你要插入日期的位置");

            handWriter.getToolBox().setSave(true);
            handWriter.setToolType(ToolType.DATE);

            viewPager.setScrollble(false);
        } else if (v.getId() == R.id.ll_comment) {
            // Comment mode: the selection is cleared first, then pen input starts on the current
            // view.
            if (handWriter.getPage() != null) {
                handWriter.getPage().clearSelection();
            }
            handWriter.refresh();
            enterCommentMode();
        } else if (v.getId() == R.id.iv_done) {
            eraserImageView.setImageResource(R.mipmap.icon_eraser_normal);
            penColorImageView.setImageResource(R.mipmap.icon_pen_selected);

            exitCommentMode();
        } else if (v.getId() == R.id.img_all_clear) {
            allClearImageView.setImageResource(R.mipmap.icon_all_clear_selected);
            eraserImageView.setImageResource(R.mipmap.icon_eraser_normal);
            penColorImageView.setImageResource(R.mipmap.icon_pen_normal);
            ConfirmDialog confirmDialog = new ConfirmDialog(context);
            confirmDialog.show("清空批注？", getResources().getColor(R.color.black), "将清空此次写入的批注，且无法恢复", "取消",
                    getResources().getColor(R.color.blue_ios), "确定", getResources().getColor(R.color.red_dialog), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only strokes are counted: a page with images but no strokes shows
                            // the toast and is not cleared.
                            if (handWriter.getPage().getStrokes().size() == 0) {
                                Toast.makeText(context, "页面暂无批注笔迹", Toast.LENGTH_SHORT).show();
                            } else {
                                handWriter.getPage().clearAll();
                                handWriter.refresh();
                            }
                            // The pen is selected whether or not anything was cleared.
                            handWriter.setToolType(ToolType.FOUNTAINPEN);

                            allClearImageView.setImageResource(R.mipmap.icon_all_clear_normal);
                            eraserImageView.setImageResource(R.mipmap.icon_eraser_normal);
                            penColorImageView.setImageResource(R.mipmap.icon_pen_selected);

                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tool is not changed; the icons only reflect whichever of pen or
                            // eraser is still active.
                            if (handWriter.getToolType() == ToolType.FOUNTAINPEN) {
                                handWriter.getToolBox().setSave(false);

                                allClearImageView.setImageResource(R.mipmap.icon_all_clear_normal);
                                eraserImageView.setImageResource(R.mipmap.icon_eraser_normal);
                                penColorImageView.setImageResource(R.mipmap.icon_pen_selected);
                            }
                            if (handWriter.getToolType() == ToolType.ERASER) {
                                handWriter.getToolBox().setSave(false);

                                eraserImageView.setImageResource(R.mipmap.icon_eraser_selected);
                                penColorImageView.setImageResource(R.mipmap.icon_pen_normal);
                                allClearImageView.setImageResource(R.mipmap.icon_all_clear_normal);
                            }
                        }
                    });

        } else if (v.getId() == R.id.img_eraser) {
            // The eraser turns saving off and highlights only the eraser icon.
            handWriter.getToolBox().setSave(false);
            handWriter.setToolType(ToolType.ERASER);

            eraserImageView.setImageResource(R.mipmap.icon_eraser_selected);
            penColorImageView.setImageResource(R.mipmap.icon_pen_normal);
            allClearImageView.setImageResource(R.mipmap.icon_all_clear_normal);
        } else if (v.getId() == R.id.img_pen_color) {
            allClearImageView.setImageResource(R.mipmap.icon_all_clear_normal);
            eraserImageView.setImageResource(R.mipmap.icon_eraser_normal);
            penColorImageView.setImageResource(R.mipmap.icon_pen_selected);
            // The first tap selects the pen. A tap while the pen is already selected opens the pen
            // settings popup.
            if (handWriter.getToolType() != ToolType.FOUNTAINPEN) {
                handWriter.setToolType(ToolType.FOUNTAINPEN);
            } else {
                showPenSettings();
            }
        } else if (v.getId() == R.id.ll_pre_page) {
            turnPage(false);
        } else if (v.getId() == R.id.ll_next_page) {
            turnPage(true);
        } else if (v.getId() == R.id.img_close) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            signTipLayout.setVisibility(View.GONE);
            handWriter.setToolType(ToolType.MOVE);
            viewPager.setScrollble(true);
        } else if (v.getId() == R.id.ll_delete_page) {
            int pageCount = pageManager.getPageCount();
            if (pageCount == 1) {
                Toast.makeText(context, "已是最后一页，不可删除", Toast.LENGTH_SHORT).show();
                return;
            }
            // Provisional value used by the slot calculation below; it is replaced by the book's
            // index afterwards.
            pageIndex -= 1;
            if (pageIndex <= 0) {
                pageIndex = 0;
            }
            // With fewer than six pages there is one view per page, so the deleted page's view
            // goes too. From six pages up, the five-slot pool is kept.
            if (pageManager.getPageCount() < 6) {
                handWriterViews.remove(pageManager.getCurrentPage());
                pageViews.remove(pageManager.getCurrentPage());
            }

            // Both models must drop the same page so their indices keep matching.
            pageManager.deleteCurrentPage(0);
            noteBook.deleteCurrentPage();
            for (HandWriterView mHandwriteView : handWriterViews) {
                mHandwriteView.cleanPage();
            }
            // Slot for the new current page. Example: 8 pages left and current page 7 give 7 % 3 =
            // 1, but this is the last page of five or more, so slot 4. With 10 pages left, current
            // page 6 and pageIndex 6, 6 % 3 = 0 becomes slot 3.
            int item = pageManager.getCurrentPage() % 3;
            if (item == 0 && pageIndex == pageManager.getCurrentPage() && pageManager.getCurrentPage() != 0) {
                item = 3;
            }
            // The last-page rule overrides the remainder rule.
            if (pageManager.getPageCount() == pageManager.getCurrentPage() + 1 && pageManager.getPageCount() >= 5) {
                item = 4;
            }
            // Setting the adapter again forces the pager to rebuild its items from the changed
            // lists.
            viewPager.setAdapter(pagerAdapter);

            viewPager.setCurrentItem(item, false);
            handWriter = handWriterViews.get(item);
            // Label "n/total" with n 1-based; the span colours n.
            String pageNumberStr = pageManager.getCurrentPage() + 1 + "/" + pageManager.getPageCount();
            int pos = pageNumberStr.indexOf("/");
            SpannableStringBuilder ssb = new SpannableStringBuilder(pageNumberStr);
            ssb.setSpan(pageNumberSpan, 0, pos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            pageNumberView.setText(ssb);
            renderPage(noteBook.getCurrentPage(), 0, 0, 1f, true, false, false, handWriter);
            exitCommentMode();
            // From here on, pageIndex follows the book, and currentPage and prevPageIndex follow
            // the chosen slot.
            pageIndex = noteBook.getCurrentPageIndex();
            prevPageIndex = item - 1;
            if (prevPageIndex <= 0) {
                prevPageIndex = 0;
            }
            currentPage = item;

        } else if (v.getId() == R.id.ll_album) {
            // Album: an empty ImageItem is added at the centre of the page rectangle, then
            // handleImageTool opens the album under request code 2 for that item's UUID.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }


            handWriter.getToolBox().setSave(false);
            handWriter.setToolType(ToolType.IMAGE);
            viewPager.setScrollble(false);
            Page page;
            page = handWriter.getPage();
            // The item is added before the child activity starts, so the result can find it by
            // UUID.
            ImageItem image = new ImageItem(page.getOwner(), page.getRect().centerX(), page.getRect().centerY());
            handWriter.add(image);
            handleImageTool(image);
        } else if (v.getId() == R.id.ll_photo) {
            // Photo: like the album button, but photoPending makes handleImageTool start the
            // camera.
            photoPending = true;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }

            handWriter.getToolBox().setSave(false);
            handWriter.setToolType(ToolType.IMAGE);
            viewPager.setScrollble(false);
            Page page;
            page = handWriter.getPage();
            ImageItem image = new ImageItem(page.getOwner(), page.getRect().centerX(), page.getRect().centerY());
            handWriter.add(image);
            handleImageTool(image);
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
    }

    /**
     * Posted to the view so it runs after layout. In portrait, bottomOffset = screenHeight − top
     * of the visible frame, e.g. 1920 − 72 = 1848. Landscape uses screenWidth and also subtracts
     * 49 dp. The value becomes PdfManager's size limit and each render's bottom offset.
     */
    public void updateBottomOffset() {
        handWriter.post(new Runnable() {

            @Override
            public void run() {
                Rect r = new Rect();
                NoteActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    bottomOffset = screenHeight - r.top;
                    pageManager.setSizeLimit(bottomOffset);
                } else {
                    bottomOffset = screenWidth - r.top - DeviceUtil.dp2px(NoteActivity.this, 49);
                    pageManager.setSizeLimit(bottomOffset);
                }
            }
        });
    }

    /**
     * Startup order: read the intent extras, run initViews (which loads host options first), then
     * initDocument (PDF, book, credentials), then build the page views, adapter, first page and
     * listeners. The later steps need pageManager and noteBook from initDocument.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note);
        context = this;
        Display display = this.getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        int windowHeight = display.getHeight() / 3;
        Intent intent = getIntent();
        filePath = intent.getStringExtra("filepath");
        // copyFlag makes addBlankPage import template pages instead of appending blank ones.
        copyFlag = intent.getBooleanExtra("copyFlag", false);
        intent.getBooleanExtra("newFileFlag", false);
        templateFilePath = intent.getStringExtra("templateFilePath");
        // Placeholders; toggleToolbars replaces both animations each time it runs.
        inAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        inAnimation.setDuration(500);
        outAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        outAnimation.setDuration(500);
        initViews();
        initDocument();
        // initDocument calls finish when the PDF library rejects the credentials, and pageManager
        // is unusable then.
        if (isFinishing()) {
            return;
        }
        // An empty document gets a new PDF created at filePath.
        if (pageManager.getPageCount() == 0) {
            pageManager.createNewPdf(filePath);
        }
        // At most five views: a document with five or more pages reuses five slots, and a smaller
        // one gets one view per page.
        if (pageManager.getPageCount() >= 5) {
            for (int i = 0; i < 5; i++) {
                LayoutInflater inflater = LayoutInflater.from(this);
                View view = inflater.inflate(R.layout.adapter_pager, null);
                HandWriterView mHandwriteView = view.findViewById(R.id.handWriterView);
                pageViews.add(view);
                handWriterViews.add(mHandwriteView);
            }
        } else {
            for (int i = 0; i < pageManager.getPageCount(); i++) {
                LayoutInflater inflater = LayoutInflater.from(this);
                View view = inflater.inflate(R.layout.adapter_pager, null);
                HandWriterView mHandwriteView = view.findViewById(R.id.handWriterView);
                pageViews.add(view);
                handWriterViews.add(mHandwriteView);
            }
        }
        // The adapter gets the same list objects, so later changes to pageViews and
        // handWriterViews appear once the adapter is notified or reset.
        pagerAdapter = new ViewPagerAdapter(pageViews, noteBook, handWriterViews);
        viewPager.setAdapter(pagerAdapter);
        // No pages means no handWriter, so setup stops here.
        if (handWriterViews.size() == 0) {
            return;
        }
        String pageNumberStr = "";
        // Resumes at the page saved in WellSign (0-based). State is set one page behind, as if a
        // forward swipe were under way: pageIndex = saved − 1, scrollForward and pageSwitching
        // true, autoSwitch false, slot 1. When onPageSelected next runs, pageIndex += 1 lands on
        // the saved page, and because autoSwitch is false it is rendered. Example: saved 3 gives
        // pageIndex 2, label "4/N", PDF index 3.
        if (WellSign.getInstance(this).getIndexPage() != 0 && handWriterViews.size() != 1) {
            handWriter = handWriterViews.get(1);

            noteBook.setCurrentPageIndex(WellSign.getInstance(this).getIndexPage() - 1);
            pageIndex = WellSign.getInstance(this).getIndexPage() - 1;
            scrollForward = true;

            pageSwitching = true;
            autoSwitch = false;
            pageNumberStr = WellSign.getInstance(this).getIndexPage() + 1 + "/" + pageManager.getPageCount();

            int pos = pageNumberStr.indexOf("/");
            SpannableStringBuilder ssb = new SpannableStringBuilder(pageNumberStr);
            ssb.setSpan(pageNumberSpan, 0, pos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            pageNumberView.setText(ssb);
            pageManager.setCurrentPage(WellSign.getInstance(this).getIndexPage());
        } else {
            // Fresh start: slot 0 shows page 0, rendered right away.
            handWriter = handWriterViews.get(0);

            pageNumberStr = "1" + "/" + pageManager.getPageCount();
            int pos = pageNumberStr.indexOf("/");
            SpannableStringBuilder ssb = new SpannableStringBuilder(pageNumberStr);
            ssb.setSpan(pageNumberSpan, 0, pos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            pageNumberView.setText(ssb);
            pageManager.setCurrentPage(0);
            renderPage(noteBook.getPage(0), 0, 0, 1f, true, false, false, handWriter);
        }

        handWriter.setOnInputListener(this);
        handWriter.setZoomCallback(createZoomCallback());
        // Puts the view in MOVE mode, then hides both bars so that the toggleToolbars in onStart
        // can slide them in.
        exitCommentMode();
        editLayout.setVisibility(View.GONE);
        titleBar.setVisibility(View.GONE);
        // Applies the saved or host-supplied pen colour and thickness to the first view.
        loadPenSettings();
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Direction is inferred from pixel offsets: a shrinking offset means moving back,
                // a growing one forward. The first callback after a reset (lastScrollOffset 0)
                // only records the value. Each direction pre-renders the neighbour page into its
                // slot once per drag.
                if (lastScrollOffset != 0) {
                    if (lastScrollOffset > positionOffsetPixels) {
                        scrollForward = false;
                        scrollBackward = true;
                        int pageIndexTemp = pageIndex - 1;
                        if (pageIndexTemp < 0) {
                            pageIndexTemp = 0;
                        }
                        // The neighbour slot is one to the left; e.g. at slot 2 showing page 5,
                        // slot 1 receives page 4.
                        prevPageIndex = currentPage - 1;
                        if (canSwitch) {
                            canSwitch = false;
                            // In a document of more than five pages, slot 0 is not pre-rendered
                            // from here; onPageSelected handles the first page and slot recycling.
                            if (prevPageIndex <= 0 && pageManager.getPageCount() > 5) {
                                prevPageIndex = 0;
                                return;
                            }
                            if (prevPageIndex < 0) {
                                prevPageIndex = 0;
                                return;
                            }
                            if (prevPageIndex < 0) {
                                prevPageIndex = 0;
                            }
                            // The chosen slot's view receives the neighbour page.
                            HandWriterView handwriteView = handWriterViews.get(prevPageIndex);
                            handwriteView.setZoomCallback(createZoomCallback());
                            if (pageIndex >= 0) {
                                // PdfManager is left on the neighbour page; the idle branch of
                                // onPageScrollStateChanged sets it back to pageIndex.
                                pageManager.setCurrentPage(pageIndexTemp);
                                if (handwriteView.getPage() == null) {
                                    handwriteView.setPage(noteBook.getCurrentPage());
                                }
                                handwriteView.setToolbox(true);
                                // The neighbour view takes the book's transformation and is
                                // shifted for a previous-page slide before rendering.
                                handwriteView.setTransformation(noteBook.getCurrentPage().transformation);
                                handwriteView.offsetXForPre();
                                // The book is switched to the neighbour only for this render and
                                // restored to pageIndex right after.
                                noteBook.setCurrentPage(noteBook.getPage(pageIndexTemp));
                                pageReloadPending = true;
                                // With more than five pages, page 0 is skipped here.
                                if (pageManager.getPageCount() > 5) {
                                    if (pageIndexTemp != 0) {
                                        renderPage(noteBook.getCurrentPage(), 0, 0, 1f, true, false, false, handwriteView);
                                    }
                                } else {
                                    renderPage(noteBook.getCurrentPage(), 0, 0, 1f, true, false, false, handwriteView);
                                }
                                noteBook.setCurrentPage(noteBook.getPage(pageIndex));
                                handwriteView.setToolType(ToolType.MOVE);
                            }
                        }
                    } else if (lastScrollOffset < positionOffsetPixels) {
                        // Forward neighbour: page pageIndex + 1, clamped to the last page, goes
                        // into slot currentPage + 1, clamped to the last view; e.g. slot 2 with
                        // page 5 gives slot 3 with page 6.
                        scrollForward = true;
                        scrollBackward = false;
                        if (canSwitch) {
                            canSwitch = false;
                            int pageIndexTemp = pageIndex + 1;
                            if (pageIndexTemp > pageManager.getPageCount() - 1) {
                                pageIndexTemp = pageManager.getPageCount() - 1;
                            }
                            prevPageIndex = currentPage + 1;
                            if (prevPageIndex > handWriterViews.size() - 1) {
                                prevPageIndex = handWriterViews.size() - 1;
                            }
                            // Slot 4 is not pre-rendered while recycling is active, because
                            // onPageSelected may jump away from it.
                            if (prevPageIndex >= 4 && pageManager.getPageCount() > 5) {
                                return;
                            }
                            if (prevPageIndex > 4) {
                                return;
                            }
                            HandWriterView handwriteView = handWriterViews.get(prevPageIndex);
                            handwriteView.setZoomCallback(createZoomCallback());
                            if (pageIndexTemp <= pageManager.getPageCount() - 1) {
                                pageManager.setCurrentPage(pageIndexTemp);
                                if (handwriteView.getPage() == null) {
                                    handwriteView.setPage(noteBook.getCurrentPage());
                                }
                                handwriteView.setToolbox(true);
                                handwriteView.setTransformation(noteBook.getCurrentPage().transformation);
                                handwriteView.offsetXForNext();
                                // Same one-page-short case as onNextPage: the book grows or
                                // advances through getPageForIndex.
                                if (pageIndexTemp == noteBook.getPageCount()) {
                                    noteBook.setCurrentPage(getPageForIndex());
                                } else {
                                    noteBook.setCurrentPage(noteBook.getPage(pageIndexTemp));
                                }
                                // Tells onPageSelected that this neighbour is already rendered.
                                pageReloadPending = true;
                                if (pageManager.getPageCount() > 5) {
                                    if (pageIndexTemp != pageManager.getPageCount() - 1) {
                                        renderPage(noteBook.getCurrentPage(), 0, 0, 1f, true, false, false, handwriteView);
                                    }
                                } else {
                                    renderPage(noteBook.getCurrentPage(), 0, 0, 1f, true, false, false, handwriteView);
                                }
                                noteBook.setCurrentPage(noteBook.getPage(pageIndex));
                                handwriteView.setToolType(ToolType.MOVE);
                            }
                        }
                    }
                }
                // Stored on every callback, including those where nothing was pre-rendered.
                lastScrollOffset = positionOffsetPixels;
            }

            // Commits a page change. It acts only while pageSwitching is true (drag, settle or
            // turnPage). It moves pageIndex one step in the swipe direction, updates the label and
            // recycles slots when there are more than five pages. It then points handWriter at the
            // new view and renders, unless a pre-render already did.
            @Override
            public void onPageSelected(int position) {
                Log.e("LKY", "onPageSelected" + position);

                // Direction is taken from the slot comparison; an equal position keeps the
                // previous direction.
                if (currentPage > position) {
                    scrollBackward = true;
                    scrollForward = false;
                } else if (currentPage < position) {
                    scrollBackward = false;
                    scrollForward = true;
                }
                currentPage = position;
                if (pageSwitching) {
                    // Cleared first, so a selection callback caused by the slot jumps below does
                    // not run this block again.
                    pageSwitching = false;
                    try {
                        // Pen settings are saved from the old view and reloaded into the new one,
                        // so colour and thickness carry across pages.
                        savePenPrefs();
                        handWriter = handWriterViews.get(position);
                        handWriter.setZoomCallback(createZoomCallback());
                        handWriter.setOnInputListener(NoteActivity.this);
                        // Forward: pageIndex + 1, clamped to 0..count−1.
                        if (scrollForward) {
                            pageIndex += 1;
                            if (pageIndex > pageManager.getPageCount() - 1) {
                                pageIndex = pageManager.getPageCount() - 1;
                            }
                            if (pageIndex < 0) {
                                pageIndex = 0;
                            }
                            String pageNumberStr = pageIndex + 1 + "/" + pageManager.getPageCount();
                            int pos = pageNumberStr.indexOf("/");
                            SpannableStringBuilder ssb = new SpannableStringBuilder(pageNumberStr);
                            ssb.setSpan(pageNumberSpan, 0, pos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            pageNumberView.setText(ssb);
                            // Slot recycling for more than five pages. Reaching the last page
                            // parks on slot 4; otherwise, arriving on slot 4 jumps back to slot 1
                            // without animation so there is room ahead. Example with 10 pages:
                            // slot 3 shows page 5; a swipe to slot 4 makes pageIndex 6, which
                            // jumps to slot 1 with label "7/10".
                            if (pageManager.getPageCount() > 5) {
                                if (pageIndex == pageManager.getPageCount() - 1) {
                                    autoSwitch = false;
                                    viewPager.setCurrentItem(4, false);
                                    currentPage = 4;
                                    handWriter = handWriterViews.get(4);
                                    handWriter.setZoomCallback(createZoomCallback());
                                    handWriter.setOnInputListener(NoteActivity.this);
                                } else if (position == 4) {
                                    autoSwitch = false;
                                    viewPager.setCurrentItem(1, false);
                                    currentPage = 1;
                                    handWriter = handWriterViews.get(1);
                                    handWriter.setZoomCallback(createZoomCallback());
                                    handWriter.setOnInputListener(NoteActivity.this);
                                }
                            }
                            // Records the page in WellSign so that a reopened reader resumes here.
                            if (pageIndex <= pageManager.getPageCount() - 1) {
                                pageManager.setCurrentPage(pageIndex);
                                WellSign.getInstance(NoteActivity.this).setIndexPage(pageIndex);
                                if (handWriter.getPage() == null) {
                                    handWriter.setPage(noteBook.getCurrentPage());
                                }
                                handWriter.setTransformation(noteBook.getCurrentPage().transformation);
                                handWriter.offsetXForNext();
                                if (pageIndex == noteBook.getPageCount()) {
                                    noteBook.setCurrentPage(getPageForIndex());
                                } else {
                                    noteBook.setCurrentPage(noteBook.getPage(pageIndex));
                                }
                                // Renders when no neighbour pre-render happened or when the pager
                                // was jumped, since a jumped-to slot still shows an older page.
                                if (!pageReloadPending || !autoSwitch) {
                                    pendingRefresh = true;
                                    canSwitch = false;
                                    renderPage(noteBook.getCurrentPage(), 0, 0, 1f, true, false, false, handWriter);
                                }
                                // The toolbox is enabled, pen settings are loaded from
                                // preferences, and the tool goes back to MOVE.
                                handWriter.setToolbox(true);
                                loadPenSettings();
                                handWriter.setToolType(ToolType.MOVE);
                                autoSwitch = true;
                                pageReloadPending = false;
                            }
                        } else if (scrollBackward) {
                            // Backward counterpart. The first page parks on slot 0; otherwise,
                            // arriving on slot 0 jumps to slot 3. Example with 10 pages: slot 1
                            // shows page 4; a swipe to slot 0 makes pageIndex 3, which jumps to
                            // slot 3 with label "4/10".
                            pageIndex -= 1;
                            if (pageIndex > pageManager.getPageCount() - 1) {
                                pageIndex = pageManager.getPageCount() - 1;
                            }
                            if (pageIndex < 0) {
                                pageIndex = 0;
                            }
                            String pageNumberStr = pageIndex + 1 + "/" + pageManager.getPageCount();
                            int pos = pageNumberStr.indexOf("/");
                            SpannableStringBuilder ssb = new SpannableStringBuilder(pageNumberStr);
                            ssb.setSpan(pageNumberSpan, 0, pos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            pageNumberView.setText(ssb);
                            if (pageManager.getPageCount() > 5) {
                                if (pageIndex == 0) {
                                    autoSwitch = false;
                                    viewPager.setCurrentItem(0, false);
                                    currentPage = 0;
                                    handWriter = handWriterViews.get(0);
                                    handWriter.setZoomCallback(createZoomCallback());
                                    handWriter.setOnInputListener(NoteActivity.this);
                                } else if (position == 0) {
                                    autoSwitch = false;
                                    viewPager.setCurrentItem(3, false);
                                    currentPage = 3;
                                    handWriter = handWriterViews.get(3);
                                    handWriter.setZoomCallback(createZoomCallback());
                                    handWriter.setOnInputListener(NoteActivity.this);
                                }
                            }
                            // pageIndex was clamped to 0 or more above, so this branch always
                            // runs.
                            if (pageIndex >= 0) {
                                pageManager.setCurrentPage(pageIndex);
                                WellSign.getInstance(NoteActivity.this).setIndexPage(pageIndex);
                                if (handWriter.getPage() == null) {
                                    handWriter.setPage(noteBook.getCurrentPage());
                                }
                                handWriter.setTransformation(noteBook.getCurrentPage().transformation);
                                handWriter.offsetXForPre();
                                noteBook.setCurrentPage(noteBook.getPage(pageIndex));
                                if (!pageReloadPending || !autoSwitch) {
                                    pendingRefresh = true;
                                    canSwitch = false;
                                    renderPage(noteBook.getCurrentPage(), 0, 0, 1f, true, false, false, handWriter);
                                }
                                handWriter.setToolbox(true);
                                loadPenSettings();
                                handWriter.setToolType(ToolType.MOVE);
                                autoSwitch = true;
                                pageReloadPending = false;
                            }
                        }
                    } catch (Exception e) {
                        // Errors during the switch are printed and swallowed, so the pager keeps
                        // running.
                        e.printStackTrace();
                        System.out.println("翻页这边有异常：" + e.toString());
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING || state == ViewPager.SCROLL_STATE_SETTLING) {// 手拖动着viewPager||viewPager正在滚动
                    pageSwitching = true;
                }
                // At rest, PdfManager is realigned with pageIndex, and adding a page is enabled
                // only on the last page.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    pageSwitching = false;
                    // Undoes the neighbour pre-render's change of PdfManager's page.
                    pageManager.setCurrentPage(pageIndex);
                    if(pageIndex == pageManager.getPageCount() - 1 ){
                        addPageLayout.setEnabled(true);
                    }else {
                        addPageLayout.setEnabled(false);
                    }
                    // After a normal swipe, handWriter follows the settled slot.
                    if (autoSwitch) {

                        if (pageIndex >= pageManager.getPageCount() - 1) {
                            pageIndex = pageManager.getPageCount() - 1;
                        }
                        if (pageIndex < 0) {
                            pageIndex = 0;
                        }

                        try {
                            // An out-of-range slot is caught and printed, leaving handWriter
                            // unchanged.
                            handWriter = handWriterViews.get(currentPage);
                            handWriter.setZoomCallback(createZoomCallback());
                            handWriter.setToolbox(true);
                        } catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                        noteBook.setCurrentPage(noteBook.getPage(pageIndex));
                        Transformation m = noteBook.getCurrentPage().transformation;
                        // A pending neighbour render is redone on the settled view at scale 1,
                        // then cleared.
                        if (pageReloadPending) {
                            pageReloadPending = false;
                            renderPage(noteBook.getCurrentPage(), 0, 0, 1f, true, false, false, handWriter);
                        }
                    }
                }
                if (state != ViewPager.SCROLL_STATE_DRAGGING) {   // 非拖动状态
                    if (state == ViewPager.SCROLL_STATE_IDLE) {// viewPager滚动结束
                        pageReloadPending = false;
                        // Re-arms the one-per-drag pre-render in onPageScrolled.
                        canSwitch = true;
                    }
                }
            }

        });

        // Host hooks from WellSign: changeWrite brings the toolbars back, and closeFile closes
        // WellSign and ends the activity. The view hooks do nothing.
        WellSign.getInstance(context).setAddViewInterface(new WellSign.AddViewInterface() {
            @Override
            public void addView(View view) {

            }

            @Override
            public void removeView() {

            }

            @Override
            public void changeWrite() {
                // Forcing true makes the toggle that follows show the bars.
                toolbarVisible = true;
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
     * Main-thread message handler. what 5 clears the current page and unlocks paging, 1001 toggles
     * the soft keyboard, 6 delivers a save result, and 7 a write failure. Messages 6 and 7 also
     * dismiss the saving dialog shown by saveAndExit.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 5: the view and the book's current page are both cleared.
            if (msg.what == 5) {
                handWriter.clear();
                noteBook.clearCurrentPage();
                viewPager.setScrollble(true);
            }

            if (msg.what == 1001) {
                InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
            if (msg.what == 6) {
                LoadingDialog.dismiss();
                // obj must be an Integer. 0 is reported as code 2 "no write" and 1 as code 1
                // "written"; any other value reports nothing.
                int result = (int) msg.obj;
                if (result == 0) {
                    if (resultHandler != null) {
                        Message message = new Message();
                        message.obj = new ReturnResult(2, "无写入操作");
                        resultHandler.sendMessage(message);
                    }
                    if(signCallback != null){
                        signCallback.signOut(2,"无写入操作");
                    }
                } else if (result == 1) {
                    if (resultHandler != null) {
                        Message message = new Message();
                        message.obj = new ReturnResult(1, "写入成功");
                        resultHandler.sendMessage(message);
                    }
                    if(signCallback != null){
                        signCallback.signOut(1,"写入成功");
                    }
                }
                // With a callback, the host decides when to close. Without one, WellSign is closed
                // and the activity ends after any result.
                if(signCallback == null){
                    WellSign.getInstance(context).close();
                    finish();
                }
            }
            // Code -3: the original file could not be written, and the activity stays open.
            if (msg.what == 7) {
                LoadingDialog.dismiss();
                if (resultHandler != null) {
                    Message message = new Message();
                    message.obj = new ReturnResult(-3, "原文件写入失败");
                    resultHandler.sendMessage(message);
                }
                if (signCallback != null){
                    signCallback.signOut(-3,"原文件写入失败");
                }
            }
        }
    };

    /**
     * Applies pen settings to handWriter. The view reads its preferences first, then the colour
     * and gear are chosen, with host BrushOptions taking precedence over saved values. The gear
     * index selects the thickness from penThicknessTable.
     */
    private void loadPenSettings() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The view loads its own settings from the same default preferences; the values below then
        // override colour and thickness.
        handWriter.loadSettings(prefs);
        int curColor = prefs.getInt("pen_color", getResources().getColor(R.color.pen_gray_new));
        penGearIndex = prefs.getInt("pen_position", 3);
        if (brushOptions != null) {
            // BrushOptions gives a 1-based gear, so gear 5 becomes index 4 (22.0f).
            penGearIndex = brushOptions.getCommentBrushGear() - 1;
            // If BrushOptions has no default colour, no colour is applied here beyond what
            // loadSettings set.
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
                    // YELLOW maps to the orange pen colour; an unlisted value falls back to the
                    // saved colour.
                    applyPenColor(getResources().getColor(R.color.pen_orange_new));
                } else {
                    applyPenColor(curColor);

                }
            }
        } else {
            // Without BrushOptions, the saved gear (default index 3) and the saved colour (default
            // pen_gray_new) are used.
            penGearIndex = prefs.getInt("pen_position", 3);
            applyPenColor(curColor);
        }
        // A saved or host gear of 8 or more falls back to index 3, that is, gear 4 and 17.0f.
        if (penGearIndex >= 8) {
            penGearIndex = 3;
        }
        // Index 0..7 selects 4.2f..37.0f.
        applyPenThickness(penThicknessTable[penGearIndex]);
    }

    /**
     * Copies host configuration out of the WellSign singleton; each field keeps its previous value
     * when the singleton holds null. This must run before the views are configured, because
     * initViews reads subModel and applyOptions reads the options.
     */
    private void loadOptions() {
        if (WellSign.getInstance(context).getReaderButtonsOptions() != null) {
            buttonsOptions = WellSign.getInstance(context).getReaderButtonsOptions();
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
        if(WellSign.getInstance(context).callback != null){
            setSignCallback(WellSign.getInstance(context).callback);
        }
        subModel = WellSign.getInstance(context).getSubModel();
        WellSign.getWaterMarkText();
    }

    /**
     * Looks up the views and wires the always-available buttons to onClick. The tool buttons are
     * wired only when subModel is 0, and the host's look is applied last. The add-page button is
     * wired later, in initDocument.
     */
    private void initViews() {
        loadOptions();
        rootLayout = findViewById(R.id.rl_root);
        backButton = findViewById(R.id.tv_back);
        backButton.setOnClickListener(this);
        sendButton = findViewById(R.id.tv_send);
        sendButton.setOnClickListener(this);
        titleBar = findViewById(R.id.rl_title);
        signTipLayout = findViewById(R.id.rl_sign_tip);
        signTipLayout.setOnClickListener(this);
        signTipText = findViewById(R.id.tv_sign_tip);
        closeImageView = findViewById(R.id.img_close);
        closeImageView.setOnClickListener(this);
        commentTitleLayout = findViewById(R.id.rl_comment_title);
        pageNumberView = findViewById(R.id.tv_page_number);
        editLayout = findViewById(R.id.ll_edit);
        signLayout = findViewById(R.id.ll_sign);
        dateLayout = findViewById(R.id.ll_date);
        textLayout = findViewById(R.id.ll_text);
        commentButtonLayout = findViewById(R.id.ll_comment);
        commentPanel = findViewById(R.id.rl_comment);
        doneImageView = findViewById(R.id.iv_done);
        doneImageView.setOnClickListener(this);
        eraserImageView = findViewById(R.id.img_eraser);
        eraserImageView.setOnClickListener(this);
        allClearImageView = findViewById(R.id.img_all_clear);
        allClearImageView.setOnClickListener(this);
        penColorImageView = findViewById(R.id.img_pen_color);
        penColorImageView.setOnClickListener(this);
        prePageLayout = findViewById(R.id.ll_pre_page);
        prePageLayout.setOnClickListener(this);
        nextPageLayout = findViewById(R.id.ll_next_page);
        nextPageLayout.setOnClickListener(this);
        moreLayout = findViewById(R.id.ll_more);
        moreLayout.setOnClickListener(this);
        fileNameView = findViewById(R.id.tv_file_name);
        fileNameView.setOnClickListener(this);
        addPageLayout = findViewById(R.id.add);
        deletePageLayout = findViewById(R.id.ll_delete_page);
        deletePageLayout.setOnClickListener(this);
        albumLayout = findViewById(R.id.ll_album);
        photoLayout = findViewById(R.id.ll_photo);
        // With any other subModel these buttons are shown but do nothing.
        if (subModel == 0) {
            signLayout.setOnClickListener(this);
            dateLayout.setOnClickListener(this);
            textLayout.setOnClickListener(this);
            commentButtonLayout.setOnClickListener(this);
            albumLayout.setOnClickListener(this);
            photoLayout.setOnClickListener(this);
        }
        applyOptions();
    }

    /**
     * Built anew for every view that becomes current. When zooming finishes (opened true), paging
     * is allowed only if nothing is selected; otherwise paging is locked. A read-state change
     * toggles the toolbars.
     */
    private HandWriterView.ZoomCallback createZoomCallback() {
        return new HandWriterView.ZoomCallback() {
            @Override
            public void onStatechanged(boolean opened) {
                if (opened) {
                    if (noteBook.getCurrentPage().getSelection().size() > 0) {
                        viewPager.setScrollble(false);
                    } else {
                        viewPager.setScrollble(true);
                    }
                } else {
                    viewPager.setScrollble(opened);
                }
            }

            @Override
            public void onReadStatechanged() {
                toggleToolbars();
            }
        };
    }

    /**
     * Loads the PDF and the annotation book, and prepares the shared thumb drawables and the
     * add-page button. If the credentials are rejected it reports code -1 and finishes; onCreate
     * checks isFinishing right after.
     */
    private void initDocument() {
        // The title is the name between the last '/' and the last '.', e.g. "a/b/contract.pdf"
        // gives "contract". A path without a dot after its last '/' makes substring throw.
        fileNameView.setText(filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf(".")));
        try {
            // PdfManager is obtained as a shared instance with the static credentials.
            pageManager = PdfManager.getInstance(this, authKey, authCode);
        } catch (PDFException e) {
            e.printStackTrace();
            if (resultHandler != null) {
                Message message = new Message();
                message.obj = new ReturnResult(-1, "福昕授权码过期");
                resultHandler.sendMessage(message);
            }
            if(signCallback != null){
                signCallback.signOut(-1,"福昕授权码过期");
            }
            finish();
            return;
        }
        pageManager.loadPdf(filePath);
        pdfDocument = pageManager.getDocument();
        viewPager = findViewById(R.id.view_pager);
        pageViews = new ArrayList<View>();
        handWriterViews = new ArrayList<HandWriterView>();
        NoteContext ctx = new NoteContext(this);
        // The NoteInfo kept in WellSign ties this file to a book UUID, so a later open in the same
        // session reuses that book. A new book gets PDF page count − 1 pages added.
        noteInfo = WellSign.getInstance(this).getNoteInfo2();
        if (noteInfo == null) {
            noteBook = new NoteBook(ctx, "new note");
            noteInfo = new NoteInfo(filePath, noteBook.getUuid().toString());
            WellSign.getInstance(this).setNoteInfo2(noteInfo);
            // Example: a 4-page PDF adds three pages to the new book.
            for (int i = 1; i < pageManager.getPageCount(); i++) {
                noteBook.addPage();
            }
            this.noteBook.setCurrentPageIndex(0);
        } else {
            // The stored NoteInfo text is the book UUID string saved when the book was created.
            noteBook = new NoteBook(ctx, UUID.fromString(noteInfo.getText()));
        }
        // Fills the book, new or reopened, from storage before any page is rendered.
        new BookLoader(ctx).load(noteBook);
        PenSettings.init(this);
        handler = new Handler();
        pageNumberSpan = new ForegroundColorSpan(getResources().getColor(R.color.red_selected));
        // The ring is 25 dp with a 3 px stroke, and corner radius 360 rounds it into a circle. The
        // 20 dp white disc below sits inside it.
        PaintDrawable roundThumb = new PaintDrawable(getResources().getColor(R.color.gray_white_bg));
        roundThumb.getPaint().setStyle(Paint.Style.STROKE);
        roundThumb.getPaint().setStrokeWidth(3);
        roundThumb.setCornerRadius(360);
        roundThumb.setIntrinsicWidth(DisplayUtil2.dp2px(context, 25));
        roundThumb.setIntrinsicHeight(DisplayUtil2.dp2px(context, 25));
        thumbDrawables[0] = roundThumb;

        PaintDrawable roundThumb2 = new PaintDrawable(getResources().getColor(R.color.white));
        roundThumb2.setCornerRadius(360);
        roundThumb2.setIntrinsicWidth(DisplayUtil2.dp2px(context, 20));
        roundThumb2.setIntrinsicHeight(DisplayUtil2.dp2px(context, 20));
        thumbDrawables[1] = roundThumb2;

        // Appends a page and moves to it; the button is enabled only on the last page.
        addPageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addBlankPage();
            }
        });

        // pageIndex is still 0 here, so only a one-page document starts with adding enabled.
        if(pageIndex == pageManager.getPageCount() - 1 ){
            addPageLayout.setEnabled(true);
        }else {
            addPageLayout.setEnabled(false);
        }
    }

    /**
     * Supplies the book page for a PDF page the book has not reached. It appends when PdfManager's
     * current page is the book's last index; otherwise it moves to the next book page.
     */
    private Page getPageForIndex() {
        Log.e("当前PDF页码", String.valueOf(pageManager.getCurrentPage()));
        // isLastPage is given the PDF index, which the book shares.
        if (noteBook.isLastPage(pageManager.getCurrentPage())) {
            return noteBook.addPage();
        }
        return noteBook.nextPage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        rootLayout.addOnLayoutChangeListener(this);
    }

    /**
     * Formats with pattern yyyy-MM-dd in the device's default time zone.
     */
    public String formatDate(long timestamp) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(timestamp);
        return formatter.format(date);
    }

    /**
     * pageSwitching is true from a drag, settle or turnPage until idle, and onPageSelected
     * switches views only while it is set. copyFlag selects template import for new pages.
     */
    private boolean pageSwitching, copyFlag;

    /**
     * Flips the bars on each start; the first start shows them because toolbarVisible starts true.
     */
    @Override
    protected void onStart() {
        super.onStart();
        toggleToolbars();
    }

    /**
     * isLast means forward. Forward on the last page appends a blank page instead of moving;
     * otherwise the pager scrolls one slot, and onPageSelected does the switch because
     * pageSwitching is set. Backward on page 0 only shows a toast. The pen is selected after a
     * move.
     */
    private void turnPage(boolean isLast) {
        allClearImageView.setImageResource(R.mipmap.icon_all_clear_normal);
        eraserImageView.setImageResource(R.mipmap.icon_eraser_normal);
        penColorImageView.setImageResource(R.mipmap.icon_pen_selected);
        if (isLast) {
            if (pageIndex == pageManager.getPageCount() - 1) {
                Toast.makeText(context, "已经到最后一页了,新增空白页", Toast.LENGTH_SHORT).show();
                addBlankPage();
            } else {
                int currentPageTemp = currentPage;
                viewPager.setCurrentItem(currentPageTemp + 1, true);
            }
            // Set after setCurrentItem; the drag/settle state callback also sets it.
            pageSwitching = true;
            handWriter.setToolType(ToolType.FOUNTAINPEN);
        } else {
            if (pageIndex == 0) {
                Toast.makeText(context, "当前为第一页", Toast.LENGTH_SHORT).show();
                return;
            } else {
                pageSwitching = true;
                int pageTemp = currentPage;
                viewPager.setCurrentItem(pageTemp - 1, true);
                handWriter.setToolType(ToolType.FOUNTAINPEN);
            }
        }
    }

    /**
     * release runs after super.onDestroy and frees the PDF manager and the book.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        release();
    }

    /**
     * Bubble with delete, rotate and date actions for an image. It goes above the image when there
     * is room (rect.top + 20 ≥ bubble height), otherwise below, centred horizontally on the image.
     * Example: a 200×120 bubble, top 300 and centre x 400 give x 300 and y 300 − 120 − 20 = 160.
     */
    private void showImageTipDialog(final ImageItem image) {
        dialog = new Dialog(context, R.style.navdialog);
        android.view.Window w = dialog.getWindow();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.sign_image_tip, null);
        // An UNSPECIFIED measure gives the bubble's natural size for placement before it is shown.
        view.measure(View.MeasureSpec.makeMeasureSpec(
                0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        RectF rect = image.getRect();
        WindowManager.LayoutParams params;
        // A 20 px gap separates the bubble from the item.
        if ((int) rect.top + 20 >= height) {
            dialog.setContentView(view);
            w.setGravity(Gravity.TOP | Gravity.LEFT);
            params = w.getAttributes();
            params.x = (int) image.getCenter()[0] - width / 2;
            if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                params.y = (int) rect.top - height - 20;
            }else {
                params.y = (int) rect.top - height - 20;
            }
        } else {
            view = inflater.inflate(R.layout.sign_image_tip, null);
            dialog.setContentView(view);
            w.setGravity(Gravity.TOP | Gravity.LEFT);
            params = w.getAttributes();
            params.x = (int) image.getCenter()[0] - width / 2;
            if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                params.y = (int) rect.top + (int) rect.height() ;
            }else {
                params.y = (int) rect.top + (int) rect.height() + 20;
            }
        }
        // Delete removes the image, then leaves comment mode and redraws.
        view.findViewById(R.id.dialog_btn_delete).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handWriter.remove(image);
                dialog.dismiss();
                exitCommentMode();
                handWriter.refresh();
            }
        });
        view.findViewById(R.id.dialog_btn_rotate).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Rotate the corner point by 90 degrees around the center point
                PageShape.ControlPoint controlPoint = image.centerPoint;
                float cx = controlPoint.pointX;
                float cy = controlPoint.pointY;
                controlPoint = image.cornerPoint;
                float dx = controlPoint.pointX;
                float dy = controlPoint.pointY;
                // Quarter turn of the corner around the centre: centre (100,100) and corner
                // (150,120) give (120, 50), so the offset (50,20) becomes (20,−50).
                image.rotateTo(dy - cy + cx, cx - dx + cy);
                handWriter.drawPage(image);
                handWriter.refresh();
                dialog.dismiss();
            }
        });
        // Switches to the TEXT tool with saving on and paging locked.
        view.findViewById(R.id.dialog_btn_date).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                if (handWriter.getPage() != null) {
                    handWriter.getPage().clearSelection();
                }
                handWriter.getToolBox().setSave(true);
                handWriter.setToolType(ToolType.TEXT);
                viewPager.setScrollble(false);
                try {
                    // pageIndex selects the PDF page; a PDFException from the library is printed.
                    PDFPage pdfPage = pdfDocument.getPage(pageIndex);
                    float pdfPageWidth = pdfPage.getSize().getWidth();
                    float pdfPageHeight = pdfPage.getSize().getHeight();
                    Page currentPage = handWriter.getPage();
                    // PDF page height scaled to the view width, e.g. width 1000 and a 595×842 page
                    // give about 1415. If the view is taller, the centre y is reduced by half the
                    // extra height.
                    float tempHeight = currentPage.getRect().width() / pdfPageWidth * pdfPageHeight;
                    float top = 0;
                    if (currentPage.getRect().height() <= tempHeight) {
                        top = image.getCenter()[1];
                        float height = image.getRect().height();
                    } else {
                        top = image.getCenter()[1] - (currentPage.getRect().height() - tempHeight) / 2;
                        float height = image.getRect().height();
                    }
                    long timeStamp = System.currentTimeMillis();
                    String context = formatDate(timeStamp);
                } catch (PDFException e) {
                    e.printStackTrace();
                }
            }

        });
        // Cancelable, so an outside touch closes it; dispatchTouchEvent also dismisses it on any
        // touch.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
        params.flags = 40;
        dialog.getWindow().setAttributes(params);
    }

    /**
     * Stores the base thickness on the view, then multiplies it by baseScale / current scale.
     * Example: base 17, baseScale 2 and scale 1 give 34. If reading the current page throws
     * IndexOutOfBoundsException, the unscaled value is used.
     */
    private void applyPenThickness(float newThickness) {
        handWriter.setInitPenThickness(newThickness);
        float size = newThickness;
        try {
            // A baseScale of 0 leaves the thickness unscaled.
            if (noteBook.getCurrentPage().getBaseScale() != 0) {
                float dpi = handWriter.getInitPenThickness() * (noteBook.getCurrentPage().getBaseScale() / noteBook.getCurrentPage().transformation.scale);
                size = dpi;
            }
        } catch (IndexOutOfBoundsException e) {
        }
        // Skips the setter when the value is unchanged.
        if (size == handWriter.getPenThickness()) {
            return;
        }
        handWriter.setPenThickness(size);
    }

    /**
     * Skips the setter when the colour is unchanged.
     */
    private void applyPenColor(int newColor) {
        if (newColor == handWriter.getPenColor()) {
            return;
        }
        handWriter.setPenColor(newColor);
    }

    /**
     * Saves the tool type (enum ordinal), colour and gear index to default preferences with a
     * synchronous commit. Any exception is ignored.
     */
    private void savePenPrefs() {
        try {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            if (handWriter.getToolType() != null && handWriter != null) {
                editor.putInt("pen_type", handWriter.getToolType().ordinal());
                editor.putInt("pen_color", handWriter.getPenColor());
                editor.putInt("pen_position", penGearIndex);
                editor.commit();
            }
        } catch (Exception e) {
        }

    }

    /**
     * Starts the child activity that will fill a freshly placed ImageItem, keyed by its UUID. For
     * ADDSIGN it opens a signature activity under code 4. For IMAGE it opens the camera when
     * photoPending is set, otherwise the album under code 2. SEAL starts nothing. Paging is locked
     * afterwards in every case.
     */
    void handleImageTool(ImageItem image) {
        if (handWriter.getToolType() == ToolType.ADDSIGN) {
            image.setSignature(true);
            // The folder is created when missing, before it is listed.
            File file = new File("/storage/emulated/0/wellsign/addsigndata");
            if (!file.exists()) {
                file.mkdirs();
            }
            // No files opens AddSignActivity; one or more opens SignManageActivity.
            if (FileCopier.listFiles("/storage/emulated/0/wellsign/addsigndata").size() == 0) {
                Intent signIntent = new Intent(NoteActivity.this, AddSignActivity.class);
                signIntent.putExtra("extra_uuid", image.getUuid().toString());
                startActivityForResult(signIntent, 4);
            } else {
                Intent signIntent = new Intent(NoteActivity.this, SignManageActivity.class);
                signIntent.putExtra("extra_uuid", image.getUuid().toString());
                startActivityForResult(signIntent, 4);
            }
        } else if (handWriter.getToolType() == ToolType.SEAL) {

        } else if (handWriter.getToolType() == ToolType.IMAGE) {
            // Reset before takePhoto, so the next image button falls back to the album.
            if (photoPending) {
                photoPending = false;
                currentUuid = image.getUuid().toString();
                takePhoto();
            } else {
                image.setSignature(false);
                Intent intent = new Intent(this, PhotoAlbumForSealActivity.class);
                intent.putExtra("extra_uuid", image.getUuid().toString());
                intent.putExtra("addseal", false);
                startActivityForResult(intent, 2);
            }

        }
        handWriter.setZoomCallback(createZoomCallback());
        viewPager.setScrollble(false);
    }

    /**
     * Delete bubble for a text item. sign_delete sits above the item when there is room (rect.top
     * + 20 ≥ bubble height); otherwise sign_delete_upturn sits below it. Only y is set, so x keeps
     * its default.
     */
    private void showDeleteDialog(final TextItem text) {
        dialog = new Dialog(context, R.style.navdialog);
        android.view.Window w = dialog.getWindow();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.sign_delete, null);
        view.measure(View.MeasureSpec.makeMeasureSpec(
                0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        RectF rect = text.getRect();
        WindowManager.LayoutParams params;
        if ((int) rect.top + 20 >= height) {
            dialog.setContentView(view);
            w.setGravity(Gravity.TOP | Gravity.LEFT);
            params = w.getAttributes();
            if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                params.y = (int) rect.top - height - 20;
            }else {
                params.y = (int) rect.top - height - 20;
            }
        } else {
            view = inflater.inflate(R.layout.sign_delete_upturn, null);
            dialog.setContentView(view);
            w.setGravity(Gravity.TOP | Gravity.LEFT);
            params = w.getAttributes();
            if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                params.y = (int) rect.top + (int) rect.height() ;
            }else {
                params.y = (int) rect.top + (int) rect.height() + 20;
            }
        }
        // Delete removes the text item, leaves comment mode and redraws.
        view.findViewById(R.id.dialog_btn_delete).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handWriter.remove(text);
                dialog.dismiss();
                exitCommentMode();
                handWriter.refresh();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(view);
        dialog.show();
        params.flags = 40;
        dialog.getWindow().setAttributes(params);
    }

    /**
     * Closes the pen popup and the dialog, saves pen settings and destroys PdfManager. It then
     * clears the page views and the adapter, and closes the book if it is open.
     */
    private void release() {
        if (this.penSettingsPopup != null && this.penSettingsPopup.isShowing()) {
            this.penSettingsPopup.dismiss();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Runs before pageManager is destroyed and before the views are cleared.
        savePenPrefs();
        if (pageManager != null) {
            pageManager.destroy();
        }
        // onCreate ended early (no file, or the PDF library refused): these were never made
        if (handWriterViews == null) {
            return;
        }
        handWriterViews.clear();
        pageViews.clear();
        pagerAdapter.clear();
        if (noteBook.isOpen()) {
            noteBook.close();
        }
    }

    /**
     * Back to browsing: both bars visible, comment bars hidden, input stopped, MOVE tool, paging
     * unlocked.
     */
    private void exitCommentMode() {
        handWriter.setToolbox(true);
        handWriter.getToolBox().setSave(false);
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            titleBar.setVisibility(View.VISIBLE);
        }

        titleBar.setVisibility(View.VISIBLE);
        editLayout.setVisibility(View.VISIBLE);

        commentTitleLayout.setVisibility(View.GONE);
        commentPanel.setVisibility(View.GONE);

        handWriter.stopInput();
        handWriter.setToolType(ToolType.MOVE);

        viewPager.setScrollble(true);
    }

    /**
     * Comment mode: the normal bars are hidden, the comment title and tool panel are shown, pen
     * input starts, and paging stays locked until exitCommentMode.
     */
    private void enterCommentMode() {
        handWriter.getToolBox().setSave(false);
        titleBar.setVisibility(View.GONE);
        editLayout.setVisibility(View.GONE);

        commentTitleLayout.setVisibility(View.VISIBLE);
        commentPanel.setVisibility(View.VISIBLE);

        handWriter.startInput();
        handWriter.setToolType(ToolType.FOUNTAINPEN);

        viewPager.setScrollble(false);
    }

    /**
     * Drag handler for the thickness bar. Each 14 progress units is one gear: gear = progress / 14
     * + 1, so 0–13 is gear 1 and 98 is gear 8. Example: 45 gives 3 + 1 = gear 4 with an inset of 7
     * dp. The thumb is rebuilt while dragging, but thickness is applied only when the drag stops.
     */
    SeekBar.OnSeekBarChangeListener penThicknessListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            penGear = progress / 14 + 1;
            String penNumber = "" + penGear;
            penThicknessText.setText(penNumber);
            switch (penGear) {
                case 1:
                    penInset = DisplayUtil2.dp2px(context, 11);
                    break;
                case 2:
                    penInset = DisplayUtil2.dp2px(context, 9);
                    break;
                case 3:
                    penInset = DisplayUtil2.dp2px(context, 8);
                    break;
                case 4:
                    penInset = DisplayUtil2.dp2px(context, 7);
                    break;
                case 5:
                    penInset = DisplayUtil2.dp2px(context, 6);
                    break;
                case 6:
                    penInset = DisplayUtil2.dp2px(context, 5);
                    break;
                case 7:
                    penInset = DisplayUtil2.dp2px(context, 4);
                    break;
                case 8:
                    penInset = DisplayUtil2.dp2px(context, 3);
                    break;
                default:
                    break;
            }
            // Dot sized penGear dp in the pen colour; with the insets set below, it is drawn
            // inside the ring and disc layers.
            PaintDrawable roundThumb = new PaintDrawable(handWriter.getPenColor());
            roundThumb.setCornerRadius(360);
            roundThumb.setIntrinsicWidth(DisplayUtil2.dp2px(context, penGear));
            roundThumb.setIntrinsicHeight(DisplayUtil2.dp2px(context, penGear));
            thumbDrawables[2] = roundThumb;
            // Layers: the ring at full size, the white disc inset 1 px, and the coloured dot inset
            // penInset on each side.
            LayerDrawable layerDrawable = new LayerDrawable(thumbDrawables);
            layerDrawable.setLayerInset(0, 0, 0, 0, 0);
            layerDrawable.setLayerInset(1, 1, 1, 1, 1);
            layerDrawable.setLayerInset(2, penInset, penInset, penInset, penInset);
            seekBar.setThumb(layerDrawable);
        }

        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        // Snaps the bar to the start of the gear's range and applies that gear's thickness, e.g.
        // gear 4 gives progress 42, index 3 and 17.0f. A gear outside 1–8 applies nothing.
        public void onStopTrackingTouch(SeekBar seekBar) {
            seekBar.setProgress((penGear - 1) * 14); // Slide "step"
            switch (penGear) {
                case 1:
                    penGearIndex = 0;
                    applyPenThickness(4.2f);
                    break;
                case 2:
                    penGearIndex = 1;
                    applyPenThickness(7.0f);
                    break;
                case 3:
                    penGearIndex = 2;
                    applyPenThickness(12.0f);
                    break;
                case 4:
                    penGearIndex = 3;
                    applyPenThickness(17.0f);
                    break;
                case 5:
                    penGearIndex = 4;
                    applyPenThickness(22.0f);
                    break;
                case 6:
                    penGearIndex = 5;
                    applyPenThickness(27.0f);
                    break;
                case 7:
                    penGearIndex = 6;
                    applyPenThickness(32.0f);
                    break;
                case 8:
                    penGearIndex = 7;
                    applyPenThickness(37.0f);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Applies the colour of the checked radio button, then rebuilds the thumb dot in that colour
     * with the current penGear and penInset.
     */
    RadioGroup.OnCheckedChangeListener penColorListener = new RadioGroup.OnCheckedChangeListener() {
        public void onCheckedChanged(RadioGroup group, int checkedId) {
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
                PaintDrawable roundThumb = new PaintDrawable(handWriter.getPenColor());
                roundThumb.setCornerRadius(360);
                roundThumb.setIntrinsicWidth(DisplayUtil2.dp2px(context, penGear));
                roundThumb.setIntrinsicHeight(DisplayUtil2.dp2px(context, penGear));
                thumbDrawables[2] = roundThumb;
                LayerDrawable layerDrawable = new LayerDrawable(thumbDrawables);
                layerDrawable.setLayerInset(0, 0, 0, 0, 0);
                layerDrawable.setLayerInset(1, 1, 1, 1, 1);
                layerDrawable.setLayerInset(2, penInset, penInset, penInset, penInset);
                thicknessSeekBar.setThumb(layerDrawable);
            }
        }
    };

    /**
     * Builds the pen popup once and reuses it. Each call syncs the colour radio and the thickness
     * bar with the current view and rebuilds the thumb. The popup is then shown centred above the
     * pen icon if it is not already showing.
     */
    private void showPenSettings() {
        // Later calls reuse the popup, its listeners and the measured size.
        if (penSettingsPopup == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.pop_hq_pen_setting, null);
            RadioGroup penColorRadioGroup = view.findViewById(R.id.rgPenColor);
            RadioButton penBlackButton = view.findViewById(R.id.rbBlack);
            RadioButton penGrayButton = view.findViewById(R.id.rbGray);
            RadioButton penRedButton = view.findViewById(R.id.rbRed);
            RadioButton penBlueButton = view.findViewById(R.id.rbBlue);
            RadioButton penVioletButton = view.findViewById(R.id.rbViolet);
            RadioButton penGreenButton = view.findViewById(R.id.rbGreen);
            RadioButton penOrangeButton = view.findViewById(R.id.rbOrange);
            thicknessSeekBar = view.findViewById(R.id.seekbar_pen_thick);
            penThicknessText = view.findViewById(R.id.tv_pen_thick);
            // Exact colour match against the seven pen colours; any other colour leaves every
            // button unchecked.
            if (handWriter.getPenColor() == getResources().getColor(R.color.pen_black_new)) {
                penBlackButton.setChecked(true);
            } else if (handWriter.getPenColor() == getResources().getColor(R.color.pen_red_new)) {
                penRedButton.setChecked(true);
            } else if (handWriter.getPenColor() == getResources().getColor(R.color.pen_green_new)) {
                penGreenButton.setChecked(true);
            } else if (handWriter.getPenColor() == getResources().getColor(R.color.pen_gray_new)) {
                penGrayButton.setChecked(true);
            } else if (handWriter.getPenColor() == getResources().getColor(R.color.pen_blue_new)) {
                penBlueButton.setChecked(true);
            } else if (handWriter.getPenColor() == getResources().getColor(R.color.pen_orange_new)) {
                penOrangeButton.setChecked(true);
            } else if (handWriter.getPenColor() == getResources().getColor(R.color.pen_violet_new)) {
                penVioletButton.setChecked(true);
            }
            thicknessSeekBar.setOnSeekBarChangeListener(penThicknessListener);
            penColorRadioGroup.setOnCheckedChangeListener(penColorListener);
            // 280 dp wide, with the height taken from the content; the measured size below is used
            // for placement.
            penSettingsPopup = new PopupWindow(view, DisplayUtil2.dp2px(context, 280), ViewGroup.LayoutParams.WRAP_CONTENT);
            penSettingsPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
            // measure(0, 0) is an UNSPECIFIED measure in both directions.
            view.measure(0, 0);
            popupHeight = view.getMeasuredHeight();
            popupWidth = view.getMeasuredWidth();
        }

        // Only exact table values are recognised. Any other thickness, such as one scaled by
        // applyPenThickness, leaves the bar, label and inset as they were.
        float curThickness = handWriter.getPenThickness();
        if (curThickness == 4.2f) {
            penThicknessText.setText("1");
            thicknessSeekBar.setProgress(0);
            penInset = DisplayUtil2.dp2px(context, 11);
        } else if (curThickness == 7.0f) {
            penThicknessText.setText("2");
            thicknessSeekBar.setProgress(14);
            penInset = DisplayUtil2.dp2px(context, 9);
        } else if (curThickness == 12.0f) {
            penThicknessText.setText("3");
            thicknessSeekBar.setProgress(28);
            penInset = DisplayUtil2.dp2px(context, 8);
        } else if (curThickness == 17.0f) {
            penThicknessText.setText("4");
            thicknessSeekBar.setProgress(42);
            penInset = DisplayUtil2.dp2px(context, 7);
        } else if (curThickness == 22.0f) {
            penThicknessText.setText("5");
            thicknessSeekBar.setProgress(56);
            penInset = DisplayUtil2.dp2px(context, 6);
        } else if (curThickness == 27.0f) {
            penThicknessText.setText("6");
            thicknessSeekBar.setProgress(70);
            penInset = DisplayUtil2.dp2px(context, 5);
        } else if (curThickness == 32.0f) {
            penThicknessText.setText("7");
            thicknessSeekBar.setProgress(84);
            penInset = DisplayUtil2.dp2px(context, 4);
        } else if (curThickness == 37.0f) {
            penThicknessText.setText("8");
            thicknessSeekBar.setProgress(98);
            penInset = DisplayUtil2.dp2px(context, 3);
        }
        PaintDrawable roundThumb = new PaintDrawable(handWriter.getPenColor());
        roundThumb.setCornerRadius(360);
        roundThumb.setIntrinsicWidth(DisplayUtil2.dp2px(context, penGear));
        roundThumb.setIntrinsicHeight(DisplayUtil2.dp2px(context, penGear));
        thumbDrawables[2] = roundThumb;
        LayerDrawable layerDrawable = new LayerDrawable(thumbDrawables);
        layerDrawable.setLayerInset(0, 0, 0, 0, 0);
        layerDrawable.setLayerInset(1, 1, 1, 1, 1);
        layerDrawable.setLayerInset(2, penInset, penInset, penInset, penInset);
        thicknessSeekBar.setThumb(layerDrawable);
        // A tap while the popup is showing only refreshes its contents.
        if (!penSettingsPopup.isShowing()) {
            int[] viewLocation = new int[2];
            penColorImageView.getLocationOnScreen(viewLocation);
            int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            penColorImageView.measure(width, height);
            // Centred on the icon and directly above it. Example: icon at x 500, 60 px wide, popup
            // 840 px gives x = 500 − 420 + 30 = 110; y = icon top − popup height.
            penSettingsPopup.showAtLocation(penColorImageView, Gravity.NO_GRAVITY, viewLocation[0] - popupWidth / 2 + penColorImageView.getMeasuredWidth() / 2, viewLocation[1] - popupHeight);
        }
    }

    /**
     * Applies the host's look. Bar colour and opacity go to the title, comment title, tip and
     * comment panel; background, opacity, visibility, text colour and labels go to the tool bar.
     * Color.parseColor throws IllegalArgumentException on an unparsable string. Opacity is a
     * percentage, e.g. 80 gives alpha 0.8, and a negative value leaves alpha unchanged.
     */
    private void applyOptions() {
        if (navbarOptions != null) {
            if (navbarOptions.getBarColor() != null) {
                titleBar.setBackgroundColor(Color.parseColor(navbarOptions.getBarColor()));
                commentTitleLayout.setBackgroundColor(Color.parseColor(navbarOptions.getBarColor()));
                signTipLayout.setBackgroundColor(Color.parseColor(navbarOptions.getBarColor()));
                commentPanel.setBackgroundColor(Color.parseColor(navbarOptions.getBarColor()));
            }
            if (navbarOptions.getBarOpacity() >= 0) {
                titleBar.setAlpha((float) navbarOptions.getBarOpacity() / 100);
                commentTitleLayout.setAlpha((float) navbarOptions.getBarOpacity() / 100);
                signTipLayout.setAlpha((float) navbarOptions.getBarOpacity() / 100);
                commentPanel.setAlpha((float) navbarOptions.getBarOpacity() / 100);
            }
        }
        if (buttonsOptions != null) {

            if (buttonsOptions.getBkColor() != null) {
                editLayout.setBackgroundColor(Color.parseColor(buttonsOptions.getBkColor()));
            }
            if (buttonsOptions.getBkOpacity() >= 0) {
                editLayout.setAlpha((float) buttonsOptions.getBkOpacity() / 100);
            }
            if (buttonsOptions.isCommentBtnVisible()) {
                commentButtonLayout.setVisibility(View.VISIBLE);
            } else {
                commentButtonLayout.setVisibility(View.GONE);
            }

            if (buttonsOptions.isPicBtnVisible()) {
                albumLayout.setVisibility(View.VISIBLE);
            } else {
                albumLayout.setVisibility(View.GONE);
            }
            // The picture button's label is tv_album_text, the view held in signButton.
            TextView commentButton = findViewById(R.id.tv_comment_text);
            TextView signButton = findViewById(R.id.tv_album_text);
            TextView dateButton = findViewById(R.id.tv_photo_text);
            TextView moreButton = findViewById(R.id.tv_delete_text);
            TextView addPageText = findViewById(R.id.tv_add_text);
            if (buttonsOptions.getTextColor() != null) {
                commentButton.setTextColor(Color.parseColor(buttonsOptions.getTextColor()));
                signButton.setTextColor(Color.parseColor(buttonsOptions.getTextColor()));
                dateButton.setTextColor(Color.parseColor(buttonsOptions.getTextColor()));
                moreButton.setTextColor(Color.parseColor(buttonsOptions.getTextColor()));
                addPageText.setTextColor(Color.parseColor(buttonsOptions.getTextColor()));
            }
            if (buttonsOptions.getCommentBtnText() != null) {
                commentButton.setText(buttonsOptions.getCommentBtnText());
            }
            if (buttonsOptions.getPicBtnText() != null) {
                signButton.setText(buttonsOptions.getPicBtnText());
            }

        }
    }

    /**
     * Shows or hides both bars with 500 ms slides. Showing moves the title in from one height
     * above and the tool bar up from one height below; hiding runs the reverse. toolbarVisible
     * flips on each call.
     */
    private void toggleToolbars() {
        if (toolbarVisible) {
            inAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            inAnimation.setDuration(500);
            outAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            outAnimation.setDuration(500);
            titleBar.setVisibility(View.VISIBLE);
            titleBar.setAnimation(inAnimation);
            editLayout.setVisibility(View.VISIBLE);
            editLayout.setAnimation(outAnimation);
            toolbarVisible = false;
        } else {
            inAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
            inAnimation.setDuration(500);
            outAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
            outAnimation.setDuration(500);
            titleBar.setVisibility(View.GONE);
            editLayout.setVisibility(View.GONE);
            titleBar.setAnimation(outAnimation);
            editLayout.setAnimation(inAnimation);
            toolbarVisible = true;
        }

    }

    /**
     * Leaves without saving. The selection and all items on the current page are cleared and the
     * bars are shown. The WellSign start page is reset to 0 if a page was appended, code 0 goes to
     * the callback, and the activity ends.
     */
    private void exitWithoutSaving() {
        if (handWriter.getPage() != null) {
            handWriter.getPage().clearSelection();
        }
        // Only the current page's items are cleared.
        handWriter.getPage().clearAll();
        toolbarVisible = true;
        toggleToolbars();
        if(pendingNewPage){
            pendingNewPage = false;
            WellSign.getInstance(this).setIndexPage(0);
        }
        if (signCallback != null){
            signCallback.signOut(0,"无写入操作");
        }
        finish();
    }

    /**
     * Shows the saving dialog and calls saveNote on a new thread; uiHandler dismisses the dialog
     * on message 6 or 7.
     */
    private void saveAndExit() {
        pendingNewPage = false;
        LoadingDialog.show(context, "正在保存...");
        // The save runs off the main thread, so its results reach the UI through uiHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                saveNote(false);
            }
        }).start();
    }
    private void saveNote(boolean addPage) {

    }

    /**
     * One render job: the view's visible corner and zoom, captured at construction together with
     * the activity's bottomOffset, and rendered by Page.render on the thread that runs it.
     */
    public class NoteRenderTask implements Runnable {
        private final Object mTaskLock = new Object();
        private int upRightX, upRightY, bottomOffset;
        private float currentScale;
        private Page page;
        private HandWriterView handwriteView;
        private boolean reset, fresh, hold;


        NoteRenderTask(NoteActivity activity, int x, int y, float scale, Page p, HandWriterView v, boolean reset, boolean fresh, boolean hold) {
            currentScale = scale;
            page = p;
            this.upRightX = x;
            this.upRightY = y;
            handwriteView = v;
            this.reset = reset;
            this.fresh = fresh;
            this.hold = hold;
            // Copied now, so a later change to the activity's bottomOffset does not affect this
            // job.
            bottomOffset = activity.bottomOffset;
        }

        /**
         * Holds the task's own lock while Page.render runs.
         */
        public void run() {
            synchronized (mTaskLock) {
                page.render(currentScale, upRightX, upRightY, bottomOffset, handwriteView, reset, fresh);
            }
        }
    }

    /**
     * On the book's first page this returns the current page; otherwise it returns
     * noteBook.previousPage().
     */
    private Page getActivePage() {
        if (noteBook.isFirstPage()) {
            return noteBook.getCurrentPage();
        } else {
            return noteBook.previousPage();
        }
    }

    /**
     * Entry point for drawing a page into a view. It stops the view's input and gives it the book
     * index, then starts a new thread running a NoteRenderTask. While bottomOffset is 0 it
     * triggers a measurement and retries every 50 ms on the main thread with the same arguments.
     */
    final void renderPage(Page page, int upRightX, int upRightY, float currentScale, boolean reset, boolean fresh, boolean hold, HandWriterView view) {
        view.stopInput();
        view.setPageIndex(noteBook.indexOf(page));
        if (bottomOffset == 0) {
            // Layout not measured yet: measure it and retry shortly
            updateBottomOffset();
            handler.postDelayed(new Runnable() {
                public void run() {
                    renderPage(page, upRightX, upRightY, currentScale, reset, fresh, hold, view);
                }
            }, 50L);
        } else {
            // Each call starts its own thread.
            Thread t = new Thread(new NoteRenderTask(NoteActivity.this, upRightX, upRightY, currentScale, page, view, reset, fresh, hold));
            t.start();
        }
    }

    /**
     * Launches the camera under request code 10, writing to seal.png in the external storage root
     * through a FileProvider URI whose authority is SignState.lastText. Without camera permission
     * only a toast is shown.
     */
    private void takePhoto() {
        File filePath = new File("/storage/emulated/0/wellsign/cache/seal");
        if (!filePath.exists()) {
            filePath.mkdirs();
        }
        // DeviceUtil.checkCameraPermission decides; the cache folder is created either way.
        if (DeviceUtil.checkCameraPermission()) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

            captureFile = new File(Environment.getExternalStorageDirectory(), "seal" + ".png");
            captureFile.deleteOnExit();
            // FileProvider.getUriForFile throws IllegalArgumentException when no provider with
            // this authority covers the file.
            Uri captureFileURI = FileProvider.getUriForFile(context, SignState.lastText, captureFile);


            intent.putExtra(MediaStore.EXTRA_OUTPUT, captureFileURI);
            startActivityForResult(intent, 10);
            Glide.get(context).getBitmapPool().clearMemory();
        } else {
            Toast.makeText(context, "授权驳回，请您在权限管理中授予权限", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Appends a page to both models (template pages when copyFlag is set) and moves to it. While
     * the pool has at most four views, a new view is added and the pager scrolls one slot. With a
     * full pool, the pager jumps to slot 3 and then scrolls to slot 4.
     */
    private void addBlankPage() {
        pendingNewPage = true;
        // The book is grown before the PDF, so both have the new page before the pager moves.
        noteBook.addPage();
        if (copyFlag) {
            pageManager.importPagesFrom(templateFilePath);
        } else {
            pageManager.appendBlankPage();
        }
        // At most four views means fewer than five slots, so one more view fits.
        if (pageViews.size() <= 4) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View newView = inflater.inflate(R.layout.adapter_pager, null);
            HandWriterView mHandwriteView = newView.findViewById(R.id.handWriterView);
            pageViews.add(newView);
            handWriterViews.add(mHandwriteView);
            pagerAdapter.notifyDataSetChanged();

            // Shows the page the user is still on; onPageSelected updates it after the scroll.
            // Example: after the append there are 4 pages, so "3/4".
            String pageNumberStr = pageManager.getPageCount() - 1 + "/" + pageManager.getPageCount();
            int pos = pageNumberStr.indexOf("/");
            SpannableStringBuilder ssb = new SpannableStringBuilder(pageNumberStr);
            ssb.setSpan(pageNumberSpan, 0, pos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            pageNumberView.setText(ssb);
            // A smooth scroll one slot ahead; the settling scroll sets pageSwitching, so
            // onPageSelected advances pageIndex.
            viewPager.setCurrentItem(currentPage + 1, true);
        } else {
            // Jumping to slot 3 first gives the smooth move into slot 4 a slot to animate from,
            // and the settling scroll sets pageSwitching for onPageSelected.
            viewPager.setCurrentItem(3, false);
            viewPager.setCurrentItem(4, true);
        }
    }

}
