/*
 * Bundles a protocol definition with a privacy flag, optional owner details and optional
 * persistence details in final fields. The constructor rejects a null definition or null
 * Optionals, so absence has to be expressed as Optional.empty. getProtocolDefinitionId reaches
 * through the persistence info to its backend-specific id. equals and hashCode cover all four
 * fields, so the same definition wrapped with different ownership or persistence compares unequal.
 */
package com.syrobex.viewer.layout.alm3.model;

import com.syrobex.viewer.layout.protocol.SequenceProtocolDefinition;

import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

/**
 * A {@link SequenceProtocolDefinition} along with some extra properties that have come to be associated with any
 * given protocol object. This includes things like:
 * <li>whether it's a public or private protocol</li>
 * <li>which user it belongs to, if it's private</li>
 * <li>any information related to persisting it</li>
 *
 */
public class SequenceProtocolDefinitionWrapper {

	private final SequenceProtocolDefinition			mProtocolDefinition;
	/**
	 * Stored independently of mOwnerInfo, so the constructor accepts a private protocol without an
	 * owner, or a public one with an owner.
	 */
	private final boolean								mIsPrivate;
	private final Optional<SequenceProtocolOwnerInfo>	mOwnerInfo;
	private final Optional<SequenceProtocolPersistenceInfo>	mPersistenceInfo;

	public SequenceProtocolDefinitionWrapper(SequenceProtocolDefinition definition, boolean isPrivate, Optional<SequenceProtocolOwnerInfo> ownerInfo,
			Optional<SequenceProtocolPersistenceInfo> persistenceInfo) {
		mProtocolDefinition = Objects.requireNonNull(definition);

		mIsPrivate = isPrivate;
		mOwnerInfo = Objects.requireNonNull(ownerInfo);

		mPersistenceInfo = Objects.requireNonNull(persistenceInfo);
	}

	public SequenceProtocolDefinition getProtocolDefinition() {
		return mProtocolDefinition;
	}

	/**
	 * Delegates to the wrapped definition, so this id is obtained whether or not persistence info
	 * exists, unlike getProtocolDefinitionId.
	 */
	public UUID getUniqueId() {
		return mProtocolDefinition.getUniqueId();
	}

	public boolean isPrivate() {
		return mIsPrivate;
	}

	public boolean isPublic() {
		return !mIsPrivate;
	}

	/**
	 * Empty when no persistence info was given; otherwise it is whichever id that info carries,
	 * typed only as the marker interface.
	 */
	public Optional<SequenceProtocolDefinitionId> getProtocolDefinitionId() {
		return mPersistenceInfo.map(SequenceProtocolPersistenceInfo::getDefinitionId);
	}

	public Optional<SequenceProtocolOwnerInfo> getOwnerInfo() {
		return mOwnerInfo;
	}

	public Optional<SequenceProtocolPersistenceInfo> getPersistenceInfo() {
		return mPersistenceInfo;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// 1231 and 1237 are the values Boolean.hashCode uses for true and false, so a private
		// wrapper and an otherwise identical public one get different hashes.
		result = prime * result + (mIsPrivate ? 1231 : 1237);
		result = prime * result + ((mOwnerInfo == null) ? 0 : mOwnerInfo.hashCode());
		result = prime * result + ((mPersistenceInfo == null) ? 0 : mPersistenceInfo.hashCode());
		result = prime * result + ((mProtocolDefinition == null) ? 0 : mProtocolDefinition.hashCode());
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
		SequenceProtocolDefinitionWrapper other = (SequenceProtocolDefinitionWrapper) obj;
		if(mIsPrivate != other.mIsPrivate) {
			return false;
		}
		if(mOwnerInfo == null) {
			if(other.mOwnerInfo != null) {
				return false;
			}
		} else if(!mOwnerInfo.equals(other.mOwnerInfo)) {
			return false;
		}
		if(mPersistenceInfo == null) {
			if(other.mPersistenceInfo != null) {
				return false;
			}
		} else if(!mPersistenceInfo.equals(other.mPersistenceInfo)) {
			return false;
		}
		if(mProtocolDefinition == null) {
			if(other.mProtocolDefinition != null) {
				return false;
			}
		} else if(!mProtocolDefinition.equals(other.mProtocolDefinition)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "SequenceProtocolDefinitionWrapper [mProtocolDefinition=" + mProtocolDefinition + ", mIsPrivate=" + mIsPrivate + ", mOwnerInfo=" + mOwnerInfo
				+ ", mPersistenceInfo=" + mPersistenceInfo + "]";
	}

}
