package com.weldenex.fred.client.filehandling.xml;

import com.weldenex.fred.client.exceptions.CFredAbortException;
import com.weldenex.fred.client.exceptions.CXMLException;
import com.weldenex.fred.client.filehandling.COutputFile;
import com.weldenex.mscl.CExecutionTime;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.nio.charset.Charset;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.validation.SchemaFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * Supports XML-Handling.
 * <br>
 */
public class XMLFileHandling {

    /**
     * Parses the given file using SAX, without schema validation.
     * If parsing fails, a CXMLException is thrown.
     */
    public static void processXML(File xmlFile, CSimpleDefaultHandler handler) throws IOException, FileNotFoundException, CXMLException {
        // A null schema means the file is parsed without validation.
        processXML(xmlFile, (URL)null, handler);
    }
    
    /**
     * Parses and validates the given file using SAX and the given XMLSchema.
     * If parsing or validation fails, a CXMLException is thrown.
     */
    public static void processXML(File xmlFile, URL xmlSchema, CSimpleDefaultHandler handler) throws IOException, FileNotFoundException, CXMLException {
        LOGGER.info("[Parsen][{}] {}", xmlFile.getName(), xmlFile.getAbsolutePath());
        
        // Existence and readability are checked before opening, so these cases raise
        // FileNotFoundException or IOException rather than CXMLException.
        if (!xmlFile.exists())
            throw new FileNotFoundException(xmlFile.getAbsolutePath());
        
        if (!xmlFile.canRead())
            throw new IOException("Datei ist nicht lesbar: " + xmlFile.getAbsolutePath());

        // The stream is not closed here. The overload called next closes it in its finally block,
        // also when parsing fails.
        InputStream inputStream = new FileInputStream(xmlFile);
        processXML(xmlFile.getName(), inputStream, xmlSchema, handler);
    }
    
    /**
     * Parses the given stream using SAX, without schema validation.
     * If parsing fails, a CXMLException is thrown.
     */
    public static void processXML(String inputSource, InputStream inputStream, CSimpleDefaultHandler handler) throws IOException, FileNotFoundException, CXMLException {
        processXML(inputSource, inputStream, (URL)null, handler);
    }
    
    /**
     * Parses and validates the given stream using SAX and, if given, the XMLSchema.
     * If parsing or validation fails, a CXMLException is thrown.
     * The stream is closed in any case.
     */
    public static void processXML(String inputSource, InputStream inputStream, URL xmlSchema, CSimpleDefaultHandler handler) throws IOException, FileNotFoundException, CXMLException {
        LOGGER.info("[Parsen][{}] Start", inputSource);
        
        boolean validatingBroken = false;
        CExecutionTime stopWatch = null;
        
        try {
            stopWatch = new CExecutionTime();
            stopWatch.startTimer();

            // Diverse Prüfungen und Parsen des Dokuments
            SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
            saxParserFactory.setNamespaceAware(false);
            // Keine externen Entities auflösen
            saxParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            
            if (null != xmlSchema) {
                LOGGER.info("[Parsen][{}][Schema] {}", inputSource, xmlSchema.toString());
                try {
                    SchemaFactory schemaFactory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
                    // A SAXException from newSchema means the schema itself is faulty and ends
                    // parsing with CXMLException. Any other exception switches to the
                    // property-based fallback below.
                    saxParserFactory.setSchema(schemaFactory.newSchema(xmlSchema));
                    LOGGER.info("[Parsen][{}][Schema] SchemaFactory", inputSource);
                }
                catch (SAXException ex) {
                    throw new CXMLException("Ungültige Schema-Datei", ex);
                }
                catch (Exception noSchema)    {
                    saxParserFactory.setValidating(true);     // Fallback: Validierung über Parser-Properties
                    // This flag makes the schema language and source be set as JAXP properties
                    // once the parser exists.
                    validatingBroken = true;
                    LOGGER.info("[Parsen][{}][Schema] AlternativeSchemaWay", inputSource);
                }
            }
            else {
                LOGGER.info("[Parsen][{}][Schema] Kein Schema", inputSource);
            }
            
            SAXParser saxParser = saxParserFactory.newSAXParser();

            // These properties are set on the created parser, so this step must come after
            // newSAXParser.
            if ((null != xmlSchema) && (validatingBroken)) {
                final String JAXP_SCHEMA_LANGUAGE = "http://java.sun.com/xml/jaxp/properties/schemaLanguage";
                final String JAXP_SCHEMA_SOURCE = "http://java.sun.com/xml/jaxp/properties/schemaSource";
                final String W3C_XML_SCHEMA = "http://www.w3.org/2001/XMLSchema";
                saxParser.setProperty(JAXP_SCHEMA_LANGUAGE, W3C_XML_SCHEMA);
                saxParser.setProperty(JAXP_SCHEMA_SOURCE, xmlSchema.toString());
            }
            
            saxParser.parse(inputStream, handler);

            // The timing is logged only when parsing succeeds.
            stopWatch.stopTimer();
            LOGGER.info("[Parsen][{}] Beendet nach {}", inputSource, stopWatch.toString());
        }
        catch (SAXNotRecognizedException ex) {
            // SAXNotRecognizedException and SAXNotSupportedException extend SAXException, so they
            // must be caught before it. Together with ParserConfigurationException they report an
            // unusable parser setup as IllegalStateException rather than as a document error.
            throw new IllegalStateException(ex);
        }
        catch (SAXNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
        catch (ParserConfigurationException ex) {
            throw new IllegalStateException(ex);
        }
        catch (SAXException ex) {
            throw new CXMLException("SAXException:\n" + ex.getMessage(), ex);
        }
        catch (CFredAbortException ex) {
            throw new CXMLException("CFredAbortException:\n" + ex.getMessage(), ex);
        }
        catch (NullPointerException ex) {
            // A NullPointerException raised while parsing, e.g. inside the handler, is reported as
            // a document error like the others.
            throw new CXMLException("NullPointerException:\n" + ex.getMessage(), ex);
        }
        finally {
            // Runs on success and on failure, so the caller never has to close the stream.
            inputStream.close();
        }
    }

    /**
     * Writes the whole document at offset 0, so the temporary-file-and-rename path is used. With
     * p_bBackup the previous file is kept as "<absolute path>.bak".
     */
    public static void writeXMLComplete(File p_oXMLFile, final IXMLizable p_oRootElement, boolean p_bBackup) throws IOException, FileNotFoundException, CXMLException {
        
        class CCompleteWriter implements IWriterCallback {

            @Override
            public void doWriting(final CSimpleXMLStream p_oXMLStream) throws CSimpleXMLStream.XmlWriteException {
                p_oXMLStream.startDocument();
                p_oRootElement.xmlize(p_oXMLStream);
                p_oXMLStream.endDocument();
            }
            
        }
        
        _writeXMLInternal(p_oXMLFile, new CCompleteWriter(), p_bBackup, 0);
    }
    
    /**
     * Writes an xml-fragment to an existing file, starting at the given offset. To create the 
     * xml-fragment, the serialization-methods of the various elements are used. For this fragment, a introductionary 
     * newline and a amount of space characters are leading it.
     *  *
     * The amount of space characters is defined by {@code p_iBeginningIndention}
     * @param p_oXMLFile file
     * @param p_oRootElement element whose serialization is written to the file
     * @param p_lOffset offset in bytes, where the fragment will be written after
     * @param p_iBeginningIndention number of leading spaces and initial indention of the stream
     * @throws IOException the file does not exist while {@code p_lOffset} is greater than 0, or writing fails
     * @throws FileNotFoundException
     * @throws CXMLException the serialization of the element failed
     */
    public static void writeXMLPartial(File p_oXMLFile, final IXMLizable p_oRootElement, long p_lOffset, final int p_iBeginningIndention) throws IOException, FileNotFoundException, CXMLException {
        
        class CPartiallyWriter implements IWriterCallback  {
            
            @Override
            public void doWriting(final CSimpleXMLStream p_oXMLStream) throws CSimpleXMLStream.XmlWriteException {
                try {
                    // The newline and spaces go straight to the writer, ahead of the stream's own
                    // output. For example, 4 gives "\n    ", so the fragment starts on a fresh
                    // line at column 4.
                    p_oXMLStream.getWriter().append('\n');
                    for (int i = 0; i < p_iBeginningIndention; i++) {
                        p_oXMLStream.getWriter().append(' ');
                    }
                } catch (IOException ex) {
                    throw new CSimpleXMLStream.XmlWriteException(ex.getMessage(), ex);
                }
                // Tells the stream the same depth, so nested elements are indented relative to the
                // leading spaces.
                p_oXMLStream.indent(p_iBeginningIndention);
                p_oRootElement.xmlize(p_oXMLStream);
                // Unlike writeXMLComplete, startDocument is not called for a fragment.
                p_oXMLStream.endDocument();
            }
        };

        // Fragments never get a backup. With an offset above 0 the existing file is written in
        // place.
        _writeXMLInternal(p_oXMLFile, new CPartiallyWriter(), false, p_lOffset);
    }
    
    
    private static void _writeXMLInternal(File p_oXMLFile, IWriterCallback p_oCallback, boolean p_bBackup, long p_lOffset) throws IOException, FileNotFoundException, CXMLException{
        // In order to guarantee data consistency when an exception occurs, this code works in the
        // following steps when writing data to a file:
        //  1. Create new file with temporary name
        //  2. Write data
        //  3. Rename existing file in backup name
        //  4. Rename new file to name of old file

        String oldfilename = null;                                                  // See below
        CSimpleXMLStream xmlStream = null;
        final String charsetForWriting = "UTF-8";
        BufferedWriter writer = null;
        
        // A missing file can only be written from offset 0, and then there is nothing to back up.
        if (!p_oXMLFile.exists()) {
            if (p_lOffset > 0) {
                throw new IOException("Can't start writing beyond the 0th byte, if the file doesn't exist.");
            } else {
                p_bBackup = false;
            }
        }

        // Writing at an offset changes the file in place, so no backup is made.
        if ( p_lOffset > 0 ){
            p_bBackup = false;
        }
        
        if (p_bBackup) {
            oldfilename = p_oXMLFile.getAbsolutePath() + ".bak";
        }
        
        String filename;
        if (p_lOffset > 0) {
            filename = p_oXMLFile.getAbsolutePath();
        } else {
            // Uses File.toString, i.e. the path as given. For example "data/x.xml" becomes
            // "data/x.xml.tmp" in the same directory as the target.
            filename = p_oXMLFile + ".tmp";
        }
        
        try {
            // p_lOffset is the byte position where output starts.
            COutputFile outputFile = new COutputFile(filename, p_lOffset);
            writer = new BufferedWriter(new OutputStreamWriter(outputFile.getOutputStream(), Charset.forName(charsetForWriting)), BUFFER_SIZE);
            
            xmlStream = new CSimpleXMLStream(outputFile, 1, writer);
            // If serialization throws, none of the renames below run. With offset 0 the target and
            // any backup stay as they were.
            p_oCallback.doWriting(xmlStream);
        } catch (CSimpleXMLStream.XmlWriteException ex) {
            throw new CXMLException("JiBXException:\n" + ex.getMessage(), ex);
        } finally {
            // schliesse den stream auf jeden Fall
            if (null != writer) {
                // Closing flushes up to 8192 buffered chars. It must happen before the renames so
                // the temporary file is complete.
                writer.close();
            }
        }

        if (p_lOffset > 0) {
            // We copied everything into the existing file. So we now are finished.
            return;
        }

        // An earlier backup is replaced. If it cannot be deleted, the method stops before the
        // target is touched.
        if (p_bBackup) {
            // First, we delete the backup file, if it exists.
            File oldfile = new File(oldfilename);
            if (oldfile.exists()) {
                if (!oldfile.delete()) {  // delete backup file
                    throw new IOException("Die alte Backup-Datei \"" + p_oXMLFile + "\" konnte nicht gelöscht werden!");
                }
            }
            // Then we rename the old file to a backup name.
            if (!p_oXMLFile.renameTo(oldfile)) {
                throw new IOException("Konnte kein Backup der Datei \"" + p_oXMLFile + "\" erstellen.");
            }
        }
        
        // With a backup the target has already been renamed away, so this deletes it only when no
        // backup was requested.
        if (p_oXMLFile.exists()) {
            if (!p_oXMLFile.delete()) {  // delete old output file
                throw new IOException("Die alte Version der Datei \"" + p_oXMLFile + "\" konnte nicht gelöscht werden!");
            }
        }

        File file = new File(filename);
        // Finally, we rename the new file to the correct name.
        if (!file.renameTo(p_oXMLFile)) {
            throw new IOException("Konnte die Datei \"" + filename + "\" nicht in \"" + p_oXMLFile + "\" umbennen.");
        }
    }

    /**
     * Produces one line per attribute, e.g. "QName: id | Value: 7 | Type: CDATA\n". No attributes
     * gives "".
     */
    public static String attributesToString(Attributes attrs) {
        StringBuffer buffer = new StringBuffer();
        for (int i=0; i<attrs.getLength(); i++) {
            buffer.append("QName: " + attrs.getQName(i) + " | ");
            buffer.append("Value: " + attrs.getValue(i) + " | ");
            buffer.append("Type: " + attrs.getType(i) + "\n");
        }
        return buffer.toString();
    }

    private interface IWriterCallback {
        public void doWriting(CSimpleXMLStream p_oXMLStream) throws CSimpleXMLStream.XmlWriteException;
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(XMLFileHandling.class);
    
    // Property identifiers
    private static final String JAXP_SCHEMA_LANGUAGE = "http://java.sun.com/xml/jaxp/properties/schemaLanguage";
    private static final String JAXP_SCHEMA_SOURCE = "http://java.sun.com/xml/jaxp/properties/schemaSource";

    private static final int BUFFER_SIZE = 8192;
    

    
}
