/*
 * Registers one shared label group with LabelsCore when the class is first loaded, and offers
 * static lookups whose keys get the "com.weldenex.ixml" prefix. The group reads its locale files
 * under the "labels" base name, with English as the base locale.
 */
package com.weldenex.ixml.labels.liblabels;

import com.weldenex.ixml.labels.LString;
import com.weldenex.ixml.labels.LabelGroup;
import com.weldenex.ixml.labels.LabelsCore;

import java.io.InputStream;
import java.util.Locale;

public class LibLabels extends LabelGroup {

    private static final String PREFIX = "com.weldenex.ixml";
    private static final String BASENAME = "labels";
    private static final Locale BASE_LOCALE = Locale.ENGLISH;

    private static final LibLabels INSTANCE;

    static {
        try {
            INSTANCE = new LibLabels();
            LabelsCore.addLabelGroup(INSTANCE);
        } catch(LabelGroup.LocaleLoadException oException) {
            // A failed locale load makes class initialization fail, so later uses of the class
            // raise an error rather than running without a registered group.
            throw new ExceptionInInitializerError(oException);
        }
    }

    private LibLabels() throws LabelGroup.LocaleLoadException {
        super(PREFIX, BASE_LOCALE);
    }

    @Override
    protected InputStream getLabelsFile(Locale p_oLabelsLocale) {
        return getLabelsFile(BASENAME, p_oLabelsLocale);
    }

    @Override
    protected InputStream getNeutralLabelsFile() {
        return null;
    }

    public static String get(String p_strKey, Object ... p_aoFormatArgs) {
        // The key is appended to PREFIX with no separator, so ".title" becomes
        // "com.weldenex.ixml.title".
        return LabelsCore.get(PREFIX + p_strKey, p_aoFormatArgs);
    }

    /**
     * Keys get the same unseparated prefix as in get, but the label comes back as an LString and
     * no format arguments are applied.
     */
    public static LString getLS(String p_strKey) {
        return LabelsCore.getLS(PREFIX + p_strKey);
    }

}
