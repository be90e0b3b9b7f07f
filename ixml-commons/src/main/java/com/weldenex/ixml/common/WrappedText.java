package com.weldenex.ixml.common;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Vector;

/**
 * Text broken into lines that fit a pixel width, together with its measured width and height.
 */
public class WrappedText
{
   private final String[] mf_astrLines;
   private final int mf_iLineHeight;
   private final int mf_iWidth;

   /**
    * Splits a string in several lines when needed.
    * 
    * @param p_strText The unwrapped text.
    * @param p_oTextFont The font that is used to draw the text.
    * @param p_oDC A device context that is used to measure the text widht.
    * @param p_iMaxWidth The max width.
    * @param p_bIsHTML Prevents the usage of HTML tags by replacing the characters and turns [b] marks into bold tags.
    --**/
   public WrappedText(String p_strText, Font p_oTextFont, Graphics p_oDC, int p_iMaxWidth, boolean p_bIsHTML)
   {
      FontMetrics oFontMetrics = p_oDC.getFontMetrics(p_oTextFont);
      FontMetrics oBoldMetrics = p_bIsHTML ? p_oDC.getFontMetrics(p_oTextFont.deriveFont(Font.BOLD)) : null;

      // --------------------------------------------------------------------------------------------
      // Get textformat
      this.mf_iLineHeight = oFontMetrics.getHeight();
      if (p_bIsHTML)
      {
         // Angle brackets are escaped before [b] markers become tags, so <b> and </b> are the only
         // tags in the output.
         p_strText = p_strText.replace("<", "&lt;").replace(">", "&gt;");
      }

      // --------------------------------------------------------------------------------------------
      // Get text lines
      String[] astrTextLines = p_strText.split("\n");

      // --------------------------------------------------------------------------------------------
      // Analyse all lines and wrap them if necessary
      Vector<String> oRealLines = new Vector<String>();
      int iMaxTextWidth = 0;
      // One bold state is shared by all lines, so a [b] opened in one line stays open into the
      // next.
      Bold oIsBold = p_bIsHTML ? new Bold() : null;
      for (String strLine : astrTextLines)
      {
         int iMaxLineWidth = _wrapLine(strLine, p_iMaxWidth, oFontMetrics, oBoldMetrics, oRealLines, oIsBold);
         // The width is the widest wrapped line over all input lines.
         iMaxTextWidth = Math.max(iMaxLineWidth, iMaxTextWidth);
      }

      this.mf_astrLines = oRealLines.toArray(new String[oRealLines.size()]);
      this.mf_iWidth = iMaxTextWidth;
   }

   /**
    * Appends one or more lines to p_oLines and returns the widest of them in pixels.
    */
   private static int _wrapLine(String p_strLine, int p_iMaxWidth, FontMetrics p_oFontMetrics,
         FontMetrics p_oBoldMetrics, Vector<String> p_oLines, Bold p_oIsBold)
   {
      // --------------------------------------------------------------------------------------------
      // A line without spaces and without [b] markers cannot be wrapped, so add it as it is.
      if (p_strLine.indexOf(' ') == -1 && (p_oIsBold == null || p_strLine.indexOf("[b]") == -1))
      {
         // Added whole even when wider than p_iMaxWidth, with no [b] conversion. The width is
         // measured in the regular font and capped at the maximum.
         p_oLines.add(p_strLine);

         return Math.min(p_oFontMetrics.stringWidth(p_strLine), p_iMaxWidth);
      }

      // --------------------------------------------------------------------------------------------
      // Wrap in seperate words.
      String[] astrWords = p_strLine.split(" ");

      // --------------------------------------------------------------------------------------------
      // Build up the lines.
      int iSpaceWidth = p_oFontMetrics.charWidth(' ');
      // Capacity is only a size hint.
      StringBuilder oCurLine = new StringBuilder(Math.min(150, p_strLine.length()));
      int iCurXPos = 0;
      int iMaxTextWidth = 0;
      for (String strCurWord : astrWords)
      {
         // --------------------------------------------------------------------------------------------
         // Calculate real word width?
         int iWordWidth;
         if (p_oIsBold != null)
         {
            // Add up substring lengths based on the bold tags.
            String[] astrParts = strCurWord.split("\\[b\\]");
            // split drops trailing empty parts: "a[b]" splits to ["a"]. A marker at the end is
            // therefore detected here and toggled after the loop.
            boolean bBoldEnd = strCurWord.endsWith("[b]");
            // -1 marks the first part, before which no toggle happens.
            iWordWidth = -1;
            strCurWord = "";
            for (String strPart : astrParts)
            {
               // Swap bold now?
               if (iWordWidth == -1)
               {
                  iWordWidth = 0;
               }
               else
               {
                  // Each marker between two parts closes or opens bold, depending on the current
                  // state.
                  strCurWord += p_oIsBold.m_bIsBold ? "</b>" : "<b>";
                  p_oIsBold.m_bIsBold = !p_oIsBold.m_bIsBold;
               }

               strCurWord += strPart;
               // Each part is measured with the font matching the bold state in effect for it.
               if (!p_oIsBold.m_bIsBold)
               {
                  iWordWidth += p_oFontMetrics.stringWidth(strPart.replace("&lt;", "<").replace("&gt;", ">"));
               }
               else
               {
                  iWordWidth += p_oBoldMetrics.stringWidth(strPart.replace("&lt;", "<").replace("&gt;", ">"));
               }
            }

            // A word made only of markers splits into no parts and has no width.
            iWordWidth = Math.max(iWordWidth, 0);
            if (bBoldEnd)
            {
               strCurWord += p_oIsBold.m_bIsBold ? "</b>" : "<b>";
               p_oIsBold.m_bIsBold = !p_oIsBold.m_bIsBold;
            }
         }
         else
         {
            iWordWidth = p_oFontMetrics.stringWidth(strCurWord);
         }

         // The space width is counted even for a line's first word, and reaching the maximum
         // exactly already breaks. E.g. with max 100 and space 4, a word 96 wide does not fit
         // after other words.
         if (iCurXPos + iWordWidth + iSpaceWidth >= p_iMaxWidth)
         {
            // A word too wide for an empty line is kept alone on it and overflows.
            if (iCurXPos == 0)
            {
               // Word does not fit into line at all.
            }
            else
            {
               // New line
               p_oLines.add(oCurLine.toString());

               if (iCurXPos > iMaxTextWidth)
               {
                  iMaxTextWidth = iCurXPos;
               }

               oCurLine = new StringBuilder(Math.min(150, p_strLine.length()));
            }
            oCurLine.append(strCurWord);
            // The new line starts with this word, so the position restarts at its width.
            iCurXPos = iWordWidth;
         }
         else if (iCurXPos == 0)
         {
            oCurLine.append(strCurWord);
            iCurXPos += iWordWidth;
         }
         else
         {
            // The joining space is counted in the line width.
            oCurLine.append(" " + strCurWord);
            iCurXPos += iSpaceWidth + iWordWidth;
         }
      }

      // --------------------------------------------------------------------------------------------
      // Add last line.
      p_oLines.add(oCurLine.toString());
      // The last line is always added. A line of only spaces splits into no words and yields one
      // empty line.
      iMaxTextWidth = Math.max(iCurXPos, iMaxTextWidth);

      return iMaxTextWidth;
   }

   public int getLineCount()
   {
      return this.mf_astrLines.length;
   }

   public int getLineHeight()
   {
      return this.mf_iLineHeight;
   }

   public int getWidth()
   {
      return this.mf_iWidth;
   }

   public int getHeight()
   {
      // E.g. 3 lines with a 15 px line height give 45.
      return this.mf_iLineHeight * this.mf_astrLines.length;
   }

   public String[] getLines()
   {
      // Returns the internal array, so changes made by callers alter this object.
      return this.mf_astrLines;
   }

   /**
    * A mutable flag lets _wrapLine carry the bold state from one call to the next.
    */
   private static class Bold
   {
      public boolean m_bIsBold = false;
   }
}
