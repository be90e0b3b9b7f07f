/*
 * Instantiates a user-supplied JComponent subclass named by the CLASS attribute of a control tag.
 * The class is loaded by name, checked to be a concrete JComponent, and then built through
 * reflection. A public constructor taking an IXMLBaseElement is preferred, with a public
 * no-argument constructor as the fallback. Lookup and constructor failures surface as IXMLError,
 * while reflective access problems become IllegalStateException.
 */
package com.weldenex.ixml.document.comp;

import com.weldenex.ixml.common.IXMLError;
import com.weldenex.ixml.document.comp.base.EIXMLAttrib;
import com.weldenex.ixml.document.comp.base.EIXMLType;
import com.weldenex.ixml.document.comp.base.IXMLBaseElement;
import com.weldenex.ixml.document.parser.IXMLTagHandler;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;

import javax.swing.JComponent;

import org.xml.sax.Attributes;

/**
 * This class is used to use own implemenatation of a JComponent in the iXML definition.
 */
public class    IXMLControlNode extends IXMLBaseElement {
    
    // ======================= protected methods =======================
    
    public IXMLControlNode(String p_strID) {
        super(EIXMLType.CONTROL, p_strID, false);
    }
    
    protected JComponent createComponentImpl(InfoStack p_oParentComponent, CreateInfo p_oCreateInfo) throws IXMLError {
        String strClassName = getAttributeAsString(EIXMLAttrib.CLASS);
        // A control without CLASS cannot be built, so creation fails here before any class
        // loading.
        if (strClassName == null) throw new IXMLError("No class specified for this control.", new Object[0]);
        
        try {
            Class oClass = Class.forName(strClassName);
            if (!JComponent.class.isAssignableFrom(oClass))
                throw new IXMLError("The specified class '"+strClassName+"' is not derived from the Component class.", new Object[0]);
            if (Modifier.isAbstract(oClass.getModifiers()))
                throw new IXMLError("The specified class '"+strClassName+"' is an abstract class.", new Object[0]);
            
            Constructor[] aoConstructors = oClass.getConstructors();
            Constructor oSimpleConstructor = null;
            Constructor oIXMLConstructor = null;
            // Scans the public constructors and remembers a no-argument one. The first constructor
            // whose single parameter accepts an IXMLBaseElement ends the scan at once, because it
            // wins over the no-argument form.
            for (Constructor oConstructor: aoConstructors) {
                if (Modifier.isPublic(oConstructor.getModifiers())) {
                    Class[] oParameterTypes = oConstructor.getParameterTypes();
                    switch (oParameterTypes.length) {
                        case 0:
                            oSimpleConstructor = oConstructor;
                            break;
                        
                        case 1:
                            if (IXMLBaseElement.class.isAssignableFrom(oParameterTypes[0]))
                                oIXMLConstructor = oConstructor;
                            break;
                    }
                    if (oIXMLConstructor != null) break;
                }
            }
            
            // The node itself is passed to the one-argument constructor, so the component receives
            // this element.
            if (oIXMLConstructor != null)
                return (JComponent) oIXMLConstructor.newInstance(this);
            else if (oSimpleConstructor != null)
                return (JComponent) oSimpleConstructor.newInstance();
            else
                throw new IXMLError("No valid constructor could be found for class '"+strClassName+"'.", new Object[0]);
        } catch (ClassNotFoundException oException) {
            // A wrong class name is a document error and is reported as IXMLError.
            throw new IXMLError(oException);
        } catch (IllegalArgumentException oException) {
            // These reflective failures are not reported as document errors; they are raised as an
            // unchecked IllegalStateException.
            throw new IllegalStateException(oException);
        } catch (InstantiationException oException) {
            throw new IllegalStateException(oException);
        } catch (IllegalAccessException oException) {
            throw new IllegalStateException(oException);
        } catch (InvocationTargetException oException) {
            // An exception thrown inside the component's own constructor is also wrapped in
            // IXMLError.
            throw new IXMLError(oException);
        }
    }
    
    // ======================= visible static methods =======================
    
    public static void registerTags() {
        // The id attribute is the only one read when the node is created; CLASS is read later,
        // when the component is built.
        IXMLTagHandler.registerTag(new IXMLTagHandler("control") {
            public IXMLBaseElement create(Attributes p_oAttributes) {
                return new IXMLControlNode(p_oAttributes.getValue("id"));
            }
        });
    }
    
}
