/*
 * Groups SOP instance UIDs under one tally and sums the per-code detection counts of their image
 * entries, so each image's summary can show its own count against the group total. UIDs are
 * registered with add, but counts change only when recount runs with the current entry map; until
 * then getCounts returns the totals from the last recount.
 */
package com.syrobex.viewer.mammocad.processor;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.dicom.CodeSequence;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class CadDetectionTally {

    private final Set<String> sopInstanceUids;
    private final Map<CodeSequence, Integer> counts;

    CadDetectionTally() {
        this.sopInstanceUids = new HashSet<>();
        this.counts = new HashMap<>();
    }

    Map<CodeSequence, Integer> getCounts() {
        return CollectionUtilities.<CodeSequence, Integer>finalMap(counts);
    }

    void add(String sopInstanceUid) {
        sopInstanceUids.add(sopInstanceUid);
    }

    /**
     * Rebuilds counts from scratch so a replaced entry is not counted twice. Every registered UID
     * needs an entry in the map, or addEntry fails on the null.
     */
    void recount(Map<String, ImageCadEntry> entriesBySopInstanceUid) {
        counts.clear();
        for (String instance : sopInstanceUids) {
            addEntry(entriesBySopInstanceUid.get(instance));
        }
    }

    private void addEntry(ImageCadEntry entry) {
        for (Map.Entry<CodeSequence, Integer> countEntry : entry.getDetectionCounts().entrySet()) {
            addCount(countEntry.getKey(), countEntry.getValue());
        }
    }

    /**
     * Example: counts holding mass=2 plus an entry with mass=3 gives mass=5; a code not yet
     * present starts at the entry's value.
     */
    private void addCount(CodeSequence code, Integer newCount) {
        Integer current = counts.get(code);
        if (current == null) {
            counts.put(code, newCount);
        } else {
            counts.put(code, current + newCount);
        }
    }

}
