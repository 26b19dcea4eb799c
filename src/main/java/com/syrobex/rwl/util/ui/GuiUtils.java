/*
 * Text helpers for the UI. toTitleCase capitalizes every word fully, and
 * buildUserCredentialsString joins a formatted name, an optional parenthesised user id and
 * comment, and an optional formatted change date into one display string.
 */
package com.syrobex.rwl.util.ui;

import StringUtilities.StringCheck;

import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;

import java.util.Date;

import org.apache.commons.lang.WordUtils;

public final class GuiUtils {

    public static String toTitleCase(String inputName) {
        return WordUtils.capitalizeFully(inputName);
    }

    public static String buildUserCredentialsString(String lastName, String firstName, String nobodyString,
            String userId, String commentString, Date changeDate, DateTimeFormatter formatter) {

        // Blank inputs become empty strings, so the checks below only need to test for length.
        String userIdTrimmed = StringCheck.isStringBlank(userId) ? "" : userId.trim();
        String commentTrimmed = StringCheck.isStringBlank(commentString) ? "" : commentString.trim();

        StringBuilder userAndChangeDate = new StringBuilder();

        // The name is lowercased and then has the first letter of each word capitalized;
        // nobodyString is used when the result is blank.
        String worklistPersonName = WordUtils.capitalize(
                WorklistPersonName.formatFullName(firstName, "", lastName, false).toLowerCase());
        userAndChangeDate.append(StringCheck.isStringBlank(worklistPersonName) ? nobodyString : worklistPersonName);

        // The parentheses appear only if the id or the comment is non-empty. For example, "u1"
        // with "night shift" gives " (u1, night shift)", while a comment alone gives " (night
        // shift)" with no comma.
        if ((userIdTrimmed + commentTrimmed).length() > 0) {
            userAndChangeDate.append(" (");
            if (userIdTrimmed.length() > 0) {
                userAndChangeDate.append(userIdTrimmed);
                if (commentTrimmed.length() > 0) {
                    userAndChangeDate.append(", ");
                }
            }
            if (commentTrimmed.length() > 0) {
                userAndChangeDate.append(commentTrimmed);
            }
            userAndChangeDate.append(")");
        }

        // With a null date the " on ..." suffix is left out and formatter is never touched.
        if (changeDate != null) {
            userAndChangeDate.append(" on ").append(formatter.formatDateTime(changeDate));
        }

        return userAndChangeDate.toString();
    }
}
