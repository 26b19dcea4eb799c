package GuiUtilities.Event.Profiling;

import com.google.common.base.Predicate;

import java.awt.AWTEvent;

/**
 * Profiling for repaints.
 */
public class RepaintProfiling {

	/**
	 * True for events not recognised as repaints, so a key using it skips slow repaints.
	 */
	public static Predicate<AWTEvent> createExcludeRepaintPredicate() {
		return new Predicate<AWTEvent>() {
			@Override
			public boolean apply(AWTEvent event) {
				return !isRepaintEvent (event);
			}
		};
	}

	/*
	 * Warning: a predicate on data in the toString() method is very fragile.
	 * The exclusion might fail after refactoring or Java upgrade.
	 */
	static boolean isRepaintEvent(AWTEvent event) {
		// Any event whose text contains "RepaintManager" counts as a repaint.
		return event.toString().indexOf("RepaintManager") != -1;
	}
}
