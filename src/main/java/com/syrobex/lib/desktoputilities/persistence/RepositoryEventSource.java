/*
 * Turns a repository's listener callbacks into an Rx Observable of RepositoryEvent objects. Each
 * subscription builds a listener that forwards every callback as the matching event.
 * FromEventSource registers and unregisters that listener through the repository's add and remove
 * methods.
 */
package com.syrobex.lib.desktoputilities.persistence;

import com.syrobex.lib.guiutilities.rx.swingobservable.FromEventSource;
import com.syrobex.lib.logging.DebugUtilities;

import rx.Observable;
import rx.Subscriber;

public class RepositoryEventSource {
	public static <T> Observable<RepositoryEvent<T>> fromRepositoryEventsOf(final Repository<T> repository) {
		return FromEventSource.createObservable(s -> createListener(repository, s), repository::addRepositoryListener,
				repository::removeRepositoryListener);
	}

	private static <T> RepositoryListener<T> createListener(
			Repository<T> repository, Subscriber<? super RepositoryEvent<T>> subscriber) {
		// When content was already fetched, the subscriber gets a ContentReplacedEvent at once,
		// before the listener is returned, rather than waiting for the next replacement.
		if (repository.hasFetchedContent()) {
			subscriber.onNext(new RepositoryEvent.ContentReplacedEvent<>());
		}
		return new RepositoryListener<T>() {
			@Override
			public void contentUpdateException(Exception e) {
				// Failures are only logged; no onError is sent, so the stream stays open.
				DebugUtilities.printException("There was a failure updating the repository.", e);
			}

			@Override
			public void itemAdded(T item) {
				subscriber.onNext(new RepositoryEvent.ItemAddedEvent<>(item));
			}

			@Override
			public void itemDeleted(T item) {
				subscriber.onNext(new RepositoryEvent.ItemDeletedEvent<>(item));
			}

			@Override
			public void itemUpdated(T item) {
				subscriber.onNext(new RepositoryEvent.ItemUpdatedEvent<>(item));
			}

			@Override
			public void contentReplaced() {
				subscriber.onNext(new RepositoryEvent.ContentReplacedEvent<>());
			}
		};
	}
}
