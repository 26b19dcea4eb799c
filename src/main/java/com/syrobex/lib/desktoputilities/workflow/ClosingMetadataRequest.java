package com.syrobex.lib.desktoputilities.workflow;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import java.util.Objects;
import java.util.Optional;

/**
 * This is the object that describes the user's desire to close an order as well as details on what to do once
 * processing is completed.
 *
 *
 * mUniversalItemId : the universal item id of the order for which the user intends to close
 *
 * mIntention : represents the higher level intent of the user, after they have viewed the metadata.
 *
 * mBehavior : represents the way the item should be closed
 *
 * mClosingContext : a hint for the originator of this request which will help the framework to enhance its ability to
 * handle certain edge cases where contexts could be used to better process the request.
 *
 * mConfirmationHandler : the handler notified once closing is confirmed or interrupted.
 *
 */
public class ClosingMetadataRequest {
	private final UniversalWorkflowItemId mUniversalItemId;
	private final ClosingConfirmationUtilities.ClosingIntention mIntention;
	private final Optional<CloseDictationBehavior> mBehavior;
	private final Optional<ClosingMetadata.ClosingContext> mClosingContext;
	private final ClosingConfirmationHandler mConfirmationHandler;

	/**
	 * Convenience form with no behavior, no context hint, and
	 * ClosingConfirmationHandler.EMPTY_HANDLER as the handler.
	 */
	public ClosingMetadataRequest(UniversalWorkflowItemId itemId, ClosingConfirmationUtilities.ClosingIntention intention) {
		this(itemId, intention, Optional.empty(), Optional.empty(), ClosingConfirmationHandler.EMPTY_HANDLER);
	}

	public ClosingMetadataRequest(UniversalWorkflowItemId itemId, ClosingConfirmationUtilities.ClosingIntention intention,
			Optional<CloseDictationBehavior> behavior, Optional<ClosingMetadata.ClosingContext> closingContext,
			ClosingConfirmationHandler confirmationHandler) {
		// Every argument is required. An absent behavior or context is passed as Optional.empty(),
		// never as null, so the getters never return null.
		this.mUniversalItemId = Objects.requireNonNull(itemId);
		this.mIntention = Objects.requireNonNull(intention);
		this.mBehavior = Objects.requireNonNull(behavior);
		this.mClosingContext = Objects.requireNonNull(closingContext);
		this.mConfirmationHandler = Objects.requireNonNull(confirmationHandler);
	}

	public UniversalWorkflowItemId getUniversalItemId() {
		return this.mUniversalItemId;
	}

	public ClosingConfirmationUtilities.ClosingIntention getIntention() {
		return this.mIntention;
	}

	public Optional<CloseDictationBehavior> getBehavior() {
		return this.mBehavior;
	}


	public Optional<ClosingMetadata.ClosingContext> getClosingContext() {
		return this.mClosingContext;
	}

	public ClosingConfirmationHandler getConfirmationHandler() {
		return this.mConfirmationHandler;
	}

	@Override
	public String toString() {
		return "ClosingMetadataRequest [mUniversalItemId=" + this.mUniversalItemId + ", mIntention=" + this.mIntention
				+ ", mBehavior=" + this.mBehavior + ", mClosingContext=" + this.mClosingContext
				+ ", mConfirmationHandler=" + this.mConfirmationHandler + "]";
	}

	/**
	 * The confirmation handler is not part of equality. Two requests for the same item, intention,
	 * behavior and context compare equal even when their handlers differ.
	 */
	@Override
	public boolean equals(final Object other) {
		if (!(other instanceof ClosingMetadataRequest)) {
			return false;
		}
		ClosingMetadataRequest castOther = (ClosingMetadataRequest) other;
		return Objects.equals(this.mUniversalItemId, castOther.mUniversalItemId)
				&& Objects.equals(this.mBehavior, castOther.mBehavior)
				&& Objects.equals(this.mIntention, castOther.mIntention)
				&& Objects.equals(this.mClosingContext, castOther.mClosingContext);
	}

	@Override
	public int hashCode() {
		// Hashes the same four fields that equals compares, which keeps the two consistent.
		return Objects.hash(this.mUniversalItemId, this.mBehavior, this.mIntention, this.mClosingContext);
	}

	/**
	 * Wraps the processor in a handler that always deems the item ready and shows a
	 * non-cancellable prompt with no parent. The behavior and context go through Optional.of, so a
	 * null for either throws NullPointerException.
	 */
	public static ClosingMetadataRequest createWithSimpleProcessor(UniversalWorkflowItemId itemId,
			ClosingConfirmationUtilities.ClosingIntention intention, CloseDictationBehavior behavior,
			ClosingMetadata.ClosingContext context, Runnable processor) {
		ClosingConfirmationHandler processorHandler = new DefaultClosingConfirmationHandler(processor);
		return new ClosingMetadataRequest(itemId, intention, Optional.of(behavior), Optional.of(context),
				processorHandler);
	}
}
