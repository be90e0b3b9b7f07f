/*
 * Checks the label resources against the code. Every key the main sources use must exist in the
 * English, German and French label files and resolve through Labels. The German and French files
 * must hold the same keys as English, with the same format specifiers in the same order. The key
 * set comes from four places: a text scan for literal first arguments of Labels.get, getL, getS
 * and getLS calls in src/main/java, caption keys in the XML of src/main/resources, keys built from
 * enum names and numbers, and the fixed list of keys passed through variables. The tests change
 * the global locale of LabelsCore, so it is set back to English after all of them.
 */
package com.weldenex.fred.client.resources;

import com.weldenex.fred.client.Main;
import com.weldenex.fred.client.controller.MainController;
import com.weldenex.fred.client.model.CColumnModel;
import com.weldenex.fred.client.model.CEffortImpl;
import com.weldenex.ixml.labels.LabelsCore;
import com.weldenex.ixml.labels.LabelsLoader;
import com.weldenex.mscl.ResourceLoaderInstance;
import de.wb.control.IValidable;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LabelsTest {
    /**
     * Each language's file is found by its language code, for example Labels_de.xml.
     */
    private static final Locale[] LOCALES = {Locale.ENGLISH, Locale.GERMAN, Locale.FRENCH};

    /** Keys the code hands to Labels or LabelsCore through a variable, out of sight of the scan. */
    private static final String[] PASSED_KEYS = {
        "STARTSCREEN_WELCOME", "STARTSCREEN_CREATE", "STARTSCREEN_OPEN", "STARTSCREEN_QUICKHELP",
        "Quickbar.Start", "Quickbar.Pause", "Quickbar.Stop", "Quickbar.Quicksplit",
        "Quickbar.Reallocate", "Quickbar.MainWnd",
        "Text.OK", "Text.Cancel", "Text.Yes", "Text.No", "Text.Retry", "Text.Ignore",
        "CONFIRM_PROJECT_CLOSE", "CONFIRM_PROJECT_DELETE", "CONFIRM_TASK_DELETE",
        "CONFIRM_EFFORTS_DELETE"};

    /**
     * Matches get, getL, getS and getLS up to the opening parenthesis. The word boundary keeps
     * names such as CLabels.get out, and LabelsCore.get does not match because Core follows
     * Labels.
     */
    private static final Pattern LABELS_CALL = Pattern.compile("\\bLabels\\.getL?S?\\s*\\(");
    /**
     * Group 1 is the text between a pair of double quotes.
     */
    private static final Pattern STRING_LITERAL = Pattern.compile("\"([^\"]*)\"");
    /** A caption, title or subtitle attribute of the command, layout and dialog files. */
    private static final Pattern CAPTION_KEY = Pattern.compile("=\"\\^([^\"^]+)");
    /**
     * Matches an optional argument index, flags, a width, a precision and a conversion letter or
     * %, so %1$s, %-10s, %.2f and %% each count as one specifier.
     */
    private static final Pattern FORMAT_SPECIFIER =
        Pattern.compile("%(\\d+\\$)?[-#+ 0,(]*\\d*(\\.\\d+)?[a-zA-Z%]");


    @BeforeAll
    static void initResLoader() {
        // Skipped when another test class has already set up the controller's resource loader.
        if(MainController.getResLoader() == null) {
            MainController.initMainController(new ResourceLoaderInstance(Main.class, "res/"));
        }
    }


    @AfterAll
    static void resetLocale() throws Exception {
        // Later test classes get the English labels back.
        LabelsCore.setLocale(Locale.ENGLISH);
    }


    @Test
    void everyKeyTheCodeUsesResolvesInEveryLanguage() throws Exception {
        final TreeSet<String> oKeys = _codeKeys();
        // Guards against a scan that silently finds nothing.
        assertTrue(oKeys.size() > 300, "keys found: " + oKeys.size());

        for(final Locale oLocale : LOCALES) {
            LabelsCore.setLocale(oLocale);
            // Comparing the missing keys with an empty set makes a failure list the missing keys
            // themselves.
            final TreeSet<String> oMissing = new TreeSet<>(oKeys);
            oMissing.removeAll(_loadFile(oLocale).keySet());
            assertEquals(new TreeSet<String>(), oMissing, oLocale.toString());

            for(final String strKey : oKeys) {
                // Labels.get is expected to return the key in square brackets when it finds no
                // label, so that value marks an unresolved key.
                assertNotEquals("[" + strKey + "]", Labels.get(strKey), oLocale.toString());
            }
        }
        // The last language really came from its own file.
        assertNotEquals(_loadFile(Locale.ENGLISH).get("BUTTON_CANCEL"), Labels.get("BUTTON_CANCEL"));
    }


    /**
     * The translations hold the keys of the English file with the same format specifiers, since
     * some labels go through String.format, which throws on a mismatch.
     */
    @Test
    void translationsKeepKeysAndFormatSpecifiersOfEnglish() throws Exception {
        final Map<String, List<String>> oEnglish = _formatSpecifiers(_loadFile(Locale.ENGLISH));
        for(final Locale oLocale : Arrays.asList(Locale.GERMAN, Locale.FRENCH)) {
            final Map<String, List<String>> oTranslation = _formatSpecifiers(_loadFile(oLocale));
            // Equal key sets fail on a key that exists in only one of the files, in either
            // direction.
            assertEquals(oEnglish.keySet(), oTranslation.keySet(), oLocale.toString());
            // The specifier lists are compared in order, so swapping %s and %d within a label also
            // fails.
            oEnglish.forEach((strKey, oSpecifiers) ->
                assertEquals(oSpecifiers, oTranslation.get(strKey), oLocale + ": " + strKey));
        }
    }


    private static Map<String, String> _loadFile(final Locale p_oLocale) throws Exception {
        final Map<String, String> oLabels = new HashMap<>();
        try(InputStream oStream = MainController.getResLoader().getResourceStreamExcpt(
            "labels/Labels_" + p_oLocale.getLanguage() + ".xml"))
        {
            for(final LabelsLoader.RawLabel oLabel : LabelsLoader.loadLabels(oStream)) {
                // A name that appears twice in a file keeps its later content.
                oLabels.put(oLabel.mf_strName, oLabel.mf_strContent);
            }
        }
        return oLabels;
    }


    private static Map<String, List<String>> _formatSpecifiers(final Map<String, String> p_oLabels) {
        final Map<String, List<String>> oResult = new HashMap<>();
        p_oLabels.forEach((strKey, strValue) -> {
            final List<String> oSpecifiers = new ArrayList<>();
            final Matcher oMatcher = FORMAT_SPECIFIER.matcher(strValue);
            while(oMatcher.find()) oSpecifiers.add(oMatcher.group());
            oResult.put(strKey, oSpecifiers);
        });
        return oResult;
    }


    /**
     * The keys written as literals in the first argument of Labels.get/getLS calls in the sources,
     * the caption keys of the XML resources, and the keys the code builds from enum names and
     * numbers.
     */
    private static TreeSet<String> _codeKeys() throws Exception {
        // Starts from the keys passed through variables, which the text scan cannot see.
        final TreeSet<String> oKeys = new TreeSet<>(Arrays.asList(PASSED_KEYS));
        // The paths are relative to the working directory, so the test expects to run from the
        // module folder.
        for(final String strSource : _readFiles("src/main/java", ".java")) {
            _addLiteralKeys(strSource, oKeys);
        }
        for(final String strSource : _readFiles("src/main/resources", ".xml")) {
            final Matcher oCaption = CAPTION_KEY.matcher(strSource);
            while(oCaption.find()) oKeys.add(oCaption.group(1));
        }
        for(final CColumnModel.EColumnType eType : CColumnModel.EColumnType.values()) {
            // Each column type needs both a caption key and a tooltip key.
            oKeys.add("ECOLUMNS_" + eType.name());
            oKeys.add("ECOLUMNS_" + eType.name() + "_Tooltip");
        }
        for(final CEffortImpl.EAccepted eAccepted : CEffortImpl.EAccepted.values()) {
            oKeys.add("EACCEPTED_" + eAccepted.name());
        }
        for(final IValidable.EErrorStatus eStatus : IValidable.EErrorStatus.values()) {
            // UNSPECIFIC is the only error status that needs no label.
            if(eStatus != IValidable.EErrorStatus.UNSPECIFIC) oKeys.add(eStatus.name());
        }
        // Quick start instructions are looked up with numbered keys 0 to 9.
        for(int i = 0; i < 10; i++) {
            oKeys.add("CDLGHELPQUICKSTART_INSTRUCT_TITLE_" + i);
            oKeys.add("CDLGHELPQUICKSTART_INSTRUCT_" + i);
        }
        return oKeys;
    }


    private static List<String> _readFiles(final String p_strDir, final String p_strSuffix)
        throws Exception
    {
        final List<String> oContents = new ArrayList<>();
        // The try block closes the directory walk once every matching file has been read.
        try(Stream<Path> oFiles = Files.walk(Paths.get(p_strDir))) {
            // The cast makes the stream's iterator usable in a for loop.
            for(final Path oFile : (Iterable<Path>) oFiles.filter(p -> p.toString().endsWith(p_strSuffix))::iterator) {
                oContents.add(new String(Files.readAllBytes(oFile), StandardCharsets.UTF_8));
            }
        }
        return oContents;
    }


    private static void _addLiteralKeys(final String p_strSource, final TreeSet<String> p_oKeys) {
        final Matcher oCall = LABELS_CALL.matcher(p_strSource);
        while(oCall.find()) {
            // The first argument ends at a comma or closing parenthesis outside strings and
            // nested calls.
            int iDepth = 1;
            // The scan starts right after the call's opening parenthesis, at depth 1.
            int iEnd = oCall.end();
            boolean bInString = false;
            // For Labels.get("A" + x, y), the loop stops at the comma at depth 1 and leaves iEnd
            // on the comma. For Labels.get(f("B")), the inner parentheses raise and lower the
            // depth, and the final ')' brings it to 0, after which iEnd points just past that
            // parenthesis.
            for(; iDepth > 0; iEnd++) {
                final char chCur = p_strSource.charAt(iEnd);
                // A quote preceded by a backslash is an escaped quote inside a string and does not
                // end it.
                if(chCur == '"' && p_strSource.charAt(iEnd - 1) != '\\') bInString = !bInString;
                else if(bInString) continue;
                else if(chCur == '(') iDepth++;
                else if(chCur == ')') iDepth--;
                else if(chCur == ',' && iDepth == 1) break;
            }
            // Every literal in the first argument is taken, so in a concatenation such as "A" + x
            // the key A is still found.
            final Matcher oLiteral = STRING_LITERAL.matcher(p_strSource.substring(oCall.end(), iEnd));
            while(oLiteral.find()) {
                final String strKey = oLiteral.group(1);
                // Prefixes such as "EACCEPTED_" and patterns such as "ECOLUMNS_%s" are not keys;
                // _codeKeys adds their expansions.
                if(!strKey.endsWith("_") && !strKey.contains("%")) p_oKeys.add(strKey);
            }
        }
    }
}
