/*
 * Orders entries with String keys alphabetically by key, using String.compareTo, so a null key
 * throws NullPointerException.
 */
package com.weldenex.fred.client.resources;

import java.util.Comparator;
import java.util.Map;

public class CEntryComparer<V> 
        implements Comparator<Map.Entry<String, V>>
{
    @Override
    public int compare(Map.Entry<String, V> oEntry1, Map.Entry<String, V> oEntry2) {
        return oEntry1.getKey().compareTo(oEntry2.getKey());
    }
}
