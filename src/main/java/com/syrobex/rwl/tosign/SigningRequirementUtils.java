package com.syrobex.rwl.tosign;

import StringUtilities.StringCheck;

import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.syrobex.rwl.dictation.DictationSystemUtilities;
import com.syrobex.worklist.integration.WorklistDataServiceUser;

import java.util.List;

/**
 * Utility methods to check the requirements for a user to perform various actions on reports to sign.
 *
 */
public final class SigningRequirementUtils {

    private SigningRequirementUtils() { }

    public static final String CONTACT_ADMIN = DictationSystemUtilities.CONTACT_ADMIN;

    private static final String RIS_ID = "RIS ID";
    private static final String FIRST_NAME = "first name";
    private static final String LAST_NAME = "last name";

    /**
     * @return true when the user provided in argument has all the attributes for signing a report
     */
    public static boolean hasRequiredInformationToSign(WorklistDataServiceUser currentUser) {
        // All three of first name, last name and RIS ID must be non-blank.
        return hasValidFirstName(currentUser) && hasValidLastName(currentUser) && hasValidRisId(currentUser);
    }

    /**
     * @return the error message how to solve a not sign-able user or absent if ok
     */
    public static Optional<String> getMissingRequirementsErrorMessage(WorklistDataServiceUser currentUser,
                                                                      String featureName) {
        // Names are listed in a fixed order: first name, last name, RIS ID. For example, with last
        // name and RIS ID missing and featureName "sign", the message reads "... must have a last
        // name, RIS ID in order to sign. " followed by CONTACT_ADMIN.
        List<String> fieldsRequiredForSignature = Lists.newArrayList();

        if (!hasValidFirstName(currentUser)) {
            fieldsRequiredForSignature.add(FIRST_NAME);
        }
        if (!hasValidLastName(currentUser)) {
            fieldsRequiredForSignature.add(LAST_NAME);
        }
        if (!hasValidRisId(currentUser)) {
            fieldsRequiredForSignature.add(RIS_ID);
        }

        if (fieldsRequiredForSignature.isEmpty()) {
            return Optional.absent();
        }

        return Optional.of("Your user [" + currentUser.getUsername()
                + "] must have a " + Joiner.on(", ").join(fieldsRequiredForSignature)
                + " in order to " + featureName + ". " + CONTACT_ADMIN);
    }

    /**
     * A value that StringCheck reports as blank counts as missing.
     */
    private static boolean hasValidRisId(WorklistDataServiceUser currentUser) {
        return !StringCheck.isStringBlank(currentUser.getRisId());
    }

    private static boolean hasValidFirstName(WorklistDataServiceUser currentUser) {
        return !StringCheck.isStringBlank(currentUser.getFirstName());
    }

    private static boolean hasValidLastName(WorklistDataServiceUser currentUser) {
        return !StringCheck.isStringBlank(currentUser.getLastName());
    }
}
