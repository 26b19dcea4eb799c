/*
 * Base for worklist features that report patient-record events to a third-party application by
 * writing event files. A subclass passes in its name, a shared feature state and a file-drop
 * writer once. Each patient record panel then gets its own extender built over those same two
 * objects. The preference pane is built over the same state, keyed by the feature name.
 */
package com.syrobex.rwl.thirdpartyviewer.genericfiledropper;

import com.syrobex.lib.desktoputilities.util.FileDropWriter;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.gui.PreferencePane;
import com.syrobex.rwl.feature.InteleWorklistFeature;
import com.syrobex.rwl.feature.PatientRecordPanelExtender;
import com.syrobex.rwl.feature.PatientRecordPanelSharedState;
import com.syrobex.worklist.workflow.WorkflowPatientRecordControl;

/**
 * A worklist feature which can be configured to write events to a third party application
 */
public abstract class AbstractFileDropWorklistFeature extends InteleWorklistFeature {

	/**
	 * This state is shared by every extender and by the preference pane that this feature creates.
	 */
	private final GenericFileDropFeatureState mFeatureState;
	private final FileDropWriter mFileDropWriter;

	/**
	 * Constructor
	 *
	 * @param featureName feature name
	 * @param featureState featureState
	 * @param fileDropWriter fileDropWriter
	 */
	protected AbstractFileDropWorklistFeature(final String featureName, final GenericFileDropFeatureState featureState,
											  final FileDropWriter fileDropWriter) {
		super(featureName);
		mFeatureState = featureState;
		mFileDropWriter = fileDropWriter;
	}

	@Override
	public PatientRecordPanelExtender createPatientRecordPanelExtender(final PatientRecordPanelSharedState sharedState,
																	   final WorkflowPatientRecordControl workflowPatientRecordControl) {

		// Each call makes a fresh extender. The shared state and control arguments are not used,
		// and only the feature's own state, writer and name are passed on.
		return new GenericFileDropPatientRecordPanelExtender(mFeatureState, mFileDropWriter, getName());

	}

	@Override
	public PreferencePane getPreferencePane(final PreferenceNodeInterface preferenceNodeInterface) {
		// The preference node argument is not used. The pane works from the feature state, which
		// already holds its own preference node.
		return new GenericFileDropPreferencePane(mFeatureState, getName());
	}

}
