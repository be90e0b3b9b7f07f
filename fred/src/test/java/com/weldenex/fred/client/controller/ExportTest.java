/*
 * Exports one effort to CSV and HTML through Export and reads each file back to check the header
 * row, the duration format, the quoting of quotes and line breaks in CSV, and the escaping of
 * markup in HTML. Each test first builds a new model with one project and a default task through
 * MainControllerTest, so the effort created afterwards shows that task's name in its Task column.
 */
package com.weldenex.fred.client.controller;

import com.weldenex.fred.client.filehandling.CEffortExportCSVSettings;
import com.weldenex.fred.client.filehandling.Export;
import com.weldenex.fred.client.model.CColumnModel.EColumnType;
import com.weldenex.fred.client.model.CEffortImpl;
import com.weldenex.fred.client.model.CTaskImpl;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ExportTest {

    @Test
    void effortGoesToCsvAndHtmlWithItsColumns(@TempDir Path p_oDir) throws Exception {
        // Called directly because the @BeforeAll that runs it belongs to MainControllerTest, not
        // to this class.
        MainControllerTest.initClient();
        final CTaskImpl oTask = MainControllerTest.createModelWithTask("Apollo", "Build");
        final CEffortImpl oEffort = CEffortImpl.create();
        // 90 minutes, which the checks below expect as 01:30 in both files.
        oEffort.setDuration(90);
        // Holds quotes and a line break so that both escaping paths are exercised.
        oEffort.setDescription("He said \"hi\"\nand left");
        // What MainController.incomingEffortExportEfforts hands on: the view's columns, the chosen format.
        final Vector<EColumnType> oColumns = new Vector<EColumnType>(
                Arrays.asList(EColumnType.Task, EColumnType.WorkDuration, EColumnType.Description, EColumnType.Replicated));
        final CEffortExportCSVSettings oSettings = new CEffortExportCSVSettings();
        // The first of the available formats is the one the asserted 01:30 comes from.
        oSettings.setExportDurationFormat(CEffortExportCSVSettings.getAvailableExportDurationFormats().get(0));

        final Path oCSV = p_oDir.resolve("efforts.csv");
        assertTrue(Export.exportToCSV(oCSV.toString(), Collections.singleton(oEffort), oColumns, oSettings));
        // A split limit of 2 keeps the data row whole, even though the description's own newline
        // lies inside it; ISO-8859-1 turns each byte into one char.
        final String[] astrLines = new String(Files.readAllBytes(oCSV), StandardCharsets.ISO_8859_1).split("\n", 2);
        // Each header cell is quoted and followed by a semicolon, the last one included.
        assertEquals("\"" + EColumnType.Task.getDescription() + "\";\"" + EColumnType.WorkDuration.getDescription()
                + "\";\"" + EColumnType.Description.getDescription() + "\";\""
                + EColumnType.Replicated.getDescription() + "\";", astrLines[0]);
        // Quotes inside a field are doubled and the newline stays raw inside the quoted field;
        // only the start is checked, so the Replicated cell is left out.
        assertTrue(astrLines[1].startsWith("\"Build\";01:30;\"He said \"\"hi\"\"\nand left\";"), astrLines[1]);

        final Path oHTML = p_oDir.resolve("efforts.html");
        assertTrue(Export.exportToHTML(oHTML.toString(), Collections.singleton(oEffort), oColumns));
        final String strHTML = new String(Files.readAllBytes(oHTML), "ISO-8859-15");
        assertTrue(strHTML.contains("<th>" + EColumnType.Task.getDescription() + "</th>"), strHTML);
        // The first data row carries the class oddRow, and its cells follow the column order, task
        // first and duration second.
        assertTrue(strHTML.contains("<tr class=\"oddRow\">\n  <td>Build</td>\n  <td>01:30</td>"), strHTML);
        assertTrue(strHTML.contains("<style"), strHTML);
        // In HTML the newline becomes <br>, while plain quotes stay as they are.
        assertTrue(strHTML.contains("<td>He said \"hi\"<br>and left</td>"), strHTML);
    }

    @Test
    void htmlExportShowsMarkupInTheDescriptionAsText(@TempDir Path p_oDir) throws Exception {
        MainControllerTest.initClient();
        MainControllerTest.createModelWithTask("Apollo", "Build");
        final CEffortImpl oEffort = CEffortImpl.create();
        oEffort.setDescription("R&D <b>urgent</b>\nnext");
        final Path oHTML = p_oDir.resolve("efforts.html");
        assertTrue(Export.exportToHTML(oHTML.toString(), Collections.singleton(oEffort),
                new Vector<EColumnType>(Collections.singletonList(EColumnType.Description))));
        final String strHTML = new String(Files.readAllBytes(oHTML), "ISO-8859-15");
        // &, < and > become entities, so markup typed into a description shows as text; the
        // newline still becomes <br>.
        assertTrue(strHTML.contains("<td>R&amp;D &lt;b&gt;urgent&lt;/b&gt;<br>next</td>"), strHTML);
    }
}
