package com.weldenex.fred.client.filehandling;

import com.weldenex.fred.client.controller.MainController;
import com.weldenex.fred.client.controller.ShutdownHook;
import com.weldenex.fred.client.exceptions.CFredAbortException;
import com.weldenex.fred.client.exceptions.CModelException;
import com.weldenex.fred.client.exceptions.CWorkfileVersionException;
import com.weldenex.fred.client.exceptions.CXMLException;
import com.weldenex.fred.client.filehandling.objectcontainer.AChildlessXMLObjectContainer;
import com.weldenex.fred.client.filehandling.objectcontainer.ADummyXMLObjectContainer;
import com.weldenex.fred.client.filehandling.objectcontainer.ARootXMLObjectContainer;
import com.weldenex.fred.client.filehandling.objectcontainer.AXMLObjectContainer;
import com.weldenex.fred.client.filehandling.xml.CSimpleDefaultHandler;
import com.weldenex.fred.client.filehandling.xml.CSimpleXMLStream;
import com.weldenex.fred.client.filehandling.xml.CVersionedXMLElement;
import com.weldenex.fred.client.filehandling.xml.IXMLizable;
import com.weldenex.fred.client.filehandling.xml.XMLFileHandling;
import com.weldenex.fred.client.model.CURLList;
import com.weldenex.fred.client.model.DefaultTask;
import com.weldenex.fred.client.model.ObjectFactoryImpl;
import com.weldenex.fred.client.model.ProjectList;
import com.weldenex.fred.client.resources.DateTime;
import com.weldenex.fred.client.resources.Labels;
import com.weldenex.fred.client.resources.WorkFileSettings;
import com.weldenex.fred.client.view.QuickBar;
import com.weldenex.fred.client.view.dialogs.FredMessageBox;
import com.weldenex.mscl.CExecutionTime;
import com.weldenex.mscl.ResourceLoader;
import com.weldenex.mscl.mwt.MessageBox;
import com.weldenex.mscl.mwt.widgets.DockedWindow;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URL;
import java.util.Calendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Speichert und lädt die Arbeitsdateien im XML-Format.
 */


public class CWorkfile
{
    /** Pattern für den Namen der Schema-Datei einer Version. */
    private static final String XML_SCHEMA_FORMATTER = "schemas/Workfile.v%d.xsd";
    
    /**
     * Maximale Versionsnummer der Worfile-Datei. Eine Datei mit Versionsnummer <b>MAX_VERSION + 1</b> kann von Fred 
     * nicht geladen werden.
     */
    private static final int MAX_VERSION = 2;
    
    private static final Logger LOGGER = LoggerFactory.getLogger(CWorkfile.class);

    /** Datum, an dem Datei erstellt wurde (Datum des ersten (nicht fehlgeschlagenen) Speichern). */
    private Calendar m_oDateCreated;
    
    /** Datum, an dem Datei zum letzten Mal gespeichert wurde. */
    private Calendar m_oDateLastSaved;
    
    /** Dateipfad, an dem die Datei gespeichert werden soll. */
    private File m_strPathToWorkFile;

    /** ob Workfile seit dem letzten Speichern geändert wurde */
    private boolean m_bHasChanged;
    
    /** Speichert die Position der volatilen Daten im XML File. */
    private long m_lViewPosition = -1;
    
    /**
     * This is created per instance but only activated by onOpenWorkFile and removed by
     * onCloseWorkFile.
     */
    private final ShutdownHook mf_oShutdownHook = new ShutdownHook(this);


    /** Privater Default-Konstruktor - Objekt kann nur über Factory geholt werden. */
    private CWorkfile()
    {
        super();
        m_strPathToWorkFile = null;
        m_bHasChanged = false;
        m_oDateCreated = null;
        m_oDateLastSaved = null;
    }

    /**
     * Statische Factory Methode, welche einen CWorkfile Container laden soll.
     * 
     * @param oWorkfile
     *          Der Pfad, an dem sich die zu ladende Arbeitsdatei befindet. Wenn eine Sicherungsdatei von einem
     *          abgestürzten Fred gefunden wird, so kann der Anwender stattdessen diese laden.
     * 
     * @return Der geladene Container wenn alles ok ist, oder eine exception mit Fehlermeldung.
     *          Bei User Abbruch oder unvollständigem Laden wird null zurückgeliefert.
     * 
     * @throws IOException 
     * @throws FileNotFoundException 
     *          File konnte nicht geöffnet oder gelesen werden
     * @throws CXMLException
     *          Fehler beim XML parsen (mit Schema)
     * @throws CWorkfileVersionException
     *          Versionsnummer der Arbeitsdatei konnte nicht gelesen werden
     *          oder ist größer als die größtmögliche Versionsnummer
     */
    public static CWorkfile load( File oWorkfile )
        throws IOException, FileNotFoundException, CXMLException, CWorkfileVersionException
    {
        boolean bLoadRescue = false;
        
        // Prüfen, ob ein vom Shutdown-Hook gespeichertes Rescue-File existiert
        File oFile = oWorkfile.getAbsoluteFile();
        File oRescueFile = ShutdownHook.findRescueFile( oWorkfile );
        
        if( oRescueFile != null )
        {
            final String strTitle = Labels.get( "TITLE_OPENING_WORKFILE" );
            final MessageBox.EButton clicked = FredMessageBox.showOptionDlg(
                    Labels.get( "MsgBox.Workfile.LoadingShutdownFile" ), strTitle,
                    MessageBox.EIcon.QUESTION, MessageBox.EOptionButtons.YES_NO_CANCEL
            );
            // YES reads the rescue file and CANCEL aborts the load. Any other answer reads the
            // normal file.
            switch (clicked)
            {
                case YES:
                    bLoadRescue = true;
                    break;
                case CANCEL:
                    return null;
                default:
                    break;
            }
        }
        
        if( bLoadRescue )
        {
            oFile = oRescueFile;
        }
        
        // Versionsnummer auslesen und sicherstellen, dass unterstützt wird
        final int iVersion = getVersionNumber( oFile );
        // The version is read from the file actually parsed, so it is the rescue file's version
        // when that file was chosen.
        if( iVersion > MAX_VERSION )
        {
            throw new CWorkfileVersionException( String.format(
                Labels.get( "INFORMATION_LOADING_ERROR_VERSION_TOOLARGE" ), iVersion ) );
        }

        if( !oFile.canRead() )
        {
            throw new IOException( "Datei ist nicht lesbar: " + oFile.getAbsolutePath() );
        }

        LOGGER.info( "[Parsen][{}][Version] {}", oFile.getName(), iVersion );

        // Parsen
        final CWorkfileContainer oCSImpl = new CWorkfileContainer( oFile, iVersion );
        final URL oSchema;
        try
        {
            // There is one schema per version, e.g. schemas/Workfile.v2.xsd. A missing schema is
            // reported unchecked, not as a load error.
            oSchema = MainController.getResLoader().getResourceUrlExcpt( String.format(XML_SCHEMA_FORMATTER, iVersion) );
        }
        catch( ResourceLoader.ResourceLoadException e )
        {
            // Interne Exception
            throw new IllegalStateException("Konnte XML Schema nicht finden.");
        }
        XMLFileHandling.processXML( oFile, oSchema, oCSImpl.getHandler() );
        // An incomplete load returns null, not an exception, so callers must check for null.
        if( !oCSImpl.loadingSuccessful() )
        {
            return null;
        }

        final CWorkfile oNewWorkfile = oCSImpl.getContainedObject();
        
        // Workfile ggf. als geändert markieren
        if( iVersion < MAX_VERSION )
        {
            // Older versions are marked changed so that the next save rewrites them as
            // MAX_VERSION.
            FredMessageBox.showInfoDlg(
                Labels.get( "INFORMATION_LOADING_VERSION_TOOSMALL" ) + (
                    iVersion == 0 ? Labels.get( "INFORMATION_LOADING_VERSION_TOOSMALL_ORG_INFO" ) : ""
                ),
                Labels.get( "TITLE_OPENING_WORKFILE" ), MessageBox.EIcon.INFORMATION
            );
            oNewWorkfile.setChanged(); // Sicherstellen, dass in höchste Version gespeichert wird!
        }
        else
        {
            // A loaded rescue file must be marked changed so that the next save writes it in full
            // to the work file path.
            if( bLoadRescue ) oNewWorkfile.setChanged();
        }
        
        // Path anpassen
        if( iVersion == 0 )
        {
            // Neue Arbeitsdateien werden immer mit der höchsten Versionsnummer 
            // und der neuen Dateieendung gespeichert
            oNewWorkfile.m_strPathToWorkFile = new File(
                    oWorkfile.getAbsolutePath().replaceFirst(".xml$", ".fred") );
        }
        else
        {
            // For version 1 and above the path passed in is kept, even when the rescue file was
            // read. This sends the next save to the real work file, not the rescue file.
            oNewWorkfile.m_strPathToWorkFile = oWorkfile;
        }
        
        // Within this class only load registers the shutdown hook. Files from createWorkfile are
        // not registered here; a clone takes the hook over through passShutdownHookTo.
        oNewWorkfile.mf_oShutdownHook.onOpenWorkFile();
        
        return oNewWorkfile;
    }
    
    /**
     * Liest die Versionsnummer einer Arbeitsdatei aus und liefert sie zurück, wirft sonst eine Exception.
     * 
     * @param oWorkfile
     *          Der Pfad, an dem sich die zu ladende Arbeitsdatei befindet.
     * 
     * @return
     *          Die Versionsnummer der Arbeitsdatei.
     *          
     * @throws FileNotFoundException
     *           Die Datei ist nicht vorhanden.
     * @throws IOException
     *          Lesefehler aufgetreten.
     * @throws CWorkfileVersionException
     *          Arbeitsdatei erfüllt nicht die formalen Mindestansprüche - Nicht gütig.
     */
    private static int getVersionNumber( File oWorkfile )
        throws FileNotFoundException, IOException, CWorkfileVersionException
    {
        // Verwende SAX-Parser um nur 1. Tag auszulesen
        CVersionHandler oHandler = new CVersionHandler();
        try
        {
            // The handler throws FoundNotification at the very first element, so only the root tag
            // is read and the rest of the file is never parsed.
            XMLFileHandling.processXML( oWorkfile, oHandler );
        }
        catch( CVersionHandler.FoundNotification e )     {} // Ist OK
        catch( CXMLException e )
        {
            throw new CWorkfileVersionException( Labels.get( "INFORMATION_LOADING_ERROR_VERSION" ) + e.getMessage() );
        }
        
        // Gebe Ergebnis zurück
        return oHandler.getVersion();
    }

    /**
     * Statische Factory Methode, welche einen CWorkfile Container erzeugen und auf
     * die Festplatte sichern soll. Schlägt das Sichern fehl, wird eine Fehlermeldung
     * angezeigt und null geliefert.
     * 
     * @param oWorkfile
     *          Der Pfad, an dem sich die zu erzeugende Arbeitsdatei befindet/befinden wird.
     * 
     * @return Der erzeugte Container wenn alles ok ist, sonst null.
     */
    public static CWorkfile createWorkfile( File oWorkfile )
    {
        final CWorkfile oWorkfileNew = new CWorkfile();

        oWorkfileNew.m_oDateCreated = Calendar.getInstance();
        oWorkfileNew.m_strPathToWorkFile = oWorkfile;
        // The changed flag forces the first save to be a complete write. A partial write needs an
        // anchor offset that does not exist yet.
        oWorkfileNew.m_bHasChanged = true;
        
        // Direkt auf Platte sichern
        try
        {
            // The file is written straight away, so the returned object always has a file on disk
            // and an anchor offset.
            oWorkfileNew._save();
        }
        catch( CXMLException | IOException e )
        {
            // Fehler anzeigen, nicht weiterleiten
            FredMessageBox.showInfoDlg( Labels.get( "Workfile.Create.MsgBox.Error" ),
                                            Labels.get( "Workfile.Create.MsgBoxTitle" ), MessageBox.EIcon.ERROR, e );
            return null;
        }

        return oWorkfileNew;
    }

    /**
     * Methode, welche einen neuen CWorkfile Container erzeugen soll.
     * Dieser unterscheidet sich im Dateipfad, das Erstellungsdatum wird übernommen.
     * Nach dieser Erzeugung muss gespeichert werden!
     * 
     * @param oWorkfile
     *          der Pfad, an dem der neue Container gespeichert wird
     * 
     * @return Der erzeugte Container.
     */
    public CWorkfile clone( File oWorkfile )
    {
        final CWorkfile oWorkfileNew = new CWorkfile();

        // Daten überschreiben
        oWorkfileNew.m_strPathToWorkFile = oWorkfile;
        // Only the creation date is taken over. The anchor offset stays -1, and the changed flag
        // ensures the first save is complete.
        oWorkfileNew.m_oDateCreated = this.m_oDateCreated;
        // Änderung durchführen 
        oWorkfileNew.m_bHasChanged = true;
        
        return oWorkfileNew;
    }

    /**
     * Hands the shutdown hook to the saved copy made by clone, which replaces this file as the
     * open one.
     */
    public void passShutdownHookTo( CWorkfile oCopy )
    {
        mf_oShutdownHook.onCloseWorkFile();
        oCopy.mf_oShutdownHook.onOpenWorkFile();
    }

    /**
     * @return der Pfad an dem der Container sichert
     */
    public File getWorkFilePath()
    {
        return m_strPathToWorkFile;
    }

	/**
	 * Erzwingt die Änderungsmarkierung - z.B. für Abbrüche von Dialogen, welche aber
	 * den Workfile-Zustand verändert haben.
	 */
	public void setChanged() { m_bHasChanged = true; }

    /**
     * @return ob der Containerinhalt geändert wurde, evtl. eine Sicherung nötig wenn <code>true</code>
     */
    public boolean hasChanged() { return m_bHasChanged; }

    /**
     * Schließt den Container.
     * 
     * @return Ob das Schliessen erfolgreich durchgeführt werden konnte.
     */
    public boolean close()
    {
        boolean bSuccess = _close();
        
        if( bSuccess )
        {
            // Nur wenn Schließen erfolgreich war wird der Shutdown-Hook entfernt
            mf_oShutdownHook.onCloseWorkFile();
        }
        
        return bSuccess;
    }
    
    /**
     * @return Ob das Schliessen erfolgreich durchgeführt werden konnte.
     */
    private boolean _close()
    {
        if( m_bHasChanged ) // Geänderten Container beim Beenden
        {
            final MessageBox.EButton clicked = FredMessageBox.showOptionDlg(
                Labels.get( "CONFIRM_FILE_CLOSE_ANYWAY" ), Labels.get( "TITLE_FILE_CLOSE" ),
                MessageBox.EIcon.QUESTION, MessageBox.EOptionButtons.YES_NO_CANCEL
            );
            switch( clicked )
            {
                // If saving fails, the file stays open. save has already shown the error.
                case YES:
                {
                    // Diese Version ist aktuell --> Speichern!
                    boolean bSaved = save( false );
                    if( bSaved == false )
                    {
                        // Fehler wird in save() selbst behandelt
                        return false; // Container nicht schließen
                    }
                    
                    break;
                }
                case NO:
                    break;
                    
                // Cancel, and any other result such as closing the dialog, keeps the file open.
                case CANCEL:
                default:
                    return false; // Workfile nicht schließen!
            }
        }
        else  // Teilsicherung mit Check der Verzeichnisse
        {
            
            // Beim Fred-Beenden nochmal prüfen, ob schreiben im Arbeitsdatei-Verzeichnis möglich

            if( _checkWorkfileDirForSaving( false ) == false )
            {
                // An unchanged file whose directory or file is not writable is closed without
                // saving and without a message.
                return true;
            }
            
            // The partial save is retried until it succeeds or the user chooses Ignore or Cancel.
            // Any other answer, such as Retry, repeats the attempt.
            for( ;; )
            {
                try
                {
                    _save();
                    break; // hat geklappt --> Schleife verlassen
                }
                catch( CXMLException | IOException e )
                {
                    LOGGER.warn( "", e );
                    
                    // Dateisicherung hat nicht geklappt, kann nun abgebrochen werden
                    MessageBox.EButton clicked = FredMessageBox.showOptionDlg(
                            Labels.get( "Workfile.Save.MsgBox.ErrorOnPartial" ),
                            Labels.get( "Workfile.Save.MsgBoxTitle" ),
                            MessageBox.EIcon.ERROR, MessageBox.EOptionButtons.RETRY_IGNORE_CANCEL, e );
                    if( clicked == MessageBox.EButton.CANCEL )
                    {
                        return false;
                    }
                    // Ignore closes the file although the view data was not saved.
                    if( clicked == MessageBox.EButton.IGNORE )
                    {
                        // Obwohl es nicht geklappt hat, wird die Datei geschlossen
                        break;
                    }
                }
            }
        }
        
        return true;
    }
    
    /**
     * Diese Methode überprüft, ob der Container auf dem Rechner gespeichert werden kann bzw. nicht - im Fehlerfall
     * liefert die Methode <code>false</code>, ansonsten <code>true</code>.
     * 
     * @param bSaveRequest
     *          Ob im Fehlerfall eine Fehlermeldung angezeigt werden soll.
     * 
     * @return ob der Dateiname speicherbar ist
     */
    private boolean _checkWorkfileDirForSaving( boolean bSaveRequest )
    {
        File oDir = m_strPathToWorkFile.getParentFile(); 
        
        String strErrorMessage = null;
        // A file that does not exist yet, such as a converted version 0 workfile, needs a
        // writable directory; an existing one must be writable itself.
        if( oDir.exists() == false )
        {
            // Das Verzeichnis existiert nicht!
            strErrorMessage = Labels.get( "Workfile.Save.MsgBox.DirNotExist", oDir.getAbsolutePath() );
        }
        else if( ( m_strPathToWorkFile.exists() ? m_strPathToWorkFile : oDir ).canWrite() == false )
        {
            // Die Arbeitsdatei ist nicht beschreibbar!
            strErrorMessage = Labels.get( "Workfile.Save.MsgBox.WFNotWritable", m_strPathToWorkFile.getAbsolutePath() );
        }
        
        // Kein Fehler gefunden
        if( strErrorMessage == null )
        {
            return true;
        }
        
        if( bSaveRequest )
        {
            FredMessageBox.showInfoDlg( strErrorMessage, Labels.get( "Workfile.Save.MsgBoxTitle" ),
                                                MessageBox.EIcon.ERROR );
        }
        return false;
    }

    /**
     * @param bForceSaveDlg
     *          Wenn <code>true</code>, wird die Prüfung des Arbeitsdatei-Verzeichnisses übersprungen.
     * 
     * @return ob gespeichert wurde
     */
    public boolean save( boolean bForceSaveDlg )
    {
        if( m_bHasChanged == false )
        {
            // An unchanged file is never written here and the result is false, so false does not
            // by itself mean an error.
            return false; // "Nicht geändert" = "nicht gespeichert"!
        }
        
        // Überprüfe, ob schreiben im Arbeitsdatei-Verzeichnis möglich
        if( bForceSaveDlg == false && _checkWorkfileDirForSaving( true ) == false )
        {
            // Skipped when bForceSaveDlg is true. Then errors show up only as exceptions from
            // _save.
            return false;
        }
        
        // Komplettspeicherung durchführen
        try
        {
            _save();
        }
        catch( CXMLException | IOException e )
        {
            LOGGER.warn( "", e );
            FredMessageBox.showInfoDlg(
                Labels.get( "Workfile.Save.MsgBox.ErrorOnComplete" ),
                Labels.get( "Workfile.Save.MsgBoxTitle" ), MessageBox.EIcon.ERROR, e
            );
            return false;
        }
        
        return true;
    }
    
    /**
     * Durchführung der Speicherung.
     * 
     * @throws IOException 
     * @throws CXMLException
     */
    private void _save()
        throws IOException, CXMLException
    {
        final CRootXMLizer oXMLizer = new CRootXMLizer( m_bHasChanged, this );
        
        // A complete write rewrites the whole file and records the new anchor offset. A partial
        // write starts at m_lViewPosition and replaces only what follows the anchor. That is the
        // view data and the closing root tag. The offset is valid only while the file on disk
        // still matches the last complete write.
        if( m_bHasChanged )
        {
            // Komplettupdate
            XMLFileHandling.writeXMLComplete(
                m_strPathToWorkFile, oXMLizer,
                WorkFileSettings.getAsBoolean( WorkFileSettings.EConf.MakeBackup )
            );
            // This offset is what later partial saves start from. It is set only here and when a
            // file is loaded.
            m_lViewPosition = oXMLizer.getVolatileDataPos();
        }
        else
        {
            // Partielles Update
            XMLFileHandling.writeXMLPartial( m_strPathToWorkFile, oXMLizer, m_lViewPosition, 1 );
        }
        
        // Workfile-Eigenschaften aktualisieren
        m_oDateLastSaved = oXMLizer.getSaveDate();
        LastWorkFileInfo.setLastOpenedWorkFilePath( m_strPathToWorkFile );
        
        // Ggf. Rescue-File löschen
        File oRescueFile = ShutdownHook.findRescueFile( m_strPathToWorkFile );
        // A successful save makes any rescue file obsolete, so it is removed to stop the next load
        // from offering it.
        if( oRescueFile != null )
        {
            oRescueFile.delete();
        }
        
        // This is reached only when no exception was thrown. A failed save therefore leaves the
        // flag set, and the next save is again a complete write.
        m_bHasChanged = false;
    }
    
    public IXMLizable getXMLizable()
    {
        return new CRootXMLizer( true, this );
    }
    
    /**
     * @return Liefert das Entstehungsdatum zurück
     */
    public Calendar getCreatedAt() { return m_oDateCreated; }
    
    /**
     * @return Liefert das Datum des letzten Speichervorgangs
     */
    public Calendar getLastSaved() { return m_oDateLastSaved; }
    
 // -------------------------------------------------------------------------------
    // Interne Klassen
 // -------------------------------------------------------------------------------


    /**
     * Workfile-Container.<br>
     * Wird für das Laden von Arbeitsdateien aus XML-Dateien verwendet, siehe {@link CWorkfile#load(File)} und 
     * allgemein {@link XMLFileHandling}.
     */
    private static class CWorkfileContainer
        extends ARootXMLObjectContainer<CWorkfile>
    {
        // ----------------- XML Export ---------------------
        private static final String XML_TAG_NAME = "fredworkfile";
        // --------------------------------------------------
        
        private static final CGUIDataDummy GUIDATA_DUMMY = new CGUIDataDummy();
        
        /** Ob das Laden erfolgreich war */
        boolean m_bLoadingSuccessful = false;
        // Workfile
        private File m_oWorkFile = null;
        
        
        /**
         * @param oWorkFile
         *          Zu ladende Arbeitdatei
         */
        CWorkfileContainer( File oWorkFile, int iVersion )
        {
            super( XML_TAG_NAME, iVersion );
            m_oWorkFile = oWorkFile;
        }
        
        
        /**
         * @return Ob alles erfolgreich eingelesen wurde
         */
        public boolean loadingSuccessful() { return m_bLoadingSuccessful; }


        @Override
        protected CWorkfile createContainedObject( Attributes oAttributes, int iVersion )
            throws CModelException
        {
            CWorkfile oNewWorkfile = new CWorkfile();
            
            // Attribute names depend on the version: datecreated and datelastsaved for version 0,
            // creationdate and lastcompletesavedate from version 1.
            oNewWorkfile.m_oDateCreated = DateTime.parseXMLDateTime( 
                oAttributes.getValue( CRootXMLizer.XML_ATT_CREATED.getName( iVersion ) ) );
            oNewWorkfile.m_oDateLastSaved = DateTime.parseXMLDateTime(
                oAttributes.getValue( CRootXMLizer.XML_ATT_LAST_SAVED.getName( iVersion ) ) );
            
            // When iVersion is above 0 it came from this same attribute, so the attribute is
            // present here.
            if( iVersion > 0 && iVersion != Integer.parseInt( oAttributes.getValue( CRootXMLizer.XML_ATT_VERSION ) ) )
            {
                // Diesen Fall gibt es nur bei Versionen > 0, weil ab dieser die Version im Tag mitgespeichert wird
                throw new IllegalStateException( "Die zuvor bestimmte Dateiversion stimmt nicht \u00fcberein!" );
            }
            
            return oNewWorkfile;
        }
        
        
        @Override
        protected AXMLObjectContainer<?> newChildContainer( String strTagName, int iVersion )
            throws CModelException
        {
            if( strTagName.equals( "configuration" ) )
            {
                return new WorkFileSettings.CConfigurationContainer();
            }
            
            if( strTagName.equals( "objectfactory" ) )
            {
                return new ObjectFactoryImpl.CObjectFactoryContainer();
            }
            
            if( strTagName.equals( "personlist" ) )
            {
                return new ObjectFactoryImpl.CPersonListContainer();
            }
            
            if( strTagName.equals( "user" ) )
            {
                return new MainController.CUserContainer();
            }
            
            if( strTagName.equals( "urllist" ) )
            {
                // The URL list must exist before its child container completes, because
                // childContainerCompleted adds the parsed entries to it.
                MainController.getInstance().createURLList();
                return new CURLList.CFactory();
            }
            
            if( strTagName.equals( "projectlist" ) )
            {
                return new ProjectList.CProjectListStoreContainer();
            }
            
            if( strTagName.equals( "defaulttask" ) )
            {
                return new MainController.CDefaultTaskContainer();
            }
            
            if( strTagName.equals( CVolatileDataContainer.XML_TAG.getName( iVersion ) ) )
            {
                return new CVolatileDataContainer( m_oWorkFile );
            }

            // In version 0 the GUI tags sit directly under the root, so every unknown tag is
            // offered to the GUI dummy. From version 1 they are only accepted inside guidata.
            if( iVersion == 0 )
            {
                return GUIDATA_DUMMY.newChildContainer( strTagName, iVersion );
            }
            
            if( strTagName.equals( CGUIDataDummy.XML_TAG ) )
            {
                // Dummy-Container für die GUI-Daten zurückgeben
                return GUIDATA_DUMMY;
            }
            
            return null; // Es sind keine weiteren gültigen Tags vorhanden
        }


        /**
         * Each branch checks that the child container installed its result in the expected global
         * place. The volatile data tag stores the anchor offset that later partial saves depend
         * on.
         */
        @Override
        protected void childContainerCompleted( String strTagName, Object oContainer, int iVersion )
            throws CModelException
        {
            // Alles prüfen!
            if( strTagName.equals( "objectfactory" ) )
            {
                if( ObjectFactoryImpl.getInstance() == null )
                {
                    throw new CFredAbortException( "ObjectFactoryImpl.getInstance() == null" );
                }
            }
            else if( strTagName.equals( "user" ) )
            {
                if( MainController.getInstance().getUser() == null )
                {
                    throw new CFredAbortException( "getUser() == null" );
                }
                if( MainController.getInstance().getUser() != oContainer )
                {
                    throw new CFredAbortException( "getUser() != oCreated" );
                }
            }
            else if( strTagName.equals( "urllist" ) )
            {
                if( oContainer == null )
                {
                    throw new CFredAbortException( "m_oURLList == null" );
                }
                
                CURLList oURLList = (CURLList) oContainer;
                MainController.getInstance().getURLList().addAll( oURLList );
            }
            else if( strTagName.equals( "projectlist" ) )
            {
                if( ProjectList.getInstance() == null )
                {
                    throw new CFredAbortException( "ProjectList == null" );
                }
            }            
            else if( strTagName.equals( "defaulttask" ) )
            {
                if( DefaultTask.isSet() == false )
                {
                    throw new CFredAbortException( "DefaultTask.isSet() == false" );
                }
                if( DefaultTask.get() != oContainer )
                {
                    throw new CFredAbortException( "DefaultTask.get() != oCreated" );
                }
            }
            
            else if( strTagName.equals( CVolatileDataContainer.XML_TAG.getName( iVersion ) ) )
            {
                m_oObject.m_lViewPosition = (Long)oContainer;
            }
            
            else
            {
                if( iVersion == 0 )
                {
                    GUIDATA_DUMMY.childContainerCompleted( strTagName, oContainer, iVersion );
                }
                // GUI-Einstellungen ignorieren, diese sind hier ohne Bedeutung
            }
        }


        @Override
        protected void completeContainedObject( int iVersion )
        {
            // Loading counts as successful only if all required globals and both dates were set.
            // Otherwise load returns null.
            final MainController oController = MainController.getInstance(); 
            // Ergebnis prüfen
            m_bLoadingSuccessful =
                ProjectList.getInstance() != null &&
                ObjectFactoryImpl.getInstance() != null &&
                oController.getURLList() != null &&
                oController.getUser() != null &&
                getContainedObject().m_oDateCreated != null &&
                getContainedObject().m_oDateLastSaved != null;
        }
        
        
        // Dummy-Container für die GUI-Daten
        static class CGUIDataDummy
            extends ADummyXMLObjectContainer
        {
            // ----------------- XML Export ---------------------
            static final String XML_TAG = "guidata";
            long m_lVolatileDataPos;
            // --------------------------------------------------
            
            
            @Override
            protected AXMLObjectContainer<?> newChildContainer( String strTagName, int iVersion )
            {
                if( strTagName.equals( "quickbar" ) )
                {
                    // Quickbardaten bearbeiten
                    return new MainController.CQuickbarContainer();
                }
                
                if( strTagName.equals( "views" ) )
                {
                    return new MainController.CViewsContainer();
                }
                
                return null;
            }

            @Override
            protected void childContainerCompleted( String strTagName, Object oContainer, int iVersion )
            {
                if( strTagName.equals( "quickbar" ) )
                {
                    // Only the quickbar result is applied. The views container needs no follow-up
                    // here.
                    QuickBar.getInstance().setDockingBorder( (DockedWindow.DockingBorder) oContainer );
                }
            }
        }
    }
    
    /**
     * Komplettierer für Workfile.
     */
    private static class CRootXMLizer
        implements IXMLizable
    {
         // ----------------- XML Export ---------------------
        public static final String XML_TAG_NAME = CWorkfileContainer.XML_TAG_NAME;

        /**
         * Version 0 names come first and version 1 names are added after them. getName picks by
         * file version and getNewestName is used for writing.
         */
        static final CVersionedXMLElement XML_ATT_CREATED =
            new CVersionedXMLElement( "datecreated", 0 ).add( "creationdate", 1 );
        static final CVersionedXMLElement XML_ATT_LAST_SAVED =
            new CVersionedXMLElement( "datelastsaved", 0 ).add( "lastcompletesavedate", 1 );
        
        private static final String XML_ATT_VERSION = "version";
        // --------------------------------------------------
        
        /** Workfile zum speichern */
        private final CWorkfile mf_oWorkfile;
        /** Wird zum speichern gesetzt */
        private Calendar m_oSaveDate;
        /** Durchführung einer Komplettlierung */
        private final boolean mf_bCompleteXMLize;
        /** Byte-Position für volatile Daten. */
        private long m_lVolatileDataPosition;
        
        
        CRootXMLizer( boolean bComplete, CWorkfile oWorkfile )
        {
            mf_bCompleteXMLize = bComplete;
            mf_oWorkfile = oWorkfile;
        }

        @Override
        public void xmlize( CSimpleXMLStream oStream )
            throws CSimpleXMLStream.XmlWriteException
        {
            final CExecutionTime oExecutionTime = new CExecutionTime();
            
            if( mf_bCompleteXMLize )
            {
                // Komplettierung startet hier
                oStream.startElement( XML_TAG_NAME );
                    // The version attribute is always MAX_VERSION and the attribute names are
                    // always the newest ones. So any save turns an older file into the current
                    // format.
                    oStream.addAttribute( XML_ATT_VERSION, Integer.toString( MAX_VERSION ) );
                    oStream.addAttribute( XML_ATT_CREATED.getNewestName(), DateTime.getXMLDateTime( mf_oWorkfile.m_oDateCreated ) );
                    // The save date is set only in complete mode. In partial mode getSaveDate
                    // returns the field's default.
                    m_oSaveDate = Calendar.getInstance();
                    oStream.addAttribute( XML_ATT_LAST_SAVED.getNewestName(), DateTime.getXMLDateTime( m_oSaveDate ) );
                    
                    // Das MainController-XMLizable-Modell
                    oExecutionTime.startTimer();
                    new MainController.CXMLRootElementModel().xmlize( oStream );
                    oExecutionTime.stopTimer();
                    
                    // Volatile Position berechnen und Ortsanker schreiben
                    try
                    {
                        // The anchor must come after the model and before the view data. Only the
                        // part after it is rewritten by partial saves.
                        m_lVolatileDataPosition = CVolatileDataContainer.calcAndWriteVolatileDataPos( oStream );
                    }
                    catch( SAXException e )
                    {
                        throw new CSimpleXMLStream.XmlWriteException( e.getMessage(), e );
                    }
                    catch( IOException e )
                    {
                        throw new CSimpleXMLStream.XmlWriteException( e.getMessage(), e );
                    }
            }

            // Die View Infos immer schreiben
            oExecutionTime.startTimer();
            // The view data is written in both modes. In partial mode this call and the end tag
            // are the only output, and they follow the existing root start tag and anchor in the
            // file.
            new MainController.CXMLRootElementView().xmlize( oStream );
            oExecutionTime.stopTimer();
            
            oStream.endElement( XML_TAG_NAME );
        }
        
        /** Gibt das Speicherdatum zurück */
        Calendar getSaveDate() { return m_oSaveDate; }
        
        /** Gibt die Stelle zurück, an der die volatilen Daten im File gespeichert sind. */
        long getVolatileDataPos()
        {
            // The anchor position exists only after a complete write.
            assert mf_bCompleteXMLize;
            return m_lVolatileDataPosition;
        }
    }
    
    /**
     * Enthält die Volatilen Daten und verfügt über Speicher- und Prüffunktionen.
     */    
    public static class CVolatileDataContainer
        extends AChildlessXMLObjectContainer<Long>
    {
        // ----------------- XML Export ---------------------
        /** Code für einen Ortsanker, der zur späteren Komplettspeicherung genutzt wird */
        public static final CVersionedXMLElement XML_TAG = 
                new CVersionedXMLElement( "location", 0 ).add( "volatiledata", 1 );
        /** Wichtig für Teilspeicherungen */
        public static final String XML_LOCATION_ATT_POS = "pos";
        
        /** Länge eines Long-Wertes in Darstellungsform */
        private static final int MAX_FILE_SIZE_LENGTH = Long.toString( Long.MAX_VALUE ).length();
        
        /** XML-Kommentar, der über dem {@link CVolatileDataContainer#XML_TAG}-Tag steht. */
        private static final String DIVIDER_COMMENT;
        /**
         * The divider comment is loaded once at class initialisation. If it fails, the class
         * cannot be used and any complete save fails with an error.
         */
        static
        {
            try
            {
                DIVIDER_COMMENT = ResourceLoader.convertToString(
                    MainController.getResLoader().getResourceStreamExcpt( "cfg/VolatileBufferComment.xml" ),
                    "UTF-8", true
                );
            }
            catch( ResourceLoader.ResourceLoadException e )
            {
                throw new ExceptionInInitializerError( e );
            }
            catch( IOException e )
            {
                throw new ExceptionInInitializerError( e );
            }
        }
        
        // --------------------------------------------------
        
        /** Workfile, von welchem das XML gelesen werden soll */
        private final File m_oWorkFile;
        
        CVolatileDataContainer( File oWorkFile )
        {
            m_oWorkFile = oWorkFile;
        }
        
        /**
         * The position attribute is checked against the file contents before it is accepted. A
         * mismatch fails the load.
         */
        @Override
        protected Long createContainedObject( Attributes oAttributes, int iVersion )
            throws CModelException
        {
            // SAX-Callback - muss immer erscheinen
            final Long lPos = Long.valueOf( oAttributes.getValue( XML_LOCATION_ATT_POS ) );
            // Prüfen, ob die Startposition die ist, die im Text steht
            try
            {
                _checkVolatileDataPos( lPos, iVersion );
            }
            catch( IOException e )
            {
                throw new CModelException( e );
            }
            // Rückgabe konform - andernfalls wäre Exception geworfen worden
            return lPos;
        }
        

        /**
         * Erzeugt den Formatstring für volatile Daten des Workfiles bzw. den Prüfstring<br>
         * Beispiel: <code>&lt;location pos="0000256" /&gt;</code>
         * 
         * @return String, bereit für <code>String.format()</code>
         */
        private static String _createFormatString( int iVersion )
            throws CModelException
        {
            // The doubled percent sign survives this first format as a single one. The result,
            // e.g. <volatiledata pos="%019d" />, is itself a format string with zero padding to
            // the digit count of Long.MAX_VALUE.
            return String.format(
                "<%s %s=\"%%0%dd\" />", XML_TAG.getName( iVersion ),
                XML_LOCATION_ATT_POS, new Integer( MAX_FILE_SIZE_LENGTH )
            );
        }
        
        
        /**
         * Überprüft, ob an der Stelle von lPos der Verteilerbereich (XML-Tag + Position) gefunden wird!
         * 
         * @param lPos
         *          Stelle in der Datei
         * 
         * @throws IOException
         *          Im Fehlerfall seitens Lesezugriff
         * @throws CModelException
         *          Wenn die File-Position nicht korrekt gefunden wurde 
         */
        private void _checkVolatileDataPos( Long lPos, int iVersion )
            throws IOException, CModelException
        {
            final String strPosFormatString = _createFormatString( iVersion );
            
            String strTagName = XML_TAG.getName( iVersion );
            String strComparePosString = String.format( "<%s %s=\"", strTagName, XML_LOCATION_ATT_POS );
            byte[] baComparePosStringBytes = new byte[strComparePosString.length()];
            
            // This reverses the calculation in calcAndWriteVolatileDataPos. The fixed tag width is
            // subtracted to land on the tag's start. For the version 0 name "location" the tag is
            // 15 + 19 + 4 = 38 characters, so a pos of 1038 means the tag starts at 1000.
            long lVolatilePos = lPos - String.format( strPosFormatString, lPos ).length();
            RandomAccessFile oFile = new RandomAccessFile( m_oWorkFile, "r" );
            try
            {
                oFile.seek( lVolatilePos );
                // Interessierende Zeichen einlesen
                oFile.readFully( baComparePosStringBytes );
            }
            finally
            {
                oFile.close();
            }
            
            // Only the prefix up to the opening quote is compared, so any digits are accepted
            // here. readFully throws EOFException if the file ends before the prefix has been
            // read.
            if( strComparePosString.compareToIgnoreCase( new String( baComparePosStringBytes ) ) != 0 )
            {
                // Mache Angaben über gefundene und erwartete Position
                LOGGER.error( "<<volatiledata>>" );
                LOGGER.error( "Gespeicherte Position: {}", lVolatilePos );
                LOGGER.error( "Gelesen werden soll:   {}", strComparePosString );
                LOGGER.error( "Gelesen wurde:         {}", new String( baComparePosStringBytes ) );
                throw new CModelException( "File position in the <" + strTagName + ">-Tag does not match!" );
            }
        }
        
        
        /**
         * Berechnet die Stelle der Ortsmarke, an der die volatilen Daten beginnen und schreibt Ortsanker.<br>
         * Der Stream befindet er sich an einer Position, die direkt der Ortsmarke gilt (wie nach startElement()). 
         * 
         * @param oStream
         *         Der XML-Stream
         * @return
         *         Die Stelle im File, an der sich die Ortsmarke befindet/befinden wird
         * @throws SAXException
         */
        public static long calcAndWriteVolatileDataPos( CSimpleXMLStream oStream )
            throws IOException, SAXException
        {
            // Ausgabe formatieren
            final String strPosFormatString = _createFormatString( MAX_VERSION );

            // Kommentar über Position voranstellen
            oStream.flushWriter();
            // The writer is flushed after the comment so that getOutputFilePosition covers every
            // byte already written, whatever the comment's encoding. Only the ASCII tag is counted
            // in characters, and for ASCII characters equal bytes.
            oStream.getWriter().write( "\r\n" );
            oStream.getWriter().write( DIVIDER_COMMENT );
            oStream.getWriter().write( "\r\n " );
            oStream.flushWriter();
            
            // Ortsmarke einfügen
            final long lPos = oStream.getOutputFilePosition() + String.format( strPosFormatString, new Long( 0 ) ).length();
            oStream.getWriter().write( String.format( strPosFormatString, new Long( lPos ) ) );
            
            // Gebe Position zurück
            return lPos;
        }
        
    }

    /**
     * SAX-Handler, der nur die Versionsnummer aus dem Wurzel-Tag der Arbeitsdatei liest
     * und das Parsen danach abbricht.
     */
    private static class CVersionHandler
        extends CSimpleDefaultHandler
    {
        /**
         * This must match the root tag name used by CWorkfileContainer.
         */
        private static final String WORKFILE_TAG = "fredworkfile";
        private static final String VERSION_NAME = "version";
        
        /**
         * This stays 0 when the version attribute is absent or empty, which is how version 0 files
         * are recognised.
         */
        private int m_iVersion = 0;
        
        public CVersionHandler()
        {
        }
        
        /** Interne Exception, wird geworfen, um Parsing abzubrechen */
        public static class FoundNotification
            extends RuntimeException
        {
            public FoundNotification()
            {
                super();
            }
        }


        @Override
        public void startElement( final String strTagName, final Attributes oAttributes )
                throws SAXException
        {
            // Das Wurzel-Tag muss das Workfile-Tag sein
            if( WORKFILE_TAG.equals( strTagName ) == false )
            {
                // Any other root element makes the file unreadable as a work file before its
                // version is considered.
                throw new SAXException( "Ung\u00fcltige Arbeitsdatei." );
            }
            
            // Welche Version?
            String strVersion = oAttributes.getValue( VERSION_NAME );
            if( strVersion != null && strVersion.length() > 0 )
            {
                try
                {
                    m_iVersion = Integer.parseInt( strVersion );
                }
                catch( Exception e )
                {
                    throw new SAXException( e );
                }
            }
            
            // This is thrown unconditionally after the root tag, also when no version attribute
            // was found, to stop the parser early.
            throw new FoundNotification(); // Parsen abbrechen
        }
        
        /** Liefert die gelesene Versionsnummer.
         * @return Die Versionsnummer
         */
        public int getVersion()
        {
            return m_iVersion;
        }
    }
}
