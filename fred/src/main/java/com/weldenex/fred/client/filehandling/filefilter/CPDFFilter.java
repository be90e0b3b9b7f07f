/*
 * Defines a file chooser filter for the pdf extension, with its description read from the label
 * resources.
 */
package com.weldenex.fred.client.filehandling.filefilter;

import com.weldenex.fred.client.resources.Labels;
import com.weldenex.mscl.mwt.widgets.filechooser.CCustomFileFilter;

/**
 * A file filter with "*.pdf"
 */
public class CPDFFilter extends CCustomFileFilter {
    public static final String PDF_EXTENSION = "pdf";

    public CPDFFilter() {
        super(Labels.get("PDF_FILEFILTER_DESCRIPTION"), false, new String[]{PDF_EXTENSION});
    }
}
