package Viewer.Gui.Mainframe;

import java.io.FileNotFoundException;
import java.nio.channels.FileLock;

/**
 * Helper class that locks the entire access.lock file for exclusive access
 */
class AccessLock extends FileLockHolder {
	public AccessLock() throws FileNotFoundException {
		super("access.lock");
	}

	@Override
	FileLock acquireLock(long timeout) {
		// Exclusive lock from byte 0 over Integer.MAX_VALUE bytes, covering the whole file.
		return ConnectionFile.tryLockWithTimeout(file, 0, Integer.MAX_VALUE, false, timeout);
	}
}
