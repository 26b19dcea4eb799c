package com.syrobex.lib.desktoputilities.persistence;

/**
 * Standard implementation for providing a no-op {@link RepositoryListener}.
 *
 * @param <T>
 *            The item type.
 */
public class RepositoryListenerAdapter<T> implements RepositoryListener<T> {

	/**
	 * Subclass and override only the callbacks needed, as RepositoryUtils does for contentReplaced
	 * and contentUpdateException.
	 */
	@Override
	public void contentUpdateException(Exception exception) {
		/* Do nothing */
	}

	@Override
	public void itemAdded(T item) {
		/* Do nothing */
	}

	@Override
	public void itemDeleted(T item) {
		/* Do nothing */
	}

	@Override
	public void itemUpdated(T item) {
		/* Do nothing */
	}

	@Override
	public void contentReplaced() {
		/* Do nothing */
	}

}
