/*
 * Pairs the accession string sent to or read from RadWhere with the workflow items it stands for,
 * wrapped as a ThirdPartyDictation. Three shared sentinel instances mark results that could not be
 * mapped to a usable set of items. isFullyResolved() tells these sentinels apart from real values
 * by identity, and callers such as openReport() use it to skip work.
 */
package com.syrobex.rwl.integration.radwhere.bidirectional.com32server;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.rwl.integration.ThirdPartyDictation;
import com.syrobex.rwl.integration.ThirdPartyDictationImpl;

import java.util.List;

class RadWhereAccessionNumber {
	/**
	 * Each sentinel is an anonymous subclass, so equals(), with its getClass() check, matches a
	 * sentinel only to itself and never to a plain instance built with the same marker string and
	 * an empty list.
	 */
	static final RadWhereAccessionNumber EMPTY_ACCESSION_NUMBER = new RadWhereAccessionNumber("-EMPTY-", ImmutableList.of()) {
		@Override
		boolean isFullyResolved() {
			return false;
		}
	};
	static final RadWhereAccessionNumber AMBIGUOUS_ACCESSION_NUMBER = new RadWhereAccessionNumber("-AMBIGUOUS-", ImmutableList.of()) {
		@Override
		boolean isFullyResolved() {
			return false;
		}
	};
	static final RadWhereAccessionNumber UNRESOLVED_ACCESSION_NUMBER = new RadWhereAccessionNumber("-UNRESOLVED-", ImmutableList.of()) {
		@Override
		boolean isFullyResolved() {
			return false;
		}
	};
	private static final ImmutableList<RadWhereAccessionNumber> NOT_FULLY_RESOLVED = ImmutableList.of(
		EMPTY_ACCESSION_NUMBER, AMBIGUOUS_ACCESSION_NUMBER, UNRESOLVED_ACCESSION_NUMBER);
	static final String PACS_KEY_SEPARATOR = "-";
	static final String PROCEDURE_SEPARATOR = ",";

	private final String mRadWhereAccessionString;
	private final ThirdPartyDictation mRadWhereDictation;

	/*default*/ RadWhereAccessionNumber(String radWhereAccessionNumber, List<WorkflowItemId> workflowItemIds) {
		mRadWhereAccessionString = radWhereAccessionNumber;
		mRadWhereDictation = ThirdPartyDictationImpl.createThirdPartyDictation(workflowItemIds);
	}

	String getRadWhereAccessionString() {
		return mRadWhereAccessionString;
	}

	public ThirdPartyDictation getRadWhereDictation() {
		return mRadWhereDictation;
	}

	@Override
	public String toString() {
		return "RadWhereAccessionNumber[" + "mRadWhereAccessionNumber='" + mRadWhereAccessionString + '\''
			+ ", mItemIds=" + mRadWhereDictation + ']';
	}

	/**
	 * Returns true for every instance except the three sentinels, which are compared by reference
	 * rather than by equals().
	 */
	boolean isFullyResolved() {
		for (RadWhereAccessionNumber radWhereAccessionNumber : NOT_FULLY_RESOLVED) {
			if (this == radWhereAccessionNumber) {
				return false;
			}
		}
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mRadWhereDictation == null) ? 0 : mRadWhereDictation.hashCode());
		// Standard 31-multiplier combination: with dictation hash d and string hash s the result
		// is 31 * (31 + d) + s, and a null field contributes 0.
		result = (prime * result) + ((mRadWhereAccessionString == null) ? 0 : mRadWhereAccessionString.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		RadWhereAccessionNumber other = (RadWhereAccessionNumber) obj;
		if (mRadWhereDictation == null) {
			if (other.mRadWhereDictation != null) {
				return false;
			}
		} else if (!mRadWhereDictation.equals(other.mRadWhereDictation)) {
			return false;
		}
		if (mRadWhereAccessionString == null) {
			if (other.mRadWhereAccessionString != null) {
				return false;
			}
		} else if (!mRadWhereAccessionString.equals(other.mRadWhereAccessionString)) {
			return false;
		}
		return true;
	}
}
