package com.syrobex.lib.desktoputilities.formating.ui;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.lib.desktoputilities.util.extractors.ExtractorUtilities;

public class UserFormatter {

    /**
     * Formats a user into a single string , the name of the user and userName, that comprises the user.
     * 
     * The name of the user comes first, followed by the userName surrounded by brackets
     * 
     * @param userName
     *            The userName that uniquely identifies the user
     * @param user
     *            The user to format
     * @return a formated string of the passed in user
     */
    public static String formatUser(String userName, WorklistPersonName user) {
        // Both arguments are required, and a null throws NullPointerException. The result is the
        // title-cased name followed by the user name in parentheses.
        Preconditions.checkNotNull(userName);
        Preconditions.checkNotNull(user);
        return ExtractorUtilities.toTitleCase(user) + " (" + userName + ")";
    }
}
