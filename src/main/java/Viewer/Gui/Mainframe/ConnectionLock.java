package Viewer.Gui.Mainframe;

import java.io.FileNotFoundException;
import java.nio.channels.FileLock;

/**
 * Locks and unlocks the header of the connection file
 */
class ConnectionLock extends FileLockHolder {
	private final boolean shared;

	public ConnectionLock() throws FileNotFoundException {
		this(false);
	}

	public ConnectionLock(boolean shared) throws FileNotFoundException {
		super(ConnectionFile.CONNECTION_FILE_NAME);
		this.shared = shared;
	}

	/**
	 * Try to acquire the lock on the temp dir/connection file
	 */
	@Override
	FileLock acquireLock(long timeout) {
		// 12 bytes matches HEADER_LENGTH, the full header. Shared locks can coexist, but any of
		// them blocks the exclusive probe in isConnectionAvailable.
		return ConnectionFile.tryLockWithTimeout(file, 0, 12, shared, timeout);
	}
}
