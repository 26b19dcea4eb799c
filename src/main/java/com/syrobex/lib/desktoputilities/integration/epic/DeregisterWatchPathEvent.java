package com.syrobex.lib.desktoputilities.integration.epic;

import java.nio.file.Path;

/**
 * Message is sent when a path should no longer be watched.
 */
public class DeregisterWatchPathEvent {
	/**
	 * The event carries only the path; unlike registration, no processor is needed to stop
	 * watching.
	 */
	public final Path mWatchPath;

	/**
	 * @param watchPath
	 *            the file that should no longer be watched
	 */
	public DeregisterWatchPathEvent(Path watchPath) {
		super();
		mWatchPath = watchPath;
	}

}
