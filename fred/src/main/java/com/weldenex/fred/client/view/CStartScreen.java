/*
 * Welcome panel with a gradient background, a watermark image, a heading and three icon buttons
 * for creating a work file, opening one and showing the quickstart help. A static block loads the
 * icons and their hover variants once. The constructor builds the labels, and boundsChanged places
 * them around the centered Open button whenever the size changes. The panel listens to the
 * buttons' mouse events, swapping icon and text color on hover and passing clicks to
 * MainController. Each label re-reads its text when the application's labels change and then
 * triggers a new layout.
 */
package com.weldenex.fred.client.view;

import com.weldenex.fred.client.controller.MainController;
import com.weldenex.fred.client.resources.Labels;
import com.weldenex.ixml.common.BaseEventManager;
import com.weldenex.ixml.labels.LString;
import com.weldenex.ixml.labels.LabelsCore;
import com.weldenex.mscl.ResourceLoader;
import com.weldenex.mscl.grafics.CColorEx;
import com.weldenex.mscl.mwt.widgets.ABoundsHelperPanel;
import com.weldenex.mscl.mwt.widgets.CSmoothLabel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * Die Willkommen-Seite.
 */
public class CStartScreen extends ABoundsHelperPanel implements MouseListener {
   /**
    * Plain and hover icons for the buttons; they are loaded together below, so one missing file
    * stops the whole class from initializing.
    */
   private static final ImageIcon WATERMARK_IMAGE;
   private static final ImageIcon NEW_IMAGE;
   private static final ImageIcon LOAD_IMAGE;
   private static final ImageIcon QUICKSTART_IMAGE;
   private static final ImageIcon NEW_IMAGE_OVER;
   private static final ImageIcon LOAD_IMAGE_OVER;
   private static final ImageIcon QUICKSTART_IMAGE_OVER;
   
   static {
      try {
         WATERMARK_IMAGE = MainController.getResLoader().getIconExcpt("images/startscreen-watermark.png");
         NEW_IMAGE = MainController.getResLoader().getIconExcpt("images/startscreen-new.png");
         LOAD_IMAGE = MainController.getResLoader().getIconExcpt("images/startscreen-load.png");
         QUICKSTART_IMAGE = MainController.getResLoader().getIconExcpt("images/startscreen-quickstart.png");
         NEW_IMAGE_OVER = MainController.getResLoader().getIconExcpt("images/startscreen-new-over.png");
         LOAD_IMAGE_OVER = MainController.getResLoader().getIconExcpt("images/startscreen-load-over.png");
         QUICKSTART_IMAGE_OVER = MainController.getResLoader().getIconExcpt("images/startscreen-quickstart-over.png");
      } catch (ResourceLoader.ResourceLoadException eLoadEx) {
         // Wrapping the checked exception makes class initialization fail, so the first use of
         // CStartScreen throws instead of showing a screen with missing images.
         throw new ExceptionInInitializerError(eLoadEx);
      }
   }
   
   private static final int BUTTON_GAP = 30;
   private static final Color BACKGROUND_COLOR_ONE = new Color(0x4060C7);
   private static final Color BACKGROUND_COLOR_TWO = new Color(0x1B2C72);
   private static final Color TEXT_COLOR_OVER = Color.WHITE;
   /**
    * Resting text color of the buttons, built by CColorEx from the white hover color; mouseExited
    * restores it.
    */
   private static final Color TEXT_COLOR = new CColorEx(TEXT_COLOR_OVER, 180);
   private static final int DEFAULT_FONT_SIZE = 20;
   private static final int HEADER_FONT_SIZE = 35;
   private static final Font DEFAULT_FONT = new Font("Sans Serif", Font.BOLD, DEFAULT_FONT_SIZE);
   
   // der Hintergrund-Verlauf, wird bei boundsChanged neu erzeugt
   private GradientPaint m_oBackground = _createGradient(0, 0);
   
   /**
    * Heading text; unlike the buttons it gets no mouse listener, so the mouse handlers only ever
    * see the three buttons.
    */
   private final StartScreenLabel mf_oIntroLabel = new StartScreenLabel("STARTSCREEN_WELCOME");
   private final StartScreenLabel mf_oButtonNew;
   private final StartScreenLabel mf_oButtonOpen;
   private final StartScreenLabel mf_oButtonQuickstart;
   
   public CStartScreen() {
      super(true);
      
      mf_oIntroLabel.setForeground(TEXT_COLOR_OVER);
      mf_oIntroLabel.setFont(DEFAULT_FONT.deriveFont((float) HEADER_FONT_SIZE));
      add(mf_oIntroLabel);
      
      mf_oButtonNew = _setupLabel(NEW_IMAGE, "STARTSCREEN_CREATE");
      add(mf_oButtonNew);
      
      mf_oButtonOpen = _setupLabel(LOAD_IMAGE, "STARTSCREEN_OPEN");
      add(mf_oButtonOpen);
   
      mf_oButtonQuickstart = _setupLabel(QUICKSTART_IMAGE, "STARTSCREEN_QUICKHELP");
      add(mf_oButtonQuickstart);
   }
   
   /**
    * Builds one button label: icon above, text centered below it with a 15 pixel gap, resting
    * color, and this panel as mouse listener.
    */
   private StartScreenLabel _setupLabel(ImageIcon image, String sLabel) {
      StartScreenLabel label = new StartScreenLabel(sLabel);
      label.setIcon(image);
      label.setForeground(TEXT_COLOR);
      label.setFont(DEFAULT_FONT);
      label.setIconTextGap(15);
      label.setHorizontalTextPosition(JLabel.CENTER);
      label.setVerticalTextPosition(JLabel.BOTTOM);
      label.addMouseListener(this);
      return label;
   }
   
   /**
    * Fills the whole panel with the gradient from the last boundsChanged, then draws the watermark
    * with its lower right corner 50 pixels in from the right and bottom edges.
    */
   protected void paintComponent(Graphics2D oGraphics) {
      Dimension dimWindow = getSize();
      
      oGraphics.setPaint(m_oBackground);
      oGraphics.fillRect(0, 0, dimWindow.width, dimWindow.height);
      oGraphics.drawImage(
         WATERMARK_IMAGE.getImage(),
         dimWindow.width - WATERMARK_IMAGE.getIconWidth() - 50,
         dimWindow.height - WATERMARK_IMAGE.getIconHeight() - 50, this);
   }

   /**
    * Rebuilds the gradient and positions every label from its preferred size. Open is centered,
    * New sits BUTTON_GAP to its left, Quickstart BUTTON_GAP to its right, and the heading is
    * centered horizontally, two gaps above the top of New. Example at 800x600 with 100x120 buttons
    * and a 300x40 heading: Open at (350,240), New at x=220, Quickstart at x=480, heading at
    * (250,140).
    */
   protected void boundsChanged(int iWidth, int iHeight, EChangeType eChangeType) {
      Dimension dimIntro = mf_oIntroLabel.getPreferredSize();
      Dimension dimBtnNew = mf_oButtonNew.getPreferredSize();
      Dimension dimBtnLoad = mf_oButtonOpen.getPreferredSize();
      Dimension dimBtnQuickstart = mf_oButtonQuickstart.getPreferredSize();
      
      m_oBackground = _createGradient(iWidth, iHeight); // create new GradientPaint
      
      mf_oIntroLabel.setBounds(
         (iWidth - dimIntro.width) / 2,
         ((iHeight - dimBtnNew.height) / 2) - BUTTON_GAP * 2 - dimIntro.height,
         dimIntro.width,
         dimIntro.height);
      
      // The x coordinate uses Open's width because New is placed from Open's left edge, not
      // centered on its own.
      mf_oButtonNew.setBounds(
         (iWidth - dimBtnLoad.width) / 2 - BUTTON_GAP - dimBtnNew.width,
         (iHeight - dimBtnNew.height) / 2,
         dimBtnNew.width,
         dimBtnNew.height);
      
      mf_oButtonOpen.setBounds(
         (iWidth - dimBtnLoad.width) / 2, (iHeight - dimBtnLoad.height) / 2,
         dimBtnLoad.width, dimBtnLoad.height);
      
      mf_oButtonQuickstart.setBounds(
         (iWidth - dimBtnLoad.width) / 2 + dimBtnLoad.width + BUTTON_GAP,
         (iHeight - dimBtnQuickstart.height) / 2,
         dimBtnQuickstart.width,
         dimBtnQuickstart.height);
   }
   
   /**
    * The gradient runs from the top left corner to three quarters of the width at the bottom edge;
    * for 800x600 the end point is (600,600).
    */
   private static GradientPaint _createGradient(int iWidth, int iHeight) {
      return new GradientPaint(
         0, 0, BACKGROUND_COLOR_ONE, iWidth * 0.75f, iHeight, BACKGROUND_COLOR_TWO);
   }
   
   /**
    * Identifies the button by reference and hands the action to MainController; clicks on any
    * other component are ignored.
    */
   public void mouseClicked(MouseEvent e) {
      if (e.getComponent() == mf_oButtonNew) {
         MainController.incomingFileCreateWorkfile();
      } else if (e.getComponent() == mf_oButtonOpen) {
         MainController.incomingFileOpenWorkfile();
      } else if (e.getComponent() == mf_oButtonQuickstart) {
         MainController.incomingHelpQuickstart();
      }
   }
   
   public void mousePressed(MouseEvent e) {
   }
   
   public void mouseReleased(MouseEvent e) {
   }
   
   /**
    * Hover state swaps in the _OVER icon and full white text; mouseExited reverts both, so the two
    * handlers must stay in step.
    */
   public void mouseEntered(MouseEvent e) {
      if (e.getComponent() == mf_oButtonNew) {
         mf_oButtonNew.setIcon(NEW_IMAGE_OVER);
         mf_oButtonNew.setForeground(TEXT_COLOR_OVER);
      } else if (e.getComponent() == mf_oButtonOpen) {
         mf_oButtonOpen.setIcon(LOAD_IMAGE_OVER);
         mf_oButtonOpen.setForeground(TEXT_COLOR_OVER);
      } else if (e.getComponent() == mf_oButtonQuickstart) {
         mf_oButtonQuickstart.setIcon(QUICKSTART_IMAGE_OVER);
         mf_oButtonQuickstart.setForeground(TEXT_COLOR_OVER);
      }
   }
   
   public void mouseExited(MouseEvent e) {
      if (e.getComponent() == mf_oButtonNew) {
         mf_oButtonNew.setIcon(NEW_IMAGE);
         mf_oButtonNew.setForeground(TEXT_COLOR);
      } else if (e.getComponent() == mf_oButtonOpen) {
         mf_oButtonOpen.setIcon(LOAD_IMAGE);
         mf_oButtonOpen.setForeground(TEXT_COLOR);
      } else if (e.getComponent() == mf_oButtonQuickstart) {
         mf_oButtonQuickstart.setIcon(QUICKSTART_IMAGE);
         mf_oButtonQuickstart.setForeground(TEXT_COLOR);
      }
   }
   
   /**
    * An inner, non-static class, so it can re-run the enclosing panel's layout. Its text comes
    * from a localized string looked up by key and is refreshed whenever LabelsCore reports a
    * change; the listener is registered with a weak reference type.
    */
   private class StartScreenLabel extends CSmoothLabel implements LabelsCore.ILabelsChangeListener {
      private final LString mf_oLabel;
      
      public StartScreenLabel(String key) {
         super();
         mf_oLabel = Labels.getLS(key);
         LabelsCore.addLabelsChangeListener(this, BaseEventManager.ERefType.WEAK);
         setText(mf_oLabel.toString());
      }
      
      /**
       * Delegates unchanged; the deprecation mark makes outside calls produce a warning, while the
       * label's own refresh suppresses it.
       */
      @Override
      @Deprecated
      public void setText(String strText) {
         super.setText(strText);
      }
      
      public void labelsChanged(boolean bFull) {
         //noinspection deprecation
         setText(mf_oLabel.toString());
         // New text changes the preferred sizes, so the layout is redone with the panel's current
         // size; before the panel has a size, width and height are 0 and the coordinates come out
         // negative.
         CStartScreen.this.boundsChanged(CStartScreen.this.getWidth(), CStartScreen.this.getHeight(), EChangeType.RESIZED);
      }
   }
}
