/*
 * Stands in as an empty, inert preference node. Every getter returns the caller's default, the
 * listing methods return empty arrays, and every write, remove, clear and atomic commit returns
 * without doing anything. Callers can use it wherever a node is required but nothing should be
 * stored.
 */
package com.syrobex.lib.preferences;

/**
 * This is an implementation of the preference node interface that always returns the default. This can be used when one
 * does not want any preference node interface.
 * 
 */
public class NullPreferenceNodeInterface implements PreferenceNodeInterface
{
    @Override
    public String[] childrenNames()
    {
        return new String[0];
    }

    @Override
    public void clear()
    {
    }

    @Override
    public String absolutePath()
    {
        // Returns null rather than a path, so callers that build paths from it must handle null.
        return null;
    }

    @Override
    public String get(String key, String def)
    {
        return def;
    }

    @Override
    public boolean getBoolean(String key, boolean def)
    {
        return def;
    }

    @Override
    public byte[] getByteArray(String key, byte[] def)
    {
        return def;
    }

    @Override
    public double getDouble(String key, double def)
    {
        return def;
    }

    @Override
    public float getFloat(String key, float def)
    {
        return def;
    }

    @Override
    public int getInt(String key, int def)
    {
        return def;
    }

    @Override
    public long getLong(String key, long def)
    {
        return def;
    }

    @Override
    public String[] keys()
    {
        return new String[0];
    }

    @Override
    public PreferenceNodeInterface preferenceNodeInterface(String pathName)
    {
        // Every child lookup returns this same instance, so the whole tree below it is just as
        // inert.
        return this;
    }

    @Override
    public void put(String key, String value, String defaultValue)
    {
    }

    @Override
    public void putBoolean(String key, boolean value, boolean defaultValue)
    {
    }

    @Override
    public void putByteArray(String key, byte[] value, byte[] defaultValue)
    {
    }

    @Override
    public void putDouble(String key, double value, double defaultValue)
    {
    }

    @Override
    public void putFloat(String key, float value, float defaultValue)
    {
    }

    @Override
    public void putInt(String key, int value, int defaultValue)
    {
    }

    @Override
    public void putLong(String key, long value, long defaultValue)
    {
    }

    @Override
    public void remove(String key)
    {
    }

    /**
     * The runnable is not executed, so no code inside it runs.
     */
    @Override
    public void runAtomicCommit(Runnable atomicRunnable)
    {
    }
}
