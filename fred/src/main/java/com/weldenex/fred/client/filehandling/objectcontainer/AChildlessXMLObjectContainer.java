/*
 * Base for non-root containers whose tag has no child tags; both child hooks are sealed, so
 * subclasses only handle attributes and text.
 */
package com.weldenex.fred.client.filehandling.objectcontainer;

/**
 * This is a container without children.
 */
public abstract class AChildlessXMLObjectContainer<ObjectType> extends AXMLObjectContainer<ObjectType> {
    
    protected AChildlessXMLObjectContainer() {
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
