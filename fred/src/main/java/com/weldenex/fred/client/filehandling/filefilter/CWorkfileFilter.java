/*
 * Provides one shared file chooser filter for the fred extension, with its description read from
 * the label resources; because the constructor is private, INSTANCE is the only instance.
 */
package com.weldenex.fred.client.filehandling.filefilter;

import com.weldenex.fred.client.resources.Labels;
import com.weldenex.mscl.mwt.widgets.filechooser.CCustomFileFilter;

/**
 * A file filter with "*.fred"
 */
public class CWorkfileFilter extends CCustomFileFilter {
    public static final String WORKFILE_EXTENSION = "fred";
    /**
     * The same extension prefixed with a dot, for use where a full file name suffix is needed.
     */
    public static final String WORKFILE_DOT_EXTENSION = ".fred";

    public static final CWorkfileFilter INSTANCE = new CWorkfileFilter();

    private CWorkfileFilter() {
        super(Labels.get("WORKFILE_FILTER_DESCRIPTION"), false, new String[]{WORKFILE_EXTENSION});
    }
}
