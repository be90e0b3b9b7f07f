/*
 * Builds a panel with a fixed row of height 30, a glue row and an auto-height row, each holding
 * one box, lays the panel out at a given height and checks where the boxes land.
 */
package com.weldenex.mscl.mwt.tablelayout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class CTableLayoutTest {

	private final JPanel mf_oPanel = new JPanel();
	private final JComponent mf_oFixed = box(40), mf_oGlue = box(50), mf_oAuto = box(20);

	private static JComponent box(int p_iHeight) {
		JPanel oBox = new JPanel();
		oBox.setPreferredSize(new Dimension(60, p_iHeight));
		oBox.setMinimumSize(new Dimension(10, 5));
		return oBox;
	}

	private void arrange(int p_iHeight) {
		CTableLayout oLayout = CTableLayout.initLayout(mf_oPanel);
		oLayout.addRow.FixedHeightRow(30);
		oLayout.addCell.AutoGlueCell(mf_oFixed);
		oLayout.addRow.AutoGlueRow();
		oLayout.addCell.AutoGlueCell(mf_oGlue);
		oLayout.addRow.AutoHeightRow();
		oLayout.addCell.AutoGlueCell(mf_oAuto);
		mf_oPanel.setSize(200, p_iHeight);
		mf_oPanel.doLayout();
	}

	@Test
	void glueRowTakesTheSpareHeight() {
		// 300 minus the fixed 30 and the auto row's preferred 20 leaves 250 for the glue row,
		// which starts at 30, so the auto row starts at 280.
		arrange(300);
		assertEquals(0, mf_oFixed.getY());
		assertEquals(30, mf_oFixed.getHeight());
		assertEquals(30, mf_oGlue.getY());
		assertEquals(250, mf_oGlue.getHeight());
		assertEquals(280, mf_oAuto.getY());
		assertEquals(20, mf_oAuto.getHeight());
	}

	@Test
	void glueRowShrinksFirst() {
		// At 80 the fixed 30 and the auto 20 are kept, and the glue row gets the 30 left, below
		// its preferred 50; the auto row starts at 30 + 30 = 60.
		arrange(80);
		assertEquals(30, mf_oFixed.getHeight());
		assertEquals(30, mf_oGlue.getHeight());
		assertEquals(20, mf_oAuto.getHeight());
		assertEquals(60, mf_oAuto.getY());
	}
}
