/*
 * Provides helpers for transfer workers that decide when a failing item has been retried too
 * often, and that remove stored items or move them to the failure store. checkTooManyFailures
 * reads the failure count kept on the stored item and compares it with the retry limit. Once the
 * limit is reached, it sends a major notification carrying the error and its whole cause chain,
 * and leaves moving the item to the caller. The remove and move helpers log IOException rather
 * than throwing, so an IO error there does not stop the calling worker.
 */
package com.syrobex.rwl.dictation.transfermanager;

import Notification.NotificationType;
import Notification.Notifier;

import com.syrobex.lib.logging.DebugUtilities;

import java.io.IOException;

public class TransferRunnableUtils {
	
	/**
	 * Both suffixes begin with a space so they can be appended directly after a sentence.
	 */
	public static final String WILL_RETRY = " MelvaVo will try again in a few minutes.";
	public static final String WILL_NOT_RETRY = " Please see your PACS administrator.";
	
	/**
	 * @return true if the maximum number of retry has been hit
	 */
	public static boolean checkTooManyFailures(DataStore<?> metaDataStoreInFailureMode, String metaDataId, String userName, String errorMessage, Throwable error, Notifier notifier,
			String dataStoreGuid) {
		// If the count cannot be read it stays 0, so a read error counts as no failures and never
		// triggers the limit.
		int retryCount = 0;
		try {
			retryCount = MetaDataStoreUtils.getFailureCount(metaDataStoreInFailureMode.getItem(metaDataId));
		} catch (IOException e) {
			DebugUtilities.printException("Could not read failure count for an item: " + metaDataId, e);
		}
		
		// With the limit of 10, an item whose stored count is 10 or more is reported and the
		// method returns true; a count of 9 returns false.
		boolean isMaximumRetryReached = (retryCount >= MAXIMUM_RETRY_COUNT); 
		if (isMaximumRetryReached) {
			String maximumRetryError = "Maximum retry count of " + MAXIMUM_RETRY_COUNT + " exceeded when MelvaVo attempted to transfer a dictation/addendum. " + errorMessage 
					+ " Will move the item to failure store of user " + userName + ": " + metaDataId + " " + dataStoreGuid + ". Path of store is: " + metaDataStoreInFailureMode.getFullDirectoryPath();
			
			// Log exception
			StringBuilder additionalContext = new StringBuilder();
			
			additionalContext.append(maximumRetryError + "\n\n");
			additionalContext.append(TransferRunnableUtils.buildExceptionTraces(userName, error));

			// Appends each nested cause's class name and context after a "Caused by:" line. error
			// must be non-null once the limit is reached, since getCause is called on it.
			Throwable cause = error.getCause();
			while (cause != null) {
				additionalContext.append("Caused by:\n");
				additionalContext.append(TransferRunnableUtils.buildExceptionTraces(userName, cause));
				cause = cause.getCause();
			}
			
			notifier.notifyMajor(additionalContext.toString(),
								NotificationType.INTERNAL, 
								"RADIOLOGIST_WORKLIST_3");
		}
		
		return isMaximumRetryReached;
	}

	private static String buildExceptionTraces(String userName, Throwable cause) {
		return cause.getClass().getName() + "\n" + 
				Notifier.getContext(userName, cause);
	}
	
	/**
	 * An IOException is only logged, so the entry may remain and be picked up again at startup.
	 */
	public static void removeFromStore(DataStore<?> metaDataStore, String metaDataId, String operation) {
		try {
			metaDataStore.remove(metaDataId);
		} catch (IOException e) {
			DebugUtilities.printException("Unable to remove meta data file " + 
										metaDataId + ". Will need some cleanup or else the application will try to " + operation + " again at startup.",
										e);
		}
	}

	/**
	 * An IOException is only logged, so the item may stay in the active store and be processed
	 * again at startup.
	 */
	public static void moveToFailureStoreAndHandleException(DataStore<?> metaDataStore, String metaDataId, String operation) {
		try {
			metaDataStore.moveToFailureStore(metaDataId);
		} catch (IOException e) {
			DebugUtilities.printException("Unable to move meta data file to failure store " + 
										metaDataId + ". Will need some cleanup or else the application will try to " + operation + " again at startup.",
										e);
		}
	}

	/** Maximum number of times TransferManager will attempt to transfer an item to PACS before
	 * it moves the item to the failure folder.
	 */
	private static final int MAXIMUM_RETRY_COUNT = 10;
	
}
