package com.syrobex.lib.desktoputilities.persistence;

import com.syrobex.lib.desktoputilities.persistence.exception.PersistenceException;

/**
 * Implementation of this interface should allow objects of POJO type T to be added, updated,
 * and deleted from the underlying persistent storage.
 *
 * @param <T> any POJO matching the type of objects under management by your CachingPersister.
 */
public interface Persister<T> {
    
    /**
     * For read-only setups: canPersist is false and every write throws, so callers check
     * canPersist first. Callers must cast it to their Persister type.
     */
    @SuppressWarnings("unchecked")
    public static final Persister<?> NULL_PERSISTER = new Persister<Object>() {

        @Override
        public Object updateItem(Object item) throws PersistenceException {
            throw createNotSupportedException();
        }

        @Override
        public boolean deleteItem(Object item) throws PersistenceException {
            throw createNotSupportedException();
        }

        @Override
        public Object addItem(Object item) throws PersistenceException {
            throw createNotSupportedException();
        }

        // IllegalStateException is unchecked, so it escapes methods that declare only
        // PersistenceException.
        private IllegalStateException createNotSupportedException() {
            return new IllegalStateException("This method requires the ability to persist items, this " +
                    "should have been checked before attempting this operation");
        }

        @Override
        public boolean canPersist() {
            return false;
        }
    };

    /**
     * Adds the item provided as a parameter to the underlying persistent storage.
     *
     * @param t the item that should be added to persistent storage.
     * @return any added object, which may be different than the passed-in instance
     * @throws PersistenceException when the item could not be successfully persisted.
     */
    T addItem(T t) throws PersistenceException;

    /**
     * Update in persistent storage to reflect the state of the item provided as parameter.
     *
     * @param t the item that should be used for updating its counterpart persistent storage state.
     * @return any updated object, which may be different than the passed-in instance
     * @throws PersistenceException when the item could not be successfully updated in persistent storage.
     */
    T updateItem(T t) throws PersistenceException;


    /**
     * Deletes the item matching the id of the item provided as parameter from persistent storage.
     *
     * @param t the item that should be used to identify the persisted item that should be deleted.
     * @return true when the item was deleted successfully, false otherwise.
     * @throws PersistenceException when the item could not be deleted because of an error in persistence.
     */
    boolean deleteItem(T t) throws PersistenceException;

    /**
     * @return true if this persister can successfully add, remove, or update items, false otherwise.
     */
    boolean canPersist();
}
