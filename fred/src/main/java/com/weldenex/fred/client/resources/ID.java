package com.weldenex.fred.client.resources;

import java.security.SecureRandom;
import java.util.HexFormat;

/**
 * Creates the IDs of projects, tasks, efforts and persons, and the security IDs of persons.
 * <p>
 * Objects are replicated to a shared server and the object factory returns the existing object
 * for a known ID, so an ID must never repeat, neither in this client nor across clients. A
 * security ID decides project leadership, so an ID must also be hard to guess.
 */
public final class ID
{
    /** Number of random bytes in every ID (80 bits). */
    private static final int RANDOM_BYTE_COUNT = 10;

    private static final SecureRandom ms_oRandom = new SecureRandom();

    /** The stamp of the last ID handed out; the next one is always larger. */
    private static long ms_lLastStamp = 0;

    private ID()
    {
    }

    /**
     * Returns a new ID: the prefix, a stamp from the current time that grows with every call (so
     * two calls in the same millisecond still differ) and a secure random part.
     *
     * @param p_cPrefix first character of the ID, e.g. 'P' for projects
     * @return e.g. "P" + "lx2k9c1a" + 20 hex digits
     */
    public static synchronized String createNewID(final char p_cPrefix)
    {
        ms_lLastStamp = Math.max(ms_lLastStamp + 1, System.currentTimeMillis());

        final byte[] abRandom = new byte[RANDOM_BYTE_COUNT];
        ms_oRandom.nextBytes(abRandom);

        return p_cPrefix + Long.toString(ms_lLastStamp, Character.MAX_RADIX) + HexFormat.of().formatHex(abRandom);
    }
}
