package com.zaltero.gsdk.pdf.form;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;

import com.zaltero.gsdk.PDFException;
import com.zaltero.gsdk.pdf.DefaultAppearance;
import com.zaltero.gsdk.pdf.PDFDocument;
import com.zaltero.gsdk.pdf.PDFPage;
import com.zaltero.gsdk.utils.FileHandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Java side of a native form. Every public call first checks that mFormHandle is non-zero and
 * throws PDFException(9999) otherwise; bad arguments throw -9 before any native call. Field and
 * control wrappers are cached, so one field name or one native control handle keeps yielding the
 * same object.
 */
public class PDFForm
{
	/**
	 * Horizontal alignment types
	 */
	public static final int ALIGNMENT_LEFT	 		 	= 0; /**< Left-justified */
	public static final int ALIGNMENT_CENTER	 		= 1; /**< Centered */
	public static final int ALIGNMENT_RIGHT	 		 	= 2; /**< Right-justified */

	/**
	 * Zero means the form has been released by clear(); no native call is made after that.
	 */
	private long 					    mFormHandle 	= 0;
	private PDFDocument                 mDocument    	= null;
	/**
	 * Keyed by field full name. Every access synchronizes on the map itself.
	 */
	protected HashMap<String,Object>    mFormFileds    = null;
	/**
	 * Keyed by native control handle. Every access synchronizes on the map itself.
	 */
	protected HashMap<Long,Object>	    mFormControls  = null;
	private PDFFormFiller               mFormFiller    = null;

    protected PDFForm(PDFDocument document, long handle)
    {
        mFormHandle   = handle;
        mDocument     = document;
        mFormFileds   = new HashMap<String,Object>();
        mFormControls = new HashMap<Long,Object>();
    }
    
    /**
     * Zeroes the handle first so that public calls fail with 9999 from then on, then drops both
     * caches. Both maps are set to null, so this object cannot be reused afterwards.
     */
    private void clear()
    {
    	mFormHandle = 0;

        synchronized(mFormControls)
        {
        	mFormControls.clear();
        	mFormControls = null;
        }
        
        synchronized(mFormFileds)
        {
        	mFormFileds.clear();
        	mFormFileds = null;
        }
    }
    
    /**
     * Drops only the cached control wrappers; fields, the filler and the handle stay. Controls
     * fetched later get new wrapper objects, so they are no longer identical to the earlier ones.
     */
    private void empty()
    {
        synchronized(mFormControls)
        {
            if (mFormControls != null && !mFormControls.isEmpty())
            {
                mFormControls.clear();
            }
        }
    }
    
    /**
     * FileHandler exposes its mode only through a non-public method, so it is called by
     * reflection. Any failure leaves -1, which is not the read-only mode 1. Exports then go ahead
     * and imports are refused.
     */
    private int getFileMode(FileHandler handler)
    {
    	int mode = -1;
    	
    	try 
        {
    		Method method = FileHandler.class.getDeclaredMethod("getFileMode");
    		method.setAccessible(true);
    		
    		try 
    		{
    			mode = (Integer) method.invoke(handler);
    		} 
    		catch (IllegalArgumentException e) 
    		{
    			e.printStackTrace();
    		} 
    		catch (IllegalAccessException e) 
    		{
    			e.printStackTrace();
    		} 
    		catch (InvocationTargetException e)
    		{
    			e.printStackTrace();
    		}
    		// Restores the accessibility flag after the call. This step is skipped when the method
    		// lookup itself failed.
    		method.setAccessible(false);
		} 
        catch (SecurityException e)
        {
			e.printStackTrace();
		} 
        catch (NoSuchMethodException e)
        {
			e.printStackTrace();
		}
    	
    	return mode;
    }

    /**
     * Builds a wrapper with empty caches and makes no native call.
     */
    private static PDFForm getForm(PDFDocument document, long handle)
    {
    	return new PDFForm(document, handle);
    }

    /**
     * A later registration replaces any wrapper already cached under the same native handle.
     */
    private void setFormControl(PDFFormControl control)
    {
    	Long key = new Long(control.getHandle());
    	
    	synchronized(mFormControls)
        {
    		mFormControls.remove(key);
    		mFormControls.put(key, control);
        }
    }

    /**
     * Follows the same replace rule as for controls, keyed by field name. The name is read once,
     * before the lock is taken.
     */
    private void setFormField(PDFFormField field)
    {
    	String name = field.getName();
    	
        synchronized(mFormFileds)
        {
            mFormFileds.remove(name);
            mFormFileds.put(name, field);
        }
    }

    private void setFormFiller(PDFFormFiller formFiller)
    {
    	mFormFiller = formFiller;
    }
    
    /**
     * Each call returns 0 on success or an error code. Results come back through the boxed Long
     * and Integer arguments, which the native side writes into. Callers therefore pass fresh
     * objects made with new rather than valueOf, because valueOf can return shared cached
     * instances that would be altered too.
     */
    protected native int Na_addField(long handle, long pageHandle, String fullName, int fieldType,  RectF rect, Long controlHandle);
    protected native int Na_beginFormFiller(long handle, Long formFillerHandle);
    protected native int Na_countFields(long handle, String fullName, Integer count);
    protected native int Na_endFormFiller(long formFillerHandle);
    protected native int Na_exportToFDF(long handle, long fdfFileHandle);
    protected native int Na_exportToXML(long handle, long xmlFileHandle);
    protected native int Na_getAlignment(long handle, Integer alignment);
    protected native int Na_getControlAtDevicePos(long handle, long pageHandle, Matrix matrix, int device_x, int device_y, float tolerance, int form_filter, Long formControlHandle);
    protected native int Na_getControlAtPos(long handle, long pageHandle, float pos_x, float pos_y, float tolerance, int form_filter, Long formControlHandle);
    protected native int Na_getDefaultAppearance(long handle, DefaultAppearance defaultAppearance);
    protected native String Na_getField(long handle, String fullName, int formControlIndex, Integer fieldType, Integer errCode);
    protected native String[] Na_getFieldsInCalculationOrder(long handle, Integer errCode);	
    protected native int Na_importFromFDF(long handle, long fdfFileHandle);	
    protected native int Na_importFromXML(long handle, long xmlFileHandle);	
    protected native boolean Na_needConstructAppearances(long handle, Integer errCode);	
    protected native int Na_removeField(long handle, String fullName);	
    protected native int Na_renameField(long handle, String oldFullName, String newFullName);	
    protected native int Na_reset(long handle, String[] fieldFullNames, boolean include_or_exclude);	
    protected native int Na_setAlignment(long handle, int alignment);	
    protected native int Na_setConstructAppearances(long handle, boolean flag);
    protected native int Na_setDefaultAppearance(long handle, DefaultAppearance defaultAppearance);
    protected native int Na_setFieldsInCalculationOrder(long handle, String[] fieldNames);
    protected native boolean Na_validateFieldName(long handle, String fieldName, int fieldType, Integer errCode);
    
    /**
     * Adds a new form field to a specified page.<br>
     * @param page The page where the field widget should be added.<br>
     * @param field The form field object.<br>
     * @param rect The field's position on the page.<br>
     * @return The form control.<br>
     * @exception PDFException
     */
    public PDFFormControl addField(PDFPage page, PDFFormField field, RectF rect)
    {
        if (mFormHandle == 0) throw sneakyThrow(new PDFException(PDFException.ERRCODE_HANDLER));
        if (page == null || page.getHandle() == 0 || field == null || rect == null) throw sneakyThrow(new PDFException(PDFException.ERRCODE_PARAM));
    	
        Long handle = new Long(0);
        
        // On success, handle holds the native handle of the new control.
        int err_code = Na_addField(mFormHandle, page.getHandle(), field.getName(), field.getType(), rect, handle);
        if (err_code != 0) throw sneakyThrow(new PDFException(err_code));

        PDFFormControl control;

        // The field is tied to this form only after the native add succeeded. The control comes
        // from the cache, so a handle already seen returns its existing wrapper.
        field.setForm(this);
        control = getFormControlFromMap(handle);

        return control;
    }

    /**
     * Begins a form fill session.<br>
     * @return The form filler; the existing one if a session has already begun.<br>
     * @exception PDFException
     */
    public PDFFormFiller beginFormFiller()
    {
        if (mFormHandle == 0) throw sneakyThrow(new PDFException(PDFException.ERRCODE_HANDLER));
        
        // There is only one filler per form. Until it is ended, later calls hand back the same
        // object and start no further native session.
        if (null != mFormFiller) 
        {
        	return mFormFiller;
        }
        
        Long handle = new Long(0);

        int err_code = Na_beginFormFiller(mFormHandle, handle);
        if (err_code != 0) throw sneakyThrow(new PDFException(err_code));

        // The filler is stored before it is returned, so the check above finds it on the next
        // call.
        return mFormFiller = new PDFFormFiller(this, handle);
    }

    /**
     * Counts the total number of fields having the name specified by the parameter <i>field_name</i>.<br>
     * @param field_name The field's name.<br>
     * @return The number of form field.<br>
     * @exception PDFException
     */
    public int countFields(String field_name)
    {
        if (mFormHandle == 0) throw sneakyThrow(new PDFException(PDFException.ERRCODE_HANDLER));

        Integer count = new Integer(0);
        
        int err_code = Na_countFields(mFormHandle, field_name, count);
        if (err_code != 0) throw sneakyThrow(new PDFException(err_code));

        return count;
    }

    /**
     * Ends a form fill session.<br>
     * @return void.<br>
     * @exception PDFException
     */
    public void endFormFiller()
    {
        // Needs a filler from beginFormFiller. A missing filler is an argument error (-9), not
        // 9999, and the form handle is not checked here.
        if (mFormFiller == null || mFormFiller.getHandle() == 0) throw sneakyThrow(new PDFException(PDFException.ERRCODE_PARAM));

        int err_code = Na_endFormFiller(mFormFiller.getHandle());
        if (err_code != 0) throw sneakyThrow(new PDFException(err_code));

        mFormFiller = null;
    }

    /**
     * Export form fields to a FDF file; the file must not be opened read-only.<br>
     * @param fileHandler A FileHandler object to save the FDF file.<br>
     * @return void<br>
     * @exception PDFException
     */
    public void exportToFDF(FileHandler fileHandler)
    {
        if (mFormHandle == 0) throw sneakyThrow(new PDFException(PDFException.ERRCODE_HANDLER));
        if (fileHandler == null || fileHandler.getHandle() == 0) throw sneakyThrow(new PDFException(PDFException.ERRCODE_PARAM));
        // file mode 1 is read-only
        if (getFileMode(fileHandler) == 1) throw sneakyThrow(new PDFException(-1));

        int err_code = Na_exportToFDF(mFormHandle, fileHandler.getHandle());
        if (err_code != 0) throw sneakyThrow(new PDFException(err_code));
    }

    /**
     * Export form fields to a XML file; the file must not be opened read-only.<br>
     * @param fileHandler A FileHandler object to save the xml file.<br>
     * @return void.<br>
     * @exception PDFException
     */
    public void exportToXML(FileHandler fileHandler)
    {
        if (mFormHandle == 0) throw sneakyThrow(new PDFException(PDFException.ERRCODE_HANDLER));
        if (fileHandler == null || fileHandler.getHandle() == 0) throw sneakyThrow(new PDFException(PDFException.ERRCODE_PARAM));
        // Same rule as exportToFDF: a read-only file is refused before the native export.
        if (getFileMode(fileHandler) == 1) throw sneakyThrow(new PDFException(-1));
        
        int err_code = Na_exportToXML(mFormHandle, fileHandler.getHandle());
        if (err_code != 0) throw sneakyThrow(new PDFException(err_code));
    }

    /**
     * Gets the field alignment.<br>
     * @return Horizontal alignment.
     * <li>0: left-justified</li>
     * <li>1: centered</li>
     * <li>2: right-justified</li>
     * <li>@see the ALIGNMENT_ constants.</li><br>
     * @exception PDFException
     */
    public int getAlignment()
    {
        if (mFormHandle == 0) throw sneakyThrow(new PDFException(PDFException.ERRCODE_HANDLER));

        Integer alignment = new Integer(0);
        
        int err_code = Na_getAlignment(mFormHandle, alignment);
        if (err_code != 0) throw sneakyThrow(new PDFException(err_code));

        return alignment;
    }

    /**
     * Gets the form field's control at a device space point.<br>
     * @param page The page where the control is located.<br>
     * @param matrix A matrix object.<br>
     * @param point The device space point.<br>
     * @param tolerance The tolerance for device point to PDF point.<br>
     * @param filter The form filter, from 0 to 6.<br>
     * @return The form control, or null if there is none.<br>
     * @exception PDFException
     */
    public PDFFormControl getControlAtDevicePos(PDFPage page, Matrix matrix, Point point, float tolerance, int filter)
    {
    	PDFFormControl control = null;
    	
        if (mFormHandle  == 0) throw sneakyThrow(new PDFException(PDFException.ERRCODE_HANDLER));
        // The filter must be 0 to 6, the same range that validateFieldName accepts.
        if (page         == null || page.getHandle() == 0 || point == null || matrix == null || filter < 0 || filter > 6) throw sneakyThrow(new PDFException(PDFException.ERRCODE_PARAM));

        Long handle = new Long(0);
        
        int err_code = Na_getControlAtDevicePos(mFormHandle, page.getHandle(), matrix, point.x, point.y,  tolerance, filter, handle);
        // -14 means there is no control at that point and becomes a null result. Every other
        // non-zero code throws.
        if (err_code != 0 && err_code != -14) throw sneakyThrow(new PDFException(err_code));

        if (err_code == -14) return null;

        // The same handle gives the same cached wrapper, so callers can compare controls by
        // identity.
        control = getFormControlFromMap(handle);

        return control;
    }

    /**
     * Gets the form field's control at a PDF point.<br>
     * @param page The page where the control is located.<br>
     * @param point The PDF point.<br>
     * @param tolerance The tolerance for device point to PDF point.<br>
     * @param filter The form filter, from 0 to 6.<br>
     * @return The form control, or null if there is none.<br>
     * @exception PDFException
     */
    public PDFFormControl getControlAtPos(PDFPage page, PointF point, float tolerance, int filter)
    {
    	PDFFormControl control = null;
    	
        if (mFormHandle  == 0) throw sneakyThrow(new PDFException(PDFException.ERRCODE_HANDLER));
        if (page         == null || page.getHandle() == 0 || point == null || filter < 0 || filter > 6) throw sneakyThrow(new PDFException(PDFException.ERRCODE_PARAM));

        Long handle = new Long(0);
        
        int err_code = Na_getControlAtPos(mFormHandle, page.getHandle(), point.x, point.y, tolerance, filter, handle);
        if (err_code != 0 && err_code != -14) throw sneakyThrow(new PDFException(err_code));

        if (err_code == -14) return null;

        control = getFormControlFromMap(handle);

        return control;
    }

    /**
     * Gets defaultAppearance.<br>
     * @return The defaultAppearance.<br>
     * @exception PDFException
     */
    public DefaultAppearance getDefaultAppearance()
    {
        if (mFormHandle == 0) throw sneakyThrow(new PDFException(PDFException.ERRCODE_HANDLER));

    	DefaultAppearance defaultAppearance = new DefaultAppearance();
        
        int err_code  = Na_getDefaultAppearance(mFormHandle, defaultAppearance);
        if (err_code != 0) throw sneakyThrow(new PDFException(err_code));

    	return defaultAppearance;
    }

    /**
     * Gets the document.<br>
     * @return The document.<br>
     */
    public PDFDocument getDocument()
    {
    	return mDocument;
    }

    /**
     * Gets the field by name and index.<br>
     * @param field_name The field's name.<br>
     * @param index The field's index.<br>
     * @return The form field, or null if there is none.<br>
     * @exception PDFException
     */
    public PDFFormField getField(String field_name, int index)
    {
        if (mFormHandle  == 0) throw sneakyThrow(new PDFException(PDFException.ERRCODE_HANDLER));
    	// A negative index returns null without any native call, but only after the handle check.
    	if (index < 0) return null; 
    	
    	Integer fieldType = new Integer(0);
    	Integer errCode   = new Integer(0);
        
        String fieldFullName = Na_getField(mFormHandle, field_name, index, fieldType, errCode);
        if (errCode != 0 && errCode != -14) throw sneakyThrow(new PDFException(errCode));

        // -14 means there is no field with that name and index.
        if (errCode == -14) return null;

        // The wrapper is cached under the full name returned by the native call, not under
        // field_name. Any lookup that resolves to the same field therefore shares one wrapper.
        synchronized(mFormFileds)
        {
            PDFFormField field = (PDFFormField)mFormFileds.get(fieldFullName);
            
            if (field != null) return field;
            
            // fieldType was filled in by the native call. The new wrapper is bound to this form
            // before it is cached.
            PDFFormField value = new PDFFormField(fieldFullName, fieldType);
            value.setForm(this);
            mFormFileds.put(fieldFullName, value);
            
            return value;
        }
    }

    /**
     * Gets all the form fields that is in the calculation order.<br>
     * @return The fields array.<br>
     * @exception PDFException
     */
    public String[] getFieldsInCalculationOrder()
    {
        if (mFormHandle  == 0) throw sneakyThrow(new PDFException(PDFException.ERRCODE_HANDLER));
        
        Integer errCode = new Integer(0); 
        String[] fields = Na_getFieldsInCalculationOrder(mFormHandle, errCode);
        if (errCode != 0) throw sneakyThrow(new PDFException(errCode));

        return fields;
    }

    /**
     * The check and the insert happen under one lock, so two threads asking for the same handle
     * cannot end up with two wrappers.
     */
    protected PDFFormControl getFormControlFromMap( Long handle )
    {
        synchronized(mFormControls)
        {
            PDFFormControl control = (PDFFormControl)mFormControls.get(handle);
            if (control       != null ) return control;

            control = new PDFFormControl(this, handle);
            mFormControls.put(handle, control);

            return control;
        }
    }
    
    /**
     * Gets the form's native handle.<br>
     * @return The form's handle.<br>
     */
    public long getHandle()
    {
    	return mFormHandle;
    }

    /**
     * Imports form fields from an FDF file; the file must be opened read-only.<br>
     * @param fileHandler A FileHandler object for file handle.<br>
     * @return void.<br>
     * @exception PDFException
     */
    public void importFromFDF(FileHandler fileHandler)
    {
        if (mFormHandle == 0) throw sneakyThrow(new PDFException(PDFException.ERRCODE_HANDLER));
        if (fileHandler == null || fileHandler.getHandle() == 0) throw sneakyThrow(new PDFException(PDFException.ERRCODE_PARAM));
        // Import needs exactly mode 1 (read-only). The -1 returned by a failed reflective lookup
        // is refused here.
        if (getFileMode(fileHandler) != 1) throw sneakyThrow(new PDFException(-1));
        
        int err_code = Na_importFromFDF(mFormHandle, fileHandler.getHandle());
        if (err_code != 0) throw sneakyThrow(new PDFException(err_code));
    }

    /**
     * Import form fields from a XML file; the file must be opened read-only.<br>
     * @param fileHandler A FileHandler object for file handle.<br>
     * @return void.<br>
     * @exception PDFException
     */
    public void importFromXML(FileHandler fileHandler)
    {
        if (mFormHandle == 0) throw sneakyThrow(new PDFException(PDFException.ERRCODE_HANDLER));
        if (fileHandler == null || fileHandler.getHandle() == 0) throw sneakyThrow(new PDFException(PDFException.ERRCODE_PARAM));
        // Same read-only rule as importFromFDF.
        if (getFileMode(fileHandler) != 1) throw sneakyThrow(new PDFException(-1));
        
        int err_code = Na_importFromXML(mFormHandle, fileHandler.getHandle());
        if (err_code != 0) throw sneakyThrow(new PDFException(err_code));
    }

    /**
     * Checks whether the field's appearance needs to be constructed.<br>
     * @return true if the appearances need to be constructed, otherwise false.<br>
     * @exception PDFException
     */
    public boolean needConstructAppearances()
    {
        if (mFormHandle == 0) throw sneakyThrow(new PDFException(PDFException.ERRCODE_HANDLER));

        Integer errCode = new Integer(0);
        
        boolean result = Na_needConstructAppearances(mFormHandle, errCode);
        if (errCode != 0) throw sneakyThrow(new PDFException(errCode));

        return result;
    }

    /**
     * Removes a field from the document.<br>
     * @param field The form field to be removed.<br>
     * @return void.<br>
     * @exception PDFException
     */
    public void removeField(PDFFormField field)
    {
        if (mFormHandle == 0) throw sneakyThrow(new PDFException(PDFException.ERRCODE_HANDLER));
        if (field == null) throw sneakyThrow(new PDFException(PDFException.ERRCODE_PARAM));
        
        int err_code = Na_removeField(mFormHandle, field.getName());
        if (err_code != 0) throw sneakyThrow(new PDFException(err_code));

        synchronized(mFormFileds)
        {
            mFormFileds.remove(field.getName());
        }
    }

    /**
     * Renames an existent field's name.<br>
     * @param old_name Old field name.<br>
     * @param new_name New field name.<br>
     * @return true if succeed, otherwise false.<br>
     * @exception PDFException
     */
    public boolean renameField(String old_name, String new_name)
    {
        if (mFormHandle == 0) throw sneakyThrow(new PDFException(PDFException.ERRCODE_HANDLER));
        // Names that are empty or contain only whitespace are rejected and never reach the native
        // side.
        if (old_name == null || old_name.trim().length() == 0 || new_name == null || new_name.trim().length() == 0) throw sneakyThrow(new PDFException(PDFException.ERRCODE_PARAM));
        
        int err_code = Na_renameField(mFormHandle, old_name, new_name);
        if (err_code != 0 && err_code != -14) throw sneakyThrow(new PDFException(err_code));

        // -14 means the rename did not happen. The cache is left as it was.
        if (err_code == -14) return false;

        synchronized(mFormFileds)
        {
            // Moves the cached wrapper to the new key. When nothing was cached under old_name,
            // this stores a null value, which getField treats as a miss and replaces with a fresh
            // wrapper.
            PDFFormField field = (PDFFormField)mFormFileds.get(old_name);
            if (field != null) mFormFileds.remove(old_name);
            
            mFormFileds.put(new_name, field);
        }

        return true;
    }

    /**
     * Reset fields in the form.<br>
     * @param fieldFullNames The list of field names.<br>
     * @param include_or_exclude
     * <li>true: The field_names lists those fields that are included in the reset.</li>
     * <li>false: The field_names lists those field that are excluded from the reset.</li><br>
     * @return void.<br>
     * @exception PDFException
     */
    public void reset(String[] fieldFullNames, boolean include_or_exclude)
    {
        if (mFormHandle == 0) throw sneakyThrow(new PDFException(PDFException.ERRCODE_HANDLER));
        
        int err_code = Na_reset(mFormHandle, fieldFullNames, include_or_exclude);
        if (err_code != 0) throw sneakyThrow(new PDFException(err_code));
    }

    /**
     * Sets the horizontal justification.<br>
     * @param alignment The field's horizontal justification.<br>
     * @return void.<br>
     * @exception PDFException
     */
    public void setAlignment(int alignment)
    {
        if (mFormHandle == 0) throw sneakyThrow(new PDFException(PDFException.ERRCODE_HANDLER));
        // Only 0 to 2 are accepted, matching the ALIGNMENT_ constants.
        if (alignment < 0 || alignment > 2) throw sneakyThrow(new PDFException(PDFException.ERRCODE_PARAM));
        
        int err_code = Na_setAlignment(mFormHandle, alignment);
        if (err_code != 0) throw sneakyThrow(new PDFException(err_code));
    }

    /**
     * Sets the ConstructAppearances flag. It is used to set whether the appearance of form field can be regenerated when filling in a new string.<br>
     * @param flag 
     * <li>true means to generate the appearance.</li>
     * <li>false means do not generate the appearance.</li><br>
     * @return void.<br>
     * @exception PDFException
     */
    public void setConstructAppearancesFlag(boolean flag)
    {
        if (mFormHandle == 0) throw sneakyThrow(new PDFException(PDFException.ERRCODE_HANDLER));
        
        int err_code = Na_setConstructAppearances(mFormHandle, flag);
        if (err_code != 0) throw sneakyThrow(new PDFException(err_code));
    }

    /**
     * Sets defaultAppearance.<br>
     * @param defaultAppearance  The defaultAppearance.
     * Note: if flags contain the font flag (1), fontSize must be positive and font must be a valid font.<br>
     * @return void.<br>
     * @exception PDFException
     */
    public void setDefaultAppearance(DefaultAppearance defaultAppearance)
    {
        if (mFormHandle == 0) throw sneakyThrow(new PDFException(PDFException.ERRCODE_HANDLER));
        if (defaultAppearance == null) throw sneakyThrow(new PDFException(PDFException.ERRCODE_PARAM));
        
        // Only bit 1 of flags triggers the font checks. flags 3 (3 & 1 = 1) requires a positive
        // size and a font with a non-zero handle; flags 2 (2 & 1 = 0) skips them.
        if ((defaultAppearance.flags & 1) == 1)
        {
            if (defaultAppearance.fontSize <= 0 || defaultAppearance.font == null || defaultAppearance.font.getHandle() == 0) throw sneakyThrow(new PDFException(PDFException.ERRCODE_PARAM));
        }
        
        int err_code = Na_setDefaultAppearance(mFormHandle, defaultAppearance);
        if (err_code != 0) throw sneakyThrow(new PDFException(err_code));
    }

    /**
     * Sets the calculation order of the form fields.<br>
     * @param fields The field names array.<br>
     * @return true if succeed, otherwise false.<br>
     * @exception PDFException
     */
    public boolean setFieldsInCalculationOrder(String[] fields)
    {
        if (mFormHandle == 0) throw sneakyThrow(new PDFException(PDFException.ERRCODE_HANDLER));
        // An empty array is rejected as well as null.
        if (fields == null || fields.length <= 0) throw sneakyThrow(new PDFException(PDFException.ERRCODE_PARAM));
        
        int err_code = Na_setFieldsInCalculationOrder(mFormHandle, fields);
        if (err_code != 0 && err_code != -14) throw sneakyThrow(new PDFException(err_code));

        // -14 is reported as false instead of an exception.
        return (err_code == -14) ? false : true;
    }

    /**
     * Validates a field name to see if it is a legal one.<br>
     * @param field_name New field name.<br>
     * @param form_filter The filter could be one of following flags,
     * <li>FORM_FIELD_UNKNOWN</li>
     * <li>FORM_FIELD_PUSHBUTTON</li>
     * <li>FORM_FIELD_CHECKBOX</li>
     * <li>FORM_FIELD_RADIOBUTTON</li>
     * <li>FORM_FIELD_COMBOBOX</li>
     * <li>FORM_FIELD_LISTBOX</li>
     * <li>FORM_FIELD_TEXTFIELD</li>
     *  @return true if the field name is a legal one, otherwise false.<br>
     * @exception PDFException
     */
    public boolean validateFieldName(String field_name, int form_filter)
    {
        if (mFormHandle == 0) throw sneakyThrow(new PDFException(PDFException.ERRCODE_HANDLER));
        // Blank names and filters outside 0 to 6 are rejected before the native call.
        if (field_name == null || field_name.trim().length() == 0 || form_filter < 0 || form_filter > 6) throw sneakyThrow(new PDFException(PDFException.ERRCODE_PARAM));
        
        Integer errCode = new Integer(0);
        
        boolean result = Na_validateFieldName(mFormHandle, field_name, form_filter, errCode);
        if (errCode != 0) throw sneakyThrow(new PDFException(errCode));

        return result;
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // Never returns. The RuntimeException return type only lets callers write throw
        // sneakyThrow(...), so the compiler sees the branch end. The cast to T is erased and
        // cannot fail.
        throw (T) thrown;
    }
}
