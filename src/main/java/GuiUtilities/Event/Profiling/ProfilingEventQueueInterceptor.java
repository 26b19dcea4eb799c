/*
 * Times each outermost event dispatch with a stopwatch and logs a warning under the debug key of
 * the longest-delay profiling key that the elapsed time reaches and whose predicate accepts the
 * event. The event queue calls it in order: beforeDispatch starts the stopwatch and counts the
 * event, dispatchSucceeded or dispatchFailed reports the outcome, and dispatchEnded resets. An
 * optional watchdog thread polls the same stopwatch and counter through getEventInfo, so every
 * access to them is synchronized on the stopwatch.
 */
package GuiUtilities.Event.Profiling;

import GuiUtilities.Event.EventQueueInterceptor;
import GuiUtilities.Event.ExceptionHandler;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.base.Stopwatch;
import com.google.common.base.Ticker;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Ordering;
import com.google.common.collect.Sets;
import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;

import java.awt.AWTEvent;
import java.util.Collection;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import rx.functions.Action0;

/**
 * Logs warnings after delay defined by {@link ProfilingKey} objects set.
 */
public class ProfilingEventQueueInterceptor implements EventQueueInterceptor {

	private final Stopwatch mStopWatch;
	private final Debug mLogger;
	private final ExceptionHandler mExceptionHandler;

	/**
	 * List of profiling keys in the order of decreasing duration.
	 */
	private final ImmutableList<ProfilingKey> mProfilingKeys;

	/** Extractors for event description */
	private final ImmutableList<EventDescriptionExtractor> mEventDescriptionExtractors;

	/**
	 * Counts the events started by beforeDispatch. The watchdog compares this value between polls
	 * to tell one long event from the next.
	 */
	private long mEventNumber = 0l;

	/**
	 * Reports false until the event queue installs its supplier, so until then the watchdog sees
	 * no event in progress.
	 */
	private Supplier<Boolean> mIsMainEventPump = () -> false;

	public static ImmutableList<EventDescriptionExtractor> createDefaultDescriptionExtractors() {
		return ImmutableList.of(
			MouseEventProfiling.createDescriptionExtractor(),
			SwingTimerProfiling.createDescriptionExtractor(),
			InvocationEventProfiling.createDescriptionExtractor()
		);
	}

	public ProfilingEventQueueInterceptor(ImmutableList<ProfilingKey> profilingKeys) {
		this(ExceptionHandler.THROWING_HANDLER, profilingKeys);
	}

	public ProfilingEventQueueInterceptor(ExceptionHandler exceptionHandler, ImmutableList<ProfilingKey> profilingKeys) {
		this(Ticker.systemTicker(), DebugManager.getDefault(), exceptionHandler, profilingKeys, createDefaultDescriptionExtractors ());
	}

	/**
	 * Creates an interceptor with all dependencies given explicitly.
	 * 
	 * @param ticker source of the current time
	 * @param logger logger
	 * @param exceptionHandler the exception handler to use
	 * @param profilingKeys the profiling keys
	 * @param eventDescriptionExtractors the description extractors for AWT events
	 */
	public ProfilingEventQueueInterceptor(Ticker ticker, Debug logger, ExceptionHandler exceptionHandler,
		ImmutableList<ProfilingKey> profilingKeys, ImmutableList<EventDescriptionExtractor> eventDescriptionExtractors) {
		checkDelayUniqueness(profilingKeys);
		mStopWatch = Stopwatch.createUnstarted(ticker);
		mLogger = logger;
		mExceptionHandler = exceptionHandler;
		// Keys are sorted longest first so that logProfiling can stop at the first key reached.
		// Example: delays 200, 1000, 50 become 1000, 200, 50.
		mProfilingKeys = sortProfilingKeys(profilingKeys);
		mEventDescriptionExtractors = eventDescriptionExtractors;
	}

	public void initGuiFreezeWatchdogThread(long threadDumpDelayMs, long logUploadDelayMs, 
		Action0 logFileUploader) {
		// Each call starts one more daemon watchdog. A null uploader throws NullPointerException
		// here, before any thread starts.
		GuiFreezeWatchdogThread guiFreezeWatchdogThread = new GuiFreezeWatchdogThread(
			mLogger, threadDumpDelayMs, logUploadDelayMs, 
			Preconditions.checkNotNull(logFileUploader), () -> getEventInfo ());
		guiFreezeWatchdogThread.start();
	}
	
	/**
	 * Returns the info on the current event, which is useful when debugging GUI freeze.
	 * 
	 * @return the info on the current event, which is useful when debugging GUI freeze
	 */
	private EventInfo getEventInfo() {
		EventInfo eventInfo;
		synchronized (mStopWatch) {
			// An event counts as in progress only while the stopwatch runs and the queue reports
			// the main pump. Otherwise the elapsed time is reported as 0.
			boolean isAnEventBeingHandled = mStopWatch.isRunning () && mIsMainEventPump.get ();
			eventInfo = new EventInfo (
				isAnEventBeingHandled, isAnEventBeingHandled ? mStopWatch.elapsed(TimeUnit.MILLISECONDS) : 0, mEventNumber);
		}
		return eventInfo;
	}

	private static void checkDelayUniqueness(ImmutableList<ProfilingKey> profilingKeys) {
		Set<Long> delays = Sets.newHashSet();
		for (ProfilingKey key : profilingKeys) {
			delays.add(key.getExecutionDelayMillis());
		}

		// Duplicate delays collapse in the set. For example, two keys at 500 ms give a set size of
		// 1 against a list size of 2, which throws IllegalArgumentException.
		Preconditions.checkArgument(delays.size() == profilingKeys.size());
	}

	@Override
	public void setIsMainEventPumpSupplier(Supplier<Boolean> isMainEventPumpSupplier) {
		mIsMainEventPump = isMainEventPumpSupplier;
	}

	@Override
	public void beforeDispatch(AWTEvent event) {
		synchronized (mStopWatch) {
			// Guava's start throws IllegalStateException on a running stopwatch, so dispatchEnded
			// must reset it before the next event.
			mStopWatch.start();
			mEventNumber++;
		}
	}

	@Override
	public void dispatchSucceeded(AWTEvent event, boolean isMainEventLoop) {
		long elapsedTimeMillis = 0;
		// Events whose dispatch ran a nested pump are not logged.
		if (isMainEventLoop) {
			synchronized (mStopWatch) {
				elapsedTimeMillis = mStopWatch.elapsed(TimeUnit.MILLISECONDS);
			}
			logProfiling(event, elapsedTimeMillis);
		}
	}

	@Override
	public void dispatchEnded(AWTEvent event) {
		synchronized (mStopWatch) {
			// Reset stops and zeroes the stopwatch, so the watchdog sees no event until the next
			// start.
			mStopWatch.reset();
		}
	}

	@Override
	public void dispatchFailed(AWTEvent event, Throwable exception) {
		mExceptionHandler.handleException(event, null, exception, null);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + ", profiling keys : " + mProfilingKeys;
	}

	private void logProfiling(AWTEvent event, long elapsedTimeMillis) {
		for (ProfilingKey key : mProfilingKeys) {
			// Example: with keys at 1000 and 200 ms and an event taking 500 ms, 1000 is not
			// reached but 200 is, so the event is logged once under the 200 ms key. If that key's
			// predicate rejects the event, smaller keys are tried next.
			if (elapsedTimeMillis >= key.getExecutionDelayMillis() && key.getEventPredicate().apply(event)) {
				mLogger.print(
					key.getDebugKey(),
					"**ProfilingEventQueue: GUI blocked for " + elapsedTimeMillis + " ms while processing " + extractEventDescription(event));
				return;
			}
		}

	}

	private String extractEventDescription(AWTEvent event) {
		for (EventDescriptionExtractor extractor : mEventDescriptionExtractors) {
			// The first matching extractor in list order wins. The default list checks mouse
			// events, then Swing timer events, then invocation events, and any event that matches
			// none falls back to toString.
			if (extractor.matches(event)) {
				return extractor.extractDescription(event);
			}
		}

		return event.toString();
	}

	private static ImmutableList<ProfilingKey> sortProfilingKeys(Collection<ProfilingKey> profilingKeys) {
		Function<ProfilingKey, Long> keyDelay = new Function<ProfilingKey, Long>() {
			@Override
			public Long apply(ProfilingKey input) {
				return input.getExecutionDelayMillis();
			}
		};
		return Ordering.natural().onResultOf(keyDelay).reverse().immutableSortedCopy(profilingKeys);
	}


	/**
	 * Describes, for the log, the events it matches.
	 */
	public interface EventDescriptionExtractor {

		boolean matches(AWTEvent event);

		String extractDescription(AWTEvent event);
	}
}
