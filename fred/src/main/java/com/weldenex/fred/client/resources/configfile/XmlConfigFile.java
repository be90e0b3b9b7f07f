package com.weldenex.fred.client.resources.configfile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.InvalidPropertiesFormatException;

/**
 * XML version of the configuration file format. This class will read/write a
 * settings map from/to an xml file using the Java Properties XML functionality.
 * If you need a different format, write your own class and inherit from
 * ConfigFile.
 */
public class XmlConfigFile extends ConfigFile {
    
    /**
     * Absolute path of the source file
     */
    private final File m_strFileSourcePath;
    
    /**
     * Comment to be written in the created xmlfile
     */
    private final String m_fileComment;
    /**
     * Constructor creates a config file object and reads the settings from the
     * given file, if present.
     * 
     * @param file the XmlFile to use
     */
    public XmlConfigFile(File file)
    {
        this(file, null);
    }

    /**
     * Constructor creates a config file object and reads the settings from the
     * given file, if present. The "fileComment" will be stored in the
     * generated xml-file.
     * 
     * @param file the config-file to use
     * @param fileComment Comment to be written in the file header
     */
    public XmlConfigFile(File file, String fileComment)
    {
        super();
        // Resolved once here, so storeToXML writes to the path fixed at construction.
        m_strFileSourcePath = file.getAbsoluteFile();
        m_fileComment = fileComment;
        // Try to read the current settings file (if any); on failure the settings stay empty
        try {
            // A missing or malformed file never fails construction. The first storeToXML then
            // creates or overwrites the file.
            m_settings.loadFromXML(new FileInputStream(file));
        } catch (InvalidPropertiesFormatException e) { 
        } catch (IOException e) { }
    }
    
    /**
     * Method to write current settings to xmlfile.
     */
    public void storeToXML() throws IOException {
        // Replaces the whole file. The stream is closed even if writing fails, and a null comment
        // writes no comment element.
        try (FileOutputStream out = new FileOutputStream(m_strFileSourcePath)) {
            m_settings.storeToXML(out, m_fileComment);
        }
    }
}
