/*
 * Covers how closing metadata renames the save, discard and cancel buttons of the closing
 * confirmation dialog, and how a RenamedButtonCloseCommand maps those buttons to its action.
 * overrideButtonNames is expected to take labels from the first entry carrying a
 * DefaultButtonCloseCommand. RecordingCommand is a do-nothing CloseCommand for entries without
 * custom buttons.
 */
package com.syrobex.lib.desktoputilities.workflow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata.ClosingContext;

import java.util.List;

import org.junit.jupiter.api.Test;

class ClosingConfirmationUtilitiesTest
{
    @Test
    void theFirstItemWithCustomButtonsRenamesOnlyTheButtonsTheDialogHas()
    {
        // The first entry has no custom buttons, the second renames save and cancel, and the third
        // would rename all three but comes after the second.
        List<ClosingMetadata> metadata = List.of(
                new ClosingMetadata(ClosingContext.KEY_IMAGE, "key images", new RecordingCommand()),
                new ClosingMetadata(ClosingContext.SIGNING_WORKLIST, "signing", new RecordingCommand(),
                        new DefaultButtonCloseCommand("Sign", null, "Continue Editing")),
                new ClosingMetadata(ClosingContext.ORDER_NOTE, "note", new RecordingCommand(),
                        new DefaultButtonCloseCommand("Ignored", "Ignored", "Ignored")));

        // The base labels have save and discard but no cancel, describing a dialog without a
        // cancel button.
        ConfirmationDialogLabels labels = ClosingConfirmationUtilities.overrideButtonNames(metadata,
                new ConfirmationDialogLabels("Save", "Discard"));

        // Save takes the second entry's Sign; discard keeps its base label because that entry
        // passes null for it.
        assertEquals("Sign", labels.getSaveButtonLabel());
        assertEquals("Discard", labels.getDiscardButtonLabel());
        // Continue Editing is dropped because the base dialog has no cancel label to rename.
        assertNull(labels.getCancelButtonLabel());
    }

    @Test
    void aRenamedSaveButtonRunsTheCommandsAction()
    {
        final StringBuilder executed = new StringBuilder();
        // Only execute is overridden, so the recorded text shows which of save, discard and cancel
        // call it.
        RenamedButtonCloseCommand command = new RenamedButtonCloseCommand("Sign", null, null) {
            @Override
            public void execute()
            {
                executed.append("signed");
            }
        };

        command.save();
        command.discard();
        command.cancel();

        // A single signed means save ran execute once, and discard and cancel did not.
        assertEquals("signed", executed.toString());
        assertEquals("Sign", command.getSaveButtonLabel());
    }

    private static class RecordingCommand implements CloseCommand
    {
        @Override
        public void save()
        {
        }

        @Override
        public void discard()
        {
        }

        @Override
        public void cancel()
        {
        }
    }
}
