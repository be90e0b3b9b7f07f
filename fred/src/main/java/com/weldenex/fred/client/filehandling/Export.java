/*
 * Writes a collection of effort records to a file as CSV or as an HTML table, one row per record
 * and one cell per entry of the given column list, in list order. Both methods write a header from
 * each column's description, then let CEffortImpl write each cell into the shared BufferedWriter,
 * passing a flag for CSV mode and, for CSV only, the export settings. Each returns true on success
 * and false after logging an IOException; the target file is created if absent and otherwise
 * overwritten.
 */
package com.weldenex.fred.client.filehandling;

import com.weldenex.fred.client.model.CColumnModel.EColumnType;
import com.weldenex.fred.client.model.CEffortImpl;
import com.weldenex.fred.client.resources.DateTime;
import com.weldenex.fred.client.resources.Labels;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;


public class Export {

    /**
     * Class names set on alternating table rows: the first, third and later odd rows get oddRow,
     * the others evenRow.
     */
    private static final String ODD_ROW_CSS_CLASS = "oddRow";
    private static final String EVEN_ROW_CSS_CLASS = "evenRow";

    /**
     * Scales each column's default width into the HTML width attribute; results are truncated to
     * int, e.g. 55 becomes 82.
     */
    private static final float HTML_COLUMN_WIDTH_FACTOR = 1.5f;

    /**
     * CSV is encoded as ISO-8859-1; the writer replaces characters outside that set with the
     * encoder's substitute.
     */
    private static final Charset CSV_CHARSET = Charset.forName("ISO8859_1");
    private static final int CSV_BUFFER_SIZE = 8192;
    private static final char CSV_LINE_SEPARATOR = '\n';
    /**
     * Every field, including the last in a line, is followed by this separator, so each line ends
     * in ';' before the newline.
     */
    private static final char CSV_SEPARATOR = ';';

    private static final String HTML_TITLE = Labels.get("EXPORT_HTML_TITLE");
    /**
     * HTML is encoded as ISO-8859-15, unlike the CSV's ISO-8859-1.
     */
    private static final Charset HTML_CHARSET = Charset.forName("ISO8859_15");
    private static final int HTML_BUFFER_SIZE = 8192;
    /**
     * Row and cell tags are prebuilt as char arrays because they are written once per row or cell.
     */
    private static final char[] HTML_TR_OPEN_ODD  = (" <tr class=\""+ODD_ROW_CSS_CLASS+"\">\n").toCharArray();
    private static final char[] HTML_TR_OPEN_EVEN = (" <tr class=\""+EVEN_ROW_CSS_CLASS+"\">\n").toCharArray();
    private static final char[] HTML_TR_CLOSE     = (" </tr>\n").toCharArray();
    private static final char[] HTML_TD_OPEN      = ("  <td>").toCharArray();
    private static final char[] HTML_TD_CLOSE     = ("</td>\n").toCharArray();

    private static final org.slf4j.Logger LOGGER = org.slf4j.LoggerFactory.getLogger(Export.class);


    /**
     * @param filePath volle exportdatei
     * @param content zu exportierende Einträge
     * @param columns zu exportierende Tabellenspalten
     * @param csvSettings customizing settings for csv
     * @return true if successfully exported
     */
    public static boolean exportToCSV(final String filePath,
                                      final Collection<CEffortImpl> content,
                                      final Vector<EColumnType> columns,
                                      final CEffortExportCSVSettings csvSettings) {

        // Declared outside the try so that finally can close the file stream; only fos is closed
        // there.
        Writer osw = null;
        BufferedWriter bw = null;
        FileOutputStream fos = null;

        File dateiName = new File(filePath);

        try {
            // FileOutputStream below creates or truncates the file either way, so an existing
            // file's contents are replaced.
            if (!dateiName.exists()) {
                dateiName.createNewFile();
            }

            fos = new FileOutputStream(dateiName);
            osw = new OutputStreamWriter(fos, CSV_CHARSET);
            bw = new BufferedWriter(osw, CSV_BUFFER_SIZE);

            // export header
            final Enumeration headerEnu = columns.elements();
            while (headerEnu.hasMoreElements()) {
                // Descriptions are wrapped in double quotes and written as-is.
                bw.write("\"");
                bw.write(((EColumnType)headerEnu.nextElement()).getDescription());
                bw.write("\"");
                bw.write(CSV_SEPARATOR);
            }
            bw.write(CSV_LINE_SEPARATOR);
            // end export header.
            bw.flush();

            // exportcontent
            for (final CEffortImpl effortImpl : content) {
                // A fresh Enumeration per record, so every row has the same cells in the same
                // order as the header.
                final Enumeration contentEnu = columns.elements();
                while (contentEnu.hasMoreElements()) {
                    // true selects CSV formatting; csvSettings is passed through to shape the cell
                    // text.
                    effortImpl.writeContentForExport(bw, (EColumnType)contentEnu.nextElement(), true, csvSettings);
                    bw.write(CSV_SEPARATOR);
                }
                bw.write(CSV_LINE_SEPARATOR);
            }
            bw.flush();
            // Closing the buffered writer also closes osw and fos; closing fos again in finally
            // then has no further effect.
            bw.close();
        } catch (final IOException exe) {
            // Any IOException, from creating, opening or writing, ends the export with false; text
            // still in the buffer is not flushed.
            LOGGER.warn("Fehler beim Schreiben in CSV.");
            return false;
        } finally {
            // Runs on both paths so the file handle is released even after a failure.
            if (fos != null) {
                try {
                    fos.close();
                } catch (final IOException ignored) {
                    // already closed or not closable
                }
            }
        }
        return true;
    }


    /**
     * Builds a page with a dated title, optional CSS, a table sized from default column widths
     * times 1.5, a header row of descriptions and one striped row per record; cells come from
     * writeContentForExport with CSV mode off and no settings.
     */
    public static boolean exportToHTML(final String filePath,
                                       final Collection<CEffortImpl> content,
                                       final Vector<EColumnType> columns) {
        Writer osw                  = null;
        BufferedWriter bw           = null;
        FileOutputStream fos        = null;

        File dateiName              = new File(filePath);

        try {
            if (! dateiName.exists()) {
                dateiName.createNewFile();
            }

            fos = new FileOutputStream(filePath);
            osw = new OutputStreamWriter(fos, HTML_CHARSET);
            bw  = new BufferedWriter(osw, HTML_BUFFER_SIZE);

            bw.write("<html>\n");
            bw.write("<head>\n");
            bw.write("<title>"+ HTML_TITLE + " - "+ DateTime.getCurrentDate()+ "</title>\n");

            // Hier wird das CSS eingebunden.
            final String cssText = CSSTemplate.getTemplate();
            // The template goes inside head only when it is non-null and non-empty.
            if ((cssText != null) && (cssText.length() > 0)) {
                bw.write(cssText + "\n");
            }

            bw.write("</head>\n");

            bw.write("<body>\n");

            // Tabellengesamtbreite for the html-table
            int totalColWidth = 0;
            for (int i = 0; i < columns.size(); i++) {
                totalColWidth += columns.get(i).getDefaultColumnWidth();
            }
            // Scaling happens after summing, so the table width can exceed the sum of the
            // truncated column widths: defaults 55 and 45 give 150 here but 82 + 67 = 149 below.
            totalColWidth = (int)(totalColWidth * HTML_COLUMN_WIDTH_FACTOR);

            bw.write("<table cellspacing = \"0\" width=\""+totalColWidth+"\">\n");
            // Einbinden von Datum und Uhrzeit:
            bw.write("<caption>"+
                "Datum: "+DateTime.getCurrentDate()+
                " Uhrzeit: "+ DateTime.getCurrentTime()+" " +
            "</caption>\n");

            // determine the columnwidth
            bw.write(" <colgroup>\n");
            for (int i = 0; i < columns.size(); i++) {
                final int w = (int)(columns.get(i).getDefaultColumnWidth() * HTML_COLUMN_WIDTH_FACTOR);
                bw.write("  <col width = \""+ w + "\" ");
                // The class name is built from EColumnType.toString(), giving one col_ class per
                // column for styling.
                bw.write("class=\"col_"+columns.get(i).toString()+"\" />\n");
            }
            bw.write(" </colgroup>\n\n");

            //write html header
            bw.write(" <thead>\n  <tr>\n");

            for (int i = 0; i < columns.size(); i++) {
                bw.write("  <th>");
                bw.write(columns.get(i).getDescription());
                bw.write("</th>\n");
            }
            bw.write("  </tr>\n </thead>\n\n");

            final Iterator iterator = content.iterator();
            int rowCount = 0;
            while (iterator.hasNext()) {
                // rowCount is incremented before the test, so the first record is row 1 and gets
                // the odd class, the second the even class.
                rowCount++;
                if (rowCount % 2 == 1) {
                    bw.write(HTML_TR_OPEN_ODD);
                } else {
                    bw.write(HTML_TR_OPEN_EVEN);
                }

                final CEffortImpl effortImpl = (CEffortImpl)iterator.next();
                final Enumeration enu = columns.elements();
                while (enu.hasMoreElements()) {
                    bw.write(HTML_TD_OPEN);
                    // false selects HTML formatting; no CSV settings apply.
                    effortImpl.writeContentForExport(bw, (EColumnType)enu.nextElement(), false, null);
                    bw.write(HTML_TD_CLOSE);
                }
                bw.write(HTML_TR_CLOSE);
            }
            bw.write("</table>\n");
            bw.write("</body>\n</html>\n");

            bw.flush();
            bw.close();
        } catch (final IOException exe) {
            LOGGER.warn("Fehler beim Schreiben in HTML.");
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (final IOException ignored) {
                    // already closed or not closable
                }
            }
        }

        return true;
    }
}
