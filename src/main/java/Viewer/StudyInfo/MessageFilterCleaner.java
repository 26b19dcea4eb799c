/*
 * Background task that purges a MessageFilter's expired keys, reporting a fixed id, a 30-minute
 * retry period and never itself expired.
 */
package Viewer.StudyInfo;

import com.syrobex.tools.lib.backgroundthread.BackgroundTask;

class MessageFilterCleaner implements BackgroundTask {

	private final MessageFilter filter;

	MessageFilterCleaner(final MessageFilter filter) {
		this.filter = filter;
	}

	public void cleanUp() {

	}

	public boolean execute() {
		filter.purgeExpired();
		return false;
	}

	public Object getId() {
		return "MessageFilterCleaner";
	}

	public long getRetryPeriod() {
		return 1000 * 60 * 30;
	}

	public boolean isExpired() {
		return false;
	}
}
