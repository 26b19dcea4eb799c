/*
 * Keeps a synchronized in-memory copy of protocols keyed by persistence id, along with the active
 * group, the group of all active protocols, and the private and public profile groups. init must
 * run first; every other public method except putProfileProtocolGroups throws
 * IllegalStateException until it has. The active and profile groups are pruned to ids present in
 * the map on init and on removal. The all-active group is stored exactly as given.
 */
package com.syrobex.viewer.layout.protocol.persistence;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.syrobex.ivservice.protocol.alm.models.MelvaVoAlmPersistenceId;
import com.syrobex.ivservice.protocol.alm.models.MelvaVoAlmProtocol;
import com.syrobex.ivservice.protocol.alm.models.MelvaVoAlmProtocolGroup;
import com.syrobex.ivservice.protocol.alm.models.MelvaVoAlmProtocolGroupBuilder;

import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

public class AlmProtocolCache {

	private boolean mInitialized = false;
	private Map<MelvaVoAlmPersistenceId, MelvaVoAlmProtocol> mProtocols = null;
	private MelvaVoAlmProtocolGroup mActiveProtocolGroup = null;
	private MelvaVoAlmProtocolGroup mAllActiveProtocolGroup = null;
	private ProfileProtocolGroups mProfileProtocolGroups = null;

	public synchronized void init(
		Set<MelvaVoAlmProtocol> allProtocols,
		MelvaVoAlmProtocolGroup activeProtocolGroup,
		ProfileProtocolGroups protocolGroups) {

		// Collectors.toMap throws IllegalStateException if two protocols share a persistence id,
		// and getId needs every protocol to carry persistence info.
		mProtocols = allProtocols.stream().collect(Collectors.toMap(AlmProtocolCache::getId, Function.identity()));
		mActiveProtocolGroup = Objects.requireNonNull(activeProtocolGroup);
		// Kept unpruned while mActiveProtocolGroup is cut to known ids below; with protocols A and
		// B and an active group of A and C, the active group becomes A and this one keeps A and C.
		mAllActiveProtocolGroup = activeProtocolGroup;
		mProfileProtocolGroups = Objects.requireNonNull(protocolGroups);

		cleanAllProtocolGroups();
		// Set only after the null checks and the pruning have passed.
		mInitialized = true;
	}

	public synchronized ImmutableSet<MelvaVoAlmProtocol> getProtocols() {
		checkInitialization();
		// Returns a copy, so later puts and removals do not show in it.
		return ImmutableSet.copyOf(mProtocols.values());
	}

	public synchronized MelvaVoAlmProtocol getProtocol(MelvaVoAlmPersistenceId id) {
		checkInitialization();
		// Gives null for an id that is not in the map.
		return mProtocols.get(id);
	}

	public synchronized MelvaVoAlmProtocolGroup getActiveProtocolGroup() {
		checkInitialization();
		return mActiveProtocolGroup;
	}

	public synchronized MelvaVoAlmProtocolGroup getAllActiveProtocolGroup() {
		checkInitialization();
		return mAllActiveProtocolGroup;
	}

	public synchronized ProfileProtocolGroups getProfileProtocolGroups() {
		checkInitialization();
		return mProfileProtocolGroups;
	}

	/**
	 * Replaces any protocol with the same id and installs the given profile groups as passed,
	 * without pruning them.
	 */
	public synchronized void putProtocol(MelvaVoAlmProtocol protocol, ProfileProtocolGroups protocolGroups) {
		checkInitialization();

		mProtocols.put(getId(protocol), protocol);
		putProfileProtocolGroups(protocolGroups);
	}

	public synchronized void putProfileProtocolGroups(ProfileProtocolGroups protocolGroups) {
		mProfileProtocolGroups = protocolGroups;
	}

	public synchronized void removeProtocol(MelvaVoAlmProtocol protocol) {
		checkInitialization();
		// Re-pruning drops the removed id from the active and profile groups; the all-active group
		// keeps it.
		mProtocols.remove(getId(protocol));
		cleanAllProtocolGroups();
	}

	/**
	 * Not synchronized itself; it is reached only from putAllActiveProtocols, which already holds
	 * the lock.
	 */
	private void putActiveProtocols(MelvaVoAlmProtocolGroup protocolGroup) {
		checkInitialization();
		mActiveProtocolGroup = cleanProtocolGroup(mProtocols.keySet(), protocolGroup);
	}

	public synchronized void putAllActiveProtocols(MelvaVoAlmProtocolGroup protocolGroup) {
		checkInitialization();
		mAllActiveProtocolGroup = protocolGroup;
		putActiveProtocols(protocolGroup);
	}

	private void cleanAllProtocolGroups() {
		mActiveProtocolGroup = cleanProtocolGroup(mProtocols.keySet(), mActiveProtocolGroup);
		mProfileProtocolGroups = new ProfileProtocolGroups(
			cleanProtocolGroup(mProtocols.keySet(), mProfileProtocolGroups.mPrivateProtocolGroup),
			cleanProtocolGroup(mProtocols.keySet(), mProfileProtocolGroups.mPublicProtocolGroup));
	}

	/**
	 * Keeps only those ids of the group found in protocolIds and copies the rest of the group
	 * through its builder.
	 */
	private static MelvaVoAlmProtocolGroup cleanProtocolGroup(
		Set<MelvaVoAlmPersistenceId> protocolIds,
		MelvaVoAlmProtocolGroup protocolGroup) {

		Set<MelvaVoAlmPersistenceId> ids = protocolGroup
			.getProtocolIds()
			.stream()
			.filter(protocolIds::contains)
			.collect(Collectors.toSet());
		return MelvaVoAlmProtocolGroupBuilder.builder(protocolGroup).setProtocolIds(ids).build();
	}

	private static MelvaVoAlmPersistenceId getId(MelvaVoAlmProtocol protocol) {
		return protocol.getPersistenceInfo().get().getPersistenceId();
	}

	private void checkInitialization() {
		Preconditions.checkState(mInitialized, "AlmProtocolCache is not initialized. Did you forget to run init() ?");
	}

	public static class ProfileProtocolGroups {

		final MelvaVoAlmProtocolGroup mPrivateProtocolGroup;
		final MelvaVoAlmProtocolGroup mPublicProtocolGroup;

		public ProfileProtocolGroups(
			MelvaVoAlmProtocolGroup privateProtocolGroup, MelvaVoAlmProtocolGroup publicProtocolGroup) {
			mPrivateProtocolGroup = privateProtocolGroup;
			mPublicProtocolGroup = publicProtocolGroup;
		}

		public MelvaVoAlmProtocolGroup getPrivateProtocolGroup() {
			return mPrivateProtocolGroup;
		}

		public MelvaVoAlmProtocolGroup getPublicProtocolGroup() {
			return mPublicProtocolGroup;
		}

		public Set<MelvaVoAlmPersistenceId> getPersistenceIds() {
			// Sets.union returns a live view over both id sets rather than a copy; an id in both
			// appears once.
			return Sets.union(mPrivateProtocolGroup.getProtocolIds(), mPublicProtocolGroup.getProtocolIds());
		}
	}
}
