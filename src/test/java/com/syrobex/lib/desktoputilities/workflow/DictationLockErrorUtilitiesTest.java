/*
 * Checks the result of doAskBeforeOpening when a dictation lock error is shown and the user picks
 * a button. The choosing helper replaces the Swing prompt with one that answers at once with the
 * index of a given label, so the dialog's options decide the outcome without any window.
 */
package com.syrobex.lib.desktoputilities.workflow;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syrobex.lib.desktoputilities.util.ui.SwingUserPromptInterface;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class DictationLockErrorUtilitiesTest
{
    @Test
    void closeOrderClosesTheOrderAndViewOnlyReopensIt()
    {
        // Close Order yields false whether the fourth argument is false or true.
        assertFalse(DictationLockErrorUtilities.doAskBeforeOpening("A1", "Locked", "Locked by user1", false,
                choosing(DictationLockErrorUtilities.CLOSE_ORDER)));
        assertFalse(DictationLockErrorUtilities.doAskBeforeOpening("A1", "Locked", "Locked by user1", true,
                choosing(DictationLockErrorUtilities.CLOSE_ORDER)));
        // With true, View Only yields true.
        assertTrue(DictationLockErrorUtilities.doAskBeforeOpening("A1", "Locked", "Locked by user1", true,
                choosing(DictationLockErrorUtilities.VIEW_ONLY)));
    }

    /** A user who presses the button with the given label. */
    private static UserPromptInterface choosing(final String label)
    {
        return new SwingUserPromptInterface()
        {
            @Override
            public int showQuestionDialog(String title, String message, String[] options)
            {
                // indexOf gives -1 when the label is not among the options, so a missing button
                // shows as that index rather than as an exception.
                return Arrays.asList(options).indexOf(label);
            }
        };
    }
}
