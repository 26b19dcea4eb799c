package com.syrobex.lib.guiutilities.rx.command;

import com.syrobex.lib.guiutilities.rx.RxDestroyable;
import com.syrobex.tools.lib.concurrent.rx.AsyncFunction0;
import com.syrobex.tools.lib.concurrent.rx.AsyncFunction1;

import java.util.Optional;
import java.util.UUID;

import rx.Observable;
import rx.Scheduler;

/**
 * Represents a command in the sense that the command pattern describes.
 *
 * <p>A <code>RxCommand</code> exposes a function, {@link #execute()}, that when invoked will execute the underlying
 * action.  The return value of this function is unique identifier for the execution.</p>
 *
 * <p> A command, for the sake of this interface, is any asynchronous operation.  The state of the command, if it is
 * currently executing or if it can be executed, is encapsulated in the <code>CommandState</code>.  This class also
 * exposes the results and any exceptions of executions.</p>
 *
 * <p>New implementations of this class should be constructed using any one of the static <code>create</code>
 * methods.</p>
 *
 * @param <R> result type of the function
 */
public interface RxCommand<R> extends RxDestroyable {

	/**
	 * Requests that the command be executed.
	 *
	 * @return unique identifier of the execution request if executed and <code>Optional.empty()</code> otherwise
	 */
	Optional<UUID> execute();

	/**
	 * Returns an observable the emits the command state when changed.
	 *
	 * @return observable that represents the command state
	 */
	Observable<CommandState> getCommandState();

	/**
	 * Returns an observable the emits the result of each execution.  Like all observables, it must be subscribed to in
	 * otder to receive events.
	 *
	 * @return observable that represents the command results
	 */
	Observable<R> getResults();

	/**
	 * Gets an observable that emits any exceptions thrown when executing the command.
	 *
	 * @return observable that represents the command exceptions
	 */
	Observable<Throwable> getExceptions();

	/**
	 * Creates a new RxCommand that executes the provided function with input objects provided by the inputs observable.
	 *
	 * @param <I> the inputs's object type
	 * @param <R> the function's result type
	 * @param function function to execute
	 * @param inputs observable that publishes the function's input objects
	 * @param scheduler scheduler used to observe the function's result
	 * @return the newly created <code>RxCommand</code>
	 */
	static <I, R> RxCommand<R> create(final AsyncFunction1<I, R> function,
									  final Observable<I> inputs,
									  final Scheduler scheduler) {

		// Uses the default validator, which keeps the command unable to execute until inputs emits
		// a non-null value.
		return create(function, inputs, scheduler, createDefaultInputValidator(inputs));
	}

	/**
	 * Creates a new RxCommand that executes the provided function with input objects provided by the inputs observable.
	 * The "can execute" state is based on the boolean value emitted from the canExecute observable.  The boolean signal
	 * flows directly into {@link #getCommandState()}.
	 *
	 * @param <I> the inputs's object type
	 * @param <R> the function's result type
	 * @param function function to execute
	 * @param inputs observable that publishes the function's input objects
	 * @param scheduler scheduler used to observe the function's result
	 * @param canExecute hot observable that controls the can execute state of the command
	 * @return the newly created <code>RxCommand</code>
	 */
	static <I, R> RxCommand<R> create(final AsyncFunction1<I, R> function,
									  final Observable<I> inputs,
									  final Scheduler scheduler,
									  final Observable<Boolean> canExecute) {

		// Binds the function to its inputs so that every create overload ends up in RxCommandImpl
		// with an AsyncFunction0.
		return create(function.asAsyncFunction0(inputs), scheduler, canExecute);
	}

	/**
	 * Creates a new RxCommand that executes the provided function.  The newly created <code>RxCommand</code> is always
	 * in a state capable to execute.
	 *
	 * @param <R> the function's result type
	 * @param function function to execute
	 * @param scheduler scheduler used to observe the function's result
	 * @return the newly created <code>RxCommand</code>
	 */
	static <I, R> RxCommand<R> create(final AsyncFunction0<R> function, final Scheduler scheduler) {

		// Observable.just(true) emits once and completes. combineLatest keeps that last value, so
		// only executing or destroyed can turn "can execute" off.
		return create(function, scheduler, Observable.just(true));
	}

	/**
	 * Creates a new RxCommand that executes the provided function.
	 * The "can execute" state is based on the boolean value emitted from the canExecute observable.  The boolean signal
	 * flows directly into {@link #getCommandState()}.
	 *
	 * @param <R> the function's result type
	 * @param function function to execute
	 * @param scheduler scheduler used to observe the function's result
	 * @param canExecute hot observable that controls the can execute state of the command
	 * @return the newly created <code>RxCommand</code>
	 */
	static <I, R> RxCommand<R> create(final AsyncFunction0<R> function,
									  final Scheduler scheduler,
									  final Observable<Boolean> canExecute) {

		// canExecute must emit at least once before the command state has any value.
		return new RxCommandImpl<>(function, scheduler, canExecute);
	}

	/**
	 * Starts with false so the command state has a "can execute" value before inputs emits
	 * anything. After that, each input maps to true when non-null and false when null. For
	 * example, inputs "a" then null give false, true, false.
	 */
	static Observable<Boolean> createDefaultInputValidator(final Observable<?> inputs) {

		// An empty inputs observable leaves the command permanently unable to execute.
		return Observable.just(false).concatWith(inputs.map(input -> input != null));
	}
}
