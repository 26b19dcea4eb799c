/*
 * Gathers the usernames a comment goes to and whether its author also gets a copy. The nested
 * Builder validates these values and build turns them into an immutable value. Recipients build up
 * in a HashSet, so a name added twice is kept once, and build refuses an empty set before copying
 * it.
 */
package com.syrobex.datamodels.signing.comments;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkState;

import StringUtilities.StringCheck;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import java.util.Set;

public class CommentParameters {

	private final ImmutableSet<String> mRecipients;
	private final boolean mSendCopyToCommentAuthor;

	CommentParameters(Set<String> recipients, boolean sendCopyToCommentAuthor) {
		// Copied into an ImmutableSet, so names added to the builder after build don't reach this
		// object.
		mRecipients = ImmutableSet.copyOf(recipients);
		mSendCopyToCommentAuthor = sendCopyToCommentAuthor;
	}

	public ImmutableSet<String> getRecipients() {
		return mRecipients;
	}

	public boolean isSendCopyToCommentAuthor() {
		return mSendCopyToCommentAuthor;
	}

	public static Builder builder() {
		return new Builder();
	}

	@Override
	public String toString() {
		return "recipients" + getRecipients() + " sendCopyToCommentAuthor[" + isSendCopyToCommentAuthor() + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mRecipients == null) ? 0 : mRecipients.hashCode());
		// 1231 and 1237 are the values Boolean.hashCode gives for true and false.
		result = prime * result + (mSendCopyToCommentAuthor ? 1231 : 1237);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CommentParameters other = (CommentParameters) obj;
		if (mRecipients == null) {
			if (other.mRecipients != null)
				return false;
		} else if (!mRecipients.equals(other.mRecipients))
			return false;
		// Recipients compare as sets, so the order they were added in doesn't matter.
		if (mSendCopyToCommentAuthor != other.mSendCopyToCommentAuthor)
			return false;
		return true;
	}

	public static class Builder {

		private Set<String> mRecipients = Sets.newHashSet();
		private boolean mSendCopyToCommentAuthor = false;

		Builder() {

		}

		public Builder addRecipient(String pacsUsername) {

			checkArgument(!StringCheck.isStringBlank(pacsUsername), "PACS username cannot be empty or blank");

			mRecipients.add(pacsUsername);
			return this;
		}

		public Builder addRecipients(Iterable<String> recipients) {
			// Each entry goes through addRecipient, so a blank entry throws partway through and
			// the entries before it stay added.
			for (String recipient : recipients) {
				addRecipient(recipient);
			}
			return this;
		}

		public Builder sendCopyToAuthor() {
			return setSendCopyToAuthor(true);
		}

		public Builder dontSendCopyToAuthor() {
			return setSendCopyToAuthor(false);
		}

		public Builder setSendCopyToAuthor(boolean sendCopyToCommentAuthor) {
			mSendCopyToCommentAuthor = sendCopyToCommentAuthor;
			return this;
		}

		public CommentParameters build() {
			// Throws IllegalStateException when no recipient was added; the copy flag defaults to
			// false if never set.
			checkState(!mRecipients.isEmpty(), "At least one recipient must be added");

			return new CommentParameters(mRecipients, mSendCopyToCommentAuthor);
		}

	}

}
