/*
 * Holds the worklist's per-session state: the data-service container given at construction, plus
 * the feature adapter, session tracker and system facade that the frame extender stores after
 * creating the worklist tab. Until setComponents runs the adapter is null, and close,
 * confirmClosing and the order opener provider each check hasFeatureAdapter first. Closing
 * releases the stored components and the feature's initialization guard, and disables barcode
 * scanning.
 */
package MelvaVo;

import Viewer.Feature.FeatureSessionState;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.Series;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationUtilities.ClosingIntention;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadataResult;
import com.syrobex.lib.desktoputilities.workflow.SimpleClosingMetadataResult;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.worklist.integration.WorklistDataServiceContainer;
import com.syrobex.worklist.integration.WorklistFeatureAdapter;

import java.util.List;

class WorklistSessionState extends FeatureSessionState {

    private final WorklistDataServiceContainer container;
    private WorklistFeatureAdapter featureAdapter;
    private SessionIdTrackerAdapter sessionTracker;
    private ViewerSystemFacade ivFacade;

    public WorklistSessionState(ViewerSession session, WorklistDataServiceContainer container) {
        super(session);
        this.container = container;
        // Registers the report view and export actions with the session's action registry as soon
        // as the state is built.
        session.getActionRegistry().registerDescriptor(ViewReportsFeature.viewReportsAction, ActionCategories.reports);
        session.getActionRegistry().registerDescriptor(ViewReportsFeature.exportReportAction, ActionCategories.file);
    }

    public WorklistDataServiceContainer getContainer() {
        return container;
    }

    /**
     * The three values are set together, and close relies on the tracker and facade being present
     * whenever the adapter is.
     */
    public void setComponents(WorklistFeatureAdapter featureAdapter, SessionIdTrackerAdapter sessionTracker, ViewerSystemFacade ivFacade) {
        this.featureAdapter = featureAdapter;
        this.sessionTracker = sessionTracker;
        this.ivFacade = ivFacade;
    }

    public WorklistFeatureAdapter getFeatureAdapter() {
        return featureAdapter;
    }

    @Override
    public void close() {
        if (hasFeatureAdapter()) {
            // Detaches the session-id tracker before the worklist handles the close, then releases
            // the facade and the guard.
            sessionTracker.dispose();
            featureAdapter.handleSessionClosed();
            ivFacade.release();
            InteleWorklistFeature.initGuard.release();
            BarcodeScanner.disableScan();
        } else {
            DebugManager.getDefault().printError("The feature adapter is null. Cannot ask the worklist for handle the session closing");
        }
    }

    @Override
    public List<ClosingMetadata> confirmClosing(UniversalWorkflowItemId parentWorkflowId, List<Series> series) {
        if (!hasFeatureAdapter()) {
            DebugUtilities.printError("The feature adapter is null. Cannot ask the worklist to handle closing confirmation.");
            return Lists.newArrayList();
        }
        // Only a top-level close, with a null parent workflow, asks the worklist to confirm;
        // closes within a parent workflow get an empty list.
        return (parentWorkflowId == null ? featureAdapter.confirmSessionClosing() : Lists.newArrayList());
    }

    public ClosingMetadataResult requestClosingMetadata(UniversalWorkflowItemId parentWorkflowId, ClosingIntention intention) {
        // This checks the facade rather than the adapter; with no facade it logs an error and
        // returns the empty result.
        return ivFacade != null
                ? ivFacade.confirmClosingOnViewer(parentWorkflowId, intention)
                : logSessionClosingError();
    }

    private SimpleClosingMetadataResult logSessionClosingError() {
        DebugUtilities.printError("The IVFacade is null. Cannot ask the worklist to handle closing confirmation.");
        return SimpleClosingMetadataResult.EMPTY;
    }

    public boolean hasFeatureAdapter() {
        return getFeatureAdapter() != null;
    }

}
