package com.syrobex.rwl.dictation.transfermanager;

import com.syrobex.datamodels.worklist.WorkflowItemId;

import java.util.List;

/**
 * Interface notified when the transfer workflow portion of MelvaVo transfer manager progresses
 */
public interface TransferProcessListener<T> {

	/**
	 * Fired when a new dictation/addendum upload task is scheduled.
	 * @param storeId: the store id of the item being uploaded
	 * @param workflowItemIds: the workflow item ids of the dictation or addendum that is being uploaded.
	 */
	public void taskStarted(String storeId, List<WorkflowItemId> workflowItemIds);

	/**
	 * Fired when a dictation or addendum upload task has completed successfully. The transfer data in the meta data store
	 * now correspond to the transfer data sent to RIS.
	 * @param storeId: the same storeId passed to taskStarted before
	 * @param sentItem: the data sucessfully transferred to PACS
	 */
	public void taskCompleted(String storeId, T sentItem);

	/**
	 * Notification that a task was cancelled. Reported when the maximum retry is hit.
	 * @param storeId: the same storeId passed to taskStarted before
	 */
	public void taskCancelled(String storeId, List<WorkflowItemId> workflowItemIds, String comment, boolean isRetryHit);

	/**
	 * This method is raised to make sure a dictation or addendum state exists for a transfer. State may not exists
	 * because of a manual creation or upgrade from an older version with state only stored in dictation/addendum
	 * recording flags.
	 *
	 * Note that this is not called with the data from last transfer in MelvaVo (current Dictation being
	 * recorded or Addendum) because the states are always maintained through the blocking UI in order to have
	 * as little latency as possible.
	 *
	 */
	public void ensureDictationStateExists(List<WorkflowItemId> workflowItemIds, boolean isAddendum, boolean isNative, boolean isFinalized);
}
