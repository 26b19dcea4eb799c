/*
 * Immutable value holding the fields a TemplateProcessor substitutes into comment templates:
 * recipients, patient id, accession number, author, and the comment date split into month, day and
 * year strings. The package-private constructor does no checks. The nested Builder is the checked
 * path: its setters reject null or blank input at once, and build() refuses to finish until every
 * field is set and at least one recipient has been added.
 */
package com.syrobex.rwl.tosign.comments;

import StringUtilities.StringCheck;

import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.rwl.tosign.comments.TemplateProcessor.TemplateParameters;

import java.util.Set;

public class DefaultTemplateParameters implements TemplateParameters {
	private final Set<WorklistPersonName> mRecipients;
	private final String mPatientId;
	private final String mAccessionNumber;
	private final WorklistPersonName mAuthor;
	private final String mCommentDateMonth;
	private final String mCommentDateDay;
	private final String mCommentDateYear;

	DefaultTemplateParameters(Set<WorklistPersonName> recipients, String patientId, String accessionNumber,
									 WorklistPersonName author, String commentDateMonth, String commentDateDay, String commentDateYear) {
		// The set is kept as given, not copied. Builder.build passes its own set, so recipients
		// added to that Builder afterwards appear here too.
		mRecipients = recipients;
		mPatientId = patientId;
		mAccessionNumber = accessionNumber;
		mAuthor = author;
		mCommentDateMonth = commentDateMonth;
		mCommentDateDay = commentDateDay;
		mCommentDateYear = commentDateYear;
	}

	@Override
	public String getPatientId() {
		return mPatientId;
	}

	@Override
	public String getAccessionNumber() {
		return mAccessionNumber;
	}

	@Override
	public WorklistPersonName getAuthorWorklistPersonName() {
		return mAuthor;
	}

	@Override
	public Set<WorklistPersonName> getRecipients() {
		// Returns a new HashSet on each call, so callers can modify the result without affecting
		// this object.
		return Sets.newHashSet(mRecipients);
	}

	@Override
	public String getCommentDateMonth() {
		return mCommentDateMonth;
	}

	@Override
	public String getCommentDateDay() {
		return mCommentDateDay;
	}

	@Override
	public String getCommentDateYear() {
		return mCommentDateYear;
	}

	public static Builder builder() {
		return new Builder();
	}

	public static class Builder {
		private WorklistPersonName mAuthor;
		/**
		 * Starts empty. Recipients accumulate across addRecipient and addRecipients calls, and
		 * duplicates fold together according to WorklistPersonName equality.
		 */
		private Set<WorklistPersonName> mRecipients = Sets.newHashSet();
		private String mCommentDateMonth;
		private String mCommentDateDay;
		private String mCommentDateYear;
		private String mAccessionNumber;
		private String mPatientId;

		Builder() {}

		public Builder setAuthor(WorklistPersonName author) {
			// Unlike the other setters, this rejects only null, throwing NullPointerException.
			// Setting the author again replaces the earlier one.
			mAuthor = Preconditions.checkNotNull(author, "Programmer error: please provide a non null author");
			return this;
		}
		
		/**
		 * A null element fails the check in addRecipient, but any elements before it in iteration
		 * order have already been added.
		 */
		public Builder addRecipients(Set<WorklistPersonName> recipients) {
			for (WorklistPersonName recipient : recipients) {
				addRecipient(recipient);
			}
			return this;
		}
		
		public Builder addRecipient(WorklistPersonName recipient) {
			mRecipients.add(Preconditions.checkNotNull(recipient, "Programmer error: please provide a non null recipient"));
			return this;
		}
		
		public Builder setCommentDateMonth(String month) {
			// Rejects any value StringCheck treats as blank with IllegalArgumentException. The
			// strings are stored as they are, with no check that they form a real date.
			Preconditions.checkArgument(!StringCheck.isStringBlank(month), "Programmer error: please provide a non blank non null comment date month");
			mCommentDateMonth = month;
			return this;
		}

		public Builder setCommentDateDay(String day) {
			Preconditions.checkArgument(!StringCheck.isStringBlank(day), "Programmer error: please provide a non blank non null comment date day");
			mCommentDateDay = day;
			return this;
		}

		public Builder setCommentDateYear(String year) {
			Preconditions.checkArgument(!StringCheck.isStringBlank(year), "Programmer error: please provide a non blank non null comment date year");
			mCommentDateYear = year;
			return this;
		}

		public Builder setAccessionNumber(String accessionNumber) {
			Preconditions.checkArgument(!StringCheck.isStringBlank(accessionNumber), "Programmer error: please provide a non blank non null accession number");
			mAccessionNumber = accessionNumber;
			return this;
		}

		public Builder setPatientId(String patientId) {
			Preconditions.checkArgument(!StringCheck.isStringBlank(patientId), "Programmer error: Please provide a non blank non null patient id");
			mPatientId = patientId;
			return this;
		}

		public TemplateParameters build() {
			// The checks run in this order, and the first missing field throws
			// IllegalStateException, or NullPointerException for the author. As a result, the
			// message names only one problem at a time.
			Preconditions.checkState(!mRecipients.isEmpty(), "Programmer error: please set at least one recipient.");
			Preconditions.checkState(!StringCheck.isStringBlank(mPatientId), "Programmer error: please set a patient id.");
			Preconditions.checkState(!StringCheck.isStringBlank(mAccessionNumber), "Programmer error: please set an accession number");
			Preconditions.checkState(!StringCheck.isStringBlank(mCommentDateMonth), "Programmer error: please set a comment date month");
			Preconditions.checkState(!StringCheck.isStringBlank(mCommentDateDay), "Programmer error: please set a comment date day");
			Preconditions.checkState(!StringCheck.isStringBlank(mCommentDateYear), "Programmer error: please set a comment date year");
			Preconditions.checkNotNull(mAuthor, "Programmer error: please set the author.");
			// The same Builder can be built again. Each call yields a new instance, and all of
			// them share the Builder's recipient set.
			return new DefaultTemplateParameters(mRecipients, mPatientId, mAccessionNumber, mAuthor, mCommentDateMonth, mCommentDateDay, mCommentDateYear);
		}
	}

}
