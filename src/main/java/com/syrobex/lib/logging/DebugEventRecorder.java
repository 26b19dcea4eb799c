/*
 * Records events as text through a DebugProxy. Each message is filled with MessageFormat from its
 * argument values, gets the event id appended, and is routed to the proxy's error, warning or
 * info-level print method. The info-level method is fixed per instance by createPrintType, based
 * on the tags given at construction. tag() builds a new recorder with the same proxy. A Debug
 * passed in is wrapped in an IdentityDebugProxy, and a stdout Debug accepting ALL keys is created
 * when none is supplied.
 */
package com.syrobex.lib.logging;

import com.google.common.base.Preconditions;
import com.google.common.base.Splitter;
import com.google.common.collect.Sets;
import com.syrobex.common.eventrecording.lib.EmitterArgument;
import com.syrobex.common.eventrecording.lib.EventRecorder;
import com.syrobex.common.eventrecording.lib.EventTag;
import com.syrobex.common.eventrecording.lib.InfoGranularity;
import com.syrobex.common.eventrecording.lib.TraceableEntityFactory;

import java.lang.management.ManagementFactory;
import java.text.MessageFormat;
import java.util.Set;

public class DebugEventRecorder extends AbstractEventRecorder {
	private final DebugProxy mDebugProxy;
	/**
	 * Chosen once from the constructor tags; it decides which proxy method every info call uses.
	 */
	private final PrintType mPrintType;

	public DebugEventRecorder(Debug debug, TraceableEntityFactory traceableEntityFactory, EventTag... eventTags) {
		this(createDebugProxy(debug), traceableEntityFactory, eventTags);
	}

	public DebugEventRecorder(DebugProxy debugProxy, TraceableEntityFactory traceableEntityFactory, EventTag... eventTags) {
		super(traceableEntityFactory);
		mDebugProxy = Preconditions.checkNotNull(debugProxy);
		mPrintType = createPrintType(eventTags);
	}

	public Debug getDebug() {
		// Returns null when the recorder was built from a DebugProxy other than
		// IdentityDebugProxy.
		return mDebugProxy instanceof IdentityDebugProxy ? ((IdentityDebugProxy) mDebugProxy).getDebug() : null;
	}

	@Override
	public EventRecorder tag(EventTag... eventTags) {
		// The new tags replace the current ones rather than extending them, so the print type is
		// recomputed from eventTags alone.
		return new DebugEventRecorder(mDebugProxy, mTraceableEntityFactory, eventTags);
	}

	@Override
	public void info(String eventId, String message, EmitterArgument<?>... arguments) {
		info(eventId, null, message, arguments);
	}

	@Override
	public void info(
		String eventId,
		Throwable throwable,
		String message,
		EmitterArgument<?>... arguments) {
		info(format(eventId, message, arguments), throwable);
	}

	@Override
	public void error(String eventId, String message, EmitterArgument<?>... arguments) {
		error(eventId, null, message, arguments);
	}

	@Override
	public void error(
		String eventId,
		Throwable throwable,
		String message,
		EmitterArgument<?>... arguments) {
		message = format(eventId, message, arguments);
		mDebugProxy.printError(message, throwable);
	}

	@Override
	public void warn(String eventId, String message, EmitterArgument<?>... arguments) {
		warn(eventId, null, message, arguments);
	}

	@Override
	public void warn(
		String eventId,
		Throwable throwable,
		String message,
		EmitterArgument<?>... arguments) {
		mDebugProxy.printWarning(format(eventId, message, arguments), throwable);
	}

	@Override
	public void emitExecutionContextStart() {
		// Two String arguments select the private info overload, which adds thread name, thread id
		// and pid as {1}, {2} and {3}.
		info(
			"3f66aee7-f880-4d9d-8fe0-bb88375bc411",
			"Thread {1} started (id {2}, pid {3})"
		);
	}

	@Override
	public void emitExecutionContextEnd() {
		info(
			"61928a0a-a854-4107-abd1-ba7283415a93",
			"Thread {1} is stopping (id {2}, pid {3})"
		);
	}

	private static String format(
		String eventId,
		String message,
		EmitterArgument<?>... arguments) {
		// Argument names are ignored here; only their order maps them to {1}, {2} and so on. For
		// example, values main, 1 and 4242 give "Thread main started (id 1, pid 4242)". Values are
		// turned into strings first, so MessageFormat inserts them without number grouping.
		String[] argumentValues = new String[arguments.length + 1];
		int i = 0;
		argumentValues[i++] = ""; // MessageFormat is 1 based
		for (EmitterArgument<?> argument : arguments) {
			Object value = argument.getValue();
			// Class values print as their simple name rather than as Class.toString output.
			if (value instanceof Class) {
				value = ((Class<?>) value).getSimpleName();
			}
			argumentValues[i++] = (value == null) ? "NULL" : value.toString();
		}
		return MessageFormat.format(message, (Object[]) argumentValues) + " <" + eventId + ">";
	}

	private void info(
		String eventId,
		String message) {
		String pid = ManagementFactory.getRuntimeMXBean().getName();
		// The text before the first '@' of the runtime name is parsed as the pid; a non-numeric
		// prefix would throw NumberFormatException.
		final int pidAsNumber = Integer.parseInt(Splitter.on('@').split(pid).iterator().next());
		info(
			eventId,
			message,
			newArgument(Domain.THREAD_NAME.name(), Thread.currentThread().getName()),
			newArgument(Domain.THREAD_ID.name(), Thread.currentThread().getId()),
			newArgument(Domain.PID.name(), pidAsNumber)
		);
	}

	private void info(String message, Throwable throwable) {
		// For example, tags {minutia} give DEBUG and printDebug, while no tags give OTHER and
		// printTrace.
		switch (mPrintType) {
			case DEBUG:
				mDebugProxy.printDebug(message, throwable);
				break;
			case ALWAYS:
				mDebugProxy.printAlways(message, throwable);
				break;
			case OTHER:
				/* FALL THROUGH */
			default:
				mDebugProxy.printTrace(message, throwable);
				break;
		}
	}

	private static DebugProxy createDebugProxy(Debug debug) {
		if (debug == null) {
			debug = createDefaultDebug();
		}

		return new IdentityDebugProxy(debug);
	}

	private static Debug createDefaultDebug() {
		Debug debug = new Debug("Default DebugEventRecorder", "stdout", "ALL");
		debug.setPrintThreadId(true);
		return debug;
	}

	private static PrintType createPrintType(EventTag... eventTags) {
		Set<EventTag> tags = Sets.newHashSet(eventTags);
		// minutia is checked first, so it wins over ALWAYS when both are present, and ALWAYS in
		// turn wins over DEBUG.
		if (tags.contains(InfoGranularity.minutia)) {
			return PrintType.DEBUG;
		}
		if (tags.contains(PrintType.ALWAYS)) {
			return PrintType.ALWAYS;
		}
		if (tags.contains(PrintType.DEBUG)) {
			return PrintType.DEBUG;
		}
		return PrintType.OTHER;
	}

	public static DebugEventRecorder create(Debug debug, EventTag... eventTags) {
		// These factories use a traceable-entity factory that returns null, so
		// serviceNewTraceableEntity yields null.
		return new DebugEventRecorder(debug, new NullEventRecorder.NullTraceableEntityFactory(), eventTags);
	}

	public static DebugEventRecorder create(DebugProxy debugProxy, EventTag... eventTags) {
		return new DebugEventRecorder(debugProxy, new NullEventRecorder.NullTraceableEntityFactory(), eventTags);
	}

	public enum PrintType implements EventTag {
		ALWAYS,
		DEBUG,
		OTHER
	}

	/**
	 * Names of the arguments DebugEventRecorder adds to its thread start and stop events.
	 */
	enum Domain {
		THREAD_NAME,
		THREAD_ID,
		PID
	}
}
