/*
 * Formats an occupant's name by joining the non-blank first, middle and last parts, each trimmed,
 * with single spaces. When no part is left, it uses the username instead.
 */
package com.syrobex.rwl.readingslot;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.readingslotservice.lib.PersonName;
import com.syrobex.readingslotservice.lib.ReadingSlotOccupant;

import java.util.Arrays;

import org.apache.commons.lang.StringUtils;

public final class PersonNameUtils {
    public static String getFormattedName(ReadingSlotOccupant occupant) {
        return getFormattedName(occupant.getUsername(), occupant.getPersonName());
    }

    @VisibleForTesting
    static String getFormattedName(String fallback, PersonName personName) {
        String formattedName = getFormattedName(personName);
        // Example: " Ann ", blank, "Lee" gives "Ann Lee". If all three parts are blank, the result
        // is the fallback.
        return StringUtils.isBlank(formattedName) ? fallback : formattedName;
    }

    private static String getFormattedName(PersonName personName) {
        StringBuilder formattedName = new StringBuilder();

        Arrays.stream(new String[] {personName.getFirstName(), personName.getMiddleName(), personName.getLastName()})
                                     .forEach(namePart -> appendToStringBuilder(formattedName, namePart));

        return formattedName.toString();
    }

    private static void appendToStringBuilder(StringBuilder builder, String namePart) {
        if (StringUtils.isBlank(namePart)) {
            return;
        }

        // A space goes in only before the second and later parts, so the result has no leading
        // space.
        builder.append(builder.length() > 0 ? " " : "");
        // Only the ends of a part are trimmed, and spaces inside it are kept.
        builder.append(namePart.trim());
    }

    private PersonNameUtils() {}
}
