/*
 * Checks that when closing a workflow item meets unsaved work from another dictation context, a
 * refused prompt runs the handler's interrupt callback and leaves the unsaved work untouched. A
 * shared call list records, in order, the prompt, confirm and interrupt callbacks, along with the
 * save, discard and cancel methods of the close command. The request asks for the PROMPT behaviour
 * with INTELEDICTATION as its own context. The collected metadata carries one entry from
 * MULTI_METHOD_DICTATION.
 */
package com.syrobex.rwl.workflow.mediator.actors;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.workflow.CloseCommand;
import com.syrobex.lib.desktoputilities.workflow.CloseDictationBehavior;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationHandler.ReadyToCloseVerifier;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationUtilities.ClosingIntention;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata.ClosingContext;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadataRequest;
import com.syrobex.lib.desktoputilities.workflow.CollectedClosingMetadata;
import com.syrobex.lib.desktoputilities.workflow.DefaultClosingConfirmationHandler;
import com.syrobex.lib.logging.PrefixLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.Test;

class WorkflowDictationActorTest {

    @Test
    void aRefusedPromptForTheOtherDictationPanelInterruptsTheClosing() {
        // One list gathers every callback and command call, so the assertion checks both which
        // ones ran and their order.
        List<String> calls = new ArrayList<>();
        // Each choice on the command is recorded; the expected list holds none of them, so the
        // refusal must neither save, discard nor cancel the dictation.
        CloseCommand command = new CloseCommand() {
            @Override
            public void save() {
                calls.add("save");
            }

            @Override
            public void discard() {
                calls.add("discard");
            }

            @Override
            public void cancel() {
                calls.add("cancel");
            }
        };
        UniversalWorkflowItemId itemId = new UniversalWorkflowItemId("ACC1001", "PID001");
        ClosingMetadataRequest request = new ClosingMetadataRequest(itemId, ClosingIntention.STANDARD_CLOSING_INTENTION,
            Optional.of(CloseDictationBehavior.PROMPT), Optional.of(ClosingContext.INTELEDICTATION),
            new DefaultClosingConfirmationHandler(ReadyToCloseVerifier.ALWAYS_READY, () -> calls.add("confirmed"),
                Optional.of(() -> calls.add("interrupted")), (metadata, intention) -> {
                    // The prompter answers false, the refusal this test is about.
                    calls.add("prompt");
                    return false;
                }));
        // The entry's context differs from the request's own context, which makes it the other
        // dictation panel's unsaved work.
        List<ClosingMetadata> metadata = List.of(
            new ClosingMetadata(ClosingContext.MULTI_METHOD_DICTATION, "Unsaved dictation", command));

        WorkflowDictationActor.attemptProcessingClosingMetadata(request, new CollectedClosingMetadata(itemId, metadata),
            PrefixLogger.createWithName("WorkflowDictationActorTest"));

        // "confirmed" is absent: after the refused prompt only the interrupt callback runs.
        assertEquals(List.of("prompt", "interrupted"), calls);
    }
}
