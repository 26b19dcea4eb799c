package com.syrobex.tools.lib.threading;

/**
 * Takes several locks without deadlock: always in the same order, whichever order they are given
 * in.
 */
public final class LockUtilities {
    private LockUtilities() {
    }

    /** Runs the task while holding the monitors of both objects. */
    public static void runWithTwoLocks(Object first, Object second, Runnable task) {
        Object a = first;
        Object b = second;
        if (System.identityHashCode(a) > System.identityHashCode(b)) {
            a = second;
            b = first;
        }
        synchronized (a) {
            synchronized (b) {
                task.run();
            }
        }
    }
}
