/*
 * Wraps a native image page object on a PDF page and gives it pixel data. create asks native code
 * for a new object handle on the given page and wraps it. setBitmap and setImage then pass the
 * page handle, this object's handle and the pixel source to native calls, and turn any nonzero
 * result into a PDFException. Both setters first need a nonzero handle and a page with a nonzero
 * handle; that state is held in the PageObject base.
 */
package com.zaltero.gsdk.pdf.pageobjects;

import android.graphics.Bitmap;

import com.zaltero.gsdk.PDFException;
import com.zaltero.gsdk.image.Image;
import com.zaltero.gsdk.pdf.PDFPage;

import lombok.SneakyThrows;

public class ImageObject extends PageObject {
    protected ImageObject(PDFPage page, long handle) {
        super(page, handle);
    }

    /**
     * Returns 3, equal to PageObject.TYPE_IMAGE, the code PageObjects.createPageObject uses to
     * choose this class.
     */
    public int getType() {
        return 3;
    }

    @SneakyThrows
    public static ImageObject create(PDFPage page) {
        // No object exists yet, so an unusable page is reported as a parameter error, not a
        // handler error.
        if (page == null || page.getHandle() == 0) {
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }
        
        // Handed to Na_create; the value it holds after the call becomes the new object's handle.
        Long imageObject = new Long(0);
        int result = Na_create(page.getHandle(), imageObject);
        if (result != 0) {
            throw new PDFException(result);
        }

        return new ImageObject(page, imageObject);
    }
    
    /**
     * This api is for Android platform.
     */
    @SneakyThrows
    public void setBitmap(Bitmap bitmap, Bitmap alphaBitmap) {
        if(handle == 0 || page == null || page.getHandle() == 0){
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }

        // alphaBitmap is not checked and goes to native code as given.
        if (null == bitmap) {
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }

        int result = Na_setBitmap(page.getHandle(), handle, bitmap, alphaBitmap);
        if (result != 0) {
            throw new PDFException(result);
        }
    }

    @SneakyThrows
    public void setImage(Image image) {
        if(handle == 0 || page == null || page.getHandle() == 0){
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }

        if (null == image) {
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }

        int result;
        // Android bitmap images are passed as their current frame's Bitmap; other images are
        // passed by their native handle, which must be nonzero. Both branches leave their code in
        // result for the one shared check below.
        if (image.isAndroidBitmap()) {
            Bitmap bitmap = image.getCurrentFrameBitmap();
            if (null == bitmap) {
                throw new PDFException(PDFException.ERRCODE_PARAM);
            }

            result = Na_setBitmapImage(page.getHandle(), handle, bitmap);
        }
        else {
            if (image.getHandle() == 0) {
                throw new PDFException(PDFException.ERRCODE_PARAM);
            }

            result = Na_setImage(page.getHandle(), handle, image.getHandle());
        }

        if (result != 0) {
            throw new PDFException(result);
        }
    }

    protected static native int Na_create(long page, Long object);
    protected native int Na_setBitmap(long page, long object, Bitmap bitmap, Bitmap alphaBitmap);
    protected native int Na_setImage(long page, long object, long image);
    protected native int Na_setBitmapImage(long page, long object, Bitmap bitmap);
}
