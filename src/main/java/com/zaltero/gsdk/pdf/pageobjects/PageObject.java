/*
 * Base for native page objects on a PDF page; it holds the object's native handle and its PDFPage,
 * and subclasses share both fields. Every public operation except getHandle first needs a nonzero
 * handle, a non-null page and a nonzero page handle. It then calls a native function with both
 * handles and turns a nonzero result into a PDFException. Fill and stroke colors share one native
 * getter and one native setter, told apart by a stroke flag. release frees the native object and
 * clears both fields, so any later call on the same instance fails the handle check.
 */
package com.zaltero.gsdk.pdf.pageobjects;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.zaltero.gsdk.PDFException;
import com.zaltero.gsdk.pdf.PDFPage;

import java.lang.reflect.Constructor;

import lombok.SneakyThrows;

public abstract class PageObject {
    protected long handle = 0;
    protected PDFPage page = null;

    /**
     * Subclasses return one of these from getType, and PageObjects accepts the range TYPE_ALL to
     * TYPE_FORMXOBJECT as a type filter.
     */
    public static final int TYPE_ALL = 0;
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_PATH = 2;
    public static final int TYPE_IMAGE = 3;
    public static final int TYPE_SHADING = 4;
    public static final int TYPE_FORMXOBJECT = 5;
    
    protected PageObject(PDFPage page, long handle){
         this.page = page;
         this.handle = handle;
    }

    public abstract int getType();

    @SneakyThrows
    private MarkedContent createMarkedContent(PDFPage page, long handle) {
        // MarkedContent's constructor is private, so it is found with getDeclaredConstructor and
        // opened with setAccessible only for the newInstance call.
        Constructor<MarkedContent> constructor = MarkedContent.class.getDeclaredConstructor(PDFPage.class, long.class);
        constructor.setAccessible(true);
        MarkedContent markedContent  = constructor.newInstance(page, handle);
        constructor.setAccessible(false);

        return markedContent;
    }

    public long getHandle(){
        return handle;
    }

    @SneakyThrows
    public long getFillColor(){
        if(handle == 0 || page == null || page.getHandle() == 0){
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }

        Long color = new Long(0);
        // false selects the fill color, and getStrokeColor passes true to the same native call.
        // The color comes back through the Long out-parameter.
        int result = Na_getColor(page.getHandle(), handle, false, color);
        if (result != 0) {
            throw new PDFException(result);
        }

        return color;
    }

    @SneakyThrows
    public long getStrokeColor(){
        if(handle == 0 || page == null || page.getHandle() == 0){
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }

        Long color = new Long(0);
        int result = Na_getColor(page.getHandle(), handle, true, color);
        if (result != 0) {
            throw new PDFException(result);
        }

        return color;
    }

    @SneakyThrows
    public RectF getRect(){
        if(handle == 0 || page == null || page.getHandle() == 0){
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }

        // Starts as an all-zero rect that is handed to Na_getRect. With result -14 the rect is
        // returned instead of throwing.
        RectF rect = new RectF(0, 0, 0, 0);
        int result = Na_getRect(page.getHandle(), handle, rect);
        if (result != 0 && result != -14 ) {
            throw new PDFException(result);
        }

        return rect;
    }

    @SneakyThrows
    public MarkedContent getMarkedContent() {
        if(handle == 0 || page == null || page.getHandle() == 0){
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }

        Long obj = new Long(0);
        int result = this.Na_getMarkedContent(page.getHandle(), handle, obj);
        if (result != 0) {
            throw new PDFException(result);
        }

        MarkedContent markedContent = null;
        // A reflection failure is printed and not rethrown, so this method can return null even
        // after the native call succeeded.
        try {
            markedContent = createMarkedContent(page, obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return markedContent;        
    }
    
    @SneakyThrows
    public void release(){
        if(handle == 0 || page == null || page.getHandle() == 0){
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }
        
        int result = Na_release(page.getHandle(), handle);
        if(result != 0){
            throw new PDFException(result);
        }

        // The fields are cleared only after the native release succeeded. If it fails, they stay
        // set and the exception propagates.
        handle = 0;
        page = null;
    }
    
    @SneakyThrows
    public void setFillColor(long color){
        if(handle == 0 || page == null || page.getHandle() == 0){
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }

        int result = Na_setColor(page.getHandle(), handle, false, color);
        if(result != 0){
            throw new PDFException(result);
        }
    }

    @SneakyThrows
    public void setStrokeColor(long color){
        if(handle == 0 || page == null || page.getHandle() == 0){
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }

        int result = Na_setColor(page.getHandle(), handle, true, color);
        if(result != 0){
            throw new PDFException(result);
        }
    }

    @SneakyThrows
    public void setMatrix(Matrix matrix){
        if(handle == 0 || page == null || page.getHandle() == 0){
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }
        
        if(matrix == null){
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }

        int result = Na_setMatrix(page.getHandle(), handle, matrix);
        if(result != 0){
            throw new PDFException(result);
        }
    }

    protected native int Na_getColor(long page, long object, boolean isStroke, Long color);
    protected native int Na_getRect(long page, long object, RectF rect);
    protected native int Na_getMarkedContent(long page, long object, Long mc);
    protected native int Na_release(long page, long object);
    protected native int Na_setColor(long page, long object, boolean isStroke, long color);
    protected native int Na_setMatrix(long page, long object, Matrix matrix);
}
