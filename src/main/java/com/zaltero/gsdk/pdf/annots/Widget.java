/*
 * Wraps a native form-widget annotation, reached through the inherited mAnnotHandle, with methods
 * that read and change its actions, highlighting mode, icon fit and MK caption, color, icon and
 * rotation. Every public method first rejects a zero handle, then range-checks its selector, then
 * calls a native Na_ method and turns a nonzero status into a PDFException thrown through
 * unchecked. Getters pass a fresh boxed object, or an AnnotIconFit, for the native side to fill
 * and read it afterwards. Many getters and removers treat status -14 as no error and return a
 * default, null or false; countActions, insertAction, resetAppearance and the void setters throw
 * on it.
 */
package com.zaltero.gsdk.pdf.annots;

import android.graphics.Bitmap;

import com.zaltero.gsdk.PDFException;
import com.zaltero.gsdk.image.Image;
import com.zaltero.gsdk.pdf.action.PDFAction;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Widget extends Annot {

	/**
	 * Plain holder passed whole to Na_getIconFit and Na_setIconFit; getIconFit builds a new one,
	 * and setIconFit only requires it non-null.
	 */
	public static class AnnotIconFit {
		/**
		 * Each FLAG_ value is a distinct single bit (1, 2, 4, 8), so they can be OR-ed into flags,
		 * e.g. FLAG_SCALEWAY | FLAG_FITBOUNDS gives 0x0009.
		 */
		public static final int FLAG_ASPECTRATIO = 0x0002; 
		public static final int FLAG_FITBOUNDS = 0x0008; 
		public static final int FLAG_POSITION = 0x0004;	
		public static final int FLAG_SCALEWAY = 0x0001; 

		public boolean fitBounds = false; 

		public int flags = 0;

		public boolean originalRatio = false; 

		public int scaleWay = 0; 

		/* The fraction of extra space to allocate at the left of the icon.A value of 0.5 centers the icon in the Widget annotation. */
		public float left = 0.0f;
		/* The fraction of extra space to allocate at the bottom of the icon. A value of 0.5 centers the icon in the annotation. */
		public float bottom = 0.0f;

		/**
		 * Values for scaleWay; SMALLER is 2 and NEVER is 3, so the declaration order differs from
		 * the numeric order.
		 */
		public static final int SCALEWAY_ALWAYS = 0;
		public static final int SCALEWAY_BIGGER = 1;
		public static final int SCALEWAY_NEVER = 3;
		public static final int SCALEWAY_SMALLER = 2;
	};

	/**
	 * Protected, so only subclasses and this package can create instances from a handle.
	 */
	protected Widget( long handle) {
		super(handle);
	}

	/**
	 * Counts the actions of one type, 0 to 9; unlike most getters here, any nonzero status, -14
	 * included, throws.
	 */
	public int countActions( int type) {
		if (mAnnotHandle == 0) {
			throw unchecked(new PDFException(PDFException.ERRCODE_HANDLER));
		}

		if (type < 0 || type > 9) {
			throw unchecked(new PDFException(PDFException.ERRCODE_PARAM));
		}

		// A fresh object, not the shared cached zero that Integer.valueOf returns, so whatever the
		// native call writes into it affects no other boxed zero.
		Integer count = new Integer( 0);
		int errCode = Na_countActions(mAnnotHandle, type, count);
		if (errCode != 0)
			throw unchecked(new PDFException(errCode));

		return count.intValue();
	}
	/**
	 * Returns null with no native call when index is negative, and null on status -14; other
	 * nonzero statuses throw.
	 */
	public PDFAction getAction( int type, int index) {
		if (mAnnotHandle == 0) {
			throw unchecked(new PDFException(PDFException.ERRCODE_HANDLER));
		}

		if (type < 0 || type > 9) {
			throw unchecked(new PDFException(PDFException.ERRCODE_PARAM));
		}

		if (index < 0) {
			return null;
		}

		// Receives the native action handle; it stays 0 unless the native call writes to it.
		Long action = new Long(0);
		int errCode = Na_getAction(mAnnotHandle, type, index, action);
		if (errCode != 0 && errCode != -14)
			throw unchecked(new PDFException(errCode));
		else if (errCode == -14)
			return null;

		PDFAction result = null;
		try {
			// The handle is wrapped through PDFAction's own static getAction(long), found by
			// reflection; setAccessible lets the call through whatever its access modifier, and
			// any reflection failure is printed and leaves result null.
			Method m = PDFAction.class.getDeclaredMethod("getAction", long.class);
			m.setAccessible(true);
	        try {
				// The receiver is null because the method is static; the Long is unboxed to the
				// long parameter.
				result = (PDFAction)m.invoke(null, action);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
	        m.setAccessible(false);
        } catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}

		return result;
	}

	public int getHighlightingMode() {
		if (mAnnotHandle == 0) {
			throw unchecked(new PDFException(PDFException.ERRCODE_HANDLER));
		}

		// On status -14 nothing is thrown and mode's current value, 0 unless filled, is returned.
		Integer mode = new Integer( 0);
		int errCode = Na_getHighLightingMode(mAnnotHandle, mode);
		if (errCode != 0 && errCode != -14) {
			throw unchecked(new PDFException(errCode));
		}

	    return mode.intValue();
	}
	public AnnotIconFit getIconFit() {
		if (mAnnotHandle == 0) {
			throw unchecked(new PDFException(PDFException.ERRCODE_HANDLER));
		}

		AnnotIconFit icon = new AnnotIconFit();
		int errCode = Na_getIconFit(mAnnotHandle, icon);
		if (errCode != 0 && errCode != -14) {
			throw unchecked(new PDFException(errCode));
		}

		// Status -14 gives null rather than the default-filled object, so callers must check for
		// null.
		return errCode == -14 ? null : icon;
	}
	public String getMKCaption( int type) {
		if (mAnnotHandle == 0) {
			throw unchecked(new PDFException(PDFException.ERRCODE_HANDLER));
		}

		// Caption selectors are 3 to 5, the same range setMKCaption accepts.
		if (3 > type || type > 5) {
			throw unchecked(new PDFException(PDFException.ERRCODE_PARAM));
		}

		// The status travels through a boxed out-parameter here because the return value carries
		// the caption.
		Integer errCode = new Integer( 0);
		String caption = Na_getMKCaption(mAnnotHandle, type, errCode);
		if (errCode != 0 && errCode != -14)
			throw unchecked(new PDFException(errCode));

		return caption;
	}
	public long getMKColor( int type) {
		if (mAnnotHandle == 0) {
			throw unchecked(new PDFException(PDFException.ERRCODE_HANDLER));
		}

		// Color selectors are only 1 and 2; the long returned is whatever the native call stored,
		// 0 if untouched.
		if (1 > type || type > 2) {
			throw unchecked(new PDFException(PDFException.ERRCODE_PARAM));
		}

		Long color = new Long(0);
		int errCode = Na_getMKColor(mAnnotHandle, type, color);
		if (errCode != 0 && errCode != -14)
			throw unchecked(new PDFException(errCode));

		return color.longValue();
	}
	public Bitmap getMKIconBitmap( int type) {
		if (mAnnotHandle == 0) {
			throw unchecked(new PDFException(PDFException.ERRCODE_HANDLER));
		}

		// Icon selectors are 6 to 8, the same range setMKIconImage accepts.
		if (6 > type || type > 8) {
			throw unchecked(new PDFException(PDFException.ERRCODE_PARAM));
		}

		Integer errCode = new Integer( 0);
		Bitmap bitmap = Na_getMKIconBitmap(mAnnotHandle, type, errCode);
		if (errCode != 0 && errCode != -14)
			throw unchecked(new PDFException(errCode));

		return bitmap;
	}
	public int getMKRotation() {
		if (mAnnotHandle == 0) {
			throw unchecked(new PDFException(PDFException.ERRCODE_HANDLER));
		}

		Integer rotation = new Integer(0);
		int errCode = Na_getMKRotation(mAnnotHandle, rotation);
		if (errCode != 0 && errCode != -14)
			throw unchecked(new PDFException(errCode));

		return rotation.intValue();
	}
	public boolean hasMKEntry( int entry) {
		if (mAnnotHandle == 0) {
			throw unchecked(new PDFException(PDFException.ERRCODE_HANDLER));
		}

		// Entries are 0 to 10; the caption, color and icon selectors used above all fall inside
		// this range.
		if (entry < 0 || entry > 10) {
			throw unchecked(new PDFException(PDFException.ERRCODE_PARAM));
		}

		Boolean has = new Boolean(false);
		int errCode = Na_hasMKEntry(mAnnotHandle, entry, has);
		if (errCode != 0 && errCode != -14)
			throw unchecked(new PDFException(errCode));

		return has.booleanValue();
	}
	public void insertAction( int type, int index, PDFAction action) {
		if (mAnnotHandle == 0) {
			throw unchecked(new PDFException(PDFException.ERRCODE_HANDLER));
		}

		// Unlike setAction and removeAction, index is neither checked nor short-circuited here; it
		// goes straight to the native call.
		if (type < 0 || type > 9 || action == null || action.getHandle() == 0) {
			throw unchecked(new PDFException(PDFException.ERRCODE_PARAM));
		}

		int errCode = Na_insertAction(mAnnotHandle, type, index, action.getHandle());
		if (errCode != 0)
			throw unchecked(new PDFException(errCode));
	}
	public boolean removeAction( int type, int index) {
		if (mAnnotHandle == 0) {
			throw unchecked(new PDFException(PDFException.ERRCODE_HANDLER));
		}

		if (type < 0 || type > 9) {
			throw unchecked(new PDFException(PDFException.ERRCODE_PARAM));
		}

		// A negative index returns false with no native call; otherwise true means the native call
		// succeeded and false means status -14.
		if (index < 0) {
			return false;
		}

		int errCode = Na_removeAction(mAnnotHandle, type, index);
		if (errCode != 0 && errCode != -14)
			throw unchecked(new PDFException(errCode));

		return errCode != -14;
	}
	public boolean removeAllActions( int type) {
		if (mAnnotHandle == 0) {
			throw unchecked(new PDFException(PDFException.ERRCODE_HANDLER));
		}

		if (type < 0 || type > 9) {
			throw unchecked(new PDFException(PDFException.ERRCODE_PARAM));
		}

		// Returns false on status -14 instead of throwing, and true on success.
		int errCode = Na_removeAllActions(mAnnotHandle, type);
		if (errCode != 0 && errCode != -14) {
			throw unchecked(new PDFException(errCode));
		}

		return errCode != -14;
	}

	public boolean removeMKEntry( int entry) {
		if (mAnnotHandle == 0) {
			throw unchecked(new PDFException(PDFException.ERRCODE_HANDLER));
		}

		if (entry < 0 || entry > 10) {
			throw unchecked(new PDFException(PDFException.ERRCODE_PARAM));
		}

		// Returns false on status -14 instead of throwing, and true on success.
		int errCode = Na_removeMKEntry(mAnnotHandle, entry);
		if (errCode != 0 && errCode != -14)
			throw unchecked(new PDFException(errCode));

		return errCode != -14;
	}
	public void resetAppearance() {
		if (0 == mAnnotHandle)
			throw unchecked(new PDFException(PDFException.ERRCODE_HANDLER));

		// Any nonzero status throws; there is no -14 exception here.
		int nRet = Na_resetAppearance(mAnnotHandle);
		if (0 != nRet)
			throw unchecked(new PDFException(nRet));
	}
	public boolean setAction( int type, int index, PDFAction action) {
		if (mAnnotHandle == 0) {
			throw unchecked(new PDFException(PDFException.ERRCODE_HANDLER));
		}

		if (type < 0 || type > 9 || action == null || action.getHandle() == 0) {
			throw unchecked(new PDFException(PDFException.ERRCODE_PARAM));
		}

		// A negative index returns false without a native call, even though action has already
		// been validated.
		if (index < 0) {
			return false;
		}

		int errCode = Na_setAction(mAnnotHandle, type, index, action.getHandle());
		if (errCode != 0 && errCode != -14)
			throw unchecked(new PDFException(errCode));

		return errCode != -14;
	}
	public void setHighLightingMode( int mode) {
		if (mAnnotHandle == 0) {
			throw unchecked(new PDFException(PDFException.ERRCODE_HANDLER));
		}

		// Accepts modes 0 to 4 inclusive; 5 or -1 throws ERRCODE_PARAM.
		if (mode > 4 || mode < 0) {
			throw unchecked(new PDFException(PDFException.ERRCODE_PARAM));
		}

		int errCode = Na_setHighLightingMode(mAnnotHandle, mode);
		if (errCode != 0)
			throw unchecked(new PDFException(errCode));
	}
	public void setIconFit( AnnotIconFit iconFit) {
		if (mAnnotHandle == 0) {
			throw unchecked(new PDFException(PDFException.ERRCODE_HANDLER));
		}

		if (iconFit == null) {
			throw unchecked(new PDFException(PDFException.ERRCODE_PARAM));
		}

		// The whole object goes to native code, which reads its fields, so every field should be
		// set before this call.
		int errCode = Na_setIconFit(mAnnotHandle, iconFit);
		if (errCode != 0)
			throw unchecked(new PDFException(errCode));
	}
	public void setMKCaption( int caption, String content) {
		if (mAnnotHandle == 0) {
			throw unchecked(new PDFException(PDFException.ERRCODE_HANDLER));
		}

		if (3 > caption || caption > 5) {
			throw unchecked(new PDFException(PDFException.ERRCODE_PARAM));
		}

		// content is not checked for null here and is passed as given.
		int errCode = Na_setMKCaption(mAnnotHandle, caption, content);
		if (errCode != 0)
			throw unchecked(new PDFException(errCode));
	}
	public void setMKColor( int type, long color) {
		if (mAnnotHandle == 0) {
			throw unchecked(new PDFException(PDFException.ERRCODE_HANDLER));
		}

		if (1 > type || type > 2) {
			throw unchecked(new PDFException(PDFException.ERRCODE_PARAM));
		}

		int errCode = Na_setMKColor(mAnnotHandle, type, color);
		if (errCode != 0)
			throw unchecked(new PDFException(errCode));
	}
	public void setMKIconImage( int type, Image image) {
		if (mAnnotHandle == 0) {
			throw unchecked(new PDFException(PDFException.ERRCODE_HANDLER));
		}

		if (6 > type || type > 8 || image == null) {
			throw unchecked(new PDFException(PDFException.ERRCODE_PARAM));
		}

		int errCode;
		// Android bitmaps go to the bitmap-specific native call; any other image must carry a
		// nonzero native handle.
		if (image.isAndroidBitmap()) {
			// Only the current frame of the image is set as the icon.
			Bitmap bitmap = image.getCurrentFrameBitmap();
			if (bitmap == null)
				throw unchecked(new PDFException(PDFException.ERRCODE_PARAM));

			errCode = Na_setMKIconBitmapImage(mAnnotHandle, type, bitmap);
		}
		else {
			if (image.getHandle() == 0)
				throw unchecked(new PDFException(PDFException.ERRCODE_PARAM));

			errCode = Na_setMKIconImage(mAnnotHandle, type, image.getHandle());
		}

		if (errCode != 0)
			throw unchecked(new PDFException(errCode));
	}
	public void setMKRotation( int rotation) {
		if (mAnnotHandle == 0) {
			throw unchecked(new PDFException(PDFException.ERRCODE_HANDLER));
		}

		// Only multiples of 90 pass: 45 % 90 is 45 and throws, 270 % 90 is 0 and passes, and so do
		// -90 and 450, since no range is checked.
		if (rotation % 90 != 0) {
			throw unchecked(new PDFException(PDFException.ERRCODE_PARAM));
		}

		int errCode = Na_setMKRotation(mAnnotHandle, rotation);
		if (errCode != 0)
			throw unchecked(new PDFException(errCode));
	}

	/**
	 * Each native method takes mAnnotHandle as its first argument and, where it returns int,
	 * returns the status code the callers above check.
	 */
	protected native int Na_getIconFit(long handle, AnnotIconFit iconFit);

	protected native String Na_getMKCaption(long handle, int type, Integer errCode);

	protected native Bitmap Na_getMKIconBitmap(long handle, int type, Integer errCode);

	protected native int Na_setIconFit(long handle, AnnotIconFit iconFit);

	protected native int Na_setMKCaption(long handle, int type, String caption);

	protected native int Na_setMKIconBitmapImage(long handle, int type, Bitmap image);

	protected native int Na_setMKIconImage(long handle, int type, long image);

	/* Throws the given exception without requiring a throws clause on the public methods. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException unchecked(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so the same exception object is rethrown
		// unchanged; the method never returns, and callers write throw unchecked(...) so the
		// compiler sees that branch end.
		throw (T) thrown;
	}
}
