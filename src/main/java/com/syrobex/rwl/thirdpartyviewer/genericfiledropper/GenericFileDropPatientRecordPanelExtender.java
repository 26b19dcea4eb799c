package com.syrobex.rwl.thirdpartyviewer.genericfiledropper;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.util.FileDropWriter;
import com.syrobex.lib.desktoputilities.util.FileDrops.EventType;
import com.syrobex.lib.desktoputilities.util.FileDrops.FileDropWriteException;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.feature.AbstractPatientRecordPanelExtender;

import java.text.MessageFormat;
import java.util.Optional;

import org.apache.commons.lang.StringUtils;

/**
 * Generic file drop implementation of a PatientRecordPanelExtender. Writes the appropriate values with the FileDropWriter to the trigger point.
 */
public class GenericFileDropPatientRecordPanelExtender extends AbstractPatientRecordPanelExtender {

	private final GenericFileDropFeatureState mFeatureState;
	private final FileDropWriter mFileDropWriter;
	private final String mFeatureName;

	/**
	 * Set only by initWithOrder with a present order. Until then activation, backgrounding and
	 * close write nothing.
	 */
	private WorklistOrder mLeadingOrder;

	/**
	 * Constructor
	 *
	 * @param featureState featureState
	 * @param fileDropWriter fileDropWriter
	 * @param featureName featureName
	 */
	public GenericFileDropPatientRecordPanelExtender(
			final GenericFileDropFeatureState featureState,
			final FileDropWriter fileDropWriter,
			final String featureName) {
		mFeatureState = featureState;
		mFileDropWriter = fileDropWriter;
		mFeatureName = featureName;
	}

	/**
	 * EventType here is the file-drop trigger. The configured open or close event name comes
	 * separately from the feature state.
	 */
	@Override
	public void initWithOrder(final Optional<WorklistOrder> order) {
		if (!order.isPresent()) {
			return;
		}

		WorklistOrder worklistOrder = order.get();
		String organizationCode = (String) worklistOrder.getProperty(WorklistOrder.OrganizationCode);

		// Must be set before openOrder, because writeEventFile and stripPostfix read it.
		mLeadingOrder = worklistOrder;
		openOrder(organizationCode, EventType.OPEN);
	}

	@Override
	public void patientRecordActivated() {
		if (mLeadingOrder == null) {
			return;
		}

		String organizationCode = (String) mLeadingOrder.getProperty(WorklistOrder.OrganizationCode);
		openOrder(organizationCode,	EventType.PRT_ACTIVATED);
	}

	@Override
	public void patientRecordBackgrounded() {
		writeCloseEventFile(EventType.PRT_BACKGROUND);
	}

	@Override
	public void close() {
		writeCloseEventFile(EventType.CLOSE);
	}

	/**
	 * Write the close event to the event file
	 */
	private void writeCloseEventFile(final EventType eventType) {

		if (mLeadingOrder == null) {
			return;
		}

		String organizationCode = (String) mLeadingOrder.getProperty(WorklistOrder.OrganizationCode);
		String eventName = getStudyCloseEventName(organizationCode);
		// Configuration is resolved on every write, so a path saved in preferences applies to the
		// next event.
		String hl7FilePath = mFeatureState.getOutputFilePath(organizationCode);
		writeEventFile(hl7FilePath, eventName, eventType);
	}

	/**
	 * Write the open order event to file
	 */
	private void openOrder(final String organizationCode, final EventType eventType) {
		String eventName = getStudyOpenEventName(organizationCode);
		String hl7FilePath = mFeatureState.getOutputFilePath(organizationCode);
		writeEventFile(hl7FilePath, eventName, eventType);
	}

	/**
	 * Write the correct values to the event file for the trigger
	 */
	private void writeEventFile(final String hl7FilePath, final String eventName, final EventType eventType) {
		try {
			mFileDropWriter.writeEvent(hl7FilePath,
					stripPostfix(mLeadingOrder.getAccessionNumber()),
					stripPostfix(mLeadingOrder.getPatient().getPatientId()),
					eventName, eventType);
		} catch (FileDropWriteException e) {
			DebugUtilities.printError(MessageFormat.format("Failed to write data for {0} integration in file: {1}",
					mFeatureName, hl7FilePath), e);
		}
	}

	/**
	 * Reads the event name for opening an order from the configuration
	 */
	private String getStudyOpenEventName(final String organizationCode) {
		return mFeatureState.getEventType(organizationCode).getOpenEventName();
	}

	/**
	 * Reads the event name for closing an order from the configuration
	 */
	private String getStudyCloseEventName(final String organizationCode) {
		return mFeatureState.getEventType(organizationCode).getCloseEventName();
	}

	/**
	 * Remove the accession number postfix of the leading order from the given value
	 *
	 * @param value ID that must be stripped of its postfix
	 * @return the value without the postfix
	 */
	private String stripPostfix(final String value) {
		WorklistOrder order = mLeadingOrder;
		String chksbits = (String) order.getProperty(WorklistOrder.AccessionNumberPostFix);
		// Example: accession "12345AB" with postfix "AB" gives "12345". The patient ID is stripped
		// with the same accession postfix. A blank postfix, or a value that does not end with it,
		// is returned unchanged.
		if (StringUtils.isNotBlank(chksbits) && value.endsWith(chksbits)) {
			return value.substring(0, value.length() - chksbits.length());
		}
		return value;
	}

}
