package com.zaltero.gsdk.pdf;

import com.zaltero.gsdk.PDFException;
import com.zaltero.gsdk.utils.FileHandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * This class provides the creation font and enumerate font interface.
 *
 */
public class FontManager {

	/**
	 * Flag which specifies the attributes of a font. Fixed pitch.
	 */
	public static final int FONTSTYLE_FIXEDPITCH = 0x0001;
	/**
	 * Flag which specifies the attributes of a font. Serif.
	 */
	public static final int FONTSTYLE_SERIF = 0x0002;
	/**
	 * Flag which specifies the attributes of a font. Symbolic.
	 */
	public static final int FONTSTYLE_SYMBOLIC = 0x0004;
	/**
	 * Flag which specifies the attributes of a font. Script.
	 */
	public static final int FONTSTYLE_SCRIPT = 0x0008;
	/**
	 * Flag which specifies the attributes of a font. Non-symbolic.
	 */
	public static final int FONTSTYLE_NONSYMBOLIC = 0x0020;
	/**
	 * Flag which specifies the attributes of a font. Italic.
	 */
	public static final int FONTSTYLE_ITALIC = 0x0040;
	/**
	 * Flag which specifies the attributes of a font. All cap.
	 */
	public static final int FONTSTYLE_ALLCAP = 0x10000;
	/**
	 * Flag which specifies the attributes of a font. Small cap.
	 */
	public static final int FONTSTYLE_SMALLCAP = 0x20000;
	/**
	 * Flag which specifies the attributes of a font.Bold.
	 */
	public static final int FONTSTYLE_BOLD = 0x40000;

	/**
	 * Specifies which local font is to be created or found, based which character set.
	 */
	/** ANSI character set.*/
	public static final int CHARSET_ANSI = 0;
	/**Default character set.*/
	public static final int CHARSET_DEFAULT = 1;
	/**Symbol character set.*/
	public static final int CHARSET_SYMBOL = 2;
	/**The Shift JIS character set .*/
	public static final int CHARSET_SHIFTJIS = 128;
	/**The Hangeul character set.*/
	public static final int CHARSET_HANGEUL = 129;
	/**GB2312 character set.*/
	public static final int CHARSET_GB2312 = 134;
	/**big5 character set. */
	public static final int CHARSET_CHINESEBIG5 = 136;

	/**The East European character set.*/
	public static final int CHARSET_EASTEUROPE = 238;
	/**The Russian character set.*/
	public static final int CHARSET_RUSSIAN = 204;
	/**The Greece character set.*/
	public static final int CHARSET_GREEK = 161;
	/**The Tukish character set.*/
	public static final int CHARSET_TURKISH = 162;
	/**The Hebrew character set.*/
	public static final int CHARSET_HEBREW = 177;
	/**The Arabic character set.*/
	public static final int CHARSET_ARABIC = 178;
	/**The Baltic character set.*/
	public static final int CHARSET_BALTIC = 186;
	/**The Thai character set .*/
	public static final int CHARSET_THAI = 222;

	/**
	 * createStandard accepts only these IDs, 0 to 13. Any other value throws -9.
	 */
	public static final int STDFONT_COURIER = 0; 	///< Courier font
	public static final int STDFONT_COURIER_B = 1; 	///< Courier and bold font
	public static final int STDFONT_COURIER_BI = 2; 	///< Courier , bold and italic font
	public static final int STDFONT_COURIER_I = 3; 	///< Courier and italic font
	public static final int STDFONT_HELVETICA = 4; 	///< Helvetica font
	public static final int STDFONT_HELVETICA_B = 5; 	///< Helvetica and bold font
	public static final int STDFONT_HELVETICA_BI = 6; 	///< Helvetica , bold and italic font
	public static final int STDFONT_HELVETICA_I = 7; 	///< Helvetica and italic font
	public static final int STDFONT_TIMES = 8; 	///< Times Roman font
	public static final int STDFONT_TIMES_B = 9; 	///< Times Roman and bold font
	public static final int STDFONT_TIMES_BI = 10; 	///< Times Roman , bold and italic font
	public static final int STDFONT_TIMES_I = 11; 	///< Times Roman and italic font
	public static final int STDFONT_SYMBOL = 12; 	///< Symbol font
	public static final int STDFONT_ZAPFDINGBATS = 13; ///< ZapfDingbats font

	/**
	 * Plain value holder. All fields start as null or false until set.
	 */
	public static class FontFace {
		public FontFace() {
		}

		public String getFontFace() {
			return faceName;
		}

		/**
		 * Get the boolean value which indicates whether the font is a bold font
		 * by a font face.
		 * 
		 * @return	fontBold Whether the face is bold.
		 */
		public boolean isBold() {
			return bold;
		}

		/**
		 * Get the boolean value which indicates whether the font is an italic
		 * font by a font face.
		 * 
		 * @return		fontItalic Whether the face is italic.
		 */
		public boolean isItalic() {
			return italic;
		}

		public void setBold(boolean bold) {
			this.bold = bold;
		}

		public void setFontFace(String face) {
			this.faceName = face;
		}

		public void setItalic(boolean italic) {
			this.italic = italic;
		}

		String faceName = null;
		boolean bold = false;
		boolean italic = false;
	}

	/**
	 * Create/find the specific local font when in need.
	 * 
	 * @param fontName Specifies the name of the local font.
	 * @param flags Specify attributes of the font.
	 * @param charSet Specifies which local font is to be created or found, based which character set.
	 * @param matchingWeight Specify the weight of the local font to be found (meaningless on creating). 
	 * @return font The Font.
	 * @throws PDFException
	 *             If font name is null or empty, throw e_errIllegalArgument	exception.If exception's code is not e_errSuccess, means that exception happened. 
	 *             Detail is described by exception's message.
	 */
	public static Font create(String fontName, int flags, int charSet,
			int matchingWeight) throws PDFException {
		// Blank names are rejected too: "  " trims to length 0 and throws -9 before the native
		// call.
		if (fontName == null || fontName.trim().length() == 0)
			throw new PDFException(PDFException.ERRCODE_PARAM);

		// Receives the new native handle. It is used only when errCode is 0.
		Long fontHandle = new Long(0);
		int errCode = Na_create(fontName, flags, charSet, matchingWeight,
				fontHandle);
		if (errCode != 0)
			throw new PDFException(errCode);

		return new Font(fontHandle.longValue());
	}

	/**
	 * Create the font object from a font file.
	 * 
	 * @param fontFile The FileHandler of the font file.
	 * @param faceIndex Font face index (range:[0, total font face count - 1]). 
	 * @param matchingWeight Specify the weight of the local font to be found (meaningless on creating). 
	 * @return font The Font.
	 * @throws PDFException
	 *             If fontFile is null or its handle is invalid, or faceIndex is negative,
	 *             throw e_errIllegalArgument exception. If the file mode of the FileHandler
	 *             is not read, throw an exception. If exception's code is not
	 *             e_errSuccess, means that exception happened. 
	 *             Detail is described by exception's message.
	 */
	public static Font createFromFile(FileHandler fontFile, int faceIndex,
			int matchingWeight) throws PDFException {
		// Validated here so the native call never gets a zero stream or a negative face index.
		if (fontFile == null || fontFile.getHandle() == 0 || faceIndex < 0) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		
		// Defaults to 2, so if the mode cannot be read through reflection the check below still
		// rejects the file.
		int mode = 2;
		
		// The file mode is only reachable through the private getFileMode method.
		try {
			Method m = FileHandler.class.getDeclaredMethod("getFileMode");
			m.setAccessible(true);
			try {
				// Any reflection failure is printed and swallowed, and mode then keeps its default
				// of 2.
				mode = ((Integer) m.invoke(fontFile)).intValue();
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
		// Only mode 1, the read mode, is accepted for loading a font. Any other value, including
		// the default 2, throws -1.
		if (mode != 1) {
			throw new PDFException(-1);
		}

		Long fontHandle = new Long(0);
		int errCode = Na_createFromFile(fontFile.getHandle(), faceIndex,
				matchingWeight, fontHandle);
		if (errCode != 0)
			throw new PDFException(errCode);

		return new Font(fontHandle.longValue());
	}

	/**
	 * Create one of the 14 standard fonts defined in PDF 1.7 Reference, the font will be embedded.
	 * 
	 * @param fontID The ID of the 14 standard fonts.
	 * @return font The Font, or null if the font matching the font id can not be found.
	 * @throws PDFException
	 *             If font id is <0 or >13, throw e_errIllegalArgument exception.
	 *             If exception's code is not e_errSuccess/e_ErrCanNotFind, means that exception happened. 
	 *             Detail is described by exception's message.
	 */
	public static Font createStandard(int fontID) throws PDFException {
		// The same range as the STDFONT_ constants, 0 through 13.
		if (fontID < 0 || fontID > 13)
			throw new PDFException(PDFException.ERRCODE_PARAM);

		Long fontHandle = new Long(0);
		int errCode = Na_createStandard(fontID, fontHandle);
		// -14 is the not-found case from the doc comment. It becomes a null return rather than an
		// exception, so callers must check for null.
		if (errCode != 0
				&& errCode != -14)
			throw new PDFException(errCode);

		if (errCode == -14)
			return null;

		return new Font(fontHandle.longValue());
	}

	/**
	 * Enumerate all font faces in a file.
	 * 
	 * @param fileHandler The FileHandler of the font file.
	 * @return FontFace[] The array of FontFace object. Note: FontFace[i].faceName cantains the information of
	 * face name, font style, for example: "Arial,Bold". The face name is "Arial" and the font style is Bold.
	 * @throws PDFException
	 *             If fileHandler is null or its handle is invalid, throw e_errIllegalArgument exception.If exception's code is not
	 *             e_errSuccess, means that exception happened. 
	 *             Detail is described by exception's message.
	 */
	public static FontFace[] enumFaces(FileHandler fileHandler) throws PDFException {
		if (fileHandler == null || fileHandler.getHandle() == 0) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}

		// The enumeration reports failure through this box because the array takes the return
		// value.
		Integer errCode = new Integer(0);

		FontFace[] fontFaceArray = Na_enumFaces(fileHandler.getHandle(),
				errCode);
		if (errCode != 0)
			throw new PDFException(errCode);

		return fontFaceArray;
	}

	/**
	 * Release the Font.
	 * 
	 * @param font The Font to be realeased.
	 * @throws PDFException
	 *             If font is null, throw	e_errIllegalArgument exception.	If exception's code is not e_errSuccess, means that exception happened.
	 *             Detail is described by exception's message.
	 */
	public static void release(Font font) throws PDFException {
		// Only a null Font is rejected here. Its handle is passed to the native release without a
		// zero check.
		if (font == null)
			throw new PDFException(PDFException.ERRCODE_PARAM);

		int errCode = Na_release(font.getHandle());
		if (errCode != 0)
			throw new PDFException(errCode);

		// Zeroing after success makes later Font getters throw 9999 instead of using a freed
		// native font.
		font.fontHandle = 0;
	}

	protected static native int Na_create(String fontName, 
			int flags, int charSet, int matchingWeight,	Long fontHandle);

	protected static native int Na_createFromFile(long stream, int faceIndex,
			int matchingWeight, Long fontHandle);

	protected static native int Na_createStandard(int fontID, Long fontHandle);

	protected static native FontFace[] Na_enumFaces(long stream, Integer errCode);

	protected static native int Na_release(long fontHandle);
}
