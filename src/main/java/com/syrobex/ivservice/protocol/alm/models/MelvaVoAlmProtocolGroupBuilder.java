/*
 * Mutable builder for MelvaVoAlmProtocolGroup that keeps its own HashSet of protocol ids, so ids
 * can be added or removed one at a time. build() checks that the persistence info, identifier and
 * id set are non-null, then hands the set to the group. The group copies that set, so reusing the
 * builder afterwards does not affect groups already built.
 */
package com.syrobex.ivservice.protocol.alm.models;

import java.util.HashSet;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

public class MelvaVoAlmProtocolGroupBuilder {

	private Optional<MelvaVoAlmPersistenceInfo> mPersistenceInfo = Optional.empty();
	private MelvaVoAlmProtocolGroupIdentifier mGroupIdentifier = null;
	private Set<MelvaVoAlmPersistenceId> mProtocolIds = new HashSet<MelvaVoAlmPersistenceId>();

	private MelvaVoAlmProtocolGroupBuilder() {
		// EMPTY
	}

	public MelvaVoAlmProtocolGroupBuilder setPersistenceInfo(Optional<MelvaVoAlmPersistenceInfo> persistenceInfo) {
		mPersistenceInfo = persistenceInfo;
		return this;
	}

	public MelvaVoAlmProtocolGroupBuilder setGroupIdentifier(MelvaVoAlmProtocolGroupIdentifier groupIdentifier) {
		mGroupIdentifier = groupIdentifier;
		return this;
	}

	public MelvaVoAlmProtocolGroupBuilder setProtocolIds(Set<MelvaVoAlmPersistenceId> protocols) {
		// Copies the given set, so later changes to the argument and to this builder stay
		// separate. A null argument throws NullPointerException.
		mProtocolIds = new HashSet<MelvaVoAlmPersistenceId>(protocols);
		return this;
	}

	public MelvaVoAlmProtocolGroupBuilder addProtocolId(MelvaVoAlmPersistenceId protocol) {
		// Adding an id that is already present leaves the set unchanged. A null id is accepted
		// here but makes build() fail in ImmutableSet.copyOf.
		mProtocolIds.add(protocol);
		return this;
	}

	public MelvaVoAlmProtocolGroupBuilder removeProtocolId(MelvaVoAlmPersistenceId protocol) {
		mProtocolIds.remove(protocol);
		return this;
	}

	public MelvaVoAlmProtocolGroup build() {
		validateData();
		return new MelvaVoAlmProtocolGroup(mPersistenceInfo, mGroupIdentifier, mProtocolIds);
	}

	public static MelvaVoAlmProtocolGroupBuilder builder() {
		return new MelvaVoAlmProtocolGroupBuilder();
	}
	
	public static MelvaVoAlmProtocolGroupBuilder builder(MelvaVoAlmProtocolGroup group) {
		// The group's id set is immutable, but setProtocolIds copies it into a fresh HashSet, so
		// add and remove still work.
		return builder()
				.setPersistenceInfo(group.getPersistenceInfo())
				.setProtocolIds(group.getProtocolIds())
				.setGroupIdentifier(group.getGroupIdentifier());
	}

	private void validateData() {
		Objects.requireNonNull(mPersistenceInfo);
		Objects.requireNonNull(mGroupIdentifier);
		Objects.requireNonNull(mProtocolIds);
	}
}
