/*
 * Runs a collection of asynchronous callables under a limit on how many run at once and gathers
 * their outcomes in one composite controller. doAllFunctions sets up the controller with its
 * listener and invoker, then hands the bundles to a Runner. The Runner keeps a queue of bundles
 * not yet started and a count of running calls. Each started call gets a listener that records its
 * outcome on the controller. When a call ends, the Runner starts more calls or, once queue and
 * count are both empty, completes the controller.
 */
package com.syrobex.tools.lib.concurrent;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Queue;

/**
 * Runs a set of asynchronous callables, each with its context, and gathers their outcomes in one
 * {@link BasicCompositeTaskController}.
 */
public final class AsynchronousCallableExecutor {

    private AsynchronousCallableExecutor() {
    }

    /**
     * Calls every callable of the bundles, at most maxConcurrent at a time (no limit when it is 0 or
     * less). Each outcome goes to the listener as a partial success or exception with the bundle's
     * context, on the invoker; the controller completes once all have ended, and cancelling it
     * cancels the calls still running and those not yet started.
     */
    public static <V, C> BasicCompositeTaskController<V, C> doAllFunctions(
            Collection<AsynchronousCallableBundle<V, C>> bundles, CompositeCallListener<V, C> listener,
            Invoker invoker, int maxConcurrent) {
        BasicCompositeTaskController<V, C> controller = new BasicCompositeTaskController<>();
        // Attached before the runner starts, so the first outcomes already find the listener and
        // invoker in place.
        CompositeCallListener.addCompositeCallListenerTo(controller, listener);
        controller.setInvoker(invoker);
        new Runner<>(bundles, controller, maxConcurrent).start();
        return controller;
    }

    private static final class Runner<V, C> {
        private final Queue<AsynchronousCallableBundle<V, C>> mPending;
        private final BasicCompositeTaskController<V, C> mController;
        private final int mMaxConcurrent;
        private int mRunning = 0;

        Runner(Collection<AsynchronousCallableBundle<V, C>> bundles, BasicCompositeTaskController<V, C> controller,
                int maxConcurrent) {
            mPending = new ArrayDeque<>(bundles);
            mController = controller;
            mMaxConcurrent = maxConcurrent;
        }

        void start() {
            // With no bundles no call would ever end and trigger completion, so the controller is
            // completed here.
            if (mPending.isEmpty()) {
                mController.complete();
                return;
            }
            startNext();
        }

        private void startNext() {
            while (true) {
                AsynchronousCallableBundle<V, C> bundle;
                synchronized (this) {
                    // Once the controller is done, no further bundle is started.
                    if (mController.isDone()) {
                        return;
                    }
                    // With 5 bundles and maxConcurrent 2, this loop starts two; each ending call
                    // starts one more, until the fifth ends and completion follows. With 0 the
                    // loop starts all five at once.
                    if (mPending.isEmpty() || (mMaxConcurrent > 0 && mRunning >= mMaxConcurrent)) {
                        return;
                    }
                    bundle = mPending.poll();
                    // Counted under the lock before the call starts, so a call that ends at once
                    // cannot drive the count below zero or complete the controller early.
                    mRunning++;
                }
                // Called outside the lock, so foreign code never runs while the runner is locked;
                // a call that ends at once may re-enter callEnded and startNext from here.
                run(bundle);
            }
        }

        private void run(AsynchronousCallableBundle<V, C> bundle) {
            final C context = bundle.getContext();
            CallListener<V> partialListener = new CallListener<V>() {
                @Override
                public void handleSuccess(V result) {
                    mController.addPartialSuccess(result, context);
                }

                @Override
                public void handleException(Exception exception) {
                    mController.addPartialException(exception, context);
                }

                @Override
                public void handleCancel() {
                    // A call cancelled on its own adds no outcome.
                }

                @Override
                public void handleFinally() {
                    callEnded();
                }
            };
            TaskController<V> task;
            try {
                task = bundle.getAsynchronousCallable().call(partialListener);
            } catch (RuntimeException e) {
                // A callable that throws while starting counts as a failed call; callEnded keeps
                // the count and the queue moving as a normal end would.
                mController.addPartialException(e, context);
                callEnded();
                return;
            }
            if (task != null) {
                // Registered so that cancelling the composite controller also cancels this call.
                mController.addCancellable(task);
                if (!task.getInvoker().isPresent()) {
                    // The listener is only called on an invoker; a call that set none reports
                    // on the thread that completes it.
                    try {
                        task.setInvoker(Invoker.SYNCHRONOUS_INVOKER);
                    } catch (IllegalStateException e) {
                        // set in the meantime
                    }
                }
            }
        }

        private void callEnded() {
            boolean allEnded;
            synchronized (this) {
                mRunning--;
                // Both checks are needed: the count alone is also 0 between one call ending and
                // the next being started.
                allEnded = mRunning == 0 && mPending.isEmpty();
            }
            if (allEnded) {
                mController.complete();
            } else {
                startNext();
            }
        }
    }
}
