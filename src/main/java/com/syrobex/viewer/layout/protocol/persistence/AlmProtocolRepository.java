package com.syrobex.viewer.layout.protocol.persistence;

import com.google.common.collect.ImmutableSet;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionId;
import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionWrapper;
import com.syrobex.viewer.layout.alm3.services.ProtocolRepositoryException;
import com.syrobex.viewer.layout.alm3.services.ViewAttributeLibraryRepository;
import com.syrobex.viewer.layout.protocol.SequenceProtocolDefinition;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Represents an ALM repository that holds {@linkplain SequenceProtocolDefinition Sequence Protocols}.
 *
 * @see ProtocolItemRepository
 */
public interface AlmProtocolRepository {

  /**
   * Gets all protocols in the alm repository that are active
   *
   * @return A set containing all protocols in the alm repository that are active
   */
  ImmutableSet<SequenceProtocolDefinitionWrapper> getActiveProtocols();

  /**
   * Retrieves the latest alm protocol from the repository with that id given.
   *
   * @param seqProtId The id of the protocol you want
   * @return An optional containing the protocol if it was found in the repo
   * @throws ProtocolRepositoryException If the protocol was unable to be retrieved
   */
  Optional<SequenceProtocolDefinitionWrapper> getLatestProtocol(SequenceProtocolDefinitionId seqProtId)
      throws ProtocolRepositoryException;

  /**
   * Retrieves all public protocols in the alm repository.
   *
   * @return A set of all public protocols in the alm repository
   */
  ImmutableSet<SequenceProtocolDefinitionWrapper> getPublicProtocols();

  /**
   * Retrieves all private protocols in the alm repository.
   *
   * @return A set of all private protocols in the alm repository
   */
  ImmutableSet<SequenceProtocolDefinitionWrapper> getPrivateProtocols();

  /**
   * Saves the given protocol in the alm repository.
   *
   * @param protoToSave The protocol to save to the alm repository
   * @return A task controller that saves the protocol
   */
  TaskController<SequenceProtocolDefinitionWrapper> setProtocol(SequenceProtocolDefinitionWrapper protoToSave);

  /**
   * Sets the protocol with given identifier to active
   *
   * @param id The identifier of the protocol
   * @param active The state of protocol will be set to
   * @return A task controller that sets protocol to active
   */
  TaskController<Void> setProtocolActive(SequenceProtocolDefinitionId id, boolean active);

  /**
   * Creates a copy of the given protocol in the public repository.
   *
   * @param toPromote The private protocol to promote to a public protocol
   * @param nameGenerator The function applied to the protocol definition when creating the public copy
   * @return A task controller that copies the private protocol
   */
  TaskController<SequenceProtocolDefinitionWrapper>
      promoteProtocolToPublic(SequenceProtocolDefinitionWrapper toPromote,
          Function<SequenceProtocolDefinition, SequenceProtocolDefinition> nameGenerator);

  /**
   * Deletes the specified protocol from the repository.
   *
   * @param toDelete The protocol to delete
   * @return A task controller that deletes the protocol specified
   */
  TaskController<Void> deleteProtocol(SequenceProtocolDefinitionWrapper toDelete);

  /**
   * Reports whether the public side of this repository is available to this client.
   */
  boolean isPublicRepoAvailable();

  /**
   * Registers a listener that is told of item changes in this repository. Pair it with
   * removeRepositoryListener.
   */
  void addRepositoryListener(ProtocolItemRepositoryListener<SequenceProtocolDefinitionWrapper> listener);

  void removeRepositoryListener(ProtocolItemRepositoryListener<SequenceProtocolDefinitionWrapper> listener);

  /**
   * Despite its name, the argument is a predicate over stored protocol wrappers, not a repository
   * listener. Implementations decide how the items it selects are rechecked.
   */
  void checkItemsForModification(Predicate<SequenceProtocolDefinitionWrapper> listener);

  /**
   * Empty when this repository has no view attribute library.
   * AlmRepositoryManager.AlmProtocolRepositoryProvider.supportsViewAttributeLibrary reads this to
   * answer per modality.
   */
  Optional<ViewAttributeLibraryRepository> getViewAttributeLibraryRepository();

}
