/*
 * Escapes node paths before they are stored and unescapes stored child names as they are read
 * back. A name the program stores keeps a single leading '#', while every user name starting with
 * '#' gets two. The two therefore never collide: unescaping turns "##x" back into "#x" and returns
 * null for "#timestamps". The timestamp helpers build the path of a node's "#timestamps" child and
 * decide whether the remote or the local copy of a value wins.
 */
package com.syrobex.preferences.nodemanager;

import com.syrobex.lib.preferences.KeyPath;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.collections.Transformer;

/**
 * Helpers of the profile preference nodes. Each node keeps the timestamps of its keys in a child
 * node named {@link #TIMESTAMPS_NODE_NAME}; so that no user node can take that name, a stored node
 * name that starts with '#' gets a second '#' in front.
 */
public final class ProfilePreferencesUtilities {

    public static final String TIMESTAMPS_NODE_NAME = "#timestamps";

    private static final String ESCAPE_PREFIX = "#";
    private static final String PATH_SEPARATOR = "/";

    /**
     * Unescapes a stored node name, giving null for the timestamps node.
     */
    public static final Transformer UNESCAPE_AND_FILTER = new Transformer() {
        @Override
        public Object transform(Object input) {
            // The cast throws ClassCastException for a non-String input. The result is null for
            // single-'#' names, so the collection the transformer is applied to must drop those
            // nulls itself.
            return unescapeName((String) input);
        }
    };

    private ProfilePreferencesUtilities() {
    }

    /**
     * Escapes each node name of the path, e.g. "/Gui/#1" gives "/Gui/##1".
     */
    public static String escape(String path) {
        // A limit of -1 keeps trailing empty names, so "/Gui/" splits into "", "Gui", "" and the
        // separators are rebuilt exactly as they were. A leading separator gives an empty first
        // name.
        String[] names = path.split(PATH_SEPARATOR, -1);
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < names.length; i++) {
            if (i > 0) {
                result.append(PATH_SEPARATOR);
            }
            // Prefixes exactly one extra '#': "#1" becomes "##1" and "##x" becomes "###x". Empty
            // names and names without '#' are unchanged.
            if (names[i].startsWith(ESCAPE_PREFIX)) {
                result.append(ESCAPE_PREFIX);
            }
            result.append(names[i]);
        }
        return result.toString();
    }

    private static String unescapeName(String name) {
        if (!name.startsWith(ESCAPE_PREFIX)) {
            return name;
        }
        // Strips one '#' only: "##1" gives "#1" and "###x" gives "##x". A name that is just "#"
        // has a single prefix and gives null.
        if (name.startsWith(ESCAPE_PREFIX + ESCAPE_PREFIX)) {
            return name.substring(ESCAPE_PREFIX.length());
        }
        // A single '#' marks a node of our own, such as the timestamps node.
        return null;
    }

    /**
     * @return the unescaped names, without the timestamps nodes.
     */
    public static String[] filterNodeNamesForTimestampsAndEscaping(Collection<String> names) {
        // The LinkedHashSet keeps the order in which names are first met and drops repeated names.
        // An empty collection gives an empty array.
        Set<String> result = new LinkedHashSet<String>();
        for (String name : names) {
            String unescaped = unescapeName(name);
            if (unescaped != null) {
                result.add(unescaped);
            }
        }
        return result.toArray(new String[0]);
    }

    /**
     * @return the names of both arrays, each once, in the order first met.
     */
    public static String[] mergeStringArrays(String[] first, String[] second) {
        // Example: {"a","b"} merged with {"b","c"} gives {"a","b","c"}. A null array throws
        // NullPointerException.
        Set<String> result = new LinkedHashSet<String>();
        for (String name : first) {
            result.add(name);
        }
        for (String name : second) {
            result.add(name);
        }
        return result.toArray(new String[0]);
    }

    /**
     * @return the timestamp, or null when there is none or it is not a number.
     */
    public static Long convertToLong(String timestamp) {
        if (timestamp == null) {
            return null;
        }
        try {
            // Surrounding spaces or any non-digit text such as "12x" throw NumberFormatException,
            // which is turned into null.
            return Long.valueOf(timestamp);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The remote copy wins only when it is strictly newer, or when there is no local timestamp. On a
     * tie the local copy wins.
     */
    public static boolean isRemoteMostRecent(Long remoteTime, Long localTime) {
        // Traced cases: remote 5 and local null gives true; both null gives false; remote null and
        // local 3 gives false; remote 5 and local 5 gives false.
        if (localTime == null) {
            return remoteTime != null;
        }
        return remoteTime != null && remoteTime.longValue() > localTime.longValue();
    }

    /**
     * @return the escaped path of the node that holds the timestamps of the node at the path.
     */
    public static String getTimestampMediatorNodePath(String path) {
        // The path is escaped first, but the appended "#timestamps" is not, so it keeps its single
        // '#'.
        String escaped = escape(path);
        // "/Gui" gives "/Gui/#timestamps". "/" already ends with the separator, so it gives
        // "/#timestamps" instead of "//#timestamps".
        return escaped.endsWith(PATH_SEPARATOR) ? escaped + TIMESTAMPS_NODE_NAME
            : escaped + PATH_SEPARATOR + TIMESTAMPS_NODE_NAME;
    }

    /**
     * @return where the timestamp of the key of the node at the path is kept.
     */
    public static KeyPath buildEscapedTimestampKeyPath(String path, String key) {
        return new KeyPath(getTimestampMediatorNodePath(path), key);
    }
}
