/*
 * Keeps a bounded number of registered stream readers enabled, chosen by the priority a
 * SeriesPriorityProvider gives each reader's series. Every change to the registered set, the
 * provider or the offscreen flag runs updateReaders under the manager's lock. That method ranks
 * readers, selects the set to enable, disables readers that dropped out and then enables the
 * newcomers, so enabledReaders mirrors what was last switched on. Readers above DEFAULT_PRIORITY
 * are enabled regardless of the limit.
 */
package MelvaVo;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;

import java.util.Collection;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.stream.Collectors;

/**
 * The class that maintains the enabled state of stream readers based on their priority.
 */
public class StreamReaderManager {

	/**
	 * Until a provider arrives, every series ranks LOWEST, so no reader bypasses the limit.
	 */
	private static final SeriesPriorityProvider DEFAULT_PRIORITY_PROVIDER = seriesUid2 -> SeriesPriority.LOWEST;

	/**
	 * Threshold, not a fallback: only priorities strictly higher than this, which among the
	 * defined ones is VISIBLE_AREA_IMAGE alone, skip the concurrency limit.
	 */
	private static final SeriesPriority DEFAULT_PRIORITY = SeriesPriority.FOCUSED_SELECTED_SERIES;

	private static final StreamReaderManager INSTANCE = new StreamReaderManager();

	private final int maxConcurrentReaders;

	/**
	 * Readers currently eligible; updateReaders keeps enabledReaders a subset of these.
	 */
	private final Set<StreamReader> registeredReaders = new HashSet<>();
	private final Set<StreamReader> enabledReaders = new HashSet<>();

	private SeriesPriorityProvider priorityProvider = DEFAULT_PRIORITY_PROVIDER;

	private boolean offscreenStreaming = true;

	public static synchronized StreamReaderManager getInstance() {
		return INSTANCE;
	}

	private StreamReaderManager() {
		this(defaultConcurrency());
	}

	private static int defaultConcurrency() {
		// More than 8 processors allows 2 concurrent readers, otherwise 1.
		return Runtime.getRuntime().availableProcessors() > 8 ? 2 : 1;
	}

	@VisibleForTesting
	StreamReaderManager(int maxConcreteReaders) {
		Preconditions.checkArgument(maxConcreteReaders > 0, "The maximum number of concurrent readers must be greater than 0");
		this.maxConcurrentReaders = maxConcreteReaders;
		Viewer.Util.Log.trace("StreamReaderManager => Concurrent stream: " + maxConcurrentReaders);
	}

	public SeriesPriorityListener getPriorityListener() {
		// The lambda parameter shadows the field; the listener takes the manager's lock before
		// swapping the provider and recomputing.
		return priorityProvider -> {
			synchronized (this) {
				setPriorityProvider(priorityProvider);
			}
		};
	}

	/**
	 * Registers a reader and assigns an initial priority (based on the current
	 * priority provider).
	 *
	 * @param reader The reader to register.
	 */
	public synchronized void register(StreamReader reader) {
		// Readers that are not ready are not registered.
		if (!reader.isReady()) {
			return;
		}
		addReader(reader);
	}

	/**
	 * Unregisters a reader, such that it's no longer managed.
	 *
	 * @param reader The reader to unregister.
	 */
	public synchronized void unregister(StreamReader reader) {
		removeReader(reader);
	}

	public synchronized void setOffscreenStreaming(boolean offscreenStreaming) {
		this.offscreenStreaming = offscreenStreaming;
		Viewer.Util.Log.debug("Set offscreen image streaming[" + this.offscreenStreaming + "]");

		updateReaders();
	}

	/**
	 * Not synchronized itself; the callers shown hold the manager's lock.
	 */
	void setPriorityProvider(SeriesPriorityProvider priorityProvider) {
		this.priorityProvider = priorityProvider;
		updateReaders();
	}

	void addReader(StreamReader reader) {
		// Adding an already registered reader logs only the first time but still recomputes the
		// enabled set.
		if (!registeredReaders.contains(reader)) {
			Viewer.Util.Log.debug("Add StreamReader[" + describeReader(reader) + "]");
		}

		registeredReaders.add(reader);

		updateReaders();
	}

	void removeReader(StreamReader reader) {
		boolean wasRegistered = registeredReaders.contains(reader);

		registeredReaders.remove(reader);

		// A removed reader that was enabled is no longer selected, so updateReaders disables it.
		updateReaders();

		if (wasRegistered) {
			Viewer.Util.Log.debug("Remove StreamReader[" + describeReader(reader) + "]");
		}
	}

	private void updateReaders() {
		// With offscreen streaming off the limit is 0, leaving only readers above DEFAULT_PRIORITY
		// enabled.
		int maximumToEnable = offscreenStreaming ? maxConcurrentReaders : 0;
		Set<StreamReader> enabled = selectReadersToEnable(registeredReaders, maximumToEnable);

		// Disabling before enabling means dropped readers are off before new ones start.
		Set<StreamReader> readersToDisable = new HashSet<>(enabledReaders);
		readersToDisable.removeAll(enabled);
		disableReaders(readersToDisable);

		Set<StreamReader> readersToEnable = new HashSet<>(enabled);
		readersToEnable.removeAll(enabledReaders);
		enableReaders(readersToEnable);

		logState();

		assert enabledReaders.size() <= registeredReaders.size();
	}

	private void disableReaders(Set<StreamReader> readersToDisable) {
		for (StreamReader reader : readersToDisable) {
			Viewer.Util.Log.debug("Disable StreamReader[" + describeReader(reader) + "]");

			reader.disable();
			enabledReaders.remove(reader);
		}
	}

	private void enableReaders(Set<StreamReader> readersToEnable) {
		for (StreamReader reader : readersToEnable) {
			Viewer.Util.Log.debug("Enable StreamReader[" + describeReader(reader) + "]");

			reader.enable();
			enabledReaders.add(reader);
		}
	}

	private Set<StreamReader> selectReadersToEnable(Set<StreamReader> readers, int maximumToEnable) {
		Set<StreamReader> enabled = new HashSet<>();

		SortedSet<PrioritizedStreamReader> entries = sortByPriority(readers);
		for (PrioritizedStreamReader entry : entries) {
			// The size test also counts readers added through this first branch. Example with
			// limit 1 and priorities 1, 1, 3, 6 in iteration order: both 1s are added, size 2 is
			// not below 1 at the 3, and the loop breaks.
			if (entry.getPriority().isHigherPriorityThan(DEFAULT_PRIORITY)) {
				enabled.add(entry.getReader());
			}
			else if (enabled.size() < maximumToEnable) {
				enabled.add(entry.getReader());
			}
			else {
				break;
			}
		}

		return enabled;
	}

	private SortedSet<PrioritizedStreamReader> sortByPriority(Set<StreamReader> readers) {
		SortedSet<PrioritizedStreamReader> entries = new TreeSet<>();

		for (StreamReader reader : readers) {
			SeriesPriority priority = priorityProvider.getSeriesPriority(reader.getSeriesUid());
			Optional<Integer> weight = priorityProvider.getSeriesWeight(reader.getSeriesUid());
			entries.add(new PrioritizedStreamReader(reader, priority, weight));
		}

		return entries;
	}

	/**
	 * Registers or unregisters a stream reader.
	 *
	 * @param reader The stream reader.
	 * @param visible If <code>true</code>, registers the stream reader, otherwise it's unregistered.
	 */
	public void setEnabled(StreamReader reader, boolean visible) {
		if (visible) {
			register(reader);
		}
		else {
			unregister(reader);
		}
	}

	private void logState() {
		// The message is only built when debug logging is on.
		if (!Viewer.Util.Log.isDebugEnabled()) {
			return;
		}

		String message = "";

		message += "\nRegistered stream reader[count=" + registeredReaders.size() + "]:";
		if (!registeredReaders.isEmpty()) { message += "\n> "; }
		message += describeReaders(registeredReaders);

		message += "\n\nEnabled stream reader[count=" + enabledReaders.size() + "]:";
		if (!enabledReaders.isEmpty()) { message += "\n> "; }
		message += describeReaders(enabledReaders);

		message += "\n";

		Viewer.Util.Log.debug(message);
	}

	/**
	 * Collecting to a set merges readers with the same description, and the line order is
	 * unspecified.
	 */
	private static String describeReaders(Collection<StreamReader> readers) {
		//@formatter:off
		return Joiner.on("\n> ").join(
			readers.stream()
				.map(r -> describeReader(r))
				.collect(Collectors.toSet()));
		//@formatter:on
	}

	@VisibleForTesting
	int getRegisteredCount() {
		return registeredReaders.size();
	}

	@VisibleForTesting
	int getEnabledCount() {
		return enabledReaders.size();
	}

	// Log functionally, but don't throw trying to get readers.
	private static String describeReader(StreamReader r) {
		try {
			return r.getSeriesUid();
		}
		catch (Exception e) {
			return "n/a";
		}
	}
}
