package com.weldenex.fred.client.resources;

import com.weldenex.fred.client.controller.MainController;
import com.weldenex.ixml.labels.LString;
import com.weldenex.ixml.labels.LabelGroup;
import com.weldenex.ixml.labels.LabelsCore;

import java.io.InputStream;
import java.util.Locale;

/**
 * Single label group, registered with LabelsCore when the class loads; the static get methods
 * delegate to LabelsCore.
 */
public class Labels extends LabelGroup {
    /** The prefix of the labels in this label group. */
    private static final String PREFIX = ""; //$NON-NLS-1$

    /** The basename of the actual label file. */
    private static final String BASENAME = "labels/Labels"; //$NON-NLS-1$

    private static final Labels INSTANCE;


    static {
        try {
            // If loading fails, the ExceptionInInitializerError leaves the class unusable, and
            // later uses fail with NoClassDefFoundError.
            INSTANCE = new Labels();

            LabelsCore.addLabelGroup(INSTANCE);
        } catch(LocaleLoadException e) {
            throw new ExceptionInInitializerError(e);
        }
    }


    private Labels() throws LocaleLoadException {
        super(PREFIX, Locale.ENGLISH);
    }


    @Override
    protected InputStream getLabelsFile(Locale language) {
        // The file name uses the lower-cased language code, e.g. "labels/Labels_fr.xml" for
        // French.
        return MainController.getResLoader().getResourceStream(
                String.format(
                        "%s_%s.xml", //$NON-NLS-1$
                        BASENAME,
                        language.getLanguage().toLowerCase()));
    }

    @Override
    protected InputStream getNeutralLabelsFile() {
        // Language-independent file "labels/Labels.xml", with no suffix.
        return MainController.getResLoader().getResourceStream(
                BASENAME + ".xml"); //$NON-NLS-1$
    }


    /**
     * Returns the String with the specified key of this label group.
     *
     * @param key
     *      The key to identify the wanted label.
     * @param params
     *      The parameters passed on to the label.
     *
     * @return
     *      The wanted label's string value.
     */
    public static String get(String key, Object... params) {
        // PREFIX is empty, so the key reaches LabelsCore unchanged.
        return LabelsCore.get(PREFIX + key, params);
    }

    public static LString getLS(String key) {
        return LabelsCore.getLS(PREFIX + key);
    }
}
