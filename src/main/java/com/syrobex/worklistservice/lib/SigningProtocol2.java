/*
 * Singleton protocol description for the SigningServices2 API at minor version 6. Its private
 * constructor registers thirteen pairs of domain type and transfer-object class, plus seven
 * exception types, with the AbstractApplicationProtocol base. The whole mapping therefore exists
 * once the class has initialised, and getInstance hands out that one object.
 */
package com.syrobex.worklistservice.lib;

import com.syrobex.datamodels.signing.PacsSigningItemId;
import com.syrobex.datamodels.signing.ReportToSign;
import com.syrobex.datamodels.signing.SigningItem;
import com.syrobex.datamodels.signing.transferobject.PacsSigningItemIdTransferObject1;
import com.syrobex.datamodels.signing.transferobject.ReportToSignTransferObject1;
import com.syrobex.datamodels.signing.transferobject.SigningItemTransferObject1;
import com.syrobex.datamodels.worklist.PacsAudioId;
import com.syrobex.datamodels.worklist.WorklistAudioInfo;
import com.syrobex.datamodels.worklist.WorklistImpression;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.datamodels.worklist.WorklistReport;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.datamodels.worklist.transferobject.PacsAudioIdTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistAudioInfoTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistImpressionTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistOrderTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistPatientTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistReportTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistRequestedProcedureTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistScheduledProcedureStepTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistUserTransferObject1;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.datamodels.worklistcommon.transferobject.WorklistPersonNameTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.worklistservice.lib.exception.AlreadySignedException;
import com.syrobex.worklistservice.lib.exception.ReportNotFoundException;
import com.syrobex.worklistservice.lib.exception.SignatureLockedException;
import com.syrobex.worklistservice.lib.exception.SignatureNotActiveException;
import com.syrobex.worklistservice.lib.exception.SignatureNotFoundException;
import com.syrobex.worklistservice.lib.exception.SigningServiceException;
import com.syrobex.worklistservice.lib.exception.WorklistQueryServiceException;

public class SigningProtocol2 extends AbstractApplicationProtocol<SigningServices2>
{
	/**
	 * Created during class initialisation. The constructor reads no static field and MINOR_VERSION
	 * is a compile-time constant, so the order of these two fields makes no difference.
	 */
	private static final SigningProtocol2 mInstance = new SigningProtocol2();
	/**
	 * Held as a string, not a number, and returned unchanged by getMinorVersion.
	 */
	private static final String MINOR_VERSION = "6";

	/**
	 * Private so that mInstance stays the only instance.
	 */
	private SigningProtocol2()
	{
		super();

		// Each call pairs a domain type with the transfer-object class used for it; every worklist
		// type here uses its first transfer-object version.
		addTransferClass(WorklistOrder.class, WorklistOrderTransferObject1.class);
		addTransferClass(WorklistPatient.class, WorklistPatientTransferObject1.class);
		addTransferClass(WorklistRequestedProcedure.class, WorklistRequestedProcedureTransferObject1.class);
		addTransferClass(WorklistScheduledProcedureStep.class, WorklistScheduledProcedureStepTransferObject1.class);
		addTransferClass(WorklistReport.class, WorklistReportTransferObject1.class);
		addTransferClass(WorklistImpression.class, WorklistImpressionTransferObject1.class);
		addTransferClass(WorklistPersonName.class, WorklistPersonNameTransferObject1.class);
		addTransferClass(WorklistAudioInfo.class, WorklistAudioInfoTransferObject1.class);
		addTransferClass(WorklistUser.class, WorklistUserTransferObject1.class);
		addTransferClass(PacsAudioId.class, PacsAudioIdTransferObject1.class);
		// The signing types map to ReportToSignTransferObject1 and SigningItemTransferObject1;
		// SigningProtocol3 moves both of these to version 2.
		addTransferClass(ReportToSign.class, ReportToSignTransferObject1.class);
		addTransferClass(SigningItem.class, SigningItemTransferObject1.class);
		addTransferClass(PacsSigningItemId.class, PacsSigningItemIdTransferObject1.class);

		// Exception types registered with the protocol, ranging from the general
		// SigningServiceException to specific signature and report failures, plus
		// WorklistQueryServiceException.
		addException(SigningServiceException.class);
		addException(AlreadySignedException.class);
		addException(SignatureLockedException.class);
		addException(SignatureNotActiveException.class);
		addException(SignatureNotFoundException.class);
		addException(ReportNotFoundException.class);
		addException(WorklistQueryServiceException.class);
	}

	@Override
	public Class<SigningServices2> getServiceApi()
	{
		return SigningServices2.class;
	}

	@Override
	public String getMinorVersion()
	{
		return MINOR_VERSION;
	}

	/**
	 * Returns the shared instance; no further object is created after class initialisation.
	 */
	public static SigningProtocol2 getInstance() {
		return mInstance;
	}

}
