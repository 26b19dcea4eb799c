/*
 * Runs an asynchronous function as a command and publishes its results and errors on two separate
 * subjects. It also derives a CommandState from three signals: the caller's can-execute stream, an
 * internal executing flag and the destroyed flag. execute() reads the latest state, sets the
 * executing flag to true, and subscribes to the function's first emission, observed on the result
 * scheduler. The result or failure handler then sets the flag back to false, which flows through
 * combineLatest and re-enables the command. destroy() waits until the flag is false before tearing
 * down the subjects and any in-flight call.
 */
package com.syrobex.lib.guiutilities.rx.command;

import com.google.common.base.Preconditions;
import com.syrobex.lib.guiutilities.rx.RxDestroyable;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.Destroyable;
import com.syrobex.tools.lib.concurrent.rx.AsyncFunction0;

import java.util.Optional;
import java.util.UUID;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

public class RxCommandImpl<R> implements RxCommand<R> {

	private final PublishSubject<R> mResults;
	private final PublishSubject<Throwable> mExceptions;
	/**
	 * Holds no value until every combined source has emitted, so execute() must treat a null value
	 * as "cannot execute".
	 */
	private final BehaviorSubject<CommandState> mCommandState;
	/**
	 * Starts at false so the combined state has an executing value from the first subscription.
	 */
	private final BehaviorSubject<Boolean> mIsExecuting;

	private final RxDestroyable mDestroyer;
	private final AsyncFunction0<R> mAsyncFunction;
	private final Scheduler mResultScheduler;
	/**
	 * Holds at most one in-flight call, because execute() clears it before adding the next one;
	 * destroying the command unsubscribes it.
	 */
	private final CompositeSubscription mAsyncCallSubscription;

	RxCommandImpl(final AsyncFunction0<R> function, final Scheduler scheduler, final Observable<Boolean> canExecute) {

		mAsyncFunction = Preconditions.checkNotNull(function);
		mResultScheduler = Preconditions.checkNotNull(scheduler);
		mResults = PublishSubject.create();
		mExceptions = PublishSubject.create();
		mIsExecuting = BehaviorSubject.create(false);
		mAsyncCallSubscription = new CompositeSubscription();

		// The destroyer must exist before the state subject, because its isDestroyed stream is one
		// of the three inputs combined into the state.
		mDestroyer = RxDestroyable.createDestroyer(mIsExecuting::onCompleted);
		mCommandState = createCommandStateSubject(mIsExecuting, Preconditions.checkNotNull(canExecute), mDestroyer);
		// On destroy, these publish a final disabled state, complete both output subjects and
		// cancel any pending call.
		mDestroyer.bindLifetime(
			createCommmandStateDestroyable(mCommandState),
			mExceptions::onCompleted,
			mResults::onCompleted,
			mAsyncCallSubscription::unsubscribe);
	}

	@Override
	public Optional<UUID> execute() {

		// Because onNext on mIsExecuting propagates synchronously through combineLatest, a call
		// made while a run is in progress sees canExecute false and is rejected here.
		final CommandState state = mCommandState.getValue();
		if (state == null || !state.canExecute()) {
			DebugUtilities.printWarning("Execution request ignored: Cannot a execute when the Command \"CanExecute\" "
				+ "flag is [false]");

			return Optional.empty();
		}

		// Create unique identifier for execution request
		final UUID uuid = UUID.randomUUID();

		// Change to executing state
		mIsExecuting.onNext(true);

		// Add subscription to internal updates
		mAsyncCallSubscription.clear();
		// Only the first emission is used. Success, failure and completion without a value all
		// return the executing flag to false, on the result scheduler.
		mAsyncCallSubscription.add(mAsyncFunction.call()
			.take(1)
			.observeOn(mResultScheduler)
			.subscribe(this::handleResult, error -> handleFailure(error), () -> {
				// After a value, handleResult has already set the flag to false, so completion
				// skips a duplicate emission; if the function completes without a value, the flag
				// is still true and is cleared here.
				if (Boolean.TRUE.equals(mIsExecuting.getValue())) {
					mIsExecuting.onNext(false);
				}
			}));

		return Optional.of(uuid);
	}

	/**
	 * Runs on the result scheduler; publishes the result before clearing the flag, so result
	 * subscribers see the value before the command re-enables.
	 */
	private void handleResult(final R result) {

		mResults.onNext(result);
		mIsExecuting.onNext(false);
	}

	/**
	 * Mirrors handleResult for errors, so a failed call also returns the command to an idle state.
	 */
	private void handleFailure(final Throwable error) {

		mExceptions.onNext(error);
		mIsExecuting.onNext(false);
	}

	@Override
	public Observable<CommandState> getCommandState() {

		return mCommandState;
	}

	@Override
	public Observable<R> getResults() {

		return mResults;
	}

	@Override
	public Observable<Throwable> getExceptions() {

		return mExceptions;
	}

	@Override
	public Observable<Boolean> isDestroyed() {

		return mDestroyer.isDestroyed();
	}

	@Override
	public void bindLifetime(final Destroyable... destroyables) {

		mDestroyer.bindLifetime(destroyables);
	}

	/**
	 * If the command is idle, the BehaviorSubject replays false and destruction happens
	 * immediately; otherwise it waits for the next false.
	 */
	@Override
	public void destroy() {

		// Wait for current execution to complete
		final Subscription subscription = mIsExecuting
			.filter(executing -> !executing)
			.take(1)
			.subscribe(empty -> mDestroyer.destroy());

		// Bind the waiting subscription to this command's lifetime
		bindLifetime(subscription::unsubscribe);
	}

	/**
	 * Emits a disabled, not-executing state before completing, so any view bound to the state ends
	 * up disabled.
	 */
	private static Destroyable createCommmandStateDestroyable(final BehaviorSubject<CommandState> commandState) {

		return () -> {

			// Force can execute and executing to false
			commandState.onNext(new CommandState(false, false));
			commandState.onCompleted();
		};
	}

	private static BehaviorSubject<CommandState> createCommandStateSubject(
		final Observable<Boolean> isExecuting,
		final Observable<Boolean> canExecute,
		final RxDestroyable destroyable) {

		final BehaviorSubject<CommandState> subject = BehaviorSubject.create();
		// combineLatest emits only once canExecute, isExecuting and isDestroyed have each emitted
		// at least once.
		Observable.combineLatest(
			canExecute,
			isExecuting,
			destroyable.isDestroyed(),
			(input1, input2, input3) -> createCommandState(input1, input2, input3)).subscribe(subject);

		return subject;
	}

	private static CommandState createCommandState(
		final boolean canExecute,
		final boolean isExecuting,
		final boolean isDestroyed) {

		// For example, canExecute true, executing true and destroyed false give
		// CommandState(false, true): a running command cannot be executed again.
		return new CommandState(canExecute && !isExecuting && !isDestroyed, isExecuting);
	}
}
