package com.weldenex.ixml.document.comp.base;

/**
 * Enumeration describing all possible types (no broad categories) of a IXML DocumentComponent.
 */
public enum EIXMLType {
	/*
	 * top level components
	 */
	/** A IXML dialog. */
	DOCUMENT(ETypeCategory.TOPLEVEL_CONTAINER),

	//mid level components
	CONTROL(ETypeCategory.TOPLEVEL),
	BUTTON(ETypeCategory.TOPLEVEL),
	LABEL(ETypeCategory.TOPLEVEL),
	ICON(ETypeCategory.TOPLEVEL),

	COMBOBOX(ETypeCategory.TOPLEVEL),
	/**
	 * ITEM is only valid inside a combobox.
	 */
	ITEM(ETypeCategory.CHILD, COMBOBOX), //value attribute holds the value
	TEXTBOX(ETypeCategory.TOPLEVEL),

	CHECKBOX(ETypeCategory.TOPLEVEL),

	RADIOGROUP(ETypeCategory.TOPLEVEL_CONTAINER),
	RADIOBUTTON(ETypeCategory.TOPLEVEL),

	SLIDER(ETypeCategory.TOPLEVEL),
	PROGRESSBAR(ETypeCategory.TOPLEVEL),


	//complex components and their subelements
	BOX(ETypeCategory.TOPLEVEL_CONTAINER),

	TABBOX(ETypeCategory.TOPLEVEL),
	MULTIPAGEBOX(ETypeCategory.TOPLEVEL),
	PAGE(ETypeCategory.CHILD_CONTAINER, TABBOX, MULTIPAGEBOX),

	GRID(ETypeCategory.TOPLEVEL),
	COLUMNS(ETypeCategory.CHILD, GRID),
	ROWS(ETypeCategory.CHILD, GRID),
	COLUMN(ETypeCategory.CHILD, COLUMNS),
	ROW(ETypeCategory.CHILD_CONTAINER, ROWS),

	GROUPBOX(ETypeCategory.TOPLEVEL_CONTAINER),
	STACK(ETypeCategory.TOPLEVEL_CONTAINER),
	SPACER(ETypeCategory.TOPLEVEL),
	SEPARATOR(ETypeCategory.TOPLEVEL);

	/**
	 * Category of an IXML document component
	 */
	public static enum ETypeCategory {
		/** Top level component that includes child components. */
		TOPLEVEL_CONTAINER,
		/** Child component that includes other child components. */
		CHILD_CONTAINER,

		/** Top level component that does not include other components. */
		TOPLEVEL,
		/** Child component that includes no other components. */
		CHILD;
	}

	//--------------------------------------- INSTANCE ObJECTS --------------------------------------//
	private final ETypeCategory mf_eCategory;
	private final EIXMLType[] mf_aeParentElements;


	/**
	 * Child types must name at least one parent, otherwise the enum fails to load. Parents are
	 * declared above their children because a constant can only name constants declared before it.
	 */
	private EIXMLType(ETypeCategory p_eType, EIXMLType... p_aeParentElements) {
		if((p_eType == ETypeCategory.CHILD || p_eType == ETypeCategory.CHILD_CONTAINER) && p_aeParentElements.length == 0) {
			throw new ExceptionInInitializerError(String.format("The child element \"%s\" doesn't have any parent elements.", this.name()));
		}
		mf_eCategory = p_eType;
		mf_aeParentElements = p_aeParentElements;
	}


	/**
	 * @return Category of the IXML document component
	 */
	public ETypeCategory getCategory() {
		return mf_eCategory;
	}

	/**
	 * @return {@code true}, if the type is a top level component. {@code false}, if the type is a child component of another component.
	 */
	public boolean isTopLevel() {
		// Containers count as top level too; only CHILD and CHILD_CONTAINER types do not.
		return mf_eCategory == ETypeCategory.TOPLEVEL || mf_eCategory == ETypeCategory.TOPLEVEL_CONTAINER;
	}

	/**
	 * @return {@code true}, if the type is a child component of {@code p_eType}. {@code False}, otherwise.
	 */
	public boolean isChildOf(EIXMLType p_eType) {
		// Top-level types have no parents, so this is always false for them.
		for(EIXMLType oParent : mf_aeParentElements) {
			if(oParent == p_eType) {
				return true;
			}
		}

		return false;
	}


	/** Returns the element name as {@code <name>}. */
	@Override
	public String toString() {
		// LABEL yields "<label>", matching the element tag.
		return '<' + this.name().toLowerCase() + '>';
	}
}
