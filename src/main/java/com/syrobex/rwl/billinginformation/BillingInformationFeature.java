/*
 * Adds billing information to the patient record panel. Each extender request gets a new extender
 * that shares the feature's billing service and optional note sender. createNoteSender decides
 * once, when called, whether billing notes can be sent. It returns a sender only when the note
 * service exposes ExternalNoteService1 and lists the billing type among its supported types. The
 * nested interfaces describe the note sender, a billing lookup by accession number, and a
 * destroyable client with a component.
 */
package com.syrobex.rwl.billinginformation;

import com.google.common.collect.ImmutableList;
import com.syrobex.billinginformationservice.lib.BillingInformationServiceException;
import com.syrobex.datamodels.billinginformation.BillingInformation;
import com.syrobex.datamodels.commonidentifiers.AccessionNumber;
import com.syrobex.datamodels.externalnote.ExternalNote;
import com.syrobex.datamodels.externalnote.ExternalNoteType;
import com.syrobex.externalnoteservice.lib.ExternalNoteService1;
import com.syrobex.externalnoteservice.lib.exception.ExternalNoteServiceException;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.dataservice.BillingInformationService;
import com.syrobex.rwl.dataservice.ExternalNoteService;
import com.syrobex.rwl.feature.InteleWorklistFeature;
import com.syrobex.rwl.feature.PatientRecordPanelExtender;
import com.syrobex.rwl.feature.PatientRecordPanelSharedState;
import com.syrobex.tools.lib.Destroyable;
import com.syrobex.worklist.workflow.WorkflowPatientRecordControl;

import java.util.Objects;
import java.util.Optional;

import javax.swing.JComponent;

public class BillingInformationFeature extends InteleWorklistFeature {

	public static final String FEATURE_NAME = BillingInformationLocalization.getString("BillingInformationFeature.FeatureName"); //$NON-NLS-1$

	private final BillingInformationService mBillingInformationService;
	private final Optional<BillingNoteSender> mNoteSender;

	/**
	 * Static factory over the private constructor. Both arguments must be non-null, though the
	 * Optional may be empty.
	 */
	public static BillingInformationFeature create(
			BillingInformationService billingInformationService,
			Optional<BillingNoteSender> noteSender) {
		return new BillingInformationFeature(billingInformationService, noteSender);
	}

	private BillingInformationFeature(
			BillingInformationService billingInformationService,
			Optional<BillingNoteSender> noteSender) {
		super(FEATURE_NAME);
		mBillingInformationService = Objects.requireNonNull(billingInformationService);
		mNoteSender = Objects.requireNonNull(noteSender);
	}

	@Override
	public PatientRecordPanelExtender createPatientRecordPanelExtender(PatientRecordPanelSharedState patientRecordPanelSharedState,
			WorkflowPatientRecordControl patientRecordControl) {
		// Ignores both arguments; the extender depends only on the service and sender held by this
		// feature.
		return new BillingInformationPatientRecordPanelExtender(mBillingInformationService, mNoteSender);
	}

	public static Optional<BillingNoteSender> createNoteSender(ExternalNoteService noteService) {
		final Optional<ExternalNoteService1> externalNoteService1 = noteService.getExternalNoteService1();
		if (!externalNoteService1.isPresent()) {
			return Optional.empty();
		}

		// Support is checked once here, so the returned sender does not recheck the note types on
		// each send.
		if (!isBillingNoteSupported(externalNoteService1.get())) {
			return Optional.empty();
		}

		// The sender forwards each note to the same ExternalNoteService1 instance, and its
		// exceptions pass to the caller as the BillingNoteSender signature declares.
		return Optional.of((ExternalNote externalNote) -> externalNoteService1.get().sendNote(externalNote));
	}

	private static boolean isBillingNoteSupported(ExternalNoteService1 noteService) {
		try {
			return noteService.getSupportedNoteTypes().contains(ExternalNoteType.BILLING);
		} catch (ServiceException e) {
			return false;
		}
	}

	/**
	 * A client that has some user interface.
	 */
	interface BillingInformationClientWithUi extends Destroyable {
		JComponent getComponent();
	}

	interface BillingInformationProvider {
		/**
		 * Returns a list of billing records for one accession number, or throws a billing-service
		 * or general service exception on failure.
		 */
		ImmutableList<BillingInformation> getBillingInformation(AccessionNumber accessionNumber)
				throws BillingInformationServiceException, ServiceException;
	}

	public interface BillingNoteSender {

		void sendNote(ExternalNote externalNote) throws ExternalNoteServiceException, ServiceException;

	}
}
