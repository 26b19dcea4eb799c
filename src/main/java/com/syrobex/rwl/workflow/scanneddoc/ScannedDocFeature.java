/*
 * Wires scanned document viewing into the worklist. The static factory reads the local and roaming
 * document-viewer preference nodes and creates a temporary directory under the given repository.
 * It then builds one ScannedDocumentSystem, which owns the viewer window, the viewer builder and
 * the prior-order search. Each hook the feature exposes hands out a part of that single system:
 * its mediator listener, a panel extender, or preference panes on the roaming node. close() ends
 * the system's session and disposes the shared window.
 */
package com.syrobex.rwl.workflow.scanneddoc;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.lib.desktoputilities.deidentification.DeIdentificationManager;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.util.ui.SwingUserPromptInterface;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.gui.PreferencePane;
import com.syrobex.rwl.dataservice.ScannedDocumentService;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.documentviewer.WindowedDocumentViewer;
import com.syrobex.rwl.documentviewer.ui.DocumentViewerPreferencesPane;
import com.syrobex.rwl.feature.InteleWorklistFeature;
import com.syrobex.rwl.feature.PatientRecordPanelExtender;
import com.syrobex.rwl.feature.PatientRecordPanelSharedState;
import com.syrobex.rwl.feature.WorkflowMediatorExtender;
import com.syrobex.rwl.preferences.WorklistPreferenceUtils;
import com.syrobex.rwl.todo.engine.DefaultPriorOrdersSearcherFactory;
import com.syrobex.rwl.todo.engine.PriorOrdersSearcher.FetchReports;
import com.syrobex.rwl.workflow.scanneddoc.ui.DefaultScannedDocViewerBuilder;
import com.syrobex.rwl.workflow.scanneddoc.util.OpenDocumentTaskImpl;
import com.syrobex.rwl.workflow.scanneddoc.util.ScannedDocUtils;
import com.syrobex.worklist.integration.SharedConstants;
import com.syrobex.worklist.workflow.WorkflowMediatorControl;
import com.syrobex.worklist.workflow.WorkflowMediatorListener;
import com.syrobex.worklist.workflow.WorkflowPatientRecordControl;

import java.io.File;

import javax.swing.JComponent;

/**
 * The feature class for the Scanned Document feature.
 *
 */
public class ScannedDocFeature extends InteleWorklistFeature {

    /**
     * The one system shared by the mediator listener, every panel extender and close(); its viewer
     * cache is therefore common to all of them.
     */
    final ScannedDocumentSystem<JComponent> mScannedDocumentSystem;

    /**
     * The only way to build the feature, since the constructor is private; the temporary directory
     * is made once here and the same directory is handed to both the open task and the viewer
     * builder.
     */
    public static ScannedDocFeature create(final SessionIdTracker sessionIdTracker,
            final WorklistDataService dataService, final PreferenceNodeInterface worklistPrefs,
            final File localFbinRepository, final DeIdentificationManager deIdentificationManager,
            final DateTimeFormatter dateTimeFormatter) {
        final PreferenceNodeInterface localPrefs = WorklistPreferenceUtils.getLocalDocumentViewerSystemPreferences(worklistPrefs);
        final PreferenceNodeInterface roamingPrefs = WorklistPreferenceUtils.getRoamingDocumentViewerSystemPreferences(worklistPrefs);
        // The directory is created under localFbinRepository with this prefix, and its path is
        // logged just below.
        final File tempDirectory = ScannedDocUtils.createTempDirectory(localFbinRepository,
            "ScannedDocFeature");
        DebugUtilities.printTrace("ScannedDoc: Temporary directory created: " + tempDirectory);
        final ScannedDocumentSystem<JComponent> scannedDocumentSystem = createScannedDocumentSystem(
            sessionIdTracker, dataService, localPrefs, roamingPrefs, tempDirectory,
            deIdentificationManager, dateTimeFormatter);
        return new ScannedDocFeature(scannedDocumentSystem);
    }

    /**
     * Build order matters: the window comes first because the builder's prompt interface needs the
     * window's frame, and the open task comes before the builder because the builder takes it as
     * an argument.
     */
    private static ScannedDocumentSystem<JComponent> createScannedDocumentSystem(
            final SessionIdTracker sessionIdTracker, final WorklistDataService dataService,
            final PreferenceNodeInterface localPrefs, final PreferenceNodeInterface roamingPrefs,
            final File tempDirectory, final DeIdentificationManager deIdentificationManager,
            final DateTimeFormatter dateTimeFormatter) {
        final ScannedDocumentService dataHubServices = dataService.getScannedDocumentService();
        // Fails with NullPointerException while the feature is being built if the data service has
        // no scanned document service, rather than later when a document is opened.
        Preconditions.checkNotNull(dataHubServices);
        final WindowedDocumentViewer documentViewerWindow = new WindowedDocumentViewer(
                localPrefs, roamingPrefs, sessionIdTracker);
        // Prior orders are searched with FetchReports.WITHOUT_REPORTS, so the search does not
        // fetch their reports.
        final DefaultPriorOrdersSearcherFactory priorOrderSearcherFactory =
                new DefaultPriorOrdersSearcherFactory(dataService, FetchReports.WITHOUT_REPORTS);
        // The task gets the nested service from getScannedDocumentService1(), while the builder
        // gets the outer one.
        final OpenDocumentTaskImpl openDocumentTaskImpl = new OpenDocumentTaskImpl(
                dataHubServices.getScannedDocumentService1(), tempDirectory);
        // Prompts are parented to the viewer window's frame; the roaming node is wrapped as
        // ScannedDocViewerPreferences, while the local node is passed as is.
        final DefaultScannedDocViewerBuilder defBuilder = new DefaultScannedDocViewerBuilder(
                dataHubServices, localPrefs, new ScannedDocViewerPreferences(roamingPrefs),
                openDocumentTaskImpl, tempDirectory,
                new SwingUserPromptInterface(documentViewerWindow.getFrame()), dateTimeFormatter);
        // The system subscribes to the de-identification manager in its constructor, so the window
        // follows de-identification changes from this point on.
        final ScannedDocumentSystem<JComponent> scannedDocumentSystem = new ScannedDocumentSystem<JComponent>(
                documentViewerWindow, defBuilder, priorOrderSearcherFactory, deIdentificationManager);
        return scannedDocumentSystem;
    }

    private ScannedDocFeature(final ScannedDocumentSystem<JComponent> scannedDocumentSystem) {
        super("View Scanned Documents");
        this.mScannedDocumentSystem = scannedDocumentSystem;
    }

    @Override
    public WorkflowMediatorExtender createWorkflowMediatorExtender() {
        return new WorkflowMediatorExtender() {

            // Left empty because the system only listens to the mediator and never drives it.
            @Override
            public void setWorkflowMediatorControl(final WorkflowMediatorControl workflowMediatorControl) {
            }

            @Override
            public WorkflowMediatorListener createWorkflowMediatorListener() {
                // Returns the listener the system created once in its constructor, so every
                // extender hands out the same instance.
                return mScannedDocumentSystem.getWorkflowMediatorListener();
            }
        };
    }

    @Override
    public PatientRecordPanelExtender createPatientRecordPanelExtender(
            final PatientRecordPanelSharedState state, final WorkflowPatientRecordControl plugin) {
        // A new extender is made on each call, and the state and plugin arguments are not used;
        // all extenders work through the one shared system.
        return new ScannedDocPatientRecordPanelExtender(mScannedDocumentSystem);
    }

    @Override
    public PreferencePane getPreferencePane(final PreferenceNodeInterface workListNode) {
        // Edits the document-viewer node under whatever worklist node is passed here, not the node
        // captured in create().
        return new DocumentViewerPreferencesPane(
                WorklistPreferenceUtils.getRoamingDocumentViewerSystemPreferences(workListNode));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PreferencePane getTemplateEditorPane(final Category category, final PreferenceNodeInterface node) {
        // A reference comparison, so only the GENERAL_CATEGORY constant itself gets a pane; any
        // other category gets null.
        if (category == SharedConstants.GENERAL_CATEGORY) {
            final PreferenceNodeInterface docPrefNode = WorklistPreferenceUtils
                    .getRoamingDocumentViewerSystemPreferences(node);
            return new DocumentViewerPreferencesPane(docPrefNode);
        }
        return null;
    }

    @Override
    public void close() {
        // Unsubscribes from de-identification, stops every search, disposes each cached viewer and
        // then disposes the window.
        mScannedDocumentSystem.handleSessionClosed();
    }

}
