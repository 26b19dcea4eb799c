/*
 * Static helpers over raw java.util.prefs nodes: a version check, and storing a whole list or map
 * in one node. The set methods clear the node first, and the get methods rebuild the collection
 * from its keys.
 */
package com.syrobex.lib.preferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Helpers for java.util.prefs nodes: a version key, and a node that holds one list (keys "0",
 * "1", ...) or one map (its keys and values).
 */
public class PreferenceUtilities
{
    /**
     * True when the version stored under versionKey is at least version.
     */
    public static boolean isVersionKeyCompatible(Preferences node, int version, String versionKey)
    {
        // A missing or non-integer entry reads as -1, so it fails any version from 0 up.
        return node.getInt(versionKey, -1) >= version;
    }

    public static List getList(Preferences node) throws BackingStoreException
    {
        List<String> result = new ArrayList<String>();
        // Reading stops at the first missing index, so keys "0", "1" and "3" give two items.
        for (int i = 0; node.get(Integer.toString(i), null) != null; i++)
        {
            result.add(node.get(Integer.toString(i), null));
        }
        return result;
    }

    /**
     * Replaces every key of the node with the list's items.
     */
    public static void setList(Preferences node, List list) throws BackingStoreException
    {
        // Clearing first drops higher indices left over from a longer list. Null items are stored
        // as the text "null".
        node.clear();
        for (int i = 0; i < list.size(); i++)
        {
            node.put(Integer.toString(i), String.valueOf(list.get(i)));
        }
    }

    public static Map getMap(Preferences node) throws BackingStoreException
    {
        String[] keys = node.keys();
        // Keys sort as strings, so "10" comes before "2".
        Arrays.sort(keys);
        Map<String, String> result = new LinkedHashMap<String, String>();
        for (String key : keys)
        {
            result.put(key, node.get(key, null));
        }
        return result;
    }

    /**
     * Replaces every key of the node with the map's entries.
     */
    public static void setMap(Preferences node, Map map) throws BackingStoreException
    {
        node.clear();
        for (Object entry : map.entrySet())
        {
            Map.Entry mapEntry = (Map.Entry) entry;
            node.put(String.valueOf(mapEntry.getKey()), String.valueOf(mapEntry.getValue()));
        }
    }
}
