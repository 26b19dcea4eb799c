/*
 * Keeps an in-memory copy of one profile's protocols and protocol groups, loaded from the ALM
 * service and kept in step with every write made through this class. loadCache reads the private
 * profile group and the public template group, fetches every protocol they reference in batches,
 * then reads the active-protocols group and initializes the cache; reloadCache repeats this with
 * the last names used. Getters read only from the cache and make no service call. Each write
 * method calls the service first and changes the cache as its last step, so a failing service call
 * leaves the cache as it was. Service failures become ProtocolConflictException for mismatches and
 * ProtocolRepositoryException otherwise.
 */
package com.syrobex.viewer.layout.protocol.persistence;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;
import com.syrobex.ivservice.protocol.alm.exception.MelvaVoAlmServiceException;
import com.syrobex.ivservice.protocol.alm.exception.MelvaVoAlmServiceMismatchException;
import com.syrobex.ivservice.protocol.alm.models.MelvaVoAlmPersistenceId;
import com.syrobex.ivservice.protocol.alm.models.MelvaVoAlmProtocol;
import com.syrobex.ivservice.protocol.alm.models.MelvaVoAlmProtocolGroup;
import com.syrobex.ivservice.protocol.alm.models.MelvaVoAlmProtocolGroupBuilder;
import com.syrobex.ivservice.protocol.alm.models.MelvaVoAlmProtocolGroupIdentifier;
import com.syrobex.lib.logging.PrefixLogger;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.viewer.layout.alm3.services.ProtocolConflictException;
import com.syrobex.viewer.layout.alm3.services.ProtocolRepositoryException;
import com.syrobex.viewer.layout.protocol.persistence.AlmProtocolCache.ProfileProtocolGroups;

import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/**
 * Caches protocols based on profile and template name.
 * Automatically caches for any saved protocols.
 */
public class CachedMelvaVoAlmService {

	/**
	 * Key the factory reads from the "MelvaVo" section of the control file to get the batch size.
	 */
	public static final String MAXIMUM_BATCH_SIZE_CONFIGURATION_KEY = "almProtocolRetrievalBatchSize";
	/**
	 * Batch size the factory falls back to when that key cannot be read.
	 */
	public static final int DEFAULT_BATCH_SIZE = 5;

	private final PrefixLogger mLogger = PrefixLogger.createWithSimpleName(this);

	private final AlmProtocolRepositoryFactory.MelvaVoAlmServiceProvider mAlmServiceProvider;

	/**
	 * Number of persistence ids sent per retrieveProtocols call; with 12 ids and a size of 5,
	 * loading makes three calls of 5, 5 and 2 ids. Iterables.partition rejects a size of zero or
	 * less with IllegalArgumentException.
	 */
	private final int mBatchSize;
	private final AlmProtocolCache mProtocolCache;

	/**
	 * Set by loadCache and reused by reloadCache; both are null until the first load.
	 */
	private String mProfileName;
	private String mTemplateName;

	public CachedMelvaVoAlmService(
			AlmProtocolRepositoryFactory.MelvaVoAlmServiceProvider almServiceProvider,
			int batchSize) {
		this.mAlmServiceProvider = Objects.requireNonNull(almServiceProvider);
		this.mBatchSize = batchSize;
		this.mProtocolCache = new AlmProtocolCache();
		mLogger.printTrace("Creating cached protocol service with batch size: " + batchSize);
	}

	public void loadCache(String profileName, String templateName) throws ProtocolRepositoryException {
		// The thread id makes the timer name differ for loads running on different threads.
		String timerName = "iv-alm-protocol-cache-timer-" + Thread.currentThread().getId();
		// The names are stored before any service call, so reloadCache retries the same pair even
		// after a failed load.
		mProfileName = profileName;
		mTemplateName = templateName;

		try {
			mLogger.startTimer(timerName, "Start ALM3 protocol cache loading for profile: " + profileName + " and template: " + templateName);
			// getProtocolGroup turns a missing group into an empty one, so a profile with no saved
			// groups loads with no protocols.
			ProfileProtocolGroups profileProtocolGroups = new ProfileProtocolGroups(
					getProtocolGroup(AlmProtocolGroupIdentifierFactory.getPrivateProfileIdentifier(profileName)),
					getProtocolGroup(AlmProtocolGroupIdentifierFactory.getPublicProfileIdentifier(templateName))
			);

			// Only protocols referenced by the private or public group are fetched; the set keeps
			// a single copy of any protocol returned by more than one batch.
			Set<MelvaVoAlmProtocol> retrieveProtocols = retrieveProtcolsBatched(profileProtocolGroups.getPersistenceIds());
			MelvaVoAlmProtocolGroup activeProtocolGroup = getProtocolGroup(AlmProtocolGroupIdentifierFactory.getActiveProtocolsGroupIdentifier());

			// The cache is replaced only after every fetch has succeeded; a failure above leaves
			// the earlier contents in place.
			mProtocolCache.init(retrieveProtocols, activeProtocolGroup, profileProtocolGroups);
			mLogger.printElapsedTime(timerName, "Finished ALM3 protocol cache loading.");
		} catch (ServiceException e) {
			mLogger.printException("Failed to load ALM3 protocol cache.", e);
			throw wrapException(e);
		}
	}

	public void reloadCache() throws ProtocolRepositoryException {
		loadCache(mProfileName, mTemplateName);
	}

	public ImmutableSet<MelvaVoAlmProtocol> getAllProtocols() {
		return mProtocolCache.getProtocols();
	}

	public MelvaVoAlmProtocolGroup getActiveProtocolGroup() {
		return mProtocolCache.getActiveProtocolGroup();
	}

	public MelvaVoAlmProtocolGroup getAllActiveProtocolGroup() {
		return mProtocolCache.getAllActiveProtocolGroup();
	}

	public ProfileProtocolGroups getProfileProtocolGroups() {
		return mProtocolCache.getProfileProtocolGroups();
	}

	public MelvaVoAlmProtocol getProtocol(MelvaVoAlmPersistenceId persistenceId) {
		return mProtocolCache.getProtocol(persistenceId);
	}

	public void deleteProtocol(MelvaVoAlmProtocol protocolToDelete) throws ProtocolConflictException, ProtocolRepositoryException {
		try {
			// The cache entry is removed only after the service delete succeeds.
			mAlmServiceProvider.get().deleteProtocol(protocolToDelete);
			mProtocolCache.removeProtocol(protocolToDelete);
		} catch (ServiceException e) {
			throw wrapException(e);
		}
	}

	public MelvaVoAlmProtocol savePrivateProtocol(MelvaVoAlmProtocol protocol)
			throws ProtocolConflictException, ProtocolRepositoryException {
		// Saving through this overload always adds the protocol's id to the private profile group.
		return savePrivateProtocol(protocol, true);
	}

	public MelvaVoAlmProtocol savePrivateProtocol(MelvaVoAlmProtocol protocol, boolean addToPrivateGroup)
			throws ProtocolConflictException, ProtocolRepositoryException {
		try {
			ProfileProtocolGroups groupsBeforeSaving = mProtocolCache.getProfileProtocolGroups();

			mLogger.printTrace("Saving protocol: " + protocol.getName());
			// The protocol returned by the service, not the argument, is used from here on,
			// because getId reads its persistence info.
			MelvaVoAlmProtocol persistedProtocol = mAlmServiceProvider.get().saveProtocol(protocol);

			ProfileProtocolGroups groupsAfterSaving = groupsBeforeSaving;
			// updatePrivateGroup rejects a non-private protocol with IllegalArgumentException; by
			// then the protocol itself has already been saved.
			if (addToPrivateGroup) {
				mLogger.printTrace("Updating protocol profile groups for protocol: " + getId(persistedProtocol));
				groupsAfterSaving = updatePrivateGroup(groupsBeforeSaving, persistedProtocol);
			}
			mProtocolCache.putProtocol(persistedProtocol, groupsAfterSaving);
			return persistedProtocol;
		} catch (ServiceException e) {
			throw wrapException(e);
		}
	}

	public MelvaVoAlmProtocol saveExistingPublicProtocol(MelvaVoAlmProtocol publicProtocol)
			throws ProtocolConflictException, ProtocolRepositoryException {
		// Fails with IllegalArgumentException before any service call when the protocol has no
		// persistence info, since getId needs it to update the groups.
		Preconditions.checkArgument(publicProtocol.getPersistenceInfo().isPresent(),
				"This method cannot be used for protocol [%s] without persistence info. " +
						"This method can only be used for existing public protocols.",
				publicProtocol.getName());

		try {
			ProfileProtocolGroups groupsBeforeSaving = mProtocolCache.getProfileProtocolGroups();
			mLogger.printTrace("Updating protocol profile groups for protocol: " + getId(publicProtocol));
			// The group changes are saved before the protocol: its id is added to the public group
			// and removed from the private group.
			ProfileProtocolGroups updatedProfileGroups = updatePublicGroup(groupsBeforeSaving, publicProtocol);
			mLogger.printTrace("Saving protocol: " + publicProtocol.getName());
			MelvaVoAlmProtocol persistedProtocol = mAlmServiceProvider.get().saveProtocol(publicProtocol);
			mProtocolCache.putProtocol(persistedProtocol, updatedProfileGroups);
			return persistedProtocol;
		} catch (ServiceException e) {
			throw wrapException(e);
		}
	}

	public Optional<MelvaVoAlmProtocol> retrieveLatestProtocol(MelvaVoAlmPersistenceId persistenceId)
			throws ProtocolRepositoryException {
		try {
			// Asks for a single id; if the service returns nothing, the result is empty and the
			// cache is not touched.
			Optional<MelvaVoAlmProtocol> protocol = mAlmServiceProvider.get().retrieveProtocols(Sets.newHashSet(persistenceId))
					.stream()
					.findFirst();

			// Refreshes only this protocol's cached copy; the profile groups are put back
			// unchanged.
			protocol.ifPresent(alm3Protocol -> mProtocolCache.putProtocol(alm3Protocol, mProtocolCache.getProfileProtocolGroups()));

			return protocol;
		} catch (ServiceException e) {
			throw wrapException(e);
		}
	}

	public void saveActiveProtocols(MelvaVoAlmProtocolGroup activeProtocols) throws ProtocolConflictException, ProtocolRepositoryException {
		try {
			// The group returned by the service replaces the cached active protocols, not the
			// argument.
			MelvaVoAlmProtocolGroup updatedActiveProtocols = mAlmServiceProvider.get().saveProtocolGroup(activeProtocols);
			mProtocolCache.putAllActiveProtocols(updatedActiveProtocols);
		} catch (ServiceException e) {
			throw wrapException(e);
		}
	}

	private Set<MelvaVoAlmProtocol> retrieveProtcolsBatched(Collection<MelvaVoAlmPersistenceId> persistenceIds)
			throws MelvaVoAlmServiceException, ServiceException {
		Set<MelvaVoAlmProtocol> protocols = Sets.newHashSet();
		for (List<MelvaVoAlmPersistenceId> idBatch : Iterables.partition(persistenceIds, mBatchSize)) {
			mLogger.printTrace("Retrieving batch of protocols for ids: " + idBatch);
			protocols.addAll(mAlmServiceProvider.get().retrieveProtocols(idBatch));
		}

		return protocols;
	}

	private static ProtocolRepositoryException wrapException(ServiceException e) {
		// ProtocolConflictException is returned as a ProtocolRepositoryException, so callers can
		// catch the conflict case separately or together with other failures.
		if (e instanceof MelvaVoAlmServiceMismatchException) {
			return new ProtocolConflictException(e);
		}
		return new ProtocolRepositoryException(e);
	}

	private MelvaVoAlmProtocolGroup getProtocolGroup(MelvaVoAlmProtocolGroupIdentifier groupIdentifier)
			throws MelvaVoAlmServiceException, ServiceException {
		mLogger.printTrace("Retrieving protocol group with identifier: " + groupIdentifier);
		// Empty group carrying only the identifier, returned when the service has no group for it.
		MelvaVoAlmProtocolGroup defaultGroup = MelvaVoAlmProtocolGroupBuilder.builder()
				.setGroupIdentifier(groupIdentifier)
				.build();
		Optional<MelvaVoAlmProtocolGroup> group = mAlmServiceProvider.get().retrieveProtocolGroup(groupIdentifier);
		mLogger.printTrace("Retrieved protocol group: " + group);
		return group.orElse(defaultGroup);
	}

	/**
	 * Replaces the cached private profile group and keeps the cached public group as it is.
	 */
	public void updateProfileProtocolGroup(MelvaVoAlmProtocolGroup updatedProfileProtocolGroup)
			throws ProtocolRepositoryException {
		ProfileProtocolGroups groupsBeforeSaving = mProtocolCache.getProfileProtocolGroups();
		MelvaVoAlmProtocolGroup existingPrivateGroup = groupsBeforeSaving.getPrivateProtocolGroup();
		MelvaVoAlmProtocolGroup existingPublicGroup = groupsBeforeSaving.getPublicProtocolGroup();

		try {
			// The group is sent to the service only when it differs from the cached private group.
			MelvaVoAlmProtocolGroup savedGroup = saveIfRequired(updatedProfileProtocolGroup, existingPrivateGroup);
			mProtocolCache.putProfileProtocolGroups(new ProfileProtocolGroups(savedGroup, existingPublicGroup));
		} catch (ServiceException e) {
			throw wrapException(e);
		}
	}

	private ProfileProtocolGroups updatePublicGroup(ProfileProtocolGroups profileProtocolGroups, MelvaVoAlmProtocol publicProtocol)
			throws ServiceException {
		Preconditions.checkArgument(publicProtocol.isPublic(),
				"This method cannot be run on protocol [%s], it is meant for public protocols only.",
				publicProtocol.getName());
		// The id is added to the public group first and then removed from the private group; each
		// step saves only if that group changed.
		MelvaVoAlmProtocolGroup updatedPublicGroup = addProtocolToGroup(publicProtocol, profileProtocolGroups.getPublicProtocolGroup());
		MelvaVoAlmProtocolGroup updatedPrivateGroup = removeProtocolFromGroup(publicProtocol, profileProtocolGroups.getPrivateProtocolGroup());
		return new ProfileProtocolGroups(updatedPrivateGroup, updatedPublicGroup);
	}

	private ProfileProtocolGroups updatePrivateGroup(ProfileProtocolGroups protocolGroups,
													 MelvaVoAlmProtocol privateProtocol) throws ServiceException {
		Preconditions.checkArgument(privateProtocol.isPrivate(),
				"This method cannot be run on protocol [%s], it is meant for private protocols only.",
				privateProtocol.getName());
		MelvaVoAlmProtocolGroup updatedPrivateGroup = addProtocolToGroup(privateProtocol, protocolGroups.getPrivateProtocolGroup());
		return new ProfileProtocolGroups(updatedPrivateGroup, protocolGroups.getPublicProtocolGroup());
	}

	private MelvaVoAlmProtocolGroup addProtocolToGroup(
			MelvaVoAlmProtocol protocol,
			MelvaVoAlmProtocolGroup protocolGroup)
			throws MelvaVoAlmServiceMismatchException, MelvaVoAlmServiceException, ServiceException {
		MelvaVoAlmPersistenceId protocolId = getId(protocol);
		// The builder starts from the existing group's contents.
		MelvaVoAlmProtocolGroupBuilder groupBuilder = MelvaVoAlmProtocolGroupBuilder.builder(protocolGroup);
		mLogger.printTrace("Adding protocol: " + protocol.getName() + "(" + protocolId +
				") to protocol group: " + protocolGroup.getGroupIdentifier().getName());
		groupBuilder.addProtocolId(protocolId);
		// When adding the id leaves the group equal to the original, no service call is made.
		return saveIfRequired(groupBuilder.build(), protocolGroup);
	}

	private MelvaVoAlmProtocolGroup removeProtocolFromGroup(
			MelvaVoAlmProtocol protocol,
			MelvaVoAlmProtocolGroup protocolGroup)
			throws MelvaVoAlmServiceMismatchException, MelvaVoAlmServiceException, ServiceException {
		MelvaVoAlmPersistenceId protocolId = getId(protocol);
		MelvaVoAlmProtocolGroupBuilder groupBuilder = MelvaVoAlmProtocolGroupBuilder.builder(protocolGroup);
		mLogger.printTrace("Removing protocol: " + protocol.getName() + "(" + protocolId +
				") to protocol group: " + protocolGroup.getGroupIdentifier().getName());
		groupBuilder.removeProtocolId(protocolId);
		return saveIfRequired(groupBuilder.build(), protocolGroup);
	}

	private MelvaVoAlmProtocolGroup saveIfRequired(
			MelvaVoAlmProtocolGroup protocolGroupBeforeUpdate,
			MelvaVoAlmProtocolGroup protocolGroupAfterUpdate)
			throws MelvaVoAlmServiceMismatchException, MelvaVoAlmServiceException, ServiceException {
		// The first argument is the candidate group and the second the current one; if they are
		// equal the current one is returned without a service call, otherwise the candidate is
		// saved and the service's result is returned.
		if (protocolGroupAfterUpdate.equals(protocolGroupBeforeUpdate)) {
			return protocolGroupAfterUpdate;
		}
		protocolGroupAfterUpdate = mAlmServiceProvider.get().saveProtocolGroup(protocolGroupBeforeUpdate);
		mLogger.printTrace("Saved protocol group: " + protocolGroupAfterUpdate);
		return protocolGroupAfterUpdate;
	}

	private static MelvaVoAlmPersistenceId getId(MelvaVoAlmProtocol protocol) {
		// Optional.get throws NoSuchElementException for a protocol with no persistence info.
		return protocol.getPersistenceInfo().get().getPersistenceId();
	}
}
