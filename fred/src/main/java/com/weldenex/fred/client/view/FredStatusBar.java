/*
 * Static holder for the status bar content: a text field that falls back to a default message,
 * plus two labels with the count and total duration of the selected efforts. initStatusbar adds
 * the three shared fields to a view container's status bar, and the static setters then update
 * them from anywhere.
 */
package com.weldenex.fred.client.view;

import com.weldenex.fred.client.resources.DateTime;
import com.weldenex.fred.client.resources.Labels;
import com.weldenex.mscl.mwt.dockpane.statusbar.CAutoHideWidget;
import com.weldenex.mscl.mwt.dockpane.statusbar.CStatusBar;

import javax.swing.JLabel;

public class FredStatusBar {
   /**
    * Standard-Timeout für Statustexte (in Sekunden).
    * Default: 7 Sekunden.
    */
   private static final int DEFAULT_TIMEOUT = 7;
   /**
    * Format patterns read once when the class loads; refreshEffortData fills them in with
    * String.format.
    */
   private static final String STATUSBAR_EFFORT_COUNT_TEXT = Labels.get("STATUSBAR_EFFORT_COUNT_TEXT");
   private static final String STATUSBAR_EFFORT_DURATION_TEXT = Labels.get("STATUSBAR_EFFORT_DURATION_TEXT");
   private static CDefaultTextWidget s_oDefaultField = new CDefaultTextWidget();
   private static JLabel s_oEffortCountLabel = new JLabel();
   private static JLabel s_oEffortSumLabel = new JLabel();
   
   public static void initStatusbar(CViewContainer oViewContainer) {
      CStatusBar oStatusBar = oViewContainer.getStatusBar();
      oStatusBar.addField(s_oDefaultField, true);
      oStatusBar.addField(s_oEffortCountLabel, false);
      oStatusBar.addField(s_oEffortSumLabel, false);
   }
   
   public static void setText(String strText) {
      // Passes an interval of 0, so hideDelayed receives 0 milliseconds.
      setTextForInterval(strText, 0);
   }    

   public static void setTextForInterval(String strText) {
      setTextForInterval(strText, DEFAULT_TIMEOUT);
   }

   /**
    * Setzt den Text für Statusbezeichnung mit Timer.
    * @param strText
    * @param iIntervalSeconds Anzahl in Sekunden, nach der der Text wieder auf DEFAULT umgeschaltet wird.
    */
   public static void setTextForInterval(String strText, int iIntervalSeconds) {
      s_oDefaultField.setText(strText);
      // Converts seconds to milliseconds; the default of 7 gives 7000.
      s_oDefaultField.hideDelayed(iIntervalSeconds * 1000);
   }
   
   /**
    * Setzt die Gesamtdauer und Anzahl der ausgewählten Efforts.
    *
    * @param iCount
    * @param iSum
    */
   public static void refreshEffortData(int iCount, int iSum) {
      // The count is boxed for the format call; the sum goes to DateTime.getDurationString, and
      // the resulting text is inserted into the duration pattern.
      s_oEffortCountLabel.setText(String.format(STATUSBAR_EFFORT_COUNT_TEXT, new Integer(iCount)));
      s_oEffortSumLabel.setText(String.format(STATUSBAR_EFFORT_DURATION_TEXT, (DateTime.getDurationString(iSum, false))));
   }
   
   /**
    * Löscht die Statusbar-Anzeigen im Zusammenhang mit Efforts.
    */
   public static void resetEffortData() {
      s_oEffortCountLabel.setText("");
      s_oEffortSumLabel.setText("");
   }
   
   private static class CDefaultTextWidget extends CAutoHideWidget {
      private static final String DEFAULT_TEXT = Labels.get("STATUSBAR_DEFAULT_TEXT"); //$NON-NLS-1$
      
      CDefaultTextWidget() {
         super(new JLabel(DEFAULT_TEXT));
      }
      
      void setText(String strText) {
         ((JLabel) getComponent()).setText(strText);
      }
      
      /**
       * Resets the label to DEFAULT_TEXT and returns false to the CAutoHideWidget base.
       */
      protected boolean prepareToHide() {
         setText(DEFAULT_TEXT);
         return false;
      }
   }
}
