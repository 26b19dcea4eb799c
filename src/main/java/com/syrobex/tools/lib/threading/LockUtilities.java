/*
 * Holds two monitors at once in an order fixed by identity hash code, so two threads locking the
 * same pair in opposite argument order still take the locks in the same order.
 */
package com.syrobex.tools.lib.threading;

/**
 * Takes several locks without deadlock: always in the same order, whichever order they are given
 * in.
 */
public final class LockUtilities {
    private static final Object TIE_LOCK = new Object();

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
        // Distinct objects with equal hash codes have no order between them, so the shared tie
        // lock serialises all such pairs. The same object given twice is simply locked again,
        // re-entrantly.
        if (a != b && System.identityHashCode(a) == System.identityHashCode(b)) {
            synchronized (TIE_LOCK) {
                synchronized (a) {
                    synchronized (b) {
                        task.run();
                    }
                }
            }
            return;
        }
        synchronized (a) {
            synchronized (b) {
                task.run();
            }
        }
    }
}
