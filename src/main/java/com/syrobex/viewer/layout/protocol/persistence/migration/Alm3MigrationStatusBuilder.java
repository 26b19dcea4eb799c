/*
 * Assembles an Alm3MigrationStatus either from scratch or seeded from a previous status. It starts
 * with three empty UUID sets and no version. The set methods replace a set with a copy of the
 * argument, while the add methods insert single UUIDs into the current set. build requires the
 * version to have been set, because the status constructor rejects null.
 */
package com.syrobex.viewer.layout.protocol.persistence.migration;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class Alm3MigrationStatusBuilder {

	private Set<UUID> mSuccessfullyMigratedProtocolUuids;
	private Set<UUID> mMigrationFailedProtocolUuids;
	private Set<UUID> mConversionFailedProtocolUuids;
	/**
	 * Stores the value passed to setMigratorClientVersion, which build passes to the status as its
	 * migrator client version.
	 */
	private String mCurrentIvVersion;

	private Alm3MigrationStatusBuilder() {
		mSuccessfullyMigratedProtocolUuids = new HashSet<>();
		mMigrationFailedProtocolUuids = new HashSet<>();
		mConversionFailedProtocolUuids = new HashSet<>();
	}

	public Alm3MigrationStatusBuilder addConversionFailedProtocolUuid(UUID uuid) {
		mConversionFailedProtocolUuids.add(uuid);
		return this;
	}

	public Alm3MigrationStatusBuilder addMigrationFailedProtocolUuid(UUID uuid) {
		mMigrationFailedProtocolUuids.add(uuid);
		return this;
	}

	public Alm3MigrationStatusBuilder addSuccessfullyMigratedProtocolUuid(UUID uuid) {
		mSuccessfullyMigratedProtocolUuids.add(uuid);
		return this;
	}

	public Alm3MigrationStatusBuilder setMigratorClientVersion(String migratorClientVersion) {
		mCurrentIvVersion = migratorClientVersion;
		return this;
	}

	/**
	 * Copies the argument so later changes to the caller's set do not reach the builder. Any UUIDs
	 * added earlier through the add method are discarded.
	 */
	public Alm3MigrationStatusBuilder setSuccessfullyMigratedProtocolUuids(Set<UUID> successfullyMigratedProtocolUuids) {
		mSuccessfullyMigratedProtocolUuids = new HashSet<>(successfullyMigratedProtocolUuids);
		return this;
	}

	public Alm3MigrationStatusBuilder setMigrationFailedProtocolUuids(Set<UUID> migrationFailedProtocolUuids) {
		mMigrationFailedProtocolUuids = new HashSet<>(migrationFailedProtocolUuids);
		return this;
	}

	public Alm3MigrationStatusBuilder setConversionFailedProtocolUuids(Set<UUID> conversionFailedProtocolUuids) {
		mConversionFailedProtocolUuids = new HashSet<>(conversionFailedProtocolUuids);
		return this;
	}

	/**
	 * Passes the builder's own sets without copying, so adds made after build also change the
	 * built status. Without a prior setMigratorClientVersion, the status constructor throws
	 * NullPointerException.
	 */
	public Alm3MigrationStatus build() {
		return new Alm3MigrationStatus(mCurrentIvVersion, mSuccessfullyMigratedProtocolUuids,
				mMigrationFailedProtocolUuids, mConversionFailedProtocolUuids);
	}

	public static Alm3MigrationStatusBuilder builder() {
		return new Alm3MigrationStatusBuilder();
	}

	/**
	 * Seeds every field through the copying setters, so the new builder and the previous status do
	 * not share sets.
	 */
	public static Alm3MigrationStatusBuilder builder(Alm3MigrationStatus previousStatus) {
		return builder()
				.setMigratorClientVersion(previousStatus.getMigratorClientVersion())
				.setSuccessfullyMigratedProtocolUuids(previousStatus.getSuccessfullyMigratedProtocolUuids())
				.setConversionFailedProtocolUuids(previousStatus.getConversionFailedProtocolUuids())
				.setMigrationFailedProtocolUuids(previousStatus.getMigrationFailedProtocolUuids());
	}

}
