package com.syrobex.lib.desktoputilities.util;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javafx.application.Platform;

/**
 * Various utility methods that are useful when running Java FX.
 * Preconditions
 * <p/>
 * The JavaFX Platform must already be initialized before these methods can run or else they will throw exceptions.
 */
public final class JavaFxUtils {

    /**
     * Only static helpers live here, so instances are never created.
     */
    private JavaFxUtils() {
    }

    /**
     * Invoke the runnable in the Fx application thread, as soon as possible.
     * <p/>
     * If invoked in the Fx application thread, then the runnable will be invoked immediately, otherwise
     * it will be added to the Fx application thread event and invoked eventually.
     *
     * @param runnable the runnable to execute in the Fx application thread
     */
    public static void invokeNowOrLater(final Runnable runnable) {
        // On the FX thread the runnable runs before this method returns, not after events already
        // queued; elsewhere it only runs once the FX thread reaches it.
        if (Platform.isFxApplicationThread()) {
            runnable.run();
        } else {
            Platform.runLater(runnable);
        }
    }

    /**
     * Invoke the runnable in the Fx application thread, waiting for it to complete, or time out.
     * <p/>
     * If invoked in the Fx application thread, then the runnable will be invoked immediately,
     * otherwise it will be added to the Fx application thread event and invoked eventually.
     * <p/>
     * This method does not throw any checked exceptions.
     *
     * @param runnable      the runnable to execute in the Fx application thread
     * @param timeOutInSecs how many seconds to wait before timing out (use Integer.MAX_VALUE to wait forever).
     */
    public static void invokeNowOrWaitNoThrow(final Runnable runnable, final long timeOutInSecs) {
        // This branch is needed because invokeAndWaitNoThrow throws IllegalStateException on the
        // FX thread. Here the runnable runs inline and the timeout is ignored.
        if (Platform.isFxApplicationThread()) {
            runnable.run();
        } else {
            invokeAndWaitNoThrow(runnable, timeOutInSecs);
        }
    }

    /**
     * Invoke a task now if we are in the fx thread or later if we are not.
     *
     * @param <T>           the result of the operation.
     * @param callable      the operation to invoke.
     * @param timeOutInSecs the amount of seconds to wait for if not in the fx thread otherwise ignored.
     *
     * @return the result of the operation.
     * @throws Exception if we need to wait for the task and that task throws an exception.
     */
    public static <T> T invokeNowOrWait(final Callable<T> callable, final long timeOutInSecs) throws Exception {
        T result;
        // On the FX thread the callable's own exception propagates unwrapped and no timeout
        // applies. Off it, failures arrive wrapped in ExecutionException or as a TimeoutException.
        if (Platform.isFxApplicationThread()) {
            result = callable.call();
        } else {
            result = invokeAndWait(callable, timeOutInSecs, TimeUnit.SECONDS);
        }
        return result;
    }

    /**
     * Invoke a task later in the FX thread but this method will not return until the task has been executed.
     * <p/>
     * Note: this method will not throw any checked exceptions so if need be perform your own checks before calling it.
     *
     * @param <T>      the result of the operation.
     * @param callable the operation to invoke.
     * @param timeout  the amount of time to wait for if not in the fx thread.
     * @param unit     the time unit of the time argument.
     *
     * @return the result of the operation.
     */
    public static <T> T invokeAndWaitNoThrow(final Callable<T> callable, final long timeout, final TimeUnit unit) {

        // Waiting on the FX thread could never succeed: the queued task cannot run until this
        // thread returns, so the wait would only end by timeout.
        checkNotOnFxThread();

        T result;
        try {
            result = invokeAndWait(callable, timeout, unit);
        } catch (final InterruptedException e) {
            // The checked exceptions become IllegalStateException with the cause kept, so callers
            // need no throws clause.
            throw new IllegalStateException("Unexpected thread interruption", e);
        } catch (final ExecutionException e) {
            throw new IllegalStateException("Unexpected execution exception", e);
        } catch (final TimeoutException e) {
            throw new IllegalStateException("Unexpected time out.", e);
        }
        return result;
    }

    /**
     * Invoke and wait on the FX thread.
     * <p/>
     * You must not be on the fx application thread when calling this method to allow this method to work successfully.
     * <p/>
     * This method will not throw any checked exceptions.
     *
     * @param runnable      the code to run on the FX thread.
     * @param timeOutInSecs the amount of time in seconds to wait before a time out exception.
     */
    public static void invokeAndWaitNoThrow(final Runnable runnable, final long timeOutInSecs) {

        checkNotOnFxThread();

        try {
            invokeAndWait(runnable, timeOutInSecs, TimeUnit.SECONDS);
        } catch (final InterruptedException e) {
            throw new IllegalStateException("Unexpected thread interruption", e);
        } catch (final ExecutionException e) {
            throw new IllegalStateException("Unexpected execution execption.", e);
        } catch (final TimeoutException e) {
            throw new IllegalStateException("Unexpected time out.", e);
        }
    }

    /**
     * Throws unless called on the FX thread. The message names the offending thread.
     */
    public static void ensureFxApplicationThread() {
        if (!Platform.isFxApplicationThread()) {
            throw new IllegalStateException("Must be invoked from the Fx application thread, but was invoked from [" +
                    Thread.currentThread() + "] instead.");
        }
    }

    /**
     * Invoke this method from the user interface thread to launch code in the JavaFx event queue and then the calling thread waits on that task to
     * complete. To avoid deadlocks do not call this method from the JavaFx user interface thread directly.
     *
     * @param <T>     the generic result of the operation.
     * @param timeOut the time to wait for the operation to complete.
     * @param unit    the time unit for the timeOut parameter.
     * @param task    the code to be launched on the JavaFx user interface thread.
     *
     * @return the object result from the task after the task completes.
     * @throws ExecutionException   if we wait for the task and the task throws an exception.
     * @throws InterruptedException if the thread is interrupted while waiting on the task's completion.
     * @throws TimeoutException     if the thread waited too long for the task to complete.
     */
    public static <T> T invokeAndWait(final Callable<T> task, final long timeOut, final TimeUnit unit) throws ExecutionException,
            InterruptedException, TimeoutException {
        // Every wait path reaches this check, so blocking the FX thread on itself is always
        // refused.
        checkNotOnFxThread();

        // The FutureTask captures anything the task throws. get() then rethrows it wrapped in
        // ExecutionException instead of it escaping on the FX thread.
        final FutureTask<T> future = new FutureTask<T>(task);
        Platform.runLater(future);
        // A timeout only stops the waiting. The task stays queued, is not cancelled, and can still
        // run afterwards.
        return future.get(timeOut, unit);
    }

    /**
     * Invoke this method from the user interface thread to launch code in the JavaFx event queue and then the calling thread waits on that task to
     * complete. To avoid deadlocks do not call this method from the JavaFx user interface thread directly.
     *
     * @param timeOut the time to wait for the operation to complete.
     * @param unit    the time unit for the timeOut parameter.
     * @param task    the code to be launched on the JavaFx user interface thread.
     *
     * @throws ExecutionException   if we wait for the task and the task throws an exception.
     * @throws InterruptedException if the thread is interrupted while waiting on the task's completion.
     * @throws TimeoutException     if the thread waited too long for the task to complete.
     */
    public static void invokeAndWait(final Runnable task, final long timeOut, final TimeUnit unit) throws ExecutionException,
            InterruptedException, TimeoutException {

        checkNotOnFxThread();

        // Adapts the Runnable so both overloads share one path. A RuntimeException from run()
        // reaches the caller as ExecutionException.
        invokeAndWait(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                task.run();
                return null;
            }
        }, timeOut, unit);
    }

    /**
     * Behaves exactly like invokeNowOrWaitNoThrow: inline on the FX thread, otherwise queued with
     * a timeout in seconds.
     */
    public static void invokeAndWaitFromAnyThreadNoThrows(final Runnable runnable, final long timeOutInSecs) {
        if (Platform.isFxApplicationThread()) {
            runnable.run();
        } else {
            invokeAndWaitNoThrow(runnable, timeOutInSecs);
        }
    }

    private static void checkNotOnFxThread() {
        if (Platform.isFxApplicationThread()) {
            throw new IllegalStateException("You cannot invoke and wait from the JavaFx Thread");
        }
    }
}
