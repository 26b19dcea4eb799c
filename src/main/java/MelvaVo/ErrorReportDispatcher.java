/*
 * Hands a message to ErrorReporter through EventQueueUtilities.invokeNowOrLater, so the report
 * runs on the event thread, at once or later.
 */
package MelvaVo;

import GuiUtilities.Event.EventQueueUtilities;
import Viewer.Session.ViewerSession;

public class ErrorReportDispatcher {
	public static void reportOnEventThread(final ViewerSession session,
			final String message) {
		EventQueueUtilities.invokeNowOrLater(new Runnable() {
			@Override
			public void run() {
				ErrorReporter.getInstance().reportMessageFlagged(session,
						message);
			}
		});
	}
}
