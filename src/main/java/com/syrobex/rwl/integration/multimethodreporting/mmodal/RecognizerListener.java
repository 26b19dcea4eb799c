/*
 * Receives callbacks from the asynchronous recognizer and mostly logs them, rendering integer
 * recognizer states as enum names where a constant matches. When a result is finalized, it takes
 * the detail text of the first alternative, parses it with MultiModalVoiceGrammarUtils and passes
 * it to the command handler. It then emits true on a subject that callers reach through
 * getResultFinalizedObservable. The connection callback reads the recognizer's current state by
 * running a Callable through the shared task executor.
 */
package com.syrobex.rwl.integration.multimethodreporting.mmodal;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.mmodal.MultiModalCommunicationException;
import com.syrobex.rwl.integration.multimethodreporting.RecognizerCommandHandler;
import com.mmodal.cds.interactive.AsyncResult;
import com.mmodal.cds.interactive.IAsyncRecognizer;
import com.mmodal.cds.interactive.IAsyncRecognizer.RecognizerState;
import com.mmodal.cds.interactive.IRecognizerListener;

import java.util.Arrays;
import java.util.Optional;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.subjects.PublishSubject;

public class RecognizerListener implements IRecognizerListener {

	private static final String LOG_PREFIX = "RecognizerListener - ";
	private final MultiModalTaskExecutor mMultiModalTaskExecutor;
	private final RecognizerCommandHandler mRecognizerCommandHandler;
	/**
	 * Emits true once per finalized result, after the command handler returns. As a PublishSubject
	 * it reaches only subscribers present at that moment and replays nothing to later ones.
	 */
	private final PublishSubject<Boolean> mResultFinalized;

	public RecognizerListener(MultiModalTaskExecutor executor, RecognizerCommandHandler recognizerCommandHandler) {
		mMultiModalTaskExecutor = executor;
		mRecognizerCommandHandler = recognizerCommandHandler;
		mResultFinalized = PublishSubject.create();
	}

	@Override
	public void configurationError(IAsyncRecognizer arg0, String arg1) {
		printTrace("configurationError: " + arg1);
	}

	@Override
	public void connectionStateChanged(IAsyncRecognizer aRecognizer) {
		// The state is fetched through getState, so this callback gets its value only once the
		// executor returns it, and it throws RuntimeException if that call fails.
		printTrace("connectionStateChanged: " + getStateName(getState(aRecognizer)));
	}

	@Override
	public void recognizerStateChanged(IAsyncRecognizer arg0, int newState, int oldState) {
		printTrace("recognizerStateChanged newState: " + getStateName(newState) + ", oldState: " + getStateName(oldState));
	}

	@Override
	public void resultFinalized(IAsyncRecognizer arg0, AsyncResult arg1) {
		// Only the first alternative's detail is parsed; any other alternatives are ignored.
		String detail = arg1.getResultAlternatives()[0].getDetail();

		printDebug("Got voice command with detail [" + detail + "]");
		MultiModalVoiceGrammarUtils.RecognizerResult parsed = MultiModalVoiceGrammarUtils.parseResult(detail);
		mRecognizerCommandHandler.handleVoiceCommand(parsed);
		// The handler runs first, so a subscriber reacting to true sees the command already
		// dispatched.
		mResultFinalized.onNext(true);
	}

	private static void printTrace(String message) {
		DebugUtilities.printTrace(LOG_PREFIX + message);
	}

	private static void printDebug(String message){
		DebugUtilities.printDebug(LOG_PREFIX + message);
	}

	/**
	 * Returned as Observable, so callers see only the subscribe side of the subject.
	 */
	public Observable<Boolean> getResultFinalizedObservable(){
		return mResultFinalized;
	}

	/**
	 * For example, a value that matches no RecognizerState intValue, such as 99, yields "Unknown
	 * state: 99" instead of failing.
	 */
	private static String getStateName(int state) {
		Optional<RecognizerState> recognizerState = getRecognizerState(state);
		if (recognizerState.isPresent()) {
			return recognizerState.get().name();
		}
		return "Unknown state: " + state;
	}

	/**
	 * Scans every enum constant in declaration order and compares intValue. If two constants
	 * shared a value, the one declared first would win.
	 */
	private static Optional<RecognizerState> getRecognizerState(int state) {
		return Arrays.stream(RecognizerState.values())
				.filter(rs -> rs.intValue() == state)
				.findFirst();
	}

	/**
	 * Wraps the state read in a Callable for the executor. A MultiModalCommunicationException is
	 * rethrown unchecked, so it propagates out of the listener callback that called this.
	 */
	private int getState(final IAsyncRecognizer aRecognizer) {

		Callable<Integer> task = new Callable<Integer>() {

			@Override
			public Integer call() throws Exception {
				return aRecognizer.getRecognizerState();
			}
		};

		try {
			return mMultiModalTaskExecutor.execute(task);
		} catch (MultiModalCommunicationException e) {
			throw new RuntimeException(e);
		}
	}

}
