/*
 * Adapts an AsyncProtocolItemRepository of SequenceProtocolDefinition to the AlmProtocolRepository
 * contract by wrapping each stored definition in a SequenceProtocolDefinitionWrapper that carries
 * an Alm2 id and the item's private flag. Reads go straight to the synchronous repository.
 * setProtocol and deleteProtocol run their synchronous versions through
 * CallableUtilities.executeAsync, while setProtocolActive and promoteProtocolToPublic run on the
 * calling thread and return TaskController.success or TaskController.fail. Each mutation picks the
 * private or public store from the wrapper's isPrivate flag and then notifies listeners through
 * the event dispatcher, unless fireEvents is false. Promotion chains save, delete and activate
 * with events suppressed, then fires the events itself in a fixed order.
 */
package com.syrobex.viewer.layout.protocol.persistence;

import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.logging.PrefixLogger;
import com.syrobex.preferences.persistence.exception.MaxAttemptsReachedException;
import com.syrobex.preferences.persistence.exception.PersistentPreferenceItemConflictException;
import com.syrobex.preferences.persistence.exception.PreferenceItemRepositoryCommunicationException;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.viewer.layout.alm3.model.Alm2SequenceProtocolDefinitionId;
import com.syrobex.viewer.layout.alm3.model.Alm2SequenceProtocolPersistenceInfo;
import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionId;
import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionWrapper;
import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionWrapperBuilder;
import com.syrobex.viewer.layout.alm3.services.ProtocolConflictException;
import com.syrobex.viewer.layout.alm3.services.ProtocolRepositoryException;
import com.syrobex.viewer.layout.alm3.services.ViewAttributeLibraryRepository;
import com.syrobex.viewer.layout.protocol.SequenceProtocolDefinition;

import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class Alm2ProtocolRepository implements AlmProtocolRepository {
    /**
     * Owned by this instance; listeners registered through addRepositoryListener receive the
     * created, updated, deleted, active, inactive and changed events fired here.
     */
    private final AlmProtocolRepositoryEventDispatcher mEventDispatcher = new AlmProtocolRepositoryEventDispatcher();
    private final AsyncProtocolItemRepository<SequenceProtocolDefinition> mProtocolItemRepository;
    private final PrefixLogger mLogger = PrefixLogger.createWithSimpleName(this);

    /**
     * Reads both stores once so they are loaded before first use. A failed public read is only
     * logged, so construction still succeeds when the public store cannot be reached.
     */
    public Alm2ProtocolRepository(AsyncProtocolItemRepository<SequenceProtocolDefinition> protocolItemRepository) {
        mProtocolItemRepository = Objects.requireNonNull(protocolItemRepository);
        mLogger.printTrace("Ensuring the private and public protocol repositories are initialized.");
        // The result is discarded; the call is made only for its loading side effect.
        mProtocolItemRepository.getSynchronousRepository().getPrivateItems();
        try {
            mProtocolItemRepository.getSynchronousRepository().getPublicItems();
        }
        catch (PreferenceItemRepositoryCommunicationException exception) {
            mLogger.printException("Failed to initialize the public protocol repository.", exception);
        }
    }

    @Override
    public ImmutableSet<SequenceProtocolDefinitionWrapper> getActiveProtocols() {
        // Items are collected into a set before ImmutableSet.copyOf, so wrappers that are equal
        // collapse into one entry.
        return ImmutableSet.copyOf(mProtocolItemRepository.getSynchronousRepository().getActiveItems().stream()
                .map(this::wrapProtocolDefintion)
                .collect(Collectors.toSet()));
    }

    @Override
    public TaskController<SequenceProtocolDefinitionWrapper> setProtocol(SequenceProtocolDefinitionWrapper protocolDefinitionWrapper) {
        return CallableUtilities.executeAsync(() -> setProtocolSync(protocolDefinitionWrapper, true));
    }

    /**
     * Chooses between update and create. A wrapper whose id still resolves through
     * getLatestProtocol is updated. A wrapper with no id, or whose id no longer resolves, is
     * stored as a new item. Repository exceptions are translated: a conflict becomes
     * ProtocolConflictException, and communication or max-attempts failures become
     * ProtocolRepositoryException naming the wrapper.
     */
    private SequenceProtocolDefinitionWrapper setProtocolSync(SequenceProtocolDefinitionWrapper protocolDefinitionWrapper, boolean fireEvents) throws ProtocolRepositoryException {
        mLogger.printTrace("Saving sequence protocol definition: " + protocolDefinitionWrapper);
        ProtocolItemRepository<SequenceProtocolDefinition> protocolItemRepository = mProtocolItemRepository.getSynchronousRepository();
        Optional<SequenceProtocolDefinitionWrapper> existingProtocol = protocolDefinitionWrapper.getProtocolDefinitionId().isPresent() ? getLatestProtocol(protocolDefinitionWrapper.getProtocolDefinitionId().get()) : Optional.empty();
        try {
            if (existingProtocol.isPresent()) {
                SequenceProtocolDefinitionWrapper updateProtocol = updateProtocol(protocolDefinitionWrapper, protocolItemRepository, existingProtocol, fireEvents);
                mLogger.printTrace("Successfully updated protocol: " + updateProtocol);
                return updateProtocol;
            }
            else {
                SequenceProtocolDefinitionWrapper createProtocol = createProtocol(protocolDefinitionWrapper, protocolItemRepository, fireEvents);
                mLogger.printTrace("Successfully created protocol: " + createProtocol);
                return createProtocol;
            }
        }
        catch (PersistentPreferenceItemConflictException conflictException) {
            throw new ProtocolConflictException(conflictException);
        }
        catch (PreferenceItemRepositoryCommunicationException | MaxAttemptsReachedException e) {
            throw new ProtocolRepositoryException("Failed to save protocol: " + protocolDefinitionWrapper, e);
        }
    }

    /**
     * The returned wrapper and the created event are built from the item the repository returns,
     * not from the input, so the id and private flag reflect what was actually stored.
     */
    private SequenceProtocolDefinitionWrapper createProtocol(SequenceProtocolDefinitionWrapper protocolDefinitionWrapper, ProtocolItemRepository<SequenceProtocolDefinition> protocolItemRepository, boolean fireEvents)
            throws PreferenceItemRepositoryCommunicationException, MaxAttemptsReachedException {
        SequenceProtocolDefinition sequenceProtocolDefinition = protocolDefinitionWrapper.getProtocolDefinition();
        SequenceProtocolDefinitionWrapper result = null;
        if (protocolDefinitionWrapper.isPrivate()) {
            result = wrapProtocolDefintion(protocolItemRepository.newPrivateItem(sequenceProtocolDefinition));
        }
        else {
            result = wrapProtocolDefintion(protocolItemRepository.newPublicItem(sequenceProtocolDefinition));
        }
        if (fireEvents) {
            mEventDispatcher.fireCreatedEvent(result);
        }
        return result;
    }

    /**
     * existingProtocol must be present; only setProtocolSync calls this, and only after that
     * check. The target store follows the input's isPrivate flag, not the stored item's. The input
     * wrapper itself is returned and sent with the updated event, without being read back.
     */
    private SequenceProtocolDefinitionWrapper updateProtocol(SequenceProtocolDefinitionWrapper protocolDefinitionWrapper,
                                                             ProtocolItemRepository<SequenceProtocolDefinition> protocolItemRepository,
                                                             Optional<SequenceProtocolDefinitionWrapper> existingProtocol,
                                                             boolean fireEvents)
            throws PersistentPreferenceItemConflictException, PreferenceItemRepositoryCommunicationException, MaxAttemptsReachedException {
        SequenceProtocolDefinition oldProtocolDefinition = existingProtocol.get().getProtocolDefinition();
        SequenceProtocolDefinition newProtocolDefinition = protocolDefinitionWrapper.getProtocolDefinition();

        if (protocolDefinitionWrapper.isPrivate()) {
            protocolItemRepository.setPrivateItem(newProtocolDefinition, oldProtocolDefinition);
        }
        else {
            protocolItemRepository.setPublicItem(newProtocolDefinition, oldProtocolDefinition);
        }
        if (fireEvents) {
            mEventDispatcher.fireUpdatedEvent(protocolDefinitionWrapper);
        }
        return protocolDefinitionWrapper;
    }

    @Override
    public ImmutableSet<SequenceProtocolDefinitionWrapper> getPrivateProtocols() {
        return ImmutableSet.copyOf(mProtocolItemRepository.getSynchronousRepository().getPrivateItems().stream()
                .map(this::wrapProtocolDefintion)
                .collect(Collectors.toSet()));
    }

    @Override
    public ImmutableSet<SequenceProtocolDefinitionWrapper> getPublicProtocols() {
        // Uses getCachedPublicItems, which declares no checked exception, unlike the
        // getPublicItems call in the constructor.
        return ImmutableSet.copyOf(mProtocolItemRepository.getSynchronousRepository().getCachedPublicItems().stream()
                .map(this::wrapProtocolDefintion)
                .collect(Collectors.toSet()));
    }

    @Override
    public Optional<SequenceProtocolDefinitionWrapper> getLatestProtocol(SequenceProtocolDefinitionId id) {
        mLogger.printTrace("getProtocolById: " + id);
        if (id == null) {
            return Optional.empty();
        }
        UUID uuid = getAlm2Id(id);
        return Optional.ofNullable(mProtocolItemRepository.getSynchronousRepository().getItemById(uuid))
                .map(this::wrapProtocolDefintion);
    }

    @Override
    public TaskController<Void> setProtocolActive(SequenceProtocolDefinitionId identifier, boolean active) {
        try {
            setProtocolActiveSync(identifier, active, true);
        }
        catch (ProtocolRepositoryException exception) {
            //already logged in setProtocolActiveSync, just exit
            return TaskController.fail(exception);
        }
        return TaskController.success(null);
    }

    private void setProtocolActiveSync(SequenceProtocolDefinitionId identifier, boolean active, boolean fireEvents) throws ProtocolRepositoryException {
        // Re-reads the protocol by id, so the flag is set on the currently stored definition and
        // the event carries the fresh wrapper.
        Optional<SequenceProtocolDefinitionWrapper> currentProtocol = getLatestProtocol(identifier);
        if (!currentProtocol.isPresent()) {
            String errorMessage = "Cannot switch protocol " + identifier + " active flag to: " + active + ", the protocol no longer exists.";
            mLogger.printError(errorMessage);
            throw new ProtocolRepositoryException(errorMessage);
        }
        else {
            mLogger.printTrace("Running setActive for protocolDefinition with id: " +
                    currentProtocol.get().getProtocolDefinition().getUniqueId());
            // Called on the async repository itself rather than on getSynchronousRepository().
            mProtocolItemRepository.setActive(currentProtocol.get().getProtocolDefinition(), active);
            if (fireEvents) {
                if (active) {
                    mEventDispatcher.fireActiveEvent(currentProtocol.get());
                }
                else {
                    mEventDispatcher.fireInactiveEvent(currentProtocol.get());
                }
            }
        }
    }

    /**
     * Precondition: the id must be an Alm2SequenceProtocolDefinitionId; any other id type throws
     * ClassCastException here.
     */
    private static UUID getAlm2Id(SequenceProtocolDefinitionId id) {
        return ((Alm2SequenceProtocolDefinitionId) id).getSequenceProtocolId();
    }

    /**
     * The private flag comes from the repository's isPrivate, so the wrapper reflects where the
     * item is stored, whatever flag the caller's wrapper had.
     */
    private SequenceProtocolDefinitionWrapper wrapProtocolDefintion(SequenceProtocolDefinition sequenceProtocolDefinition) {
        Alm2SequenceProtocolDefinitionId sequenceProtocolDefinitionId = new Alm2SequenceProtocolDefinitionId(sequenceProtocolDefinition.getUniqueId());
        boolean isPrivate = mProtocolItemRepository.isPrivate(sequenceProtocolDefinition);
        return SequenceProtocolDefinitionWrapperBuilder.builder(sequenceProtocolDefinition)
                .setIsPrivate(isPrivate)
                .setPersistenceInfo(new Alm2SequenceProtocolPersistenceInfo(sequenceProtocolDefinitionId))
                .build();
    }

    @Override
    public TaskController<Void> deleteProtocol(SequenceProtocolDefinitionWrapper protocolDefinitionWrapper) {
        // The lambda returns null to satisfy the Void result type.
        return CallableUtilities.executeAsync(() -> {
            deleteProtocolSync(protocolDefinitionWrapper, true);
            return null;
        });

    }

    /**
     * The deleted event fires only after the delete returns, because a ProtocolRepositoryException
     * propagates before the event is reached.
     */
    private void deleteProtocolSync(SequenceProtocolDefinitionWrapper protocolDefinitionWrapper, boolean fireEvents) throws ProtocolRepositoryException {
        mLogger.printTrace("Attempting to delete protocol: " + protocolDefinitionWrapper);
        if (protocolDefinitionWrapper.isPrivate()) {
            executeDeletePrivate(protocolDefinitionWrapper);
        }
        else {
            executeDeletePublic(protocolDefinitionWrapper);
        }
        if (fireEvents) {
            mEventDispatcher.fireDeletedEvent(protocolDefinitionWrapper);
        }
    }

    /**
     * IllegalStateException is treated as the item already being absent. For communication and
     * max-attempts failures, the thrown exception wraps only the cause, and the message goes to
     * the log.
     */
    private void executeDeletePublic(SequenceProtocolDefinitionWrapper protocolDefinitionWrapper) throws ProtocolRepositoryException {
        try {
            mProtocolItemRepository.getSynchronousRepository().deletePublicItem(protocolDefinitionWrapper.getProtocolDefinition());
        }
        catch (IllegalStateException e) {
            String errorMessage = "Protocol " + protocolDefinitionWrapper + " is no longer present in the repository, it will not be deleted.";
            mLogger.printError(errorMessage);
            throw new ProtocolRepositoryException(errorMessage, e);
        }
        catch (PreferenceItemRepositoryCommunicationException | MaxAttemptsReachedException e) {
            String errorMessage = "Failed to delete protocol definition: " + protocolDefinitionWrapper;
            mLogger.printError(errorMessage);
            throw new ProtocolRepositoryException(e);
        }
    }

    /**
     * Private deletion declares no checked exceptions, so only IllegalStateException is handled.
     */
    private void executeDeletePrivate(SequenceProtocolDefinitionWrapper protocolDefinitionWrapper) throws ProtocolRepositoryException {
        try {
            mProtocolItemRepository.getSynchronousRepository().deletePrivateItem(protocolDefinitionWrapper.getProtocolDefinition());
        }
        catch (IllegalStateException exception) {
            String errorMessage = "Protocol " + protocolDefinitionWrapper + " is no longer present in the repository, it will not be deleted.";
            mLogger.printError(errorMessage);
            throw new ProtocolRepositoryException(errorMessage, exception);
        }
    }

    /**
     * Runs synchronously. Any ProtocolRepositoryException from the promotion steps becomes a
     * failed TaskController instead of propagating.
     */
    @Override
    public TaskController<SequenceProtocolDefinitionWrapper> promoteProtocolToPublic(SequenceProtocolDefinitionWrapper privateProtocolToPromote,
                                                                                     Function<SequenceProtocolDefinition, SequenceProtocolDefinition> anonymousOperation) {
        try {
            return TaskController.success(promoteToPublicSync(privateProtocolToPromote, anonymousOperation));
        }
        catch (ProtocolRepositoryException exception) {
            return TaskController.fail(exception);
        }
    }

    /**
     * anonymousOperation transforms the private definition before it is rebuilt as a wrapper with
     * isPrivate set to false.
     */
    private SequenceProtocolDefinitionWrapper promoteToPublicSync(SequenceProtocolDefinitionWrapper privateProtocolToPromote, Function<SequenceProtocolDefinition, SequenceProtocolDefinition> anonymousOperation)
            throws ProtocolRepositoryException {
        mLogger.printTrace("Promote Private Protocol to Public (with anonymous transform)");
        SequenceProtocolDefinition transformedProtocol = anonymousOperation.apply(privateProtocolToPromote.getProtocolDefinition());
        SequenceProtocolDefinitionWrapper publicProtocol = SequenceProtocolDefinitionWrapperBuilder.builder(transformedProtocol)
                .setIsPrivate(false)
                .build();
        // Read before the private copy is deleted. contains depends on the given wrapper being
        // equal to one freshly wrapped from the active items.
        boolean originalActiveFlagState = getActiveProtocols().contains(privateProtocolToPromote);
        boolean fireEvents = false;
        // Saves first and deletes second. If the save fails, the private protocol stays in place.
        // If the delete fails, the public copy already exists and none of the events below fire.
        SequenceProtocolDefinitionWrapper newProtocol = setProtocolSync(publicProtocol, fireEvents);
        deleteProtocolSync(privateProtocolToPromote, fireEvents);
        // Events are fired by hand in the order deleted, created, then active, so listeners see
        // the promotion as one sequence instead of the per-step events.
        mEventDispatcher.fireDeletedEvent(privateProtocolToPromote);
        mEventDispatcher.fireCreatedEvent(newProtocol);
        if (originalActiveFlagState) {
            // Re-activates the new public item with events suppressed; the single active event
            // follows.
            setProtocolActiveSync(newProtocol.getProtocolDefinitionId().get(), true, fireEvents);
            mEventDispatcher.fireActiveEvent(newProtocol);
        }
        return newProtocol;
    }

    @Override
    public boolean isPublicRepoAvailable() {
        return mProtocolItemRepository.isPublicRepoAvailable();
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
    public void checkItemsForModification(Predicate<SequenceProtocolDefinitionWrapper> modificationPredicate) {
        // Covers private protocols plus cached public protocols. Each wrapper matching the
        // predicate gets a changed event, and nothing is written to the repository.
        Stream.concat(getPrivateProtocols().stream(), getPublicProtocols().stream())
                .filter(modificationPredicate)
                .forEach(mEventDispatcher::fireChangedEvent);
    }

    @Override
    public Optional<ViewAttributeLibraryRepository> getViewAttributeLibraryRepository() {
        // This repository always answers empty.
        return Optional.empty();
    }

}
