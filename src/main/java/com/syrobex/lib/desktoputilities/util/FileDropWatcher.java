/*
 * Watches directories through one NIO WatchService and hands each file named by a watch event to
 * the FileProcessor registered for that directory. Two maps kept in step link each path to its
 * WatchKey and each key to its processor, and register and deregister update both. Nothing runs on
 * its own: the caller must invoke poll to drain the queued keys on the caller's thread, and close
 * releases the service.
 */
package com.syrobex.lib.desktoputilities.util;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.HashMap;
import java.util.Map;

public class FileDropWatcher implements Closeable {

    // Internal, mutable record of all current registrations:
    private final Map<WatchKey, FileProcessor> mFileProcessorMap = new HashMap<>();
    /**
     * At most one key per path; used to reject duplicate registrations and to find the key when
     * deregistering.
     */
    private final Map<Path, WatchKey> mWatchPaths = new HashMap<>();
    private final WatchService mWatchService;

    public FileDropWatcher() throws IOException {
        mWatchService = FileSystems.getDefault().newWatchService();
    }

    @Override
    public void close() throws IOException {
        mWatchService.close();
    }

    public void deregisterAll() {
        // Copies the keys first because deregister removes entries from the map being walked.
        Lists.newArrayList(mWatchPaths.keySet())
                .forEach(this::deregister);
    }

    /**
     * Registers {@code path} with this watcher's watch service for the given events.
     *
     * @return true if registration is successful, false if the path is already registered
     * @throws NullPointerException if {@code path == null || fileProcessor == null}
     */
    public boolean register(Path path, FileProcessor fileProcessor, WatchEvent.Kind<?>... events)
            throws IOException {

        Preconditions.checkNotNull(fileProcessor);

        // Registering the same path again returns false and keeps the first processor and event
        // kinds.
        if (mWatchPaths.containsKey(path)) {
            return false;
        }

        WatchKey key = path.register(mWatchService, events);
        mWatchPaths.put(path, key);
        mFileProcessorMap.put(key, fileProcessor);
        return true;
    }

    public boolean registerCreate(Path path, FileProcessor processor) throws IOException {
        return register(path, processor, StandardWatchEventKinds.ENTRY_CREATE);
    }

    /**
     * Removes a {@code path} from set of registered paths.
     */
    public void deregister(Path path) {
        WatchKey key = mWatchPaths.get(path);
        if (key == null) {
            return;
        }
        // Pending events are drained and dropped, so they never reach the processor after
        // deregistration.
        key.pollEvents();
        key.cancel();
        mWatchPaths.remove(path);
        mFileProcessorMap.remove(key);
    }

    /**
     * Flushes and processes any pending events.
     */
    public void poll() {
        // Uses the non-blocking poll, so this returns as soon as no signalled key remains.
        WatchKey key = mWatchService.poll();
        while (key != null) {
            processWatchKey(key);
            key = mWatchService.poll();
        }
    }

    private void processWatchKey(WatchKey key) {
        try {
            final FileProcessor fileProcessor = mFileProcessorMap.get(key);
            // A key with no processor, such as one cancelled in deregister, has its events left
            // unprocessed; its reset still runs in finally.
            if (fileProcessor == null) {
                return;
            }
            key.pollEvents().stream()
                    .map(FileDropWatcher::toFile)
                    .forEach(fileProcessor::process);
        } finally {
            // Resetting returns the key to the ready state; without it the key would get no
            // further events, including after the processor throws.
            key.reset();
        }
    }

    private static File toFile(WatchEvent<?> event) {
        // For entry events the context is the path relative to the watched directory, so the
        // processor receives that relative name, not a path resolved against the directory.
        return ((Path) event.context()).toFile();
    }

    @FunctionalInterface
    public interface FileProcessor {

        void process(File file);
    }
}
