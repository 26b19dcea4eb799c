package com.syrobex.viewer.im.model;

import java.util.Comparator;

/**
 * Chains comparators: the first one that returns non-zero decides.
 */
final class RosterEntryComparator$4 implements Comparator<ContactInfo> {

    RosterEntryComparator$4(final RosterEntryComparator[] comparators) {
        // The array is kept by reference, so later changes by the caller affect ordering.
        this.comparators = comparators;
    }

    public int compareInOrder(final ContactInfo a, final ContactInfo b) {
        for (final RosterEntryComparator comparator : this.comparators) {
            final int result = comparator.compare(a, b);
            if (result != 0) {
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

    final RosterEntryComparator[] comparators;

}
