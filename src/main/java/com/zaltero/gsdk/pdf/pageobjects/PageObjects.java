/*
 * Wraps a native list of the page objects on one PDF page, through which callers count, fetch,
 * insert and remove objects. Each method checks the list handle and the page, validates the type
 * filter where one is taken, calls native code with the page handle and list handle, and raises a
 * PDFException on a nonzero result. getObject turns a native object handle into the matching Java
 * subclass through createPageObject, which asks native code for the object's type code.
 */
package com.zaltero.gsdk.pdf.pageobjects;

import com.zaltero.gsdk.PDFException;
import com.zaltero.gsdk.pdf.PDFPage;

import lombok.SneakyThrows;

public class PageObjects {
    private long handle = 0;
    private PDFPage page = null;
    private PageObjects(PDFPage page, long handle){
        this.page = page;
        this.handle = handle;
    }
    
    @SneakyThrows
    public int countObjects(int type) {
        if(handle == 0 || page == null || page.getHandle() == 0){
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }

        // The range allows TYPE_ALL to TYPE_FORMXOBJECT, but TYPE_SHADING and TYPE_FORMXOBJECT are
        // then refused, so only 0 to 3 reach native code. For example, 4 raises
        // ERRCODE_UNSUPPORTED and 6 raises ERRCODE_PARAM. getObject and insertObject use the same
        // checks.
        if(type < PageObject.TYPE_ALL || type > PageObject.TYPE_FORMXOBJECT){
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }

        if (type == PageObject.TYPE_SHADING ||
            type == PageObject.TYPE_FORMXOBJECT) {
            throw new PDFException(PDFException.ERRCODE_UNSUPPORTED);
        }

        Integer count = new Integer(0);
        int result = Na_countObjects(page.getHandle(), handle, type, count);
        if(result != 0){
            throw new PDFException(result);
        }

        return count;
    }

    @SneakyThrows
    public void generateContents() {
        if(handle == 0 || page == null || page.getHandle() == 0){
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }

        int result = Na_generateContents(page.getHandle(), handle);
        if(result != 0){
            throw new PDFException(result);
        }
    }
    
    @SneakyThrows
    public PageObject getObject(int type, int index) {
        if(handle == 0 || page == null || page.getHandle() == 0){
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }

        if(type < PageObject.TYPE_ALL || type > PageObject.TYPE_FORMXOBJECT){
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }

        if (type == PageObject.TYPE_SHADING ||
            type == PageObject.TYPE_FORMXOBJECT) {
            throw new PDFException(PDFException.ERRCODE_UNSUPPORTED);
        }

        Long objHandle = new Long(0);
        int result = Na_getObject(page.getHandle(), handle, type, index, objHandle);
        // A -14 result gives null rather than an exception, so the caller gets no object for that
        // index.
        if (result == -14) {
            return null;
        }
        else if (result != 0) {
            throw new PDFException(result);
        }

        return createPageObject(objHandle);
    }

    @SneakyThrows
    private PageObject createPageObject(long handle) {
        if (handle == 0) {
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }

        // Starts at -1; any value other than 0 after Na_getType throws with that value.
        Integer errorCode = new Integer(-1);
        PageObject obj = null;
        int type = Na_getType(page.getHandle(), handle, errorCode);
        if (errorCode != 0) {
            throw new PDFException(errorCode);
        }

        // Only path, image and text objects are wrapped. Any other type code, including
        // TYPE_SHADING, is reported as unsupported.
        if (type == PageObject.TYPE_PATH) {
            obj = new PathObject(page, handle);
        }
        else if (type == PageObject.TYPE_IMAGE) {
            obj = new ImageObject(page, handle);
        }
        else if (type == PageObject.TYPE_TEXT) {
            obj = new TextObject(page, handle);
        }
        else {
            throw new PDFException(PDFException.ERRCODE_UNSUPPORTED);
        }

        return obj;
    }

    @SneakyThrows
    public void insertObject(int type, int index, PageObject object){
        if(handle == 0 || page == null || page.getHandle() == 0){
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }

        // The object must have a nonzero handle; index goes to native code unchecked.
        if(type < PageObject.TYPE_ALL || type > PageObject.TYPE_FORMXOBJECT || object == null || object.getHandle() == 0){
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }

        if (type == PageObject.TYPE_SHADING ||
            type == PageObject.TYPE_FORMXOBJECT) {
            throw new PDFException(PDFException.ERRCODE_UNSUPPORTED);
        }

        int result = Na_insertObject(page.getHandle(), handle, type, index, object.getHandle());
        if(result != 0){
            throw new PDFException(result);
        }
    }

    @SneakyThrows
    public void removeObject(PageObject object) {
        if(handle == 0 || page == null || page.getHandle() == 0){
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }

        if( object == null || object.getHandle() == 0){
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }

        // The object is identified by its handle alone, and its Java fields are left as they are.
        int result = Na_removeObject(page.getHandle(), handle, object.getHandle());
        if (result != 0) {
            throw new PDFException(result);
        }
    }

    protected native int Na_countObjects(long page, long objects, int type, Integer count);
    protected native int Na_generateContents(long page, long objects);
    protected native int Na_getObject(long page, long objects, int type, int index, Long object);
    protected native int Na_insertObject(long page, long objects, int type, int index, long object);
    private native int Na_removeObject(long page, long objects, long object);
    protected native int Na_getType(long page, long obj, Integer errorCode);
}
