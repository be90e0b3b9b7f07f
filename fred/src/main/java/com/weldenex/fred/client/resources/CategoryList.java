/*
 * Loads the category definitions once from an XML configuration file and its schema, and serves
 * them through static accessors and Swing list and combo models. The single INSTANCE is built
 * during class initialization: its constructor gets the XML stream and schema URL from
 * MainController's resource loader, hands them with a SAX handler to XMLFileHandling.processXML,
 * then copies what the handler collected into an array ordered as in the file and a map keyed by
 * category ID. Any failure during loading becomes an ExceptionInInitializerError, so the first
 * call to any static accessor fails and the class cannot be used afterwards.
 */
package com.weldenex.fred.client.resources;

import com.weldenex.fred.client.controller.MainController;
import com.weldenex.fred.client.exceptions.CFredAbortException;
import com.weldenex.fred.client.filehandling.xml.CSimpleDefaultHandler;
import com.weldenex.fred.client.filehandling.xml.XMLFileHandling;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;

import org.xml.sax.Attributes;
import org.xml.sax.SAXParseException;

public class CategoryList
{
    private static final String XML_FILE_PATH = "cfg/Categories.xml";
    private static final String XML_SCHEMA_PATH = "schemas/Categories.xsd";

    public static final String XML_ROOT_NAME = "categorylist";
    public static final String XML_ENTRY_NAME = "category";
    public static final String XML_ATTRIBUTE_ID = "id";
    public static final String XML_ATTRIBUTE_NAME = "name";
    public static final String XML_ATTRIBUTE_DESCRIPTION = "description";
    
    /**
     * Created eagerly, so the XML is read when the first static accessor is called, not when the
     * constant strings above are read.
     */
    private static final CategoryList INSTANCE = new CategoryList();
    
    /**
     * Position in this array equals each category's getIndex value, because the handler assigns
     * indexes in the order categories are added.
     */
    private final CCategory[] mf_oCategories;
    /**
     * Keyed by ID. Duplicate IDs keep only the later category here while both stay in the array,
     * and every unparseable ID collapses to 0.
     */
    private final HashMap<Integer, CCategory> mf_oCategoryMap;
    
    private CategoryList() {
        InputStream oXMLInputStream = MainController.getResLoader().
            getResourceStream(XML_FILE_PATH);
        try {
            URL oXMLSchemaURL = MainController.getResLoader().
                getResourceUrlExcpt(XML_SCHEMA_PATH);

            CCategoryHandler oCategoryHandler = new CCategoryHandler();

            // The handler's startElement is fed each element as the file is processed; its error
            // callbacks throw CFredAbortException, which ends up in the catch below.
            XMLFileHandling.processXML(XML_FILE_PATH, oXMLInputStream, 
                    oXMLSchemaURL, oCategoryHandler);

            Vector<CCategory> oCategories = oCategoryHandler.getCategories();

            this.mf_oCategories = 
                    oCategories.toArray(new CCategory[oCategories.size()]);
            
            // Initial capacity for the default load factor of 0.75.
            this.mf_oCategoryMap = new HashMap<>((int)(
                    this.mf_oCategories.length / 0.75) + 1);
            
            // With ten categories the map was sized to 14, which HashMap rounds to 16 with a
            // threshold of 12, so these puts cause no rehash.
            for (CCategory oCategory : this.mf_oCategories)
                this.mf_oCategoryMap.put(oCategory.getID(), oCategory);
            
        } catch (Exception ex) {
            // Checked and unchecked failures alike are wrapped; thrown from the static
            // initializer, this leaves the class in an erroneous state.
            throw new ExceptionInInitializerError(ex);
        }        
    }

    public static int getCategoryCount() {
        return INSTANCE.mf_oCategories.length;
    }
    
    public static CCategory getCategory(int iIndex) {
        // An index outside 0 to getCategoryCount()-1 throws ArrayIndexOutOfBoundsException.
        return INSTANCE.mf_oCategories[iIndex];
    }
    
    public static CCategory getCategoryByID(int iID) {
        // Returns null when no category has this ID.
        return INSTANCE.mf_oCategoryMap.get(new Integer(iID));
    }
    
    public static CCategory[] getCategories() {
        // Hands out the internal array itself, so writes by a caller change what every other
        // accessor returns.
        return INSTANCE.mf_oCategories;
    }
    
    public static DefaultListModel getCategoriesListModel() {
        // Each call builds a new model holding the categories in file order.
        DefaultListModel oCategoryListModel = new DefaultListModel<>();
        for (CCategory oCategory : INSTANCE.mf_oCategories)
            oCategoryListModel.addElement(oCategory);
        return oCategoryListModel;
    }
    
    public static DefaultComboBoxModel getCategoriesComboBoxModel() {
        DefaultComboBoxModel oCategoryComboBoxModel = 
                new DefaultComboBoxModel<>(CategoryList.getCategories());
        return oCategoryComboBoxModel;
    }
    
    /**
     * Fields are package-private so the parsing handler can fill them directly. toString returns a
     * cached string, so refreshToString must be called after the ID or name changes.
     */
    public static class CCategory
    {
        int m_iIndex;
        int m_iID;
        String m_strName;
        String m_strDescription;
        
        private String m_strToString;
        
        public int getIndex() {
            return this.m_iIndex;
        }
        
        public int getID() {
            return this.m_iID;
        }
        
        public String getName() {
            return this.m_strName;
        }

        public String getDescription() {
            return this.m_strDescription;
        }
        
        @Override
        public String toString() {
            return this.m_strToString;
        }
        
        void refreshToString() {
            // For ID 3 and name Design the cached text is "[3] Design"; a missing name attribute
            // gives "[3] null".
            this.m_strToString = "[" + this.m_iID + "] " + this.m_strName;
        }
    }
    
    /**
     * SAX handler that turns category elements into CCategory objects, accepting only one root
     * element followed by category elements.
     */
    private static class CCategoryHandler
            extends CSimpleDefaultHandler
    {
        private boolean m_bRootNodeFound;
        private final Vector<CCategory> mf_oCategoryVector;
        
        public CCategoryHandler() {
            super();
            
            this.mf_oCategoryVector = new Vector<>();
            this.m_bRootNodeFound = false;
        }

        public Vector<CCategory> getCategories() {
            return this.mf_oCategoryVector;
        }
        
        @Override
        public void startElement(String strQName, Attributes oAttrs) 
        {
            // The root must be the first element seen. After it, only category elements are
            // accepted, so an unknown element, a second root, or a category before the root all
            // reach the throwing else branch.
            if ((this.m_bRootNodeFound == false) && 
                    strQName.equals(CategoryList.XML_ROOT_NAME)) {
                this.m_bRootNodeFound = true;
            } 
            else if ((this.m_bRootNodeFound == true) && 
                    strQName.equals(CategoryList.XML_ENTRY_NAME)) 
            {
                CCategory oCategory = new CCategory();
                
                try {
                    // A missing attribute makes getValue return null and parseInt throw
                    // NumberFormatException, so a missing or non-numeric id becomes 0.
                    oCategory.m_iID = Integer.parseInt(oAttrs.
                            getValue(CategoryList.XML_ATTRIBUTE_ID));
                } catch (NumberFormatException ex) {
                    oCategory.m_iID = 0;
                }
                oCategory.m_strName = oAttrs.getValue(CategoryList.
                        XML_ATTRIBUTE_NAME);
                oCategory.m_strDescription = oAttrs.getValue(CategoryList.
                        XML_ATTRIBUTE_DESCRIPTION);
                
                // Taken before the add, so the first category gets index 0, the second 1, and so
                // on.
                oCategory.m_iIndex = this.mf_oCategoryVector.size();
                
                oCategory.refreshToString();
                this.mf_oCategoryVector.add(oCategory);
            }
            else
                throw new CFredAbortException(
                        "Falsches Format der Konfigurationsdatei");
        } 

        @Override
        public void fatalError(SAXParseException oException) 
        {
            throw new CFredAbortException(oException.getMessage());
        }

        @Override
        public void error(SAXParseException oException) 
        {
            throw new CFredAbortException(oException.getMessage());
        }

        @Override
        public void warning(SAXParseException oException) 
        {
            // Warnings abort loading just like errors, so any parser complaint stops the
            // configuration from loading.
            throw new CFredAbortException(oException.getMessage());
        }
     }
}
