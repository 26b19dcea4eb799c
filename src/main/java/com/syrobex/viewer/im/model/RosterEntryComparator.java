/*
 * Each enum constant compares ContactInfo by a single key: presence, sort name or bare address.
 * getNameComparator and getPresenceNameComparator wrap a fixed sequence of constants in an InOrder
 * chain, where a later key only breaks ties left by the earlier ones. PRESENCE compares through
 * one shared static PresenceComparator.
 */
package com.syrobex.viewer.im.model;

import com.syrobex.viewer.im.roster.RosterUtilities;

import java.util.Comparator;

/**
 * Orders roster entries by one aspect each; the static methods chain them into the orders the
 * roster lists use.
 */
public enum RosterEntryComparator implements Comparator<ContactInfo> {

    /** Available first, offline last, as RosterUtilities.comparePresence orders them. */
    PRESENCE {
        @Override
        public int compare(final ContactInfo a, final ContactInfo b) {
            return PRESENCES.compare(a.getComputedRosterPresence(), b.getComputedRosterPresence());
        }
    },

    /** "Last, First Middle" without regard to case. */
    NAME {
        @Override
        public int compare(final ContactInfo a, final ContactInfo b) {
            // Compares the strings built by RosterUtilities.sortName, so two names that differ
            // only in case tie and fall through to ADDRESS in both chains.
            return String.CASE_INSENSITIVE_ORDER.compare(RosterUtilities.sortName(a), RosterUtilities.sortName(b));
        }
    },

    /** The bare address, so entries with the same name keep a fixed order. */
    ADDRESS {
        @Override
        public int compare(final ContactInfo a, final ContactInfo b) {
            return String.CASE_INSENSITIVE_ORDER.compare(a.getBareAddress(), b.getBareAddress());
        }
    };

    /**
     * Declared after the constants because enum constants must come first; it is read only inside
     * compare, once class initialisation has finished.
     */
    private static final PresenceComparator PRESENCES = new PresenceComparator();

    public static Comparator<ContactInfo> getNameComparator() {
        // Example: two contacts that both sort as "Lee, Ann" tie on NAME and fall through to
        // ADDRESS, so ann@a comes before ann@b.
        return inOrder(NAME, ADDRESS);
    }

    public static Comparator<ContactInfo> getPresenceNameComparator() {
        // Presence forms the groups, names sort within each group, and the address settles equal
        // names.
        return inOrder(PRESENCE, NAME, ADDRESS);
    }

    private static Comparator<ContactInfo> inOrder(final RosterEntryComparator... comparators) {
        return new InOrder(comparators);
    }

    /**
     * Chains comparators: the first one that returns non-zero decides.
     */
    private static final class InOrder implements Comparator<ContactInfo> {

        final RosterEntryComparator[] comparators;

        InOrder(final RosterEntryComparator[] comparators) {
            // The array is kept by reference, so later changes by the caller affect ordering.
            this.comparators = comparators;
        }

        public int compareInOrder(final ContactInfo a, final ContactInfo b) {
            for (final RosterEntryComparator comparator : this.comparators) {
                final int result = comparator.compare(a, b);
                if (result != 0) {
                    // Short-circuits: once one comparator differs, the comparators after it are
                    // not called.
                    return result;
                }
            }
            // An empty array, or all comparators tying, treats the entries as equal.
            return 0;
        }

        @Override
        public int compare(final ContactInfo a, final ContactInfo b) {
            return compareInOrder(a, b);
        }
    }
}
