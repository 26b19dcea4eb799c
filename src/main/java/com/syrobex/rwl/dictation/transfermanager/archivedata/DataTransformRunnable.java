/*
 * Runs one transform step for a stored item and turns a DataTransformException into failure
 * bookkeeping. On failure it logs a localized message naming the dictation or addendum and its
 * accession numbers, and increments the failure count on the metadata store item. It then asks
 * TransferRunnableUtils whether the retry limit is reached; if so, both the metadata and data
 * entries are moved to their failure stores. On each caught failure the listener's taskCancelled
 * receives the workflow item ids, a user-facing message and whether the limit was hit. Success is
 * not reported here; the wrapped step does that.
 */
package com.syrobex.rwl.dictation.transfermanager.archivedata;

import Notification.Notifier;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.util.WorklistOrderUtils;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.dictation.DictationLocalization;
import com.syrobex.rwl.dictation.transfermanager.BasicMetaDataProvider;
import com.syrobex.rwl.dictation.transfermanager.DataStore;
import com.syrobex.rwl.dictation.transfermanager.MetaDataStoreUtils;
import com.syrobex.rwl.dictation.transfermanager.TransferProcessListener;
import com.syrobex.rwl.dictation.transfermanager.TransferRunnableUtils;

import java.io.IOException;

/**
 * T is the metadata type held in the metadata store; the data store holds raw bytes, and both use
 * the same unique id as the item key.
 */
public class DataTransformRunnable<T extends BasicMetaDataProvider> implements Runnable {

	/**
	 * Every argument is null-checked, so a null throws NullPointerException at construction rather
	 * than later inside run.
	 */
	public DataTransformRunnable(String metaDataUniqueId, String userName, Notifier notifier, T metadata,
			TransferProcessListener<T> listener, DataStore<T> metadataStore, DataStore<byte[]> dataStore, TransformRunnable transfromRunnable) {

		mMetadataStore = Preconditions.checkNotNull(metadataStore);
		mDataStore = Preconditions.checkNotNull(dataStore);

		mUniqueId = Preconditions.checkNotNull(metaDataUniqueId);
		mUserName = Preconditions.checkNotNull(userName);
		mMetadata = Preconditions.checkNotNull(metadata);
		mListener = Preconditions.checkNotNull(listener);
		mNotifier = Preconditions.checkNotNull(notifier);
		mTransformRunnable = Preconditions.checkNotNull(transfromRunnable);
	}

	@Override
	public void run() {
		// Only DataTransformException leads to cancellation handling; other exceptions thrown by
		// the step propagate out of run.
		try {
			mTransformRunnable.run();
		} catch (DataTransformException e) {
			signalCancellation(e);
		}
	}

	//****** Private *******
	/**
	 * Signal listener that it has been cancelled. The TransferManager internals assume that all calls to taskStarted are
	 * eventually followed by a call to taskCancelled or taskCompleted.
	 */
	private void signalCancellation(Throwable cause) {

		// The ids are read from the in-memory metadata, so they are available even if the stored
		// item cannot be read.
		ImmutableList<WorkflowItemId> workflowItemIds = mMetadata.getBasicMetaData().getAllWorkflowItemIds();
		ImmutableList<String> accessionNumbers = getAccessionNumbers(workflowItemIds);
		String dictationOrAddendumDescription = getDictationOrAddendumLabel();
		String uploadFailedMessage = getErrorMessage(dictationOrAddendumDescription, accessionNumbers);
		
		DebugUtilities.printException(cause, uploadFailedMessage + " Exception: " + cause.getMessage());

		//Record the failure on the stored item
		try {
			// The count must be incremented before checkTooManyFailures reads it from the same
			// item. For example, nine earlier failures plus this one give 10, which hits the
			// limit. If the item is missing, the error is logged and the later check reads a count
			// of 0.
			MetaDataStoreUtils.incrementFailureCount(mMetadataStore.getItem(mUniqueId), DictationArchiveMetadata.class.getClass());
		} catch (IOException e) {
			DebugUtilities.printException("Item does not exist in metadata store for " + mUniqueId, e);
		}

		boolean isRetryHit = false;
		String failedMessage = getRetryInfoMessage(dictationOrAddendumDescription, accessionNumbers);
		if (TransferRunnableUtils.checkTooManyFailures(mMetadataStore, mUniqueId, mUserName, uploadFailedMessage, cause, mNotifier, mMetadata.toString())) {
			handleMaximumRetriesHit();
			isRetryHit = true;
		} else {
			// When the limit is not reached, text announcing that the item will be sent again is
			// appended to the message.
			failedMessage += DictationLocalization.getString("DataTransformRunnable.IVSendDictationAddendumAgain1.Message") +
				dictationOrAddendumDescription + " " +
				DictationLocalization.getString("DataTransformRunnable.IVSendDictationAddendumAgain2.Message");
		}
		
		// taskCancelled is reached on both branches, including when the store operations above
		// only logged an error.
		mListener.taskCancelled(mUniqueId, workflowItemIds, failedMessage, isRetryHit);
	}

	private String getRetryInfoMessage(String dictationOrAddendumDescription, ImmutableList<String> accessionNumbers) {		
		
		// The plural label is used only for more than one accession number; zero or one gets the
		// singular. The list is printed through ImmutableList.toString, so A1 and A2 appear as
		// [A1, A2].
		String accessionLabel = accessionNumbers.size()>1 ? 
				DictationLocalization.getString("DataTransformRunnable.AccessionNumbers.Message") :
				DictationLocalization.getString("DataTransformRunnable.AccessionNumber.Message");
				
		accessionLabel += " ";
		String failureInfo = DictationLocalization.getString("DataTransformRunnable.FailureInfo1.Message") +
				dictationOrAddendumDescription + 
				" " + 
				DictationLocalization.getString("DataTransformRunnable.FailureInfo2.Message") +
				accessionLabel +
				accessionNumbers +
				" " + DictationLocalization.getString("DataTransformRunnable.FailureInfo3.Message") +
				DictationLocalization.getString("DataTransformRunnable.FailureInfo4.Message");

		// The audio part ends with the full directory path of the data store.
		String audioInfo = DictationLocalization.getString("DataTransformRunnable.AudioFile1.Message") +
				dictationOrAddendumDescription + 
				" " +
				DictationLocalization.getString("DataTransformRunnable.AudioFile2.Message") +
				DictationLocalization.getString("DataTransformRunnable.AudioFile3.Message") +
				DictationLocalization.getString("DataTransformRunnable.AudioFile4.Message") +
				DictationLocalization.getString("DataTransformRunnable.AudioFile5.Message") +
				dictationOrAddendumDescription + " " + 
				DictationLocalization.getString("DataTransformRunnable.AudioFile6.Message") +
				mDataStore.getFullDirectoryPath();
		
		return failureInfo + audioInfo;
	}

	private String getDictationOrAddendumLabel() {
		// The label is chosen by the isAddendum flag of the basic metadata.
		return mMetadata.getBasicMetaData().isAddendum() ?
				DictationLocalization.getString("DataTransformRunnable.Addendum.Label") :
				DictationLocalization.getString("DataTransformRunnable.Dictation.Label");
	}

	private ImmutableList<String> getAccessionNumbers(ImmutableList<WorkflowItemId> workflowItemIds) {
		return WorklistOrderUtils.transformToAccessionNumbers(workflowItemIds);
	}

	private String getErrorMessage(String dictationOrAddendumDescription, ImmutableList<String> accessionNumbers) {
		
		String accessionLabel = accessionNumbers.size()> 1 ? 
				DictationLocalization.getString("DataTransformRunnable.AccessionNumbers.Message") :
				DictationLocalization.getString("DataTransformRunnable.AccessionNumber.Message");
				
		accessionLabel += " ";

		// The pieces are joined with single spaces, and the accession label already carries its
		// trailing space.
		String failedMessage = DictationLocalization.getString("DataTransformRunnable.FailedToSendAddendumDictation1.Message") +
				" " + dictationOrAddendumDescription + 
				" " +
				DictationLocalization.getString("DataTransformRunnable.FailedToSendAddendumDictation2.Message") + 
				" " +
				accessionLabel +
				accessionNumbers + 
				" " +
				DictationLocalization.getString("DataTransformRunnable.FailedToSendAddendumDictation3.Message");
		
		return failedMessage;
	}

	private void handleMaximumRetriesHit() {
		// The same operation name appears in both log messages if a move fails.
		String operation = "Process data";
		// The metadata entry is moved before the data entry. Each move logs its own failure, so
		// the second move still runs if the first fails.
		TransferRunnableUtils.moveToFailureStoreAndHandleException(mMetadataStore, mUniqueId, operation);
		TransferRunnableUtils.moveToFailureStoreAndHandleException(mDataStore, mUniqueId, operation);
	}

	/**
	 * mUniqueId is the item key in both stores and the storeId reported to the listener.
	 */
	private final String mUniqueId;
	private final String mUserName;
	private final DataStore<T> mMetadataStore;
	private final DataStore<byte[]> mDataStore;
	private final Notifier mNotifier;
	private final T mMetadata;
	private final TransferProcessListener<T> mListener;
	private final TransformRunnable mTransformRunnable;
}
