package com.syrobex.lib.desktoputilities.persistence;

/**
 * Allows subscribers of a {@link Repository} instance to be notified of changes
 * to the contents of that repository. For example when a item is added or
 * deleted from the repository, a listener will indicate that the repository has
 * changed.
 * 
 * @param <T>
 *            the item type
 */
public interface RepositoryListener<T> {

	/**
	 * Indicates that an exception has occurred updating the repository.
	 * 
	 * @param exception
	 *            the exception
	 */
	void contentUpdateException(Exception exception);

	/**
	 * Indicates an item was added to the repository.
	 * 
	 * @param item
	 *            the added item
	 */
	void itemAdded(T item);

	/**
	 * Indicates an item was deleted from the repository.
	 * 
	 * @param item
	 *            the item that was removed
	 */
	void itemDeleted(T item);

	/**
	 * Indicates an item definition/details changed in the repository.
	 * 
	 * @param item
	 *            the item that was updated
	 */
	void itemUpdated(T item);

	/**
	 * Indicates the content was replaced as a whole; any copy a listener holds is stale and should
	 * be re-read with Repository#getContent().
	 */
	void contentReplaced();

}
