/*
 * Orders URLs by comparing their toExternalForm strings lexically, character by character.
 */
package com.weldenex.fred.client.resources;

import java.net.URL;
import java.util.Comparator;

public class CURLComparer 
        implements Comparator<URL>
{
    @Override
    public int compare(URL oURL1, URL oURL2) {
        return oURL1.toExternalForm().compareTo(oURL2.toExternalForm());
    }
}
