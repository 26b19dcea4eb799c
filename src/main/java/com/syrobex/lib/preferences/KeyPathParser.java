/*
 * Indexes the key paths once, then answers tree queries by scanning the whole list on each call.
 * keyPaths finds the keys of one node and nodePaths finds the child nodes below it, so a caller
 * can walk the tree from the root down. Null and non-absolute entries are dropped at construction.
 */
package com.syrobex.lib.preferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads a flat set of full key paths, such as "/a/b/key", as a tree of nodes and keys.
 */
public class KeyPathParser
{
    private final List<KeyPath> mKeyPaths = new ArrayList<KeyPath>();

    public KeyPathParser(Collection<String> keyPaths)
    {
        for (String keyPath : keyPaths)
        {
            if (keyPath != null && keyPath.startsWith("/"))
            {
                mKeyPaths.add(new KeyPath(keyPath));
            }
        }
    }

    /**
     * The keys stored directly in the node at nodePath.
     */
    public KeyPath[] keyPaths(String nodePath)
    {
        List<KeyPath> result = new ArrayList<KeyPath>();
        for (KeyPath keyPath : mKeyPaths)
        {
            // This is an exact string comparison, so nodePath must be spelled the way getNodePath
            // gives it.
            if (keyPath.getNodePath().equals(nodePath))
            {
                result.add(keyPath);
            }
        }
        return result.toArray(new KeyPath[result.size()]);
    }

    /**
     * The direct children of the node at nodePath that hold keys somewhere below them, each as a
     * KeyPath of nodePath and the child's name.
     */
    public KeyPath[] nodePaths(String nodePath)
    {
        String prefix = nodePath.endsWith("/") ? nodePath : nodePath + "/";
        Set<String> names = new LinkedHashSet<String>();
        for (KeyPath keyPath : mKeyPaths)
        {
            String path = keyPath.getNodePath();
            // Only deeper nodes count. With nodePath "/a", the node paths "/a/b/c", "/a/b" and
            // "/a/d" give the names "b" and "d", each once, in first-seen order. The length test
            // skips a node path equal to the prefix.
            if (path.length() > prefix.length() && path.startsWith(prefix))
            {
                String rest = path.substring(prefix.length());
                int slash = rest.indexOf('/');
                names.add(slash < 0 ? rest : rest.substring(0, slash));
            }
        }
        List<KeyPath> result = new ArrayList<KeyPath>();
        for (String name : names)
        {
            result.add(new KeyPath(nodePath, name));
        }
        return result.toArray(new KeyPath[result.size()]);
    }
}
