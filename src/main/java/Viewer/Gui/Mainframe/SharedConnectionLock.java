package Viewer.Gui.Mainframe;

import java.io.FileNotFoundException;

/**
 * Locks and unlocks the connection file (for read access)
 */
class SharedConnectionLock extends ConnectionLock {
	public SharedConnectionLock() throws FileNotFoundException {
		// Shared mode lets several readers hold the header at once.
		super(true);
	}
}
