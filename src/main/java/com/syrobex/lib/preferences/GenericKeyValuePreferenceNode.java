/*
 * Adapts a flat string key-value store into a tree of preference nodes. Each node is a path plus a
 * shared KeyValueProvider, and it stores a key under its node path joined with the escaped key
 * name. Typed getters and putters turn values to and from strings, with byte arrays going through
 * a Base64 encoder. Listing keys or children parses every key in the store again on each call.
 * Nodes hold no state beyond their path, so any number of them can view the same store at once.
 */
package com.syrobex.lib.preferences;

import DataStructures.CollectionUtilities;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class GenericKeyValuePreferenceNode
{
    /**
     * The provider writes straight into the caller's map, so the map and every node built from it
     * share the same contents. getAllKeys returns the map's live keySet view.
     */
    public static PreferenceNodeInterface buildPreferenceNodeInterface(final Map<String, String> map)
    {
        KeyValueProvider provider = new KeyValueProvider()
        {
            @Override
            public String get(String key)
            {
                return map.get(key);
            }

            @Override
            public Collection<String> getAllKeys()
            {
                return map.keySet();
            }

            @Override
            public void put(String key, String value)
            {
                map.put(key, value);
            }

            @Override
            public void remove(String key)
            {
                map.remove(key);
            }
        };

        // Factory nodes start at the root path "/".
        return new GenericPreferenceNodeImpl(provider, "/");
    }

    public static PreferenceNodeInterface buildPreferenceNodeInterface(KeyValueProvider provider)
    {
        return new GenericPreferenceNodeImpl(provider, "/");
    }

    static String encodeByteArray(final byte[] value)
    {
        // A null input yields null. putByteArray then passes that null to put, which throws
        // NullPointerException.
        String result = null;

        if (value != null)
        {
            Base64EncoderDecoder encoder = new Base64EncoderDecoder();
            encoder.putByteArray("whatever", value);
            // The encoded string is read from the encoder's mEncoded field after putByteArray has
            // filled it.
            result = encoder.mEncoded;
        }

        return result;
    }

    static byte[] decodeByteArray(final String value)
    {
        byte[] result = null;

        if (value != null)
        {
            Base64EncoderDecoder decoder = new Base64EncoderDecoder();
            decoder.mEncoded = value;
            result = decoder.getByteArray("whatever", new byte[0]); /// empty byte array is the default
        }

        return result;
    }

    public interface KeyValueProvider
    {
        /**
         * Retrieve a value from the store.
         * 
         * @param key the key who's value we are interested in.
         * @return the value associated with <code>key</code> or null if the key doesn't exist in the
         *         store.
         */
        String get(String key);

        /**
         * Insert a key-value pair into the store, if already exists replace with the
         * given value. 
         * 
         * @param key the key being inserted into the store
         * @param value the value being inserted into the the store.
         */
        void put(String key, String value);

        /**
         * Remove a key from the store
         * @param key the key to remove from the store.
         */
        void remove(String key);
        
        /** @return all the keys in the store */
        Collection<String> getAllKeys();
    }

    /**
     * Preference node backed by a {@link KeyValueProvider}, where every key is stored under its
     * full escaped key path.
     */
    public static class GenericPreferenceNodeImpl implements PreferenceNodeInterface
    {
        /**
         * Shared with every child node this one creates, so they all read and write the same
         * store.
         */
        private final KeyValueProvider mProvider;
        /**
         * Absolute node path, such as "/" or "/foo/bar". The constructor does not check it.
         */
        private final String mPath;

        public GenericPreferenceNodeImpl(final KeyValueProvider provider, final String path)
        {
            mPath = path;
            mProvider = provider;
        }

        private String getKeyPath(String key)
        {
            // The key is escaped by KeyPath, so "a/b" becomes "a\sb" and a slash in a key name
            // cannot be mistaken for a node separator.
            return new KeyPath(mPath, key).getKeyPath();
        }

        private KeyPathParser buildPathParser()
        {
            // The parser is built over every key in the store on each call, so listings always
            // reflect the current contents, and their cost grows with the size of the store.
            return new KeyPathParser(mProvider.getAllKeys());
        }

        private PreferenceNodeInterface buildPreferenceNodeInterface(final String absPath)
        {
            return new GenericPreferenceNodeImpl(mProvider, absPath);
        }

        @Override
        public String[] childrenNames()
        {
            KeyPathParser parser = buildPathParser();
            List<String> namesList = CollectionUtilities.collect(
                Arrays.asList(parser.nodePaths(mPath)),
                KeyPathParserUtils.EXTRACT_NODE);
            String[] names = namesList.toArray(new String[namesList.size()]);
            return names;
        }

        @Override
        public void clear()
        {
            // Each name from keys() is passed back through remove, which rebuilds its full path
            // under this node.
            String[] keys = keys();
            for (int k = 0; k < keys.length; k++)
            {
                remove(keys[k]);
            }
        }

        @Override
        public String get(final String key, final String defaultValue)
        {
            // The store only ever holds non-null values, because put rejects null, so null here
            // means the key is absent.
            String result = mProvider.get(getKeyPath(key));

            if (result == null)
            {
                result = defaultValue;
            }

            return result;
        }

        @Override
        public boolean getBoolean(String key, boolean defaultValue)
        {
            boolean result = defaultValue;
            String s = get(key, null);

            if (s != null)
            {
                // The match ignores case, so "TRUE" reads as true. Any other text, such as "yes"
                // or "1", falls through to the default.
                if (s.equalsIgnoreCase("true"))
                {
                    result = true;
                }
                else if (s.equalsIgnoreCase("false"))
                {
                    result = false;
                }
            }

            return result;
        }

        @Override
        public byte[] getByteArray(String key, byte[] defaultValue)
        {
            String s = get(key, null);
            byte[] result;

            if (s == null)
            {
                result = defaultValue;
            }
            else
            {
                // A present but empty string is still passed to the decoder rather than treated as
                // missing.
                result = GenericKeyValuePreferenceNode.decodeByteArray(s);
            }

            return result;
        }

        @Override
        public double getDouble(String key, double defaultValue)
        {
            double result = defaultValue;

            try
            {
                String s = get(key, null);

                if (s != null)
                {
                    // Text that does not parse, such as "abc", throws NumberFormatException, which
                    // is caught below, leaving the default.
                    result = Double.parseDouble(s);
                }
            }
            catch (NumberFormatException e)
            {
            }

            return result;
        }

        @Override
        public float getFloat(String key, float defaultValue)
        {
            float result = defaultValue;

            try
            {
                String s = get(key, null);

                if (s != null)
                {
                    result = Float.parseFloat(s);
                }
            }
            catch (NumberFormatException e)
            {
            }

            return result;
        }

        @Override
        public int getInt(String key, int defaultValue)
        {
            int result = defaultValue;

            try
            {
                String s = get(key, null);

                if (s != null)
                {
                    // Integer.parseInt rejects both "3.5" and "2147483648" (too large for an int),
                    // so either one returns defaultValue.
                    result = Integer.parseInt(s);
                }
            }
            catch (NumberFormatException e)
            {
            }

            return result;
        }

        @Override
        public long getLong(String key, long defaultValue)
        {
            long result = defaultValue;

            try
            {
                String s = get(key, null);

                if (s != null)
                {
                    result = Long.parseLong(s);
                }
            }
            catch (NumberFormatException e)
            {
            }

            return result;
        }

        @Override
        public String[] keys()
        {
            KeyPathParser parser = buildPathParser();
            // Full key paths are turned back into plain, unescaped key names.
            return convertToArray(parser.keyPaths(mPath));
        }

        private String[] convertToArray(KeyPath[] keys)
        {
            List<String> list = CollectionUtilities.collect(Arrays.asList(keys), KeyPathParserUtils.EXTRACT_KEY);
            return list.toArray(new String[list.size()]);
        }

        @Override
        public PreferenceNodeInterface preferenceNodeInterface(final String pathName)
        {
            // A null pathName throws NullPointerException here. Paths such as "/a//b" are rejected
            // because they contain an empty segment.
            if (pathName.indexOf("//") != -1)
            {
                throw new IllegalArgumentException("\"" + pathName + "\" contains \"//\".");
            }

            // Only the root "/" may end with a slash, so "/a/" throws while "/" is accepted.
            if (!pathName.equals("/") && pathName.endsWith("/"))
            {
                throw new IllegalArgumentException("\"" + pathName + "\" ends with \"/\".");
            }

            if (pathName.startsWith("/"))
            {
                // No storage is created here. The new node is just a view, and it stays empty
                // until a key is put under its path.
                return buildPreferenceNodeInterface(pathName);
            }
            else /// we have a relative path
            {
                // A relative name such as "child" is appended to this node's own path.
                return buildPreferenceNodeInterface(KeyPathParserUtils.appendNameToPath(mPath, pathName));
            }
        }

        @Override
        public void put(String key, String value, String defaultString)
        {
            if (key == null || value == null)
            {
                throw new NullPointerException();
            }

            // When value equals the default, nothing is written, and any value already stored
            // under the key is left as it was. For example, putInt("k", 5, 5) compares "5" with
            // "5" and returns.
            if (value.equals(defaultString))
            {
                return;
            }

            // An existing entry is replaced by the provider's put.
            mProvider.put(getKeyPath(key), value);
        }

        @Override
        public void putBoolean(String key, boolean value, boolean defaultValue)
        {
            put(key, String.valueOf(value), String.valueOf(defaultValue));
        }
        
        public void putBoolean(String key, boolean value)
        {
            // With a null default, value.equals(null) is false, so the value is always written.
            put(key, String.valueOf(value), null);
        }

        @Override
        public void putByteArray(String key, byte[] value, byte[] defaultValue)
        {
            // Both arrays are compared in encoded form. A null value makes put throw
            // NullPointerException, while a null default simply means the value is always written.
            put(
                key,
                GenericKeyValuePreferenceNode.encodeByteArray(value),
                GenericKeyValuePreferenceNode.encodeByteArray(defaultValue));
        }

        @Override
        public void putDouble(String key, double value, double defaultValue)
        {
            put(key, Double.toString(value), Double.toString(defaultValue));
        }

        public void putDouble(String key, double value)
        {
            put(key, Double.toString(value), null);
        }

        @Override
        public void putFloat(String key, float value, float defaultValue)
        {
            put(key, Float.toString(value), Float.toString(defaultValue));
        }
        
        public void putFloat(String key, float value)
        {
            put(key, Float.toString(value), null);
        }

        @Override
        public void putInt(String key, int value, int defaultValue)
        {
            put(key, Integer.toString(value), Integer.toString(defaultValue));
        }

        public void putInt(String key, int value)
        {
            put(key, Integer.toString(value), null);
        }

        @Override
        public void putLong(String key, long value, long defaultValue)
        {
            put(key, Long.toString(value), Long.toString(defaultValue));
        }

        public void putLong(String key, long value)
        {
            put(key, Long.toString(value), null);
        }

        @Override
        public void remove(String key)
        {
           mProvider.remove(getKeyPath(key));
        }

        @Override
        public void runAtomicCommit(Runnable atomicRunnable)
        {
            // Runs through AtomicCommitter.TRIVIAL_COMMITER rather than through the provider.
            AtomicCommitter.TRIVIAL_COMMITER.runAtomicCommit(atomicRunnable);
        }

        @Override
        public String absolutePath()
        {
            // This is the path given when the node was built, "/" for nodes from the factory
            // methods.
            return mPath;
        }
    }
}
