/*
 * Opens, renders, edits and saves PDF files through a native PDF library, and builds new PDFs from
 * images, all around one shared manager that getInstance creates and reuses. Most editing methods
 * work on the open document field and end by calling saveDocument, which writes to a temporary
 * sibling file and then swaps it into filePath. loadPdf, createNewPdf and trimToFirstPage set
 * filePath and the document, so one of them must run before rendering, editing or saving. The two
 * render methods parse a page, size an ARGB bitmap from the page size, zoom and view or window
 * size, and draw into renderBitmap. The render methods may recycle or replace that bitmap on a
 * later call, and clearRenderCache and destroy recycle it.
 */
package com.nj.wellsign.young.quill;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Environment;
import android.util.Log;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.zaltero.gsdk.PDFException;
import com.zaltero.gsdk.PDFLibrary;
import com.zaltero.gsdk.image.Image;
import com.zaltero.gsdk.pdf.PDFDocument;
import com.zaltero.gsdk.pdf.PDFPage;
import com.zaltero.gsdk.pdf.Progress;
import com.zaltero.gsdk.pdf.RenderContext;
import com.zaltero.gsdk.pdf.Renderer;
import com.zaltero.gsdk.pdf.pageobjects.ImageObject;
import com.zaltero.gsdk.pdf.pageobjects.PageObjects;
import com.zaltero.gsdk.utils.FileHandler;
import com.zaltero.gsdk.utils.SizeF;
import com.nj.wellsign.young.wellsignsdk.util.BitmapUtils;
import com.nj.wellsign.young.wellsignsdk.util.FileCopier;
import com.nj.wellsign.young.wellsignsdk.util.FileUtils2;
import com.nj.wellsign.young.wellsignsdk.util.SignState;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PdfManager {
    /**
     * Single shared manager. getInstance fills it and destroy sets it back to null, so a later
     * getInstance builds a fresh one.
     */
    private static PdfManager instance;
    private Context context;
    protected PDFDocument document = null;
    /**
     * Bitmap drawn by the previous unzoomed renderPage call. It is kept alive while the new one
     * renders and recycled only after a render finishes without error.
     */
    private Bitmap previousBitmap;
    PDFLibrary library = null;
    protected int currentPage = 0;
    protected int pageCount = 0;
    /**
     * Divisors for renderPage's fit scales. setSizeLimit sets viewHeight equal to maxHeight.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * Caps on renderPage's bitmap size, so zooming enlarges the drawn area but not the bitmap
     * beyond these values.
     */
    protected int maxWidth = 0;
    protected int maxHeight = 0;
    /**
     * Native heap budget in megabytes, turned into bytes in the constructor.
     */
    private int memoryMb =200;
    protected SizeF pageSize;
    private String filePath;
    /**
     * Set to false at the start of every render call and to true once drawing starts. A render
     * loop also stops once it reads false.
     */
    private boolean rendering = false;
    /**
     * Bitmap the render methods draw into and return. Callers receive this same object, so
     * clearRenderCache or destroy recycles a bitmap a caller may still hold.
     */
    private Bitmap renderBitmap;
    private BitmapPool bitmapPool;

    static {
        // Runs when the class loads, so the native library is loaded before the constructor's
        // first library call.
        System.loadLibrary("fsdk_android");
    }
    /**
     * Initializes and unlocks the PDF library once per manager. A PDFException here is only
     * logged, so the manager still exists even if unlocking failed.
     */
    public PdfManager(Context context, String key, String licenseId ) {
        this.context = context;
        library = PDFLibrary.getInstance();
        // Shares Glide's bitmap pool, which the render and cleanup methods fill and clear.
        bitmapPool = Glide.get(context).getBitmapPool();
        try {
            int maxMemMb = memoryMb;
            // With memoryMb at 200, this passes 200 * 1024 * 1024 = 209,715,200 bytes.
            library.initialize(maxMemMb*1024*1024,false);
            library.unlock(key, licenseId);
        } catch (PDFException e) {
            e.printStackTrace();
            PDFLibrary.oomRecover(document);
        }
    }
    /** The manager that getInstance made, or null before it (or after destroy). */
    public static PdfManager current() {
        return instance;
    }
    /**
     * Returns the shared manager, building it on first use. key and id only matter on that first
     * call, because later calls return the existing manager unchanged.
     */
    public static PdfManager getInstance(Context context, String key, String id ) {
        System.out.println("走获取pdfmanager了");
        context.getSharedPreferences("zaltero", Context.MODE_PRIVATE);
        PdfManager manager = instance;
        if (instance == null ) {
            manager = new PdfManager(context,key,id);
            instance = manager;
        }else {
            // On reuse, the bitmap left from the last render is recycled and the pool emptied
            // before the caller starts again.
            manager.clearRenderCache();
            Log.e("HMT","复用了pdfManager");

        }
        return manager;
    }
    /**
     * 从图片路径列表创建pdf
     */
    public boolean createPdfFromPaths(String destPath, List<String> sourceImages) {
        // Builds one page per source image path, in list order, and writes the result to destPath.
        // Returns false on any PDFException, and removes temporary files either way.
        List<String> temps = new ArrayList<>();
        List<FileHandler> handlers = new ArrayList<>();
        List<Image> images = new ArrayList<>();
        PDFDocument doc = null;
        try {
            doc = PDFDocument.create();

            //ori 是没有压缩过的
            for (int i = 0; i < sourceImages.size(); i++) {
                String oriPath = sourceImages.get(i);
                // Each image is first re-encoded to a JPEG under external storage, named from the
                // current time in milliseconds.
                String tmpPath = Environment.getExternalStorageDirectory().getPath() + "/" + System.currentTimeMillis() + ".jpg";
                // The returned bitmap supplies the pixel size used for the page. The library loads
                // the image itself from tmpPath.
                Bitmap compress = BitmapUtils.loadRotatedAndSave(oriPath, 1179648, tmpPath);
                temps.add(tmpPath);
                FileHandler fileHandler = FileHandler.create(tmpPath, FileHandler.FILEMODE_READONLY);
                handlers.add(fileHandler);

                Image image = Image.load(fileHandler);
                images.add(image);
                image.loadFrame(0);
                // Using index i appends pages in the same order as sourceImages.
                PDFPage page = doc.createPage(i);

                // The page takes the compressed image's pixel width and height as its size.
                page.setSize(compress.getWidth(), compress.getHeight());

                ImageObject imageObject = ImageObject.create(page);
                imageObject.setImage(image);
                Matrix matrix = new Matrix();
                // An Android Matrix value array is scaleX, skewX, transX, skewY, scaleY, transY
                // and three perspective values. A 1200x1600 image gives scaleX 1200 and scaleY
                // 1600 with no offset, so the unit image fills the whole page.
                matrix.setValues(new float[]{compress.getWidth(), 0, 0, 0, compress.getHeight(), 0, 0, 0, 0});
                imageObject.setMatrix(matrix);
                PageObjects pageObjects = page.getPageObjects();
                pageObjects.insertObject(0, 0, imageObject);
                // Rebuilds the page content stream so the inserted image object is written out
                // with the page.
                pageObjects.generateContents();
            }

            FileHandler fileHandler = FileHandler.create(destPath, FileHandler.FILEMODE_TRUNCATE);
            // Saving is stepwise. The loop keeps calling continueProgress until it stops returning
            // TOBECONTINUED, and a null progress means nothing is left to drive.
            Progress progress = doc.startSaveToFile(fileHandler, PDFDocument.SAVEFLAG_INCREMENTAL);

            int ret = Progress.TOBECONTINUED;
            if (progress != null) {
                while (ret == Progress.TOBECONTINUED) {
                    ret = progress.continueProgress(0);
                }
                progress.release();
            }
            fileHandler.release();

        } catch (PDFException e) {
            System.out.println("转换PDF失败,异常信息为：" + e.getLastError() + e.getMessage());
            e.printStackTrace();
            return false;
        } finally {
            // Runs on success and failure alike, closing the document, images and handlers, then
            // deleting every temporary JPEG made so far.
            releaseAll(doc, images, handlers);
            for (String item : temps) {
                FileUtils2.deleteFile(item);
            }
        }
        return true;
    }

    /**
     * Each release has its own try, so one failing release does not stop the others. The document
     * is closed before the images and file handlers it was built from.
     */
    private void releaseAll(PDFDocument doc, List<Image> images, List<FileHandler> handlers) {
        try {
            if (doc != null) {
                doc.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (Image image : images) {
            try {
                image.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (FileHandler handler : handlers) {
            try {
                handler.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 加载pdf
     *
     * @return 是否加载成功
     */
    public boolean loadPdf(String path) {
        // Records path first, because saveDocument and the render methods' reload both reopen or
        // overwrite filePath. currentPage is left unchanged.
        try {
            this.filePath = path;
            document = PDFDocument.open(FileHandler.create(path, FileHandler.FILEMODE_READONLY), null);
            pageCount = document.countPages();
            return true;
        } catch (PDFException e) {
            Log.e("HMT", "加载PDF失败,异常信息为" + e.getLastError() + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Frees the render bitmap, the pool, the open page, the document and the library, then clears
     * the shared instance. Any exception is only logged, so a later step can be skipped.
     */
    public void destroy() {
        try {
            System.out.println("走pdfmanager的destory了");
            if(renderBitmap!=null){
                renderBitmap.recycle();
                renderBitmap = null;
            }
            bitmapPool.clearMemory();
            //document没加载好时，立刻destory会导致此处异常。
            if (document != null && library != null) {
                // Closes the page at currentPage, or page 0 when that lookup returns null, before
                // closing the whole document.
                if (document.getPage(currentPage) != null) {
                    document.getPage(currentPage).unloadAnnots();
                    document.closePage(document.getPage(currentPage));
                } else {
                    document.getPage(0).unloadAnnots();
                    document.closePage(document.getPage(0));
                }
                document.close();
                document = null ;
            }
            if (library != null) {
                // After the library is destroyed this manager is not reused, because instance is
                // cleared and getInstance will build a new one.
                library.destroy();
            }
            instance = null;
            System.gc();
        } catch ( Exception e) {
            System.out.println("关闭pdfmanager发生了异常:"+e.getMessage());
            e.printStackTrace();
        }
    }

    public PDFDocument getDocument() {
        return document;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Writes the open document to a sibling file and then replaces filePath with it. The document
     * was opened from filePath, so the original is only deleted after the save loop finishes.
     */
    public void saveDocument() {
        String path = filePath;
        try {
            System.out.println("固化成功之后，走这边的保存了");
            // For a path like a.pdf, the temporary output is a.pdf.tmpwellsign.pdf.
            String newPath = path + ".tmpwellsign.pdf";
            FileHandler fileHandler = FileHandler.create(newPath, FileHandler.FILEMODE_TRUNCATE);
            // Saves with the object-stream flag. The image-to-PDF methods use the incremental flag
            // instead.
            Progress progress = document.startSaveToFile(fileHandler, PDFDocument.SAVEFLAG_OBJECTSTREAM);
            int ret = Progress.TOBECONTINUED;
            if (progress != null) {
                while (ret == Progress.TOBECONTINUED) {
                    ret = progress.continueProgress(0);
                }
                progress.release();
            }
            fileHandler.release();
            //执行重命名
            new File(path).delete();
            new File(newPath).renameTo(new File(path));
            //保存完毕
            System.out.println("保存完成了");
        } catch (PDFException e) {
            System.out.println("保存失败,异常信息为：" + e.getLastError());
            e.printStackTrace();
            // Rethrown to the caller. Because saveDocument declares no throws clause, PDFException
            // must be unchecked. createNewPdf, trimToFirstPage, appendBlankPage, importPagesFrom
            // and deleteCurrentPage each catch it.
            throw e;
        }
    }

    /**
     * Empties the shared bitmap pool without touching renderBitmap.
     */
    public void clearPool() {
        if(bitmapPool!=null){
            bitmapPool.clearMemory();
        }
    }

    /**
     * Sets the height cap and the view height used for fitting to the same value. maxWidth is not
     * changed here.
     */
    public void setSizeLimit(int h) {
        maxHeight = h;
        viewHeight = maxHeight;
    }

    /**
     * Same page-building and save sequence as createPdfFromPaths, but starts from in-memory
     * bitmaps. true is returned from inside the try and false after a caught PDFException, and the
     * finally block cleans up in both cases.
     */
    public boolean createPdfFromBitmaps(String outFilePath, List<Bitmap> bitmaps) {
        List<String> temps = new ArrayList<>();
        List<FileHandler> handlers = new ArrayList<>();
        List<Image> images = new ArrayList<>();
        PDFDocument doc = null;
        try {
            doc = PDFDocument.create();

            for (int i = 0; i < bitmaps.size(); i++) {
                String tmpPath = Environment.getExternalStorageDirectory().getPath() + "/" + System.currentTimeMillis() + ".jpg";
                // Each bitmap is compressed to a temporary JPEG, and its returned size sets the
                // page size.
                Bitmap compress = BitmapUtils.compressToFile(bitmaps.get(i), 1024 * 256, tmpPath);
                temps.add(tmpPath);
                FileHandler fileHandler = FileHandler.create(tmpPath, FileHandler.FILEMODE_READONLY);
                handlers.add(fileHandler);

                Image image = Image.load(fileHandler);
                images.add(image);
                image.loadFrame(0);
                PDFPage page = doc.createPage(i);
                page.setSize(compress.getWidth(), compress.getHeight());
                ImageObject imageObject = ImageObject.create(page);
                imageObject.setImage(image);

                Matrix matrix = new Matrix();
                matrix.setValues(new float[]{compress.getWidth(), 0, 0, 0, compress.getHeight(), 0, 0, 0, 0});
                imageObject.setMatrix(matrix);
                PageObjects pageObjects = page.getPageObjects();
                pageObjects.insertObject(0, 0, imageObject);
                pageObjects.generateContents();
            }

            FileHandler fileHandler = FileHandler.create(outFilePath, FileHandler.FILEMODE_TRUNCATE);
            Progress progress = doc.startSaveToFile(fileHandler, PDFDocument.SAVEFLAG_INCREMENTAL);

            int ret = Progress.TOBECONTINUED;
            if (progress != null) {
                while (ret == Progress.TOBECONTINUED) {
                    ret = progress.continueProgress(0);
                }
                progress.release();
            }
            fileHandler.release();
            return true;
        } catch (PDFException e) {
            e.printStackTrace();
            System.out.println("转换失败了，原因：" + e.getMessage() + "--------" + e.toString());

        } finally {
            releaseAll(doc, images, handlers);
            for (String item : temps) {
                FileUtils2.deleteFile(item);
            }
        }
        return false;
    }
    /**
     * 创建空白pdf
     */
    public boolean createNewPdf(String outputPath) {
        // Makes a one-page blank PDF at outputPath and keeps it as the open document. The empty
        // file is created first so saveDocument's delete-and-rename has a file to replace.
        try {
            this.filePath = outputPath;
            File file= new File(outputPath);
            if(!file.exists()){
                file.createNewFile();
            }
            document = PDFDocument.create();
            // The current pageCount field is the insert index. A fresh manager has 0 here, so the
            // blank page goes at index 0.
            PDFPage page = document.createPage(pageCount);
            page.setSize(595.44f,841.68f);
            pageCount = document.countPages();
            // A save failure reaches the PDFException catch below and returns false.
            saveDocument();
            return true;
        } catch (PDFException e) {
            Log.e("HMT", "加载PDF失败,异常信息为" + e.getLastError() + e.getMessage());
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return  false;
    }

    /**
     * 将源文件复制到输出路径，并只保留第一页
     */
    public boolean trimToFirstPage(String source, String output) {
        // Copies source over output, opens the copy, and deletes every page after the first before
        // saving. The copy becomes the open document.
        try {

            this.filePath = output;
            //将source复制到output中
            File file = new File(output);
            if (file.exists()) {
                // Any existing output is removed before the copy.
                file.delete();
            }
            FileCopier.copy(source,output);

            document = PDFDocument.open(FileHandler.create(output, FileHandler.FILEMODE_READONLY), null);
            int count = document.countPages();
            // A single-page file is already in the wanted shape, so it returns without saving.
            if (count == 1) {
                return true;
            }
            // Deleting from the last page down to index 1 keeps the indexes of pages not yet
            // deleted stable. With 4 pages it deletes 3, 2, then 1.
            for (int i = count - 1; i > 0; i--) {
                PDFPage page = document.getPage(i);
                document.deletePage(page);
            }
            saveDocument();
            return true;
        } catch (PDFException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * No range check is done. destroy and deleteCurrentPage use this value as a page index.
     */
    public void setCurrentPage(int page) {
        System.out.println("设置了新的页数，上一页为："+currentPage+",现在的页为："+page);
        currentPage = page;
    }
    /**
     * Recycles the last rendered bitmap and empties the pool. A bitmap returned earlier by a
     * render method is this same object and becomes unusable.
     */
    public void clearRenderCache() {
        System.out.println("走pdfmanager的clear了");
        if(renderBitmap!=null){
            renderBitmap.recycle();
            renderBitmap = null;
        }
        bitmapPool.clearMemory();
        System.gc();
    }
    /**
     * 在PDF末尾添加一页。
     */
    public void appendBlankPage() {
        // Recounts first so the new page goes after the real last page even if pageCount is stale,
        // then saves to filePath.
        try {
            pageCount = document.countPages();
            PDFPage page = document.createPage(pageCount);
            page.setSize(595.44f,841.68f);
            pageCount = document.countPages();
            saveDocument();
        } catch (PDFException e) {
            Log.e("HMT", "异常" + e.getMessage() + "/-/" + e.getLastError());
            e.printStackTrace();
        }

    }

    /**
     * Source document of the last import. It stays open after importPagesFrom returns and is
     * closed only at the start of the next import.
     */
    private PDFDocument importDocument;

    /**
     * 从给定文档导入页面到当前文档。
     *
     * @param filePath 被导入的文档路径
     */
    public void importPagesFrom(String filePath) {
        try {

            // Refreshed before it is used as the insert position below.
            pageCount = document.countPages();

            if (importDocument != null) {
                importDocument.close();
                importDocument = null;
            }
            importDocument = PDFDocument.open(FileHandler.create(filePath, FileHandler.FILEMODE_READONLY), null);
            // Pages are inserted at index pageCount - 1. Each call opens the given filePath into
            // importDocument, closing the source opened by the previous call.
            Progress progress = PDFDocument.startImportPages(document, pageCount - 1, importDocument, new int[]{0, 1}, null);
            int ret;
            if (progress != null) {
                for (ret = Progress.TOBECONTINUED; ret == Progress.TOBECONTINUED; ret = progress.continueProgress(0))
                    ;
                progress.release();
            }

            // Recounted after the import so getPageCount reflects the added pages before saving.
            pageCount = document.countPages();
            saveDocument();
        } catch (PDFException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除当前页，并 currentPage--，无需currentPage
     */
    public void deleteCurrentPage(int currentPage) {
        // The parameter is not read. The page deleted is the one at the field currentPage.
        try {
            PDFPage page = document.getPage(this.currentPage);
            document.deletePage(page);
            // Moves back one page and clamps at zero. Deleting page 3 of 5 leaves currentPage at
            // 2, and deleting page 0 leaves it at 0.
            this.currentPage--;
            if (this.currentPage < 0) {
                this.currentPage = 0;
            }
            pageCount = document.countPages();
            saveDocument();
            Log.e("HMT", "删除PDF页面 还剩多少页" + pageCount);
        } catch (PDFException e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders page index into renderBitmap and returns it, or null on any parse, render or memory
     * failure. A PDFException thrown outside the inner try blocks closes and reloads the document
     * from filePath.
     */
    public Bitmap renderPage(int startX, int startY, float zoom, int index) {
        try {
            System.out.println(index+"页，pdfmanager里面开始正式渲染");
            // Reset so that a render loop still running from an earlier call stops at its next
            // check.
            rendering = false;
            if(pageCount<=0){
                System.out.println("pageCount是0，返回了");
                return  null;
            }
            if(document==null){
                return null;
            }
            PDFPage pdfPage = document.getPage(index);
            System.out.println("获取pdf页成功");
            // The page must be parsed before its size or display matrix is read. A parse error
            // returns null without reloading the document.
            Progress progress = pdfPage.startParse(PDFPage.PARSEFLAG_NORMAL);
            if (progress != null) {
                int ret = Progress.TOBECONTINUED;
                while (ret == Progress.TOBECONTINUED) {

                    try {
                        ret =  progress.continueProgress(30);
                    }catch (PDFException e){
                        System.out.println("上面这边渲染崩溃了："+ e.getLastError());
                        if (e.getLastError() == 3){
                            Log.e("PDFException", " Progress.ROLLBACK..1");
                        }else if (e.getLastError() == -4){
                            Log.e("PDFException", "ERRCODE_UNRECOVERABLE..1");
                            e.printStackTrace();
                        }
                        System.out.println(pdfPage.getIndex()+"页，上面崩溃返回了");
                        return null;
                    }
                }
            }
            // The progress is released only on the normal path. The error path above returns
            // before reaching this line.
            if (progress != null) {
                progress.release();
            }
            // Stored in the pageSize field, so it holds the size of the last page rendered.
            pageSize = pdfPage.getSize();
            // Page units per view pixel on each axis. The larger one decides which side fills the
            // view.
            float scaleH = pageSize.getWidth()/viewWidth;
            float scaleV = pageSize.getHeight()/viewHeight;
            int width;
            int height;
            int bitmapWidth;
            int bitmapHeight;
            // In landscape with signing enabled, the page width is fitted to maxWidth. The bitmap
            // height is the fitted page height times a fixed factor.
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && SignState.enabled) {
                //横屏
                float  rate = (pageSize.getWidth() / (float)maxWidth);
                width  = (int)(maxWidth*zoom);
                height = (int)(pageSize.getHeight()/rate * zoom);
                bitmapWidth = maxWidth;
                bitmapHeight = (int) (pageSize.getHeight()/rate*1.6);
            }else {
                // Example with a 612x792 page and a 1080x1920 view: scaleH is 0.567 and scaleV is
                // 0.4125. Width fills at 1080*zoom, and height is 792/0.567 ≈ 1397 times zoom,
                // capped at maxHeight for the bitmap.
                if (scaleH >= scaleV) {
                    //差距大，左右填充，纵向不溢出
                    width  = (int)(viewWidth*zoom);
                    height = (int)(pageSize.getHeight()/scaleH*zoom);
                    // The fitted height is truncated before zoom is applied, so at zoom 2 it gives
                    // 1397*2 = 2794, and that is then compared with maxHeight.
                    float w = (int)(pageSize.getHeight()/scaleH)* zoom;
                    bitmapHeight = w > maxHeight ? maxHeight : (int) w;
                    bitmapWidth = maxWidth;
                }else {
                    //差距小，上下填充，横向不溢出
                    height = (int)(viewHeight*zoom);
                    width = (int)((pageSize.getWidth()/scaleV)*zoom);
                    float w = (int)(pageSize.getWidth()/scaleV)* zoom;
                    bitmapWidth = w > maxWidth ? maxWidth : (int) w;
                    bitmapHeight = maxHeight;
                }
            }
            Log.e("width", String.valueOf(width));
            // The matrix maps the page onto a width-by-height area shifted by startX and startY.
            // Parts outside the smaller bitmap are not drawn.
            Matrix matrix = pdfPage.getDisplayMatrix(startX, startY, width, height, PDFPage.ROTATION_0);
            Progress fr = null;
            Renderer renderer = null;
            RenderContext renderContext = null;
            Bitmap bp;

            // Zoom above 1.005 always gets a new bitmap and leaves previousBitmap alone. Otherwise
            // the old bitmap is kept in previousBitmap until this render completes.
            try {
                //方法一：直接使用renderer
                if(zoom>1.005F){
                    //放大时直接新建bitmap，不保留上一张
                    renderBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                }else {
                    try {
                        //保留上一张，渲染完成后再回收
                        previousBitmap = renderBitmap;
                        renderBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                        if(renderBitmap==null){
                            renderBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                            bitmapPool.put(renderBitmap);
                        }
                    } catch (IllegalStateException e) {
                        bitmapPool.clearMemory();
                        renderBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                        bitmapPool.put(renderBitmap);
                    }catch (NullPointerException e){
                        bitmapPool.clearMemory();
                        renderBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                        bitmapPool.put(renderBitmap);
                    }
                    // A recycled bitmap cannot be drawn into, so it is replaced with a fresh one
                    // that is also put in the pool.
                    if(renderBitmap.isRecycled()){
                        //bitmap已被回收时重新创建
                        bitmapPool.clearMemory();
                        renderBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                        bitmapPool.put(renderBitmap);
                    }
                }
                // Cleared to white so transparent areas of the page and anything not drawn show
                // white, not old pixels.
                renderBitmap.eraseColor(Color.WHITE);
                bp = renderBitmap;
                renderer = Renderer.create(bp);

                renderContext = RenderContext.create();
                renderContext.setMatrix(matrix);
                renderContext.setFlags(17);

                // Drawing happens in steps. The loop ends when the progress stops returning
                // TOBECONTINUED or when rendering turns false.
                fr = pdfPage.startRender(renderContext, renderer, 0);
                rendering = true;
                int ret = 0;
                if (fr != null) {
                    ret = Progress.TOBECONTINUED;
                    while (ret == Progress.TOBECONTINUED && rendering) {
                        try {
                            ret = fr.continueProgress(30);
                        } catch (PDFException e) {
                            if (e.getLastError() == 3){
                                // 可恢复的错误不做处理
                            }else if (e.getLastError() == -4){
                                Log.e("PDFException", "ERRCODE_UNRECOVERABLE..");
                                e.printStackTrace();
                            }
                            // On a render error the bitmap is whitened and null is returned. fr is
                            // released and nulled here, so the finally block does not release it a
                            // second time.
                            if(bp!=null){
                                bp.eraseColor(Color.WHITE);
                                fr.release();
                                fr = null;
                            }
                            return null;
                        }
                    }
                }
                System.out.println("$$$$$$$$跳出渲染了，ret为："+ret+"$$$$$$$");
                // Recycled only after a render finishes, so a caller showing the old bitmap keeps
                // it until the new one exists.
                if(previousBitmap!=null){
                    previousBitmap.recycle();
                    previousBitmap = null;
                }
                return bp;
            } catch (OutOfMemoryError e){
                System.out.println("渲染这边崩溃了2："+e.toString());
                System.out.println("内存溢出了");
                return null;
            }catch (PDFException e){
                System.out.println("渲染这边崩溃了："+e.toString());
                return null;
            } finally {
                // Releases whichever native render objects were created, on every exit from the
                // inner try.
                if (fr != null) {
                    fr.release();
                }
                if (renderContext != null) {
                    renderContext.release();
                }
                if (renderer != null) {
                    renderer.release();
                }
            }
        } catch (PDFException e){
            e.printStackTrace();
            if(document!=null){
                try {
                    document.close();
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                document = null;
            }
            loadPdf(filePath);
            return null;
        }
    }
    /**
     * Window-sized variant of renderPage. It fits the page width to the window width and divides
     * both the drawing area and the bitmap size by sampleSize. sampleSize must be at least 1,
     * because zero makes the integer divisions throw.
     */
    public Bitmap renderPageForDisplay(int startX, int startY, float zoom, int index,int sampleSize) {

        try {
            System.out.println(index+"页，pdfmanager里面开始正式渲染");
            rendering = false;

            if(pageCount<=0){
                System.out.println("pageCount是0，返回了");
                return  null;
            }
            if(document==null){
                return null;
            }
            PDFPage pdfPage = document.getPage(index);
            System.out.println("获取pdf页成功");
            Progress progress = pdfPage.startParse(PDFPage.PARSEFLAG_NORMAL);
            if (progress != null) {
                int ret = Progress.TOBECONTINUED;
                while (ret == Progress.TOBECONTINUED) {

                    try {
                        ret =  progress.continueProgress(30);
                    }catch (PDFException e){
                        System.out.println("上面这边渲染崩溃了："+ e.getLastError());
                        if (e.getLastError() == 3){
                            Log.e("PDFException", " Progress.ROLLBACK..1");
                        }else if (e.getLastError() == -4){
                            Log.e("PDFException", "ERRCODE_UNRECOVERABLE..1");
                            e.printStackTrace();
                        }
                        System.out.println(pdfPage.getIndex()+"页，上面崩溃返回了");
                        return null;
                    }
                }
            }
            if (progress != null) {
                progress.release();
            }
            pageSize = pdfPage.getSize();
            //获取屏幕宽高
            WindowManager wm =  (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            float windowWidth = wm.getDefaultDisplay().getWidth();
            float windowHeight = wm.getDefaultDisplay().getHeight();
            float rate;
            boolean limited = true;
            int width1;
            int height1;
            int height;
            // Example in landscape with a 2400x1080 window and a 595.44x841.68 page: rate ≈ 0.248,
            // width1 is 2400*zoom, and height1 is about 3392 times zoom.
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ) {//横屏
                //屏幕与pdf页面宽度的比例
                rate = (pageSize.getWidth()) / windowWidth;
                System.out.println("计算出来的放大倍率为："+rate);
                width1  = (int)(windowWidth*zoom);
                height1 = (int)(pageSize.getHeight()/rate * zoom);
                height = (int) windowHeight;
                if(height1<windowHeight){
                    height = (int)(pageSize.getHeight()/rate);
                }
                System.out.println("得到的bitmap的高度为："+height);
                limited = false;
            }else {
                // Portrait uses the same width fit, but with no window-height limit on the bitmap
                // height.
                rate = (pageSize.getWidth() / windowWidth);
                width1  = (int)(windowWidth*zoom);
                height1 = (int)(pageSize.getHeight()/rate * zoom);
                height = (int)(pageSize.getHeight()/rate);
            }
            Log.e("width", String.valueOf(width1));
            Matrix matrix = new Matrix();
            // Dividing the target size by sampleSize draws the page at reduced resolution. With
            // sampleSize 2 and zoom 1, the landscape example maps onto 1200x1696.
            matrix = pdfPage.getDisplayMatrix(startX, startY, width1/sampleSize, height1/sampleSize, PDFPage.ROTATION_0);
            int width = (int) windowWidth;
            // In landscape limited is false, so the height chosen above is replaced by the
            // unzoomed page height. Both orientations end with pageHeight / rate.
            if (!limited) {
                height = (int)(pageSize.getHeight()/rate);
            }
            try {
                //方法一：直接使用renderer
                if(zoom>1.005F){
                    // When zoomed, a new bitmap is always created and the previous renderBitmap is
                    // not recycled here.
                    renderBitmap = Bitmap.createBitmap(width/sampleSize, height/sampleSize, Bitmap.Config.ARGB_8888);
                }else {
                    try {
                        // Asks the pool for a bitmap of the target size and config. A null answer
                        // falls back to a new bitmap that is also put into the pool.
                        renderBitmap = bitmapPool.get(width/sampleSize, height/sampleSize, Bitmap.Config.ARGB_8888);
                        if(renderBitmap==null){
                            renderBitmap = Bitmap.createBitmap(width/sampleSize, height/sampleSize, Bitmap.Config.ARGB_8888);
                            bitmapPool.put(renderBitmap);
                        }
                    } catch (IllegalStateException e) {
                        bitmapPool.clearMemory();
                        renderBitmap = Bitmap.createBitmap(width/sampleSize, height/sampleSize, Bitmap.Config.ARGB_8888);
                        bitmapPool.put(renderBitmap);
                    }catch (NullPointerException e){
                        bitmapPool.clearMemory();
                        renderBitmap = Bitmap.createBitmap(width/sampleSize, height/sampleSize, Bitmap.Config.ARGB_8888);
                        bitmapPool.put(renderBitmap);
                    }
                    if(renderBitmap.isRecycled()){
                        //bitmap已被回收时重新创建
                        bitmapPool.clearMemory();
                        renderBitmap = Bitmap.createBitmap(width/sampleSize, height/sampleSize, Bitmap.Config.ARGB_8888);
                        bitmapPool.put(renderBitmap);
                    }
                }
                // Cleared to white because a pooled bitmap may still hold an earlier page's
                // pixels.
                renderBitmap.eraseColor(Color.WHITE);
                Renderer renderer;
                try {
                    renderer = Renderer.create(renderBitmap);
                } catch (PDFException e) {
                    return null;
                }
                RenderContext renderContext = RenderContext.create();
                renderContext.setMatrix(matrix);
                renderContext.setFlags(17);

                Progress fr = pdfPage.startRender(renderContext, renderer, 0);
                rendering = true;
                int ret = 0;
                if (fr != null) {
                    ret = Progress.TOBECONTINUED;
                    while (ret == Progress.TOBECONTINUED && rendering) {
                        try {
                            ret = fr.continueProgress(30);
                        } catch (PDFException e) {
                            if (e.getLastError() == 3){
                                // 可恢复的错误不做处理
                            }else if (e.getLastError() == -4){
                                Log.e("PDFException", "ERRCODE_UNRECOVERABLE..");
                                e.printStackTrace();
                            }
                            // Every native render object is released here by hand, since this
                            // method has no finally block, and then null is returned.
                            renderBitmap.eraseColor(Color.WHITE);
                            fr.release();
                            renderContext.release();
                            renderer.release();
                            return null;
                        }
                    }
                }
                System.out.println("$$$$$$$$跳出渲染了，ret为："+ret+"$$$$$$$");
                // Normal exit. The objects are released before returning the bitmap, which stays
                // owned by renderBitmap.
                if (fr != null) {
                    fr.release();
                }
                renderContext.release();
                renderer.release();
                return renderBitmap;
            } catch (OutOfMemoryError e){
                System.out.println("渲染这边崩溃了2："+e.toString());
                System.out.println("内存溢出了");
                return null;
            }catch (PDFException e){
                System.out.println("渲染这边崩溃了："+e.toString());
                return null;
            }
        } catch ( PDFException e){
            e.printStackTrace();
            if(document!=null){
                try {
                    document.close();
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                document = null;
            }
            // Reopens filePath after dropping the document, in the same way as renderPage's outer
            // catch.
            loadPdf(filePath);
            return null;
        }
    }


}
