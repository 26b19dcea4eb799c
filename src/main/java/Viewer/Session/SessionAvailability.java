/*
 * Reports whether growable series can be used. It is false while the session has no control file;
 * otherwise it is the session's setting, read once and then cached in growable.
 */
package Viewer.Session;

import MelvaVo.Availability;

class SessionAvailability implements Availability {
	final ViewerSession session;
	private Boolean growable;

	SessionAvailability(ViewerSession session) {
		this.session = session;
	}

	@Override
	public boolean isAvailable() {
		if (session.controlFile == null) {
			return false;
		}
		if (growable == null) {
			growable = ViewerSession.isGrowableSeriesSupported(session);
		}
		return growable;
	}
}
