package com.syrobex.lib.desktoputilities.persistence;

import java.util.Optional;

/**
 * This interface is an extension of {@link Persister} that caches the items from the
 * {@link com.syrobex.lib.desktoputilities.persistence.Persister} and exposes them as a {@link Repository}.
 *
 * @see com.syrobex.lib.desktoputilities.persistence.Persister
 */
public interface CachingPersister<T> extends Persister<T>, Repository<T> {

    /**
     * returns a cached item using the id provided.
     *
     * @param id contains the id of the item to retrieve.
     * @return an {@link java.util.Optional} of type T containing the cached item if there was a
     * match.
     */
    Optional<T> getItem(Object id);
}
