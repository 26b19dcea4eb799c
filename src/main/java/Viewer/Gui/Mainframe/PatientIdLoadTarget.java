/*
 * Load target holding one string that serves both as the accession-number search term and as the
 * accession shown when nothing is found. It has no workflow item id and no filter, so OrderLoader
 * picks a frame from the results and keeps every model returned.
 */
package Viewer.Gui.Mainframe;

import DataModels.SearchFramework.Match;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;

import java.util.List;

class PatientIdLoadTarget implements LoadTarget {
    private final String patientId;

    PatientIdLoadTarget(String patientId) {
        this.patientId = patientId;
    }

    public Match getMatch() {
        return LoaderUtilities.accessionNumberMatch(patientId);
    }

    public void handleNoResults(ViewingFrame noDataFrame) {
        // The null patient id makes the dialog show None.
        LoadTargetFactory.showNoDataDialog(noDataFrame, patientId, null);
    }

    public void filterResults(List<DataModel> dataModels) {
    }

    public UniversalWorkflowItemId getWorkflowItemId() {
        return null;
    }
}
