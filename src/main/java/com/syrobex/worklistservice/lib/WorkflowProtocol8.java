/*
 * Builds the single registration table for WorkflowServices8 at minor version "1". The private
 * constructor runs once at class initialization and registers eighteen domain-to-transfer-object
 * pairs and nine service exceptions with the inherited AbstractApplicationProtocol. getServiceApi
 * and getMinorVersion identify the interface and revision, and getInstance returns the shared
 * prebuilt object. Compared with WorkflowProtocol7, it adds six pairs for signing, dictation,
 * diagnostic-code and user-information types and drops the class-name override for the person-name
 * transfer class.
 */
package com.syrobex.worklistservice.lib;

import com.syrobex.datamodels.diagnosticcoding.DiagnosticCode;
import com.syrobex.datamodels.diagnosticcoding.transferobject.DiagnosticCodeTransferObject1;
import com.syrobex.datamodels.worklist.DictationParameters;
import com.syrobex.datamodels.worklist.PacsAudioId;
import com.syrobex.datamodels.worklist.PacsDraftId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistAudio;
import com.syrobex.datamodels.worklist.WorklistAudioData;
import com.syrobex.datamodels.worklist.WorklistAudioInfo;
import com.syrobex.datamodels.worklist.WorklistDraft;
import com.syrobex.datamodels.worklist.WorklistDraftData;
import com.syrobex.datamodels.worklist.WorklistDraftInfo;
import com.syrobex.datamodels.worklist.WorklistImpression;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.datamodels.worklist.transferobject.DictationParametersTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.PacsAudioIdTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.PacsDraftIdTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorkflowItemIdTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistAudioDataTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistAudioInfoTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistAudioTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistDraftDataTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistDraftInfoTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistDraftTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistImpressionTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistUserTransferObject1;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.datamodels.worklistcommon.dictationdata.transferobject.DictationSystemEnumTransferObject1;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningLevel;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningUser;
import com.syrobex.datamodels.worklistcommon.residentworkflow.transferobject.SigningLevelTransferObject1;
import com.syrobex.datamodels.worklistcommon.residentworkflow.transferobject.SigningUserTransferObject1;
import com.syrobex.datamodels.worklistcommon.transferobject.WorklistPersonNameTransferObject1;
import com.syrobex.datamodels.worklistcommon.user.UserInformation;
import com.syrobex.datamodels.worklistcommon.user.transferobject.UserInformationTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.worklistservice.lib.exception.AudioNotFoundServiceException;
import com.syrobex.worklistservice.lib.exception.AudioUploadServiceException;
import com.syrobex.worklistservice.lib.exception.EmergencyImpressionException;
import com.syrobex.worklistservice.lib.exception.OrderLinkingException;
import com.syrobex.worklistservice.lib.exception.PriorityChangeException;
import com.syrobex.worklistservice.lib.exception.ReportUploadServiceException;
import com.syrobex.worklistservice.lib.exception.WorkflowLockingException;
import com.syrobex.worklistservice.lib.exception.WorkflowServiceException;
import com.syrobex.worklistservice.lib.exception.WorklistQueryServiceException;

public class WorkflowProtocol8 extends AbstractApplicationProtocol<WorkflowServices8>
{
	/**
	 * Reported by getMinorVersion. It is "1" here, while WorkflowProtocol7 and WorkflowProtocol9
	 * both use "0", so the service API together with the version separates these tables, not the
	 * version alone.
	 */
	private static final String MINOR_VERSION = "1";
	/**
	 * Eager static instance, built once when the JVM initializes the class, so concurrent callers
	 * of getInstance share one complete table.
	 */
	private final static WorkflowProtocol8 mInstance = new WorkflowProtocol8();
	
	/**
	 * Private, keeping mInstance the only instance; all registrations finish before the object
	 * becomes reachable.
	 */
	private WorkflowProtocol8()
	{
		// The first twelve pairings repeat those of WorkflowProtocol7 in the same order, except
		// that no setNewClassName call follows the person-name pairing.
		addTransferClass(WorkflowItemId.class, WorkflowItemIdTransferObject1.class);
		addTransferClass(WorklistAudio.class, WorklistAudioTransferObject1.class);
		addTransferClass(WorklistAudioData.class, WorklistAudioDataTransferObject1.class);
		addTransferClass(WorklistAudioInfo.class, WorklistAudioInfoTransferObject1.class);
		addTransferClass(WorklistDraft.class, WorklistDraftTransferObject1.class);
		addTransferClass(WorklistDraftData.class, WorklistDraftDataTransferObject1.class);
		addTransferClass(WorklistDraftInfo.class, WorklistDraftInfoTransferObject1.class);
		addTransferClass(WorklistImpression.class, WorklistImpressionTransferObject1.class);
		addTransferClass(WorklistPersonName.class, WorklistPersonNameTransferObject1.class);
		addTransferClass(WorklistUser.class, WorklistUserTransferObject1.class);
		addTransferClass(PacsAudioId.class, PacsAudioIdTransferObject1.class);
		addTransferClass(PacsDraftId.class, PacsDraftIdTransferObject1.class);
		// From here on come the six pairings absent from WorkflowProtocol7. DictationParameters is
		// paired with its first transfer object class, which WorkflowProtocol9 replaces with the
		// second.
		addTransferClass(SigningLevel.class, SigningLevelTransferObject1.class);
		addTransferClass(DictationParameters.class, DictationParametersTransferObject1.class);
		addTransferClass(DiagnosticCode.class, DiagnosticCodeTransferObject1.class);
		addTransferClass(UserInformation.class, UserInformationTransferObject1.class);
		addTransferClass(SigningUser.class, SigningUserTransferObject1.class);
		addTransferClass(DictationSystemEnum.class, DictationSystemEnumTransferObject1.class);
		addException(AudioNotFoundServiceException.class);
		addException(AudioUploadServiceException.class);
		addException(OrderLinkingException.class);
		addException(WorkflowServiceException.class);
		addException(WorkflowLockingException.class);
		addException(PriorityChangeException.class);
		addException(ReportUploadServiceException.class);
		addException(EmergencyImpressionException.class);
		addException(WorklistQueryServiceException.class);
	}

	@Override
	public Class<WorkflowServices8> getServiceApi()
	{
		// The return type comes from the superclass type argument, so the compiler keeps this in
		// step with the class declaration.
		return WorkflowServices8.class;
	}

	@Override
	public String getMinorVersion()
	{
		return MINOR_VERSION;
	}
	
	/**
	 * Gives code outside the class its only way to reach the table; each call returns the same
	 * object.
	 */
	public static WorkflowProtocol8 getInstance()
	{
		return mInstance;
	}
}
