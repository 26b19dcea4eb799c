/*
 * Builds one shared protocol description for the WorkflowServices2 API. The private constructor
 * does all the setup: it pairs each worklist domain class with its TransferObject1 class, gives
 * the person-name transfer class a different qualified name, and lists the service exceptions. All
 * of this finishes before getInstance can hand the object out. The two overrides report the API
 * interface and the minor version "1".
 */
package com.syrobex.worklistservice.lib;

import com.syrobex.datamodels.worklist.PacsAudioId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistAudio;
import com.syrobex.datamodels.worklist.WorklistAudioData;
import com.syrobex.datamodels.worklist.WorklistAudioInfo;
import com.syrobex.datamodels.worklist.WorklistImpression;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.datamodels.worklist.transferobject.PacsAudioIdTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorkflowItemIdTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistAudioDataTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistAudioInfoTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistAudioTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistImpressionTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistUserTransferObject1;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.datamodels.worklistcommon.transferobject.WorklistPersonNameTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.worklistservice.lib.exception.AudioNotFoundServiceException;
import com.syrobex.worklistservice.lib.exception.AudioUploadServiceException;
import com.syrobex.worklistservice.lib.exception.PriorityChangeException;
import com.syrobex.worklistservice.lib.exception.WorkflowLockingException;
import com.syrobex.worklistservice.lib.exception.WorkflowServiceException;

public class WorkflowProtocol2 extends AbstractApplicationProtocol<WorkflowServices2> {

	/**
	 * Built eagerly during class initialization, so every getInstance call returns this same
	 * object and the registrations run once per class loader.
	 */
	private static final WorkflowProtocol2 mInstance = new WorkflowProtocol2();
	/**
	 * A compile-time constant, so it already holds its value when mInstance is constructed, even
	 * though it is declared after it.
	 */
	private static final String MINOR_VERSION = "1";
	
	private WorkflowProtocol2() {
		
		// Each call pairs a domain class with the transfer class used for it under this protocol;
		// every pair here uses a TransferObject1 variant.
		addTransferClass(WorkflowItemId.class, WorkflowItemIdTransferObject1.class);
		addTransferClass(WorklistAudio.class, WorklistAudioTransferObject1.class);
		addTransferClass(WorklistAudioData.class, WorklistAudioDataTransferObject1.class);
		addTransferClass(WorklistAudioInfo.class, WorklistAudioInfoTransferObject1.class);
		addTransferClass(WorklistImpression.class, WorklistImpressionTransferObject1.class);
		addTransferClass(WorklistPersonName.class, WorklistPersonNameTransferObject1.class);
		// The class is imported from the worklistcommon transferobject package, but the name set
		// here puts it in the worklist transferobject package. The call comes right after that
		// class is added.
		setNewClassName(WorklistPersonNameTransferObject1.class,
				"com.syrobex.datamodels.worklist.transferobject.WorklistPersonNameTransferObject1");
		addTransferClass(WorklistUser.class, WorklistUserTransferObject1.class);
		addTransferClass(PacsAudioId.class, PacsAudioIdTransferObject1.class);
		
		// Five exception types are registered for this protocol.
		addException(WorkflowServiceException.class);
		addException(AudioNotFoundServiceException.class);
		addException(AudioUploadServiceException.class);
		addException(WorkflowLockingException.class);
		addException(PriorityChangeException.class);
				
	}

	@Override
	public Class<WorkflowServices2> getServiceApi() {
		return WorkflowServices2.class;
	}

	@Override
	public String getMinorVersion() {
		return MINOR_VERSION;
	}
	
	/**
	 * Returns the shared instance. The private constructor keeps other code from creating a second
	 * one.
	 */
	public static WorkflowProtocol2 getInstance(){
		return mInstance;
	}
	
}
