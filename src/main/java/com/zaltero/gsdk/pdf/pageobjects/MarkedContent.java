/*
 * Wraps a native marked-content handle that belongs to a page object, and edits the tagged items
 * stored in it. Each public method checks that this handle and the page are live, validates its
 * arguments, calls a native function with the page handle and this handle, and turns a nonzero
 * result into a PDFException. In two lookups a miss becomes -1 or null instead. An item has a
 * parameter type: PARAMTYPE_NONE carries nothing, and the two dictionary types carry a Dictionary.
 * That Dictionary is sent as its handle and rebuilt from a handle when read back.
 * PageObject.getMarkedContent builds instances through reflection because the constructor is
 * private.
 */
package com.zaltero.gsdk.pdf.pageobjects;

import com.zaltero.gsdk.PDFException;
import com.zaltero.gsdk.pdf.PDFDocument;
import com.zaltero.gsdk.pdf.PDFPage;
import com.zaltero.gsdk.pdf.objects.Dictionary;

import java.lang.reflect.Constructor;

import lombok.SneakyThrows;

public class MarkedContent {
    private long mcHandle = 0;
    private PDFPage pdfPage = null;

    public static final int PARAMTYPE_NONE = 0;
    public static final int PARAMTYPE_PROPERTIESDICT = 1;
    public static final int PARAMTYPE_DIRECTDICT = 2;

    /**
     * Private, so PageObject.createMarkedContent reaches it by reflection.
     */
    private MarkedContent(PDFPage pdfPage, long mcHandle) {
        this.mcHandle = mcHandle;
        this.pdfPage = pdfPage;
    }

    @SneakyThrows
    private Dictionary createDictionary(PDFDocument document, long handle) {
        // getDeclaredConstructor finds the (PDFDocument, long) constructor whatever its access.
        // setAccessible(true) lets newInstance call it from here, and access is turned off again
        // once the instance exists.
        Constructor<Dictionary> constructor = Dictionary.class.getDeclaredConstructor(PDFDocument.class, long.class);
        constructor.setAccessible(true);
        Dictionary dict  = constructor.newInstance(document, handle);
        constructor.setAccessible(false);
        return dict;
    }
    
    @SneakyThrows
    private Object createItemObject(Integer paramType, Long itemObj) {
        // PARAMTYPE_NONE, like any other non-dictionary value, has no dictionary to rebuild, so
        // null is returned and itemObj is ignored.
        if (paramType != PARAMTYPE_PROPERTIESDICT && paramType != PARAMTYPE_DIRECTDICT) {
            return null;
        }

        Object itemObject = null;
        
        // Any failure while building the Dictionary is printed and rethrown as PDFException(-1).
        try {
            itemObject = createDictionary(pdfPage.getDocument(), itemObj);
        } catch (Exception e) {
            e.printStackTrace();
            throw new PDFException(-1);
        }

        return itemObject;
    }

    @SneakyThrows
    public void addItem (String tag, int paramType, Object item) {
        if(0 == mcHandle || this.pdfPage == null || this.pdfPage.getHandle() == 0){
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }
        
        // A tag that is null, empty or only whitespace, such as "  ", is rejected before any
        // native call. deleteItem, getItemType, getItemValue and hasTag apply the same rule.
        if(tag == null || tag.trim().length() == 0){
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }

        if(paramType < PARAMTYPE_NONE || paramType > PARAMTYPE_DIRECTDICT){
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }
        
        // The item checks run in this order: dictionary types need a non-null item, PARAMTYPE_NONE
        // needs a null item, and dictionary types need the item to be a Dictionary or -15 is
        // thrown.
        if ((PARAMTYPE_PROPERTIESDICT == paramType) || 
            (PARAMTYPE_DIRECTDICT == paramType)) {
            if (null == item) {
                throw new PDFException(PDFException.ERRCODE_PARAM);
            }
        }

        if (PARAMTYPE_NONE == paramType) {
            if (null != item) {
                throw new PDFException(PDFException.ERRCODE_PARAM);
            }
        }

        if ((PARAMTYPE_PROPERTIESDICT == paramType) || 
            (PARAMTYPE_DIRECTDICT == paramType)) {
            if (!(item instanceof Dictionary)) {
                throw new PDFException(-15);
            }
        }

        // For PARAMTYPE_NONE the native call receives item handle 0. For example, addItem("Span",
        // PARAMTYPE_NONE, null) sends paramType 0 and item 0, while a Dictionary item sends its
        // own handle.
        Long itemHandle = new Long(0);
        if (PARAMTYPE_NONE != paramType) {
            itemHandle = ((Dictionary) item).getHandle();
        }

        int result = this.Na_addItem(pdfPage.getHandle(), mcHandle, tag, paramType, itemHandle);
        if(result != 0){
            throw new PDFException(result);
        }
    }


    @SneakyThrows
    public int countItems() {
        if(0 == mcHandle || this.pdfPage == null || this.pdfPage.getHandle() == 0){
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }

        // Handed to Na_countItems; its value after the call is returned, unboxed to int.
        Integer count = new Integer(0);
        int result = this.Na_countItems(pdfPage.getHandle(), mcHandle, count);
        if(result != 0){
            throw new PDFException(result);
        }

        return count;
    }


    @SneakyThrows
    public void deleteItem(String tag){
        if(0 == mcHandle || this.pdfPage == null || this.pdfPage.getHandle() == 0){
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }

        if(tag == null || tag.trim().length() == 0){
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }

        int result = this.Na_deleteItem(pdfPage.getHandle(), mcHandle, tag);
        if(result != 0){
            throw new PDFException(result);
        }
    }


    @SneakyThrows
    public int getItemType(String tag) {
        if (0 == mcHandle || this.pdfPage == null || this.pdfPage.getHandle() == 0) {
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }

        if (tag == null || tag.trim().length() == 0) {
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }

        Long itemHandle = new Long(0);
        Integer paramType = new Integer(0);
        int result = this.Na_getItemParam(pdfPage.getHandle(), mcHandle, tag, paramType, itemHandle);

        // A -14 result becomes -1 instead of an exception, so callers can test for a missing tag
        // without catching.
        if (result == -14) {
            // can not find tag
            return -1;
        }
        else if (result != 0) {
            throw new PDFException(result);
        }

        return paramType;
    }


    @SneakyThrows
    public Object getItemValue(String tag){
        if(0 == mcHandle || this.pdfPage == null || this.pdfPage.getHandle() == 0){
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }

        if(tag == null || tag.trim().length() == 0){
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }

        Long itemHandle = new Long(0);
        Integer paramType = new Integer(0);
        // Unlike getItemType, every nonzero result throws here, including -14.
        int result = this.Na_getItemParam(pdfPage.getHandle(), mcHandle, tag, paramType, itemHandle);
        if(result != 0){
            throw new PDFException(result);
        }

        // The Object returned is a Dictionary for the two dictionary types and null for
        // PARAMTYPE_NONE.
        return createItemObject(paramType, itemHandle);
    }


    @SneakyThrows
    public String getTagName(int index){
        if(0 == mcHandle || this.pdfPage == null || this.pdfPage.getHandle() == 0){
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }

        // index will be checked in core module, return null while can not find the index item.
        if(index < 0){
            return null;
        }

        Integer errCode = new Integer(0);
        String tagName = this.Na_getTagName(pdfPage.getHandle(), mcHandle, index, errCode);
        if (errCode == -14) {
            // can not find index item, return null;
            return null;
        }
        else if (errCode != 0) {
            throw new PDFException(errCode);
        }

        return tagName;
    }


    @SneakyThrows
    public boolean hasTag(String tag){
        if(0 == mcHandle || this.pdfPage == null || this.pdfPage.getHandle() == 0){
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }

        if(tag == null || tag.trim().length() == 0){
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }

        Integer errCode = new Integer(0);
        // errCode is checked before the boolean is used, so a native failure throws rather than
        // reading as false.
        boolean hasTag = this.Na_hasTag(pdfPage.getHandle(), mcHandle, tag, errCode);
        if (errCode != 0) {
            throw new PDFException(errCode);
        }

        return hasTag;
    }

    protected native int Na_addItem(long page, long mc, String tag, int paramType, long item);
    protected native int Na_deleteItem(long page, long mc, String tag);
    protected native int Na_countItems(long page, long mc, Integer count);
    protected native int Na_getItemParam(long page, long mc, String tag, Integer paramType, Long param);
    protected native boolean Na_hasTag(long page, long mc, String tag, Integer errCode);
    protected native String Na_getTagName(long page, long mc, int index, Integer errCode);
}
