/*
 * Keeps buffer entries keyed by dataset state in a LinkedHashMap ordered by access, so iteration
 * starts at the least recently used entry, and keeps a running byte total beside it. putEntry and
 * removeEntry adjust that total step by step, while removal by owner rebuilds it through
 * recomputeSize. selectEvictionCandidates walks the same eldest-first order to choose states until
 * enough bytes are covered.
 */
package Viewer.Imaging.Dataset;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Access-ordered cache of image buffer entries that tracks their total size.
 */
public class ImageBufferCache {

	private static final int INITIAL_CAPACITY = 16;
	private static final float LOAD_FACTOR = 0.75f;
	private static final boolean ACCESS_ORDER = true;

	private final Map<DatasetState, BufferInfo> entries;
	private long maxSize = 0;
	private long currentSize;

	public ImageBufferCache() {
		// Use access order so that the most recently used is at the tail end
		// when it gets removed and added back to the cache.
		entries = new LinkedHashMap<DatasetState, BufferInfo>(INITIAL_CAPACITY,
				LOAD_FACTOR, ACCESS_ORDER);
		currentSize = 0;
	}
	
	void setMaxSize(long maxSize) {
		this.maxSize = maxSize;
	}
	
	/**
	 * With no limit set (maxSize zero or less) this returns Integer.MIN_VALUE; otherwise it is
	 * currentSize minus maxSize, e.g. 120 bytes used against a 100 limit gives 20.
	 */
	public long getRemainingCapacity() {
		if (this.maxSize <= 0) {
			return Integer.MIN_VALUE;
		} else {
			return currentSize - this.maxSize;
		}
	}
	
	public boolean hasEntries() {
		return this.entries.size() > 0;
	}
	
	public long getCurrentSize() {
		return currentSize;
	}
	
	public int getEntryCount() {
		return this.entries.size();
	}

	/**
	 * Remove all entries associated with an owner
	 * @param owner
	 */
	public void removeEntriesFor(DatasetSizeProvider owner) {
		Iterator<BufferInfo> iterator = this.entries.values().iterator();
		while (iterator.hasNext()) {
			BufferInfo entry = iterator.next();
			if (entry.owner == owner)
				iterator.remove();
		}
		recomputeSize();
	}

	void recomputeSize() {
		currentSize = 0;
		for (BufferInfo bufferInfo : entries.values()) {
			currentSize += bufferInfo.sizeBytes;
		}
	}

	boolean putEntry(DatasetState datasetState, BufferInfo bufferInfo) {
		Preconditions.checkNotNull(bufferInfo, "bufferInfo object must not be null");
		// The total grows only when the key was new; replacing the entry for an existing key
		// leaves currentSize unchanged.
		boolean added = this.entries.put(datasetState, bufferInfo) == null;
		if (added) {
			currentSize += bufferInfo.sizeBytes;
		}
		return added;
	}

	void removeEntry(DatasetState key) {
		BufferInfo bufferInfo = this.entries.remove(key);
		if (bufferInfo != null) {
			currentSize -= bufferInfo.sizeBytes;
		}
	}

	/**
	 * Because the map is in access order, its first key is the least recently used one; null when
	 * the cache is empty.
	 */
	DatasetState getEldestKey() {
		Iterator<DatasetState> keyset = this.entries.keySet().iterator();
		return keyset.hasNext() ? keyset.next() : null;
	}

	/**
	 * Walks eldest first and stops once the collected bytes reach targetBytes, e.g. a target of
	 * 100 with states of 60 and 50 bytes takes both (110). Unless allowSeriesLoading is set, only
	 * closed states are taken, and sizes come from each state's getByteCount rather than its
	 * BufferInfo.
	 */
	List<DatasetState> selectEvictionCandidates(long targetBytes, boolean allowSeriesLoading) {
		// Work out the cutoff point.
		List<DatasetState> candidates = Lists.newArrayList();
		long reclaimableBytes = 0;
		for (DatasetState state : entries.keySet()) {
			if (reclaimableBytes >= targetBytes) {
				break;
			}
			if (allowSeriesLoading || state.isClosed()) {
				reclaimableBytes += state.getByteCount();
				candidates.add(state);

			}
		}
		return candidates;
	}
	
}
