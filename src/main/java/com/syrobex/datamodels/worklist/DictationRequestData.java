/*
 * Immutable record of one dictation request: its report class, an optional reviewer username and
 * name, and whether the request can be recalled. The three-argument constructor delegates to the
 * four-argument one with recallable set to false. Equality, hashing and toString all use all four
 * fields.
 */
package com.syrobex.datamodels.worklist;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;

public class DictationRequestData 
{
	/**
	 * Used only in negated form, so !RECALLABLE reads as "not recallable" at the call site.
	 */
	private static final boolean RECALLABLE = true;
	
	private final DictationRequestReportClass mDictationRequestReportClass ;
	private final Optional<String> mReviewerUsername;
	private final Optional<WorklistPersonName> mReviewerPersonName;
	private final boolean mIsRecallable;
	
	/**
	 * The report class and both Optionals must be non-null. Absence of a reviewer is expressed
	 * with Optional.absent(), never null.
	 */
	public DictationRequestData(DictationRequestReportClass dictationRequestReportClass, Optional<String> reviewerUsername, Optional<WorklistPersonName> reviewerPersonName, boolean isRecallable)
	{
		mDictationRequestReportClass = Preconditions.checkNotNull(dictationRequestReportClass);
		mReviewerUsername = Preconditions.checkNotNull(reviewerUsername);
		mReviewerPersonName = Preconditions.checkNotNull(reviewerPersonName);
		mIsRecallable = isRecallable;
	}
	
	/**
	 * The default is non-recallable. For example, new DictationRequestData(SIGNED_REPORT, absent,
	 * absent) gives isRecallable() == false.
	 */
	public DictationRequestData(DictationRequestReportClass dictationRequestReportClass, Optional<String> reviewerUsername, Optional<WorklistPersonName> reviewerPersonName)
	{
		this(dictationRequestReportClass, reviewerUsername, reviewerPersonName, !RECALLABLE);
	}
	
	public DictationRequestReportClass getDictationRequestReportClass()
	{
		return mDictationRequestReportClass;
	}
	
	public Optional<String> getReviewerUsername()
	{
		return mReviewerUsername;
	}
	
	public Optional<WorklistPersonName> getReviewerPersonName()
	{
		return mReviewerPersonName;
	}
	
	public boolean isRecallable()
	{
		return mIsRecallable;
	}

	@Override
	public String toString()
	{
		return "DictationRequestData [mDictationRequestReportClass=" + mDictationRequestReportClass + ","
				+ "mReviewerUsername=" + mReviewerUsername + ", " + "mReviewerPersonName=" + mReviewerPersonName + ","
				+ "mIsRecallable=" + mIsRecallable + "]";
	}

	/**
	 * Hashes the same four fields that equals compares, and the recallable flag contributes 1231
	 * or 1237.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mDictationRequestReportClass == null) ? 0 : mDictationRequestReportClass.hashCode());
		result = prime * result + (mIsRecallable ? 1231 : 1237);
		result = prime * result + ((mReviewerPersonName == null) ? 0 : mReviewerPersonName.hashCode());
		result = prime * result + ((mReviewerUsername == null) ? 0 : mReviewerUsername.hashCode());
		return result;
	}

	/**
	 * Value equality over all four fields. Because of the getClass check, a subclass instance is
	 * never equal to a base instance.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DictationRequestData other = (DictationRequestData) obj;
		if (mDictationRequestReportClass == null)
		{
			if (other.mDictationRequestReportClass != null)
				return false;
		}
		else if (!mDictationRequestReportClass.equals(other.mDictationRequestReportClass))
			return false;
		if (mIsRecallable != other.mIsRecallable)
			return false;
		if (mReviewerPersonName == null)
		{
			if (other.mReviewerPersonName != null)
				return false;
		}
		else if (!mReviewerPersonName.equals(other.mReviewerPersonName))
			return false;
		if (mReviewerUsername == null)
		{
			if (other.mReviewerUsername != null)
				return false;
		}
		else if (!mReviewerUsername.equals(other.mReviewerUsername))
			return false;
		return true;
	}
}
