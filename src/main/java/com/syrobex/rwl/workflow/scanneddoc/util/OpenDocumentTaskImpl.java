/*
 * Downloads a scanned file into local temporary storage and opens it with a file launcher, running
 * the work inside a cancellable progress dialog built from the prompt interface. openDocument
 * builds the dialog, gives it a Callable that calls downloadRawFile and then openLocalFile, and
 * shows it. After show(), it reads the dialog's throwable and cancelled state to either report an
 * error or log a cancel. The launcher defaults to the system launcher, and the package-private
 * constructor accepts a different one.
 */
package com.syrobex.rwl.workflow.scanneddoc.util;

import StringUtilities.StringCheck;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.datamodels.scanneddocument.ScannedFileInfo;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.lib.guiutilities.progress.ProgressDialogInterface;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.workflow.scanneddoc.ScannedDocLocalization;
import com.syrobex.scanneddocservice.lib.ScannedDocumentService1;

import java.io.File;
import java.util.concurrent.Callable;

public class OpenDocumentTaskImpl implements OpenDocumentTask {

	private final ScannedDocumentService1 mScannedDocumentService1;
	private final File mTempStorage;
	private final FileLauncher mFileLauncher;

	public OpenDocumentTaskImpl(ScannedDocumentService1 scannedDocumentService1, File tempStorage) {
		this(scannedDocumentService1, tempStorage, DefaultSystemFileLauncher.INSTANCE);
	}

	@VisibleForTesting
	OpenDocumentTaskImpl(ScannedDocumentService1 scannedDocumentService1, File tempStorage,
			FileLauncher fileLauncher) {
		mScannedDocumentService1 = scannedDocumentService1;
		mTempStorage = tempStorage;
		mFileLauncher = fileLauncher;
	}

	@Override
	public void openDocument(final ScannedFileInfo info, UserPromptInterface userPromptInterface) {

		final ProgressDialogInterface<Void> progressDialog = createProgressDialog(info.getFileName(),
				userPromptInterface);

		progressDialog.setIndeterminateProgress(true);
		progressDialog.setCallable(createOpenTask(info));
		progressDialog.show();

		// An error takes precedence over a cancel: when the task threw, the cancelled state is not
		// checked.
		if (progressDialog.getThrowable() != null) {
			handleErrorOpeningDocument(info, progressDialog.getThrowable(), userPromptInterface);
		} else if (progressDialog.isCancelled()) {
			DebugUtilities.printTrace("ScannedDoc: user cancelled the open document dialog.");
		}
	}

	private static ProgressDialogInterface<Void> createProgressDialog(String fileName,
			UserPromptInterface userPromptInterface) {

		String title = ScannedDocLocalization.getString("OpenDocumentTaskImpl.PleaseWait.Title");
		String messageBody = ScannedDocLocalization.getString("OpenDocumentTaskImpl.OpeningFile.Message");

		String thisIsGoingToBeMessage = messageBody;
		// The file name is appended in brackets only when it is not blank, e.g. "scan.pdf" gives
		// the message plus " [scan.pdf] ".
		if (!StringCheck.isStringBlank(fileName)) {
			thisIsGoingToBeMessage = thisIsGoingToBeMessage + " [" + fileName + "] ";
		}

		int minDelayShowMillis = 250; // do not show the dialog for small downloads
		boolean cancellable = true;
		ProgressDialogInterface<Void> progressDialog = userPromptInterface.buildProgressDialog(title,
				thisIsGoingToBeMessage, minDelayShowMillis, cancellable);
		return progressDialog;
	}

	private Callable<Void> createOpenTask(final ScannedFileInfo info) {

		return new Callable<Void>() {

			@Override
			public Void call() throws Exception {
				RawFile rawFile = downloadRawFile(info);
				openLocalFile(rawFile);
				return null; // nothing to return
			}

		};
	}

	/**
	 * Calls the download Callable from ScannedDocUtils directly on the current thread, so any
	 * ServiceException or IOException propagates into the dialog's task.
	 */
	final RawFile downloadRawFile(ScannedFileInfo info) throws Exception {
		DebugUtilities.printTrace("ScannedDoc: downloading raw document " + info);
		return ScannedDocUtils.createDownloadRawDocumentCallable(info, mScannedDocumentService1, mTempStorage).call();
	}

	final void openLocalFile(RawFile rawFile) throws Exception {
		DebugUtilities.printTrace("ScannedDoc: Opening raw document: " + rawFile);
		// Any exception from the launcher propagates out of call(), so the success trace after it
		// is only logged when launching returns normally.
		mFileLauncher.launch(rawFile.getFile());
		DebugUtilities.printTrace("ScannedDoc: Raw document opened successfully: " + rawFile);
	}

	private static void handleErrorOpeningDocument(ScannedFileInfo info, Throwable throwable,
			UserPromptInterface userPromptInterface) {
		DebugUtilities.printException("ScannedDoc: Error opening raw document: " + info, throwable);
		String title = ScannedDocLocalization.getString("OpenDocumentTaskImpl.ErrorOpeningDocument.Title");
		// The file name is joined directly to the localized message, with no separator added here.
		String message = ScannedDocLocalization.getString("OpenDocumentTaskImpl.ErrorOpeningDocument.Message")
			+ info.getFileName();
		userPromptInterface.showErrorDialog(title, message);
	}
}
