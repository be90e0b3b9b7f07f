package com.weldenex.ixml.document.comp.base;

import com.weldenex.ixml.common.BaseFactory;
import com.weldenex.ixml.common.IXMLError;
import com.weldenex.ixml.common.IXMLException;
import com.weldenex.ixml.document.DocumentCompFactory;
import com.weldenex.ixml.document.comp.AttributeParser;

import java.awt.Color;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;

/**
 * Abstract base class for the builtin XML elements.
 * To implement a new element type, an class which implements this abstract base class must be implemented.
 * It must also be registered in the element factory method and in the ENUM
 * <code>EIXMLElement</code>.
 * Note that by intention, the IXMLBaseElement class is not Thread-safe.
 */
public abstract class IXMLBaseElement {

	/**
	 * Shared by every element and container: any non-null color turns on a one-pixel debug frame
	 * in IXMLComponentContainer and moves the wrapped component inside it.
	 */
	public static Color s_oDebugFrameColor = null;
	
	/** The type of the element */
	private final EIXMLType															mf_eType;
	/** The value of the "id" attribute of the element or <code>null</code> if the element has no ID */
	private final String															mf_strID;
	/** The list of attributes */
	private final HashMap<EIXMLAttrib, String>	mf_oAttribs				= new HashMap<EIXMLAttrib, String>();
	/** The list of child elements or <code>null</code> if this element can't have children */
	private final LinkedList<IXMLBaseElement>										mf_oChildElements;
	/** The "id" to element map containing all child elements with a field ID */
	private final HashMap<String, IXMLBaseElement>							mf_oChildElementIDs;

	/**
	 * The base constructor. Only called from the builtin child classes.
	 * @param p_eType The type of the element (from {@link EIXMLType})
	 * @param p_strID The value of the "id" attribute of the element or <code>null</code> if the element has no ID
	 * @param p_bCanHaveChildren <code>true</code> if this element can have child elements or <code>false</code> if not
	 */
	public IXMLBaseElement(EIXMLType p_eType, String p_strID, boolean p_bCanHaveChildren) {
		// The child list and the ID map are either both created or both null, so a null child list
		// is the single test for "cannot have children".
		mf_eType = p_eType;
		mf_oChildElements = p_bCanHaveChildren ? new LinkedList<IXMLBaseElement>() : null; // if the element can't have children, we don't need a list for it
		mf_oChildElementIDs = p_bCanHaveChildren ? new HashMap<String, IXMLBaseElement>() : null;
		mf_strID = p_strID;
	}

	/**
	 * Returns the enum value which represents this instance (Type of DocumentNode)
	 */
	public EIXMLType getType() {
		return mf_eType;
	}
	
	/**
	 * <b>Abstract method for the child types. This method is <u>not</u> intended to be called by the user.</b><br>
	 * Creates an instance of the component (or an sub-element) which is represented by this element in the XML document and returns it.
	 * @param p_oElementStack The stack of elements to the created node
	 * @param p_oCreateInfo This holds information needed to create the component (the component factory...). Parent elements are responsible to pass this to child elements.
	 * @return The created component
	 * @throws IXMLError If a user-reportable error occurs
	 * @throws IXMLException If a non user-reportable error occurs
	 */
	protected abstract JComponent createComponentImpl(InfoStack p_oElementStack, CreateInfo p_oCreateInfo) throws IXMLError, IXMLException;
	
	
	// ******  constructor & factory  ****** //

	
	/**
	 * <b>This is the method you probably searched for ;-)</b><br>
	 * Creates an instance of the component which is represented by this element in the XML document and returns it.
	 * @param p_oElementStack The stack of elements to the created node (mostly used for internal calls)
	 * @param p_oCreateInfo This holds information needed to create the component (the component factory...). Parent elements are responsible to pass this to child elements.
	 * @return The created component
	 * @throws IXMLError If a user-reportable error occurs
	 * @throws IXMLException If a non user-reportable error occurs
	 */
	public JComponent createComponent(InfoStack p_oElementStack, CreateInfo p_oCreateInfo) throws IXMLError, IXMLException {
		// Handlers are notified only after createComponentImpl returns, so each handler receives
		// the finished component for this element's ID.
		JComponent oComponent = this.createComponentImpl(p_oElementStack, p_oCreateInfo);
		
		// inform all ID handlers about the new component
		p_oCreateInfo.notifyHandlers(mf_strID, oComponent);
		
		return oComponent;
	}
	
	
	// ******  general control methods  ****** //
	

	/**
	 * Returns the "id" the element was created with (or <code>null</code> if it was created without an "id")
	 */
	public String getID() {
		return mf_strID;
	}

	/**
	 * Sets the given attribute to the given value.<br>
	 * Remarks:<br>
	 * <dl>
	 * <dt>Trimming:</dt>
	 * <dd>Trailing and leading whitespaces are already removed</dd>
	 * </dl>
	 * @param p_oAttribute The type of the attribute (from {@link EIXMLAttrib})
	 * @param p_strValue The content the attribute should be set to (<code>null</code> removes the attribute)
	 */
	public void setAttribute(EIXMLAttrib p_oAttribute, String p_strValue) {
		// Stored values are therefore never null, and every getter can treat a missing key as "not
		// set".
		if (p_strValue == null) { // if the attribute should be set to null: remove it
			mf_oAttribs.remove(p_oAttribute);
		} else {
			mf_oAttribs.put(p_oAttribute, p_strValue);
		}
	}
	
	/**
	 * Returns the value of the given attribute as a string including language file expansion.<br>
	 * Remarks:<br>
	 * <dl>
	 * <dt>Trimming:</dt>
	 * <dd>Trailing and leading whitespaces are already removed</dd>
	 * </dl>
	 * @param p_oAttribute The type of the attribute (from {@link EIXMLAttrib})
	 * @return The value of the attribute
	 * @throws IllegalArgumentException If the attribute is not of the type "label" or "string"
	 */
	public String getAttributeAsString(EIXMLAttrib p_oAttribute) {
		return getAttributeAsString(p_oAttribute, true);
	}
	
	/**
	 * Returns the value of the given attribute as a string including language file expansion if requested.<br>
	 * Remarks:<br>
	 * <dl>
	 * <dt>Trimming:</dt>
	 * <dd>Trailing and leading whitespaces are already removed</dd>
	 * </dl>
	 * @param p_oAttribute The type of the attribute (from {@link EIXMLAttrib})
	 * @param p_bParseLabel If <code>true</code> all language strings in the value of a "label" attribute will be expanded
	 * @return The value of the attribute (an empty string if an unparsed attribute is not set)
	 * @throws IllegalArgumentException If the attribute is not of the type "label" or "string"
	 */
	public String getAttributeAsString(EIXMLAttrib p_oAttribute, boolean p_bParseLabel) {
		// Only STRING and LABEL attributes may be read as text; any other type is a programming
		// error and throws IllegalArgumentException rather than IXMLError.
		EIXMLAttrib.EAttribType eType = p_oAttribute.getType();
		switch (eType) {
		case STRING:
		case LABEL:
		{
			String strValue = mf_oAttribs.get(p_oAttribute);
			// An unset STRING, or an unset LABEL read with p_bParseLabel false, yields "". An
			// unset LABEL read with parsing on passes null to AttributeParser.parseLabel.
			if (eType == EIXMLAttrib.EAttribType.LABEL && p_bParseLabel) {
				strValue = AttributeParser.parseLabel(strValue); // parse the label (this includes trimming and csv/properties file label expansion)
			} else {
				if (strValue == null) {
					strValue = "";
				}
			}
			return strValue;
		}
		
		default:
			throw new IllegalArgumentException("The given attribute is not from type 'string' or 'label' but: " + p_oAttribute.getType().toString());
		}
	}
	
	/**
	 * Returns the value of the given attribute as a {@link Integer}.<br>
	 * If the attribute hasn't been set, the method will return <code>null</code>.
	 * <br>
	 * Remarks:<br>
	 * <dl>
	 * <dt>Trimming:</dt>
	 * <dd>Trailing and leading whitespaces are already removed</dd>
	 * </dl>
	 * @param p_eAttribute The type of the attribute (from {@link EIXMLAttrib})
	 * @return The value of the attribute
	 * @throws IXMLError If the value can't be converted to an integer
	 */
	public Integer getAttributeAsInt(EIXMLAttrib p_eAttribute) throws IXMLError {
		EIXMLAttrib.EAttribType eType = p_eAttribute.getType();
		// POSITIVE_INT shares the integer parsing and adds only the sign check below.
		if (eType != EIXMLAttrib.EAttribType.INT && eType != EIXMLAttrib.EAttribType.POSITIVE_INT) {
			throw new IllegalArgumentException("The given attribute is not from type 'int' but: " + eType);
		}
		
		// get the value and parse it
		String strValue = mf_oAttribs.get(p_eAttribute);
		// Returning null rather than a number lets the overload below tell "not set" apart from
		// every valid value, including 0.
		if (strValue == null) { // if the attribute was not set
			return null; // return null
		}
		
		// try to convert the attribute value to an int
		int iValue;
		// Integer.parseInt accepts an optional leading '+' or '-'. Values outside the int range,
		// such as "2147483648", fail here like any other non-number and become an IXMLError.
		try {
			iValue = Integer.parseInt(strValue);
		} catch (NumberFormatException oException) {
			throw new IXMLError(oException, "The value \"%s\" for attribute \"%s@%s\" is not a valid integer number.", new Object[] {strValue, p_eAttribute, mf_eType});
		}
		
		// check if the value should be positive
		if (eType == EIXMLAttrib.EAttribType.POSITIVE_INT && iValue < 0) {
			throw new IXMLError("The value \"%d\" for attribute \"%s@%s\" is negative but must be positive.", new Object[] {Integer.valueOf(iValue), p_eAttribute, mf_eType});
		}
		
		return iValue;
	}
	
	/**
	 * Returns the value of the given attribute as an <code>int</code>.<br>
	 * If the attribute hasn't been set, the method will return <code>p_iDefaultValue</code>.
	 * <br>
	 * Remarks:<br>
	 * <dl>
	 * <dt>Trimming:</dt>
	 * <dd>Trailing and leading whitespaces are already removed</dd>
	 * </dl>
	 * @param p_eAttribute The type of the attribute (from {@link EIXMLAttrib})
	 * @param p_iDefaultValue The value that is returned if the attribute hasn't been set
	 * @return The value of the attribute
	 * @throws IXMLError If the value can't be converted to an integer
	 */
	public int getAttributeAsInt(EIXMLAttrib p_eAttribute, int p_iDefaultValue) throws IXMLError {
		// Auto-unboxing is safe here because null is handled first.
		Integer oValue = getAttributeAsInt(p_eAttribute);
		if (oValue == null) {
			return p_iDefaultValue;
		}
		return oValue;
	}
	
	/**
	 * Returns the value of the given attribute as a boolean ("true"->true, "false"->false).
	 * @param p_eAttribute The type of the attribute (from {@link EIXMLAttrib})
	 * @param p_bDefaultValue The value that is returned if the attribute wasn't set
	 * @return The value of the attribute
	 * @throws IXMLError If the value can't be converted to a boolean
	 */
	public boolean getAttributeAsBoolean(EIXMLAttrib p_eAttribute, boolean p_bDefaultValue) throws IXMLError {
		if (p_eAttribute.getType() != EIXMLAttrib.EAttribType.BOOLEAN) {
			throw new IllegalArgumentException("The given attribute is not from type 'boolean' but: " + p_eAttribute.getType().toString());
		}
		
		String strValue = mf_oAttribs.get(p_eAttribute);
		
		if (strValue == null) {
			return p_bDefaultValue;
		}
		
		// "TRUE" and "False" are accepted. Any other text, including an empty string, is an error
		// and is not replaced by the default.
		if ("true".equals(strValue.toLowerCase())) { // the value is either "true" or "false", compared case-insensitively
			return true;
		} else if ("false".equals(strValue.toLowerCase())) {
			return false;
		} else {
			throw new IXMLError("Invalid value (%s) for boolean attribute \"%s@%s\".", new Object[] {strValue, p_eAttribute, this});
		}
	}
	
	/**
	 * Returns the value of the given attribute as an option (returns the option index, -1 if the option was not set).
	 * @param p_eAttribute The type of the attribute (from {@link EIXMLAttrib})
	 * @return The value of the attribute (returns <code>-1</code> if the value wasn't set)
	 * @throws IXMLError If the value is not inside the range of possible values for the attribute.
	 */
	public int getAttributeAsOption(EIXMLAttrib p_eAttribute) throws IXMLError {
		if (p_eAttribute.getType() != EIXMLAttrib.EAttribType.OPTION) {
			throw new IllegalArgumentException("The given attribute is not from type 'option' but: " + p_eAttribute.getType().toString());
		} 
		
		// read the value
		String strValue = mf_oAttribs.get(p_eAttribute);
		if (strValue == null) {
			// -1 is the "not set" sentinel that the overload below swaps for its default.
			return -1; // option was not set
		}
		
		// convert it
		try {
			return p_eAttribute.getOptionValueIndex(strValue);
		} catch (EIXMLAttrib.OptionValueException oException) {
			throw new IXMLError(oException);
		}
	}
	
	/**
	 * Returns the value of the given attribute as an option index.<br>
	 * If the attribute was not set, <code>p_iDefaultOption</code> is returned.
	 * @param p_eAttribute The type of the attribute (from {@link EIXMLAttrib})
	 * @param p_iDefaultOption The value that is used if the attribute wasn't set
	 * @return The option index of the attribute value
	 * @throws IXMLError If the value is not inside the range of possible values for the attribute.
	 */
	public int getAttributeAsOption(EIXMLAttrib p_eAttribute, int p_iDefaultOption) throws IXMLError {
		// -1 can only mean "not set" here, because an invalid value throws instead of returning an
		// index.
		int iOption = this.getAttributeAsOption(p_eAttribute);
		if (iOption == -1) {
			return p_iDefaultOption;
		}
		return iOption;
	}
	
	/**
	 * Returns the value of the given attribute as an URL.
	 * @param p_oAttribute The type of the attribute (from {@link EIXMLAttrib})
	 * @return The resource URL the attribute value refers to
	 * @throws IXMLError If the value can't be converted to an URL
	 */
	public URL getAttributeAsURL(EIXMLAttrib p_oAttribute) throws IXMLError {
		if (p_oAttribute.getType() != EIXMLAttrib.EAttribType.URL) {
			throw new IllegalArgumentException("The given attribute is not from type 'url' but: " + p_oAttribute.getType().toString());
		} 
		return AttributeParser.parseResourceURL(mf_oAttribs.get(p_oAttribute));
	}
	
	
	// ******  child elements  ****** //
	
	
	/**
	 * Tells if it is allowed to add the given child element to element of this type.<br>
	 * Also returns <code>false</code> if the implementation (or a parent implementation (which is called before) of this method disallows adding it.
	 * The implementation can't disallow adding single instance elements twice, the implementation returns <code>true</code> for each call with a new instance of the element.
	 */
	protected boolean allowToAddChildElement(IXMLBaseElement p_oNewChildElement) {
		EIXMLType eAddType = p_oNewChildElement.mf_eType;
		
		// Categories not listed in this switch put no limit on which children may be added.
		switch (mf_eType.getCategory()) {
		case TOPLEVEL_CONTAINER:
		case CHILD_CONTAINER:
			// Containers accept only top-level elements.
			if (!eAddType.isTopLevel()) { // add anything which is top-level element
				return false;
			}
			break;
			
		case TOPLEVEL:
		case CHILD:
			// a top-level element can in no case be added to element which is a child element (either a top-level or a "real" child element), add anything which is no top-level element and is allowed to be added to this kind of element
			if (eAddType.isTopLevel() || !eAddType.isChildOf(mf_eType)) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Appends the given element as a child element to this element.<br>
	 * Each element has a fixed set of elements allowed to be created as its direct children. The rules for this set are as follows: 
	 * <dl>
	 * <dt>The element has CONTAINER as its category</dt>
	 * <dd>All elements are allowed to be added as long as they are top-level elements</dd>
	 * <dt>The element has TOPLEVEL or CHILD as its category</dt>
	 * <dd>
	 * <dl>
	 * <dt>The given child element should be added is not a top-level element and is a child of this element's type</dt>
	 * <dd>OK</dd>
	 * <dt>The given child element should be added is top-level element</dt>
	 * <dd>NOT ALLOWED</dd>
	 * </dl>
	 * </dd>
	 * </dl>
	 * @param p_oElement The element to add
	 * @return <code>true</code> on success, <code>false</code> if adding the element is not allowed or is not possible
	 */
	public boolean appendChildElement(IXMLBaseElement p_oElement) {
		return this.appendChildElement(p_oElement, null);
	}

	/**
	 * Appends the given element as a child element to this element.
	 * Each element has a fixed set of elements allowed to be created as its direct children. The rules for this set are as follows: 
	 * <dl>
	 * <dt>The element has CONTAINER as its category</dt>
	 * <dd>All elements are allowed to be added as long as they are top-level elements</dd>
	 * <dt>The element has TOPLEVEL or CHILD as its category</dt>
	 * <dd>
	 * <dl>
	 * <dt>The given child element should be added is not a top-level element and is a child of this element's type</dt>
	 * <dd>OK</dd>
	 * <dt>The given child element should be added is top-level element</dt>
	 * <dd>NOT ALLOWED</dd>
	 * </dl>
	 * </dd>
	 * </dl>
	 * @param p_oElement The element to add
	 * @param p_oAppendBefore The element the element to append should be appended before or <code>null</code> for appending it at the end of the child list
	 * @return <code>true</code> on success, <code>false</code> if adding the element is not allowed or is not possible
	 */
	public boolean appendChildElement(IXMLBaseElement p_oElement, IXMLBaseElement p_oAppendBefore) {
		// This also keeps mf_oChildElementIDs from being used, since both are null together.
		if (mf_oChildElements == null) { // if this element can't have children
			return false;
		}
		
		// check if it an element is allowed to be added
		if (!this./** @overrideable */allowToAddChildElement(p_oElement)) {
			return false;
		}

		// append it at the correct position
		int iIndex;
		// If p_oAppendBefore is not a child of this element, indexOf returns -1 and the new
		// element is appended at the end, the same as passing null.
		if (p_oAppendBefore != null) {
			iIndex = mf_oChildElements.indexOf(p_oAppendBefore);
		} else {
			iIndex = -1;
		}
		if (iIndex != -1) {
			mf_oChildElements.add(iIndex, p_oElement);
		} else {
			mf_oChildElements.add(p_oElement);
		}

		// it it has an ID, add it to the ID searching list
		if (p_oElement.mf_strID != null) {
			mf_oChildElementIDs.put(p_oElement.mf_strID, p_oElement);
		}
		
		return true;
	}
	
	/**
	 * Returns the list of child elements or <code>null</code> if the element can't have children
	 */
	public LinkedList<IXMLBaseElement> getChildElements() {
		return mf_oChildElements;
	}
	
	/**
	 * Returns the child element with the given ID or <code>null</code> if there is no child with the given ID
	 * @param p_strID The ID of the child element
	 * @return The child element with the given ID
	 */
	public IXMLBaseElement getChildElementByID(String p_strID) {
		// Elements created without children have no ID map, so this lookup is meant for elements
		// that can have children.
		return mf_oChildElementIDs.get(p_strID);
	}

	@Override
	public String toString() {
		return mf_eType.toString();
	}
	
	/**
	 * One frame per element on the creation path, linked to its parent frame through getNext(). It
	 * is an inner class, so the frame's element is always the instance that created it.
	 */
	protected class InfoStack {
		private final InfoStack mf_oParentFrame;
		public final IXMLBaseElement mf_oElement;
		public final JComponent mf_oCreatedComponent;
		public final boolean mf_bCreateOpaque;
			
		public InfoStack(InfoStack p_oParentFrame, JComponent p_oComponent, Boolean p_oCreateOpaqueComponents) {
			mf_oParentFrame = p_oParentFrame;
			mf_oElement = IXMLBaseElement.this;
			mf_oCreatedComponent = p_oComponent;
			// A null opacity flag inherits the parent frame's setting. The root frame defaults to
			// opaque.
			if (p_oCreateOpaqueComponents == null) {
				mf_bCreateOpaque = (p_oParentFrame != null) ? p_oParentFrame.mf_bCreateOpaque : true;
			} else {
				mf_bCreateOpaque = p_oCreateOpaqueComponents;
			}
		}
		
		public InfoStack getNext() {
			return mf_oParentFrame;
		}
	}
	
	/**
	 * This class holds information necessary to create a component. 
	 * It is passed to each parent elements createComponentImpl method.
	 * Each parent element must pass this object on to the child elements.
	 */
	protected static class CreateInfo {
		/** The component factory which is needed to create all components */
		public final DocumentCompFactory mf_oCompFactory;
		/**
		 * Handlers are kept per ID in registration order, and several handlers may watch the same
		 * ID.
		 */
		private final HashMap<String, LinkedList<IIDHandler>> mf_oIDMap = new HashMap<String, LinkedList<IIDHandler>>(32);
		
		public CreateInfo(DocumentCompFactory p_oComponentFactory) {
			mf_oCompFactory = p_oComponentFactory;
		}
		
		public void registerIDHandler(String p_strID, IIDHandler p_oHandler) {
			// Empty IDs are refused here because notifyHandlers ignores them, so such a handler
			// would never be called.
			if ((p_strID == null) || (p_strID.length() == 0)) {
				throw new IllegalArgumentException("Empty IDs are not allowed.");
			}
			// create a list of handlers for the given ID if there is no list
			LinkedList<IIDHandler> oHandlerList = mf_oIDMap.get(p_strID);
			if (oHandlerList == null) {
				oHandlerList = new LinkedList<IIDHandler>();
				mf_oIDMap.put(p_strID, oHandlerList);
			}
			oHandlerList.add(p_oHandler);
		}
		
		protected void notifyHandlers(String p_strID, JComponent p_oCreatedComponent) throws IXMLError, IXMLException {
			// Elements without an ID are skipped, so no handler is ever called with a null or
			// empty ID.
			if ((p_strID == null) || (p_strID.length() == 0)) {
				return;
			}
			LinkedList<IIDHandler> oList = mf_oIDMap.get(p_strID);
			if (oList == null) {
				return;
			}
			for (IIDHandler oHandler : oList) {
				oHandler.handleID(p_strID, p_oCreatedComponent, mf_oCompFactory);
			}
		}
		
		/**
		 * Called once creation is done. Each handler's finish runs once per ID it was registered
		 * for. Handlers for one ID run in registration order, but the order across IDs follows
		 * HashMap iteration and is not defined.
		 */
		protected void finish() throws IXMLError, IXMLException {
			Set<Map.Entry<String, LinkedList<IIDHandler>>> oEntries = mf_oIDMap.entrySet();
			for (Map.Entry<String, LinkedList<IIDHandler>> oEntry : oEntries) {
				LinkedList<IIDHandler> oList = oEntry.getValue();
				for (IIDHandler oHandler : oList) {
					oHandler.finish(oEntry.getKey(), mf_oCompFactory);
				}
			}
		}
	}
	
	/**
	 * This interface is used for components/elements which need information about which components were created with which ID 
	 */
	protected interface IIDHandler {
		void handleID(String p_strID, JComponent p_oComponent, BaseFactory p_oFactory) throws IXMLError, IXMLException;
		void finish(String p_strID, BaseFactory p_oFactory) throws IXMLError, IXMLException;
	}
	
	/**
	 * This class creates the instances of custom controls defined by the attribute "class" or standard controls if there is no "class" attribute.
	 * A constructor from the base class of the custom control class which has exactly the same parameters as the standard factory method from {@link DocumentCompFactory} to create
	 * the control will be used by this factory. If no such constructor exists and exception will be thrown.
	 * 
	 * To sepereate concerns, the factory works in a two stage process. The first step consists of the search for the constuctor/method. This step is done only once.
	 * The second step usually is done more than once and creates the actual instance.
	 */
	protected class NodeCompFactory<Type> {
		/** The base class of the class (or instance) that should be created */
		private final Class<Type>	mf_oCompBaseClass;
		/** The reflection handle to the factory method (also used as the constructor type) */
		private final Method				mf_oFactoryMethod;
		
		/** <code>true</code> if and only if {@link #m_oCustomControlClass} was already tried to be initialized */
		private boolean							m_bIsClassInitialized			= false;
		/** The class which should be instantiated or <code>null</code> for the standard base factory */
		private Constructor<Type>		m_oCustomControlClass			= null;
		
		/**
		 * The unchecked cast on the custom constructor is covered by the isAssignableFrom check in
		 * create.
		 */
		@SuppressWarnings("unchecked")
		public NodeCompFactory(Class<Type> p_oCompBaseClass, String p_strFactoryMethodName) {
			mf_oCompBaseClass = p_oCompBaseClass;
			
			// search the factory method
			Method[] aoMethods = DocumentCompFactory.class.getMethods();
			Method oFactoryMethod = null;
			for (Method oMethod : aoMethods) {
				if (oMethod.getName().equals(p_strFactoryMethodName)) {
					if (oFactoryMethod != null) {
						throw new IllegalStateException("The factory method \"" + p_strFactoryMethodName + "\" was found twice. This is not allowed.");
					}
					oFactoryMethod = oMethod;
				}
			}
			
			// check if we found the factory method and it has the expected return type
			if (oFactoryMethod == null) {
				throw new IllegalArgumentException("Could not find the factory method \"" + p_strFactoryMethodName + "\".");
			}
			// The return type must be Type or a subtype so the cast of the invoke result in create
			// holds.
			if (!p_oCompBaseClass.isAssignableFrom(oFactoryMethod.getReturnType())) {
				throw new IllegalArgumentException("The factory method \"" + p_strFactoryMethodName + "\" doesn't return an instance of " + p_oCompBaseClass.getSimpleName());
			}
			mf_oFactoryMethod = oFactoryMethod;
		}
		
		/**
		 * Creates the instance of the control.<br>
		 * A constructor from the base class of the custom control class which has exactly the same parameters as the standard factory method from {@link DocumentCompFactory} to create
		 * the control will be used by this factory. If no such constructor exists an exception will be thrown.
		 * @param p_oCreateInfo The {@link CreateInfo} whose component factory is used for the standard factory method
		 * @param p_aoParameters The list of parameters which should be passed to the constructor or standard factory 
		 * @return The newly created instance
		 * @throws IXMLError If the instance could not be created
		 */
		public Type create(CreateInfo p_oCreateInfo, Object... p_aoParameters) throws IXMLError {
			// The "class" attribute is resolved lazily on the first create call, because
			// attributes are set after the factory is built. The flag is set before the lookup, so
			// the lookup is attempted only once.
			if (!m_bIsClassInitialized) {
				m_bIsClassInitialized = true;
				String strClass = getAttributeAsString(EIXMLAttrib.CLASS);
				// An empty value means no custom class, and the standard factory method is used.
				if (strClass.length() > 0) {
					try {
						// Class.forName loads through the defining loader of this code, so the
						// custom class must be visible to it.
						Class<?> oCustClass = Class.forName(strClass);
						if (!mf_oCompBaseClass.isAssignableFrom(oCustClass)) {
							throw new ClassCastException("The class " + strClass + " is no instance of " + mf_oCompBaseClass.getSimpleName());
						}
						// getConstructor finds only public constructors, and the parameter types
						// must exactly match those of the factory method. The ClassCastException
						// above is wrapped into an IXMLError by the catch below.
						m_oCustomControlClass = (Constructor<Type>) oCustClass.getConstructor(mf_oFactoryMethod.getParameterTypes());
					} catch (Exception oException) {
						throw new IXMLError(oException);
					}
				}
			}
			try {
				if (m_oCustomControlClass == null) { // if no custom class should be instantiated
					// The same argument array serves both paths, which is why the constructor must
					// mirror the factory method's signature.
					return (Type) mf_oFactoryMethod.invoke(p_oCreateInfo.mf_oCompFactory, p_aoParameters);
				} else {
					return m_oCustomControlClass.newInstance(p_aoParameters);
				}
			} catch (Exception oException) {
				throw new IXMLError(oException);
			}
		}
	}
}
