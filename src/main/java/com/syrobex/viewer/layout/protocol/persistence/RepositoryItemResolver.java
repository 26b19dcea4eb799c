package com.syrobex.viewer.layout.protocol.persistence;

import com.syrobex.lib.hessian.io.ObjectResolver;
import com.syrobex.viewer.layout.protocol.UniqueItem;

/**
 * Swaps a deserialized item for the repository's item with the same unique id, so references point
 * at the repository's copy.
 */
class RepositoryItemResolver<T extends UniqueItem> implements ObjectResolver<T> {

    private final ProtocolItemRepository<T> mRepository;

    /**
     * Create a new resolver that uses a repository to look up serialized items.
     *
     * @param repository the repository to consult for item information
     */
    RepositoryItemResolver(ProtocolItemRepository<T> repository) {
        // A null repository fails here, when the resolver is built, rather than on the first
        // resolve.
        if (repository == null) {
            throw new NullPointerException();
        }
        mRepository = repository;
    }

    /**
     * When given an object to resolve, this method returns the object in the repository that has the same id,
     * or the given object if the repository has none.
     */
    @Override
    public Object resolve(T item) {
        UniqueItem resolved = mRepository.getItemById(item.getUniqueId());
        return (resolved != null) ? resolved : item;
    }

}
