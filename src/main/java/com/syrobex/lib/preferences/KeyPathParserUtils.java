/*
 * Path string helpers, plus commons-collections Transformers that take the last name out of a
 * KeyPath or a path string, for mapping collections of paths to names.
 */
package com.syrobex.lib.preferences;

import org.apache.commons.collections.Transformer;

/**
 * Helpers for "/"-separated preference paths.
 */
public class KeyPathParserUtils
{
    /**
     * Gives the key name of a KeyPath.
     */
    public static final Transformer EXTRACT_KEY = new Transformer()
    {
        @Override
        public Object transform(Object input)
        {
            // Any input that is not a KeyPath throws ClassCastException.
            return ((KeyPath) input).getKey();
        }
    };

    /**
     * Gives the last name of a node path: the key part of a KeyPath that stands for a child node,
     * or the text after the last "/" of a path string. The root "/" has no name and gives null.
     */
    public static final Transformer EXTRACT_NODE = new Transformer()
    {
        @Override
        public Object transform(Object input)
        {
            if (input instanceof KeyPath)
            {
                return ((KeyPath) input).getKey();
            }
            String path = (String) input;
            if (path.equals("/"))
            {
                return null;
            }
            return splitIntoNodePathAndKey(path)[1];
        }
    };

    /**
     * Joins a name onto a node path: "/" and "a" give "/a", "/x" and "a" give "/x/a".
     */
    public static String appendNameToPath(String path, String name)
    {
        // The separator is skipped after a trailing "/" so the root does not get a doubled slash.
        return path.endsWith("/") ? path + name : path + "/" + name;
    }

    /**
     * Splits at the last "/": "/a/b/k" gives "/a/b" and "k", "/k" gives "/" and "k".
     */
    public static String[] splitIntoNodePathAndKey(String keyPath)
    {
        int index = keyPath.lastIndexOf('/');
        // Index 0 ("/k") and index -1 (no slash, "k") both give the root as node path. A trailing
        // slash gives an empty key: "/a/" splits into "/a" and "".
        String nodePath = index <= 0 ? "/" : keyPath.substring(0, index);
        return new String[] { nodePath, keyPath.substring(index + 1) };
    }
}
