package com.syrobex.viewer.layout.protocol.persistence;

import Viewer.Util.LogicalModality;

import java.util.Optional;

@FunctionalInterface
public interface AlmRepositoryManager$AlmProtocolRepositoryProvider {
  Optional<AlmProtocolRepository> get(LogicalModality logicalModality);

  default boolean supportsViewAttributeLibrary(LogicalModality modality) {
    Optional<AlmProtocolRepository> repo = get(modality);
    // False when no repository exists for the modality, and also when the repository has no view
    // attribute library.
    return !repo.isPresent() ? false : repo.get().getViewAttributeLibraryRepository().isPresent();
  }
}
