/*
 * One-shot holder for the outcome of a request, tagged with a process-wide request id. A producer
 * calls setResult or setException once, which releases the latch. A consumer calls waitForResult
 * and then get, because get itself never blocks.
 */
package com.syrobex.rwl.integration.multimethodreporting.external.communication;

import java.io.Serializable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

class CallResponse<T, R extends Serializable> {

    /**
     * Shared by all instances and advanced only under the class lock in generateRPC, so ids stay
     * distinct until the int wraps past Integer.MAX_VALUE.
     */
    private static int mRpcIdGenerator = 0;

    /**
     * Count of one: the first stored outcome opens it, and the latch also makes the stored fields
     * visible to the thread returning from await.
     */
    private final CountDownLatch mLatch = new CountDownLatch(1);
    private final Action<T, R> mAction;
    private final int mRpcId;
    private R mResult;
    private Throwable mThrowable;

    public CallResponse(Action<T, R> aAction) {
        mAction = aAction;
        mRpcId = generateRPC();
    }

    public int getRpcId() {
        return mRpcId;
    }

    public Action<T, R> getAction() {
        return mAction;
    }

    public void setResult(R aResult) {
        checkState();
        mResult = aResult;
        signalWaitingThread();
    }

    public void setException(Throwable aException) {
        checkState();
        // get wraps the stored throwable in an ExecutionException, so accepting one here would
        // produce a doubly wrapped exception.
        if (aException instanceof ExecutionException) {
            throw new IllegalArgumentException(
                    "The exception passed in is of type ExecutionException. This is forbiden.", aException);
        }
        mThrowable = aException;
        signalWaitingThread();
    }

    public R get() throws ExecutionException {
        if (mThrowable != null) {
            throw new ExecutionException(mThrowable);
        }
        return mResult;
    }

    /**
     * @return false if the timeout ms is elapsed
     */
    public boolean waitForResult(int aTimeoutMs) throws InterruptedException {
        return mLatch.await(aTimeoutMs, TimeUnit.MILLISECONDS);
    }

    private void checkState() {
        if (mResult != null || mThrowable != null) {
            throw new IllegalStateException("Result or throwable has already been set.");
        }
    }

    private void signalWaitingThread() {
        mLatch.countDown();
    }

    private static synchronized int generateRPC() {
        // Post-increment: the first instance gets 0, the next 1, and so on.
        return mRpcIdGenerator++;
    }

}
