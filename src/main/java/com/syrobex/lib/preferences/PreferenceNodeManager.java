/*
 * Reads and writes one node of a java.util.prefs tree, and reads fall back to an optional
 * site-defaults tree at the same path. source picks the node for each read, while writes, removals
 * and listings touch only the user node resolved at construction. Child managers made by
 * preferenceNodeInterface share the root, the defaults tree and the committer, so all their
 * commits go through one AtomicCommitter.
 */
package com.syrobex.lib.preferences;

import com.syrobex.lib.logging.DebugManager;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * A preference node kept in a java.util.prefs tree. Paths are taken below the root Preferences
 * given at construction: an absolute path ("/a/b") from that root, a relative one from this node.
 */
public class PreferenceNodeManager implements PreferenceNodeInterface
{
    private final Preferences mRoot;
    /**
     * Kept as given, so it may be relative; absolutePath and child paths are built from this text.
     */
    private final String mPath;
    private final AtomicCommitter mAtomicCommitter;
    private final Preferences mUserNode;
    private final Preferences mDefaultsRoot;

    public PreferenceNodeManager(Preferences root, AtomicCommitter atomicCommitter)
    {
        this(root, "/", atomicCommitter);
    }

    public PreferenceNodeManager(Preferences root, String path, AtomicCommitter atomicCommitter)
    {
        this(root, path, null, atomicCommitter);
    }

    /**
     * @param defaultsRoot the tree of site defaults, read where this tree has no value; may be null
     */
    public PreferenceNodeManager(Preferences root, String path, Preferences defaultsRoot, AtomicCommitter atomicCommitter)
    {
        mRoot = root;
        mPath = path;
        mAtomicCommitter = atomicCommitter;
        // The leading "/" is stripped so the node resolves relative to root rather than the whole
        // tree. "/" becomes "", for which AbstractPreferences returns root itself.
        mUserNode = root.node(path.startsWith("/") ? path.substring(1) : path);
        mDefaultsRoot = defaultsRoot;
    }

    /** The node holding the key: this one, or the site default's where this one has no value. */
    private Preferences source(String key)
    {
        String path = mPath.startsWith("/") ? mPath.substring(1) : mPath;
        try
        {
            // Defaults apply only when the user node lacks the key. nodeExists is checked first
            // because node() would create an empty node in the defaults tree. If the defaults node
            // also lacks the key, the getter returns the caller's default.
            if (mDefaultsRoot != null && mUserNode.get(key, null) == null && mDefaultsRoot.nodeExists(path))
            {
                return mDefaultsRoot.node(path);
            }
        }
        catch (BackingStoreException e)
        {
            DebugManager.getDefault().printException("Unable to read the site defaults of preferences " + mPath, e);
        }
        // When reading the defaults tree fails, the failure is logged and the user node is used.
        return mUserNode;
    }

    /**
     * Builds an absolute node path from names, skipping nulls and empty names: ("a", "", "b", null)
     * gives "/a/b".
     */
    public static String createNodePath(String... names)
    {
        StringBuilder path = new StringBuilder();
        for (String name : names)
        {
            if (name != null && !name.isEmpty())
            {
                path.append('/').append(name);
            }
        }
        // When no usable names are given, the result is the root "/".
        return path.length() == 0 ? "/" : path.toString();
    }

    public Preferences getUserNode()
    {
        return mUserNode;
    }

    @Override
    public void runAtomicCommit(Runnable atomicRunnable)
    {
        mAtomicCommitter.runAtomicCommit(atomicRunnable);
    }

    @Override
    public PreferenceNodeInterface preferenceNodeInterface(String pathName)
    {
        // An absolute pathName is resolved from the shared root, not from this node. With mPath
        // "/a", "b" gives "/a/b" and "/c" gives "/c".
        String path = pathName.startsWith("/") ? pathName : KeyPathParserUtils.appendNameToPath(mPath, pathName);
        return new PreferenceNodeManager(mRoot, path, mDefaultsRoot, mAtomicCommitter);
    }

    @Override
    public String get(String key, String def)
    {
        return source(key).get(key, def);
    }

    @Override
    public boolean getBoolean(String key, boolean def)
    {
        return source(key).getBoolean(key, def);
    }

    @Override
    public byte[] getByteArray(String key, byte[] def)
    {
        return source(key).getByteArray(key, def);
    }

    @Override
    public double getDouble(String key, double def)
    {
        return source(key).getDouble(key, def);
    }

    @Override
    public float getFloat(String key, float def)
    {
        return source(key).getFloat(key, def);
    }

    @Override
    public int getInt(String key, int def)
    {
        return source(key).getInt(key, def);
    }

    @Override
    public long getLong(String key, long def)
    {
        return source(key).getLong(key, def);
    }

    @Override
    public void put(String key, String value, String defaultValue)
    {
        if (key == null || value == null)
        {
            throw new NullPointerException();
        }
        // A null defaultValue never equals value, so the write always happens. When the values
        // match, nothing is written and any value already stored under the key stays.
        if (!value.equals(defaultValue))
        {
            mUserNode.put(key, value);
        }
    }

    @Override
    public void putBoolean(String key, boolean value, boolean defaultValue)
    {
        put(key, String.valueOf(value), String.valueOf(defaultValue));
    }

    /** Stores the value whatever it is (no default to drop it for). */
    public void putBoolean(String key, boolean value)
    {
        put(key, String.valueOf(value), null);
    }

    @Override
    public void putByteArray(String key, byte[] value, byte[] defaultValue)
    {
        if (!java.util.Arrays.equals(value, defaultValue))
        {
            mUserNode.putByteArray(key, value);
        }
    }

    @Override
    public void putDouble(String key, double value, double defaultValue)
    {
        // The comparison uses the text form, so 0.0 against -0.0 writes, while NaN against NaN
        // writes nothing.
        put(key, Double.toString(value), Double.toString(defaultValue));
    }

    @Override
    public void putFloat(String key, float value, float defaultValue)
    {
        put(key, Float.toString(value), Float.toString(defaultValue));
    }

    @Override
    public void putInt(String key, int value, int defaultValue)
    {
        put(key, Integer.toString(value), Integer.toString(defaultValue));
    }

    @Override
    public void putLong(String key, long value, long defaultValue)
    {
        put(key, Long.toString(value), Long.toString(defaultValue));
    }

    @Override
    public void remove(String key)
    {
        // Only the user value is removed, so a site default for the key shows through on the next
        // get.
        mUserNode.remove(key);
    }

    @Override
    public void clear()
    {
        try
        {
            mUserNode.clear();
        }
        catch (BackingStoreException e)
        {
            // The failure is logged and swallowed, so callers cannot tell that the clear did not
            // happen.
            DebugManager.getDefault().printException("Unable to clear preferences " + mPath, e);
        }
    }

    @Override
    public String[] childrenNames()
    {
        try
        {
            // Lists the user node only, without site-default children; a read failure gives an
            // empty array.
            return mUserNode.childrenNames();
        }
        catch (BackingStoreException e)
        {
            DebugManager.getDefault().printException("Unable to read the children of preferences " + mPath, e);
            return new String[0];
        }
    }

    @Override
    public String[] keys()
    {
        try
        {
            return mUserNode.keys();
        }
        catch (BackingStoreException e)
        {
            DebugManager.getDefault().printException("Unable to read the keys of preferences " + mPath, e);
            return new String[0];
        }
    }

    @Override
    public String absolutePath()
    {
        return mPath;
    }
}
