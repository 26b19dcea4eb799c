/*
 * Exception for Fluency for Imaging failures. It can also carry the error message and code that
 * Fluency itself reported, each held as an Optional.
 */
package com.syrobex.rwl.integration.fluencyforimaging;

import java.util.Optional;

public class FluencyForImagingException extends Exception {
	private static final long serialVersionUID = -3786964994248307072L;
	/**
	 * Set only by the three-argument constructor. A null argument is stored as empty, and the
	 * other constructors always leave it empty.
	 */
	private final Optional<String> mFluencyErrorMessage;
	private final Optional<Integer> mFluencyErrorCode;

	public FluencyForImagingException() {
		this.mFluencyErrorMessage = Optional.empty();
		this.mFluencyErrorCode = Optional.empty();
	}

	public FluencyForImagingException(String message) {
		super(message);
		this.mFluencyErrorMessage = Optional.empty();
		this.mFluencyErrorCode = Optional.empty();
	}

	public FluencyForImagingException(Throwable cause) {
		super(cause);
		this.mFluencyErrorMessage = Optional.empty();
		this.mFluencyErrorCode = Optional.empty();
	}

	public FluencyForImagingException(String message, Throwable cause) {
		super(message, cause);
		this.mFluencyErrorMessage = Optional.empty();
		this.mFluencyErrorCode = Optional.empty();
	}

	public FluencyForImagingException(String message, String fluencyErrorMessage, Integer fluencyErrorCode) {
		super(message);
		this.mFluencyErrorMessage = Optional.ofNullable(fluencyErrorMessage);
		this.mFluencyErrorCode = Optional.ofNullable(fluencyErrorCode);
	}

	/**
	 * True only when a Fluency error message was given. A Fluency error code on its own does not
	 * count.
	 */
	public boolean isFluencyError() {
		return mFluencyErrorMessage.isPresent();
	}

	public Optional<String> getFluencyErrorMessage() {
		return mFluencyErrorMessage;
	}

	public Optional<Integer> getFluencyErrorCode() {
		return mFluencyErrorCode;
	}
}
