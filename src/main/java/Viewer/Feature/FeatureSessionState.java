package Viewer.Feature;

import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.Series;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;

import java.util.Collections;
import java.util.List;

/**
 * Per-session state for a feature; every hook does nothing by default.
 */
public abstract class FeatureSessionState {

    public ViewerSession mSession;

    public FeatureSessionState(ViewerSession session) {
        mSession = session;
    }

    public ViewerSession getSession() {
        return mSession;
    }

    public void saveUserPreferences() {
        // override me to save preferences
    }

    public void close() {
        // override me to do any cleanup actions required
    }

    public void sessionWillClose() {
        // override me to do any cleanup actions required before the session closes
    }

    /**
     * The default returns an immutable empty list, so there is nothing to confirm.
     */
    public List<ClosingMetadata> confirmClosing(UniversalWorkflowItemId workflowItemId, List<Series> seriesList) {
        return Collections.emptyList();
    }

}
