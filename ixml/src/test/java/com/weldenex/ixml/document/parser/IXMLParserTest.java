package com.weldenex.ixml.document.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.weldenex.ixml.common.IXMLError;
import com.weldenex.ixml.document.IXMLPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class IXMLParserTest {

	private static IXMLPanel build(String p_strBody) throws Exception {
		String strXML = "<document id='dlg'><vbox><button id='first' caption='First'/>" + p_strBody
				+ "<button id='second' caption='Second'/></vbox></document>";
		IXMLPanel oPanel = IXMLParser.parseIXML(new ByteArrayInputStream(strXML.getBytes(StandardCharsets.UTF_8))).createPanel();
		oPanel.setSize(oPanel.getPreferredSize());
		layoutAll(oPanel);
		return oPanel;
	}

	private static int gapBetweenButtons(IXMLPanel p_oPanel) {
		JButton oFirst = (JButton) p_oPanel.getComponentByID("first");
		JButton oSecond = (JButton) p_oPanel.getComponentByID("second");
		int iFirstBottom = SwingUtilities.convertPoint(oFirst, 0, oFirst.getHeight(), p_oPanel).y;
		return SwingUtilities.convertPoint(oSecond, 0, 0, p_oPanel).y - iFirstBottom;
	}

	@Test
	void buildsDialogWithSpacerBetweenComponents() throws Exception {
		IXMLPanel oWithSpacer = build("<spacer height='20'/>");
		assertEquals("Second", ((JButton) oWithSpacer.getComponentByID("second")).getText());
		// The spacer adds its height plus one more default spacing of 7 between box elements.
		assertEquals(20 + 7, gapBetweenButtons(oWithSpacer) - gapBetweenButtons(build("")));
	}

	@Test
	void rejectsWrongRootAndUnknownAttribute() {
		assertThrows(IXMLError.class, () -> IXMLParser.parseIXML(new ByteArrayInputStream("<vbox/>".getBytes())));
		assertThrows(IXMLError.class, () -> IXMLParser.parseIXML(
				new ByteArrayInputStream("<document><spacer caption='x'/></document>".getBytes())));
	}

	@Test
	void narrowHboxShrinksFlexibleFieldAndKeepsButtonInside() throws Exception {
		String strXML = "<document id='dlg'><hbox><textbox id='file' flex='1' cols='20'/>"
				+ "<button id='browse' caption='Browse'/></hbox></document>";
		IXMLPanel oPanel = IXMLParser.parseIXML(new ByteArrayInputStream(strXML.getBytes(StandardCharsets.UTF_8))).createPanel();
		Dimension oPref = oPanel.getPreferredSize();
		oPanel.setSize(oPref.width - 60, oPref.height);
		layoutAll(oPanel);
		Component oBrowse = oPanel.getComponentByID("browse");
		int iRight = SwingUtilities.convertPoint(oBrowse, oBrowse.getWidth(), 0, oPanel).x;
		assertEquals(oBrowse.getPreferredSize().width, oBrowse.getWidth());
		assertTrue(iRight <= oPanel.getWidth(), iRight + " > " + oPanel.getWidth());
	}

	private static void layoutAll(Component p_oComponent) {
		p_oComponent.doLayout();
		if (p_oComponent instanceof Container) {
			for (Component oChild : ((Container) p_oComponent).getComponents()) {
				layoutAll(oChild);
			}
		}
	}
}
