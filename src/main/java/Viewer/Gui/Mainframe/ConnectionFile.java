package Viewer.Gui.Mainframe;

import Viewer.Util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

/**
 * The connection file header is three big-endian ints: magic number, port, authentication token.
 */
public class ConnectionFile {

	private static final int MAGIC_NUMBER = 330249148;
	private static final int HEADER_INT_SIZE = Integer.SIZE / Byte.SIZE;
	private static final int HEADER_FIELD_COUNT = 3;
	private static final int HEADER_OFFSET = 0;
	/**
	 * 3 fields × 4 bytes = 12 bytes, starting at offset 0.
	 */
	private static final int HEADER_LENGTH = (HEADER_FIELD_COUNT) * (HEADER_INT_SIZE);
	private static final int LOCK_OFFSET = 0;
	private static final int MAX_LOCK_LENGTH = Integer.MAX_VALUE;
	static final String CONNECTION_FILE_NAME = "connection";
	private static final String ACCESS_LOCK_FILE_NAME = "access.lock";
	protected static final long ACCESS_LOCK_TIMEOUT_MS = 3000L;

	private static SharedConnectionLock sharedLock;

	static File getTempFile(String fileName) {
		return new File(System.getProperty("java.io.tmpdir"), fileName);
	}

	/**
	 * Find the |magic number, port, authentication token| in the tempdir file
	 */
	public static ConnectionInfo readConnectionInfo() throws IOException {
		// Returns null when no other holder has a lock on the header.
		if (isConnectionAvailable() == false) {
			return null; // no connection info available
		}
		RandomAccessFile rafConnection = null;
		try {
			// Mode "rw" creates an empty file if missing; reading fewer than 12 bytes then throws
			// EOFException.
			rafConnection = new RandomAccessFile(getTempFile(CONNECTION_FILE_NAME), "rw");
			return readInfoFrom(rafConnection);
		} finally {
			if (rafConnection != null) {
				try {
					rafConnection.close();
				} catch (Exception e) {
					// swallow exception
				}
			}
		}
	}

	/**
	 * Writes the given connection info to the connection file in the tempdir
	 */
	public static void writeConnectionInfo(ConnectionInfo info) throws IOException {
		RandomAccessFile rafConnection = null;
		try {
			// Only the first 12 bytes are overwritten; anything past the header is left as is.
			rafConnection = new RandomAccessFile(getTempFile(CONNECTION_FILE_NAME), "rw");
			writeInfoTo(rafConnection, info);
		} finally {
			if (rafConnection != null) {
				try {
					rafConnection.close();
				} catch (Exception e) {
					// swallow exception
				}
			}
		}
	}

	/**
	 * Try to read a connection from the given RandomAccessFile
	 * 
	 * @param file
	 * @return the connection info
	 * @throws IOException
	 */
	static ConnectionInfo readInfoFrom(RandomAccessFile file) throws IOException {
		file.seek(HEADER_OFFSET);
		int magicNumber = file.readInt();
		int port = file.readInt();
		int authentication = file.readInt();
		return new ConnectionInfo(magicNumber, port, authentication);
	}

	/**
	 * Write the given connection info to the given RandomAccessFile
	 * 
	 * @param file
	 * @param info
	 * @throws IOException
	 */
	private static void writeInfoTo(RandomAccessFile file, ConnectionInfo info) throws IOException {
		file.seek(HEADER_OFFSET);
		file.writeInt(info.getMagicNumber());
		file.writeInt(info.getPort());
		file.writeInt(info.getAuthenticationToken());
	}

	/**
	 * Acquires a shared lock on the connection file in the temp dir and keeps it until released.
	 * 
	 * @throws FileNotFoundException
	 */
	public static void acquireSharedLock() throws FileNotFoundException {
		sharedLock = new SharedConnectionLock();
		// Waits up to 1000 ms. Failure is only logged, and startup continues without the lock.
		if (sharedLock.tryAcquire(1000) == false) {
			Log.error("Could not aquire a shared lock on the connection file!");
		}
	}

	public static void releaseSharedLock() {
		if (sharedLock == null) {
			// Releasing is a no-op if no lock was ever requested or it was not obtained.
			return; // obtaining a shared lock is optional
		}
		if (sharedLock.isLocked() == false) {
			return; // not holding the lock
		}
		sharedLock.release();
	}

	public static boolean hasValidMagic(ConnectionInfo info) {
		return (info.getMagicNumber() == MAGIC_NUMBER);
	}

	public static ConnectionInfo createInfo(int port, int authenticationToken) {
		return new ConnectionInfo(MAGIC_NUMBER, port, authenticationToken);
	}

	/**
	 * Attempt to get connection info. If a connection is not available this function returns quickly by not needing to wait to
	 * timeout.
	 * 
	 * @return true if connection is available
	 */
	public static boolean isConnectionAvailable() {
		RandomAccessFile rafConnection = null;
		FileLock tryLock = null;
		try {
			rafConnection = new RandomAccessFile(getTempFile(CONNECTION_FILE_NAME), "rw");
			// Zero timeout means a single attempt. The result is true only when the exclusive
			// header lock cannot be taken, meaning someone else holds a lock there. Any lock taken
			// by this probe is dropped when the file is closed below.
			return (null == tryLockWithTimeout(rafConnection, HEADER_OFFSET, HEADER_LENGTH, false, 0));
		} catch (FileNotFoundException e) {
			Log.logException("Unexpected exception while creating: " + getTempFile(CONNECTION_FILE_NAME).toString(), e);
			return false;
		} finally {
			if (tryLock != null) {
				try {
					tryLock.release();
				} catch (IOException e) {
				}
			}
			if (rafConnection != null) {
				try {
					rafConnection.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Try to acquire a lock within the given timeout
	 * 
	 * @param file
	 *            - the file
	 * @param position
	 *            - the beginning of the region
	 * @param size
	 *            - the size of the required region
	 * @param shared
	 *            - true to request a shared lock, in which case this channel must be open for reading (and possibly writing);
	 *            false to request an exclusive lock, in which case this channel must be open for writing (and possibly reading)
	 * @param timeout
	 *            - how long to wait if the lock is not immediately available, in ms
	 * @return the lock, or null if it could not be acquired in time
	 */
	static FileLock tryLockWithTimeout(RandomAccessFile file, int position, int size, boolean shared, long timeout) {
		if (timeout < 0) {
			// A negative timeout is treated as zero, so it means one attempt only.
			timeout = 0; // just a check of the lock
		}
		// The first attempt happens before timing starts, so even a zero timeout gets one try.
		FileLock tryLock = tryLock(file, position, size, shared);
		if (tryLock != null) {
			return tryLock;
		}
		long start = System.currentTimeMillis();
		do {
			if ((System.currentTimeMillis() - start) < timeout) {
				try {
					// Polls about every millisecond until the timeout elapses.
					Thread.sleep(1); // it's ok
				} catch (InterruptedException e) {
					// Restores the interrupt flag and gives up instead of continuing to poll.
					Thread.currentThread().interrupt();
					return null;
				}
				tryLock = tryLock(file, position, size, shared);
				if (tryLock != null) {
					return tryLock;
				}
			} else {
				return null; // timed out
			}
		} while (true);
	}

	/**
	 * Helper method for tryLockWithTimeout minimizes duplicate code
	 * 
	 * @param file
	 * @param position
	 * @param size
	 * @param shared
	 * @return lock instance or null
	 */
	private static FileLock tryLock(RandomAccessFile file, int position, int size, boolean shared) {
		try {
			FileLock result = file.getChannel().tryLock(position, size, shared);
			if (result == null) {
				return null;
			} else {
				return result;
			}
		} catch (IOException e) {
			// exception only thrown if java channel is closed, which is invalid in this case
		} catch (OverlappingFileLockException e) {
			// An overlapping lock already held in this JVM is reported as unavailable, the same as
			// a lock held by another process.
			Log.warning("OverlappingFileLockException detected. This shouldn't happen outside of a unit test.");
		}
		return null;
	}

	public static LockHandle createAccessLockHandle() {
		if (!MultiInstanceManager.isMultiUserMode()) {
			// The access lock is only meaningful in multi-user mode; callers must check first.
			throw new IllegalStateException("Can't use this method if we're not in multi-user mode.");
		}

		return new AccessLockHandle();
	}
}
