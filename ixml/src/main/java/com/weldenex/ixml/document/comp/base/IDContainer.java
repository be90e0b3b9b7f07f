package com.weldenex.ixml.document.comp.base;

import java.awt.Component;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * Maps IDs to the components of one level and keeps nested ID containers so lookups can descend
 * into child components.
 */
public class IDContainer {
	// ------------------------------------------------------- INSTANCE OBJECTS --------------------------------------------------------- //

	//objects
	private final HashMap<String, Component> mf_oComponentIDs = new HashMap<String, Component>();
	private final LinkedList<IIDContainer> mf_oContainers = new LinkedList<IIDContainer>();


	// -------------------------------------------------- ID CONTAINER INTERFACE -------------------------------------------------- //

	/**
	 * Adds an ID to the specified component.
	 * @param p_oComponent
	 * 	    component associated to the specified ID
	 * @param p_strID
	 * 		component identifier<p>
	 * 		<code>null</code> means no ID.<br>
	 * 		used for internal reference of the component
	 */
	public void addID(Component p_oComponent, String p_strID) {
		if(p_oComponent == null) {
			throw new IllegalArgumentException("The added component must not be null.");
		}
		// A null ID registers nothing; the component simply stays without an ID.
		if(p_strID != null) {
			// A second component under the same ID replaces the first.
			mf_oComponentIDs.put(p_strID, p_oComponent);
		}
	}

	/**
	 * Adds the list of IDs of the container to this container so that the child IXML document component can be found using this container.
	 * @param p_oContainer
	 * 		container to insert
	 */
	public void addSubContainer(Component p_oContainer) {
		if(p_oContainer == null) {
			throw new IllegalArgumentException("The added component must not be null.");
		}
		// Components that are not IIDContainer are ignored without error.
		if(p_oContainer instanceof IIDContainer) {
			mf_oContainers.add((IIDContainer) p_oContainer);
		}
	}

	/**
	 * Removes the ID of the specified component.
	 * @param p_oComponent
	 * 		component whose ID is removed
	 */
	public void removeID(Component p_oComponent) {
		Set<Map.Entry<String, Component>> oEntries = mf_oComponentIDs.entrySet();
		// Only the first entry pointing at the component is removed; if it holds several IDs, the
		// rest remain.
		for(Map.Entry<String, Component> oEntry : oEntries) {
			if(oEntry.getValue() != p_oComponent) {
				continue;
			}

			String strID = oEntry.getKey();
			if(strID != null) {
				mf_oComponentIDs.remove(oEntry.getKey());
			}
			// Leaving the loop right after removing avoids continuing to iterate over a map that
			// was just changed.
			break;
		}
	}

	/**
	 * Gets the component with the specified identifier and returns it.
	 *
	 * @param p_strID
	 * 		component identifier
	 * @param p_bCanReturnComponentContainer
	 * 		<code>true</code> - the returned component is allowed to be a {@link IXMLComponentContainer} (may have more parameters like alignment)<br>
	 * 		<code>false</code> - {@link IXMLComponentContainer} components are returned as their actual component (e.g. {@link javax.swing.JLabel} and their parameters are then ignored.
	 * @return component with the specified ID
	 */
	public Component getComponentByID(String p_strID, boolean p_bCanReturnComponentContainer) {
		//check if this component is searched
		Component oComponent = mf_oComponentIDs.get(p_strID);
		// A local match is always unwrapped from its IXMLComponentContainer, whatever the flag
		// says, and local IDs take precedence over those of sub-containers.
		if(oComponent != null) {
			if(oComponent instanceof IXMLComponentContainer) {
				return ((IXMLComponentContainer) oComponent).getComponent();
			}

			return oComponent;
		}

		//otherwise search its children
		for(IIDContainer oContainer : mf_oContainers) {
			oComponent = oContainer.getComponentByID(p_strID, p_bCanReturnComponentContainer);
			if(oComponent != null) {
				// Grid containers are unwrapped even when containers may be returned.
				if(oComponent instanceof IXMLComponentGridContainer) {
					return ((IXMLComponentGridContainer) oComponent).getComponent();
				}
				if(!p_bCanReturnComponentContainer && oComponent instanceof IXMLComponentContainer) {
					return ((IXMLComponentContainer) oComponent).getComponent();
				}

				return oComponent; //is not null and no container when containers may not be given
			}
		}

		// Reached only when neither this map nor any sub-container had the ID.
		return oComponent; //that is null
	}


	/**
	 * Removes the IDs associated with the specified container from this element.
	 * @param p_oContainer
	 * 		container to remove
	 */
	public void removeSubContainer(Component p_oContainer) {
		if(p_oContainer instanceof IIDContainer) {
			// Removes one occurrence; a container added twice stays registered once.
			mf_oContainers.remove(p_oContainer);
		}
	}



	// ------------------------------------------------------- PUBLIC INTERFACES -------------------------------------------------------- //

	/**
	 * Implements the requested component searching methods depending on the {@code IDContainer} class of the object.
	 */
	public static interface IIDContainer {
		/**
		 * Gets the component with the specified identifier and returns it.
		 *
		 * @param p_strID
		 * 		component identifier
		 * @return component with the specified ID
		 */
		Component getComponentByID(String p_strID);

		/**
		 * Gets the component with the specified identifier and returns it.
		 *
		 * @param p_strID
		 * 		component identifier
		 * @param p_bCanReturnComponentContainer
		 * 		<code>true</code> - the returned component is allowed to be a {@link IXMLComponentContainer} (may have more parameters like alignment)<br>
		 * 		<code>false</code> - {@link IXMLComponentContainer} components are returned as their actual component (e.g. {@link javax.swing.JLabel} and their parameters are then ignored.
		 * @return component with the specified ID
		 */
		Component getComponentByID(String p_strID, boolean p_bCanReturnComponentContainer);

		//class must also be identified by the "instanceof"-operator
	}
}
