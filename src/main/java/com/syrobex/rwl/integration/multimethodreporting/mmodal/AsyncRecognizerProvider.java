/*
 * Pairs an asynchronous recognizer, which must not be null, with the result-finalized observable
 * that a listener supplies.
 */
package com.syrobex.rwl.integration.multimethodreporting.mmodal;

import com.mmodal.cds.interactive.IAsyncRecognizer;

import java.util.Objects;

import rx.Observable;

public class AsyncRecognizerProvider {

	private final IAsyncRecognizer mAsyncRecognizer;
	private final Observable<Boolean> mResultFinalizedObservable;

	public AsyncRecognizerProvider(IAsyncRecognizer asyncRecognizer, RecognizerListener recognizerListener) {
		this.mAsyncRecognizer = Objects.requireNonNull(asyncRecognizer);
		// The observable is read once here, and the getter returns this same reference afterwards.
		this.mResultFinalizedObservable = recognizerListener.getResultFinalizedObservable();
	}

	public IAsyncRecognizer getAsyncRecognizer() {
		return mAsyncRecognizer;
	}

	public Observable<Boolean> getResultFinalizedObservable() {
		return mResultFinalizedObservable;
	}
}
