/*
 * Builds the single registration table for WorkflowServices9 at minor version "0". The private
 * constructor runs once at class initialization and registers nineteen domain-to-transfer-object
 * pairs and nine service exceptions with the inherited AbstractApplicationProtocol. getServiceApi
 * and getMinorVersion name the interface and revision, and getInstance returns the shared object.
 * Its type list is that of WorkflowProtocol8, with DictationParameters moved to its second
 * transfer object class and one more pairing at the end.
 */
package com.syrobex.worklistservice.lib;

import com.syrobex.datamodels.diagnosticcoding.DiagnosticCode;
import com.syrobex.datamodels.diagnosticcoding.transferobject.DiagnosticCodeTransferObject1;
import com.syrobex.datamodels.worklist.DictationParameters;
import com.syrobex.datamodels.worklist.DictationRequestReportClass;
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
import com.syrobex.datamodels.worklist.transferobject.DictationParametersTransferObject2;
import com.syrobex.datamodels.worklist.transferobject.DictationRequestReportClassTransferObject1;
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

/**
 * The type argument WorkflowServices9 fixes what getServiceApi may return. WorkflowServices10 and
 * the later interfaces extend it, but this table is declared only for WorkflowServices9.
 */
public class WorkflowProtocol9 extends AbstractApplicationProtocol<WorkflowServices9>
{
	//DictationRequestReportClass added
	private static final String MINOR_VERSION = "0";
	/**
	 * Eager instance built during class initialization, which the JVM performs once, so all
	 * callers of getInstance share one complete table.
	 */
	private final static WorkflowProtocol9 mInstance = new WorkflowProtocol9();
	
	/**
	 * Private so that mInstance stays the only instance; registrations finish before any caller
	 * can reach it.
	 */
	private WorkflowProtocol9()
	{
		// The first twelve pairings match WorkflowProtocol8 in order and in transfer classes.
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
		addTransferClass(SigningLevel.class, SigningLevelTransferObject1.class);
		// Uses DictationParametersTransferObject2 where WorkflowProtocol8 uses
		// DictationParametersTransferObject1. The same DictationParameters type is therefore
		// paired with a different transfer class depending on which protocol table is in use.
		addTransferClass(DictationParameters.class, DictationParametersTransferObject2.class);
		addTransferClass(DiagnosticCode.class, DiagnosticCodeTransferObject1.class);
		addTransferClass(UserInformation.class, UserInformationTransferObject1.class);
		addTransferClass(SigningUser.class, SigningUserTransferObject1.class);
		addTransferClass(DictationSystemEnum.class, DictationSystemEnumTransferObject1.class);
		addTransferClass(DictationRequestReportClass.class, DictationRequestReportClassTransferObject1.class);
		// The same exception list as WorkflowProtocol7 and WorkflowProtocol8, in the same order.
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
	public Class<WorkflowServices9> getServiceApi()
	{
		// Checked against the superclass type argument at compile time, so it must stay
		// WorkflowServices9 unless the class declaration changes too.
		return WorkflowServices9.class;
	}

	@Override
	public String getMinorVersion()
	{
		// Returns "0", the same string as WorkflowProtocol7, so read the version together with
		// getServiceApi to tell the tables apart.
		return MINOR_VERSION;
	}
	
	public static WorkflowProtocol9 getInstance()
	{
		// Each call returns the same object created during class initialization.
		return mInstance;
	}
}
