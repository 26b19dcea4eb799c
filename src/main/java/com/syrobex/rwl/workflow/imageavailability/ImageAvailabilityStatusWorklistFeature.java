/*
 * Registers the image availability status feature under a fixed name. It builds a new panel
 * extender for each call, and every extender shares the status manager provider given at
 * construction.
 */
package com.syrobex.rwl.workflow.imageavailability;

import com.syrobex.rwl.feature.InteleWorklistFeature;
import com.syrobex.rwl.feature.PatientRecordPanelExtender;
import com.syrobex.rwl.feature.PatientRecordPanelSharedState;
import com.syrobex.worklist.integration.ImageAvailabilityStatusManagerProvider;
import com.syrobex.worklist.workflow.WorkflowPatientRecordControl;

public class ImageAvailabilityStatusWorklistFeature extends InteleWorklistFeature {

	private static final String FEATURE_NAME = "Image Availability Status";
	private final ImageAvailabilityStatusManagerProvider mImageAvailabilityStatusManagerProvider;

	public ImageAvailabilityStatusWorklistFeature(ImageAvailabilityStatusManagerProvider imageAvailabilityDelegate) {
		super(FEATURE_NAME);
		mImageAvailabilityStatusManagerProvider = imageAvailabilityDelegate;
	}

	@Override
	public PatientRecordPanelExtender createPatientRecordPanelExtender(PatientRecordPanelSharedState sharedState,
			WorkflowPatientRecordControl patientRecordControl) {
		// Each extender gets its own status manager later, in init, from this shared provider.
		return new ImageAvailabilityPatientRecordPanelExtender(mImageAvailabilityStatusManagerProvider);
	}

}
