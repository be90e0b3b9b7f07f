package com.weldenex.ixml.document.comp;

import com.weldenex.ixml.common.IXMLError;
import com.weldenex.ixml.common.SystemInfo;
import com.weldenex.ixml.labels.LabelsCore;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.KeyStroke;

/**
 * This class contains various parsing methods for converting iXML attribute values into appropriate objects.
 */
public class AttributeParser {
    
    /**
     * Marks a label value that is looked up in the translations instead of being shown as written.
     */
    public static final char LOAD_LABEL_INDICATOR = '^';
    
    /**
     * First branch matches a key enclosed in carets, such as "^key^", or "^^" with an empty key.
     * Second branch matches a caret plus everything after it up to the end of the string.
     */
    private static final Pattern SEARCH_PATTERN = Pattern.compile("(\\^[^\\^]*\\^)|(\\^[^\\^]*)$");
    
    // we use the accelerator as defined by the toolkit
    private static final int APP_KEY = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
    
    // the following definitions are used to express some standard keyboard shortcuts as predefined strings
    private static final String APP_FILE_NEW_NAME      = "APP_FILE_NEW";
    private static final String APP_FILE_OPEN_NAME     = "APP_FILE_OPEN";
    private static final String APP_FILE_SAVE_NAME     = "APP_FILE_SAVE";
    private static final String APP_FILE_SAVEAS_NAME   = "APP_FILE_SAVEAS";
    
    private static final String APP_PRINT_NAME         = "APP_PRINT";
    
    private static final String APP_QUIT_NAME          = "APP_QUIT";
    
    private static final String APP_HELP_NAME          = "APP_HELP";
    
    // ======================= visible methods =======================
    
    /**
     * Parses the string <em>p_strLabel</em> if necessary.
     * <p>If <em>p_strLabel</em> is null an empty string ("") is returned. If <em>p_strLabel</em> start with the character
     * Caret (^) all occurrences of strings enclosed in a pair of Caret characters (or following a last Caret
     * up to the end of the string) will be replaced with the corresponding translation strings by calling the
     * LabelsCore.get method. Two Carets in a row are replaced by a single Caret.</p>
     * <p>If <em>p_strLabel</em> does not start with ^ then the parameter itself is returned.</p>
     * @param   p_strLabel    the label to parse.
     * @return  the parsed label.
     */
    public static String parseLabel(String p_strLabel) {
        if (p_strLabel == null) return "";
        
        // Values of one character, including a lone "^", are returned unchanged. Example:
        // "^^^title^" becomes "^" followed by LabelsCore.get("title").
        if ((p_strLabel.length() > 1) && (p_strLabel.charAt(0) == LOAD_LABEL_INDICATOR)) {
            StringBuilder oLabel = new StringBuilder(128);
            int iOrigIndex = 0;
            
            Matcher oMatcher = SEARCH_PATTERN.matcher(p_strLabel);
            while (oMatcher.find()) {
                int iStart = oMatcher.start();
                int iEnd = oMatcher.end();
                // Copies the literal text between the previous match and this one.
                oLabel.append(p_strLabel, iOrigIndex, iStart);
                // A match of exactly two characters ending in a caret can only be "^^", which stands
                // for a single caret. A lone caret at the end also stays a single caret.
                if ((iEnd-iStart <= 2) && (p_strLabel.charAt(iEnd-1) == LOAD_LABEL_INDICATOR))
                    oLabel.append('^');
                else if (p_strLabel.charAt(iEnd-1) == LOAD_LABEL_INDICATOR)
                    oLabel.append(LabelsCore.get(p_strLabel.substring(iStart+1, iEnd-1), new Object[0]));
                else
                    oLabel.append(LabelsCore.get(p_strLabel.substring(iStart+1, iEnd), new Object[0]));
                // Matched text is consumed, so the next literal copy starts behind it.
                iOrigIndex = iEnd;
            }
            // Keeps any literal text after the last match.
            oLabel.append(p_strLabel.substring(iOrigIndex));
            return oLabel.toString();
        } else {
            return p_strLabel;
        }
    }
    
    /**
     * Converts a resource URL specified as a String into an URL (location of the resource) object.
     * @param   p_strURL     the string specifing the resource URL.
     * @return  the URL object for the resource.
     * @throws  IXMLError    if an error occurred loading the resource.
     */
    public static URL parseResourceURL(String p_strURL) throws IXMLError {
        // A missing URL is not an error; the caller gets null.
        if (p_strURL == null) return null;
        
        // Splits at the first colon only, so colons in the path are kept. Example:
        // "com.foo.Bar:/icons/a.png" gives class "com.foo.Bar" and path "/icons/a.png".
        String[] astrParts = p_strURL.split(":", 2);
        if (astrParts.length != 2) throw new IXMLError("The resource URL \"%s\" is invalid.", new Object[]{p_strURL});
        
        try {
            // The named class is loaded here, and the path is resolved through its getResource,
            // relative to that class's package unless it starts with '/'.
            Class oBaseClass = Class.forName(astrParts[0]);
            URL oResourceURL = oBaseClass.getResource(astrParts[1]);
            if (oResourceURL == null) throw new IXMLError("The resource specified by the URL \"%s\" could not be found.", new Object[]{p_strURL});
            
            return oResourceURL;
        } catch (ClassNotFoundException oException) {
            throw new IXMLError("The class \"%s\" in the resource URL \"%s\" could not be found.", new Object[]{astrParts[0], p_strURL});
        }
    }
    
    /**
     * Generates a KeyStroke object for the keyboard accelerator defined by a String.
     * <p>Each accelerator definition must at least specify a key which should be able to be used as an
     * accelerator. Additionally a combination of modifiers can be defined. Valid modifiers are SHIFT
     * (shift key), ALT (alt key) and APP (the menu shortcut key of the toolkit).</p>
     * <p>Parts of the accelerator have to be separated by a +, like in APP+SHIFT+N for example. The key
     * has to be the last part; modifiers and key names are case sensitive. Valid examples are e.g.
     * <em>A</em>, <em>APP+N</em>, <em>F5</em> and <em>SHIFT+ALT+APP+ENTER</em>.</p>
     * <p>The following standard keyboard actions are defined in the predefined enumerations for some of the
     * most commonly used standard keyboard shortcuts. To switch to the defined accelerator
     * simply enter the corresponding string:<ul>
     * <li><em>APP_FILE_NEW</em>  - creates a new file.</li>
     * <li><em>APP_FILE_OPEN</em> - opens a file.</li>
     * <li><em>APP_FILE_SAVE</em> - saves the current file or does a "SaveAs" function.</li>
     * <li><em>APP_FILE_SAVEAS</em> - allways executes a "SaveAs" function.</li>
     * <li><em>APP_PRINT</em>     - prints the document.</li>
     * <li><em>APP_QUIT</em>      - quits the application.
     *      OS dependent: Windows: Alt+F4; Linux/MacOS: APP+W.</li>
     * <li><em>APP_HELP</em>      - shows the help.
     *      OS dependent: Windows+Linux: F1; MacOS: Command+?.</li>
     * </ul>
     * </p>
     * @param   p_strAccelerator    the accelerator definition as defined in the comment of this method.
     * @return  the KeyStroke created from this definition or null if the definition was null.
     * @throws  InvalidAcceleratorException    if the definition string was invalid.
     */
    public static KeyStroke parseAccelerator(String p_strAccelerator) throws InvalidAcceleratorException {
        // A missing accelerator is not an error; the caller gets null.
        if (p_strAccelerator == null) return null;
        
        // The predefined names are checked first, as exact and case sensitive matches, before the
        // string is split into modifiers and key.
        if (APP_FILE_NEW_NAME.equals(p_strAccelerator))
            return KeyStroke.getKeyStroke(KeyEvent.VK_N, APP_KEY);
        if (APP_FILE_OPEN_NAME.equals(p_strAccelerator))
            return KeyStroke.getKeyStroke(KeyEvent.VK_O, APP_KEY);
        if (APP_FILE_SAVE_NAME.equals(p_strAccelerator))
            return KeyStroke.getKeyStroke(KeyEvent.VK_S, APP_KEY);
        if (APP_FILE_SAVEAS_NAME.equals(p_strAccelerator))
            return KeyStroke.getKeyStroke(KeyEvent.VK_S, APP_KEY | KeyEvent.SHIFT_MASK);
        if (APP_PRINT_NAME.equals(p_strAccelerator))
            return KeyStroke.getKeyStroke(KeyEvent.VK_P, APP_KEY);
        if (APP_QUIT_NAME.equals(p_strAccelerator)) {
            // Quit depends on the platform; an OS type other than the three listed gives no
            // accelerator.
            switch (SystemInfo.OSTYPE) {
                case Windows:
                    return KeyStroke.getKeyStroke(KeyEvent.VK_F4, KeyEvent.ALT_MASK);
                case Linux:
                case MacOS:
                    return KeyStroke.getKeyStroke(KeyEvent.VK_W, APP_KEY);
                default:
                    return null;
            }
        }
        if (APP_HELP_NAME.equals(p_strAccelerator)) {
            // Help depends on the platform in the same way; other OS types give null.
            switch (SystemInfo.OSTYPE) {
                case Windows:
                case Linux:
                    return KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0);
                case MacOS:
                    return KeyStroke.getKeyStroke(Character.valueOf('?'), APP_KEY);
                default:
                    return null;
            }
        }
        
        // split drops trailing empty strings. A string made only of '+' characters therefore
        // yields no parts and is rejected.
        String[] astrParts = p_strAccelerator.split("\\+");
        if (astrParts.length < 1) throw new InvalidAcceleratorException(p_strAccelerator);
        
        int iKeyCode = KeyEvent.VK_UNDEFINED;
        int iModifiers = 0;
        
        // Every part except the last is a modifier. Unknown names are skipped without an error,
        // and a repeated modifier has no effect because the masks are ORed.
        for (int x=0; x<astrParts.length-1; x++) {
            if ("APP".equals(astrParts[x]))         iModifiers |= APP_KEY;
            else if ("SHIFT".equals(astrParts[x]))  iModifiers |= KeyEvent.SHIFT_MASK;
            else if ("ALT".equals(astrParts[x]))    iModifiers |= KeyEvent.ALT_MASK;
        }
        
        // A single character is used directly as the key code, so "A" gives 65, which is VK_A. An
        // empty last part, as in "", goes on to the name check and is rejected.
        if (astrParts[astrParts.length-1].length() == 1) {
            // if we have only one character in the string we use this char as the accelerator
            char chChar = astrParts[astrParts.length-1].charAt(0);
            iKeyCode = chChar;
        } else {
            // if this is a special character we use the appropriate key code
            String strKey = astrParts[astrParts.length-1];
            if ("ENTER".equals(strKey))         iKeyCode = KeyEvent.VK_ENTER;
            else if ("TAB".equals(strKey))      iKeyCode = KeyEvent.VK_TAB;
            else if ("SPACE".equals(strKey))    iKeyCode = KeyEvent.VK_SPACE;
            
            else if ("F1".equals(strKey))       iKeyCode = KeyEvent.VK_F1;
            else if ("F2".equals(strKey))       iKeyCode = KeyEvent.VK_F2;
            else if ("F3".equals(strKey))       iKeyCode = KeyEvent.VK_F3;
            else if ("F4".equals(strKey))       iKeyCode = KeyEvent.VK_F4;
            else if ("F5".equals(strKey))       iKeyCode = KeyEvent.VK_F5;
            else if ("F6".equals(strKey))       iKeyCode = KeyEvent.VK_F6;
            else if ("F7".equals(strKey))       iKeyCode = KeyEvent.VK_F7;
            else if ("F8".equals(strKey))       iKeyCode = KeyEvent.VK_F8;
            else if ("F9".equals(strKey))       iKeyCode = KeyEvent.VK_F9;
            else if ("F10".equals(strKey))      iKeyCode = KeyEvent.VK_F10;
            else if ("F11".equals(strKey))      iKeyCode = KeyEvent.VK_F11;
            else if ("F12".equals(strKey))      iKeyCode = KeyEvent.VK_F12;
            
            else throw new InvalidAcceleratorException(p_strAccelerator);
        }
        
        return KeyStroke.getKeyStroke(iKeyCode, iModifiers);
    }
    
    // ======================= visible classes =======================
    
    /**
     * Exception thrown by the <em>parseAccelerator</em> method.
     */
    public static class   InvalidAcceleratorException extends Exception {
        public InvalidAcceleratorException(String p_strAcceleratorString) {
            super(p_strAcceleratorString);
        }
    }
    
    /**
     * Container class for mnemonic definitions.
     */
    public static class   MnemonicCaption {
        /**
         * Caption text with the '#' markers removed.
         */
        public final String  mf_strConvertedCaption;
        public final int     mf_iMnemonicKeyCode;
        /**
         * Position of the mnemonic within the converted caption, or -1 when there is none.
         */
        public final int     mf_iMnemonicIndex;
        
        /**
         * Generates the needed values for the mnemonic attributes from a specially written caption string.
         * <p>The character # marks the following character as the mnemonic, e.g. <em>#File</em> makes F
         * the mnemonic. Only the first such mark is used. In front of the mark, ## stands for a single #.</p>
         * <p>If p_strCaption is null or empty the converted caption is an empty string. If no mnemonic is
         * found the values are -1 and {@link #UNDEFINED_KEYCODE}.</p>
         * @param   p_strCaption    the string containing the special definition of the mnemonics.
         */
        public MnemonicCaption(String p_strCaption) {
            // A null or empty caption gives empty text and no mnemonic.
            if ((p_strCaption == null) || (p_strCaption.length() == 0)) {
                mf_strConvertedCaption = "";
                mf_iMnemonicIndex      = -1;
                mf_iMnemonicKeyCode    = UNDEFINED_KEYCODE;
                return;
            }
            
            StringBuilder oNewString = new StringBuilder(p_strCaption);
            int iIndex   = 0;
            int iOffset  = 0;
            int iMnIndex = -1;
            
            // iIndex points into the original caption. iOffset counts the characters deleted so
            // far, so iIndex-iOffset is the same spot in oNewString. Example: "A##B#cd" becomes
            // "A#Bcd" with the mnemonic at index 3, the 'c'.
            for (; (iIndex = p_strCaption.indexOf('#', iIndex)) != -1; ) {
                oNewString.deleteCharAt(iIndex-iOffset);
                iOffset++;
                
                // A '#' at the very end is dropped and no mnemonic is set.
                if (iIndex+1 == p_strCaption.length()) break;
                if (p_strCaption.charAt(iIndex+1) != '#') {
                    iMnIndex = iIndex+1-iOffset;
                    break;
                }
                // Skips the escaped pair. Only '#' signs before the first mark are processed;
                // later ones stay as written.
                iIndex += 2;
            }
            
            mf_strConvertedCaption = oNewString.toString();
            
            if (iMnIndex == -1) {
                mf_iMnemonicIndex   = -1;
                mf_iMnemonicKeyCode = UNDEFINED_KEYCODE;
            } else {
                // Key names are upper case, and getKeyStroke(String) returns null for a character
                // with no key name. In that case the caption keeps its text but gets no mnemonic.
                char chKey = Character.toUpperCase(mf_strConvertedCaption.charAt(iMnIndex));
                KeyStroke oStroke = KeyStroke.getKeyStroke(Character.toString(chKey));
                if (oStroke != null) {
                    mf_iMnemonicKeyCode = oStroke.getKeyCode();
                    mf_iMnemonicIndex   = iMnIndex;
                } else {
                    mf_iMnemonicIndex   = -1;
                    mf_iMnemonicKeyCode = UNDEFINED_KEYCODE;
                }
            }
        }
        
        /**
         * Applies this mnemonic to the given button.
         * @param   p_oButton    the button to apply the mnemonic to.
         */
        public void applyTo(AbstractButton p_oButton) {
            p_oButton.setText(mf_strConvertedCaption);
            p_oButton.setMnemonic(mf_iMnemonicKeyCode);
            // Text must be set first because the displayed index has to lie inside it. setMnemonic
            // underlines the first matching character, so the index is set last to mark the chosen
            // occurrence instead.
            p_oButton.setDisplayedMnemonicIndex(mf_iMnemonicIndex);
        }
        
        /** Definition for stating that no key is recognized as a mnemonic. */
        public static final int UNDEFINED_KEYCODE = 0;
        
    }
}
