package com.syrobex.lib.desktoputilities.persistence;

import com.google.common.base.Preconditions;

import rx.functions.Func1;

/**
 * See {@link RepositoryListener}.
 */
public abstract class RepositoryEvent<T> {

	private Type mEventType;

	/**
	 * Package-private, so only classes in this package can subclass it. Each nested subclass fixes
	 * its own type, so the type tells which cast is valid.
	 */
	RepositoryEvent(Type eventType) {
		mEventType = Preconditions.checkNotNull(eventType);
	}

	/**
	 * Indicates the type of event triggered; based on this value the event can
	 * be cast into the appropriate subclass to perform further inspection of
	 * the event. For example when getting a {@link Type#ITEM_ADDED} event, that
	 * event can be cast to a {@link ItemAddedEvent}.
	 *
	 * @return the {@link Type} of the event
	 */
	public Type getEventType() {
		return mEventType;
	}

	public enum Type {
		/**
		 * Indicates the underlying repository contents has been replaced:
		 * consider the current contents invalid.
		 */
		CONTENT_REPLACED,
		ITEM_ADDED, ITEM_DELETED, ITEM_UPDATED
	}

	/**
	 * Filters an Observable of events, e.g. events.filter(Predicate.IS_ADD_EVENT). Only the type
	 * is compared, so one predicate serves events of any item type.
	 */
	public enum Predicate implements Func1<RepositoryEvent<?>, Boolean> {
		IS_REPLACE_EVENT(Type.CONTENT_REPLACED),
		IS_ADD_EVENT(Type.ITEM_ADDED),
		IS_DELETE_EVENT(Type.ITEM_DELETED),
		IS_UPDATE_EVENT(Type.ITEM_UPDATED);

		private final Type mEventType;

		Predicate(Type eventType) {
			mEventType = Preconditions.checkNotNull(eventType);
		}

		@Override
		public Boolean call(RepositoryEvent<?> event) {
			// event must be non-null; a null event throws NullPointerException.
			return mEventType.equals(event.getEventType());
		}
	}

	/**
	 * Carries no item; receivers should re-read the whole content from the repository.
	 */
	public static class ContentReplacedEvent<T> extends RepositoryEvent<T> {
		public ContentReplacedEvent() {
			super(Type.CONTENT_REPLACED);
		}
	}

	public static abstract class RepositoryItemEvent<T> extends RepositoryEvent<T> {

		private final T mItem;

		RepositoryItemEvent(Type eventType, T item) {
			super(eventType);
			// Item events never carry null, so getItem() needs no null check.
			mItem = Preconditions.checkNotNull(item);
		}

		/**
		 * Represents the item related to this event. When the
		 * {@link #getEventType()} returns {@link Type#ITEM_ADDED}, this
		 * represents the added item, for {@link Type#ITEM_DELETED} this
		 * represents the removed item and for {@link Type#ITEM_UPDATED}, this
		 * represents the changed item.
		 *
		 * @return the item
		 */
		public T getItem() {
			return mItem;
		}
	}

	public static class ItemAddedEvent<T> extends RepositoryItemEvent<T> {
		public ItemAddedEvent(T item) {
			super(Type.ITEM_ADDED, item);
		}
	}

	public static class ItemDeletedEvent<T> extends RepositoryItemEvent<T> {
		public ItemDeletedEvent(T item) {
			super(Type.ITEM_DELETED, item);
		}
	}

	public static class ItemUpdatedEvent<T> extends RepositoryItemEvent<T> {
		public ItemUpdatedEvent(T item) {
			super(Type.ITEM_UPDATED, item);
		}
	}

}
