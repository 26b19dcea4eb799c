/*
 * Formats each message with the prefix and sends it to the matching level of one Debug: debug,
 * trace, or error. An error becomes an exception print when a cause is given.
 */
package com.syrobex.lib.waveletclient;

import com.syrobex.lib.logging.Debug;

/**
 * Writes to one Debug with a fixed prefix before each message.
 */
public class PrefixLog
{
    private final Debug mDebug;
    private final String mPrefix;

    public PrefixLog(Debug debug, String prefix)
    {
        mDebug = debug;
        mPrefix = prefix;
    }

    public void debug(String message)
    {
        mDebug.printDebug(format(message));
    }

    public void trace(String message)
    {
        mDebug.printTrace(format(message));
    }

    /**
     * The user's prefix goes before this log's own prefix.
     */
    public void traceWithUserPrefix(String userPrefix, String message)
    {
        // Example: user prefix "[a]", prefix "[b]" and message "m" give "[a] [b] m".
        mDebug.printTrace(userPrefix + " " + format(message));
    }

    public void error(String message, Throwable cause)
    {
        if (cause == null)
        {
            mDebug.printError(format(message));
        }
        else
        {
            mDebug.printException(format(message), cause);
        }
    }

    private String format(String message)
    {
        // An empty prefix adds nothing, not even a space; the prefix must not be null, since
        // isEmpty is called on it.
        return mPrefix.isEmpty() ? message : mPrefix + " " + message;
    }
}
