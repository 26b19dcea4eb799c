package Viewer.Gui.Mainframe;

import Viewer.Util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

public abstract class FileLockHolder {
	protected final RandomAccessFile file;
	protected FileLock fileLock;
	private String fileName;

	public FileLockHolder(String fileName) throws FileNotFoundException {
		this.fileName = fileName;
		// Opening with "rw" creates the file in the temp dir if absent. The file stays open for
		// the holder's lifetime.
		file = new RandomAccessFile(ConnectionFile.getTempFile(fileName), "rw");
	}

	public boolean tryAcquire(long timeout) {
		// A failed attempt overwrites any previous lock reference with null.
		fileLock = acquireLock(timeout);
		return fileLock != null;
	}

	abstract FileLock acquireLock(long timeout);

	void release() {
		// Does nothing when no lock is held.
		if (isLocked() == false) {
			return;
		}

		try {
			fileLock.release();
		} catch (IOException e) { // this shouldn't happen, but fails quietly if it does
			// this exception is just telling us that the FileChannel is closed. If that happens, it's all mostly over.
			// the lock has been toasted anyway.
			Log.warning("Unexpected exception while releasing lock: " + fileName);
		}
	}

	public boolean isLocked() {
		return (fileLock != null);
	}

	public String getFileName() {
		return fileName;
	}
}
