/*
 * Serves protocol definitions for one logical modality from a cached protocol service and writes
 * changes back to it. Reads take raw protocols from the service and keep only those whose modality
 * code matches and whose version the converter knows. They turn the survivors into presentation
 * wrappers through a shared converted-protocol cache. Writes turn wrappers back into service
 * protocols, then save or delete them, and afterwards notify listeners through one event
 * dispatcher. The view attribute match map is fetched anew for every conversion in either
 * direction.
 */
package com.syrobex.viewer.layout.protocol.persistence;

import Viewer.Util.LogicalModality;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.ImmutableSet.Builder;
import com.syrobex.ivservice.protocol.alm.models.MelvaVoAlmProtocol;
import com.syrobex.ivservice.protocol.alm.models.MelvaVoAlmProtocolGroupBuilder;
import com.syrobex.lib.logging.Log;
import com.syrobex.lib.logging.PrefixLogger;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionId;
import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionWrapper;
import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionWrapperBuilder;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeMatch;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeMatchUId;
import com.syrobex.viewer.layout.alm3.services.ProtocolRepositoryException;
import com.syrobex.viewer.layout.alm3.services.ViewAttributeLibraryRepository;
import com.syrobex.viewer.layout.protocol.SequenceProtocolDefinition;
import com.syrobex.viewer.layout.protocol.persistence.converter.Alm3ProtocolConverter;

import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Stream;

/**
 * Repository for one logical modality, backed by a CachedMelvaVoAlmService. Reads run on the
 * caller's thread. Writes run through CallableUtilities.executeAsync, and each write fires its
 * event only after the service call has returned.
 */
public class Alm3ProtocolRepository implements AlmProtocolRepository {

	/**
	 * Shared by every write and by checkItemsForModification, so a listener registered here hears
	 * created, updated, promoted, deleted, active, inactive and changed events alike.
	 */
	private final AlmProtocolRepositoryEventDispatcher mEventDispatcher = new AlmProtocolRepositoryEventDispatcher();
	private final PrefixLogger mLogger = PrefixLogger.createWithSimpleName(this);
	private final ViewAttributeLibraryRepository mViewAttributeLibraryRepository;
	private final CachedMelvaVoAlmService mProtocolCache;
	/**
	 * Converts service protocols to wrappers with the converter from createProtocolConverter;
	 * every read and every event payload except the deleted one goes through it.
	 */
	private final Alm3ConvertedProtocolCache mConvertedProtocolCache;
	private final LogicalModality mModality;

	public Alm3ProtocolRepository(CachedMelvaVoAlmService protocolCache, LogicalModality modality) {
		mViewAttributeLibraryRepository = ViewAttributeLibraryRepository.getInstance();
		// The converter built here reads mViewAttributeLibraryRepository and mLogger through this
		// each time it converts, not once at construction.
		mConvertedProtocolCache = new Alm3ConvertedProtocolCache(createProtocolConverter());
		mProtocolCache = Objects.requireNonNull(protocolCache);
		mModality = Objects.requireNonNull(modality);
	}

	@Override
	public ImmutableSet<SequenceProtocolDefinitionWrapper> getActiveProtocols() {
		return instrumentedRetrieval(() -> {
			Builder<SequenceProtocolDefinitionWrapper> builder = ImmutableSet.builder();
			// Looks up each id of the active group in the service, drops other modalities and
			// unknown versions, then converts; ImmutableSet.Builder keeps only the first of equal
			// wrappers.
			mProtocolCache.getActiveProtocolGroup().getProtocolIds().stream()
				.map(mProtocolCache::getProtocol)
				.filter(this::filterProtocols)
				.map(mConvertedProtocolCache::convert)
				.forEach(builder::add);
			return builder.build();
		}, "active", mLogger);
	}

	@Override
	public ImmutableSet<SequenceProtocolDefinitionWrapper> getPrivateProtocols() {
		return instrumentedRetrieval(() -> {
			Builder<SequenceProtocolDefinitionWrapper> builder = ImmutableSet.builder();
			// Private here means isPublic() is false; modality and version filtering match the
			// other getters.
			mProtocolCache.getAllProtocols().stream()
				.filter(p -> !p.isPublic())
				.filter(this::filterProtocols)
				.map(mConvertedProtocolCache::convert)
				.forEach(builder::add);
			return builder.build();
		}, "private", mLogger);
	}

	@Override
	public ImmutableSet<SequenceProtocolDefinitionWrapper> getPublicProtocols() {
		return instrumentedRetrieval(() -> {
			Builder<SequenceProtocolDefinitionWrapper> builder = ImmutableSet.builder();
			mProtocolCache.getAllProtocols().stream()
				.filter(MelvaVoAlmProtocol::isPublic)
				.filter(this::filterProtocols)
				.map(mConvertedProtocolCache::convert)
				.forEach(builder::add);
			return builder.build();
		}, "public", mLogger);
	}

	/**
	 * The thread id in the timer key keeps concurrent retrievals of the same kind apart; for
	 * example, a public retrieval on thread 17 uses get-public-protocols-timer-17. If the
	 * retriever throws, the exception leaves before the elapsed-time line, so no count is logged.
	 */
	private static ImmutableSet<SequenceProtocolDefinitionWrapper> instrumentedRetrieval(
		Supplier<ImmutableSet<SequenceProtocolDefinitionWrapper>> retriever,
		String type,
		Log logger) {
		String timerId = "get-" + type + "-protocols-timer-" + Thread.currentThread().getId();
		logger.startTimer(timerId, "Starting " + type + " protocol retrieval.");
		var protocols = retriever.get();
		logger.printElapsedTimeAndRemove(timerId, "Retrieved " + protocols.size() + " " + type + " protocols.");
		return protocols;
	}

	@Override
	public TaskController<Void> setProtocolActive(SequenceProtocolDefinitionId protocolId, boolean active) {
		return CallableUtilities.executeAsync(
			() -> {
				setProtocolActiveSync(protocolId, active);
				return null;
			});
	}

	/**
	 * Starts from the group returned by getAllActiveProtocolGroup rather than the one
	 * getActiveProtocols reads, and adds or removes just this id, so every other id in that group
	 * is kept. The wrapper is converted before the save, and the active or inactive event fires
	 * only once saveActiveProtocols has returned without throwing.
	 */
	private void setProtocolActiveSync(SequenceProtocolDefinitionId protocolId, boolean active)
		throws ProtocolRepositoryException {
		final MelvaVoAlmProtocol protocol = mProtocolCache
			.getProtocol(Alm3ProtocolRepositoryUtils.getProtocolId(protocolId));
		var activeProtocolGroup = MelvaVoAlmProtocolGroupBuilder
			.builder(mProtocolCache.getAllActiveProtocolGroup());
		final SequenceProtocolDefinitionWrapper definition = mConvertedProtocolCache.convert(protocol);
		mLogger.printTrace("Setting protocol " + definition + " active to: " + active);
		if (active) {
			mProtocolCache.saveActiveProtocols(
				activeProtocolGroup.addProtocolId(Alm3ProtocolRepositoryUtils.getProtocolId(protocolId)).build());
			mEventDispatcher.fireActiveEvent(definition);
		} else {
			mProtocolCache.saveActiveProtocols(
				activeProtocolGroup.removeProtocolId(Alm3ProtocolRepositoryUtils.getProtocolId(protocolId)).build());
			mEventDispatcher.fireInactiveEvent(definition);
		}
	}

	/**
	 * Runs on the caller's thread and, unlike the set getters, applies no modality or version
	 * filter; an empty result from the service stays empty.
	 */
	@Override
	public Optional<SequenceProtocolDefinitionWrapper> getLatestProtocol(SequenceProtocolDefinitionId protocolId)
		throws ProtocolRepositoryException {
		mLogger.printTrace("Retrieving protocol: " + protocolId);
		return mProtocolCache.retrieveLatestProtocol(Alm3ProtocolRepositoryUtils.getProtocolId(protocolId))
			.map(mConvertedProtocolCache::convert);
	}

	@Override
	public TaskController<SequenceProtocolDefinitionWrapper> setProtocol(SequenceProtocolDefinitionWrapper protocol) {
		return CallableUtilities.executeAsync(() -> setProtocolSync(protocol, true));
	}

	/**
	 * A private wrapper may be saved whether or not it was stored before, but a public one must
	 * already carry persistence info, or a ProtocolRepositoryException is thrown before any save.
	 * The event kind follows the input: with persistence info it is an update, without it a
	 * creation. For example, a fresh private wrapper goes to savePrivateProtocol and fires a
	 * created event. setProtocol passes fireEvent as true.
	 */
	private SequenceProtocolDefinitionWrapper setProtocolSync(SequenceProtocolDefinitionWrapper protocol,
		boolean fireEvent) throws ProtocolRepositoryException {
		mLogger.printTrace("Saving protocol: " + protocol.getProtocolDefinition());

		boolean isNewProtocol = protocol.isPrivate();
		boolean isExistingPublicProtocol = protocol.isPublic() && protocol.getPersistenceInfo().isPresent();

		checkPrecondition(isNewProtocol || isExistingPublicProtocol,
			"Saving new public protocols is not supported, promoteProtocolToPublic() should be used instead.");

		MelvaVoAlmProtocol savedProtocol = null;

		if (protocol.isPublic()) {
			// convertProtocol can throw ProtocolRepositoryException here, before the service is
			// called.
			savedProtocol = mProtocolCache.saveExistingPublicProtocol(convertProtocol(protocol));
		} else {
			savedProtocol = mProtocolCache.savePrivateProtocol(convertProtocol(protocol));
		}
		mLogger.printTrace("Saved protocol successfully: " + protocol.getProtocolDefinition());
		final SequenceProtocolDefinitionWrapper wrapper = mConvertedProtocolCache.convert(savedProtocol);
		if (fireEvent) {
			if (protocol.getPersistenceInfo().isPresent()) {
				mEventDispatcher.fireUpdatedEvent(wrapper);
			} else {
				mEventDispatcher.fireCreatedEvent(wrapper);
			}
		}
		return wrapper;
	}

	private Map<Alm3ViewAttributeMatchUId, Alm3ViewAttributeMatch> getViewAttributeMatchMap() {
		return mViewAttributeLibraryRepository.getViewAttributeMatches();
	}

	@Override
	public TaskController<SequenceProtocolDefinitionWrapper> promoteProtocolToPublic(
		SequenceProtocolDefinitionWrapper protocol, Function<SequenceProtocolDefinition,
		SequenceProtocolDefinition> promote) {
		return CallableUtilities.executeAsync(() -> promoteProtocolToPublicSync(protocol, promote));
	}

	/**
	 * Only a private wrapper can be promoted. The caller's function builds the public definition,
	 * and the builder starts from the given wrapper and marks it public before
	 * saveExistingPublicProtocol. The promoted event carries the converted form of what the
	 * service returned.
	 */
	private SequenceProtocolDefinitionWrapper promoteProtocolToPublicSync(SequenceProtocolDefinitionWrapper protocol,
		Function<SequenceProtocolDefinition, SequenceProtocolDefinition> promote)
		throws ProtocolRepositoryException {
		checkPrecondition(protocol.isPrivate(), "Protocol " + protocol.getProtocolDefinition().getName()
			+ " is already public");

		SequenceProtocolDefinition publicProtocol = promote.apply(protocol.getProtocolDefinition());
		SequenceProtocolDefinitionWrapper publicWrapper = SequenceProtocolDefinitionWrapperBuilder
			.builder(protocol)
			.setProtocolDefinition(publicProtocol)
			.setIsPrivate(false)
			.build();

		mLogger.printTrace("Promoting protocol: " + protocol.getProtocolDefinition());
		var uploadedProtocol = mProtocolCache.saveExistingPublicProtocol(convertProtocol(publicWrapper));
		mLogger.printTrace("Promoted protocol successfully: " + protocol.getProtocolDefinition());
		final SequenceProtocolDefinitionWrapper promotedWrapper = mConvertedProtocolCache.convert(uploadedProtocol);
		mEventDispatcher.firePromotedEvent(promotedWrapper);
		return promotedWrapper;
	}

	@Override
	public TaskController<Void> deleteProtocol(SequenceProtocolDefinitionWrapper protocol) {
		return CallableUtilities.executeAsync(() -> {
			deleteProtocolSync(protocol);
			return null;
		});
	}

	/**
	 * Converting first makes a wrapper that cannot be converted throw before the service delete;
	 * the deleted event then carries the wrapper passed in.
	 */
	private void deleteProtocolSync(SequenceProtocolDefinitionWrapper protocol) throws ProtocolRepositoryException {
		mLogger.printTrace("Deleting protocol: " + protocol.getProtocolDefinition());
		MelvaVoAlmProtocol converted = convertProtocol(protocol);
		mProtocolCache.deleteProtocol(converted);
		mEventDispatcher.fireDeletedEvent(protocol);
		mLogger.printTrace("Protocol: " + protocol.getProtocolDefinition() + " deleted succefully");
	}

	@Override
	public boolean isPublicRepoAvailable() {
		// Reports the public store as available without asking the service.
		return true;
	}

	@Override
	public void addRepositoryListener(ProtocolItemRepositoryListener<SequenceProtocolDefinitionWrapper> listener) {
		mEventDispatcher.addListener(listener);
	}

	@Override
	public void removeRepositoryListener(ProtocolItemRepositoryListener<SequenceProtocolDefinitionWrapper> listener) {
		mEventDispatcher.removeListener(listener);
	}

	@Override
	public void checkItemsForModification(Predicate<SequenceProtocolDefinitionWrapper> predicate) {
		// Runs on the caller's thread and fires a changed event for each wrapper that passes the
		// predicate; the wrappers come from the filtered getters, so only this modality and known
		// versions are checked.
		Stream.concat(getPrivateProtocols().stream(), getPublicProtocols().stream())
			.filter(predicate)
			.forEach(mEventDispatcher::fireChangedEvent);
	}

	@Override
	public Optional<ViewAttributeLibraryRepository> getViewAttributeLibraryRepository() {
		return Optional.of(mViewAttributeLibraryRepository);
	}

	private Alm3ConvertedProtocolCache.ProtocolConverter createProtocolConverter() {
		// Fetching the match map inside the lambda makes each conversion use the library's current
		// matches.
		return p -> Alm3ProtocolRepositoryUtils.convertProtocol(p, getViewAttributeMatchMap(), mLogger);
	}

	private MelvaVoAlmProtocol convertProtocol(SequenceProtocolDefinitionWrapper wrapper)
		throws ProtocolRepositoryException {
		return Alm3ProtocolRepositoryUtils.convertProtocol(wrapper, getViewAttributeMatchMap());
	}

	private static void checkPrecondition(boolean condition, String message) throws ProtocolRepositoryException {
		if (!condition) {
			throw new ProtocolRepositoryException(message);
		}
	}

	private boolean filterProtocols(MelvaVoAlmProtocol protocol) {
		// The modality test runs first, and && skips the version check for other modalities.
		return filterByModality(protocol) && Alm3ProtocolConverter.isKnownProtocolVersion(protocol);
	}

	private boolean filterByModality(MelvaVoAlmProtocol protocol) {
		// equals is called on the repository's code, so a protocol with a null modality is simply
		// excluded.
		return mModality.getModalityCode().equals(protocol.getModality());
	}
}
