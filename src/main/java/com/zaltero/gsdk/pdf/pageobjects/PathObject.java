/*
 * Wraps a native path page object. create obtains a new object handle on a page. The setters hand
 * the page handle, this handle and a fill mode, path data or stroke flag to native code, and raise
 * a PDFException for any nonzero result.
 */
package com.zaltero.gsdk.pdf.pageobjects;

import com.zaltero.gsdk.PDFException;
import com.zaltero.gsdk.pdf.PDFPage;
import com.zaltero.gsdk.pdf.PDFPath;

import lombok.SneakyThrows;

public class PathObject extends PageObject {
    protected PathObject(PDFPage page, long handle){
        super(page, handle);
    }
        
    /**
     * setFillMode checks fill modes by range, so only 0 to 2 are accepted.
     */
    public static final int FILLMODE_NONE = 0; /**< Do not fill the path*/
    public static final int FILLMODE_ALTERNATE = 1; /**< Fill the path using alternate rule*/
    public static final int FILLMODE_WINDING = 2; /**< Fill the path using winding rule*/

    /**
     * Returns 2, equal to PageObject.TYPE_PATH, the code PageObjects.createPageObject maps to this
     * class.
     */
    public int getType() {
        return 2;
    }
    

    @SneakyThrows
    public static PathObject create(PDFPage page) {
        if (page == null || page.getHandle() == 0) {
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }

        // Handed to Na_create; its value after the call becomes the new object's handle.
        Long pathObject = new Long(0);
        int result = Na_create(page.getHandle(), pathObject);
        if (result != 0) {
            throw new PDFException(result);
        }

        return new PathObject(page, pathObject);
    }
    
    @SneakyThrows
    public void setFillMode(int fillMode){
        if(page == null || page.getHandle() == 0){
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }
        
        if(fillMode < FILLMODE_NONE || fillMode > FILLMODE_WINDING){
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }
        
        int result = Na_setFillMode(page.getHandle(), handle, fillMode);
        if(result != 0){
            throw new PDFException(result);
        }
    }
    
    @SneakyThrows
    public void setPathData(PDFPath path){
        if(page == null || page.getHandle() == 0){
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }
        // The PDFPath must have a nonzero native handle, and only that handle is passed on.
        if(path == null || path.getHandle() == 0){
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }
        int result = Na_setPathData(page.getHandle(), handle, path.getHandle());
        if(result != 0){
            throw new PDFException(result);
        }
    }
    
    @SneakyThrows
    public void setStrokeState(boolean strokeState){
        if(page == null || page.getHandle() == 0){
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }
        // The flag goes to native code as given, with no further validation.
        int result = Na_setStrokeState(page.getHandle(), handle, strokeState);
        if(result != 0){
            throw new PDFException(result);
        }
    }

    protected static native int Na_create(long page, Long object);
    protected native int Na_setFillMode(long page, long pathObject, int fillMode);
    protected native int Na_setPathData(long page, long pathObject, long path);
    protected native int Na_setStrokeState(long page, long pathObject, boolean strokeState);
}
