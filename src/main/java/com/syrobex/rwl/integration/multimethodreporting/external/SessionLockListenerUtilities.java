/*
 * Builds a session-lock listener that pauses the given repository refresher while the session is
 * locked and resumes it after unlocking.
 */
package com.syrobex.rwl.integration.multimethodreporting.external;

import com.syrobex.lib.desktoputilities.persistence.RepositoryRefresher;

public class SessionLockListenerUtilities {

	public static SessionLockListener createSessionLockListener(RepositoryRefresher quickTextsRefresher) {
		return new SessionLockListener() {

			@Override
			public void sessionLocked() {
				quickTextsRefresher.pause();
			}

			@Override
			public void sessionUnlocked() {
				quickTextsRefresher.resume();
			}

		};
	}
}
