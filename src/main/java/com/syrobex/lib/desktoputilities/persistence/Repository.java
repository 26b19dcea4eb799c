package com.syrobex.lib.desktoputilities.persistence;

import com.google.common.collect.Sets;

import java.util.Set;

public interface Repository<T> {

	/**
	 * Refreshes the backing content of the repository.
	 */
	void refresh();

	/**
	 * Returns the repository content.
	 * 
	 * @return the repository content
	 */
	Set<T> getContent();

	void addRepositoryListener(RepositoryListener<T> listener);

	void removeRepositoryListener(RepositoryListener<T> listener);

	boolean hasFetchedContent();

	public class NullRepository<T> implements Repository<T> {
		@Override
		public void refresh() {
			/* Do nothing */
		}

		@Override
		public Set<T> getContent() {
			// A new set on every call, so changes made by a caller are not seen later.
			return Sets.newHashSet();
		}

		@Override
		public void addRepositoryListener(RepositoryListener<T> listener) {
			/* Do nothing */
		}

		@Override
		public void removeRepositoryListener(RepositoryListener<T> listener) {
			/* Do nothing */
		}

		@Override
		public boolean hasFetchedContent() {
			return true;
		}
	}

}
