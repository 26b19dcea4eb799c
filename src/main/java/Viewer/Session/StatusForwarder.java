package Viewer.Session;

import MelvaVo.ErrorReporter;
import MelvaVo.StatusMessageListener;

/**
 * Class StatusForwarder forwards status messages to the error reporter of the ViewerSession.
 */
class StatusForwarder implements StatusMessageListener {
	final ViewerSession session;

	StatusForwarder(ViewerSession session) {
		this.session = session;
	}

	@Override
	public void onStatus(final String msg) {
		// Each status message is reported as an error report message for this session.
		ErrorReporter.getInstance().reportMessage(session, msg);
	}
}
