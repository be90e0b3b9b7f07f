package com.weldenex.ixml.common;

import com.weldenex.ixml.labels.LString;
import com.weldenex.ixml.labels.LabelsCore;

import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Wraps around a {@link String}.
 * The purpose of this class is to handle translatable strings.
 * 
 * General:
 * Strings can contain mask for label-string placeholders.
 * '^' is used to denote the beginning and the end of a label string-placeholder.
 * At the end of a string it can be omitted.
 * Except inside of a label placeholder "^^" will always be replaced by '^'.
 */
public class LabelCaption{

	//Matches closed '^...^' placeholders or an unclosed '^...' at the end of the string.
	private static final Pattern SEARCH_PATTERN = Pattern.compile("(\\^[^\\^]*\\^)|(\\^[^\\^]*)$");
	
	
	private final String mf_strFormatString;
	private final Object mf_aoUsedLabels[];
	
	/**
	 * Creates a LabelCaption from an input string.
	 * @param p_strLabel the input string.
	 */
	public LabelCaption( String p_strLabel ){
		if( p_strLabel == null ){
			//Invalid input string. Use empty string.
			mf_strFormatString = "";
			mf_aoUsedLabels    = null;
			return;
		} else if( p_strLabel.length() <= 1 || p_strLabel.charAt(0) != '^' ){
			//Input sting does not start with '^', so it can not have placeholders.
			mf_strFormatString = p_strLabel;
			mf_aoUsedLabels    = null;
			return;
		} else {
			//Input string does start with '^' so it might have placeholders.
			//Convert the string into formating-string and list of labels for placeholders.
			LinkedList<LString> oLabelList = new LinkedList<LString>();
			StringBuilder        oFormatString = new StringBuilder( 128 );
			
			//Find '^...^'-Entrys and replace or append them.
			int iOrigIndex = 0;
			// Example: "^Title^ (^^)" gives the format "%s (^)" with one label for "Title". A
			// closing '^' at the very end may be left out.
			Matcher oMatcher = SEARCH_PATTERN.matcher(p_strLabel);
			while( oMatcher.find() ){
				int iStart = oMatcher.start();
				int iEnd   = oMatcher.end();
				
				oFormatString.append( p_strLabel.substring( iOrigIndex, iStart ).replace( "%", "%%" ) );
				
				// A two-character match can only be "^^", which becomes a literal '^' rather than
				// an empty label. A lone '^' at the end also stays a literal '^'. An unclosed
				// one-letter key such as "^x" is a label.
				if( iEnd - iStart <= 2 && p_strLabel.charAt( iEnd - 1 ) == '^' ){
					oFormatString.append( '^' );
				} else {
					LString oLabel;
					if( p_strLabel.charAt( iEnd - 1 ) == '^' ){
						//Closed '^...^'-Entry.
						oLabel = LabelsCore.getLS( p_strLabel.substring( iStart + 1, iEnd - 1 ) );
					} else {
						//Not closed '^...'-Entry. String ends with "^...".
						oLabel = LabelsCore.getLS( p_strLabel.substring( iStart + 1, iEnd ) );
					}
					
					// Each placeholder becomes a "%s", and its label is stored in the same order
					// as the "%s" markers in the format.
					oFormatString.append( "%s" );
					oLabelList.add( oLabel );
				}
				
				iOrigIndex = iEnd;
			}
			
			//Append the rest of the string.
			oFormatString.append( p_strLabel.substring( iOrigIndex ).replace( "%", "%%" ) );
			
			
			mf_strFormatString = oLabelList.size() == 0 ? oFormatString.toString().replace( "%%", "%" ) : oFormatString.toString();
			// With no labels the array stays null, so toString() returns the text as is.
			if( oLabelList.size() == 0 ){
				mf_aoUsedLabels = null;
			} else {
				mf_aoUsedLabels = oLabelList.toArray();
			}
		}
	}
	

	/**
	 * Converts the caption to a string.
	 * {@inheritDoc}
	 */
	@Override
	public String toString(){
		// Text without labels never goes through String.format and is returned unchanged.
		if( mf_aoUsedLabels == null ){
			return mf_strFormatString;
		} else {
			// The Object[] spreads as varargs, so each label's toString() fills its "%s" in order.
			return String.format( mf_strFormatString, mf_aoUsedLabels );
		}
	}

}
