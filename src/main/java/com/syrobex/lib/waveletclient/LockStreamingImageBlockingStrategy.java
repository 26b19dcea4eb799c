/*
 * Makes a caller wait until a predicate reports space for its element, then runs an exit handler
 * while still holding a fair lock. A single condition carries the wakeups. notifyBlocked signals
 * one waiter, and each waiter that gets through signals the next, so a single notification can
 * release a chain of waiters that each recheck the predicate.
 */
package com.syrobex.lib.waveletclient;

import com.google.common.base.Predicate;
import com.syrobex.lib.logging.DebugManager;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class LockStreamingImageBlockingStrategy<E> implements StreamingImageBlockingStrategy<E> {

    private final Predicate<E> mHasSpacePredicate;
    private final Lock mLock = new ReentrantLock(true);
    private final Condition mHasSpaceCondition = mLock.newCondition();

    public LockStreamingImageBlockingStrategy(Predicate<E> hasSpacePredicate) {
        mHasSpacePredicate = hasSpacePredicate;
    }

    @Override
    public void blockUntilFreeSpace(E element, BlockingStrategyExitHandler<E> exitHandler) {
        mLock.lock();
        try {
            // On the fast path no waiting happened, so no signal is passed on.
            if (mHasSpacePredicate.apply(element)) {
                exitHandler.onReturn(element);
                return;
            }
            while (!mHasSpacePredicate.apply(element)) {
                waitForLock();
            }
            exitHandler.onReturn(element);
            // This hands the wakeup to one more waiter so it can recheck its own element.
            mHasSpaceCondition.signal();
        } finally {
            mLock.unlock();
        }
    }

    private void waitForLock() {
        try {
            // The wait releases the lock. An interrupt is only logged, so the loop rechecks the
            // predicate and keeps waiting.
            mHasSpaceCondition.await();
        } catch (InterruptedException e) {
            DebugManager.getDefault().printException("Waiting thread was interrupted", e);
        }
    }

    @Override
    public void notifyBlocked() {
        mLock.lock();
        try {
            mHasSpaceCondition.signal();
        } finally {
            mLock.unlock();
        }
    }

}
