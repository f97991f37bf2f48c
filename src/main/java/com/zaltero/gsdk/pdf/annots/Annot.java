package com.zaltero.gsdk.pdf.annots;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import com.zaltero.gsdk.PDFException;
import com.zaltero.gsdk.utils.DateTime;

/**
 *
 * The abstract base class for all annotation objects.
 */
public class Annot {

    /** Annot Types */
    /** Text annotation */
    public static final String TYPE_TEXT = "Text";
    /** Link annotation */
    public static final String TYPE_LINK = "Link";
    /** Free text annotation */
    public static final String TYPE_FREETEXT = "FreeText";
    /** Line annotation */
    public static final String TYPE_LINE = "Line";
    /** Square annotation */
    public static final String TYPE_SQUARE = "Square";
    /** Circle annotation */
    public static final String TYPE_CIRCLE = "Circle";
    /** Polygon annotation */
    public static final String TYPE_POLYGON = "Polygon";
    /** PolyLine annotation */
    public static final String TYPE_POLYLINE = "PolyLine";
    /** Highlight annotation */
    public static final String TYPE_HIGHLIGHT = "Highlight";
    /** Underline annotation */
    public static final String TYPE_UNDERLINE = "Underline";
    /** Squiggly annotation */
    public static final String TYPE_SQUIGGLY = "Squiggly";
    /** Strikeout annotation */
    public static final String TYPE_STRIKEOUT = "StrikeOut";
    /** Rubber stamp annotation */
    public static final String TYPE_STAMP = "Stamp";
    /** Caret annotation */
    public static final String TYPE_CARET = "Caret";
    /** Ink annotation */
    public static final String TYPE_INK = "Ink";
    /** Pop-up annotation */
    public static final String TYPE_POPUP = "Popup";
    /** File attachment annotation */
    public static final String TYPE_FILEATTACHMENT = "FileAttachment";
    /** Sound annotation */
    public static final String TYPE_SOUND = "Sound";
    /** Movie annotation */
    public static final String TYPE_MOVIE = "Movie";
    /** Form field annotation */
    public static final String TYPE_WIDGET = "Widget";
    /** Screen annotation */
    public static final String TYPE_SCREEN = "Screen";
    /** Printer's mark annotation */
    public static final String TYPE_PRINTERMARK = "PrinterMark";
    /** Trap network annotation */
    public static final String TYPE_TRAPNET = "TrapNet";
    /** Watermark annotation */
    public static final String TYPE_WATERMARK = "Watermark";
    /** 3D annotation */
    public static final String TYPE_3D = "3D";
    /** PSInk annotation */
    public static final String TYPE_PSI = "PSInk";

    /** Indicates if the annotation is invisible. */
    public static final int FLAG_INVISIBLE = 0x0001;
    /** Indicates if the annotation is hidden. */
    public static final int FLAG_HIDDEN = 0x0002;
    /** Indicates if the annotation should be printed. */
    public static final int FLAG_PRINT = 0x0004;
    /**
     * NoZoom, NoRotate and NoView are single bits with values 8, 16 and 32, matching the list in
     * getFlags. Like the other flags, they combine with bitwise OR.
     */
    public static final int FLAG_NOZOOM = 0x0008;
    public static final int FLAG_NOROTATE = 0x0010;
    public static final int FLAG_NOVIEW  = 0x0020;
    /** Indicates if the ReadOnly flag is On or Off. */
    public static final int FLAG_READONLY = 0x0040;
    /** Indicates if the Locked flag is On or Off. */
    public static final int FLAG_LOCKED = 0x0080;
    /** Indicates if the ToggleNoView flag is On or Off. */
    public static final int FLAG_TOGGLENOVIEW = 0x0100;
    /** Indicates if the LockedContents flag is On or Off. */
    public static final int FLAG_LOCKEDCONTENTS = 0x0200;


    /**
     * Consecutive indices 0 to 10 naming the MK entries. These are plain indices, not single-bit
     * values.
     */
    public static final int MKENTRY_ROTATION = 0;
    public static final int MKENTRY_BORDERCOLOR = 1;
    public static final int MKENTRY_BACKGROUNDCOLOR = 2;
    public static final int MKENTRY_NORMALCAPTION = 3;
    public static final int MKENTRY_ROLLOVERCAPTION = 4;
    public static final int MKENTRY_DOWNCAPTION = 5;
    public static final int MKENTRY_NORMALICON = 6;
    public static final int MKENTRY_ROLLOVERICON = 7;
    public static final int MKENTRY_DOWNICON = 8;
    public static final int MKENTRY_ICONFIT = 9;
    public static final int MKENTRY_TEXTPOSITION = 10;

    /** A solid rectangle with a particular border width and border color. */
    public static final int BORDERSTYLE_SOLID = 0;
    /** A dashed rectangle with a particular border width and border color. The gaps in the dash pattern are specified by a border dash array. */
    public static final int BORDERSTYLE_DASHED = 1;
    /** A line along the bottom of the annotation rectangle. */
    public static final int BORDERSTYLE_UNDERLINE = 2;
    /** A 3D effect rectangle with a particular border width. This flag is valid to widget annots only. */
    public static final int BORDERSTYLE_BEVELED = 3;
    /** A 3D effect rectangle with a particular border width. This flag is valid to widget annots only. */
    public static final int BORDERSTYLE_INSET = 4;
    /** A effect border like cloud. */
    public static final int BORDERSTYLE_CLOUDY = 5;

    /** No highlighting. */
    public static final int HIGHLIGHTINGMODE_NONE = 0;
    /** Invert the contents of the annotation rectangle. */
    public static final int HIGHLIGHTINGMODE_INVERT = 1;
    /** Invert the annotation's border */
    public static final int HIGHLIGHTINGMODE_OUTLINE = 2;
    /** Display the annotation's down appearance. The name is intended to refer to the gravity metaphor of the toggle pushbutton. */
    public static final int HIGHLIGHTINGMODE_PUSH = 3;
    /** Same as HIGHLIGHTING_PUSH */
    public static final int HIGHLIGHTINGMODE_TOGGLE = 4;

    /** Trigger corresponds to the Enter action of annotation. */
    public static final int TRIGGER_ANNOT_CE = 0;
    /** Trigger corresponds to the Exit action of annotation. */
    public static final int TRIGGER_ANNOT_CX = 1;
    /** Trigger corresponds to the Down action of annotation. */
    public static final int TRIGGER_ANNOT_MD = 2;
    /** Trigger corresponds to the Up action of annotation. */
    public static final int TRIGGER_ANNOT_MU = 3;
    /** Trigger corresponds to the Focus action of annotation. */
    public static final int TRIGGER_ANNOT_FO = 4;
    /** Trigger corresponds to the Blur action of annotation. */
    public static final int TRIGGER_ANNOT_FL = 5;
    /** Trigger corresponds to the Open action of annotation. */
    public static final int TRIGGER_ANNOT_PO = 6;
    /** Trigger corresponds to the Close action of annotation. */
    public static final int TRIGGER_ANNOT_PC = 7;
    /** Trigger corresponds to the Become visible action of annotation. */
    public static final int TRIGGER_ANNOT_PV = 8;
    /** Trigger corresponds to the Become invisible action of annotation. */
    public static final int TRIGGER_ANNOT_PI = 9;


    /**
     * Native handle of the annotation. A value of 0 means there is no annotation, and each method
     * that calls native code then throws PDFException(9999) first.
     */
    protected long mAnnotHandle = 0;

    /**
     * The handle is stored as given, including 0. Only create rejects a zero handle before
     * choosing a subclass.
     */
    protected Annot(long handle) {
        mAnnotHandle = handle;
    }
	
	/** 
	 * Create annotation object 
	 * 
	 * @param handle	[in] handle of annotation
	 * @return Annot instance matching the annotation type, or null for an unknown type
	 */
	private static Annot create(long handle) throws PDFException {
        // errCode starts at -1, so the handle is rejected unless the native call writes 0 into it,
        // even if a type string came back.
        Integer errCode = new Integer(-1);
        // A zero handle is reported as -9, the code used throughout for bad arguments. Instance
        // methods use 9999 for this case instead.
        if (handle == 0) {
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }
        String type = Na_getType(handle, errCode);
        if (errCode != 0) {
            throw new PDFException(errCode);
        }

        // contentEquals is an exact, case-sensitive comparison, so "text" or "Text " does not
        // match TYPE_TEXT.
        if (type.contentEquals(TYPE_TEXT)) {
            return new Text(handle);
        } else if (type.contentEquals(TYPE_LINK)) {
            return new Link(handle);
        } else if (type.contentEquals(TYPE_FREETEXT)) {
            return new FreeText(handle);
        } else if (type.contentEquals(TYPE_LINE)) {
            return new Line(handle);
        } else if (type.contentEquals(TYPE_SQUARE)) {
            return new Square(handle);
        } else if (type.contentEquals(TYPE_CIRCLE)) {
            return new Circle(handle);
        } else if (type.contentEquals(TYPE_POLYGON)) {
            return new Polygon(handle);
        } else if (type.contentEquals(TYPE_POLYLINE)) {
            return new Polyline(handle);
        } else if (type.contentEquals(TYPE_HIGHLIGHT)) {
            return new Highlight(handle);
        } else if (type.contentEquals(TYPE_UNDERLINE)) {
            return new UnderLine(handle);
        } else if (type.contentEquals(TYPE_SQUIGGLY)) {
            return new Squiggly(handle);
        } else if (type.contentEquals(TYPE_STRIKEOUT)) {
            return new StrikeOut(handle);
        } else if (type.contentEquals(TYPE_STAMP)) {
            return new RubberStamp(handle);
        } else if (type.contentEquals(TYPE_CARET)) {
            return new Caret(handle);
        } else if (type.contentEquals(TYPE_INK)) {
            return new Ink(handle);
        } else if (type.contentEquals(TYPE_POPUP)) {
            return new Popup(handle);
        } else if (type.contentEquals(TYPE_FILEATTACHMENT)) {
            return new FileAttachment(handle);
        } else if (type.contentEquals(TYPE_SOUND)) {
            return new Sound(handle);
        } else if (type.contentEquals(TYPE_MOVIE)) {
            return new Movie(handle);
        } else if (type.contentEquals(TYPE_WIDGET)) {
            return new Widget(handle);
        } else if (type.contentEquals(TYPE_SCREEN)) {
            return new Screen(handle);
        } else if (type.contentEquals(TYPE_PRINTERMARK)) {
            return new PrinterMark(handle);
        } else if (type.contentEquals(TYPE_TRAPNET)) {
            return new TrapNet(handle);
        } else if (type.contentEquals(TYPE_WATERMARK)) {
            return new Watermark(handle);
        } else if (type.contentEquals(TYPE_PSI)) {
            return new PSInk(handle);
        } else if (type.contentEquals(TYPE_3D)) {
            return new Annot3D(handle);
        }
        // Any type string not listed above yields null, not an exception, so callers must check
        // the result.
        return null;
    }

    /**
     * Set the icon provider used for annotations with predefined icons.
     *
     * @param iconProvider	[in] the icon provider, must not be null.
     */
    public static void setIconProvider(AnnotIconProvider iconProvider) throws PDFException {
        // A null provider is refused with -9 before the native side sees it.
        if (iconProvider == null) {
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }
        // This is a static call, so the provider is not attached to any one annotation handle.
        int error = Na_setIconProvider(iconProvider);
        if (error != 0) {
            throw new PDFException(error);
        }
    }
	
	/**
	 * Get handle of annotation. 
	 *
	 * @return handle of annotation.
	 */
	public long getHandle() {
        return mAnnotHandle;
    }
	
	/**
	 * Get the type of this annotation instance.
	 * <p>Note: This method is invalid when the object has been destroyed.
	 *
	 * @return	The type of this annotation object, such as
	 * 	{@link #TYPE_TEXT}, {@link #TYPE_3D}, etc.
	 */
	public String getType() throws PDFException {
        // This guard is the same one that opens every method below that calls into native code.
        if (mAnnotHandle == 0) {
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }
        // Unlike create, errCode starts at 0 here, so the type is returned as long as the native
        // call leaves it at 0.
        Integer errCode = new Integer(0);
        String type = Na_getType(mAnnotHandle, errCode);
        if (errCode != 0) {
            throw new PDFException(errCode);
        }
        return type;
    }
	
	/**
	 * Query whether or not an annotation is a markup annotation,
     * a markup annotation class defines any of the annotation types of this markup class:
     * <li> {@link #TYPE_HIGHLIGHT}, {@link #TYPE_UNDERLINE}, 
     * {@link #TYPE_SQUIGGLY}, {@link #TYPE_STRIKEOUT},
	 * {@link #TYPE_TEXT}, {@link #TYPE_FREETEXT}, 
	 * {@link #TYPE_LINE}, {@link #TYPE_SQUARE}, 
	 * {@link #TYPE_CIRCLE}, {@link #TYPE_POLYGON}, 
	 * {@link #TYPE_POLYLINE}, {@link #TYPE_STAMP}, 
	 * {@link #TYPE_CARET}, {@link #TYPE_FILEATTACHMENT}, 
	 * {@link #TYPE_SOUND}, and {@link #TYPE_INK}.
	 * <p>Note: This method is invalid when the object has been destroyed.
	 *
     * @return {@code true} means this annot is a markup annot,
	 * {@code false} means it isn't. If an error occurs, an exception will be thrown.
	 */
	public boolean isMarkup() throws PDFException {
        if (mAnnotHandle == 0) {
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }
        Integer error = new Integer(-1);
        String type = Na_getType(mAnnotHandle, error);
        if (error != 0) {
            throw new PDFException(error);
        }
        // Markup is decided by exclusion: any type outside these ten counts as markup, including
        // strings not among the TYPE_ constants. For example, "Ink" gives true and "Widget" gives
        // false.
        return !(type.contentEquals(TYPE_LINK) || type.contentEquals(TYPE_POPUP) || type.contentEquals(TYPE_MOVIE)
                || type.contentEquals(TYPE_WIDGET) || type.contentEquals(TYPE_SCREEN) || type.contentEquals(TYPE_PRINTERMARK)
                || type.contentEquals(TYPE_TRAPNET) || type.contentEquals(TYPE_WATERMARK) || type.contentEquals(TYPE_3D)
                || type.contentEquals(TYPE_PSI));
    }
	
	/**
	 * Get the contents, which is typically shown
	 * as the annotation text when the annotation is closed.
	 * <p>Note: This method is invalid when the object has been destroyed.
	 *
	 * @return	The contents of the annotation object.
	 * 		Null if no contents set on the annotation.
	 */
	public String getContents() throws PDFException {
        if (mAnnotHandle == 0) {
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }
        Integer error = new Integer(0);
        String contents = Na_getContents(mAnnotHandle, error);
        // -14 is accepted as a non-error. Whatever string the native call returned, possibly null,
        // is then passed back.
        if (error.intValue() != 0 && error.intValue() != -14) {
            throw new PDFException(error);
        }
        return contents;
    }
	
	/**
	 * Set the contents, which is typically shown
	 * as the annotation text when the annotation is closed.
	 * <p>Note: This method is invalid when the object has been destroyed.
	 *
	 * @param contents	The new contents for the annotation.
	 */
	public void setContents(String contents) throws PDFException {
        if (mAnnotHandle == 0) {
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }
        int error = Na_setContents(mAnnotHandle, contents);
        if (error != 0) {
            throw new PDFException(error);
        }
    }
	
	/**
	 * Get the annotation's last modified date and time.
	 * <p>Note: This method is invalid when the object has been destroyed.
	 * @see Markup#getCreationDateTime()
	 *
	 * @return	The correct DateTime object will be returned if exist, 
	 * 		null is returned if no modified time is available.
	 */
	public DateTime getModifiedDateTime() throws PDFException {
        if (mAnnotHandle == 0) {
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }
        // The native call fills this object in place. It is discarded, and null is returned, when
        // the call reports -14.
        DateTime dateTime = new DateTime();
        int error = Na_getModifiedDateTime(mAnnotHandle, dateTime);
        if (error != 0 && error != -14) {
            throw new PDFException(error);
        }
        return error == -14 ? null : dateTime;
    }
	
	/**
	 * Set the annotation's modification date and time.
	 * @see Markup#setCreationDateTime(DateTime)
	 * <p>Note: This method is invalid when the object has been destroyed.
	 *
	 * @param dateTime		The correct DateTime object.
	 */
	public void setModifiedDateTime(DateTime dateTime) throws PDFException {
        if (mAnnotHandle == 0) {
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }
        if (dateTime == null) {
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }
        int error = Na_setModifiedDateTime(mAnnotHandle, dateTime);
        if (error != 0) {
            throw new PDFException(error);
        }
    }
	
	/**
	 * Get the annotation's name.
	 * <p>Note: This method is invalid when the object has been destroyed.
     *
	 * @return	Returns the name of the requested entry if exists,
     * otherwise returns null.
	 */
	public String getName() throws PDFException {
        if (mAnnotHandle == 0) {
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }
        Integer errCode = new Integer(0);
        String name = Na_getName(mAnnotHandle, errCode);
        // This has the same tolerance of -14 as getContents, and the name may then be null.
        if (errCode.intValue() != 0 && errCode.intValue() != -14) {
            throw new PDFException(errCode);
        }
        return name;
    }
	
	/**
	 * Set the annotation's name.
	 * <p>Note: This method is invalid when the object has been destroyed.
     *
	 * @param name		[in] The new name for the annotation.
	 */
	public void setName(String name) throws PDFException {
        if (mAnnotHandle == 0) {
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }
        int error = Na_setName(mAnnotHandle, name);
        if (error != 0) {
            throw new PDFException(error);
        }
    }
	
	/**
	 * Get annotation's position rectangle on PDF page (in page coordinate system).
	 * <p>Note: This method is invalid when the object has been destroyed.
	 * @see #getDeviceRect(boolean, Matrix)
	 *
	 * @return	Rectangle				the position of current annotation.
	 */
	public RectF getRect() throws PDFException {
        if (mAnnotHandle == 0) {
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }
        // On -14 this all-zero rectangle is returned instead of null, so a missing rect reads as
        // (0, 0, 0, 0).
        RectF rectF = new RectF(0, 0, 0, 0);
        int error = Na_getRect(mAnnotHandle, rectF);
        if (error != 0 && error != -14) {
            throw new PDFException(error);
        }
        return rectF;
    }
	
	/**
	 * Get annotation's position rectangle on device.
	 * <p>Note: This method is invalid when the object has been destroyed.
	 * @see #getRect()
	 *
	 * @param isFlipX	Flag to flip the X- Axis. <b>true</b> means flip,
	 * 					<b>false</b> means not to flip.
	 *
	 * @param matrix	Transform Matrix, must not be null.
	 *
	 * @return	Output rectangle.
	 */
	public Rect getDeviceRect(boolean isFlipX, Matrix matrix) throws PDFException {
        if (mAnnotHandle == 0) {
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }
        if (matrix == null) {
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }
        // As in getRect, on -14 the zero Rect is returned as is.
        Rect rect = new Rect(0, 0, 0, 0);
        int error = Na_getDeviceRect(mAnnotHandle, isFlipX, matrix, rect);
        if (error != 0 && error != -14) {
            throw new PDFException(error);
        }
        return rect;
    }

    /**
	 * Get the index of the specified name.
	 *
	 * @param string	[in] The specified name.
	 *
	 * @return	the index of specified name if found, otherwise -1
	 */
	public int getIndex(String string) throws PDFException {
        if (mAnnotHandle == 0) {
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }
        // index starts at -1, which is the result when the name is not found and the native call
        // leaves it unchanged. -14 does not throw.
        Integer index = new Integer(-1);
        int error = Na_getIndex(mAnnotHandle, string, index);
        if (error != 0 && error != -14) {
            throw new PDFException(error);
        }
        return index;
    }
	
	/**
	 * Move annotation's position to specified rectangular.
	 * <p>Note: This method is invalid while the object has been destroyed.
	 *
	 * @param rect		New annotation's position.
	 */
	public void move(RectF rect) throws PDFException {
        if (mAnnotHandle == 0) {
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }
        if (rect == null) {
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }
        // Width is right - left and height is top - bottom, since y grows upward in page space.
        // Both must exceed 1e-5. For example, left 10, right 110, bottom 20, top 70 passes, but
        // swapping top and bottom gives a height of -50 and is refused. The !(x > limit) form also
        // refuses NaN.
        if (!((rect.right - rect.left) > Math.pow(10, -5)) || !((rect.top - rect.bottom) > Math.pow(10, -5))) {
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }
        int error = Na_move(mAnnotHandle, rect);
        if (error != 0) {
            throw new PDFException(error);
        }
    }

	
	/**
	 * Get border information of this annotation. Border is stored in annotation's BS or Border key.
	 * <p>Note: This method is invalid while the object has been destroyed.
	 *
	 * @return	Border				border information.
	 * 	<ul><li>[dash, space [, dash, space]] - represents a pattern of dashes with gaps between with optional phase amount. </li></ul>
     * null if this annot doesn't have border property.
     */
	public Border getBorder() throws PDFException {
        if (mAnnotHandle == 0) {
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }
        // The defaults are overwritten by the native call. On -14 the annotation has no border and
        // null is returned.
        Border border = new Border();
        int error = Na_getBorder(mAnnotHandle, border);
        if (error != 0 && error != -14) {
            throw new PDFException(error);
        }
        return error == -14 ? null : border;
    }
	
	/**
	 * Set border information of this annotation
	 *
	 * @param	border				border information to be set.
	 * @see #getBorder()
	 * <p>Note: This method is invalid while the object has been destroyed.
	 */
	public void setBorder(Border border) throws PDFException {
        if (mAnnotHandle == 0) {
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }
        // The style must lie between BORDERSTYLE_SOLID and BORDERSTYLE_CLOUDY, that is 0 to 5.
        if (border == null || border.borderStyle < BORDERSTYLE_SOLID
                || border.borderStyle > BORDERSTYLE_CLOUDY) {
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }
        // A dashed border needs a pattern. Border.setDashPattern ignores null and empty arrays, so
        // a dashed Border never given a non-empty pattern is refused here.
        if (border.borderStyle == BORDERSTYLE_DASHED && border.dashPattern == null) {
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }
        int error = Na_setBorder(mAnnotHandle, border);
        if (error != 0) {
            throw new PDFException(error);
        }
    }

    /**
     * Get the border color of this annotation.
     * <p>Note: This method is invalid while the object has been destroyed.
     *
     * @return border color.
     */
    public long getBorderColor() throws PDFException {
        if (mAnnotHandle == 0) {
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }
        // This border-color getter passes fill=false. On -14 the initial 0 is returned, which
        // cannot be told apart from a stored color of 0.
        Long color = new Long(0);
        int error = Na_getColor(mAnnotHandle, false, color);
        if (error != 0 && error != -14) {
            throw new PDFException(error);
        }
        return color;
    }

    /**
     * Set the border color of this annotation.
     * <p>Note: This method is invalid while the object has been destroyed.
     *
     * @param color	border color to set.
     */
    public void setBorderColor(long color) throws PDFException {
        if (mAnnotHandle == 0) {
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }
        // fill=false is passed, the same value getBorderColor uses.
        int error = Na_setColor(mAnnotHandle, false, color);
        if (error != 0) {
            throw new PDFException(error);
        }
    }

    /**
     * Get the annotation's flags, see {@link #FLAG_HIDDEN},
     * {@link #FLAG_INVISIBLE}, {@link #FLAG_LOCKED},
     * {@link #FLAG_LOCKEDCONTENTS}, {@link #FLAG_NOROTATE},
     * {@link #FLAG_NOVIEW}, {@link #FLAG_NOZOOM}, {@link #FLAG_READONLY},
     * {@link #FLAG_PRINT} or {@link #FLAG_TOGGLENOVIEW}.
     * <p>Note: This method is invalid while the object has been destroyed.
     *
     * @return flags	1 is invisible, 2 is hidden, 4 is print, 8 is NoZoom, 16 is NoRotate,
     * 32 is NoView, 64 is ReadOnly, 128 is Locked, 256 is ToggleNoView and 512 is LockedContents of annot.
     * If an error occurs, an exception will be thrown.
     */
    public int getFlags() throws PDFException {
        if (mAnnotHandle == 0) {
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }
        // Flags combine by OR, so FLAG_PRINT | FLAG_LOCKED = 4 + 128 = 132. On -14 the result is
        // 0.
        Integer flag = new Integer(0);
        int error = Na_getFlags(mAnnotHandle, flag);
        if (error != 0 && error != -14) {
            throw new PDFException(error);
        }
        return flag;
    }

    /**
     * Set the annotation's flags,
     * see {@link #FLAG_HIDDEN}, {@link #FLAG_INVISIBLE},
     * {@link #FLAG_LOCKED}, {@link #FLAG_LOCKEDCONTENTS},
     * {@link #FLAG_NOROTATE}, {@link #FLAG_NOVIEW}, {@link #FLAG_READONLY},
     * {@link #FLAG_NOZOOM}, {@link #FLAG_PRINT} or {@link #FLAG_TOGGLENOVIEW}.
     * <p>Note: This method is invalid while the object has been destroyed.
     *
     * @param flag      Annotation flag to set, must not be negative.
     */
    public void setFlags(int flag) throws PDFException {
        if (mAnnotHandle == 0) {
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }
        // Negative values, that is masks with bit 31 set, are refused with -9. Any other mask goes
        // to the native call unchecked, including bits above 0x0200.
        if (flag < 0) {
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }
        int error = Na_setFlags(mAnnotHandle, flag);
        if (error != 0) {
            throw new PDFException(error);
        }
    }

    /**
     * Annotation border information.
     */
    public static class Border {
        /**
         * The fields are package-private, so classes in this package can read and write them
         * directly. Writing dashPattern that way skips the 16-element cap applied by
         * setDashPattern.
         */
        float borderWidth;
        int borderStyle;

        /** cloud intensity, see {@link #setCloudIntensity(float)} and
         * {@link #getCloudIntensity()} for more details. */
        float cloudIntensity;

        /** dash phase, see {@link #setDashPhase(float)} and
         * {@link #getDashPhase()} for more details. */
        float dashPhase;

        /** dash pattern, see {@link #setDashPattern(float[])} and
         * {@link #getDashPattern()} for more details. */
        float dashPattern[];

        /**
         * Constructor for initializing Border object.
         */
        public Border() {
            // Defaults are width 0, solid style, cloud intensity -1, phase 0 and no dash pattern.
            borderWidth = 0.0f;
            borderStyle = BORDERSTYLE_SOLID;
            cloudIntensity = -1.0f;
            dashPhase = 0.0f;
            dashPattern = null;
        }

        /**
         * Get border width. The default value is 0.0.
         *
         * @return	border width.
         */
        public float getWidth() {
            return borderWidth;
        }

        /**
         * Set border width. The default value is 0.0.
         *
         * @param width	width value, Specify 0 means no border.
         */
        public void setWidth(float width) {
            borderWidth = width;
        }

        /**
         * Get border style which can be
         * {@link #BORDERSTYLE_SOLID}, {@link #BORDERSTYLE_DASHED},
         * {@link #BORDERSTYLE_BEVELED}, {@link #BORDERSTYLE_CLOUDY},
         * {@link #BORDERSTYLE_INSET}, {@link #BORDERSTYLE_UNDERLINE}.
         *
         * @return	border style.
         */
        public int getStyle() {
            return borderStyle;
        }

        /**
         * Set border style which can be
         * {@link #BORDERSTYLE_SOLID}, {@link #BORDERSTYLE_DASHED},
         * {@link #BORDERSTYLE_BEVELED}, {@link #BORDERSTYLE_CLOUDY},
         * {@link #BORDERSTYLE_INSET}, {@link #BORDERSTYLE_UNDERLINE}.
         * The default value is {@link #BORDERSTYLE_SOLID}.
         *
         * @param style	border style.
         */
        public void setStyle(int style) {
            borderStyle = style;
        }

        /**
         * Get the cloud intensity of the border.
         *
         * @return	intensity value.
         */
        public float getCloudIntensity() {
            return cloudIntensity;
        }

        /**
         * Set the cloud intensity of the border.
         * The default value is -1.0.
         *
         * @param intensity	intensity value.
         */
        public void setCloudIntensity(float intensity) {
            cloudIntensity = intensity;
        }

        /**
         * Add a dash phase value to the border.
         * The dash phase is the offset in the dashed pattern of the border where the pattern starting.
         *
         * @param phase	border phase.
         */
        public void setDashPhase(float phase) {
            dashPhase = phase;
        }

        /**
         * Get the dash phase of the dashed border.
         */
        public float getDashPhase() {
            return dashPhase;
        }

        /**
         * Add a dash pattern to a dashed border, it's limit is 16.
         * The default value is NULL.
         *
         * @param pattern	[in] dash pattern. If the length of the dash pattern is greater than 16,
         * it will use the first 16 elements of the input pattern to replace to it.
         *  for example, pattern = [3 2] (means 3 points dashed line, followed by 2 points spacing, then repeated forever.)
         * @see #getDashPattern()
         */
        public void setDashPattern(float[] pattern) {
            // Null or empty input returns early and keeps any earlier pattern rather than clearing
            // it.
            if (pattern == null || pattern.length <= 0) {
                return;
            }
            // The copy is capped at 16 entries. A 20-element input keeps elements 0 to 15, and the
            // 2-element [3, 2] keeps both.
            int nLen = 16;
            if (pattern.length > 16) {
                nLen = 16;
            } else {
                nLen = pattern.length;
            }

            dashPattern = new float[nLen];
            // The pattern is copied, so later changes to the caller's array do not affect this
            // Border.
            System.arraycopy(pattern, 0, dashPattern, 0, nLen);
        }

        /**
         * Get the dash patterns array of a dashed border.
         * You can know how many patterns using array.length.
         *
         * @return	dash patterns array.
         * @see #setDashPattern(float[])
         */
        public float[] getDashPattern() {
            // This returns the stored array itself, not a copy, so writes into it change this
            // Border.
            return dashPattern;
        }
    }

    /**
     * Four corner points of a quadrilateral, all starting at 0. Arrays of these are exchanged with
     * Na_getQuadPoints and Na_setQuadPoints.
     */
    public static class QuadpointsF {
        public float x1, y1;
        public float x2, y2;
        public float x3, y3;
        public float x4, y4;

        public QuadpointsF() {
            x1 = 0.0f;
            y1 = 0.0f;
            x2 = 0.0f;
            y2 = 0.0f;
            x3 = 0.0f;
            y3 = 0.0f;
            x4 = 0.0f;
            y4 = 0.0f;
        }
    }

    // Native methods
    protected static native String Na_getType(long annotHandle, Integer error);
    /**
     * Static natives do not depend on a handle. The instance natives below take the handle as an
     * explicit argument rather than reading mAnnotHandle.
     */
    protected static native int Na_setIconProvider(AnnotIconProvider iconProvider);

    protected native int Na_getBorder(long annotHandle, Border border);
    protected native int Na_setBorder(long annotHandle, Border border);
    protected native int Na_getRect(long annotHandle, RectF rect);
    protected native int Na_getDeviceRect(long annotHandle, boolean isFlipX, Matrix matrix, Rect rect);
    protected native int Na_move(long annotHandle, RectF rect);
    protected native String Na_getContents(long annotHandle, Integer error);
    protected native int Na_setContents(long annotHandle, String contents);
    protected native int Na_getModifiedDateTime(long annotHandle, DateTime dateTime);
    protected native int Na_setModifiedDateTime(long annotHandle, DateTime dateTime);
    /**
     * These natives are protected, so subclasses and classes in this package can call them,
     * passing their own handle.
     */
    protected native int Na_insertAction(long annotHandle, int triggerType, int index, long action);
    protected native int Na_removeAction(long annotHandle, int triggerType, int index);
    protected native int Na_removeAllActions(long annotHandle, int triggerType);
    protected native int Na_setAction(long annotHandle, int triggerType, int index, long action);
    protected native int Na_countActions(long annotHandle, int triggerType, Integer count);
    protected native int Na_getAction(long annotHandle, int triggerType, int index, Long actionHandle);
    protected native String Na_getName(long annotHandle, Integer error);
    protected native int Na_setName(long annotHandle, String name);
    protected native int Na_getIndex(long annotHandle, String string, Integer index);
    protected native int Na_removeMKEntry(long annotHandle, int entries);
    protected native int Na_resetAppearance(long annotHandle);
    protected native int Na_getMKRotation(long annotHandle, Integer rotation);
    protected native int Na_setMKRotation(long annotHandle, int rotation);
    protected native int Na_setMKColor(long annotHandle, int index, long color);
    protected native int Na_getMKColor(long annotHandle, int index, Long color);
    protected native int Na_hasMKEntry(long annotHandle, int entry, Boolean exist);
    protected native int Na_setOpenStatus(long annotHandle, boolean open);
    protected native int Na_getOpenStatus(long annotHandle, Boolean open);
    protected native int Na_getHighLightingMode(long annotHandle, Integer mode);
    protected native int Na_setHighLightingMode(long annotHandle, int mode);
    protected native int Na_getFlags(long annotHandle, Integer flag);
    protected native int Na_setFlags(long annotHandle, int flag);
    protected native QuadpointsF[] Na_getQuadPoints(long annotHandle, Integer error);
    protected native int Na_setQuadPoints(long annotHandle, QuadpointsF[] quadpointFs);
    protected native int Na_getColor(long annotHandle, boolean fill, Long color);
    protected native int Na_setColor(long annotHandle, boolean fill, long color);
}
