package Viewer.Gui.Mainframe;

/**
 * Specifies the lock handle with which the user can obtain/release the lock
 */
public interface LockHandle {
	/**
	 * Returns whether the lock was obtained; call release() only after acquire().
	 */
	boolean acquire();

	void release();
}
