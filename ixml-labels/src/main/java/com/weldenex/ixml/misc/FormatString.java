package com.weldenex.ixml.misc;

import java.util.IllegalFormatException;

/**
 * Immutable wrapper around a format string.
 */

public class FormatString {

    private final String mf_strFormatString;

    /**
     * A null argument is stored as the empty string, so toString never returns null.
     */
    public FormatString(String p_strFormatString) {
        if(p_strFormatString == null) {
            mf_strFormatString = "";
        } else {
            mf_strFormatString = p_strFormatString;
        }
    }

    @Override
    public String toString() {
        return mf_strFormatString;
    }

    /**
     * Wrapper function for String.format.
     * @param p_aoFormatArgs Arguments referenced by the format specifiers in the format string.
     * @return A formatted string.
     *
     * @see {@link String#format(String, Object...)}
     */
    public String format(Object ... p_aoFormatArgs) {
        // Throws IllegalFormatException on a mismatched specifier; use formatNoExcpt to avoid
        // that.
        return (String.format(mf_strFormatString, p_aoFormatArgs));
    }

    /**
     * A format string wrapper that doesn't raise exceptions.
     * @param p_aoFormatArgs Arguments referenced by the format specifiers in the format string.
     * @return A formatted string.
     *
     * @see {@link String#format(String, Object...)}
     */
    public String formatNoExcpt(Object ... p_aoFormatArgs) {
        return (formatStringNoExcpt(mf_strFormatString, p_aoFormatArgs));
    }

    public static String formatStringNoExcpt(String p_strFormatString,
                                             Object[] p_aoFormatArgs) {
        String strResult;

        // Check for empty format string.
        if(p_strFormatString == null || p_strFormatString.length() == 0) {
            return("");
        }
        // Return input string if there is no arguments.
        if(p_aoFormatArgs == null || p_aoFormatArgs.length == 0) {
            return(p_strFormatString);
        }

        // Else let's format.
        try {
            strResult = String.format(p_strFormatString, p_aoFormatArgs);
        } catch(IllegalFormatException oException) {
            // Instead of throwing, the raw format string is returned with the error message
            // appended.
            strResult = String.format("%s [IllegalFormatException: %s]",
                    p_strFormatString, oException.getMessage());
        } catch(Exception oException) {
            strResult = String.format("%s [Exception: %s]",
                    p_strFormatString, oException.getMessage());
        }

        return(strResult);
    }

}
