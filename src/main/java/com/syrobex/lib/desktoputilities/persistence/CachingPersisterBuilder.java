/*
 * Builds a CachingPersister from a caller-defined configuration object of type K.
 */
package com.syrobex.lib.desktoputilities.persistence;

public interface CachingPersisterBuilder<T, K> {
    public CachingPersister<T> buildCachingPersister(K configuration);
}
