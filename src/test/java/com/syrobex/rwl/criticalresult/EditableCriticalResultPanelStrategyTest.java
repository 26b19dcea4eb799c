/*
 * Checks form validation in EditableCriticalResultPanelStrategy. A level other than the default
 * placeholder and a non-blank recipient are needed, and the finding is checked according to the
 * site's finding policy.
 */
package com.syrobex.rwl.criticalresult;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class EditableCriticalResultPanelStrategyTest {

    private final EditableCriticalResultPanelStrategy mStrategy = new EditableCriticalResultPanelStrategy();

    /**
     * Builds a level combo box holding the default placeholder and Urgent, and selects the given
     * level. The first, second and fifth arguments are fixed, so only the finding, level,
     * recipient and policy vary.
     */
    private boolean isValid(String finding, Object level, String communicatedTo, CriticalResultFindingPolicy policy) {
        JComboBox<Object> levels = new JComboBox<>(new Object[] {CriticalResultPanel.DEFAULT_LEVEL_ITEM, "Urgent"});
        levels.setSelectedItem(level);
        return mStrategy.isFormInputValid(false, "", finding, levels, true, new JTextField(communicatedTo), policy);
    }

    @Test
    void aCriticalResultNeedsALevelARecipientAndAFindingWhenTheSiteRequiresOne() {
        assertTrue(isValid("Pneumothorax", "Urgent", "Dr. Smith", CriticalResultFindingPolicy.REQUIRED));
        assertFalse(isValid("Pneumothorax", CriticalResultPanel.DEFAULT_LEVEL_ITEM, "Dr. Smith",
            CriticalResultFindingPolicy.REQUIRED));
        // A recipient made only of spaces counts as missing.
        assertFalse(isValid("Pneumothorax", "Urgent", "  ", CriticalResultFindingPolicy.REQUIRED));
    }

    @Test
    void onlyTheRequiredPolicyRejectsAMissingFinding() {
        assertFalse(isValid(CriticalResultPanel.DEFAULT_FINDING_ITEM, "Urgent", "Dr. Smith",
            CriticalResultFindingPolicy.REQUIRED));
        // Under REQUIRED, both the default finding placeholder and a blank finding fail.
        assertFalse(isValid(" ", "Urgent", "Dr. Smith", CriticalResultFindingPolicy.REQUIRED));
        assertTrue(isValid(CriticalResultPanel.DEFAULT_FINDING_ITEM, "Urgent", "Dr. Smith",
            CriticalResultFindingPolicy.OPTIONAL));
        // Under HIDDEN even a null finding passes.
        assertTrue(isValid(null, "Urgent", "Dr. Smith", CriticalResultFindingPolicy.HIDDEN));
    }
}
