/*
 * Static helpers that turn stored DICOM names and dates into display text; dates are handed to
 * DateUtilities.
 */
package com.syrobex.lib.dicomtools;

import DateUtilities.DateUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Formats DICOM values for display.
 */
public class DicomTagFormatterUtilities {

    private DicomTagFormatterUtilities() {
    }

    /**
     * A DICOM person name ("Family^Given^Middle^Prefix^Suffix") as "Family, Given Middle Prefix
     * Suffix": "DOE^JOHN^A" gives "DOE, JOHN A". Only the alphabetic group (before any "=") is
     * used; null gives "".
     */
    public static String formatPatientName(String dicomName) {
        if (dicomName == null) {
            return "";
        }
        String alphabetic = dicomName;
        // Everything from the first '=' onward is dropped, so only the first component group is
        // formatted.
        int groupEnd = alphabetic.indexOf('=');
        if (groupEnd >= 0) {
            alphabetic = alphabetic.substring(0, groupEnd);
        }
        // The -1 limit keeps trailing empty components, and the loop below skips every empty one,
        // so "DOE^^A" gives "DOE, A".
        String[] components = alphabetic.split("\\^", -1);
        String family = components[0].trim();
        List<String> others = new ArrayList<String>();
        for (int i = 1; i < components.length; i++) {
            if (!components[i].trim().isEmpty()) {
                others.add(components[i].trim());
            }
        }
        // A name with only a family part, such as "DOE" or "DOE^^", is returned on its own with no
        // comma.
        if (others.isEmpty()) {
            return family;
        }
        // When the family part is empty the comma is left out, so "^JOHN" gives "JOHN".
        return (family.isEmpty() ? "" : family + ", ") + String.join(" ", others);
    }

    /**
     * The date for display, with its time when withTime is set.
     */
    public static String formatDate(Date date, boolean withTime) {
        return withTime ? DateUtilities.getAlternateDisplayDateTimeString(date) : DateUtilities.formatDisplayDateOnly(date);
    }
}
