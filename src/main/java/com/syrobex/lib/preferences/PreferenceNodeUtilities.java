/*
 * Packs a list of strings into one preference value and back. encode joins and escapes, decode
 * splits and unescapes, and truncate keeps the leading items that fit a length limit. The setters
 * write through PreferenceNodeInterface.put, so passing the previous list lets an unchanged list
 * skip the write.
 */
package com.syrobex.lib.preferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stores a list of strings under one key as a single text: the items joined by ",", with "\" and
 * "," inside an item escaped by a "\".
 */
public class PreferenceNodeUtilities
{
    private static final char SEPARATOR = ',';
    private static final char ESCAPE = '\\';

    public static List<String> getStringList(PreferenceNodeInterface node, String key)
    {
        // Each call gets a fresh empty list, so callers may add to it.
        return getStringList(node, key, new ArrayList<String>());
    }

    /**
     * The default is returned when nothing is stored under the key.
     */
    public static List<String> getStringList(PreferenceNodeInterface node, String key, List<String> defaultList)
    {
        String encoded = node.get(key, null);
        // The default list itself is returned, not a copy.
        return encoded == null ? defaultList : decode(encoded);
    }

    public static void setStringList(PreferenceNodeInterface node, String key, Collection<String> list)
    {
        node.put(key, encode(list), null);
    }

    /**
     * Nothing is written when the list equals the one in effect before.
     */
    public static void setStringList(PreferenceNodeInterface node, String key, Collection<String> list,
                                     Collection<String> previousList)
    {
        node.put(key, encode(list), previousList == null ? null : encode(previousList));
    }

    /**
     * Only the leading items whose stored text fits in maxLength characters are written.
     */
    public static void setStringList(PreferenceNodeInterface node, String key, List<String> list, int maxLength)
    {
        node.put(key, encode(truncate(list, maxLength)), null);
    }

    /**
     * Removes the key when nothing of the list would be stored within maxLength characters.
     */
    public static void deleteEntryIfListIsEmpty(PreferenceNodeInterface node, String key, List<String> list,
                                                int maxLength)
    {
        if (truncate(list, maxLength).isEmpty())
        {
            node.remove(key);
        }
    }

    static List<String> truncate(List<String> list, int maxLength)
    {
        List<String> result = new ArrayList<String>();
        for (String item : list)
        {
            result.add(item);
            // The list is re-encoded after each added item. The first item that pushes the text
            // over maxLength is dropped and the loop stops, so later, shorter items are never
            // tried. Example: ["ab", "cd"] with maxLength 4 gives ["ab"], because "ab,cd" has 5
            // characters.
            if (encode(result).length() > maxLength)
            {
                result.remove(result.size() - 1);
                break;
            }
        }
        return result;
    }

    static String encode(Collection<String> list)
    {
        StringBuilder encoded = new StringBuilder();
        boolean first = true;
        for (String item : list)
        {
            if (!first)
            {
                encoded.append(SEPARATOR);
            }
            first = false;
            // Items "a,b" and "c\" encode as "a\,b,c\\". The empty list and a list holding one
            // empty item both encode as "", which decode reads back as an empty list.
            for (int i = 0; i < item.length(); i++)
            {
                char ch = item.charAt(i);
                if (ch == SEPARATOR || ch == ESCAPE)
                {
                    encoded.append(ESCAPE);
                }
                encoded.append(ch);
            }
        }
        return encoded.toString();
    }

    /**
     * The inverse of encode; an empty text is an empty list.
     */
    static List<String> decode(String encoded)
    {
        List<String> result = new ArrayList<String>();
        if (encoded.isEmpty())
        {
            return result;
        }
        StringBuilder item = new StringBuilder();
        for (int i = 0; i < encoded.length(); i++)
        {
            char ch = encoded.charAt(i);
            // A lone "\" at the very end has nothing to escape, so it is kept as a literal
            // character. Separately, the text "," decodes to two empty items.
            if (ch == ESCAPE && i + 1 < encoded.length())
            {
                item.append(encoded.charAt(++i));
            }
            else if (ch == SEPARATOR)
            {
                result.add(item.toString());
                item.setLength(0);
            }
            else
            {
                item.append(ch);
            }
        }
        // The text after the last separator is always added as an item, even when empty.
        result.add(item.toString());
        return result;
    }
}
