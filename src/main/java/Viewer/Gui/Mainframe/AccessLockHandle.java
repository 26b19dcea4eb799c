package Viewer.Gui.Mainframe;

import Viewer.Util.Log;

import java.io.FileNotFoundException;

final class AccessLockHandle implements LockHandle {
	private AccessLock lock;

	@Override
	public void release() {
		// Throws if called before acquire() created a lock.
		if (lock == null) {
			throw new IllegalStateException("Access lock is null. Cannot release lock.");
		}
		lock.release();
	}

	@Override
	public boolean acquire() {
		try { // should never get an exception this as the AccessLock c'tor will create the access.lock if it does not exist
			lock = new AccessLock();
			// Waits up to ACCESS_LOCK_TIMEOUT_MS (3000 ms) for the exclusive lock.
			return lock.tryAcquire(ConnectionFile.ACCESS_LOCK_TIMEOUT_MS);
		} catch (FileNotFoundException e) {
			Log.logException("Unexpected exception caught while trying to acquire the access lock.", e);
		}

		/*
		 * Ugly, but since a lock object is returned to the user, the intermediate failures/results are not exposed. In practice
		 * this does not happen as far as I can tell so just check if we have a vaguely usable object.
		 */
		return lock != null;
	}
}
