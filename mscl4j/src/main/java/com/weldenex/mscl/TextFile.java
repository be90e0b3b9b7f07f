/*
 * Reads a whole stream or file as text and splits it into lines once, at construction; after that,
 * the getters only read the line array. The static getLines methods build a temporary instance and
 * return its array.
 */
package com.weldenex.mscl;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class TextFile {

	/**
	 * Matches CRLF, a lone CR or a lone LF, so "a\r\nb\rc\nd" gives four lines. String.split drops
	 * trailing empty strings, so a final line break adds no empty last line.
	 */
	private static final String  SPLITTER = "\r\n|\r(?!\n)|\n";

	private final String[] mf_astrLines;



	public TextFile(final String strFilename)
	throws FileNotFoundException, IOException {
		this(new FileInputStream(strFilename), true);
	}

	public TextFile(final String strFilename, final String strCharsetName)
	throws FileNotFoundException, IOException {
		this(new FileInputStream(strFilename), strCharsetName, true);
	}

	public TextFile(final InputStream oIS, final boolean bCloseStream) throws IOException {
		this(oIS, null, bCloseStream);
	}

	public TextFile(final InputStream oIS, final String strCharsetName, final boolean bCloseStream)
	throws IOException {
		// The two shorter constructors pass a null charset name on unchanged to ResourceLoader.
		this.mf_astrLines = ResourceLoader.convertToString(oIS, strCharsetName, bCloseStream).split(SPLITTER);
	}

	public int getLineCount() {
		return this.mf_astrLines.length;
	}

	public String getLine(final int iLine) {
		return this.mf_astrLines[iLine];
	}

	public String[] getLines() {
		// Returns the held array itself, so changes made by the caller are seen by this object.
		return this.mf_astrLines;
	}

	public static String[] getLines(final String strFilename)
	throws FileNotFoundException, IOException {
		return getLines(strFilename, null);
	}

	public static String[] getLines(final String strFilename, final String strCharsetName)
	throws FileNotFoundException, IOException {

		final TextFile oTF = new TextFile(strFilename, strCharsetName);
		return oTF.mf_astrLines;
	}

}
