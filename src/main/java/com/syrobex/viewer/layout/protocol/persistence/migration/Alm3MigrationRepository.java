/*
 * Stores migration results in two places: migrated protocols and protocol groups go to the cached
 * ALM service, and the migration status goes to the user object store. A protocol is saved by
 * converting its wrapper to an ALM protocol, saving it as private and converting the saved result
 * back. The group updates each read the current group, add the given protocol IDs and save the
 * whole group. The status is kept as one private JSON user object per profile, which
 * getMigrationStatus reads and saveMigrationStatus updates or creates. Service and JSON errors
 * reach callers as ProtocolRepositoryException.
 */
package com.syrobex.viewer.layout.protocol.persistence.migration;

import static com.syrobex.ivservice.protocol.alm.models.MelvaVoAlmProtocolGroupBuilder.builder;
import static com.syrobex.tools.lib.concurrent.CallableUtilities.executeAsync;
import static com.syrobex.viewer.layout.protocol.persistence.Alm3ProtocolRepositoryUtils.convertProtocol;
import static com.syrobex.viewer.layout.protocol.persistence.Alm3ProtocolRepositoryUtils.getProtocolId;
import static java.util.Objects.requireNonNull;
import static java.util.Optional.empty;

import com.google.common.collect.Lists;
import com.syrobex.genericuserobject.datamodels.ObjectType;
import com.syrobex.genericuserobject.datamodels.SharingScope;
import com.syrobex.genericuserobject.datamodels.UserObject;
import com.syrobex.ivservice.protocol.alm.models.MelvaVoAlmProtocol;
import com.syrobex.ivservice.protocol.alm.models.MelvaVoAlmProtocolGroupBuilder;
import com.syrobex.ivservice.protocol.userobjectstore.UserObjectParametersIv;
import com.syrobex.ivservice.protocol.userobjectstore.UserObjectStoreService2;
import com.syrobex.lib.logging.PrefixLogger;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionId;
import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionWrapper;
import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionWrapperBuilder;
import com.syrobex.viewer.layout.alm3.services.ProtocolRepositoryException;
import com.syrobex.viewer.layout.alm3.services.ViewAttributeLibraryRepository;
import com.syrobex.viewer.layout.protocol.persistence.CachedMelvaVoAlmService;

import java.io.IOException;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.Executor;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.ObjectReader;
import org.codehaus.jackson.map.ObjectWriter;

public class Alm3MigrationRepository {

	/**
	 * Joined with the profile name to form the status object's name, so each profile has its own
	 * status object.
	 */
	private static final String ALM_PROTOCOL_MIGRATION_STATUS_OBJECT_PREFIX = "ALM-PROTOCOL-MIGRATION-STATUS:";

	private static final ObjectWriter MIGRATION_STATUS_WRITER = new ObjectMapper().writer();
	private static final ObjectReader MIGRATION_STATUS_READER = new ObjectMapper().reader(Alm3MigrationStatus.class);

	private final PrefixLogger mLogger = PrefixLogger.createWithSimpleName(this);

	private final CachedMelvaVoAlmService mAlmService;

	private final UserObjectStoreService2 mUserObjectStoreService;
	private final String mUserProfileName;

	private final ViewAttributeLibraryRepository mViewAttributeLibraryRepository;

	public Alm3MigrationRepository(CachedMelvaVoAlmService almService,
			UserObjectStoreService2 userObjectStoreService, String userProfileName) {
		mUserProfileName = requireNonNull(userProfileName);
		mAlmService = requireNonNull(almService);
		mUserObjectStoreService = requireNonNull(userObjectStoreService);
		// Supplies the view attribute matches that both conversions in setProtocolForMigrationSync
		// need.
		mViewAttributeLibraryRepository = ViewAttributeLibraryRepository.getInstance();
	}

	public TaskController<SequenceProtocolDefinitionWrapper> setProtocolForMigration(
			SequenceProtocolDefinitionWrapper sequenceProtocolDefinitionWrapper, Executor resultExecutor) {
		// Passes the synchronous save to executeAsync along with resultExecutor, and returns the
		// controller for the saved wrapper.
		return executeAsync(() -> setProtocolForMigrationSync(sequenceProtocolDefinitionWrapper), resultExecutor);
	}

	public SequenceProtocolDefinitionWrapper setProtocolForMigrationSync(
			SequenceProtocolDefinitionWrapper sequenceProtocolDefinitionWrapper) throws ProtocolRepositoryException {
		mLogger.printTrace("Saving protocol: " + sequenceProtocolDefinitionWrapper.getProtocolDefinition()
				+ " for migration.");
		// The wrapper is rebuilt with empty persistence info before conversion, so the ALM
		// protocol passed to the save carries none of the source wrapper's persistence info.
		MelvaVoAlmProtocol almProtocol = convertProtocol(
				SequenceProtocolDefinitionWrapperBuilder.builder(sequenceProtocolDefinitionWrapper)
						.setPersistenceInfo(empty()).build(),
				mViewAttributeLibraryRepository.getViewAttributeMatches());
		// Reassigned to the protocol the service returns, so the conversion below works on the
		// saved version.
		almProtocol = mAlmService.savePrivateProtocol(almProtocol, false);
		mLogger.printTrace("Saved protocol successfully: " + sequenceProtocolDefinitionWrapper.getProtocolDefinition());
		// Returns the converted saved protocol rather than the input, so the caller holds what the
		// service returned.
		return convertProtocol(almProtocol, mViewAttributeLibraryRepository.getViewAttributeMatches(), mLogger);
	}

	public void updateActiveProtocolGroup(Set<SequenceProtocolDefinitionId> activeProtocols)
			throws ProtocolRepositoryException {
		// Starts from a builder over the current active group and only adds IDs, so protocols
		// already active stay in the saved group.
		MelvaVoAlmProtocolGroupBuilder activeProtocolGroup = builder(mAlmService.getAllActiveProtocolGroup());
		mLogger.printTrace("Setting protocols " + activeProtocols + " active");
		activeProtocols.forEach(pid -> activeProtocolGroup.addProtocolId(getProtocolId(pid)));
		mAlmService.saveActiveProtocols(activeProtocolGroup.build());
	}

	public void updateProfileProtocolGroup(Set<SequenceProtocolDefinitionId> protocolsToMigrate)
			throws ProtocolRepositoryException {
		mLogger.printTrace("Adding protocols " + protocolsToMigrate + " to profile.");
		// Same read, add and save pattern as the active group, applied to the profile's private
		// protocol group, so existing members are kept.
		MelvaVoAlmProtocolGroupBuilder privateProtocolGroup = builder(
				mAlmService.getProfileProtocolGroups().getPrivateProtocolGroup());
		protocolsToMigrate.forEach(pid -> privateProtocolGroup.addProtocolId(getProtocolId(pid)));
		mAlmService.updateProfileProtocolGroup(privateProtocolGroup.build());
	}

	/**
	 * Returns empty when no status object exists yet. It throws when an object exists without
	 * content, and also when its content is not valid status JSON.
	 */
	public Optional<Alm3MigrationStatus> getMigrationStatus() throws ProtocolRepositoryException {
		try {
			Optional<UserObject> userObjectOptional = getMigrationStatusUserObject(mUserProfileName,
					mUserObjectStoreService);
			if (!userObjectOptional.isPresent()) {
				return Optional.empty();
			}

			com.google.common.base.Optional<String> contentOptional = userObjectOptional.get().getContent();
			if (!contentOptional.isPresent()) {
				throw new ProtocolRepositoryException("Found migration status without content");
			}

			// Content is parsed as JSON with the Alm3MigrationStatus reader; a parse failure lands
			// in the IOException branch below.
			return Optional.of(MIGRATION_STATUS_READER.readValue(contentOptional.get()));
		} catch (ServiceException serviceException) {
			throw wrapException(serviceException);
		} catch (IOException ioException) {
			throw new ProtocolRepositoryException("Failed to read migration status JSON object", ioException);
		}
	}

	/**
	 * Serializes the status before touching the store, so a JSON error throws before anything is
	 * written. It updates the existing object when there is one and otherwise creates a new one,
	 * so repeated saves keep a single object per profile.
	 */
	public void saveMigrationStatus(Alm3MigrationStatus migrationStatus) throws ProtocolRepositoryException {
		try {
			mLogger.printTrace("Saving migration status: " + migrationStatus);
			Optional<UserObject> userObjectOptional = getMigrationStatusUserObject(mUserProfileName,
					mUserObjectStoreService);
			String migrationStatusJson = MIGRATION_STATUS_WRITER.writeValueAsString(migrationStatus);

			if (userObjectOptional.isPresent()) {
				UserObject migrationStatusUserObject = userObjectOptional.get();
				// Built from the existing object so that its other attributes are kept and only
				// the content is replaced.
				UserObject updatedStatus = new UserObject.Builder(migrationStatusUserObject)
						.content(migrationStatusJson)
						.build();
				mUserObjectStoreService.saveUserObjects(Lists.newArrayList(updatedStatus));
			} else {
				String migrationStatusObjectName = getMigrationStatusObjectName(mUserProfileName);
				// A new object is created private, of the migration status type and with the same
				// name the lookup below searches for, so the next getMigrationStatus finds it.
				UserObjectParametersIv uoParametersIv =
						new UserObjectParametersIv(SharingScope.PRIVATE, ObjectType.ALM_PROTOCOL_MIGRATION_STATUS,
								migrationStatusJson, migrationStatusObjectName);
				mUserObjectStoreService.newUserObjects(Lists.newArrayList(uoParametersIv));
			}
		} catch (IOException ioException) {
			throw new ProtocolRepositoryException("Failed to write migration status JSON object", ioException);
		} catch (ServiceException serviceException) {
			throw wrapException(serviceException);
		}
	}

	/**
	 * Looks up by object type, private scope and the profile's status name; if several match, only
	 * the first one returned is used.
	 */
	private static Optional<UserObject> getMigrationStatusUserObject(String userProfileName,
			UserObjectStoreService2 uoService) throws ServiceException {
		return uoService
				.getUserObjectsWithName(Lists.newArrayList(ObjectType.ALM_PROTOCOL_MIGRATION_STATUS),
						Lists.newArrayList(SharingScope.PRIVATE),
						Lists.newArrayList(getMigrationStatusObjectName(userProfileName)))
				.stream()
				.findFirst();
	}

	private static String getMigrationStatusObjectName(String userProfileName) {
		return ALM_PROTOCOL_MIGRATION_STATUS_OBJECT_PREFIX + userProfileName;
	}

	private static ProtocolRepositoryException wrapException(ServiceException serviceException) {
		return new ProtocolRepositoryException(serviceException);
	}

}
