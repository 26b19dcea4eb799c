/*
 * Serializes work onto one background thread. Callers submit callables that run on a single-thread
 * executor while holding a ReentrantLock. A callable already running under that lock, which can
 * only be on the worker itself, runs nested work directly. The caller blocks up to 30 s for the
 * result, and exceptions thrown by the work are unwrapped so the caller sees the original checked
 * types.
 */
package com.syrobex.rwl.integration.multimethodreporting.external.communication;

import com.syrobex.lib.logging.PrefixLogger;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class ClientCommunicationThread {

    private final PrefixLogger mLogger;
    private final ExecutorService mConnectionExecutorService;
    private final ReentrantLock mLock;

    public ClientCommunicationThread() {
        mLogger = PrefixLogger.createWithName("MMR Client Communication Thread");
        mConnectionExecutorService = Executors.newSingleThreadExecutor();
        mLock = new ReentrantLock(); // non-fair
    }

    public void executeRunnable(String aRunnableName, Runnable aRunnable)
            throws InterruptedException, ExecutionException, Connection.DisconnectException, Connection.TimeoutException {
        executeCallable(aRunnableName, () -> {
            aRunnable.run();
            return null;
        });
    }

    public <R> R executeCallable(String aRunnableName, Callable<R> aCallable)
            throws InterruptedException, Connection.DisconnectException, Connection.TimeoutException, ExecutionException {
        long start = System.currentTimeMillis();
        try {
            // Only the worker thread, inside a locking callable, can hold the lock. Submitting
            // from there would queue the task behind the one currently running and wait on itself
            // until the 30 s timeout, so it runs inline instead.
            if (mLock.isHeldByCurrentThread()) {
                mLogger.printDebug("Current thread holds the lock, running callable on current thread");
                return aCallable.call();
            } else {
                mLogger.printDebug("Current thread DOES NOT hold the lock, submitting callable to executor service.");
                Callable<R> lockingCallable = createLockingCallable(aRunnableName, aCallable);
                mLogger.printTrace("Waiting for [" + aRunnableName + "] to finish executing...");
                // A timed-out get does not cancel the task, which may still run after the caller
                // has given up.
                return mConnectionExecutorService.submit(lockingCallable).get(30, TimeUnit.SECONDS);
            }
        } catch (java.util.concurrent.TimeoutException e) {
            throw new ExecutionException("Timed out while executing [" + aRunnableName + "] MMR communication thread",
                    e);
        } catch (ExecutionException e) {
            // The future wraps whatever the callable threw, and these branches rethrow the
            // original exception so callers can catch DisconnectException, TimeoutException or
            // InterruptedException directly. An exception thrown from here is not caught by the
            // clauses below.
            if (e.getCause() instanceof ExecutionException) {
                throw (ExecutionException) e.getCause();
            } else if (e.getCause() instanceof InterruptedException) {
                throw (InterruptedException) e.getCause();
            } else if (e.getCause() instanceof Connection.DisconnectException) {
                throw (Connection.DisconnectException) e.getCause();
            } else if (e.getCause() instanceof Connection.TimeoutException) {
                throw (Connection.TimeoutException) e.getCause();
            } else {
                throw e;
            }
        } catch (Exception e) {
            // Everything else lands here and is reported as an ExecutionException. That includes
            // exceptions thrown on the inline path, an interrupt while waiting on the future, and
            // a rejected submission.
            throw new ExecutionException(e);
        } finally {
            mLogger.printDebug(
                    aRunnableName + " took " + (System.currentTimeMillis() - start) + "ms to finish.");
        }
    }

    /**
     * Stops accepting work and waits up to 5 s for tasks already queued to finish.
     */
    public void shutdown() {
        try {
            mConnectionExecutorService.shutdown();
        } finally {
            try {
                mLogger.printTrace("Waiting for shutdown...");
                mConnectionExecutorService.awaitTermination(5, TimeUnit.SECONDS);
                mLogger.printTrace("Shut down successfull.");
            } catch (InterruptedException e) {
                mLogger.printException("Did not finish shutting down, there may be unfinished work", e);
            }
        }
    }

    private <R> Callable<R> createLockingCallable(String aRunnableName, Callable<R> aRunnable) {
        return () -> {
            try {
                mLogger.printDebug("Acquiring lock");
                // Taken on the worker thread for the duration of the task, which is what lets
                // nested calls from that task be detected in executeCallable.
                mLock.lock();
                mLogger.printDebug("Executing [" + aRunnableName + "]");
                return aRunnable.call();
            } finally {
                mLogger.printDebug("Releasing lock");
                mLock.unlock();
            }
        };
    }
}
