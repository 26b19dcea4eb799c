/*
 * Holds a stored migration result: the client version that wrote it and three UUID sets for
 * successful, failed-migration and failed-conversion protocols. Jackson writes it through the
 * annotated getters, which turn the UUID sets into string sets. It reads it back through the
 * @JsonCreator constructor, which turns string lists into UUID sets. The second constructor is the
 * one Alm3MigrationStatusBuilder uses.
 */
package com.syrobex.viewer.layout.protocol.persistence.migration;

import static java.util.Objects.requireNonNull;
import static java.util.stream.Collectors.toSet;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class Alm3MigrationStatus {

	/**
	 * These key names are shared by the creator parameters and the annotated getters; a name
	 * changed on one side only would stop written JSON from being read back.
	 */
	private static final String MIGRATOR_CLIENT_VERSION = "migratorClientVersion";
	private static final String SUCCESSFULLY_MIGRATED_PROTOCOL_UUIDS = "successfullyMigratedProtocolUuids";
	private static final String MIGRATION_FAILED_PROTOCOL_UUIDS = "migrationFailedProtocolUuids";
	private static final String CONVERSION_FAILED_PROTOCOL_UUIDS = "conversionFailedProtocolUuids";

	private final String mMigratorClientVersion;
	private final Set<UUID> mSuccessfullyMigratedProtocolUuids;
	private final Set<UUID> mMigrationFailedProtocolUuids;
	private final Set<UUID> mConversionFailedProtocolUuids;

	/**
	 * All four arguments must be non-null; the sets are kept as given, not copied.
	 */
	public Alm3MigrationStatus(String migratorClientVersion, Set<UUID> successfullyMigratedProtocolUuids,
			Set<UUID> migrationFailedProtocolUuids, Set<UUID> conversionFailedProtocolUuids) {
		mMigratorClientVersion = requireNonNull(migratorClientVersion);
		mSuccessfullyMigratedProtocolUuids = requireNonNull(successfullyMigratedProtocolUuids);
		mMigrationFailedProtocolUuids = requireNonNull(migrationFailedProtocolUuids);
		mConversionFailedProtocolUuids = requireNonNull(conversionFailedProtocolUuids);
	}

	/**
	 * Each list is converted through extractUuids, so a key missing from the JSON yields a null
	 * list that fails there. A malformed UUID string makes UUID.fromString throw, and duplicate
	 * strings collapse into one UUID.
	 */
	@JsonCreator
	public Alm3MigrationStatus(@JsonProperty(MIGRATOR_CLIENT_VERSION) String migratorClientVersion,
			@JsonProperty(SUCCESSFULLY_MIGRATED_PROTOCOL_UUIDS) List<String> successfullyMigratedProtocolUuids,
			@JsonProperty(MIGRATION_FAILED_PROTOCOL_UUIDS) List<String> migrationFailedProtocolUuids,
			@JsonProperty(CONVERSION_FAILED_PROTOCOL_UUIDS) List<String> conversionFailedProtocolUuids) {
		this(migratorClientVersion, extractUuids(successfullyMigratedProtocolUuids),
				extractUuids(migrationFailedProtocolUuids), extractUuids(conversionFailedProtocolUuids));
	}

	@JsonProperty(MIGRATOR_CLIENT_VERSION)
	public String getMigratorClientVersion() {
		return mMigratorClientVersion;
	}

	@JsonProperty(SUCCESSFULLY_MIGRATED_PROTOCOL_UUIDS)
	public Set<String> getSuccessfullyMigratedProtocolUuidsForPersistence() {
		return uuidsToStrings(mSuccessfullyMigratedProtocolUuids);
	}

	@JsonProperty(MIGRATION_FAILED_PROTOCOL_UUIDS)
	public Set<String> getMigrationFailedProtocolUuidsForPersistence() {
		return uuidsToStrings(mMigrationFailedProtocolUuids);
	}

	@JsonProperty(CONVERSION_FAILED_PROTOCOL_UUIDS)
	public Set<String> getConversionFailedProtocolUuidsForPersistence() {
		return uuidsToStrings(mConversionFailedProtocolUuids);
	}

	/**
	 * The getters below return the internal sets themselves; Alm3MigrationStatusBuilder copies
	 * them when seeding a new builder.
	 */
	public Set<UUID> getConversionFailedProtocolUuids() {
		return mConversionFailedProtocolUuids;
	}

	public Set<UUID> getMigrationFailedProtocolUuids() {
		return mMigrationFailedProtocolUuids;
	}

	public Set<UUID> getSuccessfullyMigratedProtocolUuids() {
		return mSuccessfullyMigratedProtocolUuids;
	}

	/**
	 * Collects into a set, so order and duplicates from the JSON list are not kept.
	 */
	private static Set<UUID> extractUuids(List<String> migratorClientVersionUuids) {
		return migratorClientVersionUuids.stream().map(UUID::fromString).collect(toSet());
	}

	private static Set<String> uuidsToStrings(Set<UUID> uuids) {
		return uuids.stream().map(UUID::toString).collect(toSet());
	}

	@Override
	public String toString() {
		return "Alm3MigrationStatus ["
				+ "mMigratorClientVersion=" + mMigratorClientVersion + ", "
				+ "mSuccessfullyMigratedProtocolUuids=" + mSuccessfullyMigratedProtocolUuids + ", "
				+ "mMigrationFailedProtocolUuids=" + mMigrationFailedProtocolUuids + ", "
				+ "mConversionFailedProtocolUuids=" + mConversionFailedProtocolUuids + "]";
	}
	
}
