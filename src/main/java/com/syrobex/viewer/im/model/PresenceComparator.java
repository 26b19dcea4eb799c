/*
 * Orders RosterPresence values, placing nulls first and handing each non-null pair to
 * RosterUtilities.comparePresence; compare simply forwards to comparePresences.
 */
package com.syrobex.viewer.im.model;

import com.syrobex.viewer.im.roster.RosterUtilities;

import java.util.Comparator;

/**
 * Comparator for {@link RosterPresence}s. A null presence sorts before a non-null one.
 */
public class PresenceComparator implements Comparator<RosterPresence> {

    /**
     * Compares two RosterPresences.
     */
    public int comparePresences(RosterPresence presence1, RosterPresence presence2) {
        if (presence1 == null || presence2 == null) {
            return compareNulls(presence1, presence2);
        }
        return RosterUtilities.comparePresence(presence1, presence2);
    }

    /**
     * Called only when at least one argument is null; a null first argument yields -1 whether or
     * not the second is also null.
     */
    private static int compareNulls(Object o1, Object o2) {
        if (o1 == null) {
            return -1;
        }
        if (o2 == null) {
            return 1;
        }
        return 0;
    }

    @Override
    public int compare(RosterPresence presence1, RosterPresence presence2) {
        return comparePresences(presence1, presence2);
    }

}
