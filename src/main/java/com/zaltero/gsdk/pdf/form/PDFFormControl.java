package com.zaltero.gsdk.pdf.form;

import com.zaltero.gsdk.PDFException;
import com.zaltero.gsdk.pdf.annots.Widget;

/**
 * A form control is also its own widget annotation: the same native handle is passed to Widget and
 * kept here. The constructor is protected; PDFForm creates instances through its control cache,
 * one per handle.
 */
public class PDFFormControl extends Widget
{
    private long mformControlHandle = 0;
    /**
     * Needed by getIndex, which also passes the form's handle to the native call.
     */
    private PDFForm	mForm = null;

    protected PDFFormControl(PDFForm form, long handle)
    {
        super(handle);
        mformControlHandle    = handle;
        mForm         = form;
    }

    protected native int Na_doJavaScriptAction(long handle, int fieldAndAnnotEventType);
    protected native String Na_getExportValue(long handle, Integer errCode);
    protected native String Na_getFieldName(long handle, Integer errCode);
    protected native int Na_getIndex(long formHandle, long handle, Integer index);
    protected native boolean Na_isChecked(long handle, Integer errCode);
    protected native boolean Na_isDefaultChecked(long handle, Integer errCode);
    protected native int Na_setChecked(long handle, boolean checked);
    protected native int Na_setDefaultChecked(long handle, boolean checked);
    protected native int Na_setExportValue(long handle, String exportVal);

    /**
     * Does the JavaScript Action of Field/Annotation.<br>
     * @param trigger_event It specifies the trigger event.<br>
     * <li>JSEVENTTYPE_CURSOR_ENTER</li>
     * <li>JSEVENTTYPE_CURSOR_EXIT</li>
     * <li>JSEVENTTYPE_BUTTON_DOWN</li>
     * <li>JSEVENTTYPE_BUTTON_UP</li>
     * <li>JSEVENTTYPE_ANNOT_FOCUS_IN</li>
     * <li>JSEVENTTYPE_ANNOT_FOCUS_OUT</li>
     * <li>JSEVENTTYPE_PAGE_OPEN</li>
     * <li>JSEVENTTYPE_PAGE_CLOSE</li>
     * <li>JSEVENTTYPE_PAGE_VISIBled</li>
     * <li>JSEVENTTYPE_PAGE_INVISIBled</li>
     * 
     * @return true if succeed, otherwise false.<br>
     * @exception PDFException
     */
    public boolean doJavaScriptAction(int trigger_event)
    {
        if (mformControlHandle == 0) throw sneakyThrow(new PDFException(PDFException.ERRCODE_HANDLER));
        // Accepts 0 to 9, one value for each listed trigger event.
        if (trigger_event < 0 || trigger_event > 9) throw sneakyThrow(new PDFException(PDFException.ERRCODE_PARAM));

        int err_code = Na_doJavaScriptAction(mformControlHandle, trigger_event);
        if (err_code != 0 && err_code != -14) throw sneakyThrow(new PDFException(err_code));

        // -14 means the action did not run and is reported as false.
        return (err_code == -14) ? false : true;
    }

    /**
     * Gets the export value of a button control.<br>
     * @return The export value.<br>
     * @exception PDFException
     */
    public String getExportValue()
    {
        if (mformControlHandle == 0) throw sneakyThrow(new PDFException(PDFException.ERRCODE_HANDLER));
        
        Integer errCode = new Integer(0);
        
        String value = Na_getExportValue(mformControlHandle, errCode);
        // -14 does not throw here. Whatever string the native call returned along with it is
        // passed back as is.
        if (errCode != 0 && errCode != -14) throw sneakyThrow(new PDFException(errCode));

        return value;
    }

    /**
     * Gets the form field's name of a form control.<br>
     * @return The field name.<br>
     * @exception PDFException
     */
    public String getFieldName()
    {
        if (mformControlHandle == 0) throw sneakyThrow(new PDFException(PDFException.ERRCODE_HANDLER));
        
        Integer errCode = new Integer(0);
        
        String name = Na_getFieldName(mformControlHandle, errCode);
        // Unlike getExportValue, this method throws on -14.
        if (errCode != 0) throw sneakyThrow(new PDFException(errCode));

        return name;
    }

    /**
     * Get the form control's native handle.<br>
     * @return The form control handle.<br>
     */
    @Override
    public long getHandle()
    {
    	// Overrides Widget's getHandle with the field set here, which holds the same value that
    	// was passed to super.
    	return mformControlHandle;
    }

    /**
     * Gets the index of a form control in the FormField.<br>
     * @return The index of the form field.<br>
     * @exception PDFException
     */
    public int getIndex()
    {
        // Also fails with 9999 once the owning form has been released, because the index is looked
        // up through the form.
        if (mformControlHandle == 0 || mForm.getHandle() == 0) throw sneakyThrow(new PDFException(PDFException.ERRCODE_HANDLER));

        Integer index = new Integer(0);
        
        int err_code = Na_getIndex(mForm.getHandle(), mformControlHandle, index);
        if (err_code != 0) throw sneakyThrow(new PDFException(err_code));

        return index;
    }

    /**
      Checks whether a form field control is checked(At the moment, it is only applicable to radio button and check box controls.<br>
     * @return If successfully, return true if the control is checked, otherwise return false.<br>
     * @exception PDFException
     */
    public boolean isChecked()
    {
        if (mformControlHandle == 0) throw sneakyThrow(new PDFException(PDFException.ERRCODE_HANDLER));
        
        Integer errCode = new Integer(0);
        
        boolean result = Na_isChecked(mformControlHandle, errCode);
        if (errCode != 0) throw sneakyThrow(new PDFException(errCode));

        return result;
    }

    /**
     * Checks whether the default appearance of a form control is checked, at the moment,
     * it is only applicable to radio button and check box controls.
     * Default appearance is usually used to set the style of a form control in its non-interaction state.
     * When other appearance state attributes are not specified, generally, the default appearance should be checked.<br>
     * @return If successfully, returns whether the default appearance is checked, or return false.<br>
     * @exception PDFException
     */
    public boolean isDefaultChecked()
    {
        if (mformControlHandle == 0) throw sneakyThrow(new PDFException(PDFException.ERRCODE_HANDLER));
        
        Integer errCode = new Integer(0);
        
        boolean result = Na_isDefaultChecked(mformControlHandle, errCode);
        if (errCode != 0) throw sneakyThrow(new PDFException(errCode));

        return result;
    }

    /**
     * Sets whether a control's check status is checked. <br>
     * Note it should use it with FormField->getType().<br>
     * It is only applicable to radio button and check box controls.<br>
     * @param checked Set whether control's check status is checked.<br>
     * <li>true means to "checked"</li>
     * <li>false means to "not checked"</li>.
     * @return void.<br>
     * @exception PDFException
     */
    public void setChecked(boolean checked)
    {
        if (mformControlHandle == 0) throw sneakyThrow(new PDFException(PDFException.ERRCODE_HANDLER));
        
        int err_code = Na_setChecked(mformControlHandle, checked);
        if (err_code != 0) throw sneakyThrow(new PDFException(err_code));
    }

    /**
     * Sets whether a control's default check status is checked. <br>
     * Note it should use it with FormField->getType().<br>
     * It is only applicable to radio button and check box controls.<br>
     * @param checked Set whether control's default check status is checked.
     *  <li>true means to "checked".</li>
     * <li>false means to "not checked".</li><br>
     * @return void.<br>
     * @exception PDFException
     */
    public void setDefaultChecked(boolean checked)
    {
        if (mformControlHandle == 0) throw sneakyThrow(new PDFException(PDFException.ERRCODE_HANDLER));
        
        int err_code = Na_setDefaultChecked(mformControlHandle, checked);
        if (err_code != 0) throw sneakyThrow(new PDFException(err_code));
    }

    /**
     * Sets the export value of a button control.<br>
     * @param value The export value.<br>
     * @return void.<br>
     * @exception PDFException
     */
    public void setExportValue(String value)
    {
        if (mformControlHandle == 0) throw sneakyThrow(new PDFException(PDFException.ERRCODE_HANDLER));
        // Blank export values are rejected before the native call.
        if (value == null || value.trim().length() < 1) throw sneakyThrow(new PDFException(PDFException.ERRCODE_PARAM));
        
        int err_code = Na_setExportValue(mformControlHandle, value);
        if (err_code != 0) throw sneakyThrow(new PDFException(err_code));
    }
    
    public Widget getWidgetAnnot()
    {
    	// The control is its own widget, so no separate annotation object is created.
    	return this;
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // Same as PDFForm.sneakyThrow: it never returns, and the return type only lets callers
        // write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
