/*
 * Turns lookup table text from the series header into int arrays. parseIntegers splits number
 * lists, and LutParts gathers one table's descriptor, data, explanation and type as node values
 * arrive. It then hands back a descriptor only when complete and data only when non-empty.
 */
package com.syrobex.lib.j2cprotocol.seriesheaderparser;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for lookup tables in the series header.
 */
public final class LutUtilities {

    private LutUtilities() {
    }

    /** The values as Integers (how DICOM accessors give multi-valued numbers), or null for null. */
    public static Integer[] convertToObjectArray(int[] values) {
        if (values == null) {
            return null;
        }
        Integer[] result = new Integer[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = values[i];
        }
        return result;
    }

    /**
     * Integers in a text separated by backslashes, commas or white space; null for null or blank.
     *
     * @throws NumberFormatException for a part that is not an integer
     */
    public static int[] parseIntegers(String text) {
        // Blank text counts as absent rather than as an empty list, so callers see null for both.
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        // Trimming first avoids an empty part from edge spaces, and runs of mixed separators count
        // as one, so 4096\0, 12 gives {4096, 0, 12}; a leading backslash or comma still leaves an
        // empty first part, which parseInt rejects.
        String[] parts = text.trim().split("[\\\\,\\s]+");
        int[] values = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Integer.parseInt(parts[i]);
        }
        return values;
    }

    /**
     * Null for a null or empty list, so getData reports no data rather than a zero-length table.
     */
    static int[] toIntArray(List<Integer> values) {
        if (values == null || values.isEmpty()) {
            return null;
        }
        int[] result = new int[values.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = values.get(i);
        }
        return result;
    }

    /**
     * Collects the parts of one lookup table from series header values: DESCRIPTOR (with
     * NUMBEROFENTRIES, FIRSTVALUEMAPPED and NUMBEROFBITS, or a three-number text), DATA (a number
     * list text or VALUE items), EXPLANATION and TYPE.
     */
    static final class LutParts {
        Integer mNumberOfEntries;
        Integer mFirstValueMapped;
        Integer mNumberOfBits;
        int[] mDescriptorText;
        /**
         * Grows in arrival order across every DATA text or VALUE item, joining a table split over
         * many items into one list.
         */
        final List<Integer> mData = new ArrayList<Integer>();
        String mExplanation;
        String mType;

        /** Takes one value; the leaf and its parent name what it is. */
        void add(String leaf, String parent, String value) {
            if (value == null) {
                return;
            }
            // A parse failure skips only this value: a field keeps its previous value, and a DATA
            // text adds none of its numbers because parsing finishes before the loop.
            try {
                if ("NUMBEROFENTRIES".equals(leaf)) {
                    mNumberOfEntries = Integer.valueOf(value.trim());
                } else if ("FIRSTVALUEMAPPED".equals(leaf)) {
                    mFirstValueMapped = Integer.valueOf(value.trim());
                } else if ("NUMBEROFBITS".equals(leaf)) {
                    mNumberOfBits = Integer.valueOf(value.trim());
                } else if ("DESCRIPTOR".equals(leaf)) {
                    mDescriptorText = parseIntegers(value);
                } else if ("DATA".equals(leaf) || ("VALUE".equals(leaf) && "DATA".equals(parent))) {
                    int[] values = parseIntegers(value);
                    if (values != null) {
                        for (int v : values) {
                            mData.add(v);
                        }
                    }
                } else if ("EXPLANATION".equals(leaf)) {
                    mExplanation = value;
                } else if ("TYPE".equals(leaf)) {
                    mType = value;
                }
            } catch (NumberFormatException e) {
                // A bad number leaves that part missing.
            }
        }

        /** {entries, first mapped, bits}, or null when incomplete. */
        int[] getDescriptor() {
            // The three separate fields win over a DESCRIPTOR text; with only two of them set, the
            // text is used instead if it holds exactly three numbers.
            if (mNumberOfEntries != null && mFirstValueMapped != null && mNumberOfBits != null) {
                return new int[] {mNumberOfEntries, mFirstValueMapped, mNumberOfBits};
            }
            if (mDescriptorText != null && mDescriptorText.length == 3) {
                return mDescriptorText.clone();
            }
            return null;
        }

        int[] getData() {
            return toIntArray(mData);
        }

        boolean isEmpty() {
            // A descriptor with only some of its fields counts as absent here, so an element
            // holding just NUMBEROFENTRIES is treated as empty.
            return getDescriptor() == null && mData.isEmpty() && mExplanation == null && mType == null;
        }
    }
}
