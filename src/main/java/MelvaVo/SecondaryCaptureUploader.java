/*
 * Runs a background polling thread that watches export directories for .dcm files and uploads
 * them. Other threads register invocations through addInvocation. Once a second, run takes a
 * snapshot of the shared list, and processInvocations updates each invocation's counters from the
 * results of findDicomFiles and uploadFiles. Invocations reported exhausted are then removed.
 * Files are deleted only after a successful upload, so a failed batch is found again on the next
 * poll.
 */
package MelvaVo;

import Viewer.KeyImage.DicomUploadClient;
import Viewer.KeyImage.KeyImageUploadFactory;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.lib.logging.Log;

import java.io.File;
import java.io.FilenameFilter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

public class SecondaryCaptureUploader extends Thread {

	private static final int pollIntervalMillis = 1000;
	/**
	 * Volatile so that a shutdown call from another thread is seen by the polling loop.
	 */
	private volatile boolean running = true;
	/**
	 * Synchronized because addInvocation runs on caller threads while run removes entries on this
	 * thread.
	 */
	private final List<SecondaryCaptureUploadInvocation> invocations = Collections.synchronizedList(new ArrayList<SecondaryCaptureUploadInvocation>());
	private final Consumer<List<File>> onFilesFound;
	private final Log log;
	private static final FilenameFilter dicomFilter = new FilenameFilter() {
		@Override
		public boolean accept(File dir, String name) {
			// Case-insensitive match on the extension, so both IMG1.DCM and img1.dcm are accepted.
			return name.toLowerCase().endsWith(".dcm");
		}
	};

	/**
	 * @param onFilesFound Called before files are uploaded.
	 */
	public SecondaryCaptureUploader(Consumer<List<File>> onFilesFound, Log log) {
		this.onFilesFound = onFilesFound;
		this.log = log;
	}

	public void addInvocation(SecondaryCaptureUploadInvocation invocation) {
		log.printTrace("New invocation [" + invocation.getPrimaryId() + "] -- will monitor export directory "
				+ invocation.getSecondaryId() + " for DICOM secondary capture files.");
		invocations.add(invocation);
	}

	public void shutdown() {
		running = false;
	}

	@Override
	public void run() {
		log.printTrace("Starting secondary capture upload thread.");
		while (running) {
			// Processing works on a copy, so invocations added meanwhile wait for the next pass.
			// Only the exhausted ones returned are removed from the shared list.
			invocations.removeAll(processInvocations(ImmutableList.copyOf(invocations)));
			// Checked again so that a shutdown during processing skips the one-second sleep.
			if (!running) break;
			try {
				sleep(pollIntervalMillis);
			} catch (InterruptedException e) {
				log.printException("Interrupted while sleeping", e);
			}
		}
		log.printTrace("Secondary capture upload thread is ended.");
	}

	private List<SecondaryCaptureUploadInvocation> processInvocations(List<SecondaryCaptureUploadInvocation> invocations) {
		List<SecondaryCaptureUploadInvocation> exhausted = Lists.newArrayList();
		for (SecondaryCaptureUploadInvocation invocation : invocations) {
			// Invocations that are still waiting are skipped without touching their counters.
			if (invocation.isWaiting()) continue;
			ImmutableList<File> files = findDicomFiles(invocation);
			if (files.isEmpty()) {
				invocation.recordAttempt();
			} else if (uploadFiles(invocation, files)) {
				invocation.reset();
			} else {
				invocation.recordFailure();
			}
			// Checked after every outcome, including a successful upload.
			if (invocation.isExhausted()) {
				log.printTrace("Stopping upload for invocation " + invocation.getPrimaryId());
				exhausted.add(invocation);
			}
		}
		return exhausted;
	}

	private void deleteFiles(ImmutableList<File> files) {
		if (files.isEmpty()) return;
		for (File file : files) {
			// A file that can't be deleted stays in the directory and will be listed again on the
			// next poll.
			if (!file.delete()) log.printError("Error deleting file " + file.getAbsolutePath());
		}
	}

	private boolean uploadFiles(SecondaryCaptureUploadInvocation invocation, ImmutableList<File> files) {
		// Guard only, since processInvocations never calls this with an empty list.
		if (files.isEmpty()) return true;
		// The callback sees the files before the upload starts and before any deletion.
		onFilesFound.accept(files);
		URL url = invocation.getUrl();
		String sessionId = invocation.getSessionId();
		String sessionLabel = invocation.getSessionLabel();
		DicomUploadClient uploader = KeyImageUploadFactory.create(url, sessionId, sessionLabel, files.toArray(new File[0]));
		// the session token itself is kept out of the log
		log.startTimer(invocation.getPrimaryId() + "-upload", "Uploading " + files.size() + " DICOM files from " + invocation.getSecondaryId()
				+ " to baseUrl [" + url + "], username [" + sessionId + "], SID [****].");
		int uploadSize = uploader.upload();
		log.printElapsedTime(invocation.getPrimaryId() + "-upload", "Uploaded " + uploadSize + " DICOM files.");
		boolean result = uploader.isSuccessful();
		if (result) {
			log.printTrace(invocation.getPrimaryId() + ": Upload finished successfully.");
			// Files are removed only on success, so a failed upload leaves them to be picked up
			// again.
			deleteFiles(files);
		}
		return result;
	}

	private ImmutableList<File> findDicomFiles(SecondaryCaptureUploadInvocation invocation) {
		File dir = new File(invocation.getSecondaryId());
		// A missing directory yields no files, which processInvocations records as an attempt.
		if (!dir.exists()) return ImmutableList.of();

		if (!dir.isDirectory() || !dir.canRead()) {
			log.printWarning("Export directory " + invocation.getSecondaryId() + " is not a readable directory.");
			return ImmutableList.of();
		}

		File[] files = dir.listFiles(dicomFilter);
		// listFiles returns null when the directory can't be listed, and that case is treated like
		// an empty directory.
		if (files == null || files.length == 0) {
			log.printTrace("Found the export directory " + invocation.getSecondaryId() + " but there are no files.");
			return ImmutableList.of();
		}
		log.printTrace("Found export directory " + invocation.getSecondaryId() + " with " + files.length + " DICOM files in it.");
		return ImmutableList.copyOf(files);
	}
}
