/*
 * Singleton protocol description for the SigningServices3 API at minor version 4. It is built the
 * same way as SigningProtocol2 but covers a wider set of types. Its private constructor registers
 * twenty-two pairs of domain type and transfer-object class, plus the same seven exception types,
 * with the AbstractApplicationProtocol base. getServiceApi and getMinorVersion report the API
 * class and the version, and getInstance returns the one object created at class initialisation.
 */
package com.syrobex.worklistservice.lib;

import com.syrobex.datamodels.diagnosticcoding.DiagnosticCode;
import com.syrobex.datamodels.diagnosticcoding.transferobject.DiagnosticCodeTransferObject1;
import com.syrobex.datamodels.signing.PacsSigningItemId;
import com.syrobex.datamodels.signing.ReportToSign;
import com.syrobex.datamodels.signing.SectionStructure;
import com.syrobex.datamodels.signing.SigningItem;
import com.syrobex.datamodels.signing.SigningParameters;
import com.syrobex.datamodels.signing.comments.Comment;
import com.syrobex.datamodels.signing.comments.CommentParameters;
import com.syrobex.datamodels.signing.comments.CommentTemplate;
import com.syrobex.datamodels.signing.comments.transferobject.CommentParametersTransferObject1;
import com.syrobex.datamodels.signing.comments.transferobject.CommentTemplateTransferObject1;
import com.syrobex.datamodels.signing.comments.transferobject.CommentTransferObject1;
import com.syrobex.datamodels.signing.transferobject.PacsSigningItemIdTransferObject1;
import com.syrobex.datamodels.signing.transferobject.ReportToSignTransferObject2;
import com.syrobex.datamodels.signing.transferobject.SectionStructureTransferObject1;
import com.syrobex.datamodels.signing.transferobject.SigningItemTransferObject2;
import com.syrobex.datamodels.signing.transferobject.SigningParametersTransferObject1;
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
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningLevel;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningUser;
import com.syrobex.datamodels.worklistcommon.residentworkflow.transferobject.SigningLevelTransferObject1;
import com.syrobex.datamodels.worklistcommon.residentworkflow.transferobject.SigningUserTransferObject1;
import com.syrobex.datamodels.worklistcommon.transferobject.WorklistPersonNameTransferObject1;
import com.syrobex.datamodels.worklistcommon.user.UserInformation;
import com.syrobex.datamodels.worklistcommon.user.transferobject.UserInformationTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.worklistservice.lib.exception.AlreadySignedException;
import com.syrobex.worklistservice.lib.exception.ReportNotFoundException;
import com.syrobex.worklistservice.lib.exception.SignatureLockedException;
import com.syrobex.worklistservice.lib.exception.SignatureNotActiveException;
import com.syrobex.worklistservice.lib.exception.SignatureNotFoundException;
import com.syrobex.worklistservice.lib.exception.SigningServiceException;
import com.syrobex.worklistservice.lib.exception.WorklistQueryServiceException;

/**
 * Typed by SigningServices3, so getServiceApi has to return that interface's class.
 */
public class SigningProtocol3 extends AbstractApplicationProtocol<SigningServices3>
{
	/**
	 * Built while the class initialises. The constructor touches no static state and MINOR_VERSION
	 * is a compile-time constant, so the order of these fields has no effect.
	 */
	private static final SigningProtocol3 mInstance = new SigningProtocol3();
	/**
	 * Kept separately from SigningProtocol2's minor version; each protocol class carries its own
	 * number.
	 */
	private static final String MINOR_VERSION = "4";

	/**
	 * Private so that mInstance stays the only instance; callers go through getInstance.
	 */
	private SigningProtocol3()
	{
		super();

		// The ten worklist pairs from here through PacsAudioId are identical to those in
		// SigningProtocol2, all using first-version transfer objects.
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
		// ReportToSign and SigningItem map to their second transfer-object versions here, whereas
		// SigningProtocol2 uses version 1; changing either side changes what that protocol
		// exchanges.
		addTransferClass(ReportToSign.class, ReportToSignTransferObject2.class);
		// SectionStructure has no pairing in SigningProtocol2.
		addTransferClass(SectionStructure.class, SectionStructureTransferObject1.class);
		addTransferClass(SigningItem.class, SigningItemTransferObject2.class);
		addTransferClass(PacsSigningItemId.class, PacsSigningItemIdTransferObject1.class);
		// From here on, every type is absent from SigningProtocol2: signing levels and parameters,
		// diagnostic codes, comments with their parameters and templates, user information and
		// signing users.
		addTransferClass(SigningLevel.class, SigningLevelTransferObject1.class);
		addTransferClass(SigningParameters.class, SigningParametersTransferObject1.class);
		// DiagnosticCode travels as DiagnosticCodeTransferObject1; it is the same model type that
		// DiagnosticCodeQueryResult collects.
		addTransferClass(DiagnosticCode.class, DiagnosticCodeTransferObject1.class);
		addTransferClass(Comment.class, CommentTransferObject1.class);
		addTransferClass(CommentParameters.class, CommentParametersTransferObject1.class);
		addTransferClass(CommentTemplate.class, CommentTemplateTransferObject1.class);
		addTransferClass(UserInformation.class, UserInformationTransferObject1.class);
		addTransferClass(SigningUser.class, SigningUserTransferObject1.class);

		// The same seven exception types, in the same order, as SigningProtocol2; only the
		// transferable classes differ between the two protocols.
		addException(SigningServiceException.class);
		addException(AlreadySignedException.class);
		addException(SignatureLockedException.class);
		addException(SignatureNotActiveException.class);
		addException(SignatureNotFoundException.class);
		addException(ReportNotFoundException.class);
		addException(WorklistQueryServiceException.class);
	}

	@Override
	public Class<SigningServices3> getServiceApi()
	{
		return SigningServices3.class;
	}

	@Override
	public String getMinorVersion()
	{
		return MINOR_VERSION;
	}

	/**
	 * Returns the one shared instance created at class initialisation.
	 */
	public static SigningProtocol3 getInstance() {
		return mInstance;
	}
}
