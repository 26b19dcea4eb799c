package com.syrobex.rwl.integration.fluencyforimaging.xml;

import com.syrobex.lib.logging.PrefixLogger;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Thread that watches a directory for created files and passes the events to a consumer.
 */
public class XmlFileDropWatcher extends Thread {
    /** The set of folders being watched by a watch service. */
    private static final Map<Path, XmlFileDropWatcher> mInstanceMap = new HashMap<>();
    /** the event service that receives all of the notifications from the underlying native file system */
    private final WatchService mWatcher;
    /** Used to de-register for the watch service */
    private final WatchKey mKey;
    /** The function used to consume file events from the watcher */
    private final Consumer<WatchEvent<?>> mEventConsumer;
    /** The watched directory as a string, used for logging. */
    private final String mDirectoryToWatch;
    /**
     * volatile so that the write in stopWatching, made from another thread, is seen by the loop in
     * run().
     */
    private volatile boolean mContinueProcessing;
    private PrefixLogger mLogger = PrefixLogger.createWithSimpleName(this);

    /**
     * Registers for file creation events in the given directory.
     *
     * @param directoryToWatch the directory to watch for incoming files.
     * @param eventConsumer    the event consumer which accepts file drop events
     * @throws IOException when an error occurs in the underlying native file system.
     * @throws XmlFileWatcherException when an instance already watches the given directory.
     */
    XmlFileDropWatcher(final Path directoryToWatch, final Consumer<WatchEvent<?>> eventConsumer)
            throws IOException, XmlFileWatcherException {
        // The static map allows one watcher per Path, compared with Path.equals. A relative and an
        // absolute spelling of the same directory count as different keys.
        if (mInstanceMap.containsKey(directoryToWatch)) {
            throw new XmlFileWatcherException("Instance watching folder " +
                    directoryToWatch.toFile().getAbsolutePath() +
                    " already exists");
        }

        mWatcher = directoryToWatch.getFileSystem().newWatchService();
        // Only creation events are delivered; later changes to an existing file are not reported.
        mKey = directoryToWatch.register(mWatcher, StandardWatchEventKinds.ENTRY_CREATE);
        mEventConsumer = eventConsumer;
        mDirectoryToWatch = directoryToWatch.toFile().toString();

        // Registered before start(); the entry is removed only when run() finishes.
        mInstanceMap.put(directoryToWatch, this);
    }

    @Override
    public void run() {
        mLogger.printTrace("XmlFileDropWatcher starting for: " + mDirectoryToWatch);
        try {
            mContinueProcessing = true;

            while (mContinueProcessing) {
                // take() will block until a file has been created
                WatchKey key;
                try {
                    // Blocks until a key is signalled; stopWatching interrupts this wait.
                    key = mWatcher.take();
                } catch (InterruptedException x) {
                    // The interrupt from stopWatching comes after mContinueProcessing is cleared,
                    // so the loop condition then ends the loop.
                    Thread.currentThread().interrupt();
                    continue;
                }

                // The consumer runs on this thread in polling order, so a slow consumer delays
                // later events. An exception from it ends the thread through the finally block.
                for (WatchEvent<?> event : key.pollEvents()) {
                    mEventConsumer.accept(event);
                }

                // IMPORTANT: The key must be reset after processed
                mContinueProcessing = key.reset();
            }

            // Resource cleanup
            mKey.cancel();
            try {
                mWatcher.close();
            } catch (IOException exp) {
                // Ignore it
            }
        } finally {
            mLogger.printTrace("Removing XmlFileDropWatcher for " + mDirectoryToWatch);
            // Entries are matched by identity, so only this watcher's own entry is removed.
            for (Map.Entry<Path, XmlFileDropWatcher> next : mInstanceMap.entrySet()) {
                if (next.getValue() == this) {
                    mInstanceMap.remove(next.getKey());
                    // Stopping right after the removal avoids advancing the iterator over the
                    // changed map, which would throw ConcurrentModificationException.
                    break;
                }
            }
        }
    }

    /**
     * Fire and forget call to indicate to the file drop watcher that it should stop doing its thing.
     * It doesn't guarantee that the file drop watcher will actually be shutdown upon return.
     */
    public void stopWatching() {
        mLogger.printTrace("Trying to stop XmlFileDropWatcher for " + mDirectoryToWatch);
        // The flag is cleared before the interrupt, so the woken loop sees it and exits.
        mContinueProcessing = false;
        interrupt();
    }
}
