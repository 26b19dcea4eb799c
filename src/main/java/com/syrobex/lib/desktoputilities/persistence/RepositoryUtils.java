/*
 * Delivers a repository's content to a CallListener exactly once, through a controller that
 * invokes on the event thread. It does so immediately if content is already fetched, and otherwise
 * after the next content replacement or update failure.
 */
package com.syrobex.lib.desktoputilities.persistence;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.tools.lib.concurrent.BasicTaskController;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.Invoker;

import java.util.Set;

public class RepositoryUtils {

	public static <T> void getRepositoryContent(Repository<T> repository,
			CallListener<Set<T>> listener) {
		EventQueueUtilities.ensureEventDispatcherThread();
		BasicTaskController<Set<T>> controller = createTaskController(listener);
		if (repository.hasFetchedContent()) {
			controller.setResult(repository.getContent());
		} else {
			// This one-shot listener stays registered until a replace or a failure arrives; the
			// adapter base ignores item add, delete and update callbacks.
			repository.addRepositoryListener(createRepositoryListener(repository, controller));
		}
	}

	private static <T> BasicTaskController<Set<T>> createTaskController(
			CallListener<Set<T>> listener) {
		return new BasicTaskController<>(
				Cancellable.NULL_INSTANCE, listener, Invoker.EVENT_THREAD_INVOKER);
	}

	private static <T> RepositoryListener<T> createRepositoryListener(Repository<T> repository,
			final BasicTaskController<Set<T>> controller) {
		return new RepositoryListenerAdapter<T>() {

			@Override
			public void contentReplaced() {
				controller.setResult(repository.getContent());
				// Removing itself after the first result keeps later replacements from reaching
				// this controller again.
				repository.removeRepositoryListener(this);
			}

			@Override
			public void contentUpdateException(Exception e) {
				controller.setException(e);
				repository.removeRepositoryListener(this);
			}
		};
	}

}
