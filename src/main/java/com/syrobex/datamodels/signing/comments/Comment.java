/*
 * Models an immutable comment made of a subject, content, MIME type and creation time, built
 * through the nested Builder because both constructors are package-private. The builder validates
 * content and type together when they are set. build then checks that content and a creation time
 * were supplied before copying its fields into a Comment. The time is kept as a long of
 * milliseconds and turned into a fresh Date on each read, so a caller changing the returned Date
 * doesn't change the comment.
 */
package com.syrobex.datamodels.signing.comments;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import StringUtilities.StringCheck;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;

import java.util.Date;

public class Comment {

	public static final String MIME_TEXT_PLAIN = "text/plain";
	public static final String MIME_TEXT_HTML = "text/html";
	/**
	 * Only these two MIME types pass setContent; any other string, such as text/markdown, is
	 * rejected with the type in the message.
	 */
	public static final ImmutableSet<String> SUPPORTED_CONTENT_TYPES = ImmutableSet.<String> builder().add(MIME_TEXT_HTML)
			.add(MIME_TEXT_PLAIN).build();
	private final String mSubject;
	private final String mContent;
	private final String mContentMimeType;
	private final long mCreationTime;

	Comment(String subject, String content, String contentMimeType, long creationTime) {
		mSubject = subject;
		mContent = content;
		mContentMimeType = contentMimeType;
		mCreationTime = creationTime;
	}

	public String getSubject() {
		return mSubject;
	}

	public String getContent() {
		return mContent;
	}

	public String getContentMimeType() {
		return mContentMimeType;
	}

	/**
	 * The constant is compared first, so a null type gives false rather than throwing.
	 */
	public boolean isHtml() {
		return MIME_TEXT_HTML.equals(mContentMimeType);
	}

	public Date getCreationTime() {
		return new Date(mCreationTime);
	}

	@Override
	public String toString() {
		return "subject[" + getSubject() + "] mimeType[" + getContentMimeType() + "] creationDate[" + getCreationTime()
				+ "]";
	}

	public static Builder builder() {
		return new Builder();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mContent == null) ? 0 : mContent.hashCode());
		result = prime * result + ((mContentMimeType == null) ? 0 : mContentMimeType.hashCode());
		// Folds the high and low 32 bits of the time together, the same mix Long.hashCode uses.
		result = prime * result + (int) (mCreationTime ^ (mCreationTime >>> 32));
		result = prime * result + ((mSubject == null) ? 0 : mSubject.hashCode());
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
		Comment other = (Comment) obj;
		if (mContent == null) {
			if (other.mContent != null)
				return false;
		} else if (!mContent.equals(other.mContent))
			return false;
		if (mContentMimeType == null) {
			if (other.mContentMimeType != null)
				return false;
		} else if (!mContentMimeType.equals(other.mContentMimeType))
			return false;
		if (mCreationTime != other.mCreationTime)
			return false;
		if (mSubject == null) {
			if (other.mSubject != null)
				return false;
		} else if (!mSubject.equals(other.mSubject))
			return false;
		return true;
	}

	public static class Builder {

		/**
		 * Defaults to empty, so a comment built without setSubject has an empty, non-null subject.
		 */
		private String mSubject = "";
		private String mContent;
		private String mContentMimeType;
		private Optional<Long> mCreationTime = Optional.absent();

		Builder() {

		}

		public Builder setContent(String content, String mimeType) {
			// Content and type are set in one call so stored content always has a checked type
			// beside it; if either check fails, the earlier values stay in place.
			checkArgument(!StringCheck.isStringBlank(content), "Content cannot be blank");
			checkArgument(Comment.SUPPORTED_CONTENT_TYPES.contains(mimeType),
					"Unsupported content type [" + mimeType + "]");

			mContentMimeType = mimeType;
			mContent = content;
			return this;
		}

		public Builder setSubject(String subject) {
			checkNotNull(subject, "Subject cannot be null");
			mSubject = subject;
			return this;
		}

		public Builder setCreationTime(long creationTime) {
			mCreationTime = Optional.of(creationTime);
			return this;
		}

		public Comment build() {
			// Both checks throw IllegalStateException; the creation time has no default, so a
			// builder that never called setCreationTime fails here instead of producing a comment.
			checkState(!StringCheck.isStringBlank(mContent), "Cannot build a comment with no content");
			checkState(mCreationTime.isPresent(), "Programmer error: please set the creation time");
			return new Comment(mSubject, mContent, mContentMimeType, mCreationTime.get());
		}

	}

}
