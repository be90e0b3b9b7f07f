package com.weldenex.fred.client.resources;

import com.weldenex.fred.client.filehandling.DirectoryUtil;
import com.weldenex.fred.client.filehandling.objectcontainer.AChildlessXMLObjectContainer;
import com.weldenex.fred.client.filehandling.objectcontainer.AXMLObjectContainer;
import com.weldenex.fred.client.filehandling.xml.CSimpleXMLStream;
import com.weldenex.fred.client.filehandling.xml.IXMLizable;
import com.weldenex.fred.client.resources.configfile.ConfigFile;

import java.util.ArrayList;
import java.util.Collections;

import org.xml.sax.Attributes;

/**
 * Object representing the configuration saved in a work file.
 */
public class WorkFileSettings implements IXMLizable {

    /** XML start tag name */
    public static final String XML_TAG_NAME = "configuration";  //$NON-NLS-1$
    
    /** Name of tags which are used by configuration list */
    private static final String XML_ENTRY_NAME = "entry"; //$NON-NLS-1$

    /** Name of entry attribute "key", which contains the configuration option */
    private static final String XML_ATTRIBUTE_KEY = "key"; //$NON-NLS-1$
    /** Name of entry attribute "value" */
    private static final String XML_ATTRIBUTE_VALUE = "value"; //$NON-NLS-1$
    
    /**
     * Set by initialize(). All static accessors use it and need initialize() to run first. XML
     * loading writes into this same instance.
     */
    private static WorkFileSettings s_oInstance;
    
    /**
     * Configuration keys
     */
    public enum EConf {
        /**
         * The names serve as both config keys and XML "key" attributes. Renaming one breaks
         * reading existing work files unless the old name is mapped in CEntryContainer.
         */
        SaveViews,
        ShowSecondRowPerDefault,
        SaveNotAcceptedEfforts,
        LastExportPath,
        MinimizeToTray,
        MakeBackup,
        ConfirmQuickSplit,
        ExportCSVDurationFormat;
    }
    
    private final ConfigFile m_oConfiguration;
    
    private WorkFileSettings() {
        m_oConfiguration = new ConfigFile();
    }
    
    /**
     * Replaces any earlier instance and its values with the defaults. ExportCSVDurationFormat gets
     * no default. Boolean.TRUE unboxes to the boolean overload.
     */
    public static void initialize() {
        s_oInstance = new WorkFileSettings();
        set(EConf.SaveViews, Boolean.TRUE);
        set(EConf.ShowSecondRowPerDefault, Boolean.TRUE);
        set(EConf.SaveNotAcceptedEfforts, Boolean.TRUE);
        set(EConf.LastExportPath, DirectoryUtil.getHomeDirectory().getAbsolutePath());
        set(EConf.MinimizeToTray, Boolean.FALSE);
        set(EConf.MakeBackup, Boolean.TRUE);
        set(EConf.ConfirmQuickSplit, Boolean.TRUE);
    }
    
    
    /*
     * Geters
     */
    
    public static String getAsString(EConf key) {
        // toString() equals name() here, the same string CEntryContainer compares against.
        return s_oInstance.m_oConfiguration.getAsString(key.toString());
    }
    
    public static long getAsLong(EConf key) {
        return s_oInstance.m_oConfiguration.getLong(key.toString());
    }
    
    public static boolean getAsBoolean(EConf key) {
        return s_oInstance.m_oConfiguration.getAsBoolean(key.toString());
    }
    
    /*
     * Seters
     */
    
    public static void set(EConf key, String value) {
        s_oInstance.m_oConfiguration.set(key.toString(), value);
    }
    
    public static void set(EConf key, long value) {
        s_oInstance.m_oConfiguration.set(key.toString(), value);
    }
    
    public static void set(EConf key, boolean value) {
        s_oInstance.m_oConfiguration.set(key.toString(), value);
    }
    
    public static void xmlizeConfiguration(CSimpleXMLStream xmlStream) 
    throws CSimpleXMLStream.XmlWriteException {
        s_oInstance.xmlize(xmlStream);
    }
    
    /**
     * Write the content of this object to XML using the provided
     * XML stream.
     *
     * @param xml_stream
     *      The XML stream to add the content.
     *
     * @throws CSimpleXMLStream.XmlWriteException
     *      if the XML stream has problems writing the data
     */
    @Override
    public void xmlize(CSimpleXMLStream xml_stream)
        throws CSimpleXMLStream.XmlWriteException {
        // Entries are written sorted by key.
        new CConfigFileXMLizer(m_oConfiguration, XML_TAG_NAME).xmlize(xml_stream);
    }


    
    /**
     * Interface for a entry container in the STAX parser.
     *
     * This contained provides important callbacks for the container life
     * cycle in the parsing process in which data from XML file is read.
     */
    public static class CConfigurationContainer
    extends AXMLObjectContainer<WorkFileSettings> {

        /** An entries container */
        private static final CEntryContainer ENTRY_CONTAINER = new CEntryContainer();


        public CConfigurationContainer() {
            // just a public constructor
            // not much too do here
        }


        /**
         * Returns the current WorkFileSettings instance.
         *
         * @param attributes
         *      The XML attributes that were assigned to the tag (unused).
         * @param xmlVersion
         *      The XML version (unused).
         *
         * @return
         *      The desired object.
         */
        @Override
        protected WorkFileSettings createContainedObject(Attributes attributes,
                int xmlVersion) {
            // Parsing fills the existing singleton instead of a new object, so initialize() must
            // run first. Keys absent from the file keep their defaults.
            return s_oInstance;
        }

        /**
         * Checks for the tag (name) of the child tag and returns
         * the appropriate container - which in this case is
         * the {@link #ENTRY_CONTAINER} since that is the only
         * one we have.
         *
         * @param name
         *      The child tag's name.
         * @param xmlVersion
         *      The XML version (unused).
         *
         * @return
         *      The matching container or null, if none is available.
         */
        @Override
        protected AXMLObjectContainer<?> newChildContainer(
                String name, int xmlVersion) {

            // Child tags other than <entry> get no container and are skipped.
            if(!name.equals(XML_ENTRY_NAME)) {
                return null;
            }

            return ENTRY_CONTAINER;
        }


        @Override
        protected void childContainerCompleted(String name, 
                Object subObj, int xmlVersion) {
            // check the incoming object!
            // anything else shall be ignored!
            if(name.equals(XML_ENTRY_NAME)) {
                if(subObj != null) {
                    // The cast holds because CEntryContainer only builds entries keyed by EConf.
                    // Values are stored through toString(), so booleans become "true" or "false".
                    CEntry<?,?> entryObject = (CEntry<?, ?>) subObj;
                    set((EConf)entryObject.getKey(), entryObject.getValue().toString());
                }
            }
        }


    }
    
    /**
     * Helper class for reading content of xml <entry>-tags.
     *
     * Implements a childless container (AChildlessXMLObjectContainer)
     * since entries do not possess inner tags - they are derived from
     * one single tag - the <entry>.
     *
     */
    private static class CEntryContainer extends
    AChildlessXMLObjectContainer<CEntry<?,?>> {

        public CEntryContainer() {
            // just a public constructor
            // not much too do here
        }

        /**
         * Reads the data from the xml file.
         *
         * @param attrs
         *      The XML attributes that describe the element's content.
         * @param version
         *      Ignored.
         * @return
         *      A new object representing the parsed data.
         */
        @SuppressWarnings("unchecked")
        @Override
        protected CEntry<?,?> createContainedObject(Attributes attrs,
                int version) {
            // The "key" attribute must be present; the value may be missing.
            String key = attrs.getValue(XML_ATTRIBUTE_KEY);

            String value = attrs.getValue(XML_ATTRIBUTE_VALUE);
            
            EConf conf = null;
            Object object = null;
            
            //
            // Old keys are mapped to their current counterparts
            //
            if (key.equals(EConf.SaveViews.name())) {
                conf = EConf.SaveViews;
                // new Boolean(value) is true only for "true" in any case. Anything else, including
                // a missing value, is false.
                object = new Boolean(value);
            } else if(key.equals(EConf.ShowSecondRowPerDefault.name())) {
                conf = EConf.ShowSecondRowPerDefault;
                object = new Boolean(value);
            } else if(key.equals(EConf.SaveNotAcceptedEfforts.name())) {
                conf = EConf.SaveNotAcceptedEfforts;
                object = new Boolean(value);
            } else if(key.equals("DoNotSaveNotAcceptedEfforts")) {
                conf = EConf.SaveNotAcceptedEfforts;
                object = new Boolean(!Boolean.parseBoolean(value));
            } else if(key.equals(EConf.MinimizeToTray.name())) {
                conf = EConf.MinimizeToTray;
                object = new Boolean(value);
            } else if(key.equals("CloseAtX")) { //$NON-NLS-1$
                conf = EConf.MinimizeToTray;
                if("HIDE_MAIN_WINDOW".equals(value)) {
                    object = Boolean.TRUE;
                } else {
                    object = Boolean.FALSE;
                }
            } else if(key.equals(EConf.MakeBackup.name())) {
                conf = EConf.MakeBackup;
                object = new Boolean(value);
            } else if(key.equals(EConf.ConfirmQuickSplit.name())) {
                conf = EConf.ConfirmQuickSplit;
                object = new Boolean(value);
            } else {
                // Remaining current keys, such as LastExportPath, keep the raw string. Unknown
                // keys leave conf null and are dropped.
                for(EConf c : EConf.values()) {
                    if(c.name().equals(key)) {
                        conf = c;
                        object = value;
                        break;
                    }
                }
            }
            
            if(conf != null && object != null) {
                return new CEntry(conf, object);
            } else {
                return null;
            }
            
        }
    }
    
    /**
     * Class to be written into work file when explicit saving options.
     */
    private static class CConfigFileXMLizer implements IXMLizable {
        
        private final ConfigFile m_oConfigFile;
        
        private final String m_strRootName;

        /**
         * Constructor of class CConfigFileXMLizer. 
         *
         * @param oConfigFile
         *            The ConfigFile which contains all the information.
         * @param strRootName
         *            Name of the root tag.
         */
        public CConfigFileXMLizer(final ConfigFile oConfigFile,
                final String strRootName) {
            m_oConfigFile = oConfigFile;
            m_strRootName = strRootName;
        }

        /*
         * (non-Javadoc)
         *
         * @see com.weldenex.fred.client.filehandling.xml.IXMLizable#xmlize(com.weldenex.fred.client.filehandling.xml.CSimpleXMLStream)
         */
        @Override
        public void xmlize(CSimpleXMLStream xml_stream)
        throws CSimpleXMLStream.XmlWriteException {
            // Keys are sorted so the output order does not depend on the config file's iteration
            // order.
            ArrayList<String> keys = new ArrayList<String>(m_oConfigFile.size());
            
            for(String key : m_oConfigFile) {
                keys.add(key);
            }
            Collections.sort(keys);
            // Output shape: <configuration> holding one empty <entry key=".." value=".."> per key.
            xml_stream.startElement(m_strRootName);
            for(String key : keys) {
                xml_stream.startElement(XML_ENTRY_NAME);

                xml_stream.addAttribute(XML_ATTRIBUTE_KEY, key);
                xml_stream.addAttribute(XML_ATTRIBUTE_VALUE, m_oConfigFile.getAsString(key));

                xml_stream.endElement(XML_ENTRY_NAME);

            }
            xml_stream.endElement(m_strRootName);

        }
        
    }
    

}
