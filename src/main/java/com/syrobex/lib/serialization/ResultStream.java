package com.syrobex.lib.serialization;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.Collection;
import java.util.Iterator;

/**
 * The interface that provides reading of a stream of objects.
 *
 * The read method can be called multiple times as long as it does not return null.
 * When it returns null, we have reached the end of stream.
 */
public interface ResultStream<V> extends AutoCloseable {

	/**
	 * Retrieve the next object from the stream.
	 *
	 * @return the object or null if end of stream
	 */
	V read() throws ServiceException;

	@Override
	void close() throws ServiceException;

	/**
	 * Read the stream into a list
	 *
	 * @return a list containing all the items in this stream
	 * @throws ServiceException
	 *             if there's a transport or deserialization exception.
	 */
	@SuppressWarnings("PMD.AvoidCatchingGenericException")
	default ImmutableList<V> toList() throws ServiceException {
		// The stream is closed once all items are read or when a read throws, so it cannot be read
		// again after toList.
		try (ResultStream<V> ignore = this) {
			ImmutableList.Builder<V> builder = ImmutableList.builder();

			V next = read();
			while (next != null) {
				builder.add(next);
				next = read();
			}

			return builder.build();
		}
	}

	/**
	 * Creates a ResultStream stream from a collection.
	 *
	 * @param collection
	 *            the collection to use as backend to the stream
	 * @return the new ResultStream
	 */
	static <V> ResultStream<V> fromCollection(final Collection<V> collection) {
		return new ResultStream<V>() {

			// The iterator is taken once, when the stream is created, so the stream gives a single
			// pass over the collection.
			final Iterator<V> iterator = collection.iterator();
			private boolean mIsClosed = false;

			@Override
			public V read() throws ServiceException {
				// After close, read returns null even if items remain, which ends the stream
				// early.
				if (iterator.hasNext() && !mIsClosed) {
					return iterator.next();
				}
				return null;
			}

			@Override
			public void close() throws ServiceException {
				mIsClosed = true;
			}
		};
	}
}
