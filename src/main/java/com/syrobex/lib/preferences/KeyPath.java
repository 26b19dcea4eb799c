package com.syrobex.lib.preferences;

import com.syrobex.lib.logging.DebugManager;

/**
 * This class is used to represent a key-value representation of a Preference. The
 * format is that paths are the "/" seperated ancestors of a preference node and
 * keys are the key under that node. For it to be a valid key, the path must start
 * with a "/".
 * 
 */
public class KeyPath
{
    private final String mNodePath;
    private final String mKeyName;

    /**
     * Create a key path by parsing the specified keyPath.
     * @param keyPath
     */
    public KeyPath(String keyPath)
    {
        // A null keyPath throws NullPointerException here. The key part is unescaped, so getKey
        // always returns the plain name.
        if (!keyPath.startsWith("/"))
        {
            throw new IllegalArgumentException(keyPath + " should start with a \"/\"");
        }

        String[] parts = KeyPathParserUtils.splitIntoNodePathAndKey(keyPath);
        mNodePath = parts[0];
        mKeyName = unescape(parts[1]);
    }

    /**
     * Construct a key path from the node path and key name. No parsing is done on <code>keyName</code> to
     * ensure that is it unescaped.
     * @param nodePath the path where this key is installed  e.g.  /foo/bar
     * @param keyName the name of the key in this node.
     */
    public KeyPath(String nodePath, String keyName)
    {
        // Unlike the one-argument form, both nulls are rejected with IllegalArgumentException, and
        // the key is kept exactly as passed.
        if (nodePath == null || keyName == null)
        {
            throw new IllegalArgumentException("Null values are not allowed for either nodePath or key parameters.");
        }

        if (!nodePath.startsWith("/"))
        {
            throw new IllegalArgumentException(nodePath + " should start with a \"/\"");
        }

        mNodePath = nodePath;
        mKeyName = keyName;
    }

    /** @return the unescaped key name */
    public String getKey()
    {
        return mKeyName;
    }

    /** @return the path to the parent node e.g., /foo/bar */
    public String getNodePath()
    {
        return mNodePath;
    }

    /** @return the node path joined with the escaped key name */
    public String getKeyPath()
    {
        // The key is escaped again on the way out, so parsing this result gives back an equal
        // KeyPath.
        return KeyPathParserUtils.appendNameToPath(mNodePath, escape(mKeyName));
    }

    @Override
    public String toString()
    {
        return "KeyPath: path = \"" + mNodePath + "\" key = \"" + mKeyName + "\"";
    }
    
    public static KeyPath[] convertToKeyPaths(String[] keyPaths)
    {
        KeyPath[] result = new KeyPath[keyPaths.length];
        
        for (int i = 0; i < result.length; i++)
        {
            result[i] = new KeyPath(keyPaths[i]);
        }
        
        return result;
    }

    /**
     * "\\" gives "\" and "\s" gives "/". A backslash followed by any other character drops both
     * characters and logs a warning: "a\xb" gives "ab". A lone trailing backslash is dropped
     * without a warning.
     */
    static String unescape(String keyName)
    {
        boolean encounteredAnEscapeCharacter = false;
        StringBuffer newString = new StringBuffer(keyName.length());

        for (int i = 0; i < keyName.length(); i++)
        {
            char ch = keyName.charAt(i);

            if (encounteredAnEscapeCharacter)
            {
                encounteredAnEscapeCharacter = false;

                if (ch == '\\')
                {
                    newString.append("\\");
                }
                else if (ch == 's')
                {
                    newString.append("/");
                }
                else
                {
                    DebugManager.getDefault()
                        .printWarning(
                            "In Keypath.unescape() the string \"" + keyName + "\" "
                                + "was found to be invalid because it had a backslash with an invalid character following it.");
                }
            }
            else /// okay, either we have the backslash or it's some other character which we won't deal with
            {
                if (ch == '\\')
                {
                    encounteredAnEscapeCharacter = true;
                }
                else
                {
                    newString.append(ch);
                }
            }
        }

        return new String(newString);
    }

    /**
     * This is the inverse of unescape, so unescape(escape(k)) equals k for any k. The extra
     * capacity of 2 only sizes the buffer at the start.
     */
    static String escape(String keyName)
    {
        StringBuffer destinationString = new StringBuffer(keyName.length() + 2);

        for (int i = 0; i < keyName.length(); i++)
        {
            char ch = keyName.charAt(i);

            if (ch == '/')
            {
                destinationString.append("\\s");
            }
            else if (ch == '\\')
            {
                destinationString.append("\\\\");
            }
            else
            {
                destinationString.append(ch);
            }
        }

        return new String(destinationString);
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Both equality and the hash use the unescaped key. With the same node path, a parsed
        // "a\sb" equals new KeyPath(path, "a/b").
        result = prime * result + ((mKeyName == null) ? 0 : mKeyName.hashCode());
        result = prime * result + ((mNodePath == null) ? 0 : mNodePath.hashCode());

        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }

        final KeyPath other = (KeyPath) obj;

        return mKeyName.equals(other.mKeyName) && mNodePath.equals(other.mNodePath);
    }
}
