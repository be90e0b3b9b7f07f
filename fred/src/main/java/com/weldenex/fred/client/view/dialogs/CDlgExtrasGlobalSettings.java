/*
 * Builds a settings dialog from an IXML layout that is parsed once per class load, and lets the
 * user choose how the user guide PDF and the PDF viewer are found. The constructor looks up the
 * widgets by ID, attaches one shared listener and preselects the radio buttons from
 * GlobalSettings. An empty stored value leads to the automatic option, or for the viewer to the
 * manual option when auto detection is unsupported. The listener opens file choosers for the
 * browse buttons and otherwise calls handleControlState, so the inputs follow the selected radio
 * button. onOK maps the choices back to GlobalSettings and saves them.
 */
package com.weldenex.fred.client.view.dialogs;

import com.weldenex.fred.client.controller.MainController;
import com.weldenex.fred.client.filehandling.DirectoryUtil;
import com.weldenex.fred.client.filehandling.filefilter.CPDFFilter;
import com.weldenex.fred.client.resources.GlobalSettings;
import com.weldenex.fred.client.resources.Labels;
import com.weldenex.fred.client.resources.ManualHelper;
import com.weldenex.ixml.common.IXMLError;
import com.weldenex.ixml.common.IXMLException;
import com.weldenex.ixml.common.SystemInfo;
import com.weldenex.ixml.document.IXMLDocument;
import com.weldenex.ixml.document.parser.IXMLParser;
import com.weldenex.mscl.mwt.widgets.filechooser.CExecFileFilter;
import com.weldenex.mscl.mwt.widgets.filechooser.FileChooser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

/**
 * Dialog used to set the global settings such
 * as the pdf viewer application and the user 
 * guide (manual) location.
 */
public class CDlgExtrasGlobalSettings extends ADialogEx2 {

  /**
   * Layout shared by every instance and handed to the superclass constructor.
   */
  private static final IXMLDocument DIALOG;

  static {
    try {
      // A failure here becomes ExceptionInInitializerError, so the class cannot initialize and
      // later uses of it fail with NoClassDefFoundError.
      DIALOG = IXMLParser.parseIXML(MainController.getResLoader().getResourceStreamExcpt("ixml/global-options.xml"));
    } catch( Exception exc ) {
      throw new ExceptionInInitializerError(exc);
    }
  }

  /** PDF-Reader Namen für Verwendung in Combobox. */
  private static final String[] LINUX_PDFVIEWER_NAMES;
  static {
    // Column 0 of each LINUX_PDFVIEWER row is the display name and column 1 the command, so a
    // combo index is also a row index into LINUX_PDFVIEWER.
    LINUX_PDFVIEWER_NAMES = new String[ManualHelper.LINUX_PDFVIEWER.length];
    for( int i = 0; i < ManualHelper.LINUX_PDFVIEWER.length; i++ ) {
      LINUX_PDFVIEWER_NAMES[i] = ManualHelper.LINUX_PDFVIEWER[i][0];
    }
  }
  
  /**
   * Assigned only in the constructor from the layout components with matching IDs.
   */
  private final JRadioButton mf_oUserGuideAutoButton;
  private final JRadioButton mf_oUserGuideManualButton;
  private final JTextField mf_oUserGuidePath;
  private final JButton mf_oUserGuidePathButton;
  
  private final JRadioButton mf_oPDFReaderAutoButton;
  private final JRadioButton mf_oPDFReaderChooseButton;
  private final JRadioButton mf_oPDFReaderManualButton;
  private final JComboBox mf_oPDFReaderComboBox;
  private final JTextField mf_oPDFReaderPath;
  private final JButton mf_oPDFReaderPathButton;
  
  /**
   * Single listener for all radio and browse buttons, dispatching on the event source.
   */
  class CListener implements ActionListener {
    @Override
    public void actionPerformed( ActionEvent event ) {
      if( event.getSource() == mf_oUserGuidePathButton ) {

        // The chooser starts in the install directory and shows only PDF files; a null result
        // means nothing was chosen, and the text field is left unchanged.
        File userGuide = FileChooser.showFileChooser(CDlgExtrasGlobalSettings.this, 
            Labels.get("CHOOSE_USERGUIDE_DESTINATION"), Labels.get("Text.OK"), DirectoryUtil.getInstallDirectory().getAbsolutePath(), 
              new FileFilter[] { new CPDFFilter() } 
            );
        
        if( userGuide != null ) {
          String newText = userGuide.getAbsolutePath();
          mf_oUserGuidePath.setText(newText);
        }
        
      } else if( event.getSource() == mf_oPDFReaderPathButton ) {
        // Same flow as the user guide, but filtered to executable files.
        File pdfViewer = FileChooser.showFileChooser(CDlgExtrasGlobalSettings.this, 
            Labels.get("CHOOSE_PDFVIEWER_DESTINATION"), Labels.get("Text.OK"), DirectoryUtil.getInstallDirectory().getAbsolutePath(), 
              new FileFilter[] { new CExecFileFilter(Labels.get("EXEC_FILEFILTER_DESCRIPTION"), false) } 
            );
        
        if( pdfViewer != null ) {
          String newText = pdfViewer.getAbsolutePath();
          mf_oPDFReaderPath.setText(newText);
        }
      } else {
        // Any radio button click ends here and refreshes which inputs are enabled.
        handleControlState();
      }
    }
  }

  public CDlgExtrasGlobalSettings() throws IXMLError, IXMLException {
    super(DIALOG, null);

    // The subtitle from the layout is used as a format string, with the OS login name as its only
    // argument.
    setTitleAreaSubTitle(String.format(getTitleAreaSubTitle(), System.getProperty("user.name")));
    
    {
      // Attach handler.
      CListener listener = new CListener();

      // The casts throw ClassCastException if the layout gives a component of another type for an
      // ID.
      mf_oUserGuideAutoButton = (JRadioButton)getComponentSafeByID("userguide-auto-radio");
      mf_oUserGuideManualButton = (JRadioButton)getComponentSafeByID("userguide-manual-radio");
      mf_oUserGuidePath = (JTextField)getComponentSafeByID("userguide-file");
      mf_oUserGuidePathButton = (JButton)getComponentSafeByID("userguide-browse");

      mf_oUserGuideAutoButton.addActionListener(listener);
      mf_oUserGuideManualButton.addActionListener(listener);
      mf_oUserGuidePathButton.addActionListener(listener);
      
      mf_oPDFReaderAutoButton = (JRadioButton)getComponentSafeByID("pdfviewer-auto-radio");
      mf_oPDFReaderChooseButton = (JRadioButton)getComponentSafeByID("pdfviewer-choose-radio");
      mf_oPDFReaderManualButton = (JRadioButton)getComponentSafeByID("pdfviewer-manual-radio");
      mf_oPDFReaderComboBox = (JComboBox)getComponentSafeByID("pdfviewer-choose-combo");
      mf_oPDFReaderPath = (JTextField)getComponentSafeByID("pdfviewer-file");
      mf_oPDFReaderPathButton = (JButton)getComponentSafeByID("pdfviewer-browse");

      mf_oPDFReaderAutoButton.addActionListener(listener);
      mf_oPDFReaderChooseButton.addActionListener(listener);
      mf_oPDFReaderManualButton.addActionListener(listener);
      mf_oPDFReaderPathButton.addActionListener(listener);

      // Combobox füllen.
      mf_oPDFReaderComboBox.setModel(new DefaultComboBoxModel<>(LINUX_PDFVIEWER_NAMES));
    }
    
    {
      // Handbuchwerte einsetzen
      String path = GlobalSettings.getManualPath();
      // An empty stored manual path selects the automatic option, and the text field stays empty.
      if( "".equals(path) ) {
        mf_oUserGuideAutoButton.setSelected(true);
      } else {
        mf_oUserGuideManualButton.setSelected(true);
        mf_oUserGuidePath.setText(path);
      }
      
      // PDF Viewer Informationen
      String pdfViewerPath = GlobalSettings.getPDFReaderPath();
      // When auto detection is unsupported, an empty path falls through to the manual option with
      // an empty text field.
      if( "".equals(pdfViewerPath) && ManualHelper.isPDFReaderAutoDetectionSupported() ) {
        mf_oPDFReaderAutoButton.setSelected(true);
      } else {
        if( SystemInfo.OSTYPE == SystemInfo.EOSType.Linux ) {
          // Kommando unter den bekannten Viewern suchen, sonst als manuellen Eintrag übernehmen.
          int index = _findLinuxPDFReader(pdfViewerPath);
          if( index != -1 ) {
            mf_oPDFReaderComboBox.setSelectedIndex(index);
            mf_oPDFReaderChooseButton.setSelected(true);
          } else {
            mf_oPDFReaderPath.setText(pdfViewerPath);
            mf_oPDFReaderManualButton.setSelected(true);
          }
        } else {
          mf_oPDFReaderPath.setText(pdfViewerPath);
          mf_oPDFReaderManualButton.setSelected(true);
        }
      }
      
      // Steuerelemente de-/aktivieren
      mf_oPDFReaderAutoButton.setEnabled(ManualHelper.isPDFReaderAutoDetectionSupported());
      // Choosing from the known viewer list is offered only on Linux.
      mf_oPDFReaderChooseButton.setEnabled(SystemInfo.OSTYPE == SystemInfo.EOSType.Linux);
      // Must run after the preselection so the enabled state matches the selected radio buttons.
      handleControlState();
    }
  }

  protected boolean onOK() {
    
    // Fehlerprüfung: leer -> kein Handbuch vorhanden.
    if( !mf_oUserGuideAutoButton.isSelected() && mf_oUserGuidePath.getText().length() != 0 ) {
      // The path is kept only when the manual option is selected and the text is non-empty;
      // otherwise "" is stored, just as for the automatic option.
      GlobalSettings.setManualPath(mf_oUserGuidePath.getText());
    } else {
      GlobalSettings.setManualPath("");
    }

    // Fehlerprüfung der PDF Viewer Pfade
    if( mf_oPDFReaderAutoButton.isSelected() ) {
      // Auto-detect
      GlobalSettings.setPDFReaderPath("");
    } else if( mf_oPDFReaderChooseButton.isSelected() || mf_oPDFReaderPath.getText().length() != 0 ) {
      // Selezierter PDF Reader.
      if( mf_oPDFReaderChooseButton.isSelected() ) {
        // Stores the command from column 1, not the display name, so _findLinuxPDFReader can match
        // it again when the dialog next opens.
        GlobalSettings.setPDFReaderPath(ManualHelper.LINUX_PDFVIEWER[mf_oPDFReaderComboBox.getSelectedIndex()][1]);
      } else {
        GlobalSettings.setPDFReaderPath(mf_oPDFReaderPath.getText());
      }
    } else {
      // The manual option with an empty text field is stored like the automatic option.
      GlobalSettings.setPDFReaderPath("");
    }
    
    // Both values are set before this single save.
    GlobalSettings.saveGlobalSettings();
    return true;
  }
  
  /**
   * Linear search comparing cmd with column 1 of each row by equals; returns the row index of the
   * first match, or -1 when nothing matches, including for an empty cmd.
   */
  private int _findLinuxPDFReader( String cmd ) {
    for( int i = 0; i < ManualHelper.LINUX_PDFVIEWER.length; i++ ) {
      if( ManualHelper.LINUX_PDFVIEWER[i][1].equals(cmd) ) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Steuerelemente zu/abschalten basierend darauf, welche
   * Radiobuttons ausgewählt wurden.
   */
  void handleControlState() {
    // The path field and browse button are enabled only while the manual user guide option is
    // selected.
    if( mf_oUserGuideAutoButton.isSelected() ) {
      mf_oUserGuidePath.setEnabled(false);
      mf_oUserGuidePathButton.setEnabled(false);
    } else {
      mf_oUserGuidePath.setEnabled(true);
      mf_oUserGuidePathButton.setEnabled(true);
    }

    // Enables only the inputs of the selected viewer mode: none for automatic, the combo for
    // choose, and path and browse otherwise.
    if( mf_oPDFReaderAutoButton.isSelected() ) {
      mf_oPDFReaderComboBox.setEnabled(false);
      mf_oPDFReaderPath.setEnabled(false);
      mf_oPDFReaderPathButton.setEnabled(false);
    } else if( mf_oPDFReaderChooseButton.isSelected() ) {
      mf_oPDFReaderComboBox.setEnabled(true);
      mf_oPDFReaderPath.setEnabled(false);
      mf_oPDFReaderPathButton.setEnabled(false);
    } else {
      mf_oPDFReaderComboBox.setEnabled(false);
      mf_oPDFReaderPath.setEnabled(true);
      mf_oPDFReaderPathButton.setEnabled(true);
    }
  }

}
