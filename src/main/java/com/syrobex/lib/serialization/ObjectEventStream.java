package com.syrobex.lib.serialization;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * The interface that provides asynchronous reading of a stream of objects.
 *
 * The {@code read} method can be called multiple times as long as it does not
 * return null. When it returns null, we have reached the end of stream.
 *
 * The {@link #waitForMoreItems} and {@link #readIfAvailable} allow the caller to completely abstract
 * the reading behaviour. The first will return true as long as it is interested in receiving
 * items. The second will return items and be immediate. The first method serve the purpose of
 * indicating the reader when to stop receiving stream without the burden of closing the stream.
 */
public interface ObjectEventStream<V> extends ResultStream<V> {

	/**
	 * Read the oldest item, if any are available, without blocking.
	 * If null is returned, it may just reflect that that no items
	 * are currently available.
	 *
	 * @return the oldest item or null if there are none
	 */
	V readIfAvailable();

	/**
	 * Indicates this stream is still active and more items may be read or discarded without
	 * closing.
	 */
	boolean waitForMoreItems();

	/**
	 * A stream that is already an ObjectEventStream is returned as is, not wrapped.
	 */
	static <V> ObjectEventStream<V> toEventStream(final ResultStream<V> stream) {
		if (stream instanceof ObjectEventStream) {
			return (ObjectEventStream<V>) stream;
		}

		return new ObjectEventStream<V>() {

			boolean mClosed = false;

			@Override
			public V read() throws ServiceException {
				return readItem(stream);
			}

			@Override
			public void close() throws ServiceException {
				stream.close();
			}

			@Override
			public V readIfAvailable() {
				try {
					return readItem(stream);
				} catch (ServiceException ex) {
					// A read failure is not passed on. The wrapped stream is closed and null is
					// returned, and waitForMoreItems then reports false.
					DebugUtilities.printException("Unexpected end of stream", ex);
					try {
						stream.close();
					} catch (ServiceException ignored) {
						// Ignored
					}

					mClosed = true;

					return null;
				}

			}

			private <V> V readItem(final ResultStream<V> stream) throws ServiceException {
				V item = stream.read();
				// A null item marks the end. A later non-null read clears the flag again. close()
				// never sets it.
				mClosed = (item == null);
				return item;
			}

			@Override
			public boolean waitForMoreItems() {
				return !mClosed;
			}
		};
	}
}
