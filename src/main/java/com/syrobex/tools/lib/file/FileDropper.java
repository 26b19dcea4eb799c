/*
 * Passes byte contents to another process through a single file in a target directory. Each write
 * call queues its content, and one background ContentWriter drains the queue, writing the next
 * content only once the previous file has disappeared. The constructor builds the file path and
 * prepares the directory. The mIsProcessing flag, set by compareAndSet, lets only the caller that
 * flips it start a writer. After a timeout the writer stops, leaving queued items until a later
 * write starts a new one.
 */
package com.syrobex.tools.lib.file;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.ThreadCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class FileDropper {

	/**
	 * Delay between existence checks while waiting for the other process to delete the file.
	 */
	private static final int POLL_FILE_EXIST_MS = 250;
	final File mDroppedFile;
	final int mTimeoutMs;
	final String mErrorPrefix;
	final ConcurrentLinkedQueue<ContentProvider> mContentProviders = new ConcurrentLinkedQueue<>();
	AtomicBoolean mIsProcessing = new AtomicBoolean(false);

	public FileDropper(final File targetDirectory, final String droppedFileName, final int fileTimeoutMs, final String errorIdentifier)
			throws IOException {
		mDroppedFile = new File(targetDirectory, droppedFileName);
		mTimeoutMs = fileTimeoutMs;
		// Prefix for every error message from this instance and its writers.
		mErrorPrefix = errorIdentifier + ": ";

		setupTargetDirectory(targetDirectory);
	}
	
	/**
	 * Throws only when the directory is missing and cannot be created. A leftover file is deleted
	 * so the first write does not wait on it.
	 */
	protected void setupTargetDirectory(final File targetDirectory) throws IOException {
		if (!targetDirectory.exists() && !targetDirectory.mkdirs()) {
			
			throw new IOException(mErrorPrefix + "Failed to create target directory: " + targetDirectory.getAbsolutePath());
		}

		if (mDroppedFile.exists()) {

			mDroppedFile.delete();
		}
	}

	public long getCommandTimeoutMs() {

		return mTimeoutMs;
	}

	public void write(final ContentProvider contentProvider) {

		mContentProviders.add(contentProvider);

		// Starts a writer only when no writer is running; otherwise the running writer picks
		// the item up from the queue.
		if (mIsProcessing.compareAndSet(false, true)) {

			ThreadCache.getUnderlyingThreadCache().execute(new ContentWriter(this));
		}
	}
	
	/**
	 * The bytes come from the provider. Any exception it throws reaches writeContent, which logs
	 * it instead of passing it on.
	 */
	protected void outputToFile(final ContentProvider contentProvider, final FileOutputStream outputStream) throws IOException, Exception {
		
		outputStream.write(contentProvider.getContent());
		outputStream.flush();
	}

	/**
	 * Supplies the bytes written to the dropped file.
	 */
	public interface ContentProvider {
		byte[] getContent() throws Exception;
	}

	/**
	 * Writes the queued contents one after the other, waiting each time for the
	 * previously dropped file to be deleted by the other process.
	 */
	static class ContentWriter implements Runnable {
		final FileDropper dropper;

		ContentWriter(FileDropper fileDropper) {

			dropper = fileDropper;
		}

		@Override
		public void run() {
			boolean timedOut = false;
			
			try {
				
				ContentProvider contentProvider = dropper.mContentProviders.poll();
				
				while (contentProvider != null && dropper.mIsProcessing.get()) {

					boolean fileDeleted = false;
					int waitingTime = 0;
					// Remaining wait budget. With mTimeoutMs 1000 the loop sleeps at most four
					// times of 250 ms. An interrupted sleep does not count against the budget.
					int counter = dropper.mTimeoutMs;
		
					do {
						if (!dropper.mDroppedFile.exists()) {
		
							fileDeleted = true;
							// A zero waitingTime below means the file went away, even after
							// earlier sleeps. A nonzero value means the budget ran out.
							waitingTime = 0;
						}
						else {

							try {

								Thread.sleep(POLL_FILE_EXIST_MS);

								waitingTime += POLL_FILE_EXIST_MS;
								counter -= POLL_FILE_EXIST_MS;
							} catch (InterruptedException e) {

								// Ignore
							}
						}
					}
					while (!fileDeleted && counter > 0);

					if (waitingTime > 0) {

						DebugUtilities.printError(dropper.mErrorPrefix + "Timed-out waiting for the other process to delete the file " + dropper.mDroppedFile.getAbsolutePath() + ". Stopping the dropping of this type of file.");
						timedOut = true;
						// The finally block clears the flag, and timedOut stops it from starting
						// another writer.
						return;
					}

					writeContent(contentProvider);
					contentProvider = dropper.mContentProviders.poll();
				}
			} finally {

				dropper.mIsProcessing.set(false);

				// Picks up contents added between the last poll and the clearing above.
				if (!timedOut && !dropper.mContentProviders.isEmpty() && dropper.mIsProcessing.compareAndSet(false, true)) {

					ThreadCache.getUnderlyingThreadCache().execute(new ContentWriter(dropper));
				}
			}
			
		}

		private void writeContent(final ContentProvider contentProvider) {

			FileOutputStream outputStream = null;

			try {

				// The provider is notified only after a successful write, which wakes one thread
				// waiting on its monitor. On failure nobody is notified.
				dropper.mDroppedFile.createNewFile();

				outputStream = new FileOutputStream(dropper.mDroppedFile);

				dropper.outputToFile(contentProvider, outputStream);

				synchronized (contentProvider) {

					contentProvider.notify();
				}

			} catch (final Exception e) {

				DebugUtilities.printException(dropper.mErrorPrefix + "Failed to drop file: " + dropper.mDroppedFile.getAbsolutePath(), e);
			} finally {

				if (outputStream != null) {

					try {

						outputStream.close();
					} catch (IOException e) {

						// Ignore, nothing we can do
					}
				}
			}
		}

	}

}
