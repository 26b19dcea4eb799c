/*
 * Builds a control file from inline text and hands it to the password change controller as an
 * already completed future. The tests check the rules HTML the controller lists, its static checks
 * on candidate passwords, and the reuse limit that PasswordRules reads. Rules come only from the
 * validation section, and where that section is missing the controller offers no rules HTML at
 * all.
 */
package com.syrobex.viewer.launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syrobex.lib.controlfile.ControlFile;

import java.io.StringReader;
import java.net.URL;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.Test;

/**
 * The site's control file sets the rules a new password must meet; the change dialog lists them.
 */
class PasswordRulesTest {

    /**
     * Read is called here so that every caller receives a control file whose sections are already
     * parsed.
     */
    private static ControlFile read(String controlFileText) throws Exception {
        ControlFile controlFile = new ControlFile(new StringReader(controlFileText), "MelvaVo.cfg");
        controlFile.Read();
        return controlFile;
    }

    /**
     * The control file reaches the controller as a completed future, so the rules can be built
     * from it without waiting.
     */
    private static PasswordChangeController controllerFor(String controlFileText) throws Exception {
        ControlFile controlFile = read(controlFileText);
        return new PasswordChangeController(new ConnectionInfo("alice", "pacs", new URL("http://127.0.0.1:1/"),
                CompletableFuture.completedFuture(controlFile)), null, 0);
    }

    @Test
    void theSiteRulesAreListedAndChecked() throws Exception {
        PasswordChangeController controller = controllerFor("[MelvaVoPasswordValidation]\n"
                + "minimumPasswordLength = 8\npasswordRequiresSpecialCharacters = false\n"
                + "passwordRequiresMixedCase = true\npasswordRequiresNumbers = true\n");

        // The settings here are length 8, mixed case and numbers required, and special characters
        // off, so three rule lines appear and none of them mentions symbols.
        String rules = controller.getRulesHtml().get();
        assertTrue(rules.contains("At least 8 characters"), rules);
        assertTrue(rules.contains("Both upper and lower case letters"), rules);
        assertTrue(rules.contains("At least one number"), rules);
        assertFalse(rules.contains("symbol"), rules);

        // "abc1234" has 7 characters, one short of the minimum of 8.
        assertFalse(PasswordChangeController.hasMinLength("abc1234", 8));
        // Every letter is lower case, so the mixed-case check fails, and one capital in the next
        // line is enough to pass it.
        assertFalse(PasswordChangeController.hasMixedCase("abcdefg1"));
        assertTrue(PasswordChangeController.hasMixedCase("abCdefg1"));
        assertFalse(PasswordChangeController.hasDigit("abCdefgh"));
        // A space counts as a special character.
        assertTrue(PasswordChangeController.hasSpecialChars("abc def"));
        // Passwords that differ only in their last character do not match.
        assertFalse(PasswordChangeController.passwordsMatch("abCdefg1", "abCdefg2"));
    }

    @Test
    void theReuseLimitComesFromTheSiteRules() throws Exception {
        // load returns an Optional, which is present because the validation section exists, and
        // the limit is taken from passwordReuseLimit.
        assertEquals(5, PasswordRules.load(read("[MelvaVoPasswordValidation]\nminimumPasswordLength = 8\n"
                + "passwordRequiresSpecialCharacters = false\npasswordRequiresMixedCase = false\n"
                + "passwordRequiresNumbers = false\npasswordReuseLimit = 5\n")).get().getReuseLimit());
    }

    @Test
    void withoutTheSectionNoRuleIsListed() throws Exception {
        // A control file with only another section yields an empty Optional rather than an empty
        // list of rules.
        assertEquals(Optional.empty(), controllerFor("[MelvaVo]\nsiteInfo = x\n").getRulesHtml());
    }
}
