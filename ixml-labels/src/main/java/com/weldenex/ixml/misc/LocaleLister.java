package com.weldenex.ixml.misc;

import java.util.Locale;

/**
 * Simple utility that prints to stdout a list of all the locales available in the system.
 */
public class LocaleLister {

    public static void main(String[] p_astrArgs) {
        // Printed in JVM order, as toString gives it, such as "en_US".
        Locale[] aoList = Locale.getAvailableLocales();
        for(Locale oLocale : aoList) {
            System.out.println(oLocale.toString());
        }
    }

}
