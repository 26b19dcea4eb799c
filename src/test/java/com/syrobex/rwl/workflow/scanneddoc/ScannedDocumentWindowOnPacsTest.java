/*
 * Checks that the Scanned Documents window opened from a patient record stays hidden for a study
 * with no order, and comes up for an order. A PacsStandIn server is started on a free port with a
 * temporary DICOM folder, and the real data service is built against it. The scanned-document
 * feature is created on the event thread. The test then opens a patient-record panel for each case
 * and polls the window's labels and visibility, with a time limit.
 */
package com.syrobex.rwl.workflow.scanneddoc;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import MelvaVo.ViewerDefaults;
import MelvaVo.WorklistUserAdapter;

import Notification.Notifier;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.deidentification.DeIdentificationManagerImpl;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences;
import com.syrobex.lib.desktoputilities.session.SessionIdListener;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.preferences.NullPreferenceNodeInterface;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.documentviewer.WindowedDocumentViewer;
import com.syrobex.rwl.feature.PatientRecordPanelContext;
import com.syrobex.rwl.todo.previewpanel.PatientOrderTableInterface;
import com.syrobex.rwl.workflow.factories.MelvaVoWorklistFactory;
import com.syrobex.worklist.workflow.WorklistLoadType;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.io.File;
import java.net.URL;
import java.util.Collections;

import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pacsstandin.PacsStandIn;

/**
 * The Scanned Documents window of drsmith's session on the PACS stand-in, as a patient record opens
 * it: a study opened without an order (from the search tool) leaves it closed, an order with a
 * scanned requisition brings it up.
 */
class ScannedDocumentWindowOnPacsTest {
    /**
     * Started before each test and stopped after it.
     */
    private PacsStandIn pacs;

    @TempDir
    File dicomFolder;

    @TempDir
    File temporary;

    @BeforeEach
    void startPacs() throws Exception {
        // Port 0 asks for a free port. The stubs path is relative, so it resolves against the
        // working directory the tests run from.
        pacs = new PacsStandIn(dicomFolder, 0, new File("stubs/pacsstandin"));
        pacs.start();
    }

    @AfterEach
    void stopPacs() {
        pacs.stop();
    }

    /**
     * Searches the component tree depth first for a JLabel whose text starts with the prefix.
     * String.valueOf turns a null text into "null" so startsWith cannot throw. Because && binds
     * tighter than ||, a label that does not match is still searched as a Container.
     */
    private static boolean shows(Container container, String text) {
        for (Component child : container.getComponents()) {
            if (child instanceof JLabel && String.valueOf(((JLabel) child).getText()).startsWith(text)
                    || child instanceof Container && shows((Container) child, text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a patient-record panel extender and inits it, on the event thread, with a context for
     * the given accession and patient. The table callbacks do nothing and the load type is
     * UNKNOWN_INTENTION.
     */
    private static void open(ScannedDocFeature feature, String accession, String patientId) throws Exception {
        EventQueue.invokeAndWait(() -> feature.createPatientRecordPanelExtender(null, null).init(new PatientRecordPanelContext(
                new UniversalWorkflowItemId(accession, patientId), new PatientOrderTableInterface() {
                    @Override public void setColumnVisible(com.syrobex.lib.guiutilities.table.generic.GenericTableColumn column, boolean visible) { }
                    @Override public void repaintTable() { }
                    @Override public void selectWorklistOrder(String selected) { }
                }, () -> { }, WorklistLoadType.UNKNOWN_INTENTION)));
    }

    @Test
    void theWindowComesUpForAnOrderButNotForAStudyWithoutOne() throws Exception {
        SessionIdTracker sessionId = new SessionIdTracker() {
            @Override public String getSessionId() { return "sid-drsmith"; }
            @Override public void addWeakSessionIdListener(SessionIdListener listener) { }
            @Override public void removeSessionIdListener(SessionIdListener listener) { }
        };
        WorklistDataService service = ((MelvaVoWorklistFactory.WorklistDataServiceContainerImpl) MelvaVoWorklistFactory.createWorklistDataService(
                new WorklistUserAdapter(ViewerDefaults.create("drsmith"), "secret"), "pacs",
                new SessionInfoProvider(new URL("http://127.0.0.1:" + pacs.getPort() + "/"), "drsmith", sessionId, true, Collections.emptyList()),
                false, Notifier.createNullNotifier(), true, accessionNumber -> { })).getWorklistDataService();
        // A one-element array lets the event-thread lambda hand the created feature back.
        ScannedDocFeature[] feature = new ScannedDocFeature[1];
        EventQueue.invokeAndWait(() -> feature[0] = ScannedDocFeature.create(sessionId, service, new NullPreferenceNodeInterface(),
                temporary, new DeIdentificationManagerImpl(), DateTimePreferences.createDateTimeFormater(new NullPreferenceNodeInterface())));
        // Reads the feature's document system and its viewer window directly, to reach the frame
        // the documents are shown in.
        JFrame window = ((WindowedDocumentViewer) feature[0].mScannedDocumentSystem.mDocViewerWindow).getFrame();

        // MG study ACC3003 has no order in the stand-in's worklist.
        open(feature[0], "ACC3003", "PID003");
        // Polls up to 100 times at 100 ms, about ten seconds, since the message may appear only
        // after open returns.
        for (int i = 0; i < 100 && !shows(window.getContentPane(), "No order information"); i++) {
            Thread.sleep(100);
        }
        assertTrue(shows(window.getContentPane(), "No order information"));
        // The window stays hidden: a study without an order fills in the message but does not
        // bring the window up.
        assertFalse(window.isVisible());

        open(feature[0], "ACC1001", "PID001");
        // The same ten-second poll, this time waiting for the window to become visible.
        for (int i = 0; i < 100 && !window.isVisible(); i++) {
            Thread.sleep(100);
        }
        assertTrue(window.isVisible());
        // Closed on the event thread, the same thread it was created on.
        EventQueue.invokeAndWait(() -> feature[0].close());
    }
}
