package com.nj.wellsign.young.verticalScreen.hq.display;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.zaltero.gsdk.PDFException;
import com.zaltero.gsdk.pdf.PDFDocument;
import com.zaltero.gsdk.pdf.PDFMetadata;
import com.zaltero.gsdk.utils.FileHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nj.wellsign.young.quill.data.model.Book;
import com.nj.wellsign.young.quill.PageShape;
import com.nj.wellsign.young.quill.InputListener2;
import com.nj.wellsign.young.quill.Page;
import com.nj.wellsign.young.verticalScreen.hq.doc.viewer.DV_DocViewer;
import com.nj.wellsign.young.verticalScreen.hq.doc.viewer.DV_PageContainer;
import com.nj.wellsign.young.verticalScreen.hq.doc.viewer.HQ_OverlayView;
import com.nj.wellsign.young.verticalScreen.hq.manager.plat.HqFragmentActivity;
import com.nj.wellsign.young.wellsignsdk.R;
import com.nj.wellsign.young.wellsignsdk.util.SignState;
import com.nj.wellsign.young.wellsignsdk.util.StringUtil2;
import com.nj.wellsign.young.wellsignsdk.adapter.VerticalThumbAdapter;
import com.nj.wellsign.young.wellsignsdk.bean.SignInfo;
import com.nj.wellsign.young.wellsignsdk.bean.VerticalThumbnailInfo;
import com.nj.wellsign.young.wellsignsdk.util.DateUtils;
import com.nj.wellsign.young.wellsignsdk.util.DisplayUtil2;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * @desc   : 获取正确的签章信息并插入
 */
public abstract class SignVerticalViewActivity extends HqFragmentActivity implements InputListener2 {
    private Context mContext;
    private RelativeLayout rlRootVertical;
    private String pdfPath;
    private String showFileName;

    private HQ_OverlayView handWriterView;


    private int thumbnailLeft;
    private int pdfViewRight;
    private float mThumbPosX;
    private float mThumbPosY;
    private RelativeLayout rlLoadMoreRoot;
    private RecyclerView rvThumb;
    private List<VerticalThumbnailInfo> thumbData = new ArrayList<>();
    private float verticalTolerance;
    private float horizontalTolerance;
    private int loadingPdfBitmapRequset;

    private PDFDocument pdfDocument;

    /**
     * 所有签章信息的key值拼接成的list
     */
    private List<String> signInfoKeyList;
    /**
     * 已转换格式好的签章信息集合
     */
    private List<SignInfo> allSignInfoList;


    private Dialog graphicsToolBar;
    private PopupWindow moreWindow;
    private PopupWindow picWindow;
    private boolean loadMoreLock;


    private Book book;
    private int mPenSizeIndex;

    private Drawable[] array;

    VerticalThumbAdapter thumbAdapter;
    private DV_DocViewer mDocViewer;
    private boolean disableGestureRecognizer;
    private DV_PageContainer pageContainer;
    private TextView tvFileName;

    private final View.OnLayoutChangeListener pageContinerOnLayoutChangeListener;

    private void addPageContainerSizeChangedListener() {
        pageContainer.addOnLayoutChangeListener(pageContinerOnLayoutChangeListener);
    }

    /**
     * Copies the content behind a descriptor into "contentfile" under the app cache dir, so the
     * PDF SDK can open it by path. A null pdfName becomes a file literally named "null" through
     * string concatenation. Returns the absolute path, or null if the directory can't be made, the
     * name escapes it, or I/O fails.
     */
    private static String cacheContentPdfFile(Context context, FileDescriptor descriptor, String pdfName) {
        String cacheDestFileName = context.getCacheDir().getPath() + "/" + "contentfile";
        File cacheDir = new File(cacheDestFileName);
        if (!cacheDir.exists())
            cacheDir.mkdirs();

        File fd = null;
        if (cacheDir.exists() && cacheDir.isDirectory()) {
            cacheDestFileName = cacheDestFileName + "/" + pdfName;
            fd = new File(cacheDestFileName);
        }

        if (fd == null) return null;

        try {
            String cacheDirPath = cacheDir.getCanonicalPath() + File.separator;
            // The canonical-path prefix check rejects names such as "../x" that would resolve
            // outside the cache directory. The trailing separator also stops a sibling like
            // "contentfileX" from passing.
            if (!fd.getCanonicalPath().startsWith(cacheDirPath)) return null;

            // Any earlier copy under the same name is replaced, not appended to.
            if (fd.exists()) fd.delete();

            fd.createNewFile();
            FileInputStream fis = new FileInputStream(descriptor);
            FileOutputStream fos = new FileOutputStream(fd);

            byte[] buffer = new byte[8192];
            int count = 0;
            // The loop stops on -1 (end of stream) and also on a zero-length read.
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

    private boolean checkIfPageHaveSavedData(int pageNum) {
        boolean result = false;
        for (SignInfo signInfo : allSignInfoList) {
            // Matches against the page number as stored in SignInfo.
            if (signInfo.getPageNum() == pageNum) {
                result = true;
                break;
            }
        }
        return result;
    }


    private void checkIfShowOrDismissPdfThumbnail(MotionEvent ev) {
        if (disableGestureRecognizer) {
            return;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The start point and edges are captured on down so the up event can measure the
                // swipe against them.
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
                // True means the finger moved rightward.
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


    private void checkIfShowToolBar(MotionEvent ev) {
        // Any new touch closes the toolbar. The up event below reopens it only while an editable
        // shape is selected and not being dragged.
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
        // Pages are deleted from highest to lowest so each deletion leaves the indices of pages
        // still to delete unchanged. For example, deleting 2 and 5 removes index 4 first, then
        // index 1. This sorts the caller's list in place.
        Collections.sort(pageNums, new Comparator<Integer>() {
            @Override
            public int compare(Integer p1, Integer p2) {
                // 降序
                return p2 - p1;
            }
        });
        PDFDocument doc = mDocViewer.mDocOpt.mDoc;
        for (Integer pageNum : pageNums) {
            try {
                // Page numbers are 1-based; both the PDF and the book use 0-based indices. A
                // failure on one page is logged, and the rest are still deleted before the single
                // save.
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

    private void destroyThumb() {
        try {
            // Setting loadMoreLock stops further thumbnail loading. Bitmaps are recycled before
            // the list is cleared, and the adapter is notified before it is dropped.
            loadingPdfBitmapRequset = 0;
            loadMoreLock = true;
            if (thumbData != null) {
                for (VerticalThumbnailInfo verticalThumbnailInfo : thumbData) {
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

    private void displayBriefMemory() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);

        // Integer division by 1024*1024 reports whole megabytes, rounded down.
        Log.e("memoryState", "maxMemory:" + (Runtime.getRuntime().maxMemory()) / (1024 * 1024) + "mb");
        Log.e("memoryState", "系统剩余内存:" + (info.availMem / (1024 * 1024)) + "mb");
        Log.e("memoryState", "系统是否处于低内存运行：" + info.lowMemory);
        Log.e("memoryState", "当系统剩余内存低于" + (info.threshold / (1024 * 1024)) + "mb时就看成低内存运行");
    }

    private void firstInitPen() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        handWriterView.loadSettings(sharedPreferences);
        int penColor = sharedPreferences.getInt("pen_color", getResources().getColor(R.color.pen_black_new));
        mPenSizeIndex = sharedPreferences.getInt("pen_position", 1);
        setPenColor(penColor);
        // Stored indices above 10 reset to 3 and below 1 clamp to 1. That keeps the index-1 lookup
        // within the first ten entries of sizeSteps.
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
        File file = new File(pdfPath);
        return getFileMD5s(file, 64);
    }


    /**
     * Streams the file through MD5 and returns null for a non-file or any read error. A radix
     * above Character.MAX_RADIX (36), such as 64, makes BigInteger fall back to base 10, so
     * getFileMD5 yields a decimal string. The signum of 1 keeps the digest non-negative.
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

    private static String getFileNameNoEx(String filename) {
        // Returns "" for null, empty, or dot-less names. The dot < length test always holds for an
        // index from lastIndexOf.
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf('.');
            if ((dot > -1) && (dot < (filename.length()))) {
                return filename.substring(0, dot);
            }
        }
        return "";
    }

    protected static String getFilePath(Context context, Intent intent) {
        String filename = null;
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (uri.getScheme().equals("file")) {
                filename = uri.getPath();
            } else {
                // Content URIs have no usable path. The display name is looked up from
                // DISPLAY_NAME, then "filename"; the first column present wins. The stream is then
                // copied into the cache.
                try {
                    ContentResolver cr = context.getContentResolver();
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
                    ParcelFileDescriptor parcelFileDescriptor = cr.openFileDescriptor(uri, "r");
                    FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                    filename = SignVerticalViewActivity.cacheContentPdfFile(context, fileDescriptor, pdfName);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }

        // Non-VIEW intents, and any failure above, fall back to the "filePath" extra, which may
        // itself be null.
        if (filename == null) {
            filename = intent.getStringExtra("filePath");
        }
        return filename;
    }

    /**
     * 从元数据中获取签章数据(多个)
     */
    private void getSignInfo() {
        try {
            // The document is opened once and reused on later calls.
            if (pdfDocument == null) {
                pdfDocument = PDFDocument.open(FileHandler.create(pdfPath, 1),
                        SignState.signDirectory == null ? null : SignState.signDirectory.getBytes());
            }

            // Cleared first so repeated calls don't duplicate entries. If an exception follows,
            // the list stays empty or partly filled.
            allSignInfoList.clear();

            PDFMetadata metadata = pdfDocument.getMetadata();
            String metadataSignInfoAllKey = "hqmetadatav1.0.0";
            String metadataSignAllInfoJson = metadata.getString(metadataSignInfoAllKey);
            if (!StringUtil2.isEmpty(metadataSignAllInfoJson)) {
                String signInfoKeyJson = new String(Base64.decode(metadataSignAllInfoJson.getBytes(), Base64.DEFAULT));
                Gson gson = new Gson();
                signInfoKeyList = gson.fromJson(signInfoKeyJson, new TypeToken<List<String>>() {
                }.getType());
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
     * 1 gives the Chinese date-time format, 2 the Chinese date, 3 the slash date-time. Any other
     * value gives slash date only.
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

    private int getUseSignInfoNum() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // 0 when the preference has never been written.
        int useNum = sharedPreferences.getInt("haoqian_use_sign_info", 0);
        return useNum;
    }

    // x代表开始的页码，y代表截止的页码
    private Point getVisiablePdfThumbRange() {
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
     * array must already hold at least two slots. Slot 0 is a 25dp gray ring with a 3px stroke,
     * and slot 1 is a 20dp filled white circle.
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
                // Without showFileName, the label is the file name with its directory and
                // extension stripped. A path with no dot makes substring throw, and the catch
                // leaves the label unchanged.
                tvFileName.setText(pdfPath.substring(pdfPath.lastIndexOf("/") + 1, pdfPath.lastIndexOf(".")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
