/*
 * Base for root containers whose root tag has no child tags; subclasses only create and complete
 * the root object from attributes and text.
 */
package com.weldenex.fred.client.filehandling.objectcontainer;

/**
 * This is a root object container without children.
 */
public abstract class AChildlessRootXMLObjectContainer<ObjectType> extends ARootXMLObjectContainer<ObjectType> {
    
    protected AChildlessRootXMLObjectContainer(String sTagName, int iFileVersion) {
        super(sTagName, iFileVersion);
    }

    @Override
    protected final AXMLObjectContainer<?> newChildContainer(String sChildTagName, int iFileVersion) {
        // Returning null makes the handler reject any nested tag as unexpected.
        return null;
    }

    @Override
    protected final void childContainerCompleted(String sTagName, Object oContainedObject, int iFileVersion) {

    }
}
