/*
 * A mutable key/value pair implementing Map.Entry: the key is fixed when the entry is built, while
 * setValue swaps in a new value and returns the one it replaced.
 */
package com.weldenex.fred.client.resources;

import java.util.Map;

public class CEntry<K, V> 
        implements Map.Entry<K, V>
{
    private final K m_oKey;
    private V m_oValue;

    public CEntry(K oKey, V oValue) {
        this.m_oKey = oKey;
        this.m_oValue = oValue;
    }
    
    @Override
    public K getKey() {
        return this.m_oKey;
    }

    @Override
    public V getValue() {
        return this.m_oValue;
    }

    @Override
    public V setValue(V oValue) {
        V oOld = this.m_oValue;
        this.m_oValue = oValue;
        return oOld;
    }
}
