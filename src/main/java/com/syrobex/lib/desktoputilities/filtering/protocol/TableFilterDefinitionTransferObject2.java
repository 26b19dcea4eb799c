/*
 * Second transfer form of a named match group, the one the filter item protocol registers for that
 * class. It works like the first form but keeps the name-sorted matches in an ArrayList.
 * readResolve rebuilds the group with the matches in a typed HashSet.
 */
package com.syrobex.lib.desktoputilities.filtering.protocol;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.desktoputilities.filtering.NamedMatch;
import com.syrobex.lib.desktoputilities.filtering.NamedMatchGroup;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/**
 * 
 * This dto for the protocol is to keep backwards compatibility
 * 
 */
public class TableFilterDefinitionTransferObject2 {

    private String mName;
    private List<NamedMatch> mFilterDefinitions;

    public TableFilterDefinitionTransferObject2() {
    };

    public TableFilterDefinitionTransferObject2(NamedMatchGroup tableFilterDefinition) {
        mName = tableFilterDefinition.getName();
        mFilterDefinitions = new ArrayList<NamedMatch>(CollectionUtilities.sort(
                tableFilterDefinition.getMatches(), sortByFilterName()));
    }

    public NamedMatchGroup readResolve() {
        // Rebuilding into a set removes matches that are equal and drops the name order, which
        // only matters for the stored form. A list left null by the no-argument constructor makes
        // the HashSet constructor throw NullPointerException.
        return new NamedMatchGroup(mName, new HashSet<NamedMatch>(mFilterDefinitions));
    }

    private static Comparator<NamedMatch> sortByFilterName() {
        return new Comparator<NamedMatch>() {
            @Override
            public int compare(NamedMatch match, NamedMatch otherMatch) {
                String filterName1 = match.getName();
                String filterName2 = otherMatch.getName();

                // Null names are treated as the empty string, so they come before any other name.
                // For example, null, "a" and "B" sort as null, "B", "a", because upper-case
                // letters precede lower-case ones in compareTo.
                if (filterName1 == null) {
                    filterName1 = "";
                }
                if (filterName2 == null) {
                    filterName2 = "";
                }
                return filterName1.compareTo(filterName2);
            }
        };
    }

}
