/*
 * Demotes an order from Ready through DemoteFromReadyManager. It checks that the closing this
 * triggers discards an unsaved dictation, closes the order and leaves it on the NOT_READY
 * worklist. The Patient Record is a dynamic proxy: it answers triggerClosing by running
 * WorkflowActorUtils.attemptProcessClosingMetadata on a new thread, and it records the arguments
 * of closeOrder. The button action runs on the Swing event thread through invokeAndWait. The test
 * then joins the actor thread before asserting, because the discard and the close happen there.
 */
package com.syrobex.rwl.demotefromready;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import DataModels.SearchFramework.Match;

import MelvaVo.ViewerDefaults;
import MelvaVo.WorklistUserAdapter;

import Notification.Notifier;

import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.audio.BasicStreamerState;
import com.syrobex.lib.desktoputilities.audio.gainprovider.GainProviderUtilities;
import com.syrobex.lib.desktoputilities.deidentification.DeIdentificationManagerImpl;
import com.syrobex.lib.desktoputilities.session.SessionIdListener;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.desktoputilities.util.ui.SwingUserPromptInterface;
import com.syrobex.lib.desktoputilities.workflow.CloseCommand;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata.ClosingContext;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadataRequest;
import com.syrobex.lib.desktoputilities.workflow.CollectedClosingMetadata;
import com.syrobex.lib.logging.PrefixLogger;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.localstate.DefaultLocalOrderStateTracker;
import com.syrobex.rwl.todo.table.WorklistItemProviderFactory;
import com.syrobex.rwl.workflow.factories.MelvaVoWorklistFactory;
import com.syrobex.rwl.workflow.mediator.actors.WorkflowActorUtils;
import com.syrobex.worklist.workflow.WorkflowPatientRecordControl;
import com.syrobex.worklistservice.lib.WorklistId;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pacsstandin.PacsStandIn;

/**
 * Demote from Ready of the Patient Record against the PACS stand-in.
 */
class DemoteFromReadyOnPacsTest {
    /**
     * One per-test folder serves both as the server's DICOM folder and as the parent of the audio
     * state's "raw" path.
     */
    @TempDir
    File dicomFolder;

    /** Its closing runs on the workflow actor's thread: the unsent dictation is dropped and the order closed. */
    @Test
    void theDemotedOrderClosesWithoutItsUnsentDictation() throws Exception {
        PacsStandIn pacs = new PacsStandIn(dicomFolder, 0, new File("stubs/pacsstandin"));
        pacs.start();
        // The server is stopped in finally, so a failed assertion still releases it.
        try {
            WorklistDataService smith = login(pacs);
            UniversalWorkflowItemId id = new UniversalWorkflowItemId("ACC2002", "PID002");
            BasicStreamerState audio = BasicStreamerState.build(() -> { }, GainProviderUtilities.createDefaultGainProvider(),
                    new File(dicomFolder, "raw").getPath());
            // What the built-in dictation's discard does first.
            ClosingMetadata unsent = new ClosingMetadata(ClosingContext.INTELEDICTATION, "The dictation has not been saved.",
                    new CloseCommand() {
                        @Override public void save() { }
                        @Override public void discard() { audio.close(); }
                        // save and cancel do nothing, so only the discard path leaves a trace.
                        @Override public void cancel() { }
                    });
            // Synchronized because closeOrder may be called on a thread other than the one that
            // reads the list.
            List<Object> closed = Collections.synchronizedList(new ArrayList<>());
            // A one-element array, because the proxy's lambda can only capture effectively final
            // locals but must hand the started thread back to the test.
            Thread[] actor = new Thread[1];
            // Every proxied method returns null; only triggerClosing and closeOrder have any
            // effect.
            WorkflowPatientRecordControl control = (WorkflowPatientRecordControl) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[] {WorkflowPatientRecordControl.class}, (proxy, method, args) -> {
                        if (method.getName().equals("triggerClosing")) {
                            // The request the manager passes in is processed against metadata
                            // collected for this order, holding only the unsent dictation.
                            actor[0] = new Thread(() -> WorkflowActorUtils.attemptProcessClosingMetadata((ClosingMetadataRequest) args[0],
                                    new CollectedClosingMetadata(id, Collections.singletonList(unsent)),
                                    PrefixLogger.createWithName("actor")));
                            actor[0].start();
                        } else if (method.getName().equals("closeOrder")) {
                            closed.add(args[0]);
                        }
                        return null;
                    });
            // The prompt always returns 0, so the option at index 0 is chosen for every question
            // the demotion asks.
            DemoteFromReadyManager manager = DemoteFromReadyManager.create(smith,
                    ImmutableSet.of(PrivilegeSet.REPORTING_WORKLIST, PrivilegeSet.DICTATE_REPORT), new SwingUserPromptInterface() {
                        @Override public int showQuestionDialogWithWarningIcon(String title, String message, String[] options) {
                            return 0;
                        }
                    }, new DefaultLocalOrderStateTracker(), new DeIdentificationManagerImpl());

            // invokeAndWait returns only after the action has run on the event thread; the action
            // gets a null event.
            SwingUtilities.invokeAndWait(() -> manager.createButtonAction(id, control).get().actionPerformed(null));
            // Waits up to ten seconds. If triggerClosing was never called, actor[0] is still null
            // and the join throws, failing the test.
            actor[0].join(10000);

            assertTrue(audio.isClosed());
            // Exactly one close is expected, and it is for the demoted order.
            assertEquals(Collections.singletonList(id), closed);
            // An empty Match lists the whole NOT_READY worklist, which must include ACC2002 after
            // the demotion.
            assertTrue(WorklistItemProviderFactory.createProvider(WorklistId.NOT_READY, smith.getWorklistService()).query(new Match())
                    .getResult().getOrders().stream().anyMatch(order -> order.getAccessionNumber().equals("ACC2002")));
        } finally {
            pacs.stop();
        }
    }

    /**
     * Same construction as the other tests' login, but with one fixed session id and user.
     */
    private static WorklistDataService login(PacsStandIn pacs) throws Exception {
        SessionIdTracker sessionId = new SessionIdTracker() {
            @Override public String getSessionId() { return "sid"; }
            @Override public void addWeakSessionIdListener(SessionIdListener listener) { }
            @Override public void removeSessionIdListener(SessionIdListener listener) { }
        };
        SessionInfoProvider session = new SessionInfoProvider(new URL("http://127.0.0.1:" + pacs.getPort() + "/"), "drsmith",
                sessionId, true, Collections.emptyList());
        return ((MelvaVoWorklistFactory.WorklistDataServiceContainerImpl) MelvaVoWorklistFactory.createWorklistDataService(
                new WorklistUserAdapter(ViewerDefaults.create("drsmith"), "secret"), "pacs", session, false,
                Notifier.createNullNotifier(), true, accessionNumber -> { })).getWorklistDataService();
    }
}
