package com.weldenex.fred.client.view.dialogs;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.weldenex.fred.client.Main;
import com.weldenex.fred.client.controller.MainController;
import com.weldenex.ixml.document.IXMLPanel;
import com.weldenex.ixml.document.comp.impl.TitledPanel;
import com.weldenex.ixml.document.parser.IXMLParser;
import com.weldenex.mscl.ResourceLoaderInstance;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class GlobalOptionsDocumentTest {

  @Test
  void holdsTheControlsTheDialogCasts() throws Exception {
    if (MainController.getResLoader() == null) {
      MainController.initMainController(new ResourceLoaderInstance(Main.class, "res/"));
    }
    // ADialogEx2 needs the title area, so the document has to build a TitledPanel.
    final TitledPanel oPanel = (TitledPanel) IXMLParser.parseIXML(
        MainController.getResLoader().getResourceStreamExcpt("ixml/global-options.xml")).createPanel();
    final IXMLPanel oContent = oPanel.getContentPanel();

    for (String strID : new String[] { "userguide-auto-radio", "userguide-manual-radio", "pdfviewer-auto-radio",
        "pdfviewer-choose-radio", "pdfviewer-manual-radio" }) {
      assertInstanceOf(JRadioButton.class, oContent.getComponentByID(strID), strID);
    }
    for (String strID : new String[] { "userguide-browse", "pdfviewer-browse", "IDOK", "IDCANCEL" }) {
      assertInstanceOf(JButton.class, oContent.getComponentByID(strID), strID);
    }
    assertInstanceOf(JTextField.class, oContent.getComponentByID("userguide-file"));
    assertInstanceOf(JTextField.class, oContent.getComponentByID("pdfviewer-file"));
    assertInstanceOf(JComboBox.class, oContent.getComponentByID("pdfviewer-choose-combo"));
    // The dialog formats the subtitle with the user name.
    String.format(oPanel.getTitleArea().getSubTitle().getText(), "user");
  }
}
