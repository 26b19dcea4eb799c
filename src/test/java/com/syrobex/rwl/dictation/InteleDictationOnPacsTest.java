/*
 * Runs the built-in InteleDictation against a local PacsStandIn server and checks how it hands out
 * streamer states per order. One StreamerStateManager is shared by the dictation and the test: the
 * dictation creates and drops streamer states in it as orders become current, parked or closed,
 * and the test reads the same manager to see what the dictation did. All dictation calls run on
 * the Swing thread through invokeAndWait.
 */
package com.syrobex.rwl.dictation;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import MelvaVo.ViewerDefaults;
import MelvaVo.WorklistUserAdapter;
import Notification.Notifier;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.audio.StreamerState;
import com.syrobex.lib.desktoputilities.audio.StreamerStateManager;
import com.syrobex.lib.desktoputilities.audio.gainprovider.GainProviderUtilities;
import com.syrobex.lib.desktoputilities.multimethodreporting.MmrUiConfiguration;
import com.syrobex.lib.desktoputilities.session.SessionIdListener;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.preferences.NullPreferenceNodeInterface;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dictation.DictationSystemFactory.HasNextOrder;
import com.syrobex.rwl.dictation.transfermanager.InteleDictationTransferManager;
import com.syrobex.rwl.integration.multimethodreporting.MultiMethodConfiguredFeatures;
import com.syrobex.rwl.localstate.DefaultLocalOrderStateTracker;
import com.syrobex.rwl.workflow.factories.MelvaVoWorklistFactory;
import com.syrobex.worklist.integration.WorklistErrorList;
import com.syrobex.worklist.workflow.OrderEvent;
import java.io.File;
import java.net.URL;
import java.util.Collections;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import pacsstandin.PacsStandIn;

/**
 * The built-in dictation against the PACS stand-in.
 */
class InteleDictationOnPacsTest {
    @TempDir
    File dicomFolder;

    /** An order parked by opening another keeps its streamer, so closing both (Log Out) succeeds. */
    @Test
    void parkedOrderKeepsItsStreamerUntilItIsClosed() throws Exception {
        PacsStandIn pacs = new PacsStandIn(dicomFolder, 0, new File("stubs/pacsstandin"));
        pacs.start();
        // The server is stopped in finally, so a failed assertion does not leave it running.
        try {
            SessionIdTracker sessionId = new SessionIdTracker() {
                @Override public String getSessionId() { return "sid"; }
                @Override public void addWeakSessionIdListener(SessionIdListener listener) { }
                @Override public void removeSessionIdListener(SessionIdListener listener) { }
            };
            SessionInfoProvider session = new SessionInfoProvider(new URL("http://127.0.0.1:" + pacs.getPort() + "/"),
                    "drsmith", sessionId, true, Collections.emptyList());
            WorklistDataService smith = ((MelvaVoWorklistFactory.WorklistDataServiceContainerImpl) MelvaVoWorklistFactory
                    .createWorklistDataService(new WorklistUserAdapter(ViewerDefaults.create("drsmith"), "secret"), "pacs",
                            session, false, Notifier.createNullNotifier(), true, accessionNumber -> { })).getWorklistDataService();
            DictationSystemPreferences preferences = new DictationSystemPreferences(new NullPreferenceNodeInterface(),
                    smith.getSiteConfiguration(), new MultiMethodConfiguredFeatures() {
                        @Override public boolean supportsSendToTranscriptionist() { return false; }
                        @Override public boolean supportsMultiModalWithImsTemplates() { return false; }
                        @Override public MmrUiConfiguration getInteleDictionUiConfiguration() { return null; }
                        @Override public MmrUiConfiguration getMultiModalUiConfiguration() { return null; }
                    });
            // The same manager is passed to InteleDictation below; the assertions read it to see
            // the streamer states the dictation created and removed.
            StreamerStateManager manager = new StreamerStateManager.DefaultStateManager();
            UniversalWorkflowItemId first = new UniversalWorkflowItemId("ACC1001", "PID001");
            UniversalWorkflowItemId second = new UniversalWorkflowItemId("ACC2002", "PID002");

            SwingUtilities.invokeAndWait(() -> {
                InteleDictation dictation = new InteleDictation(smith, new WorklistErrorList() {
                    @Override public void add(String error) { }
                    @Override public void addSilently(String error) { }
                }, new DefaultLocalOrderStateTracker(), manager, HasNextOrder.AVAILABLE, new NullPreferenceNodeInterface(),
                        preferences, new DictationFinalizer(new InteleDictationTransferManager(smith)), sessionId,
                        preferences.getInteleDictationSpeechMikeOptions(), GainProviderUtilities.createDefaultGainProvider(), false);
                // Making the first order current is what gives it a streamer state; that object is
                // kept so the test can later compare it by identity.
                dictation.flagOrderAsCurrent(new OrderEvent(first));
                StreamerState streamer = manager.getStreamerState(first);
                dictation.flagOrderAsParked(new OrderEvent(first));
                dictation.flagOrderAsCurrent(new OrderEvent(second));
                // Parking the first order and then making the second current must leave the first
                // order's streamer state in place as the very same object.
                assertSame(streamer, manager.getStreamerState(first));

                // Both orders are closed in turn, the way Log Out closes them; after that the
                // first order has no streamer state left in the manager.
                dictation.flagOrderAsClosed(new OrderEvent(first));
                dictation.flagOrderAsClosed(new OrderEvent(second));
                assertFalse(manager.hasStreamerState(first));
            });
        } finally {
            pacs.stop();
        }
    }
}
