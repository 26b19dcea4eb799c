/*
 * Builds the single registration table for the WorkflowServices7 API at minor version "0". The
 * private constructor runs once, during class initialization. It registers twelve pairs of a
 * domain type and its transfer object class, one class-name override and nine service exceptions
 * with the inherited AbstractApplicationProtocol. getServiceApi and getMinorVersion report which
 * interface and revision the table belongs to. getInstance hands out the one prebuilt object, so
 * callers never construct it.
 */
package com.syrobex.worklistservice.lib;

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
import com.syrobex.datamodels.worklistcommon.transferobject.WorklistPersonNameTransferObject1;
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

public class WorkflowProtocol7 extends AbstractApplicationProtocol<WorkflowServices7>
{
	/**
	 * A compile-time constant, so its value is fixed before mInstance is built even though both
	 * are static. WorkflowProtocol9 also uses "0", so this string alone does not tell the two
	 * tables apart.
	 */
	private static final String MINOR_VERSION = "0";
	/**
	 * Created eagerly when the class is first initialized, which the JVM does once, so every
	 * getInstance call sees this same fully built object without extra locking.
	 */
	private final static WorkflowProtocol7 mInstance = new WorkflowProtocol7();
	
	/**
	 * Private so that mInstance is the only instance, and all registrations are made here before
	 * getInstance can return it.
	 */
	private WorkflowProtocol7()
	{
		addTransferClass(WorkflowItemId.class, WorkflowItemIdTransferObject1.class);
		addTransferClass(WorklistAudio.class, WorklistAudioTransferObject1.class);
		addTransferClass(WorklistAudioData.class, WorklistAudioDataTransferObject1.class);
		addTransferClass(WorklistAudioInfo.class, WorklistAudioInfoTransferObject1.class);
		addTransferClass(WorklistDraft.class, WorklistDraftTransferObject1.class);
		addTransferClass(WorklistDraftData.class, WorklistDraftDataTransferObject1.class);
		addTransferClass(WorklistDraftInfo.class, WorklistDraftInfoTransferObject1.class);
		addTransferClass(WorklistImpression.class, WorklistImpressionTransferObject1.class);
		addTransferClass(WorklistPersonName.class, WorklistPersonNameTransferObject1.class);
		// Passes a class name in the worklist.transferobject package for the person-name transfer
		// class, which is imported from worklistcommon.transferobject. The call comes directly
		// after that class's pairing. Neither WorkflowProtocol8 nor WorkflowProtocol9 makes this
		// call.
		setNewClassName(WorklistPersonNameTransferObject1.class, "com.syrobex.datamodels.worklist.transferobject.WorklistPersonNameTransferObject1");
		addTransferClass(WorklistUser.class, WorklistUserTransferObject1.class);
		addTransferClass(PacsAudioId.class, PacsAudioIdTransferObject1.class);
		addTransferClass(PacsDraftId.class, PacsDraftIdTransferObject1.class);
		// The same nine exceptions, in the same order, appear in WorkflowProtocol8 and
		// WorkflowProtocol9.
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
	public Class<WorkflowServices7> getServiceApi()
	{
		// The superclass type argument fixes the return type as Class<WorkflowServices7>, so the
		// compiler rejects any other interface here.
		return WorkflowServices7.class;
	}

	@Override
	public String getMinorVersion()
	{
		return MINOR_VERSION;
	}
	
	public static WorkflowProtocol7 getInstance()
	{
		return mInstance;
	}
}
