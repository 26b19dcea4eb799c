/*
 * Adapts runnables to the ClosingConfirmationHandler callbacks: confirmation runs the required
 * runnable, interruption runs the optional one, and the verifier and prompt are returned unchanged
 * for the caller to use.
 */
package com.syrobex.lib.desktoputilities.workflow;

import java.util.Objects;
import java.util.Optional;

/**
 * A confirmation handler backed by runnables. Created with only a confirmation runnable, it always deems an item as
 * ready to close and prompts with a non-cancellable dialog.
 */
public class DefaultClosingConfirmationHandler implements ClosingConfirmationHandler {
	private final ReadyToCloseVerifier mReadyToCloseVerifier;
	private final Runnable mClosingConfirmed;
	private final Optional<Runnable> mClosingInterrupted;
	private final ClosingPromptInterface mClosingPromptInterface;


	/**
	 * Convenience form that uses ReadyToCloseVerifier.ALWAYS_READY, no interruption action, and a
	 * prompt from createClosingPrompt with no parent component.
	 */
	public DefaultClosingConfirmationHandler(Runnable confirmedRunnable) {
		this(ReadyToCloseVerifier.ALWAYS_READY, confirmedRunnable, Optional.empty(),
				DialogClosingPromptInterface.createClosingPrompt(Optional.empty()));
	}


	public DefaultClosingConfirmationHandler(ReadyToCloseVerifier readyToCloseVerifier, Runnable confirmedRunnable,
			Optional<Runnable> interruptedHandler, ClosingPromptInterface promptInterface) {
		this.mReadyToCloseVerifier = Objects.requireNonNull(readyToCloseVerifier);
		this.mClosingConfirmed = Objects.requireNonNull(confirmedRunnable);
		this.mClosingInterrupted = Objects.requireNonNull(interruptedHandler);
		this.mClosingPromptInterface = Objects.requireNonNull(promptInterface);
	}

	@Override
	public void closingConfirmed() {
		this.mClosingConfirmed.run();
	}

	@Override
	public void closingInterrupted() {
		// When no interruption runnable was supplied, interruption is a no-op.
		this.mClosingInterrupted.ifPresent(Runnable::run);
	}

	@Override
	public ReadyToCloseVerifier getReadyToCloseVerifier() {
		return this.mReadyToCloseVerifier;
	}


	@Override
	public ClosingPromptInterface getClosingPromptInterface() {
		return this.mClosingPromptInterface;
	}
}
