package com.zaltero.gsdk.pdf.annots;

import com.zaltero.gsdk.PDFException;
import com.zaltero.gsdk.utils.DateTime;

import lombok.SneakyThrows;

/**
 * @brief Markup is the base class for all annotation types which "involve the
 * 		  Marking of the document by an author, such as for *FreeText", *Line", *Square" or other "markup types".
 * 
 * Note: mainly reference PDF 1.7 Reference Part.
 * 
 *
 */
public class Markup extends Annot {

	/* Markup intent name constants. */
	/**
	 * @brief Markup intent string constant: LineArrow.
	 */
	public static final String INTENTNAME_LINE_ARROW = "LineArrow"; //$NON-NLS-1$
	
	/**
	 * @brief Markup intent string constant: LineDimension.
	 */
	public static final String INTENTNAME_LINE_DIMENSION = "LineDimension"; //$NON-NLS-1$
	
	/**
	 * @brief Markup intent string constant: PolyLineDimension.
	 */
	public static final String INTENTNAME_POLYLINE_DIMENSION = "PolyLineDimension"; //$NON-NLS-1$
	
	/**
	 * @brief Markup intent string constant: PolygonDimension.
	 */
	public static final String INTENTNAME_POLYGON_DIMENSION = "PolygonDimension"; //$NON-NLS-1$
	
	/**
	 * @brief Markup intent string constant: PolygonCloud.
	 */
	public static final String INTENTNAME_POLYGON_CLOUD = "PolygonCloud"; //$NON-NLS-1$
	
	/**
	 * @brief Markup intent string constant: FreeTextCallout.
	 */
	public static final String INTENTNAME_FREETEXT_CALLOUT = "FreeTextCallout"; //$NON-NLS-1$
	
	/**
	 * @brief Markup intent string constant: FreeTextTypewriter.
	 */
	public static final String INTENTNAME_FREETEXT_TYPEWRITER = "FreeTextTypewriter"; //$NON-NLS-1$
	
	
	/* Positions style of begin and end point of vertices */
	/**
	 * @brief Points Style Constant: None.
	 */
	public static final String LINEENDINGSTYLE_NONE = "None"; //$NON-NLS-1$
	
	/**
	 * @brief Points Style Constant: Square.
	 */
	public static final String LINEENDINGSTYLE_SQUARE = "Square"; //$NON-NLS-1$
	
	/**
	 * @brief Points Style Constant: Circle.
	 */
	public static final String LINEENDINGSTYLE_CIRCLE = "Circle"; //$NON-NLS-1$
	
	/**
	 * @brief Points Style Constant: Diamond.
	 */
	public static final String LINEENDINGSTYLE_DIAMOND = "Diamond"; //$NON-NLS-1$
	
	/**
	 * @brief Points Style Constant: OpenArrow.
	 */
	public static final String LINEENDINGSTYLE_OPENARROW = "OpenArrow"; //$NON-NLS-1$
	
	/**
	 * @brief Points Style Constant: ClosedArrow.
	 */
	public static final String LINEENDINGSTYLE_CLOSEDARROW = "ClosedArrow"; //$NON-NLS-1$
	
	/**
	 * @brief Points Style Constant: Slash.
	 */
	public static final String LINEENDINGSTYLE_SLASH = "Slash"; //$NON-NLS-1$
	
	/**
	 * @brief Points Style Constant: Butt.
	 */
	public static final String LINEENDINGSTYLE_BUTT = "Butt"; //$NON-NLS-1$
	
	/**
	 * @brief Points Style Constant: ROpenArrow.
	 */
	public static final String LINEENDINGSTYLE_REVERSEOPENARROW = "ROpenArrow"; //$NON-NLS-1$
	
	/**
	 * @brief Points Style Constant: RClosedArrow.
	 */
	public static final String LINEENDINGSTYLE_REVERSECLOSEDARROW = "RClosedArrow"; //$NON-NLS-1$
	
	
	/* StateModel */
	/**
	 * @brief State model: mark state.
	 */
	public static final int STATEMODEL_MARKED = 0;
	
	/**
	 * @brief State model: review state.
	 */
	public static final int STATEMODEL_REVIEW = 1;
	
	
	/* MarkState */
	/**
	 * @brief Mark state constant: "Marked".
	 */
	public static final int STATE_MARKED_MARKED = 0;
	
	/**
	 * @brief Mark state constant: "Unmarked".
	 */
	public static final int STATE_MARKED_UNMARKED = 1;
	
	/**
	 * @brief Review state constant: "Accepted".
	 */
	public static final int STATE_REVIEW_ACCEPTED = 0;
	
	/**
	 * @brief Review state constant: "Rejected".
	 */
	public static final int STATE_REVIEW_REJECTED = 1;
	
	/**
	 * @brief Review state constant: "Cancelled".
	 */
	public static final int STATE_REVIEW_CANCELLED = 2;
	
	/**
	 * @brief Review state constant: "Completed".
	 */
	public static final int STATE_REVIEW_COMPLETED = 3;

	/**
	 * @brief Review state constant: "None".
	 */
	public static final int STATE_REVIEW_NONE = 4;	

	/**
	 * @brief Constructor.
	 * 
	 * @param handle External C++ smart pointer class pointer.
	 */
	protected Markup(long handle) {
		super(handle);
	}
	
	/**
	 * @brief Group the input annotations.
	 * 
	 * Note: the replies and window are not allowed in grouped annotation, and if some reply and window are in the input annotation list, its in-reply-to and popup will be removed.
	 *       and if some group already exists among group members,these group members will be ungroup to single annotation first, then execute group.
	 *       And needs to be ungrouped before delete annotation, otherwise the group header may has exception and can not be operated.
	 * 
	 * @param annotArray The annotations will be grouped, cannot be null, the length of annotArray should >= 2.
	 * @param groupIndex Specify the group header's position in the group members list, cannot exceed the bounds of group members list.
	 */
	@SneakyThrows
	public static void setGroup(Markup[] annotArray, int groupIndex) {
		// A group needs at least two members, so a null array or one with fewer than two entries
		// is rejected with -9 before any native work.
		if (null == annotArray || annotArray.length < 2)
			throw new PDFException(PDFException.ERRCODE_PARAM);
		
		// Every member must be non-null and still hold a live handle, because the native call
		// reads each element's handle directly.
		for(int i = 0; i < annotArray.length; i++) {
			if(null == annotArray[i] || annotArray[i].getHandle() == 0)
				throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		
		// groupIndex picks the header from the array itself, so it must be a valid index: for
		// three members, 0 to 2.
		if(groupIndex < 0 || groupIndex >= annotArray.length)
			throw new PDFException(PDFException.ERRCODE_PARAM);
		
		// Any non-zero native result is a failure here; unlike the getters, -14 is not treated as
		// an empty outcome.
		int ret = Na_setGroup(annotArray, groupIndex);
		if(ret != 0)
			throw new PDFException(ret);
	}
	
	/**
	 * @brief Add state annotation to markup annotation, different state models have different range of state values.
	 * For STATEMODEL_MARKED, the range of state values should be within [STATE_MARKED_MARKED, STATE_MARKED_UNMARKED].
	 * For STATEMODEL_REVIEW, the range of state values should be within [STATE_REVIEW_ACCEPTED, STATE_REVIEW_NONE].
	 * Note: at a time, avaliable in each state model only one state annot, so if it already exists, you need to remove it before add.
	 *       StateModel == STATEMODEL_REVIEW is not valid for Popup annotation.
	 * 
	 * @param stateModel The state model type number is used to identify, ranges from [STATEMODEL_MARKED, STATEMODEL_REVIEW].
	 * @param state The state value, see STATEMODEL_MARKED/STATEMODEL_REVIEW series of constants, ranges from [STATE_MARKED_MARKED, STATE_MARKED_UNMARKED] or [STATE_REVIEW_ACCEPTED, STATE_REVIEW_NONE].
	 * @return the state annot, if null, means the markup annotation already has state annotations, and in each state model only one state annot is allowed to appear. 
	 */
	@SneakyThrows
	public Markup addState(int stateModel, int state) {
		// A zero handle means the annotation no longer has a native object, so every method here
		// throws 9999 before calling into native code.
		if (mAnnotHandle == 0)
			throw new PDFException(PDFException.ERRCODE_HANDLER);

		// Reject model/state pairs that checkState refuses before the native layer sees them.
		if(!checkState(stateModel, state))
			throw new PDFException(PDFException.ERRCODE_PARAM);
		
		// The handle is read back from this object after the call, so a fresh box is used rather
		// than a shared cached instance.
		Long result = new Long(0);

		int ret = Na_addState(mAnnotHandle, stateModel, state, result);
		// -14 is the native "nothing produced" result; here it means a state annotation already
		// exists in this model, so it is reported as null rather than thrown.
		if (ret != 0 && ret != PDFException.ERRCODE_NOTFOUND)
			throw new PDFException(ret);

		if( ret == PDFException.ERRCODE_NOTFOUND )
			return null;
		
		// The new handle is wrapped as a plain Markup, whatever the concrete annotation type is.
		return new Markup(result);
	}
	
	/**
	 * @brief Get the number of reply annotations for the annotation.
	 * 
	 * @return The number of reply annotations.
	 */
	@SneakyThrows
	public int countReplies() {
		if (mAnnotHandle == 0)
			throw new PDFException(PDFException.ERRCODE_HANDLER);

		Integer result = new Integer(0);

		// Any non-zero result throws, so a successful return always holds a count filled in by the
		// native call.
		int ret = Na_countReplies(mAnnotHandle,	result);
		if (ret != 0)
			throw new PDFException(ret);

		return result;
	}
	
	/**
	 * @brief Count the number of annotations in a markup annotation's state model range.
	 * 
	 * @param stateModel The state model type number is used to identify, ranges from [STATEMODEL_MARKED, STATEMODEL_REVIEW].
	 * @return The number of annotations in a markup annotation's state model range, if return value is zero,
	 *         means method called failed or the state model not exists, or get the state annotations of the state annotation will throw exception.
	 */
	@SneakyThrows
	public int countStateAnnots(int stateModel) {
		if (mAnnotHandle == 0)
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		
		// Only the two known models, 0 and 1, are accepted.
		if(stateModel < STATEMODEL_MARKED || stateModel > STATEMODEL_REVIEW)
			throw new PDFException(PDFException.ERRCODE_PARAM);
		
		Integer result = new Integer(0);

		int ret = Na_countStateAnnots(mAnnotHandle, stateModel, result);
		// On -14 no exception is raised and the initial 0 is returned, so zero covers both "none"
		// and "not available".
		if (ret != 0 && ret != PDFException.ERRCODE_NOTFOUND)
			throw new PDFException(ret);

		return result;
	}
	
	/**
	 * @brief Get the creation date and time(The time zone is the local zone).
	 * 
	 * @return The creation date and time, if null, means the creation date and time is not exists, or get the creation date and time of the state annotation will return null.
	 */
	@SneakyThrows
	public DateTime getCreationDateTime() {
		if (mAnnotHandle == 0)
			throw new PDFException(PDFException.ERRCODE_HANDLER);

		DateTime result = new DateTime();

		int ret = Na_getCreationDateTime(mAnnotHandle, result);
		if (ret != 0 && ret != PDFException.ERRCODE_NOTFOUND)
			throw new PDFException(ret);

		// -14 means there is no creation date; the partly filled DateTime is dropped and null is
		// returned.
		if (ret == PDFException.ERRCODE_NOTFOUND)
			return null;

		return result;
	}
	
	/**
	 * @brief Get all annotations of grouped annotation, but do not include the group header.
	 * In grouped annotation, the first record is the only group header, and the other annotations are simple annotations(non window and reply).
	 * 
	 * @return AnnotArray of Group elements, do not include the header, if null, means annotation is not grouped.
	 */
	@SneakyThrows
	public Markup[] getGroupElements() {
		if (mAnnotHandle == 0)
			throw new PDFException(PDFException.ERRCODE_HANDLER);

		Integer errCode = new Integer(0);
		long[] array = Na_getGroupElements(mAnnotHandle, errCode);
		if (errCode != 0 && errCode != -14)
			throw new PDFException(errCode);

		// -14 means the annotation is not grouped. Only past this check is the returned array
		// used.
		if( errCode == -14 )
			return null;
		
		// Each native handle is wrapped as a base Markup.
		Markup[] annotsArray = new Markup[array.length];
		for (int i = 0; i < annotsArray.length; i++)
			annotsArray[i] = new Markup(array[i]);

		return annotsArray;
	}
	
	/**
	 * @brief Get grouped annotation header, that is only the first annotation of group members list.
	 * 
	 * @return Markup group header of Group Element, if null, means annotation is not grouped.
	 */
	@SneakyThrows
	public Markup getGroupHeader() {
		if (mAnnotHandle == 0)
			throw new PDFException(PDFException.ERRCODE_HANDLER);

		Long result = new Long(0);

		int ret = Na_getGroupHeader(mAnnotHandle, result);
		if (ret != 0 && ret != PDFException.ERRCODE_NOTFOUND)
			throw new PDFException(ret);

		// -14 means the annotation is not grouped.
		if( ret == PDFException.ERRCODE_NOTFOUND)
			return null;
		
		return new Markup(result);
	}
	
	/**
	 * @brief Get markup's intent.
	 * 
	 * @return The markup's intent, it is limited to a fixed intent type by Zaltero considering the function implements, other intents are not be available but it is also a string, such as "LineArrow".
	 *         Add the implementation of this interface for following cases:
	 *         --- if google sdk supports a new intent type in feature there is no need to update android sdk to support it, you only need to directly pass intent string to use;
	 *         --- you can customize an intent string and work with google viewer_sdk; 
	 *         Note: if null, means markups not set the intent or get the markup's intent will throw exception.
	 */
	@SneakyThrows
	public String getIntent() {
		if (mAnnotHandle == 0)
			throw new PDFException(PDFException.ERRCODE_HANDLER);

		Integer errCode = new Integer(0);
		String result = Na_getIntent(mAnnotHandle, errCode);
		// -14 is tolerated and whatever string the native call returned is passed through, which
		// may be null.
		if (errCode != 0 && errCode != -14)
			throw new PDFException(errCode);

		return result;
	}
	
	/**
	 * @brief Get markup annotation opacity.
	 * 
	 * @return Annot opacity, the value ranges from 0 to 1, if less than 0, means opacity is not exist.
	 */
	@SneakyThrows
	public float getOpacity() {
		if (mAnnotHandle == 0)
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		
		Float opacity = new Float(0);
	
		int ret = Na_getOpacity(mAnnotHandle, opacity);
		// On -14 the opacity is returned as the box holds it, without an exception.
		if (ret != 0 && ret != PDFException.ERRCODE_NOTFOUND)
			throw new PDFException(ret);
		
		return opacity;
	}
	
	/**
	 * @brief Get the reply annotation for the annotation at the specified index.
	 * 
	 * @param index The index of reply annotation. It starts from 0.
	 * @return Reply annotation, if null, means the index is less than zero or get the reply annotation of the reply annotation will return null.
	 *         get the replies of the reply will throw exception.
	 */
	@SneakyThrows
	public Markup getReply(int index) {
		if (mAnnotHandle == 0)
			throw new PDFException(PDFException.ERRCODE_HANDLER);

		// A negative index returns null without calling native code; too large an index is left to
		// the native layer.
		if (index < 0)
			return null;
		
		Long result = new Long(0);

		int ret = Na_getReply(mAnnotHandle,	index, result);
		if (ret != 0 && ret != PDFException.ERRCODE_NOTFOUND)
			throw new PDFException(ret);

		if (ret == PDFException.ERRCODE_NOTFOUND)
			return null;

		return new Markup(result);
	}
	
	/**
	 * @brief Get all state models and their state values for the markup annotation,
	 * that is, the annotation of markup annotation state model, and also get the state value from the annotation of each state model.
	 * The return value is an array, each element in the array is a group of two values,
	 * the first value represents the state model, the range of value is [STATEMODEL_MARKED, STATEMODEL_REVIEW],
	 * the second value represents the state value, it value ranges from [STATE_MARKED_MARKED, STATE_MARKED_UNMARKED], or ranges from [STATE_REVIEW_ACCEPTED, STATE_REVIEW_NONE].
	 * Therefore, a state model must be even-numbered. Returns an empty array when the markup annotation has no state annotation.
	 * 
	 * @return The array of state model and state.
	 */
	@SneakyThrows
	public int[] getState() {
		if (mAnnotHandle == 0)
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		
		Integer errCode = new Integer(0);
		int[] values = Na_getState(mAnnotHandle, errCode);
		// Every non-zero code throws here, including -14, unlike most getters in this class.
		if (errCode != 0)
			throw new PDFException(errCode);

		// Values come in pairs of model and state: {0, 1, 1, 0} means Marked model set to
		// Unmarked, and Review model set to Accepted.
		return values;
	}
	
	/**
	 * \brief Get the state annot in the markup annotations state model range, the state_index means the index of state annot object in the state model range.
	 * Because in each state model only one state annot is supported now, so the state_index must be zero.
	 * 
	 * @param stateModel The state model type number is used to identify, ranges from [STATEMODEL_MARKED, STATEMODEL_REVIEW].
	 * @param stateIndex The index of state in the state model, ranges from [0, count-1], the count of state can get by calling the \a countStateAnnots method.
	 * @return The state annot, if null, means the state model not exists or the state index exceeds the state count or get the state annotation of the state annotation will return null. 
	 */
	@SneakyThrows
	public Markup getStateAnnot(int stateModel, int stateIndex) {
		if (mAnnotHandle == 0)
			throw new PDFException(PDFException.ERRCODE_HANDLER);

		// An unknown model throws, while a negative index below only yields null.
		if(stateModel < STATEMODEL_MARKED || stateModel > STATEMODEL_REVIEW)
			throw new PDFException(PDFException.ERRCODE_PARAM);
		
		if (stateIndex < 0)
			return null;
		
		Long result = new Long(0);

		int ret = Na_getStateAnnot(mAnnotHandle, stateModel, stateIndex, result);
		if (ret != 0 && ret != PDFException.ERRCODE_NOTFOUND)
			throw new PDFException(ret);

		// -14 covers a missing model or an index beyond the state count.
		if( ret == PDFException.ERRCODE_NOTFOUND )
			return null;
		
		return new Markup(result);
	}
	
	/**
	 * @brief Get subject of markup annotation.
	 * 
	 * @return The subject text, if null, means subject is not set.
	 */
	@SneakyThrows
	public String getSubject() {
		if (mAnnotHandle == 0)
			throw new PDFException(PDFException.ERRCODE_HANDLER);

		Integer errCode = new Integer(0);
		String result = Na_getSubject(mAnnotHandle, errCode);
		// -14 is tolerated, so an unset subject comes back as the native result rather than an
		// exception.
		if (errCode != 0 && errCode != -14)
			throw new PDFException(errCode);

		return result;
	}
	
	/**
	 * @brief Get the title of markup annotation title, for popup annotation this method will return the parent annotation's title by SDK.
	 * 
	 * @return The title, if null, means title is not set or the title returned from popup is null.
	 */
	@SneakyThrows
	public String getTitle() {
		if (mAnnotHandle == 0)
			throw new PDFException(PDFException.ERRCODE_HANDLER);

		Integer errCode = new Integer(0);
		String result = Na_getTitle(mAnnotHandle, errCode);
		// Unlike getSubject, every non-zero code throws here.
		if (errCode != 0)
			throw new PDFException(errCode);

		return result;
	}

	/**
	 * @brief Insert a reply annotation to the annotation at the specified index, the non-reply annotation(window annotation) that was added as a reply,
	 * after insertion with this method, it does not have previous structure but will have a group structure between it and its host annotation.
	 * 
	 * @param index The index of inserting annot.
	 * @return The reply annotation, if null, means the annotation is a reply of any annotations or get the reply annotation of the reply annotation will return null,
	 *         insert replies to the reply will throw exception.
	 */
	@SneakyThrows
	public Markup insertReply(int index) {
		if (mAnnotHandle == 0)
			throw new PDFException(PDFException.ERRCODE_HANDLER);

		Long result = new Long(0);

		// The index is passed through unchecked; the native layer decides what is in range.
		int ret = Na_insertReply(mAnnotHandle, index, result);
		if (ret != 0 && ret != PDFException.ERRCODE_NOTFOUND)
			throw new PDFException(ret);

		// -14 means no reply could be inserted, for example on an annotation that is itself a
		// reply.
		if( ret == PDFException.ERRCODE_NOTFOUND)
			return null;
		
		return new Markup(result);
	}
	
	/**
	 * @brief Determine if the annotation is grouped.
	 * 
	 * @return true means annotation is grouped, false means not grouped or is group header.
	 */
	@SneakyThrows
	public boolean isGrouped() {
		if (mAnnotHandle == 0)
			throw new PDFException(PDFException.ERRCODE_HANDLER);

		Boolean result = new Boolean(false);
		
		int ret = Na_isGrouped(mAnnotHandle, result);
		if (ret != 0)
			throw new PDFException(ret);

		return result;
	}
	
	/**
	 * @brief Determine if the markup annotation is a text markup annotation(Highlight/Underline/Squiggly/StrikeOut).
	 * 
	 * @return True means text markup annotation, false means not.
	 */
	@SneakyThrows
	public boolean isTextMarkup() {
		if (mAnnotHandle == 0)
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		
		// Starts at -1 so that the native call must report success explicitly for the type to be
		// used.
		Integer errCode = new Integer(-1);
		String result = Annot.Na_getType(mAnnotHandle, errCode);
		if (errCode != 0)
			throw new PDFException(errCode);
		
		// Exact, case-sensitive match against the four text markup subtype names.
		return result.contentEquals("Highlight") 
				|| result.contentEquals("Underline")
				|| result.contentEquals("Squiggly")
				|| result.contentEquals("StrikeOut");
	}
	
	/**
	 * @brief Remove all reply annotations for the current annotation.
	 */
	@SneakyThrows
	public void removeAllReplies() {
		if (mAnnotHandle == 0)
			throw new PDFException(PDFException.ERRCODE_HANDLER);

		int ret = Na_removeAllReplies(mAnnotHandle);
		if (ret != 0)
			throw new PDFException(ret);
	}
	
	/**
	 * @brief Remove all state annots for the current annotation.
	 */
	@SneakyThrows
	public void removeAllStates() {
		if (mAnnotHandle == 0)
			throw new PDFException(PDFException.ERRCODE_HANDLER);

		int ret = Na_removeAllStates(mAnnotHandle);
		if (ret != 0)
			throw new PDFException(ret);
	}
	
	/**
	 * @brief Remove the reply annotation with the specified index.
	 * 
	 * @param index The index of reply annotation.
	 * @return True means remove successfully, false means the index is less than zero, or get the replies of the reply will return false, or remove the replies of the reply will return false.
	 */
	@SneakyThrows
	public boolean removeReply(int index) {
		if (mAnnotHandle == 0)
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		
		// A negative index returns false without calling native code.
		if (index < 0)
			return false;
		
		int ret = Na_removeReply(mAnnotHandle, index);
		if (ret != 0 && ret != PDFException.ERRCODE_NOTFOUND)
			throw new PDFException(ret);

		// 0 maps to true and -14 to false; any other code has already thrown.
		return ret != PDFException.ERRCODE_NOTFOUND;
	}
	
	/**
	 * @brief Set the creation date and time(The time zone is the local zone).
	 * 
	 * @param dateTime The annot creation date and time.
	 */
	@SneakyThrows
	public void setCreationDateTime(DateTime dateTime) {
		if (mAnnotHandle == 0)
			throw new PDFException(PDFException.ERRCODE_HANDLER);

		// A null date is rejected with -9 before the native call.
		if (dateTime == null)
			throw new PDFException(PDFException.ERRCODE_PARAM);
		
		int ret = Na_setCreationDateTime(mAnnotHandle, dateTime);
		if (ret != 0)
			throw new PDFException(ret);
	}
	
	/**
	 * @brief Set markup's intent, this value can be gotten by method getIntent().
	 * Note: Line intent not support LineDimension and POline intent not support PolyLineDimension, Polygon intent not support PolygonDimension.
	 * 
	 * @param intent The markup's intent, see available intent types defined in class Markup, and you can customize and set your own intent string.
	 */
	@SneakyThrows
	public void setIntent(String intent) {
		if (mAnnotHandle == 0)
			throw new PDFException(PDFException.ERRCODE_HANDLER);

		// Whitespace-only intents count as empty: " " trims to length 0 and is rejected.
		if (intent == null || intent.trim().length() < 1)
			throw new PDFException(PDFException.ERRCODE_PARAM);
		
		// Each dimension intent is refused, with -16, on its own matching type: LineDimension on
		// Line, PolyLineDimension on PolyLine, PolygonDimension on Polygon. Other combinations and
		// custom strings reach the native call.
		if((getType().contentEquals("Line") && intent.contentEquals(Markup.INTENTNAME_LINE_DIMENSION))
			|| (getType().contentEquals("PolyLine") && intent.contentEquals(Markup.INTENTNAME_POLYLINE_DIMENSION))
			|| (getType().contentEquals("Polygon") && intent.contentEquals(Markup.INTENTNAME_POLYGON_DIMENSION)))
			throw new PDFException(PDFException.ERRCODE_UNSUPPORTED);
		
		int ret = Na_setIntent(mAnnotHandle, intent);
		if (ret != 0)
			throw new PDFException(ret);
	}
	
	/**
	 * @brief Set the opacity of markup annotation.
	 * 
	 * @param opacity The opacity, the value ranges from 0 to 1.
	 */
	@SneakyThrows
	public void setOpacity(float opacity) {
		if (mAnnotHandle == 0)
			throw new PDFException(PDFException.ERRCODE_HANDLER);

		// Both bounds are inclusive: 0 and 1 are accepted, and -0.1 or 1.5 are rejected with -9.
		if (opacity < 0 || opacity > 1)
			throw new PDFException(PDFException.ERRCODE_PARAM);
		
		int ret = Na_setOpacity(mAnnotHandle, opacity);
		if (ret != 0)
			throw new PDFException(ret);
	}
	
	/**
	 * @brief Add or replace a state annotation to the annotation, different state models have different range of state values.
	 * For STATEMODEL_MARKED, the range of state values should be within [STATE_MARKED_MARKED, STATE_MARKED_UNMARKED].
	 * For STATEMODEL_REVIEW, the range of state values should be within [STATE_REVIEW_ACCEPTED, STATE_REVIEW_NONE].
	 * Note: at a time, only one state annotation in each state model like StateModel_Review, StateModel_Marked,
	 * so if it already exists, then set the state use the new state value.
	 * 
	 * @param stateModel The state model, ranges from [STATEMODEL_MARKED, STATEMODEL_REVIEW].
	 * @param state The state value, see STATEMODEL_MARKED/STATEMODEL_REVIEW series of constants, ranges from [STATE_MARKED_MARKED, STATE_MARKED_UNMARKED] or [STATE_REVIEW_ACCEPTED, STATE_REVIEW_NONE].
	 */
	@SneakyThrows
	public void setState(int stateModel, int state) {
		if (mAnnotHandle == 0)
			throw new PDFException(PDFException.ERRCODE_HANDLER);

		// Same pair check as addState, so both methods accept exactly the same model/state values.
		if(!checkState(stateModel, state))
			throw new PDFException(PDFException.ERRCODE_PARAM);
		
		int ret = Na_setState(mAnnotHandle, stateModel, state);
		if (ret != 0)
			throw new PDFException(ret);
	}
	
	/**
	 * @brief Set the subject of markup annotation.
	 * 
	 * @param subject The content of subject, should not be null or empty.
	 */
	@SneakyThrows
	public void setSubject(String subject) {
		if (mAnnotHandle == 0)
			throw new PDFException(PDFException.ERRCODE_HANDLER);

		int ret = Na_setSubject(mAnnotHandle, subject);
		if (ret != 0)
			throw new PDFException(ret);
	}
	
	/**
	 * @brief Set the title of markup annotation(title means the entity that adds the markup annotation, it can be name of that user or organization).
	 * 
	 * @param title The content of title.
	 */
	@SneakyThrows
	public void setTitle(String title) {
		if (mAnnotHandle == 0)
			throw new PDFException(PDFException.ERRCODE_HANDLER);

		int ret = Na_setTitle(mAnnotHandle, title);
		if (ret != 0)
			throw new PDFException(ret);
	}
	
	/**
	 * @brief Ungroup the annotation.
	 * 
	 * Note: Do not recommend using this method for the grouped annotation in a PDF document, because when ungroup the one annotation, 
	 * only its basic information is related to the group info are changed, but that information is not stored in the PDF becauseof the other group members.
	 */
	@SneakyThrows
	public void unGroup() {
		if (mAnnotHandle == 0)
			throw new PDFException(PDFException.ERRCODE_HANDLER);

		int ret = Na_unGroup(mAnnotHandle);
		if (ret != 0)
			throw new PDFException(ret);
	}
	
	/**
	 * Declared protected on Markup so subclasses such as Polygon can call the same bindings;
	 * Na_setGroup is static because it acts on an array rather than on one handle.
	 */
	protected static native int Na_setGroup(Markup[] annotArray, int groupIndex);
	protected native int Na_addState(long annotHandle, int stateModel, int state, Long result);
	protected native int Na_countReplies(long annotHandle, Integer result);
	protected native int Na_countStateAnnots(long annotHandle, int stateModel, Integer result);
	protected native int Na_getCreationDateTime(long annotHandle, DateTime result);
	protected native long[] Na_getGroupElements(long annotHandle, Integer errCode);
	protected native int Na_getGroupHeader(long annotHandle, Long result);
	protected native String Na_GetIconName(long annotHandle,Integer errCode);	
	protected native int Na_getInnerRectMargin(long annotHandle, float[] margin);
	protected native String Na_getIntent(long annotHandle, Integer errCode);
	protected native String[] Na_getLineEndingStyles(long annotHandle, Integer errCode);
	protected native int Na_getOpacity(long annotHandle, Float opacity);
	protected native int Na_getReply(long annotHandle, int index, Long result);
	protected native int[] Na_getState(long annotHandle, Integer errCode);
	protected native int Na_getStateAnnot(long annotHandle, int stateModel, int stateIndex, Long result);
	protected native String Na_getSubject(long annotHandle, Integer errCode);
	protected native String Na_getTitle(long annotHandle, Integer errCode);
	protected native float[] Na_getVertices(long annotHandle, Integer errCode);
	protected native int Na_insertReply(long annotHandle, int index, Long result);
	protected native int Na_isGrouped(long annotHandle, Boolean result);
	protected native int Na_removeAllReplies(long annotHandle);
	protected native int Na_removeAllStates(long annotHandle);
	protected native int Na_removeReply(long annotHandle, int index);
	protected native int Na_setCreationDateTime(long annotHandle, DateTime dateTime);
	protected native int Na_setIconName(long annotHandle, String IconName);
	protected native int Na_setInnerRectMargin(long annotHandle, float[] margin);
	protected native int Na_setIntent(long annotHandle, String intent);
	protected native int Na_setLineEndingStyles(long annotHandle, String startPointStyle, String endPointStyle);
	protected native int Na_setOpacity(long annotHandle, float opacity);
	protected native int Na_setState(long annotHandle, int stateModel, int state);
	protected native int Na_setSubject(long annotHandle, String subject);
	protected native int Na_setTitle(long annotHandle, String title);
	protected native int Na_setVertices(long annotHandle, float[] array);
	protected native int Na_unGroup(long annotHandle);
	
	/**
	 * Marked accepts only 0 or 1. Review accepts 0 through 4, from STATE_REVIEW_ACCEPTED to
	 * STATE_REVIEW_NONE. For example, (1, 4) passes and (0, 2) fails.
	 */
	protected boolean checkState(int stateModel, int state) {
		return (stateModel == STATEMODEL_MARKED && 
					(state == STATE_MARKED_UNMARKED || state == STATE_MARKED_MARKED)) ||
			   (stateModel == STATEMODEL_REVIEW && state > -1 && state < 5);
	}
}
