package com.syrobex.viewer.dicomstorage;

/**
 * state of the base temp directory.
 */
class TempDirState {
	/** No temp dir is currently in use. */
	public static final TempDirState IDLE = new TempDirState();
	/** An active temp dir, in use by the the currently running application instance. */
	public static final TempDirState ACTIVE = new TempDirState();
	/** The temp dir has been destroyed. */
	public static final TempDirState DESTROYED = new TempDirState();

	/**
	 * Only these three instances exist, so TempDirManager can compare states with ==.
	 */
	private TempDirState() {
	}
}
