/*
 * Completion callback for a background preferences flush and commit. It logs success or failure
 * with the time elapsed on the StopWatch started before the flush. Its finally step then flushes
 * the session preferences again with false.
 */
package Viewer.Session;

import TimeUtilities.StopWatch;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.CallAdapter;

class PluginFlushCallback extends CallAdapter<Object> {
	final StopWatch stopWatch;
	final ViewerSession session;

	PluginFlushCallback(ViewerSession session, StopWatch timer) {
		this.session = session;
		this.stopWatch = timer;
	}

	@Override
	public void handleSuccess(Object result) {
		DebugUtilities.printTrace("PluginData repository flushed " + stopWatch.getElapsedTime() + " ms");
	}

	@Override
	public void handleException(Exception e) {
		DebugUtilities.printException("Failed to flush PluginData repository " + stopWatch.getElapsedTime() + " ms", e);
	}

	@Override
	public void handleFinally() {
		session.preferences.flush(false);
	}
}
