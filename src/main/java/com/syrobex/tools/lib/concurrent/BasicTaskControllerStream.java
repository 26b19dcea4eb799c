/*
 * Collects a stream of partial results and hands each one to the registered partial-success
 * consumers. When the stream finishes, it publishes the whole list through a wrapped
 * BasicTaskController, which also owns cancellation, the final result and the invoker. Each
 * consumer has a ListenerState whose queue receives every result added while it is registered,
 * plus a snapshot of the earlier ones. notifyListeners then drains those queues, either through
 * the consumer's own executor or in one batch through the invoker. Results enter via addResult,
 * setResult or the rx onNext callback, and complete, setException, setResult or cancel close the
 * stream.
 */
package com.syrobex.tools.lib.concurrent;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Consumer;
import java.util.function.Function;

import rx.Observer;

public class BasicTaskControllerStream<V> implements Completable<List<V>>, TaskControllerStream<V>, Observer<V> {
    /**
     * Delegate that holds the final List, the cancellation state and the invoker; the Future and
     * listener methods here forward to it.
     */
    private final BasicTaskController<List<V>> mTaskController;
    private final List<V> mResults = new ArrayList<>();
    /**
     * Consumers dispatched through the invoker; they receive nothing until an invoker is set,
     * since notifyListeners returns early without one and setInvoker triggers the catch-up.
     */
    private final List<ListenerState<V>> mListenerStatesWithInvoker = new ArrayList<>();
    private final List<ListenerState<V>> mListenerStatesWithExecutor = new ArrayList<>();
    /**
     * Becomes true once the stream is closed; while it is true, addResult and setResult return
     * false and add nothing. Guarded by this.
     */
    private boolean mAllowMoreResults = false;

    /* package */ BasicTaskControllerStream(InvokerProvider invokerProvider) {
        mTaskController = new BasicTaskController<>(invokerProvider);
    }

    public BasicTaskControllerStream() {
        mTaskController = new BasicTaskController<>();
    }

    @Override
    public TaskControllerStream<V> onPartialSuccess(Consumer<V> consumer) {
        return addListener(new ListenerState<>(consumer), mListenerStatesWithInvoker);
    }

    @Override
    public TaskControllerStream<V> addPartialSuccessListener(Consumer<V> consumer, Executor executor) {
        return addListener(new ListenerState<>(executor, consumer), mListenerStatesWithExecutor);
    }

    private BasicTaskControllerStream<V> addListener(ListenerState<V> listener,
        List<ListenerState<V>> destinationList
    ) {
        // Snapshot and registration happen under the same lock as addResultImpl, so a concurrent
        // result lands either in the copied snapshot or in the new queue, never both or neither.
        // Example: with [a, b] stored, the new queue starts as [a, b] and the call below
        // dispatches both.
        synchronized (this) {
            listener.addResults(ImmutableList.copyOf(mResults));
            destinationList.add(listener);
        }
        notifyListeners();
        return this;
    }

    private void notifyListeners() {
        // Must run without the lock because dispatch may run consumer code inline, for example
        // when the executor is Runnable::run as in chain.
        Preconditions.checkState(!Thread.holdsLock(this));
        ImmutableList<ListenerState<V>> listenerStatesWithExecutor;
        synchronized (this) {
            // After cancellation nothing more is dispatched, so results still waiting in queues
            // are dropped.
            if (mTaskController.isCancelled()) {
                return;
            }
            listenerStatesWithExecutor = ImmutableList.copyOf(mListenerStatesWithExecutor);
        }

        for (ListenerState<V> listenerState : listenerStatesWithExecutor) {
            // Each executor-backed listener gets its own task, which drains only its own queue.
            listenerState.getExecutor().execute(() -> notifyOnDispatcherThread(ImmutableList.of(listenerState)));
        }

        ImmutableList<ListenerState<V>> listenerStatesWithInvoker;
        synchronized (this) {
            if (mTaskController.isCancelled()) {
                return;
            }
            if (!getInvoker().isPresent()) {
                return;
            }
            if (mListenerStatesWithInvoker.isEmpty()) {
                return;
            }
            listenerStatesWithInvoker = ImmutableList.copyOf(mListenerStatesWithInvoker);
        }

        // All invoker-backed listeners are drained in one invoked task; the list is a copy, so
        // listeners added meanwhile wait for their own notifyListeners call.
        getInvoker().get().invoke(() -> notifyOnDispatcherThread(listenerStatesWithInvoker));
    }

    private void notifyOnDispatcherThread(ImmutableList<ListenerState<V>> listeners) {
        Preconditions.checkState(!Thread.holdsLock(this));

        if (mTaskController.isCancelled()) {
            return;
        }

        // Polling until null also empties results added during the drain; if two drains overlap on
        // one queue, poll still hands each item to only one of them.
        for (ListenerState<V> listener : listeners) {
            ConcurrentLinkedQueue<V> queue = listener.getQueue();
            V result = queue.poll();
            while (result != null) {
                listener.getConsumer().accept(result);
                result = queue.poll();
            }
        }
    }

    @Override
    public boolean cancel(boolean mayInterrupt) {
        // The stream is closed first, so no new result is accepted once cancellation starts.
        acceptNoMore();
        return mTaskController.cancel(mayInterrupt);
    }

    private void acceptNoMore() {
        synchronized (this) {
            mAllowMoreResults = true;
        }
    }

    @Override
    public void cancel() {
        acceptNoMore();
        mTaskController.cancel();
    }

    @Override
    public BasicTaskControllerStream<V> addCallListener(CallListener<List<V>> listener) {
        mTaskController.addCallListener(listener);
        return this;
    }

    @Override
    public void removeCallListener(CallListener<List<V>> listener) {
        mTaskController.removeCallListener(listener);
    }

    @Override
    public TaskControllerStream<V> setInvoker(Invoker invoker) {
        mTaskController.setInvoker(invoker);
        // Setting the invoker flushes results that piled up for invoker-backed listeners while
        // none was set.
        notifyListeners();
        return this;
    }

    @Override
    public Optional<Invoker> getInvoker() {
        return mTaskController.getInvoker();
    }

    @Override
    public boolean isCancelled() {
        return mTaskController.isCancelled();
    }

    @Override
    public boolean isDone() {
        return mTaskController.isDone();
    }

    @Override
    public List<V> get() throws InterruptedException, ExecutionException {
        return mTaskController.get();
    }

    @Override
    public List<V> get(long timeout, TimeUnit unit)
        throws InterruptedException, ExecutionException, TimeoutException
    {
        return mTaskController.get(timeout, unit);
    }

    @Override
    public void addListener(Runnable listener, Executor executor) {
        mTaskController.addListener(listener, executor);
    }

    public BasicTaskControllerStream<V> addCancellable(Cancellable cancellable) {
        mTaskController.addCancellable(cancellable);
        return this;
    }

    @Override
    public void onCompleted() {
        complete();
    }

    @Override
    public void onError(Throwable exception) {
        setException(exception);
    }

    @Override
    public void onNext(V value) {
        addResult(value);
    }

    /**
     * Caller must hold the lock. Results must not be null while any listener is registered,
     * because listener queues are ConcurrentLinkedQueues, which reject null.
     */
    private void addResultImpl(V result) {
        Preconditions.checkState(Thread.holdsLock(this));
        mResults.add(result);

        for (ListenerState<V> listenerState : mListenerStatesWithInvoker) {
            listenerState.addResult(result);
        }

        for (ListenerState<V> listenerState : mListenerStatesWithExecutor) {
            listenerState.addResult(result);
        }
    }

    /**
     * The final list is copied after the stream is closed, so it holds every accepted result; the
     * return value is the delegate's setResult outcome.
     */
    public boolean complete() {
        acceptNoMore();
        return mTaskController.setResult(getResults());
    }

    private synchronized ImmutableList<V> getResults() {
        return ImmutableList.copyOf(mResults);
    }

    @Override
    public boolean setException(Throwable exception) {
        acceptNoMore();
        return mTaskController.setException(exception);
    }

    /**
     * Returns false and adds nothing once the stream is closed; otherwise it stores the value,
     * queues it for every listener and dispatches outside the lock.
     */
    public boolean addResult(V result) {
        synchronized (this) {
            if (mAllowMoreResults) {
                return false;
            }
            addResultImpl(result);
        }
        notifyListeners();
        return true;
    }

    @Override
    public boolean setResult(List<V> result) {
        // Closing and adding the whole list happen under one lock, so no addResult can interleave
        // with the batch. Example: setResult([x, y]) on a stream holding [w] publishes [w, x, y],
        // and a second setResult returns false.
        synchronized (this) {
            if (mAllowMoreResults) {
                return false;
            }
            acceptNoMore();
            result.forEach(this::addResultImpl);
        }
        notifyListeners();
        complete();
        return true;
    }

    <D> BasicTaskControllerStream<V> chain(TaskControllerStream<D> futureToChain, Function<D, V> onResultMapper,
        Function<Throwable, Throwable> exceptionMapper)
    {
        // Mapped partial results of the source are added here synchronously on whichever thread
        // dispatches them; addCancellable makes cancelling this stream also cancel the source.
        futureToChain.addPartialSuccessListener(d -> addResult(onResultMapper.apply(d)), Runnable::run);
        addCancellable(futureToChain);

        // When the source finishes, its outcome is mirrored: success completes this stream with
        // the results gathered so far, and a failure's cause goes through exceptionMapper.
        // Cancellation cancels this stream, and an interrupt becomes an IllegalStateException.
        futureToChain.addListener(() -> {
            try {
                futureToChain.get();
                complete();
            } catch (InterruptedException e) {
                setException(new IllegalStateException(e));
            } catch (ExecutionException e) {
                setException(exceptionMapper.apply(e.getCause()));
            } catch (CancellationException e) {
                cancel();
            }
        }, Runnable::run);
        return this;
    }
}
