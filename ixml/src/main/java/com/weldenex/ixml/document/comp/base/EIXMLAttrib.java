package com.weldenex.ixml.document.comp.base;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Each constant describes one XML attribute: its value type, its lower-case XML name and the
 * element types it may appear on. An empty element list means every element type accepts it.
 */
public enum EIXMLAttrib {
	/*
	 * general values
	 */
	ID(EAttribType.STRING),
	CLASS(EAttribType.STRING),

	XPOS(EAttribType.POSITIVE_INT),
	YPOS(EAttribType.POSITIVE_INT),
	HALIGN(new String[] {"start", "center", "end", "stretch"}),
	VALIGN(new String[] {"top", "center", "bottom", "stretch"}),
	WIDTH(EAttribType.POSITIVE_INT),
	HEIGHT(EAttribType.POSITIVE_INT),
	FLEX(EAttribType.POSITIVE_INT),

	TOOLTIP(EAttribType.LABEL),

	SPACING(EAttribType.INT),

	DISABLED(EAttribType.BOOLEAN),


	/*
	 * values that only some elements may have
	 */
	//box, groupbox, radiogroup, progressbar
	ORIENT(new String[] {"horizontal", "vertical"}, EIXMLType.BOX, EIXMLType.GROUPBOX, EIXMLType.RADIOGROUP, EIXMLType.PROGRESSBAR),
	//document
	HASTITLEAREA(EAttribType.BOOLEAN, EIXMLType.DOCUMENT),
	MARGINWIDTH(EAttribType.POSITIVE_INT, EIXMLType.DOCUMENT),
	MARGINHEIGHT(EAttribType.POSITIVE_INT, EIXMLType.DOCUMENT),
	TITLE(EAttribType.LABEL, EIXMLType.DOCUMENT),
	SUBTITLE(EAttribType.LABEL, EIXMLType.DOCUMENT),
	BACKGROUND(EAttribType.URL, EIXMLType.DOCUMENT),

	//button, page, label, checkbox, radio button
	CAPTION(EAttribType.LABEL, EIXMLType.LABEL, EIXMLType.GROUPBOX, EIXMLType.CHECKBOX, EIXMLType.RADIOBUTTON, EIXMLType.PAGE, EIXMLType.BUTTON),
	ICON(EAttribType.URL, EIXMLType.BUTTON, EIXMLType.PAGE, EIXMLType.DOCUMENT),
	TOGGLEBUTTON(EAttribType.BOOLEAN, EIXMLType.BUTTON),
	//textbox
	ROWS(EAttribType.POSITIVE_INT, EIXMLType.TEXTBOX),
	COLS(EAttribType.POSITIVE_INT, EIXMLType.TEXTBOX),
	INCREMENT(EAttribType.POSITIVE_INT, EIXMLType.TEXTBOX),
	/**
	 * Read from XML as "type", not the default "textbox_type"; lookups go by this name.
	 */
	TEXTBOX_TYPE("type", new String[] {"number", "password"}, EIXMLType.TEXTBOX),
	WRAP(EAttribType.BOOLEAN, EIXMLType.TEXTBOX),

	MIN(EAttribType.INT, EIXMLType.TEXTBOX, EIXMLType.SLIDER),
	MAX(EAttribType.INT, EIXMLType.TEXTBOX, EIXMLType.SLIDER),

	//radiogroup
	SELECTED(EAttribType.POSITIVE_INT, EIXMLType.RADIOGROUP),
	//label
	MAXWIDTH(EAttribType.POSITIVE_INT, EIXMLType.LABEL),
	TEXTALIGN(new String[] {"start", "center", "end"}, EIXMLType.LABEL),
	MULTILINE(EAttribType.BOOLEAN, EIXMLType.LABEL),
	LABELFOR(EAttribType.STRING, EIXMLType.LABEL),
	//icon
	SRC(EAttribType.URL, EIXMLType.ICON),
	//progressbar
	SHOWPERCENT(EAttribType.BOOLEAN, EIXMLType.PROGRESSBAR),
	/**
	 * Read from XML as "mode", not the default "progressbar_mode".
	 */
	PROGRESSBAR_MODE("mode", new String[] {"determined", "undetermined"}, EIXMLType.PROGRESSBAR),
	//item
	VALUE(EAttribType.LABEL, EIXMLType.ITEM),
	// comboboxes and textboxes
	EDITABLE(EAttribType.BOOLEAN, EIXMLType.COMBOBOX, EIXMLType.TEXTBOX);

	/*
	 * supported attribute values by option attributes
	 */
	public static final int DEFAULT_OPTION = -1;
	//halign
	public static final int HALIGN_VALUE_START =   initOptionValue(HALIGN, "start");
	public static final int HALIGN_VALUE_CENTER =  initOptionValue(HALIGN, "center");
	public static final int HALIGN_VALUE_END =     initOptionValue(HALIGN, "end");
	public static final int HALIGN_VALUE_STRETCH = initOptionValue(HALIGN, "stretch");
	//valign
	public static final int VALIGN_VALUE_TOP =     initOptionValue(VALIGN, "top");
	public static final int VALIGN_VALUE_CENTER =  initOptionValue(VALIGN, "center");
	public static final int VALIGN_VALUE_BOTTOM =  initOptionValue(VALIGN, "bottom");
	public static final int VALIGN_VALUE_STRETCH = initOptionValue(VALIGN, "stretch");

	//orient
	public static final int ORIENT_VALUE_HORIZONTAL = initOptionValue(ORIENT, "horizontal");
	public static final int ORIENT_VALUE_VERTICAL =   initOptionValue(ORIENT, "vertical");
	//textbox_type
	public static final int TEXTBOX_TYPE_VALUE_NUMBER =   initOptionValue(TEXTBOX_TYPE, "number");
	public static final int TEXTBOX_TYPE_VALUE_PASSWORD = initOptionValue(TEXTBOX_TYPE, "password");
	//textalign
	public static final int TEXTALIGN_VALUE_START =  initOptionValue(TEXTALIGN, "start");
	public static final int TEXTALIGN_VALUE_CENTER = initOptionValue(TEXTALIGN, "center");
	public static final int TEXTALIGN_VALUE_END =    initOptionValue(TEXTALIGN, "end");
	//progressbar_mode
	public static final int PROGRESSBAR_MODE_VALUE_DETERMINED =   initOptionValue(PROGRESSBAR_MODE, "determined");
	public static final int PROGRESSBAR_MODE_VALUE_UNDETERMINED = initOptionValue(PROGRESSBAR_MODE, "undetermined");



	//----------------------------------------- STATIC CODE -----------------------------------------//
	/**
	 * This enum type indicates what type of value the attribute requires as input value in the XML file
	 * to be valid.<p>
	 *
	 * Some types are used for attributes that have the same apperance in the XML file (for example a boolean and a positive integer).<br>
	 * The types are therefore more related to the type of the attribute in the API of the IXML DocumentComponents.
	 */
	public static enum EAttribType {
		/** The input value must be a string. */
		STRING,
		/** The input value must be a string.<br>This type is in particular used for strings that may be translated. */
		LABEL,
		/** The input value must be an integer value (positive or negative). */
		INT,
		/** The input value must be an unsigned integer value. */
		POSITIVE_INT,
		/** A boolean value has to be stored in the XML file. */
		BOOLEAN,
		/** The input value must be a URL. */
		URL,
		/** The input value must be one of the values contained in {@link #mf_astrValidValues}. */
		OPTION,
	}


	/**
	 * Initializes the option index of the specified option value of the specified attribute.
	 * @param p_eAttrib Attribute with value option.
	 * @param p_strOption Option String.
	 * @return Option index
	 */
	private static int initOptionValue(EIXMLAttrib p_eAttrib, String p_strOption) {
		// A static field initializer cannot throw a checked exception, so the failure is rethrown
		// as an initializer error.
		try {
			return p_eAttrib.getOptionValueIndex(p_strOption);
		} catch(OptionValueException oException) {
			throw new ExceptionInInitializerError(oException);
		}
	}



	/**
	 * Maps each lower-case XML name to every attribute using it, in declaration order, so one name
	 * may stand for different attributes on different element types.
	 */
	private static final HashMap<String, LinkedList<EIXMLAttrib>> NAMES;
	static {
		// Sized so all constants fit under the default load factor of 0.75 without rehashing: 39
		// constants give 39 / 0.75 + 1 = 53.
		NAMES = new HashMap<String, LinkedList<EIXMLAttrib>>((int)(EIXMLAttrib.values().length / 0.75) + 1);
		EIXMLAttrib[] aeValues = EIXMLAttrib.values();

		// The first pass creates one list per name so the second pass can append without checking
		// for a missing list.
		for(EIXMLAttrib eAttrib : aeValues) {
			NAMES.put(eAttrib.mf_strName, new LinkedList<EIXMLAttrib>());
		}
		for(EIXMLAttrib eAttrib : aeValues) {
			(NAMES.get(eAttrib.mf_strName)).add(eAttrib);
		}
	}


	/**
	 * This exception may be thrown by some methods if a value specified using the specified parameters is no valid value.
	 */
	public static class OptionValueException extends Exception {
		/**
		 * @param p_strOption Specified option <code>String</code>.
		 * @param p_eAttrib Attribute that should have this option.
		 */
		public OptionValueException(String p_strOption, EIXMLAttrib p_eAttrib) {
			// The message uses the constant name, so TEXTBOX_TYPE appears as "textbox_type" rather
			// than its XML name "type".
			super(String.format("The value \"%s\" is no valid value for the attribute \"%s\".", p_strOption, p_eAttrib.name().toLowerCase()));
		}
	}


	//--------------------------------------- INSTANCE ObJECTS --------------------------------------//
	private final EIXMLType[] mf_aeAttribOf;
	private final String mf_strName;
	private final EAttribType mf_eType;
	private final String[] mf_astrValidValues;


	/**
	 * Constructor without specific name for the attribute values.<p>
	 * The default name equals the internal name of the attribute converted to lower case.
	 * @param p_eType Type of the attribute values in the XML file
	 * @param p_aeAttribOf Types of elements the attribute can be used with. Not specifying any value means that it can be used with all elements.
	 */
	private EIXMLAttrib(EAttribType p_eType, EIXMLType... p_aeAttribOf) {
		this(p_eType, null, p_aeAttribOf);
	}

	/**
	 * Constructor.
	 * @param p_eType Type of the attribute values in the XML file
	 * @param p_strName Name of the attribute values in the XML file. <code>null</code> uses the default name.
	 * @param p_aeAttribOf Types of elements the attribute can be used with. Not specifying any value means that it can be used with all elements.
	 */
	private EIXMLAttrib(EAttribType p_eType, String p_strName, EIXMLType... p_aeAttribOf) {
		this(p_eType, p_strName, null, p_aeAttribOf);
	}

	/**
	 * Constructor for attributes with type {@code EAttribType.OPTION}.<p>
	 * The default name equals the internal name of the attribute converted to lower case.
	 * @param p_astrValidValues Array with valid values to choose from. Attributes must be either the value {@code "strValidValues[DEFAULT_OPTION]"} or the value {@code "strValidValues[i]"}. No other values are allowed.
	 * @param p_aeAttribOf Types of elements the attribute can be used with. Not specifying any value means that it can be used with all elements.
	 */
	private EIXMLAttrib(String[] p_astrValidValues, EIXMLType... p_aeAttribOf) {
		this((String)null, p_astrValidValues, p_aeAttribOf);
	}

	/**
	 * Constructor for attributes with type {@code EAttribType.OPTION}.<p>
	 * The default name equals the internal name of the attribute converted to lower case.
	 * @param p_strName Name of the attribute values in the XML file. <code>null</code> uses the default name.
	 * @param p_astrValidValues Array with valid values to choose from. Attributes must be either the value {@code "strValidValues[DEFAULT_OPTION]"} or the value {@code "strValidValues[i]"}. No other values are allowed.
	 * @param p_aeAttribOf Types of elements the attribute can be used with. Not specifying any value means that it can be used with all elements.
	 */
	private EIXMLAttrib(String p_strName, String[] p_astrValidValues, EIXMLType... p_aeAttribOf) {
		this(EAttribType.OPTION, p_strName, p_astrValidValues, p_aeAttribOf);
	}

	/**
	 * Constructor.
	 * @param p_eType Type of the attribute values in the XML file
	 * @param p_strName Name of the attribute values in the XML file. <code>null</code> uses the default name.
	 * @param p_astrValidValues Array with valid values to choose from for attributes of type {@code EAttribType.OPTION}. All attributes of this type must have either the value {@code "strValidValues[DEFAULT_OPTION]"} or the value {@code "strValidValues[i]"}. No other values are allowed.
	 * @param p_aeAttribOf Types of elements the attribute can be used with. Not specifying any value means that it can be used with all elements.
	 */
	private EIXMLAttrib(EAttribType p_eType, String p_strName, String[] p_astrValidValues, EIXMLType... p_aeAttribOf) {
		// An empty element list is stored as null, which isAttribOf reads as "allowed everywhere".
		mf_aeAttribOf = p_aeAttribOf.length > 0 ? p_aeAttribOf : null;
		// Names are stored in lower case and convertFromString lower-cases its input, so matching
		// is case-insensitive; HASTITLEAREA becomes "hastitlearea".
		if(p_strName == null) {
			mf_strName = this.name().toLowerCase();
		} else {
			mf_strName = p_strName.toLowerCase();
		}
		mf_eType = p_eType;
		// Stays null for every attribute that is not of type OPTION.
		mf_astrValidValues = p_astrValidValues;
	}


	/**
	 * @return Type of the attribute values in the XML file
	 */
	public EAttribType getType() {
		return mf_eType;
	}


	/**
	 * @param p_eType Type of IXML document component
	 * @return <code>true</code>, if the attribute can be used with the specified element.
	 */
	public boolean isAttribOf(EIXMLType p_eType) {
		// With no restriction list any element type is accepted, null included.
		if(mf_aeAttribOf == null) {
			return true;
		}

		for(EIXMLType eType : mf_aeAttribOf) {
			if(p_eType == eType) {
				return true;
			}
		}

		return false;
	}



	/**
	 * Returns the attribute with the given name that can be used with the specified element type.
	 * @param p_eType Type of document component
	 * @param p_strAttribName XML attribute name.
	 * @return {@code null}: no attribute found
	 */
	public static EIXMLAttrib convertFromString(EIXMLType p_eType, String p_strAttribName) {
		// The name must not be null. Among attributes sharing the name, the first one declared
		// that is allowed on the element type wins.
		LinkedList<EIXMLAttrib> oNameList = NAMES.get(p_strAttribName.toLowerCase());
		if(oNameList == null) {
			return null;
		}

		for(EIXMLAttrib eAttrib : oNameList) {
			if(eAttrib.isAttribOf(p_eType)) {
				return eAttrib;
			}
		}

		return null;
	}


	/**
	 * get the AttribValue identifier of the string.
	 * @param p_strOption
	 * 		option name
	 * @throws OptionValueException
	 * 		the given option is not one of the available options of an optionvalue attribute
	 * @return option value index
	 */
	public int getOptionValueIndex(String p_strOption) throws OptionValueException {
		// Only valid on attributes built with a value array; the others have none to search. The
		// option must not be null and is lower-cased first, so "Center" on HALIGN gives 1.
		int iIndex = 0;
		for(String strOption : mf_astrValidValues) {
			if(strOption.equals(p_strOption.toLowerCase())) {
				return iIndex;
			}
			iIndex++;
		}

		throw new OptionValueException(p_strOption, this);
	}
}
