/*
 * Immutable group that lists protocols by their persistence ids under a
 * MelvaVoAlmProtocolGroupIdentifier, with optional persistence info of its own. The
 * package-private constructor, used by MelvaVoAlmProtocolGroupBuilder, copies the id set into an
 * ImmutableSet. Later changes to the caller's set therefore do not reach the group. Equality is by
 * value over the identifier, the persistence info and the id set.
 */
package com.syrobex.ivservice.protocol.alm.models;

import com.google.common.collect.ImmutableSet;

import java.util.Objects;
import java.util.Optional;
import java.util.Set;

public class MelvaVoAlmProtocolGroup {

	private final Optional<MelvaVoAlmPersistenceInfo> mPersistenceInfo;
	private final MelvaVoAlmProtocolGroupIdentifier mGroupIdentifier;
	private final ImmutableSet<MelvaVoAlmPersistenceId> mProtocolIds;

	MelvaVoAlmProtocolGroup(
			Optional<MelvaVoAlmPersistenceInfo> persistenceInfo, 
			MelvaVoAlmProtocolGroupIdentifier groupIdentifier,
			Set<MelvaVoAlmPersistenceId> protocolIds) {
		mPersistenceInfo = Objects.requireNonNull(persistenceInfo);
		mGroupIdentifier = Objects.requireNonNull(groupIdentifier);
		// ImmutableSet.copyOf throws NullPointerException on a null set or a null element, and
		// keeps each duplicate id only once.
		mProtocolIds = ImmutableSet.<MelvaVoAlmPersistenceId>copyOf(protocolIds);
	}

	public MelvaVoAlmProtocolGroupIdentifier getGroupIdentifier() {
		return mGroupIdentifier;
	}

	public Set<MelvaVoAlmPersistenceId> getProtocolIds() {
		// The returned set cannot be modified; add or remove calls on it throw
		// UnsupportedOperationException.
		return mProtocolIds;
	}

	public Optional<MelvaVoAlmPersistenceInfo> getPersistenceInfo() {
		return mPersistenceInfo;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A Set's hash is the sum of its element hashes and does not depend on order, so groups
		// holding the same ids in any order hash alike.
		result = prime * result + ((mGroupIdentifier == null) ? 0 : mGroupIdentifier.hashCode());
		result = prime * result + ((mPersistenceInfo == null) ? 0 : mPersistenceInfo.hashCode());
		result = prime * result + ((mProtocolIds == null) ? 0 : mProtocolIds.hashCode());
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
		MelvaVoAlmProtocolGroup other = (MelvaVoAlmProtocolGroup) obj;
		if (mGroupIdentifier == null) {
			if (other.mGroupIdentifier != null) {
				return false;
			}
		} else if (!mGroupIdentifier.equals(other.mGroupIdentifier)) {
			return false;
		}
		if (mPersistenceInfo == null) {
			if (other.mPersistenceInfo != null) {
				return false;
			}
		} else if (!mPersistenceInfo.equals(other.mPersistenceInfo)) {
			return false;
		}
		if (mProtocolIds == null) {
			if (other.mProtocolIds != null) {
				return false;
			}
		} else if (!mProtocolIds.equals(other.mProtocolIds)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "MelvaVoAlmProtocolGroup [mPersistenceInfo=" + mPersistenceInfo + ", mGroupIdentifier="
				+ mGroupIdentifier + ", mProtocolIds=" + mProtocolIds + "]";
	}
}
