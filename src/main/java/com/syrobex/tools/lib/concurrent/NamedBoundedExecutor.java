package com.syrobex.tools.lib.concurrent;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * De-duplicates by key: a key is held from submission until its command finishes.
 */
public class NamedBoundedExecutor<K> {

    private final Executor mBoundedExecutor;
    /**
     * Guarded by this object's monitor. K needs consistent equals and hashCode.
     */
    final Set<K> mCommandSet = new HashSet<K>();

    public NamedBoundedExecutor() {
        // By default, one task runs at a time.
        this(1);
    }

    public NamedBoundedExecutor(int maxThreads) {
        mBoundedExecutor = new BoundedExecutor(maxThreads);
    }

    public NamedBoundedExecutor(int maxThreads, Executor executor) {
        mBoundedExecutor = new BoundedExecutor(maxThreads, executor);
    }

    /**
     * Executes command. If command is the same Key as a previously added task (that hasn't finished), this method is a noop
     *
     * @param commandKey the key that corresponds to the command
     * @param command command to execute
     * @return True if the executor was able to add the taskKey to the queue, false otherwise
     */
    public synchronized boolean execute(K commandKey, Runnable command) {
        if (mCommandSet.contains(commandKey)) {
            return false;
        }
        // The key is added before submitting, so a concurrent execute with the same key returns
        // false.
        mCommandSet.add(commandKey);
        Runnable internal = new Runnable() {
            @Override
            public void run() {
                try {
                    command.run();
                } finally {
                    synchronized (NamedBoundedExecutor.this) {
                        // Reached through finally, so a command that throws still frees its key.
                        mCommandSet.remove(commandKey);
                    }
                }
            }
        };
        mBoundedExecutor.execute(internal);
        return true;
    }

    /**
     * Returns the Keys of the commands currently queued up or active
     * @return Keys of commands queued up or active
     */
    public Set<K> getCommands() {
        synchronized (this) {
            // A copy, so callers can iterate over it without holding the monitor.
            return new HashSet<K>(mCommandSet);
        }
    }

}
