package com.weldenex.fred.client.resources.configfile;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;

/**
 * Base class of a simple key/value pair store. The class is designed to be
 * inherited. To load and/or store keys and values in a concrete config file,
 * use the class XmlConfigFile or make your own file format in your subclass.
 * <p/>
 * Inside the classes, the keys are stored in a map. Keys and values are
 * string, but there are getters and setters for direct conversion of long and
 * bool values.
 */
public class ConfigFile implements Iterable<String> {
    /**
     * Set to store the settings
     */
    protected final Properties m_settings;

    /**
     * Create an empty config file object.
     */
    public ConfigFile()
    {
        m_settings = new Properties();
    }

    /**
     * Returns the value of a key as a string if available else null is
     * returned.
     *
     * @param key key of this value
     * @return the value object attached to the given key, or null if key not
     * found
     */
    public String getAsString(String key)
    {
        // Defaults to null for a missing key, unlike getLong and getAsBoolean, which read a
        // missing key as an empty string.
        return getAsString(key, true);
    }

    /**
     * Returns the value of a key as a string if available, else either an empty
     * string or null is returned.
     *
     * @param key key of this value
     * @param nullIfMissing true, if a missing key should result in null, an
     * empty string else
     * @return the value object attached to the given key, empty string or null
     * if key not found
     */
    public String getAsString(String key, boolean nullIfMissing)
    {
        String value = m_settings.getProperty(key);
        if (!nullIfMissing) {
            return (value == null) ? "" : value;
        } else {
            return value;
        }
    }

    /**
     * Set key to value. If any value was set before, it will be returned. If
     * no value was set before, NULL will be the result of this method. A null
     * value removes the key.
     *
     * @param key key of the value to set
     * @param value value to assign to this key
     * @return old value
     */
    public String set(String key, String value)
    {
        if (value == null) {
            // Properties rejects null values, so a null value removes the key instead. The
            // returned old value is null if the key was absent.
            return (String) m_settings.remove(key);
        } else {
            return (String) m_settings.setProperty(key, value);
        }
    }
    
    public long getLong(String key) {
        // A missing key reads as an empty string, so parseLong throws NumberFormatException, just
        // as it does for non-numeric text.
        return Long.parseLong(getAsString(key, false));
    }
    
    public void set(String key, long value) {
        set(key, Long.toString(value));
    }
    
    public boolean getAsBoolean(String key) {
        // Only "true" in any letter case gives true. A missing or unrecognized value gives false.
        return Boolean.parseBoolean(getAsString(key, false));
    }
    
    public void set(String key, boolean value) {
        set(key, Boolean.toString(value));
    }

    /**
     * @return number of keys of the configfile
     */
    public int size()
    {
        return m_settings.size();
    }
    
    public Iterator<String> iterator() {
        return new SettingsIterator(m_settings);
    }
    
    /**
     * Read-only walk over the keys. remove is unsupported, so iterating cannot change the store.
     */
    private static class SettingsIterator implements Iterator<String> {
        private final Enumeration<Object> m_enumeration;
        
        public SettingsIterator(Properties properties) {
            m_enumeration = properties.keys();
        }

        @Override
        public boolean hasNext() {
            return m_enumeration.hasMoreElements();
        }

        @Override
        public String next() {
            // The cast holds while keys enter only through set or the XML loader, both of which
            // produce String keys.
            return (String)m_enumeration.nextElement();
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
}
