package com.weldenex.fred.client.filehandling.objectcontainer;

import com.weldenex.fred.client.exceptions.CModelException;

import org.xml.sax.Attributes;

/**
 * This class describes an object container for the SAX parser.<br>
 * It is a container for an object that should be loaded from XML.<br>
 * Every parse event and every new child tag must be forwarded here by the parser.
 * <p>
 * The {@link ARootXMLObjectContainer} of the XML file MUST always
 * be registered in a {@link CSimpleDefaultHandler}.<br>
 * This handler then analyses and forwards all incoming events to the corresponding
 * containers that are built in multiple levels on the first object container.
 */
public abstract class AXMLObjectContainer<ObjectType> {

    /**
     * Together with the handler's current container this forms the stack of open elements. Null
     * marks the root, which endElement uses to detect the document end.
     */
    private AXMLObjectContainer<?> m_oParentContainer = null;

    /**
     * This variable contains the object filled by this container.
     */
    protected ObjectType m_oObject = null;


    /**
     * No state is set up here; m_oObject stays null until the handler assigns the result of
     * createContainedObject at the start tag.
     */
    protected AXMLObjectContainer() {

    }


    /**
     * Null before the start tag has been handled and whenever createContainedObject returned null.
     * The handler reads it after completeContainedObject, so changes made there reach the parent.
     */
    public final ObjectType getContainedObject() {
        return m_oObject;
    }


    /**
     * @return {@code null} for a root container or if this is not registered anywhere
     */
    final AXMLObjectContainer<?> getParentContainer() {
        return m_oParentContainer;
    }

    /**
     * This is only called by the handler class.
     * @param oParentContainer May be {@code null} if the root container is instantialized
     */
    void setParentContainer(AXMLObjectContainer<?> oParentContainer) {
        // Called before the new container becomes current; endElement steps back to exactly this
        // parent, so changing it later would return to the wrong level.
        m_oParentContainer = oParentContainer;
    }


    /**
     * This method must create a new object using the specified SAX attributes.
     * @return The instance that the handler assigns to {@link #m_oObject}
     */
    protected abstract ObjectType createContainedObject(Attributes oAttributes, int iFileVersion)
                throws CModelException;

    /**
     * This method is called by the parser when a new child with name {@code sChildTagName} is found.
     * In this method, which must be overridden by child classes,
     * you have to search for known child names and return the object container
     * for this specific tag.
     * <p>
     * If no known tag name is found, {@code null} must be returned!
     * <p>
     * If a new child container has been found, its parent container is set by the parser
     * after it has been created.
     */
    protected abstract AXMLObjectContainer<?> newChildContainer(String sChildTagName,
                int iFileVersion) throws CModelException;

    /**
     * This method is called by the parser if a child container is finished!<br>
     * Add the received child object to the internal object which has been filled
     * by this object container.
     * <p>
     * Please note that not all children were (and maybe will be) init after this event.<br>
     * Be well-informed about the correct file structure!
     */
    protected void childContainerCompleted(String sTagName, Object oContainedObject,
                int iFileVersion) throws CModelException {

    }

    /**
     * Becomes called by the handler for every character event within the parser callback.
     * <p>
     * This contains {@code whitespace} characters outside of data fields, which means tags may
     * have more than one call to this method!
     * <p>
     * Filter for whitespaces first!
     *
     * @param sValue The character data found.<br>
     *      Always != {@code null}
     */
    protected void foundCharacters(String sValue, int iFileVersion) throws CModelException {

    }

    /**
     * What to do, if parsing has been finished for this object container.<br>
     * This is called before the finished object is handed over to the parent container via
     * {@link AXMLObjectContainer#childContainerCompleted(String, Object, int)}.
     */
    protected void completeContainedObject(int iFileVersion) throws CModelException {

    }
}
