/*
 * Load target for one order, identified by patient id and accession number. The search matches all
 * studies of the patient; filterResults then keeps only models whose accession matches or is
 * missing, and handleNoResults reports both values. Its non-null workflow item id makes
 * OrderLoader get and dim a frame before searching.
 */
package Viewer.Gui.Mainframe;

import DataModels.SearchFramework.Match;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;
import com.syrobex.worklist.integration.DefaultOrderId;

import java.util.List;

class WorkflowItemLoadTarget implements LoadTarget {
    private final UniversalWorkflowItemId workflowItemId;

    public WorkflowItemLoadTarget(final UniversalWorkflowItemId workflowItemId) {
        this.workflowItemId = workflowItemId;
    }

    public WorkflowItemLoadTarget(final String patientId, final String accessionNumber) {
        // Validation runs before the id is built, so an exception from the DefaultOrderId
        // constructor leaves no target; that constructor takes the accession first.
        validateOrderId(patientId, accessionNumber);
        workflowItemId = new UniversalWorkflowItemId(patientId, accessionNumber);
    }

    public UniversalWorkflowItemId getWorkflowItemId() {
        return workflowItemId;
    }

    private static void validateOrderId(final String patientId, final String accessionNumber) {
        //the instance is discarded; only its construction matters
        new DefaultOrderId(accessionNumber, patientId);
    }

    public Match getMatch() {
        return LoaderUtilities.patientIdMatch(workflowItemId.getPatientId());
    }

    public void handleNoResults(ViewingFrame noDataFrame) {
        LoadTargetFactory.showNoDataDialog(noDataFrame, workflowItemId.getAccessionNumber(), workflowItemId.getPatientId());
    }

    public void filterResults(List<DataModel> dataModels) {
        LoadTargetFactory.filterByAccession(dataModels, workflowItemId.getAccessionNumber());
    }
}
