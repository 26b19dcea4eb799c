/*
 * Builds a profiling extractor that picks out mouse events and describes each by its parameter
 * string and the class of its target component.
 */
package GuiUtilities.Event.Profiling;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;

/**
 * Profiling of mouse events: the log names the kind of event and the component it went to.
 */
public class MouseEventProfiling {

	public static ProfilingEventQueueInterceptor.EventDescriptionExtractor createDescriptionExtractor() {
		return new ProfilingEventQueueInterceptor.EventDescriptionExtractor() {
			@Override
			public boolean matches(AWTEvent event) {
				return (event instanceof MouseEvent);
			}

			@Override
			public String extractDescription(AWTEvent event) {
				MouseEvent mouseEvent = (MouseEvent) event;
				// Uses the class name, not the component's name, so every instance of one widget
				// type shares a description.
				return mouseEvent.paramString() + " on " + mouseEvent.getComponent().getClass().getName();
			}
		};
	}
}
