/*
 * Supplies a description extractor for invocation events, the kind posted by invokeLater and
 * invokeAndWait, for the profiling log.
 */
package GuiUtilities.Event.Profiling;

import java.awt.AWTEvent;
import java.awt.event.InvocationEvent;

/**
 * Profiling of AWT invocation events (events posted via {@link java.awt.EventQueue#invokeLater(Runnable)} or
 * {@link java.awt.EventQueue#invokeAndWait(Runnable)}).
 */
public class InvocationEventProfiling {

	public static ProfilingEventQueueInterceptor.EventDescriptionExtractor createDescriptionExtractor() {
		return new ProfilingEventQueueInterceptor.EventDescriptionExtractor() {
			@Override
			public boolean matches(AWTEvent event) {
				return (event instanceof InvocationEvent);
			}

			@Override
			public String extractDescription(AWTEvent event) {
				// Shortens the catchExceptions token in the event's text to keep log lines
				// shorter.
				return ((InvocationEvent) event).toString().replace("catchExceptions", "catchEx");
			}
		};
	}
}
