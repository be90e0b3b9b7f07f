package com.weldenex.fred.client.filehandling.objectcontainer;

import org.xml.sax.Attributes;

/**
 * This is like a container without a contained object.<br>
 * This is mainly a container for unknown tags.
 * All tags where no other progress can be detected will do without any effect.
 */
public abstract class ADummyXMLObjectContainer extends AXMLObjectContainer<Object> {

    /**
     * The parent's childContainerCompleted always receives null for this tag, so it must tolerate
     * that.
     */
    @Override
    protected Object createContainedObject(Attributes oAttributes, int iFileVersion) {
        return null;
    }
}
