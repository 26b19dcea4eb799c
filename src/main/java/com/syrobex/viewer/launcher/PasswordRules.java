/*
 * Holds one password policy read from a control file section: a minimum length, a reuse limit and
 * flags requiring numbers, special characters and mixed case. Instances come only from load, which
 * is the only code that sets the fields, so the values do not change afterwards.
 */
package com.syrobex.viewer.launcher;

import Viewer.Util.Log;

import com.syrobex.lib.controlfile.ControlFile;

import java.util.Optional;

/**
 * Password policy read from the MelvaVoPasswordValidation control-file section.
 */
class PasswordRules {
    private static final String SECTION_NAME = "MelvaVoPasswordValidation";
    private static final String MIN_LENGTH_KEY = "minimumPasswordLength";
    private static final String SPECIAL_CHARS_KEY = "passwordRequiresSpecialCharacters";
    private static final String MIXED_CASE_KEY = "passwordRequiresMixedCase";
    private static final String NUMBERS_KEY = "passwordRequiresNumbers";
    private static final String REUSE_LIMIT_KEY = "passwordReuseLimit";

    /**
     * Fields keep the Java defaults of zero and false until load fills them.
     */
    private int minLength;
    private int reuseLimit;
    private boolean requireNumbers;
    private boolean requireSpecialChars;
    private boolean requireMixedCase;

    private PasswordRules() {
    }

    /**
     * Empty when the section is absent, which turns off all local rule checks. Otherwise the
     * minimum length, the three requirement flags and the reuse limit come from that section.
     */
    static Optional<PasswordRules> load(ControlFile controlFile) {
        PasswordRules rules = new PasswordRules();
        // The presence of the section alone enables the rules; the individual keys are read only
        // then.
        boolean enabled = controlFile.containsKey(SECTION_NAME);
        if (enabled) {
            Log.trace("Password validation section available");
            rules.minLength = controlFile.GetIntValue(SECTION_NAME, MIN_LENGTH_KEY);
            rules.requireSpecialChars = controlFile.GetBooleanValue(SECTION_NAME, SPECIAL_CHARS_KEY);
            rules.requireMixedCase = controlFile.GetBooleanValue(SECTION_NAME, MIXED_CASE_KEY);
            rules.requireNumbers = controlFile.GetBooleanValue(SECTION_NAME, NUMBERS_KEY);
            // Unlike the other keys, the reuse limit is read with an explicit fallback of 0 when
            // the key is missing.
            rules.reuseLimit = controlFile.getInt(SECTION_NAME, REUSE_LIMIT_KEY, 0);
            return Optional.of(rules);
        }
        Log.trace("Password validation section not available");
        return Optional.empty();
    }

    int getMinLength() {
        return minLength;
    }

    boolean requiresNumbers() {
        return requireNumbers;
    }

    boolean requiresSpecialChars() {
        return requireSpecialChars;
    }

    boolean requiresMixedCase() {
        return requireMixedCase;
    }

    int getReuseLimit() {
        return reuseLimit;
    }
}
