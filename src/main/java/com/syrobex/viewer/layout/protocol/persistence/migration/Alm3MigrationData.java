/*
 * Collects the state of one protocol migration run and turns it into an Alm3MigrationStatus to be
 * stored. The previous stored status and the current client version are fixed at construction. The
 * caller then fills the sets of protocols to migrate, active ALM2 protocol UUIDs, migrated
 * protocols and failed UUIDs through the add methods. getProtocolsToActivate and toMigrationStatus
 * read those sets, so they give complete results only after all adds for the run are done. The
 * getters return the live internal sets, so changes made through them change this object.
 */
package com.syrobex.viewer.layout.protocol.persistence.migration;

import static com.syrobex.viewer.layout.protocol.persistence.Alm3ProtocolRepositoryUtils.getUniqueIds;
import static java.util.Objects.requireNonNull;
import static java.util.stream.Collectors.toSet;

import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionWrapper;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

public class Alm3MigrationData {

	/**
	 * Status loaded before this run; only its successfully migrated UUIDs are used, by
	 * toMigrationStatus.
	 */
	private final Alm3MigrationStatus mPreviousMigrationStatus;
	private final String mCurrentIvVersion;

	private final Set<SequenceProtocolDefinitionWrapper> mProtocolsToMigrate;
	/**
	 * UUIDs of protocols that were active before migration; read only by getProtocolsToActivate to
	 * pick which migrated protocols should become active.
	 */
	private final Set<UUID> mActiveAlm2ProtocolUuids;

	// Newly migrated if a protocol object was added
	private final Set<SequenceProtocolDefinitionWrapper> mMigratedProtocols;
	private final Set<UUID> mMigrationFailedProtocolUuids;
	private final Set<UUID> mConversionFailedProtocolUuids;

	public Alm3MigrationData(Alm3MigrationStatus previousMigrationStatus, String currentIvVersion) {
		mPreviousMigrationStatus = requireNonNull(previousMigrationStatus);
		mCurrentIvVersion = requireNonNull(currentIvVersion);

		mActiveAlm2ProtocolUuids = new HashSet<>();
		mProtocolsToMigrate = new HashSet<>();
		mMigratedProtocols = new HashSet<>();
		mMigrationFailedProtocolUuids = new HashSet<>();
		mConversionFailedProtocolUuids = new HashSet<>();
	}

	public void addActiveAlm2Protocols(Set<UUID> activeAlm2ProtocolUuids) {
		mActiveAlm2ProtocolUuids.addAll(activeAlm2ProtocolUuids);
	}

	public Set<SequenceProtocolDefinitionWrapper> getProtocolsToMigrate() {
		return mProtocolsToMigrate;
	}

	public void addProtocolsToMigrate(Set<SequenceProtocolDefinitionWrapper> protocolsToMigrate) {
		mProtocolsToMigrate.addAll(protocolsToMigrate);
	}
	
	public Set<SequenceProtocolDefinitionWrapper> getMigratedProtocols() {
		return mMigratedProtocols;
	}

	/**
	 * Builds a new set on each call from the migrated protocols whose unique ID is in the active
	 * set, e.g. migrated IDs {A, B} with active {B, C} gives only B; C is dropped because it was
	 * never migrated.
	 */
	public Set<SequenceProtocolDefinitionWrapper> getProtocolsToActivate() {
		Predicate<SequenceProtocolDefinitionWrapper> filterToActiveProtocolWrappers =
				pdw -> mActiveAlm2ProtocolUuids.contains(pdw.getProtocolDefinition().getUniqueId());
		return getMigratedProtocols().stream().filter(filterToActiveProtocolWrappers).collect(toSet());
	}

	public void addMigratedProtocol(SequenceProtocolDefinitionWrapper protocolDefinitionWrapper) {
		mMigratedProtocols.add(protocolDefinitionWrapper);
	}

	public void addMigratedProtocols(Set<SequenceProtocolDefinitionWrapper> protocolDefinitionWrappers) {
		mMigratedProtocols.addAll(protocolDefinitionWrappers);
	}

	public void addConversionFailedProtocol(UUID uuid) {
		mConversionFailedProtocolUuids.add(uuid);
	}

	public void addMigrationFailedProtocol(UUID uuid) {
		mMigrationFailedProtocolUuids.add(uuid);
	}

	/**
	 * Success is cumulative across runs while failures are not: previous successes {A} plus this
	 * run's migrated {B} give {A, B}, but the failure sets hold only what was added in this run.
	 */
	public Alm3MigrationStatus toMigrationStatus() {
		// Copied into a new set so that adding the previous UUIDs on the next line leaves the set
		// returned by getUniqueIds untouched.
		Set<UUID> migratedSuccessfully = new HashSet<>(getUniqueIds(mMigratedProtocols));
		migratedSuccessfully.addAll(mPreviousMigrationStatus.getSuccessfullyMigratedProtocolUuids());
		return Alm3MigrationStatusBuilder.builder()
				.setMigratorClientVersion(mCurrentIvVersion)
				.setSuccessfullyMigratedProtocolUuids(migratedSuccessfully)
				.setMigrationFailedProtocolUuids(mMigrationFailedProtocolUuids)
				.setConversionFailedProtocolUuids(mConversionFailedProtocolUuids)
				.build();
	}

}
