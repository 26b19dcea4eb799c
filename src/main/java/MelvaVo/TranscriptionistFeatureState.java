/*
 * Holds the per-session objects of the transcriptionist worklist: the data service container, the
 * session info provider, the session id relay and a feature adapter. The adapter is not known at
 * construction; it is set later through setFeatureAdapter, once the worklist component has been
 * created. Until then close only logs an error and confirmClosing returns an empty list.
 */
package MelvaVo;

import Viewer.Feature.FeatureSessionState;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.Series;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.twl.integration.TranscriptionistDataServiceContainer;
import com.syrobex.twl.integration.TranscriptionistWorklistFeatureAdapter;

import java.util.List;

class TranscriptionistFeatureState extends FeatureSessionState {
	private final TranscriptionistDataServiceContainer dataServiceContainer;
	private final SessionIdRelay sessionTracker;
	private final SessionInfoProvider sessionInfoProvider;

	private TranscriptionistWorklistFeatureAdapter featureAdapter;

	public TranscriptionistFeatureState(final ViewerSession session,
			final TranscriptionistDataServiceContainer dataServiceContainer, final SessionInfoProvider sessionInfoProvider, final SessionIdRelay sessionTracker) {
		super(session);
		// Registers the template manager action in the session's action registry under the reports
		// category as soon as the state exists.
		session.getActionRegistry().registerDescriptor(TranscriptionistWorklistFeature.templateManagerDescriptor, ActionCategories.reports);
		this.dataServiceContainer = dataServiceContainer;
		// The info provider and the relay must not be null; the data service container is not
		// checked.
		this.sessionInfoProvider = Preconditions.checkNotNull(sessionInfoProvider);
		this.sessionTracker = Preconditions.checkNotNull(sessionTracker);
	}

	public TranscriptionistDataServiceContainer getDataServiceContainer() {
		return this.dataServiceContainer;
	}

	public void setFeatureAdapter(final TranscriptionistWorklistFeatureAdapter featureAdapter) {
		this.featureAdapter = featureAdapter;
	}

	public TranscriptionistWorklistFeatureAdapter getFeatureAdapter() {
		return featureAdapter;
	}

	public SessionInfoProvider getSessionInfoProvider() {
		return sessionInfoProvider;
	}

	@Override
	public void close() {
		// Disposing the relay, resetting the shared static gate and notifying the adapter all
		// happen only when an adapter is present.
		if (featureAdapter != null) {
			sessionTracker.dispose();
			// The gate is static, so this reset affects what every later isTemplateSupported call
			// returns.
			TranscriptionistWorklistFeature.worklistCache.reset();
			featureAdapter.handleSessionClosed();
		} else {
			DebugUtilities.printError("The feature adapter is null. Cannot ask the transcriptionist worklist to handle the session closing");
		}
	}

	@Override
	public List<ClosingMetadata> confirmClosing(final UniversalWorkflowItemId workflowItemId, final List<Series> seriesToSave) {
		// With no workflow item id, the adapter, once set, supplies the closing metadata; otherwise
		// this state adds none.
		if (workflowItemId == null && featureAdapter != null) {
			return featureAdapter.confirmClosing();
		} else {
			// Returns a new empty list, so callers can add to it.
			return Lists.newArrayList();
		}
	}
}
