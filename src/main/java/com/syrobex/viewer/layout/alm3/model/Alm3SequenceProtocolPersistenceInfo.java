/*
 * Holds what the Alm3 backend records for a stored protocol: its Long-based definition id, a
 * revision string, and insert and update timestamps, all required non-null by the constructor.
 * Unlike the Alm2 counterpart, equality and hashing cover every field, so two records for the same
 * definition with a different revision or update time are not equal. getDefinitionId narrows the
 * interface's return type to the Alm3 id.
 */
package com.syrobex.viewer.layout.alm3.model;

import java.util.Date;
import java.util.Objects;

public class Alm3SequenceProtocolPersistenceInfo implements SequenceProtocolPersistenceInfo {

	private final Alm3SequenceProtocolDefinitionId	mDefinitionId;
	private final String							mRevisionId;

	private final Date								mUpdateTime;
	private final Date								mInsertTime;

	/**
	 * The Date arguments are kept as the very objects passed in, and the getters return those same
	 * objects.
	 */
	public Alm3SequenceProtocolPersistenceInfo(Alm3SequenceProtocolDefinitionId definitionId, String revisionId, Date updateTime, Date insertTime) {
		mDefinitionId = Objects.requireNonNull(definitionId);

		mRevisionId = Objects.requireNonNull(revisionId);

		mUpdateTime = Objects.requireNonNull(updateTime);
		mInsertTime = Objects.requireNonNull(insertTime);
	}

	@Override
	public Alm3SequenceProtocolDefinitionId getDefinitionId() {
		return mDefinitionId;
	}

	public String getRevisionId() {
		return mRevisionId;
	}

	public Date getUpdateTime() {
		return mUpdateTime;
	}

	public Date getInsertTime() {
		return mInsertTime;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Fields fold in the order insert time, definition id, revision, update time, each step
		// multiplying by 31 and adding the field hash. With field hashes a, b, c and d the result
		// is 31^4 + 31^3·a + 31^2·b + 31·c + d, wrapping on int overflow.
		result = prime * result + ((mInsertTime == null) ? 0 : mInsertTime.hashCode());
		result = prime * result + ((mDefinitionId == null) ? 0 : mDefinitionId.hashCode());
		result = prime * result + ((mRevisionId == null) ? 0 : mRevisionId.hashCode());
		result = prime * result + ((mUpdateTime == null) ? 0 : mUpdateTime.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if(this == obj) {
			return true;
		}
		if(obj == null) {
			return false;
		}
		if(getClass() != obj.getClass()) {
			return false;
		}
		Alm3SequenceProtocolPersistenceInfo other = (Alm3SequenceProtocolPersistenceInfo) obj;
		if(mInsertTime == null) {
			if(other.mInsertTime != null) {
				return false;
			}
		} else if(!mInsertTime.equals(other.mInsertTime)) {
			return false;
		}
		if(mDefinitionId == null) {
			if(other.mDefinitionId != null) {
				return false;
			}
		} else if(!mDefinitionId.equals(other.mDefinitionId)) {
			return false;
		}
		if(mRevisionId == null) {
			if(other.mRevisionId != null) {
				return false;
			}
		} else if(!mRevisionId.equals(other.mRevisionId)) {
			return false;
		}
		if(mUpdateTime == null) {
			if(other.mUpdateTime != null) {
				return false;
			}
		} else if(!mUpdateTime.equals(other.mUpdateTime)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "Alm3SequenceProtocolPersistenceInfo [mObjectId=" + mDefinitionId + ", mRevisionId=" + mRevisionId + ", mUpdateTime=" + mUpdateTime
				+ ", mInsertTime=" + mInsertTime + "]";
	}

}
