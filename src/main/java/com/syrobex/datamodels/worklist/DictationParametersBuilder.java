/*
 * Fluent builder for DictationParameters. Each with/is method overwrites one field and returns
 * this, so calls can be chained in any order and repeated. build passes the current values to the
 * DictationParameters constructor. Fields that are never set stay absent, or false for the
 * booleans.
 */
package com.syrobex.datamodels.worklist;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.diagnosticcoding.DiagnosticCode;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningLevel;

public class DictationParametersBuilder
{
	private Optional<DictationRequestReportClass> mDictationRequestReportClass;
	private Optional<ImmutableMap<SigningLevel, Optional<String>>> mOverreadReviewers;
	private boolean mIsLinked;
	private boolean mIsAddendum;

	private Optional<ImmutableSet<DiagnosticCode>> mDiagnosticCodes;
	private Optional<DictationSystemEnum> mDictationSystemType = Optional.absent();

	/**
	 * Private, so instances come only from builder(). Every Optional field is set to absent here
	 * or at its declaration, so build never passes null unless withDiagnosticCodes was given null.
	 */
	private DictationParametersBuilder()
	{
		mOverreadReviewers = Optional.absent();
		mDictationRequestReportClass = Optional.absent();
		mDiagnosticCodes = Optional.absent();
	}
	
	public static DictationParametersBuilder builder()
	{
		return new DictationParametersBuilder();
	}
	
	/**
	 * Guava's Optional.of throws NullPointerException on null, so there is no way to clear the
	 * system type once it is set.
	 */
	public DictationParametersBuilder withDictationSystemType(DictationSystemEnum dictationSystem)
	{
		mDictationSystemType = Optional.of(dictationSystem);
		return this;
	}
	
	/**
	 * Rejects an empty map here with a message, earlier than the constructor's own check would. A
	 * null map throws NullPointerException from isEmpty.
	 */
	public DictationParametersBuilder withOverreadReviewers(ImmutableMap<SigningLevel, Optional<String>> reviewers)
	{
		Preconditions.checkArgument(!reviewers.isEmpty(), "You need to provide overread reviewers");
		mOverreadReviewers = Optional.of(reviewers);
		return this;
	}
	
	public DictationParametersBuilder withDictationRequestReportClass(DictationRequestReportClass dictationRequestReportClass)
	{
		mDictationRequestReportClass = Optional.of(dictationRequestReportClass);
		return this;
	}
	
	/**
	 * Unlike the other setters, this takes the Optional itself. Passing absent clears the codes,
	 * while passing null is only rejected later by build.
	 */
	public DictationParametersBuilder withDiagnosticCodes(Optional<ImmutableSet<DiagnosticCode>> diagnosticCodes)
	{
		mDiagnosticCodes = diagnosticCodes;
		return this;
	}

    public DictationParametersBuilder isLinked(boolean isLinked)
	{
		mIsLinked = isLinked;
		return this;
	}

    public DictationParametersBuilder isAddendum(boolean isAddendum)
    {
        mIsAddendum = isAddendum;
        return this;
    }

    /**
     * May be called more than once. Each call makes a new object from the builder's current state.
     */
    public DictationParameters build()
	{
        return new DictationParameters(mDictationSystemType, mOverreadReviewers, mDictationRequestReportClass, mDiagnosticCodes, mIsLinked, mIsAddendum);
	}
}
