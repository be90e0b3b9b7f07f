/*
 * Checks that the static LIBRARY_VERSION and LIBRARY_BUILD_DATE fields of VersionInfo both hold
 * non-empty strings.
 */
package com.weldenex.systeminfo;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class VersionInfoTest
{
    @Test
    void readsVersionAndBuildDate()
    {
        assertFalse(VersionInfo.LIBRARY_VERSION.isEmpty());
        // Empty unless build-date matches the date pattern.
        assertFalse(VersionInfo.LIBRARY_BUILD_DATE.isEmpty());
    }
}
