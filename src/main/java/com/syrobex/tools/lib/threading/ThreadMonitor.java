/*
 * Uses the platform ThreadMXBean to write reports through DebugManager: either a dump of every
 * thread or only of the threads found deadlocked. Both ask for locked monitors and synchronizers,
 * so each entry shows the locks a thread holds.
 */
package com.syrobex.tools.lib.threading;

import com.syrobex.lib.logging.DebugManager;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;

/**
 * Logs the stacks of all threads, and finds threads that are deadlocked.
 */
public class ThreadMonitor {
    private final ThreadMXBean mThreads = ManagementFactory.getThreadMXBean();

    /** Logs the state and stack of every thread. */
    public void threadDump() {
        StringBuilder dump = new StringBuilder("Thread dump:\n");
        for (ThreadInfo info : mThreads.dumpAllThreads(true, true)) {
            dump.append(info);
        }
        DebugManager.getDefault().printAlways(dump.toString());
    }

    /** Logs the deadlocked threads, if any; true if there are some. */
    public boolean findDeadlock() {
        long[] ids = mThreads.findDeadlockedThreads();
        // findDeadlockedThreads returns null, not an empty array, when no thread is deadlocked.
        if (ids == null) {
            return false;
        }
        StringBuilder dump = new StringBuilder("Deadlocked threads:\n");
        for (ThreadInfo info : mThreads.getThreadInfo(ids, true, true)) {
            dump.append(info);
        }
        DebugManager.getDefault().printAlways(dump.toString());
        return true;
    }
}
