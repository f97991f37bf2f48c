package com.zaltero.gsdk.pdf.form;

import com.zaltero.gsdk.PDFException;
import com.zaltero.gsdk.pdf.DefaultAppearance;
import com.zaltero.gsdk.pdf.PDFPage;
import com.zaltero.gsdk.pdf.action.PDFAction;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Wraps one named field of a PDFForm without a native handle of its own. Every call passes the
 * form's handle plus the field name, so the field is looked up by name each time. A native status
 * of 0 is success. Most methods turn -14 into a soft result (null, false or -1) and throw
 * PDFException for any other nonzero status.
 */
public class PDFFormField {
	/**
	 * Field types run from 0 to 6, and the public constructor accepts exactly this range.
	 */
	static public final int TYPE_UNKNOWN = 0;
	static public final int TYPE_PUSHBUTTON = 1;
	static public final int TYPE_CHECKBOX = 2;
	static public final int TYPE_RADIOBUTTON = 3;
	static public final int TYPE_COMBOBOX = 4;
	static public final int TYPE_LISTBOX = 5;
	static public final int TYPE_TEXTFIELD = 6;
	/**
	 * Same value as TYPE_UNKNOWN, so the two cannot be told apart by value.
	 */
	public static final int TYPE_UNSPECIFIED = 0;

	/**
	 * setAlignment accepts only 0 to 2, while getAlignment may still return -1.
	 */
	static public final int ALIGNMENT_LEFT = 0;
	static public final int ALIGNMENT_CENTER = 1;
	static public final int ALIGNMENT_RIGHT = 2;

	/**
	 * Trigger types form the range 0 to 3 that every action method checks. A new trigger means
	 * widening each of those checks.
	 */
	static public final int TRIGGER_FORMFIELD_KS = 0; // Key Stroke of a form field.
	static public final int TRIGGER_FORMFIELD_WF = 1;
	static public final int TRIGGER_FORMFIELD_WV = 2;
	static public final int TRIGGER_FORMFIELD_FC = 3;

	/**
	 * Bits 0x01 to 0x04 apply to every field type. From 0x100 up the meaning depends on the field
	 * type, and values are reused across groups. For example, 0x100 is FLAG_BUTTON_NOTOGGLETOOFF,
	 * FLAG_TEXT_MULTILINE, FLAG_COMBO_EDIT and FLAG_CHOICE_MULTISELECT.
	 */
	static public final int FLAG_READONLY = 0x01;
	static public final int FLAG_REQUIRED = 0x02;
	static public final int FLAG_NOEXPORT = 0x04;

	// For button
	static public final int FLAG_BUTTON_NOTOGGLETOOFF = 0x100;
	/* If set, exactly one radio button shall be selected at all times; selecting the
	currently selected button has no effect. If clear, selecting the currently selected
	button deselects it, leaving no button selected.*/
	static public final int FLAG_BUTTON_RADIOSINUNISON = 0x200;
	/* If set, a group of radio buttons within a radio button field that use the same value
	for the on state will turn on and off in unison; that is if one is checked, they are all
	checked. If clear, the buttons are mutually exclusive (the same behavior as HTML
	radio buttons). */

	// for text
	static public final int FLAG_TEXT_MULTILINE = 0x100;
	/**
	 * Shares 0x200 with FLAG_BUTTON_RADIOSINUNISON; which one applies depends on the field's type.
	 */
	static public final int FLAG_TEXT_PASSWORD = 0x200;
	static public final int FLAG_TEXT_DONOTSCROLL = 0x400;
	static public final int FLAG_TEXT_COMB = 0x800;

	// for combo
	static public final int FLAG_COMBO_EDIT = 0x100;

	// for list
	static public final int FLAG_CHOICE_MULTISELECT = 0x100;


	/**
	 * Plain data holder passed whole to and from native code by getOptions and setOption.
	 * setOption rejects null elements but not null strings inside them.
	 */
	public static class ChoiceOption {
		/** The value of a choice item. */
		public String optionValue = null;

		/** The label(also names) of a choice item. */
		public String optionLabel = null;

		/** It is TRUE if the item currently selected. */
		public boolean selected = false;

		/** It is TRUE if the item is selected in default. */
		public boolean defaultSelected = false;
	}

	/**
	 * Passed to validateKeyStrokeEvent, which requires 0 <= start <= end and, when currentValue is
	 * set, end <= currentValue.length(). After that call currentValue holds the native result.
	 */
	public static class KeyStrokeEvent {
		/** [in] The value of the field before a keystroke is applied. */
		public String currentValue = null;

		/**
		 * The text (either as selected or pasted by the user) as inserted by the user. Characters will replace (one
		 * for one) any currently selected characters. In some cases, this may be a null string. e.g. The field has
		 * a maximum length specified, and that maximum length would be exceeded by adding the inserted text to the
		 * field.
		 */
		public String inputValue = null;

		/** [in] zero-based start index of the selection of the text in currentValue. */
		public int start = 0;

		/** [in] zero-based end index of the selection of the text in currentValue. */
		public int end = 0;

		/**
		 * [in][out] Whether or not this keystroke will finally submitted to provider.
		 * [in] To indicate whether current event will finally submitted.
		 * [out] Provider could set its value then or keep it original value
		 */
		public boolean willCommit = false;
	}
	
	/**
	 * Null for fields made by the public constructor until setForm runs. Form-backed methods throw
	 * 9999 while it is null or its handle is 0.
	 */
	private PDFForm mForm = null;
	private String mFieldName = null;
	/**
	 * Set only by the public constructor; fields from the protected constructor keep 0.
	 */
	private int mFieldType = 0;

	/**
	 * The type is not passed here, so mFieldType stays 0 (TYPE_UNKNOWN); getType asks the form for
	 * the real type instead.
	 */
	protected PDFFormField(PDFForm form, String fieldName) {
		mForm = form;
		mFieldName = fieldName;
	}

	/**
	 * Gets field type.
	 *
	 * @return The field type(@see PDFFormField type definition).
	 */
	public int getType() {
		// Without a usable form, the result is what the public constructor stored, or 0.
		if (mFieldName == null || mFieldName.trim().length() == 0 || mForm == null || mForm.getHandle() == 0) {
			return mFieldType;
		}
		Integer type = new Integer(mFieldType);
		int ret = Na_getType(mForm.getHandle(), mFieldName, type);
		if (ret != 0 && ret != PDFException.ERRCODE_NOTFOUND) {
			throw new PDFException(ret);
		}
		return type.intValue();
	}

	/**
	 * Gets field name.
	 *
	 * @return The field name(It will be null string if not set before).
	 */
	public String getName() {
		return mFieldName;
	}

	/**
	 * Counts actions of field.
	 *
	 * @param triggerType [in] Field trigger type.
	 * @throw {@link PDFException#ERRCODE} One of the following values:
	 * <ul>
	 * <li>{@link PDFError#OUT_OF_MEMORY}</li>
	 * <li>{@link PDFError#PARAM_ERROR}</li>
	 * <li>null-exception error: PDFForm and PDFFormField must be available and valid when using this method.</li>
	 * </ul>
	 * @return If succeed, return the count of action for this field.
	 */
	public int countActions(int triggerType) {
		// Shared guard repeated in every form-backed method. A null or whitespace-only name, a
		// missing form, or a form whose handle is 0 throws 9999 before any native call.
		if (mFieldName == null || mFieldName.trim().length() == 0 || mForm == null || mForm.getHandle() == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		// Trigger types must lie in TRIGGER_FORMFIELD_KS..TRIGGER_FORMFIELD_FC, 0 to 3; anything
		// else throws -9.
		if (triggerType < TRIGGER_FORMFIELD_KS || triggerType > TRIGGER_FORMFIELD_FC) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		// This is an out-parameter read back after the native call. It is built with the
		// constructor so it is a distinct instance, not a shared cached one. It starts at -1,
		// which is what the caller gets if -14 comes back without a count being written.
		Integer count = new Integer(-1);
		int ret = Na_countActions(mForm.getHandle(), mFieldName, triggerType, count);
		if (ret != 0 && ret != PDFException.ERRCODE_NOTFOUND) {
			throw new PDFException(ret);
		}

		return count.intValue();
	}

	/**
	 * Gets an alternate field name.
	 *
	 * @return If succeed, return the alternate field name string.
	 * @throw {@link PDFException#ERRCODE} One of the following values:
	 * <ul>
	 * <li>{@link PDFError#OUT_OF_MEMORY}</li>
	 * <li>{@link PDFError#PARAM_ERROR}</li>
	 * <li>null-exception error: PDFForm and PDFFormField must be available and valid when using this method.</li>
	 * </ul>
	 * e.g. If the value is null or no alternate filed name set, return null String.
	 */
	public String getAlternateName() {
		if (mFieldName == null || mFieldName.trim().length() == 0 || mForm == null || mForm.getHandle() == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		Integer error = new Integer(0);
		String altName = Na_getAlternateName(mForm.getHandle(), mFieldName, error);
		// -14 is handed back as null, not thrown; the same holds in getMappingName and getOptions.
		if (error.intValue() == -14) {
			return null;
		}
		if (error.intValue() != 0 && error.intValue() != -14) {
			throw new PDFException(error.intValue());
		}
		return altName;
	}

	/**
	 * Gets a control of the field in a page.
	 *
	 * @param poPage [in] The {@link PDFPage} object.
	 * @param widgetIndex [in] Widget index of the field in the page.
	 * @throw {@link PDFException#ERRCODE} One of the following values:
	 * <ul>
	 * <li>{@link PDFError#OUT_OF_MEMORY}</li>
	 * <li>{@link PDFError#PARAM_ERROR}</li>
	 * <li>null-exception error: PDFForm and PDFFormField must be available and valid when using this method.</li>
	 * </ul>
	 * @return If succeed, return the PDFFormControl object, else return null if the control does not exist.
	 */
	public PDFFormControl getControl(PDFPage poPage, int widgetIndex) {
		if (mFieldName == null || mFieldName.trim().length() == 0 || mForm == null || mForm.getHandle() == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		// A null page or one with a zero handle throws -9. A negative widget index is checked
		// afterwards and returns null without calling native code.
		if (poPage == null || poPage.getHandle() == 0) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		if (widgetIndex < 0) {
			return null;
		}
		Long controlHandle = new Long(0);
		int ret = Na_getControl(mForm.getHandle(), poPage.getHandle(), mFieldName, widgetIndex, controlHandle);
		if (ret != 0 && ret != PDFException.ERRCODE_NOTFOUND) {
			throw new PDFException(ret);
		}
		// On -14 the result is null. Otherwise the handle is resolved through the form's
		// getFormControlFromMap rather than wrapped here.
		return ret != PDFException.ERRCODE_NOTFOUND ?  mForm.getFormControlFromMap(controlHandle) : null;
	}

	/**
	 * Counts the count of widget for field in one page.
	 *
	 * @param poPage [in] The {@link PDFPage} object.
	 * @throw {@link PDFException#ERRCODE} One of the following values:
	 * <ul>
	 * <li>{@link PDFError#OUT_OF_MEMORY}</li>
	 * <li>{@link PDFError#PARAM_ERROR}</li>
	 * <li>null-exception error: PDFForm and PDFFormField must be available and valid when using this method.</li>
	 * </ul>
	 * @return If succeed, return a bigger than zero count, else return 0 if no widget in this page.
	 */
	public int countControls(PDFPage poPage) {
		if (mFieldName == null || mFieldName.trim().length() == 0 || mForm == null || mForm.getHandle() == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		if (poPage == null || poPage.getHandle() == 0) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		// Starts at 0, so a -14 result that leaves it untouched reads as no widgets on this page.
		Integer count = new Integer(0);
		int ret = Na_countControls(mForm.getHandle(), poPage.getHandle(), mFieldName, count);
		if (ret != 0 && ret != PDFException.ERRCODE_NOTFOUND) {
			throw new PDFException(ret);
		}
		return count.intValue();
	}

	/**
	 * Gets default value of field
	 *
	 * @throw {@link PDFException#ERRCODE} One of the following values:
	 * <ul>
	 * <li>{@link PDFError#OUT_OF_MEMORY}</li>
	 * <li>{@link PDFError#PARAM_ERROR}</li>
	 * <li>null-exception error: PDFForm and PDFFormField must be available and valid when using this method.</li>
	 * </ul>
	 * @return If succeed, return the default value of the field.
	 */
	public String getDefaultValue() {
		if (mFieldName == null || mFieldName.trim().length() == 0 || mForm == null || mForm.getHandle() == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		Integer error = new Integer(0);
		String value = Na_getDefaultValue(mForm.getHandle(), mFieldName, error);
		// A -14 status is not thrown. The value is returned as the native call gave it and may be
		// null; getValue follows the same rule.
		if (error.intValue() != 0 && error.intValue() != -14) {
			throw new PDFException(error.intValue());
		}
		return value;
	}

	/**
	 * Gets mapping name for export if need.
	 * @throw {@link PDFException#ERRCODE} One of the following values:
	 * <ul>
	 * <li>{@link PDFError#OUT_OF_MEMORY}</li>
	 * <li>{@link PDFError#PARAM_ERROR}</li>
	 * <li>null-exception error: PDFForm and PDFFormField must be available and valid when using this method.</li>
	 * </ul>
	 * @return If succeed and the export mapping name had been defined, then return a
	 *         string to define the mapping name, otherwise return null.
	 * e.g. If the value is null or no mapping name set,return null string.
	 */
	public String getMappingName() {
		if (mFieldName == null || mFieldName.trim().length() == 0 || mForm == null || mForm.getHandle() == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		Integer error = new Integer(0);
		String value = Na_getMappingName(mForm.getHandle(), mFieldName, error);
		if (error.intValue() == -14) {
			return null;
		}
		if (error.intValue() != 0 && error.intValue() != -14) {
			throw new PDFException(error.intValue());
		}
		return value;
	}

	/**
	 * Gets the defaultappearance for this field.
	 *
	 * @throw {@link PDFException#ERRCODE} One of the following values:
	 * <ul>
	 * <li>{@link PDFError#OUT_OF_MEMORY}</li>
	 * <li>{@link PDFError#PARAM_ERROR}</li>
	 * <li>null-exception error: PDFForm and PDFFormField must be available and valid when using this method.</li>
	 * </ul>
	 * @return If the call succeed, return the DefaultAppearance object, otherwise null.
	 */
	public DefaultAppearance getDefaultAppearance() {
		if (mFieldName == null || mFieldName.trim().length() == 0 || mForm == null || mForm.getHandle() == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		// Filled in place by the native call. It is returned on status 0, and null is returned on
		// -14.
		DefaultAppearance ptDefaultAppearance = new DefaultAppearance();
		int ret = Na_getDefaultAppearance(mForm.getHandle(), mFieldName, ptDefaultAppearance);
		if (ret != 0 && ret != PDFException.ERRCODE_NOTFOUND) {
			throw new PDFException(ret);
		}

		return ret != PDFException.ERRCODE_NOTFOUND ? ptDefaultAppearance : null;
	}

	/**
	 * Gets field flag
	 *
	 * @throw {@link PDFException#ERRCODE} One of the following values:
	 * <ul>
	 * <li>{@link PDFError#OUT_OF_MEMORY}</li>
	 * <li>{@link PDFError#PARAM_ERROR}</li>
	 * <li>null-exception error: PDFForm and PDFFormField must be available and valid when using this method.</li>
	 * </ul>
	 * @return If succeed, return the flag.
	 */
	public int getFlags() {
		if (mFieldName == null || mFieldName.trim().length() == 0 || mForm == null || mForm.getHandle() == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		Integer flags = new Integer(0);
		int ret = Na_getFlags(mForm.getHandle(), mFieldName, flags);
		// Unlike most getters, -14 is not tolerated here and any nonzero status throws. calculate,
		// format, removeControl, validateValue and validateKeyStrokeEvent follow the same stricter
		// rule.
		if (ret != 0) {
			throw new PDFException(ret);
		}

		return flags.intValue();
	}

	/**
	 * Gets field's actions by trigger point.
	 *
	 * @param triggerType [in] Field trigger type.
	 * @param actionIndex [in]the index of action, start from 0.
	 * @throw {@link PDFException#ERRCODE} One of the following values:
	 * <ul>
	 * <li>{@link PDFError#OUT_OF_MEMORY}</li>
	 * <li>{@link PDFError#PARAM_ERROR}</li>
	 * <li>null-exception error: PDFForm and PDFFormField must be available and valid when using this method.</li>
	 * </ul>
	 * @return If succeed, get field's action object, otherwise return null if the action not exist for this field or any error occurred.
	 */
	public PDFAction getAction(int triggerType, int actionIndex) {
		if (mFieldName == null || mFieldName.trim().length() == 0 || mForm == null || mForm.getHandle() == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		if (triggerType < TRIGGER_FORMFIELD_KS || triggerType > TRIGGER_FORMFIELD_FC) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		// A negative index returns null without a native call. This happens only after the trigger
		// check, so a bad trigger still throws first.
		if (actionIndex < 0) {
			return null;
		}
		Long actHandle = new Long(0);
		int ret = Na_getAction(mForm.getHandle(), mFieldName, triggerType, actionIndex, actHandle);
		if (ret != 0 && ret != PDFException.ERRCODE_NOTFOUND) {
			throw new PDFException(ret);
		}
		if (ret == PDFException.ERRCODE_NOTFOUND) {
			return null;
		}

		// PDFAction.getAction(long) is looked up by reflection and made accessible only for this
		// call, then access is switched back off. Any reflection failure, including an exception
		// thrown inside getAction, is printed and this method returns null instead of throwing.
		try {
			Class<?> clazz = PDFAction.class;
			Method method = clazz.getDeclaredMethod("getAction", new Class[] {long.class});
			method.setAccessible(true);
			PDFAction action = null;
			try {
				// The method is static, so the receiver is null. The boxed Long is unwrapped by
				// reflection to fit the long parameter.
				action = (PDFAction)method.invoke(null, new Object[]{actHandle});
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			method.setAccessible(false);
			return action;
		}catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Gets specific value of param: text alignment.
	 *
	 * @throw {@link PDFException#ERRCODE} One of the following values:
	 * <ul>
	 * <li>{@link PDFError#OUT_OF_MEMORY}</li>
	 * <li>{@link PDFError#PARAM_ERROR}</li>
	 * <li>null-exception error: PDFForm and PDFFormField must be available and valid when using this method.</li>
	 * </ul>
	 * @return If succeed, return the alignment value(@see PDFFormField param: text alignment type).
	 */
	public int getAlignment() {
		if (mFieldName == null || mFieldName.trim().length() == 0 || mForm == null || mForm.getHandle() == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		// On -14 whatever is left in align is returned. That is -1 unless the native call wrote
		// it, and -1 is none of the ALIGNMENT_ values.
		Integer align = new Integer(-1);
		int ret = Na_getAlignment(mForm.getHandle(), mFieldName, align);
		if (ret != 0 && ret != PDFException.ERRCODE_NOTFOUND) {
			throw new PDFException(ret);
		}

		return align.intValue();
	}

	/**
	 * Gets specific value of param: Maximum Length of the field's text.
	 *
	 * @return If succeed, return the maximum size, otherwise return -1 if no limit for input text,
	 * if error occurs, the return value is invalid.
	 * @throw {@link PDFException#ERRCODE} One of the following values:
	 * <ul>
	 * <li>{@link PDFError#OUT_OF_MEMORY}</li>
	 * <li>{@link PDFError#PARAM_ERROR}</li>
	 * <li>null-exception error: PDFForm and PDFFormField must be available and valid when using this method.</li>
	 * </ul>
	 */
	public int getMaxLen() {
		if (mFieldName == null || mFieldName.trim().length() == 0 || mForm == null || mForm.getHandle() == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		Integer maxLen = new Integer(-1);
		int ret = Na_getMaxLen(mForm.getHandle(), mFieldName, maxLen);
		// -14 maps to -1, the same value used for no length limit, so callers cannot tell the two
		// apart.
		if (ret == PDFException.ERRCODE_NOTFOUND) {
			return -1;
		}
		if (ret != 0 && ret != PDFException.ERRCODE_NOTFOUND) {
			throw new PDFException(ret);
		}

		return maxLen.intValue();
	}

	/**
	 * Gets the value of field.
	 *
	 * @throw {@link PDFException#ERRCODE} One of the following values:
	 * <ul>
	 * <li>{@link PDFError#OUT_OF_MEMORY}</li>
	 * <li>{@link PDFError#PARAM_ERROR}</li>
	 * <li>null-exception error: PDFForm and PDFFormField must be available and valid when using this method.</li>
	 * </ul>
	 * @return If succeed, return the field-value.
	 */
	public String getValue() {
		if (mFieldName == null || mFieldName.trim().length() == 0 || mForm == null || mForm.getHandle() == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		Integer error = new Integer(0);
		String value = Na_getValue(mForm.getHandle(), mFieldName, error);
		if (error.intValue() != 0 && error.intValue() != -14) {
			throw new PDFException(error.intValue());
		}
		return value;
	}

	/**
	 * Gets all options(values) for choice field:@see PDFFormField TYPE_LISTBOX and TYPE_COMBOBOX.
	 *
	 * @throw {@link PDFException#ERRCODE} One of the following values:
	 * <ul>
	 * <li>{@link PDFError#OUT_OF_MEMORY}</li>
	 * <li>{@link PDFError#PARAM_ERROR}</li>
	 * <li>null-exception error: PDFForm and PDFFormField must be available and valid when using this method.</li>
	 * </ul>
	 * @return Return an array of all options for choice field, or null if no options exist.
	 */
	public ChoiceOption[] getOptions() {
		if (mFieldName == null || mFieldName.trim().length() == 0 || mForm == null || mForm.getHandle() == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		Integer error = new Integer(0);
		ChoiceOption[] options = Na_getOptions(mForm.getHandle(), mFieldName, error);
		if (error.intValue() == -14) {
			return null;
		}
		if (error.intValue() != 0 && error.intValue() != -14) {
			throw new PDFException(error.intValue());
		}
		return options;
	}

	/**
	 * Gets top visible indexed of a SingleSelecting LIST field or MultiSelect LIST field or COMBO field with
	 * FLAG_COMBO_EDIT flag.
	 *
	 * @throw {@link PDFException#ERRCODE} One of the following values:
	 * <ul>
	 * <li>{@link PDFError#OUT_OF_MEMORY}</li>
	 * <li>{@link PDFError#PARAM_ERROR}</li>
	 * <li>null-exception error: PDFForm and PDFFormField must be available and valid when using this method.</li>
	 * </ul>
	 * @return Return the value of the index vertical ScrollBar , the index of an option.
	 */
	public int getTopVisibleIndex() {
		if (mFieldName == null || mFieldName.trim().length() == 0 || mForm == null || mForm.getHandle() == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		Integer index = new Integer(-1);
		int ret = Na_getTopVisibleIndex(mForm.getHandle(), mFieldName, index);
		// -14 maps to -1, which is never a valid option index.
		if (ret == PDFException.ERRCODE_NOTFOUND) {
			return -1;
		}
		if (ret != 0	&& ret != PDFException.ERRCODE_NOTFOUND) {
			throw new PDFException(ret);
		}

		return index.intValue();
	}

	/**
	 * Insert an action of the field.
	 *
	 * @param triggerType [in] Field trigger type.
	 * @param actionIndex [in] The index which the action inserted to, zero based.
	 * @param poAction [in] The action to be inserted.
	 * @throw {@link PDFException#ERRCODE} One of the following values:
	 * <ul>
	 * <li>{@link PDFError#OUT_OF_MEMORY}</li>
	 * <li>{@link PDFError#PARAM_ERROR}</li>
	 * <li>null-exception error: PDFForm and PDFFormField must be available and valid when using this method.</li>
	 * </ul>
	 * @return If succeed, return <b>true</b>,otherwise return <b>false</b> if you want to insert action into the actionIndex you specified, but there already exists an action
	 *       at the very location.
	 *       In that case, please delete or remove the existed action firstly by calling the {@link PDFFormField#removeAction} method and then calling {@link PDFFormField#insertAction} again.
	 */
	public boolean insertAction(int triggerType, int actionIndex, PDFAction poAction) {
		if (mFieldName == null || mFieldName.trim().length() == 0 || mForm == null || mForm.getHandle() == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		// An out-of-range trigger, a null action or an action with a zero handle all throw -9. A
		// negative index only returns false, and only after these checks pass.
		if (triggerType < TRIGGER_FORMFIELD_KS || triggerType > TRIGGER_FORMFIELD_FC || poAction == null || poAction.getHandle() == 0) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		if (actionIndex < 0) {
			return false;
		}
		int ret = Na_insertAction(mForm.getHandle(), mFieldName, triggerType, actionIndex, poAction.getHandle());
		if (ret != 0 && ret != PDFException.ERRCODE_NOTFOUND) {
			throw new PDFException(ret);
		}

		// Setters share one result rule: status 0 gives true, -14 gives false, and anything else
		// throws.
		return ret != PDFException.ERRCODE_NOTFOUND;
	}

	/**
	 * Current provider calculates the field.
	 *
	 * @throw {@link PDFException#ERRCODE} One of the following values:
	 * <ul>
	 * <li>{@link PDFError#OUT_OF_MEMORY}</li>
	 * <li>{@link PDFError#PARAM_ERROR}</li>
	 * <li>null-exception error: PDFForm and PDFFormField must be available and valid when using this method.</li>
	 * </ul>
	 */
	public void calculate() {
		if (mFieldName == null || mFieldName.trim().length() == 0 || mForm == null || mForm.getHandle() == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		int ret = Na_calculate(mForm.getHandle(), mFieldName);
		if (ret != 0) {
			throw new PDFException(ret);
		}
	}

	/**
	 * Current provider format field with its format action.
	 *
	 * @throw {@link PDFException#ERRCODE} One of the following values:
	 * <ul>
	 * <li>{@link PDFError#OUT_OF_MEMORY}</li>
	 * <li>{@link PDFError#PARAM_ERROR}</li>
	 * <li>null-exception error: PDFForm and PDFFormField must be available and valid when using this method.</li>
	 * </ul>
	 * @return If format succeed, return TRUE otherwise return FALSE.
	 */
	public boolean format() {
		if (mFieldName == null || mFieldName.trim().length() == 0 || mForm == null || mForm.getHandle() == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		// Stays false unless the native call sets it; any nonzero status throws before it is read.
		Boolean success = new Boolean(false);
		int ret = Na_format(mForm.getHandle(), mFieldName, success);
		if (ret != 0) {
			throw new PDFException(ret);
		}

		return success.booleanValue();
	}

	/**
	 * Sets the alignment of field.
	 *
	 * @param align [in] A number for alignments(@see PDFFormField param: text alignment type).
	 * @throw {@link PDFException#ERRCODE} One of the following values:
	 * <ul>
	 * <li>{@link PDFError#OUT_OF_MEMORY}</li>
	 * <li>{@link PDFError#PARAM_ERROR}</li>
	 * <li>null-exception error: PDFForm and PDFFormField must be available and valid when using this method.</li>
	 * </ul>
	 * @return If set succeed, return <b>true</b>,otherwise return <b>false</b> if the field type does not support this action, such as push button etc.
	 */
	public boolean setAlignment(int align) {
		if (mFieldName == null || mFieldName.trim().length() == 0 || mForm == null || mForm.getHandle() == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		// Only ALIGNMENT_LEFT to ALIGNMENT_RIGHT, 0 to 2, are accepted; anything else throws -9.
		if (align < ALIGNMENT_LEFT || align > ALIGNMENT_RIGHT) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		int ret = Na_setAlignment(mForm.getHandle(), mFieldName, align);
		if (ret != 0 && ret != PDFException.ERRCODE_NOTFOUND) {
			throw new PDFException(ret);
		}

		return ret != PDFException.ERRCODE_NOTFOUND;
	}

	/**
	 * Changes default value of field set to input.
	 *
	 * @param default_Value [in] New value given to field.
	 * @throw {@link PDFException#ERRCODE} One of the following values:
	 * <ul>
	 * <li>{@link PDFError#OUT_OF_MEMORY}</li>
	 * <li>{@link PDFError#PARAM_ERROR}</li>
	 * <li>null-exception error: PDFForm and PDFFormField must be available and valid when using this method.</li>
	 * </ul>
	 * @return If set succeed, return <b>true</b>,otherwise return <b>false</b> if the field type does not support this action, such as push button etc.
	 */
	public boolean setDefaultValue(String default_Value) {
		if (mFieldName == null || mFieldName.trim().length() == 0 || mForm == null || mForm.getHandle() == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		// Null throws -9, but an empty string is passed on to native code.
		if (default_Value == null) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		int ret = Na_setDefaultValue(mForm.getHandle(), mFieldName, default_Value);
		if (ret != 0	&& ret != PDFException.ERRCODE_NOTFOUND) {
			throw new PDFException(ret);
		}

		return ret != PDFException.ERRCODE_NOTFOUND;
	}

	/**
	 * Changes alternate name of field set to input.
	 *
	 * @param alternateName [in] New alternate name given to field.
	 * @throw {@link PDFException#ERRCODE} One of the following values:
	 * <ul>
	 * <li>{@link PDFError#OUT_OF_MEMORY}</li>
	 * <li>{@link PDFError#PARAM_ERROR}</li>
	 * <li>null-exception error: PDFForm and PDFFormField must be available and valid when using this method.</li>
	 * </ul>
	 * @return If set succeed, return <b>true</b>,otherwise return <b>false</b> if the field type does not support this action, such as push button etc.
	 */
	public boolean setAlternateName(String alternateName) {
		if (mFieldName == null || mFieldName.trim().length() == 0 || mForm == null || mForm.getHandle() == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		if (alternateName == null) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		int ret = Na_setAlternateName(mForm.getHandle(), mFieldName, alternateName);
		if (ret != 0 && ret != PDFException.ERRCODE_NOTFOUND) {
			throw new PDFException(ret);
		}

		return ret != PDFException.ERRCODE_NOTFOUND;
	}

	/**
	 * Changes the defaultappearance of field set to input.
	 *
	 * @param defAppearance [in] The defaultappearance given to the field.
	 * @throw {@link PDFException#ERRCODE} One of the following values:
	 * <ul>
	 * <li>{@link PDFError#OUT_OF_MEMORY}</li>
	 * <li>{@link PDFError#PARAM_ERROR}</li>
	 * <li>null-exception error: PDFForm and PDFFormField must be available and valid when using this method.</li>
	 * </ul>
	 * @return If set succeed, return <b>true</b>,otherwise return <b>false</b> if the field type does not support this action, such as push button etc.
	 */
	public boolean setDefaultAppearance(DefaultAppearance defAppearance) {
		if (mFieldName == null || mFieldName.trim().length() == 0 || mForm == null || mForm.getHandle() == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		// Only bits 1 and 4 of flags are checked here; other bits go to native code unchecked.
		// With flags = 5 both checks apply: a font with a nonzero handle, fontSize above 0 and a
		// non-null textMatrix are all required.
		if (defAppearance == null) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		// flag 1: font and size are given
		if (((defAppearance.flags & 1) == 1)
				&& (defAppearance.fontSize <= 0 || defAppearance.font == null || defAppearance.font.getHandle() == 0)) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		// flag 4: text matrix is given
		if (((defAppearance.flags & 4) == 4)
				&& (defAppearance.textMatrix == null)) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		int ret = Na_setDefaultAppearance(mForm.getHandle(), mFieldName, defAppearance);
		if (ret != 0 && ret != PDFException.ERRCODE_NOTFOUND) {
			throw new PDFException(ret);
		}

		return ret != PDFException.ERRCODE_NOTFOUND;
	}

	/**
	 * Changes the flag of field set to defined flag.
	 *
	 * @param flag [in] New flag given to the field.
	 * @throw {@link PDFException#ERRCODE} One of the following values:
	 * <ul>
	 * <li>{@link PDFError#OUT_OF_MEMORY}</li>
	 * <li>{@link PDFError#PARAM_ERROR}</li>
	 * <li>null-exception error: PDFForm and PDFFormField must be available and valid when using this method.</li>
	 * </ul>
	 * @return If set succeed, return <b>true</b>,otherwise return <b>false</b> if the field type does not support this action, such as push button etc.
	 */
	public boolean setFlags(int flag) {
		if (mFieldName == null || mFieldName.trim().length() == 0 || mForm == null || mForm.getHandle() == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		// The flag word is passed through unchecked. Bits from 0x100 up mean different things per
		// field type, so the same value must match the field's type.
		int ret = Na_setFlags(mForm.getHandle(), mFieldName, flag);
		if (ret != 0 && ret != PDFException.ERRCODE_NOTFOUND) {
			throw new PDFException(ret);
		}

		return ret != PDFException.ERRCODE_NOTFOUND;
	}

	/**
	 * Changes the mapping name of field set to input.
	 *
	 * @param mappingName [in] New mapping name given to field.
	 * @throw {@link PDFException#ERRCODE} One of the following values:
	 * <ul>
	 * <li>{@link PDFError#OUT_OF_MEMORY}</li>
	 * <li>{@link PDFError#PARAM_ERROR}</li>
	 * <li>null-exception error: PDFForm and PDFFormField must be available and valid when using this method.</li>
	 * </ul>
	 * @return If set succeed, return <b>true</b>,otherwise return <b>false</b> if the field type does not support this action, such as push button etc.
	 */
	public boolean setMappingName(String mappingName) {
		if (mFieldName == null || mFieldName.trim().length() == 0 || mForm == null || mForm.getHandle() == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		if (mappingName == null) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		int ret = Na_setMappingName(mForm.getHandle(), mFieldName, mappingName);
		if (ret != 0 && ret != PDFException.ERRCODE_NOTFOUND) {
			throw new PDFException(ret);
		}

		return ret != PDFException.ERRCODE_NOTFOUND;
	}

	/**
	 * Changes max length of field set to input.
	 *
	 * @param maxLength [in] New maxlength given to field.
	 * @throw {@link PDFException#ERRCODE} One of the following values:
	 * <ul>
	 * <li>{@link PDFError#OUT_OF_MEMORY}</li>
	 * <li>{@link PDFError#PARAM_ERROR}</li>
	 * <li>null-exception error: PDFForm and PDFFormField must be available and valid when using this method.</li>
	 * </ul>
	 * @return If set succeed, return <b>true</b>,otherwise return <b>false</b> if the field type does not support this action, such as push button etc.
	 */
	public boolean setMaxLen(int maxLength) {
		if (mFieldName == null || mFieldName.trim().length() == 0 || mForm == null || mForm.getHandle() == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		// maxLength is passed through without a range check, negative values included.
		int ret = Na_setMaxLen(mForm.getHandle(), mFieldName, maxLength);
		if (ret != 0 && ret != PDFException.ERRCODE_NOTFOUND) {
			throw new PDFException(ret);
		}

		return ret != PDFException.ERRCODE_NOTFOUND;
	}

	/**
	 * Changes the value of field set to input.
	 *
	 * @param value [in] New value given to field.
	 * @throw {@link PDFException#ERRCODE} One of the following values:
	 * <ul>
	 * <li>{@link PDFError#OUT_OF_MEMORY}</li>
	 * <li>{@link PDFError#PARAM_ERROR}</li>
	 * <li>null-exception error: PDFForm and PDFFormField must be available and valid when using this method.</li>
	 * </ul>
	 * @return If set succeed, return <b>true</b>,otherwise return <b>false</b> if the field type does not support this action, such as push button etc.
	 */
	public boolean setValue(String value) {
		if (mFieldName == null || mFieldName.trim().length() == 0 || mForm == null || mForm.getHandle() == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		// Null throws -9, while an empty string is accepted, unlike validateValue.
		if (value == null) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		int ret = Na_setValue(mForm.getHandle(), mFieldName, value);
		if (ret != 0 && ret != PDFException.ERRCODE_NOTFOUND) {
			throw new PDFException(ret);
		}

		return ret != PDFException.ERRCODE_NOTFOUND;
	}

	/**
	 * Changes options of field set to input.
	 *
	 * @param options [in] New array of options given to field.
	 * @throw {@link PDFException#ERRCODE} One of the following values:
	 * <ul>
	 * <li>{@link PDFError#OUT_OF_MEMORY}</li>
	 * <li>{@link PDFError#PARAM_ERROR}</li>
	 * <li>null-exception error: PDFForm and PDFFormField must be available and valid when using this method.</li>
	 * </ul>
	 * @return If set succeed, return <b>true</b>,otherwise return <b>false</b> if the field type does not support this action, such as push button etc.
	 */
	public boolean setOption(ChoiceOption[] options) {
		if (mFieldName == null || mFieldName.trim().length() == 0 || mForm == null || mForm.getHandle() == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		// A null or empty array throws -9, and so does any null element, all before the native
		// call. The strings and flags inside each option are not checked.
		if (options == null || options.length == 0) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		for (int i=0; i<options.length; i++) {
			if (options[i] == null) {
				throw new PDFException(PDFException.ERRCODE_PARAM);
			}
		}
		int ret = Na_setOptions(mForm.getHandle(), mFieldName, options);
		if (ret != 0 && ret != PDFException.ERRCODE_NOTFOUND) {
			throw new PDFException(ret);
		}

		return ret != PDFException.ERRCODE_NOTFOUND;
	}

	/**
	 * Sets top visible indexed of a SingleSelecting LIST field or MultiSelect LIST field or COMBO field with
	 * FLAG_COMBO_EDIT flag.
	 *
	 * @param index [in] The index of option which you set to top visual.
	 * @throw {@link PDFException#ERRCODE} One of the following values:
	 * <ul>
	 * <li>{@link PDFError#OUT_OF_MEMORY}</li>
	 * <li>{@link PDFError#PARAM_ERROR}</li>
	 * <li>null-exception error: PDFForm and PDFFormField must be available and valid when using this method.</li>
	 * </ul>
	 * @return If set succeed, return <b>true</b>,otherwise return <b>false</b> if the field type does not support this action, such as push button etc.
	 */
	public boolean setTopVisibleIndex(int index) {
		if (mFieldName == null || mFieldName.trim().length() == 0 || mForm == null || mForm.getHandle() == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		// A negative index returns false without a native call.
		if (index < 0) {
			return false;
		}
		int ret = Na_setTopVisibleIndex(mForm.getHandle(), mFieldName, index);
		if (ret != 0 && ret != PDFException.ERRCODE_NOTFOUND) {
			throw new PDFException(ret);
		}

		return ret != PDFException.ERRCODE_NOTFOUND;
	}

	/**
	 * Removes an existing action in field.
	 *
	 * @param triggerType [in] Field trigger type.
	 * @param actionIndex [in] The index of the action which to be deleted from the field, zero based.
	 * @throw {@link PDFException#ERRCODE} One of the following values:
	 * <ul>
	 * <li>{@link PDFError#OUT_OF_MEMORY}</li>
	 * <li>{@link PDFError#PARAM_ERROR}</li>
	 * <li>null-exception error: PDFForm and PDFFormField must be available and valid when using this method.</li>
	 * </ul>
	 * @return If succeed, return <b>true</b>,otherwise return <b>false</b>.
	 */
	public boolean removeAction(int triggerType, int actionIndex) {
		if (mFieldName == null || mFieldName.trim().length() == 0 || mForm == null || mForm.getHandle() == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		if (triggerType < TRIGGER_FORMFIELD_KS || triggerType > TRIGGER_FORMFIELD_FC) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		// As with insertAction, the trigger is checked first, and a negative index returns false
		// without a native call.
		if (actionIndex < 0) {
			return false;
		}
		int ret = Na_removeAction(mForm.getHandle(), mFieldName, triggerType, actionIndex);
		if (ret != 0 && ret != PDFException.ERRCODE_NOTFOUND) {
			throw new PDFException(ret);
		}

		return ret != PDFException.ERRCODE_NOTFOUND;
	}

	/**
	 * Removes all actions of field.
	 *
	 * @param triggerType [in] Field trigger type.
	 * @throw {@link PDFException#ERRCODE} One of the following values:
	 * <ul>
	 * <li>{@link PDFError#OUT_OF_MEMORY}</li>
	 * <li>{@link PDFError#PARAM_ERROR}</li>
	 * <li>null-exception error: PDFForm and PDFFormField must be available and valid when using this method.</li>
	 * </ul>
	 * @return If succeed, return <b>true</b>,otherwise return <b>false</b>(e.g. no action exists in this field).
	 */
	public boolean removeAllActions(int triggerType) {
		if (mFieldName == null || mFieldName.trim().length() == 0 || mForm == null || mForm.getHandle() == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		if (triggerType < TRIGGER_FORMFIELD_KS || triggerType > TRIGGER_FORMFIELD_FC) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		// -14 gives false rather than an exception; other nonzero statuses throw.
		int ret = Na_removeAllActions(mForm.getHandle(), mFieldName, triggerType);
		if (ret != 0 && ret != PDFException.ERRCODE_NOTFOUND) {
			throw new PDFException(ret);
		}

		return ret != PDFException.ERRCODE_NOTFOUND;
	}

	/**
	 * Removes a widget from the field.
	 *
	 * @param pControl [in] The widget which you want to delete.
	 * @throw {@link PDFException#ERRCODE} One of the following values:
	 * <ul>
	 * <li>{@link PDFError#OUT_OF_MEMORY}</li>
	 * <li>{@link PDFError#PARAM_ERROR}</li>
	 * <li>null-exception error: PDFForm and PDFFormField must be available and valid when using this method.</li>
	 * </ul>
	 */
	public void removeControl(PDFFormControl pControl) {
		if (mFieldName == null || mFieldName.trim().length() == 0 || mForm == null || mForm.getHandle() == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		// A null control or one with a zero handle throws -9. Any nonzero native status throws,
		// with no soft result.
		if (pControl == null || pControl.getHandle() == 0) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		int ret = Na_removeControl(mForm.getHandle(), mFieldName, pControl.getHandle());
		if (ret != 0) {
			throw new PDFException(ret);
		}
	}

	/**
	 * Sets an action to a field.
	 *
	 * <p>
	 * You could use this method to set certain action to a field when a certain trigger occurs.
	 * <p>
	 *
	 * @param triggerType [in] Field trigger type.
	 * @param actionIndex [in] The index which the action need to be set at it, zero based.
	 * @param poAction [in] The action to be set to the field.
	 * @throw {@link PDFException#ERRCODE} One of the following values:
	 * <ul>
	 * <li>{@link PDFError#OUT_OF_MEMORY}</li>
	 * <li>{@link PDFError#PARAM_ERROR}</li>
	 * <li>null-exception error: PDFForm and PDFFormField must be available and valid when using this method.</li>
	 * </ul>
	 * @return If succeed, return <b>true</b>,otherwise return <b>false</b>.
	 */
	public boolean setAction(int triggerType, int actionIndex, PDFAction poAction) {
		if (mFieldName == null || mFieldName.trim().length() == 0 || mForm == null || mForm.getHandle() == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		if (triggerType < TRIGGER_FORMFIELD_KS || triggerType > TRIGGER_FORMFIELD_FC || poAction == null || poAction.getHandle() == 0) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		if (actionIndex < 0) {
			return false;
		}
		int ret = Na_setAction(mForm.getHandle(), mFieldName, triggerType, actionIndex, poAction.getHandle());
		if (ret != 0 && ret != PDFException.ERRCODE_NOTFOUND) {
			throw new PDFException(ret);
		}

		return ret != PDFException.ERRCODE_NOTFOUND;
	}

	/**
	 * Validates keystroke event from field.
	 *
	 * @param event [in/out] Pointer of the @see PDFFormField.KeyStrokeEvent. [in] [field] The value of the field before a keystroke is applied. ,[start] The zero-based index
	 * offset indicating the start point of the selection of the text in above current_value, [end] The zero-based index offset indicating
	 * the end point of the selection of the text in above current_value. [out] [field] The new field value
	 * w.r.t. above "current_value" param which will reflect this keystroke. The return value is only meaningful if the return value of this method is true.
	 * @throw {@link PDFException#ERRCODE} One of the following values:
	 * <ul>
	 * <li>{@link PDFError#OUT_OF_MEMORY}</li>
	 * <li>{@link PDFError#PARAM_ERROR}</li>
	 * <li>null-exception error: PDFForm and PDFFormField must be available and valid when using this method.</li>
	 * <li>{@link PDFError#HANDLE}</li>
	 * </ul>
	 * @return Return whether or not this keystroke does passes validation criteria, returned <b>true</b> if valid.
	 */
	public boolean validateKeyStrokeEvent(KeyStrokeEvent event) {
		if (mFieldName == null || mFieldName.trim().length() == 0 || mForm == null || mForm.getHandle() == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		// The selection must satisfy 0 <= start <= end. A reversed or negative range throws -9
		// before the length check runs.
		if (event == null || event.start > event.end || event.start < 0 || event.end < 0) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		// With a current value, start and end may equal its length but not exceed it. For "abc",
		// start=1,end=3 is accepted and end=4 throws -9. With a null current value only the sign
		// and order checks above apply.
		if (event.currentValue != null &&
				(event.start > event.currentValue.length() || event.end > event.currentValue.length())) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}

		Integer error = new Integer(0);
		Boolean valid = new Boolean(false);
		// The native result replaces event.currentValue before the error code is checked. So even
		// when this method throws, the caller's event already holds whatever the native call
		// returned. The other event fields are passed in and are not reset here.
		event.currentValue = Na_validateKeyStrokeEvent(mForm.getHandle(), mFieldName, event, valid, error);
		if (error.intValue() != 0) {
			throw new PDFException(error.intValue());
		}

		return valid.booleanValue();
	}

	/**
	 * Validates the value in field.
	 *
	 * @param value [in] Value to be validated by the javascript plugin in the provider.
	 * @throw {@link PDFException#ERRCODE} One of the following values:
	 * <ul>
	 * <li>{@link PDFError#OUT_OF_MEMORY}</li>
	 * <li>{@link PDFError#PARAM_ERROR}</li>
	 * <li>null-exception error: PDFForm and PDFFormField must be available and valid when using this method.</li>
	 * </ul>
	 * @return Returned <b>true</b> if validadation succeed.
	 */
	public boolean validateValue(String value) {
		if (mFieldName == null || mFieldName.trim().length() == 0 || mForm == null || mForm.getHandle() == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		// Null and empty both throw -9, which is stricter than setValue.
		if (value == null || value.length() == 0) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		// Stays false unless the native call sets it.
		Boolean success = new Boolean(false);
		int ret = Na_validateValue(mForm.getHandle(), mFieldName, value, success);
		if (ret != 0) {
			throw new PDFException(ret);
		}

		return success.booleanValue();
	}

	/**
	 * Sets form.
	 *
	 * @param form [in] Form object.
	 */
	protected void setForm(PDFForm form) {
		// The only way to attach a form after construction; it replaces any form set before.
		mForm = form;
	}

	/**
	 * Constructor.
	 *
	 * @param fieldName [in] Field's name, a such field must have been dfined in jpdf, or it must be a new field and has no widget in pdf page.
	 * @param fieldType [in] Field's type, a such type must be defined in PDFFormField types.
	 */
	public PDFFormField(String fieldName, int fieldType) {
		// A field built here has no form attached. mForm stays null, so every method with the form
		// guard throws 9999 until setForm supplies one. Null, empty or whitespace-only names throw
		// -9.
		if (fieldName == null || fieldName.trim().length() == 0) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		// Accepts 0 through 6, TYPE_UNKNOWN to TYPE_TEXTFIELD, and throws -16 otherwise.
		// TYPE_UNSPECIFIED shares the value 0 and so passes too.
		if (fieldType < TYPE_UNKNOWN || fieldType > TYPE_TEXTFIELD) {
			throw new PDFException(PDFException.ERRCODE_UNSUPPORTED);
		}
		mFieldName = fieldName;
		mFieldType = fieldType;
	}

	/**
	 * In every native method the first long is the form handle. In Na_getControl and
	 * Na_countControls the second long is the page handle, and Na_getControl's actionIndex slot
	 * receives the widget index. Boxed arguments are out-parameters read back by the caller.
	 */
	protected native int Na_countActions(long handle, String fieldName, int triggerType, Integer count);
	protected native String Na_getAlternateName(long handle, String fieldName, Integer error);
	protected native int Na_getControl(long handle, long pointer, String fieldName, int actionIndex, Long controlHandle);
	protected native int Na_countControls(long handle, long pointer, String fieldName, Integer count);
	protected native String Na_getDefaultValue(long handle, String fieldName, Integer error);
	protected native String Na_getMappingName(long handle, String fieldName, Integer error);
	protected native int Na_getDefaultAppearance(long handle, String fieldName, DefaultAppearance defaultAppearance);
	protected native int Na_getFlags(long handle, String fieldName, Integer flags);
	protected native int Na_getAction(long handle, String fieldName, int triggerType, int actionIndex, Long actHandle);
	protected native int Na_getAlignment(long handle, String fieldName, Integer align);
	protected native int Na_getMaxLen(long handle, String fieldName, Integer maxLen);
	protected native String Na_getValue(long handle, String fieldName, Integer error);
	protected native ChoiceOption[] Na_getOptions(long handle, String fieldName, Integer error);
	protected native int Na_getTopVisibleIndex(long handle, String fieldName, Integer index);
	protected native int Na_insertAction(long handle, String fieldName, int triggerType, int actionIndex, long actHandle);
	protected native int Na_calculate(long handle, String fieldName);
	protected native int Na_format(long handle, String fieldName, Boolean success);
	protected native int Na_setAlignment(long handle, String fieldName, int align);
	protected native int Na_setDefaultValue(long handle, String fieldName, String value);
	protected native int Na_setAlternateName(long handle, String fieldName, String value);
	protected native int Na_setDefaultAppearance(long handle, String fieldName, DefaultAppearance defaultAppearance);
	protected native int Na_setFlags(long handle, String fieldName, int flags);
	protected native int Na_setMappingName(long handle, String fieldName, String value);
	protected native int Na_setMaxLen(long handle, String fieldName, int value);
	protected native int Na_setValue(long handle, String fieldName, String value);
	protected native int Na_setOptions(long handle, String fieldName, ChoiceOption[] options);
	protected native int Na_setTopVisibleIndex(long handle, String fieldName, int index);
	protected native int Na_removeAction(long handle, String fieldName, int triggerType, int actionIndex);
	protected native int Na_removeAllActions(long handle, String fieldName, int triggerType);
	protected native int Na_getType(long handle, String fieldName, Integer type);
	protected native int Na_removeControl(long handle, String fieldName, long controlHandle);
	protected native int Na_setAction(long handle, String fieldName, int triggerType, int actionIndex, long actHandle);
	protected native String Na_validateKeyStrokeEvent(long handle, String fieldName, KeyStrokeEvent event, Boolean isValid, Integer error);
	protected native int Na_validateValue(long handle, String fieldName, String value, Boolean success);
}
