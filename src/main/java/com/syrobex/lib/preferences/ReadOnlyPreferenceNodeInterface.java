/*
 * Gives a view of another node that can read it but never change it. Every read, listing, path and
 * atomic-commit call goes straight to the wrapped node. Every put variant, remove and clear throws
 * IllegalStateException, so the wrapped store is never changed through this view. Child nodes are
 * wrapped in turn, so the read-only rule reaches down the whole tree.
 */
package com.syrobex.lib.preferences;

/** Wraps a preference node interface: reads are delegated to it, writes throw an IllegalStateException. */
public class ReadOnlyPreferenceNodeInterface implements PreferenceNodeInterface
{
    /**
     * The constructor does not check this for null, so a null node only fails with
     * NullPointerException on the first call.
     */
    private final PreferenceNodeInterface mPreferenceNodeInterface;
    
    public ReadOnlyPreferenceNodeInterface(PreferenceNodeInterface preferenceNodeInterface)
    {
        mPreferenceNodeInterface = preferenceNodeInterface;
    }
    
    @Override
    public void runAtomicCommit(Runnable atomicRunnable)
    {
        // The commit is delegated to the wrapped node, but any write made inside the runnable
        // through this wrapper still throws.
        mPreferenceNodeInterface.runAtomicCommit(atomicRunnable);
    }

    @Override
    public PreferenceNodeInterface preferenceNodeInterface(String pathName)
    {
        // The child node is returned in a read-only wrapper, so writes to it throw as well.
        return new ReadOnlyPreferenceNodeInterface(mPreferenceNodeInterface.preferenceNodeInterface(pathName));
    }

    @Override
    public String get(String key, String def)
    {
        // The wrapped node's default handling applies unchanged. For example, a missing key still
        // returns def.
        return mPreferenceNodeInterface.get(key, def);
    }

    @Override
    public boolean getBoolean(String key, boolean def)
    {
        return mPreferenceNodeInterface.getBoolean(key, def);
    }

    @Override
    public byte[] getByteArray(String key, byte[] def)
    {
        return mPreferenceNodeInterface.getByteArray(key, def);
    }

    @Override
    public double getDouble(String key, double def)
    {
        return mPreferenceNodeInterface.getDouble(key, def);
    }

    @Override
    public float getFloat(String key, float def)
    {
        return mPreferenceNodeInterface.getFloat(key, def);
    }

    @Override
    public int getInt(String key, int def)
    {
        return mPreferenceNodeInterface.getInt(key, def);
    }

    @Override
    public long getLong(String key, long def)
    {
        return mPreferenceNodeInterface.getLong(key, def);
    }

    @Override
    public void put(String key, String value, String defaultValue)
    {
        // Unlike the other write methods, this one throws with no message.
        throw new IllegalStateException();
    }

    @Override
    public void putByteArray(String key, byte[] value, byte[] defaultValue)
    {
        throw new IllegalStateException("This is read-only preferences, write operation are not supported");
    }

    @Override
    public void putBoolean(String key, boolean value, boolean defaultValue)
    {
        throw new IllegalStateException("This is read-only preferences, write operation are not supported");
    }

    @Override
    public void putDouble(String key, double value, double defaultValue)
    {
        throw new IllegalStateException("This is read-only preferences, write operation are not supported");
    }

    @Override
    public void putFloat(String key, float value, float defaultValue)
    {
        throw new IllegalStateException("This is read-only preferences, write operation are not supported");
    }

    @Override
    public void putInt(String key, int value, int defaultValue)
    {
        throw new IllegalStateException("This is read-only preferences, write operation are not supported");
    }

    @Override
    public void putLong(String key, long value, long defaultValue)
    {
        throw new IllegalStateException("This is read-only preferences, write operation are not supported");
    }

    @Override
    public void remove(String key)
    {
        throw new IllegalStateException("This is read-only preferences, write operation are not supported");
    }

    @Override
    public void clear()
    {
        // clear also throws, so a read-only node cannot be emptied even when it holds no keys.
        throw new IllegalStateException("This is read-only preferences, write operation are not supported");
    }

    @Override
    public String[] childrenNames()
    {
        // The array comes straight from the wrapped node without wrapping.
        return mPreferenceNodeInterface.childrenNames();
    }

    @Override
    public String[] keys()
    {
        return mPreferenceNodeInterface.keys();
    }

    @Override
    public String absolutePath()
    {
        // The wrapper reports the wrapped node's path, so both views share the same absolute path.
        return mPreferenceNodeInterface.absolutePath();
    }
}
