package com.weldenex.fred.client.resources;

import java.io.IOException;
import java.io.Writer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers for string validation and for CSV and HTML output.
 */
public class StringFunctions {
    public static final int MAX_NAME_LENGTH = 50;
    public static final int MAX_TASK_SHORT_NAME_LENGTH = 5;
    public static final int MAX_PERSON_SHORT_NAME_LENGTH = 5;

    private static final char QUOTATION_MARK = '"';

    private static final String LINE_BREAK_TO_REPLACE = "\n"; //$NON-NLS-1$
    private static final Pattern LINE_BREAK_PATTERN = Pattern.compile(LINE_BREAK_TO_REPLACE);

    private static final String LINE_BREAK_REPLACE_CSV = " "; //$NON-NLS-1$
    private static final String LINE_BREAK_REPLACE_HTML = "<br>"; //$NON-NLS-1$

    /**
     * Resolved once at class load, in the language active then; later language changes do not
     * affect these labels.
     */
    private static final String YES_LABEL = Labels.get("YES"); //$NON-NLS-1$
    private static final String NO_LABEL = Labels.get("NO"); //$NON-NLS-1$


    /**
     * Empty becomes null, the inverse of readNullString: "" turns into null and back into "".
     */
    public static String storeNullString(String str) {
        if(str == null || str.length() == 0)
            return null;
        else
            return str;
    }

    public static String readNullString(String str) {
        if(str == null)
            return ""; //$NON-NLS-1$
        else
            return str;
    }


    /**
     * Returns a "de-html-ized" string based on <code>str</code>.
     * <br>Currently the string is only trimmed; a <code>null</code>
     * string yields an empty string.
     *
     * @param str
     *      The string that will be converted.
     *
     * @return
     *      The "de-html-ized" string.
     */
    public static String getDeHTMLizedString(String str) {
        if(str == null)
            return ""; //$NON-NLS-1$
        else {
            String newString = str;
            newString = newString.trim();
            // Only trimming happens so far, e.g. "  <b>x</b> " gives "<b>x</b>".
            if(newString.length() > 0) {
                // TODO (LOW): Create "de-html-ized" string.
            }
            return newString;
        }
    }


    /**
     * Checks if the given name is valid.
     *
     * @param s
     *            The name to check.
     * @return An error message telling that the check has failed or null if the
     *         name is valid.
     */
    public static String isNameValid(final String s) {
        String msg = null;
        // Blank input is rejected after trimming, but the length limit counts the untrimmed
        // string: 49 characters plus two spaces is 51 and fails against 50.
        if (s == null || s.trim().length() == 0) {
            msg = Labels.get("WRONG_NAME_EMPTY"); //$NON-NLS-1$
        }
        else if (s.length() > MAX_NAME_LENGTH) {
            msg = Labels.get("WRONG_NAME_LONG", MAX_NAME_LENGTH); //$NON-NLS-1$
        }

        return msg;
    }

    /**
     * Checks if the given short name of a task is valid.
     *
     * @param s The short name to check.
     * @return An error message telling that the check has failed or null if the
     *         short name is valid.
     *
     * @see StringFunctions#MAX_TASK_SHORT_NAME_LENGTH
     */
    public static String isTaskShortNameValid(String s) {
        String msg = null;
        // Same rules as isNameValid, with a limit of 5.
        if (s == null || s.trim().length() == 0) {
            msg = Labels.get("WRONG_SHORTNAME_EMPTY"); //$NON-NLS-1$
        } else if (s.length() > MAX_TASK_SHORT_NAME_LENGTH) {
            msg = Labels.get("WRONG_SHORTNAME_LONG", MAX_TASK_SHORT_NAME_LENGTH); //$NON-NLS-1$
        }
        return msg;
    }

    /**
     * Checks if the given short name of a person is valid.
     *
     * @param s The short name to check.
     * @return An error message telling that the check has failed or null if the
     *         short name is valid.
     *
     * @see StringFunctions#MAX_PERSON_SHORT_NAME_LENGTH
     */
    public static String isPersonShortNameValid(String s) {
        String msg = null;
        // Same rules as isNameValid, with a limit of 5.
        if (s == null || s.trim().length() == 0) {
            msg = Labels.get("WRONG_SHORTNAME_EMPTY"); //$NON-NLS-1$
        } else if (s.length() > MAX_PERSON_SHORT_NAME_LENGTH) {
            msg = Labels.get("WRONG_SHORTNAME_LONG", MAX_PERSON_SHORT_NAME_LENGTH); //$NON-NLS-1$
        }
        return msg;
    }

    /**
     * Writes the given <code>boolean</code> value as language-depending string
     * into the given <code>Writer</code>.
     *
     * @param br
     *     The <code>Writer</code> we want to write into.
     * @param value
     *     The boolean value we want to print.
     *
     * @throws IOException
     *     if an I/O error occurs
     */
    public static void writeBoolean(Writer br, boolean value)
        throws IOException {
        String msg;
        if(value) {
            msg = YES_LABEL;
        } else {
            msg = NO_LABEL;
        }
        br.write(msg);
    }

    /**
     * Writes the given String as expected by CSV format(s) into the given
     * <code>Writer</code> (encloses the given String in quotes and transforms
     * quotes inside the given String into double quotes).
     *
     * @param br
     *     The <code>Writer</code> we want to write into.
     * @param s
     *     The string we want to print.
     *
     * @throws IOException
     *     if an I/O error occurs
     */
    public static void writeForCSVCell(Writer br, String s)
        throws IOException {
        br.write(QUOTATION_MARK);
        if(s != null) {
            // Doubles embedded quotes: He said "hi" is written as "He said ""hi""". Null gives an
            // empty cell, "". Commas and line breaks stay inside the quotes.
            br.write(s.replace("\"", "\"\""));  //$NON-NLS-1$//$NON-NLS-2$
        }
        br.write(QUOTATION_MARK);
    }

    /**
     * Writes the given comment String as expected by HTML format into the given
     * <code>Writer</code> (replaces line breaks).
     *
     * @param br
     *     The <code>Writer</code> we want to write into.
     * @param comment
     *     The string we want to print.
     *
     * @throws IOException
     *     if an I/O error occurs
     */
    public static void writeCommentForHTML(Writer br, 
            String comment) throws IOException {

        // Markup characters are escaped first. Only "\n" is replaced, so "\r\n" becomes "\r<br>".
        String escaped = comment.replace("&", "&amp;").replace("<", "&lt;") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                .replace(">", "&gt;"); //$NON-NLS-1$ //$NON-NLS-2$
        Matcher m = LINE_BREAK_PATTERN.matcher(escaped);

        br.write(m.replaceAll(LINE_BREAK_REPLACE_HTML));
    }
}
