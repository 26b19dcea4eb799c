/*
 * Abstracts how a group of preference writes runs as one commit. TRIVIAL_COMMITER adds no
 * grouping, and any exception from the Runnable reaches the caller.
 */
package com.syrobex.lib.preferences;

/**
 * Runs a group of preference changes as one commit.
 */
public interface AtomicCommitter
{
    /**
     * Runs the changes on the calling thread, with nothing around them.
     */
    AtomicCommitter TRIVIAL_COMMITER = new AtomicCommitter()
    {
        @Override
        public void runAtomicCommit(Runnable atomicRunnable)
        {
            atomicRunnable.run();
        }
    };

    void runAtomicCommit(Runnable atomicRunnable);
}
