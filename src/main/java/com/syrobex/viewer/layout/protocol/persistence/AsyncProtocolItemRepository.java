/*
 * Wraps a synchronous protocol item repository so that event-dispatch-thread callers can start
 * reads and writes and receive results through AsyncReturn callbacks. Most operations check the
 * caller is on the EDT, wrap the repository call in a Callable and pass it to execute, which hands
 * it to EasyAsync with either an inline EDT executor or one shared background executor. Promotion
 * and modification checks always go to the background; saves, deletes and single retrievals go
 * there only for public items and otherwise run on the EDT. retrieveItems chains a background
 * fetch of public items with an EDT fetch of the rest and merges the two maps before the caller's
 * return is set. Listener registration and simple queries pass straight to the repository.
 */
package com.syrobex.viewer.layout.protocol.persistence;

import static com.syrobex.viewer.layout.protocol.persistence.ProtocolItemRepository.AccessType.ACTIVE;
import static com.syrobex.viewer.layout.protocol.persistence.ProtocolItemRepository.AccessType.PRIVATE;
import static com.syrobex.viewer.layout.protocol.persistence.ProtocolItemRepository.AccessType.PUBLIC;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.base.Predicate;
import com.syrobex.preferences.persistence.exception.MaxAttemptsReachedException;
import com.syrobex.preferences.persistence.exception.PersistentPreferenceItemConflictException;
import com.syrobex.preferences.persistence.exception.PreferenceItemRepositoryCommunicationException;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.tools.lib.concurrent.easyasync.AsyncResult;
import com.syrobex.tools.lib.concurrent.easyasync.AsyncReturn;
import com.syrobex.tools.lib.concurrent.easyasync.ChainedAsyncReturn;
import com.syrobex.tools.lib.concurrent.easyasync.EasyAsync;
import com.syrobex.viewer.layout.protocol.UniqueItem;
import com.syrobex.viewer.layout.protocol.persistence.ProtocolItemRepository.AccessType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public class AsyncProtocolItemRepository<T extends UniqueItem> {
	final ProtocolItemRepository<T> mRepository;
	/**
	 * Single instance used for every BACKGROUND task of this wrapper.
	 */
	private final Executor mBoundedExecutor = new BoundedExecutor(1);

	public AsyncProtocolItemRepository(ProtocolItemRepository<T> repository) {
		mRepository = repository;
	}

	public ProtocolItemRepository<T> getSynchronousRepository() {
		return mRepository;
	}

	public boolean isKnownItem(T item) {
		// True only when the repository returns a non-null item for the item's unique id.
		return mRepository.getItemById(item.getUniqueId()) != null;
	}

	public void checkItemsForModification(final Predicate<T> predicate) {
		EventQueueUtilities.ensureEventDispatcherThread();
		Callable<Void> operation = new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				mRepository.checkItemsForModification(predicate);
				return null;
			}
		};
		// Nothing is reported back, since the null return instance receives the result.
		execute(operation, AsyncReturn.NullAsyncReturn.NULL_INSTANCE, Task.BACKGROUND);
	}

	public boolean isPublicRepoAvailable() {
		return mRepository.isPublicRepoAvailable();
	}

	public void addListener(ProtocolItemRepositoryListener<T> listener) {
		mRepository.addListener(listener);
	}

	public void removeListener(ProtocolItemRepositoryListener<T> listener) {
		mRepository.removeListener(listener);
	}

	public boolean isPublic(T item) {
		return mRepository.isPublic(item);
	}

	public boolean isPrivate(T item) {
		return mRepository.isPrivate(item);
	}

	public void setActive(T item, boolean active) {
		EventQueueUtilities.ensureEventDispatcherThread();
		// Runs synchronously on the EDT, unlike the queued operations.
		mRepository.setActive(item, active);
	}

	public void newItem(T item, AsyncReturn<T> asyncReturn) {
		EventQueueUtilities.ensureEventDispatcherThread();
		// Bypasses execute: the private item is created and the return is set before this method
		// returns.
		asyncReturn.set(AsyncResult.<T> result(mRepository.newPrivateItem(item)));
	}

	public void promoteItem(final T item, AsyncReturn<T> asyncReturn) {
		EventQueueUtilities.ensureEventDispatcherThread();
		execute(new Callable<T>() {
					@Override
					public T call() throws Exception {
						return promoteItem(item);
					}
				},
				asyncReturn,
				Task.BACKGROUND);
	}

	/**
	 * Blocking form shared by the async method's Callable; it may throw the repository's
	 * communication or retry-limit exceptions.
	 */
	final T promoteItem(T item) throws PreferenceItemRepositoryCommunicationException, MaxAttemptsReachedException {
		return mRepository.promoteToPublic(item);
	}

	public void saveItem(final T item, AsyncReturn<T> asyncReturn) {
		EventQueueUtilities.ensureEventDispatcherThread();
		// The thread is chosen from the item's public status at call time.
		execute(new Callable<T>() {
					@Override
					public T call() throws Exception {
						return saveItem(item);
					}
				},
				asyncReturn,
				mRepository.isPublic(item) ? Task.BACKGROUND : Task.EDT);
	}

	final T saveItem(T item) throws PreferenceItemRepositoryCommunicationException, MaxAttemptsReachedException, PersistentPreferenceItemConflictException {
		// The stored version under the same id is read before writing and passed to the setter
		// with the new item; it is null when no such item is stored.
		T baseItem = mRepository.getItemById(item.getUniqueId());
		if (mRepository.isPublic(item)) {
			mRepository.setPublicItem(item, baseItem);
		} else {
			mRepository.setPrivateItem(item, baseItem);
		}
		return item;
	}

	public void deleteItem(final T item, AsyncReturn<T> asyncReturn) {
		EventQueueUtilities.ensureEventDispatcherThread();
		execute(new Callable<T>() {
					@Override
					public T call() throws Exception {
						return deleteItem(item);
					}
				},
				asyncReturn,
				mRepository.isPublic(item) ? Task.BACKGROUND : Task.EDT);
	}

	final T deleteItem(T item) throws PreferenceItemRepositoryCommunicationException, MaxAttemptsReachedException {
		if (mRepository.isPublic(item)) {
			mRepository.deletePublicItem(item);
		} else {
			mRepository.deletePrivateItem(item);
		}
		return item;
	}

	/**
	 * This method has no EDT check of its own, but execute enforces one; the id lookup itself runs
	 * inside the Callable on the chosen thread.
	 */
	public void retrieveItem(final UUID uuid, AsyncReturn<T> asyncReturn) {
		execute(
				new Callable<T>() {
					@Override
					public T call() throws Exception {
						return retrieveItem(mRepository.getItemById(uuid));
					}
				},
				asyncReturn,
				mRepository.isPublic(uuid) ? Task.BACKGROUND : Task.EDT);
	}

	final T retrieveItem(T item) throws PreferenceItemRepositoryCommunicationException {
		if (mRepository.isPublic(item)) {
			// When the public repository is unreachable, the cached public copy is returned
			// instead of failing.
			return isPublicRepoAvailable() ? mRepository.getPublicItem(item) : mRepository.getCachedPublicItem(item);
		} else {
			return mRepository.getPrivateItem(item);
		}
	}

	// Public items are fetched in the background first, then the remaining items are fetched on the EDT
	// and the two results are merged.
	public void retrieveItems(AsyncReturn<Map<AccessType, Collection<T>>> asyncReturn) {
		EventQueueUtilities.ensureEventDispatcherThread();
		final Callable<Map<AccessType, Collection<T>>> retrieveEdtItemsOperation = new Callable<Map<AccessType, Collection<T>>>() {
					@Override
					public Map<AccessType, Collection<T>> call() throws Exception {
						return retrieveItems(Task.EDT);
					}
				};
		// Shared between the two chained returns: the background step fills it and the merging
		// step reads it.
		final List<T> publicItems = new ArrayList<T>();
		ChainedAsyncReturn<Map<AccessType, Collection<T>>, Map<AccessType, Collection<T>>> mergingReturn = new ChainedAsyncReturn<Map<AccessType, Collection<T>>, Map<AccessType, Collection<T>>>(asyncReturn) {
			@Override
			public void set(Map<AccessType, Collection<T>> map, AsyncReturn<Map<AccessType, Collection<T>>> asyncReturn) {
				Map<AccessType, Collection<T>> output = new HashMap<AccessType, Collection<T>>(map);
				// The EDT map holds cached public items only when the public repository is
				// unavailable, while the background map holds public items only when it is
				// available. If availability changed between the two steps, both would be filled
				// and the merge throws.
				if (!publicItems.isEmpty()) {
					if (!output.get(PUBLIC).isEmpty()) {
						throw new IllegalStateException();
					}
					// For example, 3 items fetched in the background replace the EDT map's empty
					// PUBLIC list; if none were fetched, the EDT's cached list is kept.
					output.put(PUBLIC, publicItems);
				}
				super.set(output, asyncReturn);
			}
		};
		Callable<Map<AccessType, Collection<T>>> retrieveBackgroundItemsOperation = new Callable<Map<AccessType, Collection<T>>>() {
					@Override
					public Map<AccessType, Collection<T>> call() throws Exception {
						return retrieveItems(Task.BACKGROUND);
					}
				};
		AsyncReturn<Map<AccessType, Collection<T>>> backgroundReturn = new ChainedAsyncReturn<Map<AccessType, Collection<T>>, Map<AccessType, Collection<T>>>(mergingReturn) {
			@Override
			public void set(Map<AccessType, Collection<T>> output, AsyncReturn<Map<AccessType, Collection<T>>> asyncReturn) {
				// Only the PUBLIC entry of the background map is kept; its empty PRIVATE and
				// ACTIVE lists are dropped.
				publicItems.addAll(output.get(PUBLIC));
				// The second step is started from the first step's callback, so the EDT fetch
				// follows the background fetch, and its result goes to the return given to this
				// set.
				execute(retrieveEdtItemsOperation, asyncReturn, Task.EDT);
			}
		};
		// Starts the chain: background fetch, then EDT fetch, then merge, then the caller's
		// return.
		execute(retrieveBackgroundItemsOperation, backgroundReturn, Task.BACKGROUND);
	}

	/**
	 * Every key starts with an empty list, so the merge's get calls never see a missing key. A
	 * background call fills at most PUBLIC; an EDT call fills PRIVATE and ACTIVE, plus PUBLIC from
	 * the cache when the public repository is down.
	 */
	private Map<AccessType, Collection<T>> retrieveItems(Task task) throws PreferenceItemRepositoryCommunicationException {
		Map<AccessType, Collection<T>> output = new HashMap<AccessType, Collection<T>>();
		output.put(PRIVATE, new ArrayList<T>());
		output.put(PUBLIC, new ArrayList<T>());
		output.put(ACTIVE, new ArrayList<T>());
		if (task.isBackgroundTask()) {
			if (mRepository.isPublicRepoAvailable()) {
				output.put(PUBLIC, mRepository.getPublicItems());
			}
		} else {
			output.put(PRIVATE, mRepository.getPrivateItems());
			if (!mRepository.isPublicRepoAvailable()) {
				output.put(PUBLIC, mRepository.getCachedPublicItems());
			}
			output.put(ACTIVE, mRepository.getActiveItems());
		}
		return output;
	}

	final <S> void execute(Callable<S> operation, AsyncReturn<S> asyncReturn, Task task) {
		EventQueueUtilities.ensureEventDispatcherThread();
		// A new inline executor is built for each EDT task; background tasks share
		// mBoundedExecutor.
		EasyAsync.execute(operation, asyncReturn, task.isEdtTask() ? new EventQueueExecutor() : mBoundedExecutor);
	}

	/**
	 * Runs each runnable immediately on the calling thread after confirming it is the EDT, with no
	 * queuing.
	 */
	class EventQueueExecutor implements Executor {
		@Override
		public void execute(Runnable runnable) {
			EventQueueUtilities.ensureEventDispatcherThread();
			runnable.run();
		}
	}

	/**
	 * Where a piece of work runs: on the background executor, or inline on the event dispatch
	 * thread.
	 */
	enum Task {
		BACKGROUND,
		EDT;

		boolean isBackgroundTask() {
			return this == BACKGROUND;
		}

		boolean isEdtTask() {
			return this == EDT;
		}
	}
}
