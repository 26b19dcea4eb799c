/*
 * Declares the base workflow operations that the later WorkflowServices interfaces extend. These
 * cover starting, cancelling, extending and reserving dictation on an item, emergency impressions,
 * priority changes, audio retrieval and a degraded-state check. Every operation declares
 * ServiceException.
 */
package com.syrobex.worklistservice.lib;

import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistAudio;
import com.syrobex.datamodels.worklist.WorklistAudioData;
import com.syrobex.datamodels.worklist.WorklistAudioId;
import com.syrobex.datamodels.worklist.WorklistImpression;
import com.syrobex.lib.integrationtestingcore.IntegrationTestingApi;
import com.syrobex.lib.integrationtestingcore.IntegrationTestingAvailable;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.Date;

/**
 * Java does not inherit annotations from a superinterface, so each interface in the chain repeats
 * this marker itself.
 */
@IntegrationTestingAvailable(IntegrationTestingApi.WorklistServiceWorkflow)
public interface WorkflowServices1
{
	void startDictation(WorkflowItemId workflowItemId) throws ServiceException;
	
	void cancelDictation(WorkflowItemId workflowItemId) throws ServiceException;
	
	void extendDictation(WorkflowItemId workflowItemId) throws ServiceException;
	
	/**
	 * Deprecated, like addAddendum. Both take the same three arguments and return a
	 * WorklistAudioId of the kind getAudioFile accepts.
	 */
	@Deprecated
	WorklistAudioId finishDictation(WorkflowItemId workflowItemId, Date patientLastSeenDate, WorklistAudioData audioData) throws ServiceException; 
	
	@Deprecated
	WorklistAudioId addAddendum(WorkflowItemId workflowItemId, Date patientLastSeenDate, WorklistAudioData audioData) throws ServiceException;
		
	void reserveForDictation(WorkflowItemId workflowItemId) throws ServiceException;

	void unreserveForDictation(WorkflowItemId workflowItemId) throws ServiceException;
	
	void addEmergencyImpression(WorkflowItemId workflowItemId, WorklistImpression impressionResult) throws ServiceException;
	
	/**
	 * The new priority is a free String; the interface sets no allowed values.
	 */
	void modifyPriority(WorkflowItemId workflowItemId, String newPriority) throws ServiceException;
	
	WorklistAudio getAudioFile(WorklistAudioId audioId) throws ServiceException;

	boolean isDegraded() throws ServiceException;
}
