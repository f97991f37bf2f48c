package com.zaltero.gsdk.pdf.annots;

import com.zaltero.gsdk.PDFException;
import com.zaltero.gsdk.pdf.action.PDFAction;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Link annotation
 */
public class Link extends Annot {
	/**
	 * Every method here checks for a zero handle (9999) and for invalid arguments (-9) before
	 * calling native code. Some treat -14 from native as "nothing at that position".
	 */
	protected Link(long handle) {
		super(handle);
	}

	/**
	 * Count the number of the actions added into the link annotation
	 * @param type  trigger event type of annotation, from 0 to 9
	 * @return int object
	 * @exception	PDFException For details, see the PDFException ErrCode.
	 */
	public int countActions(int type) {
		try {
			if (mAnnotHandle == 0)
				throw new PDFException(PDFException.ERRCODE_HANDLER);
			
			// Trigger types are limited to 0..9. Unlike most getters, -14 is not tolerated here,
			// so any nonzero status throws.
			if(type < 0 || (type > 9)) throw new PDFException(PDFException.ERRCODE_PARAM);

			Integer count = new Integer(0);
			int result = Na_countActions(mAnnotHandle,type,count);
			if (result != 0)
				throw new PDFException(result);
			
			return count;
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}
	
	/**
	 * Get the action object
	 * @param triggerType	int, trigger event type of annotation, from 0 to 9
	 * @param index			int, index in the count
	 * @return		{@link PDFAction} object
	 * @exception	PDFException For details, see the PDFException ErrCode.
	 */
	public PDFAction getAction(int triggerType,int index){
		try {
			if (mAnnotHandle == 0)
				throw new PDFException(PDFException.ERRCODE_HANDLER);
			
			if(triggerType < 0 || triggerType > 9) throw new PDFException(PDFException.ERRCODE_PARAM);
			
			// A negative index is treated as "no action" and returns null instead of throwing.
			if(index < 0) return null;
			
			Long value = new Long(0);
			int result = Na_getAction(mAnnotHandle,triggerType,index,value);
			if (result != 0 && result != -14)
				throw new PDFException(result);
			
			if (result == -14) return null;	// no value at this index.
			
			// The native call only yields a handle, and PDFAction.getAction(long) turns it into an
			// object. Because it is looked up with getDeclaredMethod and made accessible, it need
			// not be public. Invoking it with a null receiver requires it to be static.
			try {
				Class<?> tempClass = PDFAction.class;
				Method method = tempClass.getDeclaredMethod("getAction", new Class[] {long.class});
				method.setAccessible(true);
				PDFAction rV = null;
				try {
					// invoke unboxes the Long handle to the long parameter.
					rV = (PDFAction) method.invoke(null, new Object[] {value});
				} catch (IllegalArgumentException e) {
					// Reflection failures are printed, not thrown. The method then returns null,
					// the same as for a missing action.
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
				// Access is switched back off once the call has returned or its failure has been
				// printed.
				method.setAccessible(false);
				return rV;
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		
			return null;
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}
	
	/**
	 * Obtain the Link annotation highlighting mode
	 * @return  int object, the highlighting mode
	 * @exception	PDFException For details, see the PDFException ErrCode.
	 */
	public int getHighlightingMode() {
		try {
			if (mAnnotHandle == 0)
				throw new PDFException(PDFException.ERRCODE_HANDLER);
			
			// On -14 the mode returned is whatever this holds, starting at 0.
			Integer highLightMode = new Integer(0);
			int result = Na_getHighLightingMode(mAnnotHandle,highLightMode);
			if (result != 0 && result != -14)
				throw new PDFException(result);

			return highLightMode;
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}
	
	/**
	 * Get the link annotation's QuadPoints
	 * @return Quad-point object, or null if there is no value
	 * @exception	PDFException For details, see the PDFException ErrCode.
	 */
	public QuadpointsF[] getQuadPoints() {
		try {
			if (mAnnotHandle == 0)
				throw new PDFException(PDFException.ERRCODE_HANDLER);

			Integer result = new Integer(0);
			QuadpointsF[] quads = Na_getQuadPoints(mAnnotHandle,result);
			if (result != 0 && result != -14)
				throw new PDFException(result);

			if(result == -14) return null;	// no value
			return quads;
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}
	
	/**
	 * add an action into the link annotation
	 * @param triggerType	int, trigger event type of annotation, from 0 to 9
	 * @param index			int, action index
	 * @param action		{@link PDFAction} object
	 * @exception			PDFException For details, see the PDFException ErrCode.
	 */
	public void insertAction(int triggerType,int index,PDFAction action){	
		try {
			if (mAnnotHandle == 0)
				throw new PDFException(PDFException.ERRCODE_HANDLER);
			
			// A PDFAction whose handle is 0 counts as invalid. The index is not range-checked
			// here; the native call decides.
			if(action == null || action.getHandle() == 0 || triggerType < 0 || triggerType > 9)
				throw new PDFException(PDFException.ERRCODE_PARAM);
			
			int result = Na_insertAction(mAnnotHandle,triggerType,index,action.getHandle());
			if (result != 0)
				throw new PDFException(result);
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}
	
	/**
	 * Remove the action from the link annotation 
	 * @param triggerType	int, trigger event type of annotation, from 0 to 9
	 * @param index			int, action index
	 * @return boolean object
	 * @exception	PDFException For details, see the PDFException ErrCode.
	 */
	public boolean removeAction(int triggerType,int index){
		try {
			if (mAnnotHandle == 0)
				throw new PDFException(PDFException.ERRCODE_HANDLER);
			
			if(triggerType < 0 || (triggerType > 9)) throw new PDFException(PDFException.ERRCODE_PARAM);
			
			// A negative index reports false rather than an error.
			if(index < 0) return false;
			
			int result = Na_removeAction(mAnnotHandle,triggerType,index);
			if (result != 0 && result != -14)
				throw new PDFException(result);
			
			if (result == -14) return false;	// no value
			return true;
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}
	
	/**
	 * Remove all actions from the link annotation 
	 * @param triggerType  trigger event type of annotation, from 0 to 9
	 * @return boolean object
	 * @exception	PDFException For details, see the PDFException ErrCode.
	 */
	public boolean removeAllActions(int triggerType){
		try {
			if (mAnnotHandle == 0)
				throw new PDFException(PDFException.ERRCODE_HANDLER);
			
			if(triggerType < 0 || triggerType > 9) throw new PDFException(PDFException.ERRCODE_PARAM);
			
			int result = Na_removeAllActions(mAnnotHandle,triggerType);
			if (result != 0 && result != -14)
				throw new PDFException(result);
			
			// -14 means nothing was there to remove and yields false.
			if (result == -14) return false;	// no value
			return true;
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * reset appearance stream
	 * @exception	PDFException For details, see the PDFException ErrCode.
	 */
	public void resetAppearance() {
		try {
			if (mAnnotHandle == 0)
				throw new PDFException(PDFException.ERRCODE_HANDLER);

			int result = Na_resetAppearance(mAnnotHandle);
			if (result != 0)
				throw new PDFException(result);
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Set the action at the given index of the link annotation
	 * @param	triggerType	int, trigger event type of annotation, from 0 to 9
	 * @param	index       int, index in the count
	 * @param	action		{@link PDFAction} object
	 * @return	boolean object
	 * @exception	PDFException For details, see the PDFException ErrCode.
	 */
	public boolean setAction(int triggerType,int index,PDFAction action){
		try {
			if (mAnnotHandle == 0)
				throw new PDFException(PDFException.ERRCODE_HANDLER);
			
			// The action and trigger type are checked before the index. A null action with a
			// negative index therefore throws -9 instead of returning false.
			if(action == null || action.getHandle() == 0 || triggerType < 0 || triggerType > 9)
				throw new PDFException(PDFException.ERRCODE_PARAM);
			
			if (index < 0) return false;
			
			int result = Na_setAction(mAnnotHandle,triggerType,index,action.getHandle());
			if (result != 0 && result != -14)
				throw new PDFException(result);

			if (result == -14) return false;	// no value
			return true;
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Set the highlight mode for link annotation
	 * @param	highlightingMode	int object, from 0 to 3
	 * @exception 	PDFException For details, see the PDFException ErrCode.
	 */
	public void setHighLightingMode(int highlightingMode) {
		try {
			if (mAnnotHandle == 0)
				throw new PDFException(PDFException.ERRCODE_HANDLER);

			// Values 0..3 are accepted. 4 gets its own error, -16, and anything else out of range
			// gets -9.
			if(highlightingMode > 4 || highlightingMode < 0) throw new PDFException(PDFException.ERRCODE_PARAM);
			if(highlightingMode == 4) throw new PDFException(PDFException.ERRCODE_UNSUPPORTED);	// unsupported this value.
				
			int result = Na_setHighLightingMode(mAnnotHandle,highlightingMode);
			if (result != 0)
				throw new PDFException(result);
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}
	
	/**
	 * Set the annotation's quad-points 
	 * @param quadPoints    {@link QuadpointsF} array
	 * @exception	PDFException For details, see the PDFException ErrCode.
	 */
	public void setQuadPoints(QuadpointsF[] quadPoints) {
		try {
			if (mAnnotHandle == 0)
				throw new PDFException(PDFException.ERRCODE_HANDLER);
			
			// Null or empty arrays and null elements are all refused with -9, so the native call
			// never receives a null entry.
			if(quadPoints == null || quadPoints.length == 0)
				throw new PDFException(PDFException.ERRCODE_PARAM);
			
			for(int i=0; i<quadPoints.length; i++) {
				if(quadPoints[i] == null) throw new PDFException(PDFException.ERRCODE_PARAM);
			}
			
			int result = Na_setQuadPoints(mAnnotHandle,quadPoints);
			if (result != 0)
				throw new PDFException(result);
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	// Rethrows checked exceptions such as PDFException without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The erased cast lets checked exceptions such as PDFException propagate unchanged from
		// methods that do not declare them.
		throw (T) thrown;
	}
}
