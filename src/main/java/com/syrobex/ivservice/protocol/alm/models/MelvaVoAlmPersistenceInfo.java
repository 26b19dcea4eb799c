/*
 * Immutable record of a stored item's id, revision string and insert and update timestamps. The
 * constructor rejects a blank revision and a null id, and it copies the mutable Date arguments.
 * The getters return fresh copies, so no caller can change the held times. equals and hashCode
 * both cover all four fields.
 */
package com.syrobex.ivservice.protocol.alm.models;

import java.util.Date;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

public class MelvaVoAlmPersistenceInfo {

	private final MelvaVoAlmPersistenceId mPersistenceId;
	private final String mRevisionId;
	private final Date mUpdateTime;
	private final Date mInsertTime;
	
	public MelvaVoAlmPersistenceInfo(
			MelvaVoAlmPersistenceId persistenceId, 
			String revisionId, 
			Date updateTime, 
			Date insertTime) {
		// Null, empty and whitespace-only revisions all fail here through StringUtils.isBlank,
		// before any field is set.
		if (StringUtils.isBlank(revisionId)) {
			throw new IllegalArgumentException("Revision ID needs to be specified, found ["+ revisionId +"]");
		}
		mPersistenceId = Objects.requireNonNull(persistenceId);
		mRevisionId = revisionId;
		
		// Copying means later changes to the caller's Date objects do not reach this instance. A
		// null updateTime or insertTime throws NullPointerException here.
		mUpdateTime = new Date(updateTime.getTime());
		mInsertTime = new Date(insertTime.getTime());
	}

	public MelvaVoAlmPersistenceId getPersistenceId() {
		return mPersistenceId;
	}

	public String getRevisionId() {
		return mRevisionId;
	}

	public Date getUpdateTime() {
		// Returns a copy so that callers cannot alter the stored timestamp.
		return new Date(mUpdateTime.getTime());
	}

	public Date getInsertTime() {
		return new Date(mInsertTime.getTime());
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Combines the same four fields that equals compares, so equal instances always hash
		// alike. A Date hashes by its millisecond value.
		result = prime * result + ((mInsertTime == null) ? 0 : mInsertTime.hashCode());
		result = prime * result + ((mPersistenceId == null) ? 0 : mPersistenceId.hashCode());
		result = prime * result + ((mRevisionId == null) ? 0 : mRevisionId.hashCode());
		result = prime * result + ((mUpdateTime == null) ? 0 : mUpdateTime.hashCode());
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
		MelvaVoAlmPersistenceInfo other = (MelvaVoAlmPersistenceInfo) obj;
		if (mInsertTime == null) {
			if (other.mInsertTime != null) {
				return false;
			}
		} else if (!mInsertTime.equals(other.mInsertTime)) {
			return false;
		}
		if (mPersistenceId == null) {
			if (other.mPersistenceId != null) {
				return false;
			}
		} else if (!mPersistenceId.equals(other.mPersistenceId)) {
			return false;
		}
		if (mRevisionId == null) {
			if (other.mRevisionId != null) {
				return false;
			}
		} else if (!mRevisionId.equals(other.mRevisionId)) {
			return false;
		}
		if (mUpdateTime == null) {
			if (other.mUpdateTime != null) {
				return false;
			}
		} else if (!mUpdateTime.equals(other.mUpdateTime)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "MelvaVoAlmPersistenceInfo [mPersistenceId=" + mPersistenceId + ", mRevisionId=" + mRevisionId
				+ ", mUpdateTime=" + mUpdateTime + ", mInsertTime=" + mInsertTime + "]";
	}
}
