/*
 * Runs the report-send path end to end, with implementations built from java.lang.reflect.Proxy
 * and small anonymous classes that each append a tag to one shared event list. The mediator opens
 * the item and takes its lock. TranscriptionPanelBuilder.sendReport then passes the report to the
 * sender, which finishes the transcription on the service. After that the locker is told the item
 * is done, and the module's listener sees it closed. The final assertion fixes exactly that order.
 */
package com.syrobex.twl.workflow.transcription;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.syrobex.datamodels.transcriptionistworklist.PacsTranscriptionistItemId;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistItemId;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.lib.desktoputilities.util.ui.SwingUserPromptInterface;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.transcriptionistworklistservice.lib.Report;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistWorkflowServices1;
import com.syrobex.twl.workflow.mediator.Locker;
import com.syrobex.twl.workflow.mediator.TranscriptionWorkflowListener;
import com.syrobex.twl.workflow.mediator.TranscriptionWorkflowMediator;
import com.syrobex.twl.workflow.mediator.UniversalTranscriptionItemId;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Sending a transcribed report: the transcription is finished on the PACS, its lock is released as
 * done and the open transcription is closed.
 */
class SendReportTest {

    /**
     * A thread-safe list, because entries are added on the event thread and read on the test
     * thread once invokeAndWait returns.
     */
    private final List<String> mEvents = new CopyOnWriteArrayList<>();

    @Test
    void aSentReportFinishesTheTranscriptionAndClosesIt() throws Exception {
        TranscriptionistItemId itemId = new PacsTranscriptionistItemId(42);
        TranscriptionistWorklistItem item = new TranscriptionistWorklistItem();
        item.setProperty(TranscriptionistWorklistItem.TranscriptionItemId, itemId);
        // The service proxy logs the called method's name, whether its first argument is the very
        // same id object (identity, not equals), and the text of the Report passed third. It
        // returns null for every call.
        TranscriptionistWorkflowServices1 services = (TranscriptionistWorkflowServices1) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {TranscriptionistWorkflowServices1.class},
                (proxy, method, args) -> {
                    mEvents.add(method.getName() + " " + (args[0] == itemId) + " " + ((Report) args[2]).getReportText());
                    return null;
                });
        // The sender always sends the same fixed report text, so the logged text shows that this
        // report reached the service unchanged.
        ReportSender sender = (window, id) -> TranscriptionTransfer.sendTranscriptionToPacs(window, services, id,
                new Report("No acute findings."), new SwingUserPromptInterface(null));

        // The mediator is driven on the event thread, as the program does.
        SwingUtilities.invokeAndWait(() -> {
            try {
                // The mediator is given a predicate that accepts every metadata value.
                TranscriptionWorkflowMediator mediator = new TranscriptionWorkflowMediator(metadata -> true);
                mediator.setLocker(new Locker() {
                    @Override public void acquireLock(TranscriptionistWorklistItem locked) { mEvents.add("lock"); }
                    @Override public void cancelLock(TranscriptionistItemId id) { mEvents.add("cancel lock"); }
                    @Override public void done(TranscriptionistItemId id) { mEvents.add("done " + (id == itemId)); }
                });
                // The listener ignores every call except closed, so closing is the only listener
                // event that shows up in the list.
                mediator.addTranscriptionModule((id, opened, locked) -> (TranscriptionWorkflowListener) Proxy.newProxyInstance(
                        getClass().getClassLoader(), new Class<?>[] {TranscriptionWorkflowListener.class},
                        (proxy, method, args) -> {
                            if (method.getName().equals("closed")) {
                                mEvents.add("closed");
                            }
                            return null;
                        }));
                // Opening logs "lock" through the locker and yields the id that sendReport works
                // on.
                UniversalTranscriptionItemId utii = mediator.openAndAcquireLock(item);
                TranscriptionPanelBuilder.sendReport(utii, itemId, sender, mediator, Optional.empty(), null);
            } catch (ServiceException e) {
                // A Runnable cannot throw the checked ServiceException, so it is rethrown
                // unchecked; invokeAndWait wraps it in an InvocationTargetException, which fails
                // the test.
                throw new IllegalStateException(e);
            }
        });

        // "done true" shows that the locker was given the same id object that was stored on the
        // item.
        assertEquals(List.of("lock", "finishTranscription true No acute findings.", "done true", "closed"), mEvents);
    }
}
