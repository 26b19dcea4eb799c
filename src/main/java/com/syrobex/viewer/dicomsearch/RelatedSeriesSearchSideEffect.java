/*
 * Starts a related-series search as a side effect of a load request. It takes the patient IDs of
 * the loaded models, or the frame's current patient ID when there are none. These are joined with
 * candidate patient IDs from the frame's CandidatePatientIdManager, and a RelatedSeriesSearcher
 * runs over the visible data sources. If the candidate IDs are not known yet, a listener waits for
 * them, and the search starts once they arrive.
 */
package com.syrobex.viewer.dicomsearch;

import DataStructures.CollectionUtilities;

import StringUtilities.StringCheck;

import Viewer.Gui.Mainframe.ClosingOrderUtilities;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Util.Log;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.DataModelBuilder.GetPropertyTransformer;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.CompositeCancellable;
import com.syrobex.viewer.mainframe.load.LoadRequestType;
import com.syrobex.worklist.integration.CandidatePatientIdManager;
import com.syrobex.worklist.integration.OrderId;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RelatedSeriesSearchSideEffect implements StudyLoader {

	@Override
	public Cancellable load(final ViewingFrame viewingFrame, final LoadRequestType type,
			final List dataModels, final List visibleDataSources) {
		return startRelatedSearch(viewingFrame, dataModels, visibleDataSources);
	}

	private Cancellable startRelatedSearch(final ViewingFrame frame, final List<DataModel> dataModels, final List dataSources) {
		final Set<String> patientIds = collectPatientIds(dataModels);
		final CandidatePatientIdManager candidatePatientIdManager = frame.getFrameState().getRelevantPriorManager().getCandidatePatientIdManager();
        // The set is a fresh HashSet from collectPatientIds, so adding to it changes no caller
        // data.
        if (patientIds.size() == 0) {
            patientIds.add(candidatePatientIdManager.getCurrentPatientId());
        }
        Set<String> candidatePatientIds = candidatePatientIdManager.getCandidatePatientIds();
        OrderId currentOrder = ClosingOrderUtilities.toOrderId(frame.getFrameState().getWorkflowItemId());

        // Candidate IDs are replaced by an empty set when candidate queries are off for the
        // session or the current order has a blank accession number. An empty set also skips the
        // wait below, since only null starts it.
        if (!frame.getSession().isCandidatePatientQueriesEnabled()
        		|| StringCheck.isStringBlank(currentOrder.getAccessionNumber())) {
        	candidatePatientIds = new HashSet<String>();
        }
        if (candidatePatientIds == null) {
        	Log.trace("RelatedSeriesSearchSideEffect: setup wait for Candidate Patient Ids");
            return waitForCandidatePatientIds(frame, dataSources, patientIds, candidatePatientIdManager);
        } else {
        	Log.trace("RelatedSeriesSearchSideEffect: the Candidate Patient Ids are already initialized, no need to wait for");
        }
        return searchRelatedSeries(frame, dataSources, patientIds, candidatePatientIds);      
	}

    /**
     * Cancelling the returned composite before the IDs arrive clears the listener. When they do
     * arrive, the listener unregisters itself and adds the started search to the same composite,
     * so this one handle can then cancel the search as well.
     */
    private Cancellable waitForCandidatePatientIds(final ViewingFrame frame, final List dataSources,
            final Set<String> patientIds, final CandidatePatientIdManager manager) {
        final CompositeCancellable cancellable = new CompositeCancellable();
        manager.setListener(new CandidatePatientIdManager.PatientIdListener() {
            @Override
            public void candidatePatientIdsFound(CandidatePatientIdManager patientIdManager) {
            	Log.trace("RelatedSeriesSearchSideEffect: Candidate PatientIds Found");
                patientIdManager.setListener(null);
                cancellable.addCancellable(searchRelatedSeries(frame, dataSources, patientIds,
                        patientIdManager.getCandidatePatientIds()));
            }
        });
        cancellable.addCancellable(new Cancellable() {
            @Override
            public void cancel() {
                manager.setListener(null);
            }
        });
        return cancellable;
    }

    private Cancellable searchRelatedSeries(final ViewingFrame frame, final List dataSources,
            final Set<String> patientIds, final Set<String> candidatePatientIds) {
        // With nothing to search, no searcher is created. Example: IDs {} and candidates {} give
        // NULL_INSTANCE, while {A} and {A, B} give one search over {A, B}.
        if (patientIds.isEmpty() && candidatePatientIds.isEmpty()) {
            return Cancellable.NULL_INSTANCE;
        }
        Set<String> allPatientIds = new HashSet<String>();
        allPatientIds.addAll(patientIds);
        allPatientIds.addAll(candidatePatientIds);
        RelatedSeriesSearcher newSearch = new RelatedSeriesSearcher(frame, allPatientIds, dataSources);
        newSearch.start();
        return newSearch;
    }

	/**
	 * Returns a no-op, so this loader does nothing for loads without a type.
	 */
	@Override
	public Cancellable loadWithoutType(final ViewingFrame frame, final List dataModels, final List visibleDataSources) {
		return Cancellable.NULL_INSTANCE;
	}
	
	/**
	 * Reads the PatientID of each model; the HashSet drops duplicates, so three series of one
	 * patient yield one ID.
	 */
	private static Set<String> collectPatientIds(List<DataModel> dataModels) {
		GetPropertyTransformer transformer = new GetPropertyTransformer(DicomAttribute.PatientID);
		return new HashSet<String>(CollectionUtilities.collect(dataModels, transformer));
	}

}
