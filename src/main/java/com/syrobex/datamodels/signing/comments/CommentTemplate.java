/*
 * Holds a pair of non-blank template strings, one for a comment's subject and one for its body.
 * They are built through the nested Builder and compared by value. Each setter rejects a blank
 * string with IllegalArgumentException, and build repeats both checks on the fields as they stand
 * when it runs.
 */
package com.syrobex.datamodels.signing.comments;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkState;

import StringUtilities.StringCheck;

public class CommentTemplate {

	private final String mBodyTemplate;
	private final String mSubjectTemplate;

	/**
	 * Takes the body first and the subject second, so callers must keep that argument order.
	 */
	CommentTemplate(String bodyTemplate, String subjectTemplate) {

		mBodyTemplate = bodyTemplate;
		mSubjectTemplate = subjectTemplate;
	}

	public String getCommentSubjectTemplate() {
		return mSubjectTemplate;
	}

	public String getCommentBodyTemplate() {
		return mBodyTemplate;
	}

	public static Builder builder() {
		return new Builder();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Combines body then subject with the usual 31 multiplier, matching the two fields equals
		// compares.
		result = prime * result + ((mBodyTemplate == null) ? 0 : mBodyTemplate.hashCode());
		result = prime * result + ((mSubjectTemplate == null) ? 0 : mSubjectTemplate.hashCode());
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
		CommentTemplate other = (CommentTemplate) obj;
		if (mBodyTemplate == null) {
			if (other.mBodyTemplate != null)
				return false;
		} else if (!mBodyTemplate.equals(other.mBodyTemplate))
			return false;
		if (mSubjectTemplate == null) {
			if (other.mSubjectTemplate != null)
				return false;
		} else if (!mSubjectTemplate.equals(other.mSubjectTemplate))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "Body template [" + mBodyTemplate + "]\nsubject template [" + mSubjectTemplate + "]";
	}

	public static class Builder {

		private String mBodyTemplate;
		private String mSubjectTemplate;

		Builder() {

		}

		public Builder setCommentBodyTemplate(String bodyTemplate) {
			// A rejected value leaves any earlier body template in place.
			checkArgument(!StringCheck.isStringBlank(bodyTemplate), "Cannot use an empty body template");

			mBodyTemplate = bodyTemplate;
			return this;

		}

		public Builder setCommentSubjectTemplate(String subjectTemplate) {
			// A rejected value leaves any earlier subject template in place.
			checkArgument(!StringCheck.isStringBlank(subjectTemplate), "Cannot use an empty subject template");

			mSubjectTemplate = subjectTemplate;
			return this;
		}

		public CommentTemplate build() {
			// The subject is checked before the body, so a builder missing both reports the
			// subject error; each check throws IllegalStateException.
			checkState(!StringCheck.isStringBlank(mSubjectTemplate), "Cannot use an empty subject template");
			checkState(!StringCheck.isStringBlank(mBodyTemplate), "Cannot use an empty body template");

			return new CommentTemplate(mBodyTemplate, mSubjectTemplate);
		}

	}

}
