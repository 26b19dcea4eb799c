/*
 * Value class pairing a mammography view with a chronology tag. The chest-wall checks in
 * MammographyStepDefinitionUtils read only the view part. Equality and hashing cover both fields
 * and accept nulls.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import MelvaVo.ChronologyTag;

import com.syrobex.datamodels.dicom.mammography.MammographyView;

public class MammographyViewDefinition {

	private final MammographyView mView;
	private final ChronologyTag mChronologyTag;

	public MammographyViewDefinition(MammographyView view, ChronologyTag chronologyTag) {
		mView = view;
		mChronologyTag = chronologyTag;
	}

	public MammographyView getMammographyView() {
		return mView;
	}

	public ChronologyTag getChronologyTag() {
		return mChronologyTag;
	}

	@Override
	public String toString() {
		// Tag first, then view; a null field prints as "null".
		return mChronologyTag + " " + mView;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null field adds 0, which matches equals treating two nulls as equal, so equal
		// definitions always share a hash.
		result = prime * result + ((mChronologyTag == null) ? 0 : mChronologyTag.hashCode());
		result = prime * result + ((mView == null) ? 0 : mView.hashCode());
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
		MammographyViewDefinition other = (MammographyViewDefinition) obj;
		if (mChronologyTag == null) {
			if (other.mChronologyTag != null) {
				return false;
			}
		} else if (!mChronologyTag.equals(other.mChronologyTag)) {
			return false;
		}
		if (mView == null) {
			if (other.mView != null) {
				return false;
			}
		} else if (!mView.equals(other.mView)) {
			return false;
		}
		return true;
	}
}
