/*
 * Uploads a stored item through a DataUploadStrategy and reuses DataTransformRunnable for failure
 * handling. The upload step wraps DataUploadException as DataTransformException, so failures go
 * through retry counting, the move to the failure store and taskCancelled. On success it removes
 * the metadata entry and then reports taskCompleted with the metadata.
 */
package com.syrobex.rwl.dictation.transfermanager.archivedata;

import Notification.Notifier;

import com.google.common.base.Preconditions;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.dictation.transfermanager.BasicMetaDataProvider;
import com.syrobex.rwl.dictation.transfermanager.DataStore;
import com.syrobex.rwl.dictation.transfermanager.TransferProcessListener;

import java.io.IOException;

/**
 * Worker runnable that uploads the data persisted in the stores.
 */
public class DataUploadRunnable<T extends BasicMetaDataProvider> implements Runnable {

	/**
	 * userName and notifier are not checked here; the DataTransformRunnable built at the end
	 * null-checks them.
	 */
	public DataUploadRunnable(String metaDataUniqueId, String userName, Notifier notifier, T metadata,
			TransferProcessListener<T> listener, DataStore<T> metadataStore, DataStore<byte[]> dataStore,
			DataUploadStrategy strategy, boolean IsDraft) {

		mMetadataStore = Preconditions.checkNotNull(metadataStore);
		mDataStore = Preconditions.checkNotNull(dataStore);
		mDataUploadStrategy = Preconditions.checkNotNull(strategy);

		mUniqueId = Preconditions.checkNotNull(metaDataUniqueId);
		mMetadata = Preconditions.checkNotNull(metadata);
		mListener = Preconditions.checkNotNull(listener);
		mIsDraft = IsDraft;
		
		mDataTransformRunnable = new DataTransformRunnable<>(
				metaDataUniqueId, userName, notifier, metadata, listener, metadataStore, dataStore, createUploadRunnable());
	}

	@Override
	public void run() {
		mDataTransformRunnable.run();
	}

	private TransformRunnable createUploadRunnable() {
		return new TransformRunnable() {

			@Override
			public void run() throws DataTransformException {
				try {
					// Nothing is removed or reported until send returns without throwing.
					mDataUploadStrategy.send();
				} catch (DataUploadException e) {
					// DataUploadException is wrapped because DataTransformRunnable only handles
					// DataTransformException.
					throw new DataTransformException(e);
				}

				// Only the metadata entry is removed here, not the data store entry. A failed
				// removal is only logged, and taskCompleted is still called.
				removeMetaData();
				mListener.taskCompleted(mUniqueId, mMetadata);
			}			
		};
	}
	
	final void removeMetaData() {
		try {
			mMetadataStore.remove(mUniqueId);
		} catch (IOException e) {
			// The entry is left in place after the IOException, so removal falls to manual cleanup
			// as the message says.
			DebugUtilities.printException("Unable to remove meta data file[" + mUniqueId + "]. Will need manual cleanup.", e);
		}
	}	

	final String mUniqueId;
	final T mMetadata;
	final DataUploadStrategy mDataUploadStrategy;
	final TransferProcessListener<T> mListener;
	final DataStore<byte[]> mDataStore;

	final boolean mIsDraft;
	private final DataStore<T> mMetadataStore;
	
	private final DataTransformRunnable<T> mDataTransformRunnable;
}
