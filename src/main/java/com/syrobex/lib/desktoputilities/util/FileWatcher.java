/*
 * Watches for one named file in a directory by polling on a background thread and reports it
 * through a CallAdapter when it exists. startListeningCreationEvents starts the thread once, and
 * stopListening clears the shared AtomicBoolean that ends both loops. waitForDeletion works
 * separately, blocking until a file is gone or a timeout runs out.
 */
package com.syrobex.lib.desktoputilities.util;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.CallAdapter;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public class FileWatcher implements Runnable {

    private static final int POLL_INTERVAL_MS = 500;
    private static final long WAIT_FOR_DELETE_TIME_INCREMENT_MS = 250;

    private final File mDirectory;
    private final CallAdapter<File> mCallAdapter;
    private AtomicBoolean mWatching = new AtomicBoolean(false);
    private File mWatchedFile;

    public FileWatcher(File directory, String filename, CallAdapter<File> callAdapter) {
        mDirectory = directory;
        mWatchedFile = new File(mDirectory, filename);
        mCallAdapter = callAdapter;
    }

    public void startListeningCreationEvents() throws IOException {

        if (!mDirectory.exists()) {
            throw new IOException("Directory does not exists " + mDirectory.getAbsolutePath());
        }

        // The compare-and-set means a second start while watching starts no new thread.
        if (!mWatching.compareAndSet(false, true)) {
            return;
        }

        Thread thread = new Thread(this, "FileWatcherThread");
        thread.start();
    }

    public void stopListening() {
        mWatching.set(false);
    }

    /**
     * Checks every 250 ms, e.g. timeout 600 with the file staying leaves 350, then 100, then -150,
     * and returns false after three sleeps; a file already gone returns true at once. An
     * interrupted sleep skips that decrement.
     */
    public static boolean waitForDeletion(File file, long timeout) {
        long timeLeft = timeout;
        while (file.exists()) {
            try {
                Thread.sleep(WAIT_FOR_DELETE_TIME_INCREMENT_MS);
                timeLeft -= WAIT_FOR_DELETE_TIME_INCREMENT_MS;
            } catch (InterruptedException ignored) {

            }

            if (timeLeft <= 0) {
                DebugUtilities.printWarning("Timed-out waiting for the other process to delete the file " +
                        file.getAbsolutePath() + ".");
                return false;
            }
        }
        return true;
    }

    @Override
    public void run() {

        while (mWatching.get()) {

            // Checks every 500 ms, so a stop can take up to one interval to be seen.
            while (!mWatchedFile.exists() && mWatching.get()) {

                try {
                    Thread.sleep(POLL_INTERVAL_MS);
                } catch (InterruptedException e) { }
            }

            if (!mWatching.get()) {
                break;
            }

            // After the callback the outer loop repeats at once, so the callback runs again on
            // each pass while the file still exists.
            mCallAdapter.handleSuccess(mWatchedFile);
        }
    }

}
