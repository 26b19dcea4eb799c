/*
 * Holds the immutable settings for one dictation request: which dictation system is used, who
 * reviews the overread at each signing level, the report class, the diagnostic codes, and whether
 * the request is linked or an addendum. Instances are created only through
 * DictationParametersBuilder, which starts every optional part as absent and passes its current
 * state to the package-private constructor. The constructor rejects null Optionals and a present
 * but empty reviewer map. Equality and hashing cover all six fields. toDetailedString gives a
 * readable summary for logs.
 */
package com.syrobex.datamodels.worklist;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.diagnosticcoding.DiagnosticCode;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningLevel;

import java.io.Serializable;

public class DictationParameters
{
	// Note: if you add any new members, be sure to add them to toDetailedString
	private final Optional<DictationRequestReportClass> mDictationRequestReportClass;
	/**
	 * Maps each signing level to an optional reviewer value. When the Optional is present, the map
	 * always has at least one entry, because the constructor enforces it.
	 */
	private final Optional<ImmutableMap<SigningLevel, Optional<String>>> mOverreadReviewers;
	private final boolean mIsLinked;
	private final boolean mIsAddendum;

	private final Optional<ImmutableSet<DiagnosticCode>> mDiagnosticCodes;
	private final Optional<DictationSystemEnum> mDictationSystemType;

	/**
	 * Package-private, so code outside this package must go through DictationParametersBuilder.
	 * Each Optional argument must be non-null, and checkNotNull throws NullPointerException for
	 * null. A present but empty reviewer map throws IllegalArgumentException.
	 */
	DictationParameters(Optional<DictationSystemEnum> dictationSystemType,
			Optional<ImmutableMap<SigningLevel, Optional<String>>> overreadReviewers,
			Optional<DictationRequestReportClass> dictationRequestReportClass,
			Optional<ImmutableSet<DiagnosticCode>> diagnosticCodes, boolean isLinked, boolean isAddendum)
	{
		mDictationSystemType = Preconditions.checkNotNull(dictationSystemType);
		mOverreadReviewers = Preconditions.checkNotNull(overreadReviewers);
		mDictationRequestReportClass = Preconditions.checkNotNull(dictationRequestReportClass);
		mDiagnosticCodes = Preconditions.checkNotNull(diagnosticCodes);
        // Absent is the only allowed way to say there are no reviewers. Optional.of(emptyMap) is
        // refused, so callers never need to tell the two cases apart.
        if (mOverreadReviewers.isPresent()) {
            Preconditions.checkArgument(!mOverreadReviewers.get().isEmpty());
		}
        mIsLinked = isLinked;
        mIsAddendum = isAddendum;
	}

	public Optional<ImmutableMap<SigningLevel, Optional<String>>> getOverreadReviewers()
	{
		return mOverreadReviewers;
	}

	public Optional<DictationRequestReportClass> getDictationRequestReportClass()
	{
		return mDictationRequestReportClass;
	}
	
	public boolean isLinked()
	{
		return mIsLinked;
	}

    public boolean isAddendum()
    {
        return mIsAddendum;
    }

    public Optional<ImmutableSet<DiagnosticCode>> getDiagnosticCodes()
	{
		return mDiagnosticCodes;
	}

	public Optional<DictationSystemEnum> getDictationSystemType()
	{
		return mDictationSystemType;
	}

    /**
     * Combines the same six fields that equals compares, which keeps the hash consistent with
     * equality. The booleans use 1231 and 1237, the same values Boolean.hashCode uses.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mDiagnosticCodes == null) ? 0 : mDiagnosticCodes.hashCode());
        result = prime * result + ((mDictationSystemType == null) ? 0 : mDictationSystemType.hashCode());
        result = prime * result + (mIsAddendum ? 1231 : 1237);
        result = prime * result + (mIsLinked ? 1231 : 1237);
        result = prime * result + ((mOverreadReviewers == null) ? 0 : mOverreadReviewers.hashCode());
        result = prime * result + ((mDictationRequestReportClass == null) ? 0 : mDictationRequestReportClass.hashCode());
        return result;
    }

    /**
     * The getClass check means an instance never equals an instance of a subclass. Two parameter
     * sets are equal only when all six fields match by value.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        DictationParameters other = (DictationParameters) obj;
        if (mDiagnosticCodes == null) {
            if (other.mDiagnosticCodes != null) {
                return false;
            }
        } else if (!mDiagnosticCodes.equals(other.mDiagnosticCodes)) {
            return false;
        }
        if (mDictationSystemType == null) {
            if (other.mDictationSystemType != null) {
                return false;
            }
        } else if (!mDictationSystemType.equals(other.mDictationSystemType)) {
            return false;
        }
        if (mIsAddendum != other.mIsAddendum) {
            return false;
        }
        if (mIsLinked != other.mIsLinked) {
            return false;
        }
        if (mOverreadReviewers == null) {
            if (other.mOverreadReviewers != null) {
                return false;
            }
        } else if (!mOverreadReviewers.equals(other.mOverreadReviewers)) {
            return false;
        }
        if (mDictationRequestReportClass == null) {
            if (other.mDictationRequestReportClass != null) {
                return false;
            }
        } else if (!mDictationRequestReportClass.equals(other.mDictationRequestReportClass)) {
            return false;
        }
        return true;
    }
	
	/**
	 * The output begins with ". " rather than a label. The (Serializable) casts give each ternary
	 * a common reference type, so append(Object) prints either the value's toString or the
	 * placeholder text.
	 */
	public String toDetailedString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append(". Dictation System: ").append(mDictationSystemType.isPresent() ? mDictationSystemType.get().getName() : "(absent dictation system type)")
			.append(", Overread Reviewers: ").append(mOverreadReviewers.isPresent() ? (Serializable) mOverreadReviewers.get() : "(no overread reviewers)")
			.append(". Dictation Request Report Class: ").append(mDictationRequestReportClass.isPresent() ? (Serializable) mDictationRequestReportClass.get() : "(no dictation request report class)")
			.append(", isLinked: ").append(mIsLinked)
			.append(", isAddendum: ").append(mIsAddendum)
			.append(". Diagnostic Codes: ").append(mDiagnosticCodes.isPresent() ? (Serializable) mDiagnosticCodes.get() : "(no codes)");

		return builder.toString();
	}
}
