/*
 * Builds a profiling extractor that picks out invocation events posted by Swing timers, found by
 * their text, and describes each by its parameter string.
 */
package GuiUtilities.Event.Profiling;

import java.awt.AWTEvent;
import java.awt.event.InvocationEvent;

/**
 * Profiling of the events that Swing timers post to fire their listeners.
 */
public class SwingTimerProfiling {

	public static ProfilingEventQueueInterceptor.EventDescriptionExtractor createDescriptionExtractor() {
		return new ProfilingEventQueueInterceptor.EventDescriptionExtractor() {
			@Override
			public boolean matches(AWTEvent event) {
				// A timer posts an invocation event whose runnable is an inner class of
				// javax.swing.Timer; only its text tells it apart.
				return (event instanceof InvocationEvent) && event.toString().contains("javax.swing.Timer");
			}

			@Override
			public String extractDescription(AWTEvent event) {
				// The prefix marks the entry as a timer firing, since the parameter string alone
				// reads like any other invocation event.
				return "Swing timer " + event.paramString();
			}
		};
	}
}
