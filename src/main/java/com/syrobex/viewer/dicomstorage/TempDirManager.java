package com.syrobex.viewer.dicomstorage;

import FileUtilities.FileOperations;

import StringUtilities.StringCheck;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.SystemUtilities;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Centralize all current and future temporary directory allocations <br>
 * of the application instance. <br>
 *
 * All temp dirs created through this class will be in the directory specified <br>
 * by Viewer Preference "DataDir". If not specified, the system temp dir will be used. <br>
 *
 * All catalogued temp dir(s) are recursively deleted by <code>resetTempDir()</code>. <br>
 */
public class TempDirManager {
	/** Name to use for Viewer temporary directory. */
	static final String TEMP_DIR_NAME = "MelvaVoTemp";
	/** Name to use for Viewer DICOM directory. */
	static final String DICOM_DIR_NAME = "MelvaVoDicom";
	/** Name to use for Viewer spool directory. */
	static final String DICOM_SPOOL_DIR_NAME = "MelvaVoDicomSpool";
	/** Name to use for Integrations temporary directory. */
	static final String INTEGRATIONS_DIR_NAME = "IntegrationsDicom";

    /**
     * Created eagerly, so every caller shares one state and base dir.
     */
    private static TempDirManager INSTANCE = new TempDirManager();

	private File baseDir = null;
	private boolean fullAccess = false;
	private TempDirState state = TempDirState.IDLE;
	private File tempDir = null;
	/**
	 * Holds dirs from earlier base dirs. They are deleted on the next resetTempDir, not when
	 * replaced.
	 */
	private Set tempDirsToDelete = new HashSet();

    /**
     * @return instance of this singleton
     */
    public static TempDirManager getInstance() {
        return INSTANCE;
    }

	/**
	 * Hidden constructor
	 */
	private TempDirManager() {
	}

	/**
	 * @return true if all temp dirs have full access
	 */
	public boolean isFullAccess() {
		return fullAccess;
	}

	/**
	 * Set all temp dirs full access to true/false depending on arg
	 */
	public void setFullAccess(boolean fullAccess) {
		this.fullAccess = fullAccess;
	}

	/**
	 * grant full access to base temp dir
	 */
	public void grantAccessToBaseDir() {
		// Access is granted only when local storage is enabled and the base dir is not the
		// system temp dir.
		if (DicomStorageSettings.isEnabled() && !isSystemTempDir()) {
			SystemUtilities.grantFullAccess(getBaseDir());
		}
	}

	/**
	 * Return the current application's temp dir, creating it if needed.
	 *
	 * @return a dir for use while the application instance is running, deleted on <code>resetTempDir()</code>.
	 * @throws IOException
	 */
	synchronized File getTempDir() throws IOException {
		// A failed creation leaves the state IDLE, so the next call retries. DESTROYED throws an
		// unchecked exception, not IOException.
		if (state == TempDirState.ACTIVE) {
			return tempDir;
		} else if (state == TempDirState.DESTROYED) {
			throw new IllegalStateException("Temporary directory has been destroyed.");
		} else {
			assert state == TempDirState.IDLE;
			tempDir = ensureTempDir(getTempDirName());
			state = TempDirState.ACTIVE;
			return tempDir;
		}
	}

	/**
	 * @return the DICOM directory, creating if necessary.
	 * 
	 * @throws IOException if there was an exception creating the dir
	 */
	public synchronized File createDicomDirectory() throws IOException {
		return FileOperations.createDirectoryMayThrow(getDicomDir());
	}

	/**
	 * The base directory for DICOM, but do not create it unless needed.
	 * 
	 * @return dir for dicom files
	 */
	public synchronized File getDicomDir() {
		return new File(getBaseDir(), DICOM_DIR_NAME);
	}

	public synchronized File getIntegrationsDir() {
		return new File(getBaseDir(), INTEGRATIONS_DIR_NAME);
	}

	public synchronized File createSpoolDir() throws IOException {
		File spoolDir = getSpoolDir();
		// A plain file at this path makes mkdirs fail and throws IOException.
		if (!spoolDir.isDirectory() && !spoolDir.mkdirs()) {
			throw new IOException("Cannot create DICOM spool directory \"" + spoolDir + "\"");
		}
		return spoolDir;

	}

	private File getSpoolDir() {
		return new File(getBaseDir(), DICOM_SPOOL_DIR_NAME);
	}

	/**
	 * Create a subdirectory of the temp directory with the given name.
	 *
	 * @param name name of the subdir to create
	 * @return the created directory
	 */
	public File createTempSubdir(String name) throws IOException {
		// An existing subdir is reused with its contents. createTempDir is the variant that
		// empties it.
		File temp = new File(getTempDir(), name);
		if (!temp.isDirectory() && !temp.mkdirs()) {
			throw new IOException("Cannot create temporary directory \"" + temp + "\"");
		}
		return temp;
	}

	/**
	 * Create a temporary directory within the 'temporary directory' used for
	 * viewer. It will be empty: an existing directory of that name is removed first.
	 * @param dirId id of the purpose of the temporary directory. It will be another temp dir under the root.
	 * @throws IOException
	 */
	public File createTempDir(String dirId, String currentDirId) throws IOException {
		// The path is tempDir/dirId/currentDirId, e.g. "a" and "b" give <temp>/a/b.
		File temp = getInstance().createTempSubdir(dirId);
		File newTemplateTempDir = new File(temp, currentDirId);
		// Removal must succeed, so callers never see leftover files from an earlier use.
		if (newTemplateTempDir.isDirectory() && !FileOperations.removeDirectory(newTemplateTempDir)) {
			// we could not clear this file up, we do not want parts of it pre-loaded
			throw new IOException("Failed to remove temp directory " + newTemplateTempDir);
		}
		if (!newTemplateTempDir.mkdirs()) {
			throw new IOException("Failed to create temp directory " + newTemplateTempDir);
		}
		return newTemplateTempDir;
	}

	/**
	 * Delete the current temp dir and any pending ones. Returns at once if already destroyed.
	 * If destroy is true, no temp dir can be obtained afterwards.
	 */
	public void resetTempDir(boolean destroy) {
		Set toDelete;
		// Only the bookkeeping is under the lock. Deletion runs after release, so other
		// synchronized calls are not held while files are removed.
		synchronized (this) {
			if (state == TempDirState.DESTROYED) {
				return;
			}
			// Creating first points tempDir at the per-user dir, which may already exist on disk,
			// so it is deleted too.
			if (state == TempDirState.IDLE) {
				// Attempt to create; ignore any exception.
				try {
					getTempDir();
				} catch (IOException ex) {
					// ignore
				}
			}
			if (destroy) {
				state = TempDirState.DESTROYED;
			} else {
				state = TempDirState.IDLE;
			}
			toDelete = tempDirsToDelete;
			if (tempDir != null) {
				toDelete.add(tempDir);
			}
			tempDir = null;
			// A fresh set, so dirs queued after the lock is released wait for the next reset.
			tempDirsToDelete = new HashSet();
		}
		FileOperations.removeDirectories((File[])toDelete.toArray(new File[0]));
	}

	/**
	 * @param dir
	 * @return true if dir is a directory we can write to, false otherwise.
	 */
	public static boolean isWritableDir(final File dir) {
		return dir.exists() && dir.isDirectory() && dir.canRead() && FileOperations.canWriteDirectoryOSSpecific(dir);
	}

	/**
	 * Set the base directory for all temporary directories. <br>
	 *
	 * @param dir a writable directory.
	 * @throws IOException if the dir does not exist or is not writable.
	 */
	public synchronized void setBaseDir(File dir) throws IOException {
		// Null is allowed and means the system temp dir.
		if (dir != null) {
			if (!dir.isDirectory()) {
				throw new IOException(dir + " is not a directory");
			}
			if (!FileOperations.canWriteDirectoryOSSpecific(dir)) {
				throw new IOException("Cannot write to " + dir);
			}
		}
		// The old dir is only queued for deletion. Any state, including DESTROYED, becomes IDLE,
		// so the next getTempDir creates a dir under the new base.
		if (state == TempDirState.ACTIVE && tempDir != null) {
			tempDirsToDelete.add(tempDir);
		}
		tempDir = null;
		state = TempDirState.IDLE;
		baseDir = dir;
	}

	/**
	 * Set the base directory from an (unchecked) absolute path.  Set to system temp
	 * dir if the path is empty, doesn't exist or is invalid.
	 * @param volRoot path to the dir in which all temo dirs will be created, or
	 * null to use the system temp dir.
	 */
	public void setBaseDirPath(String volRoot) {
		File baseDir = null;
		// A blank or unwritable path falls back to null, the system temp dir.
		if (!StringCheck.isStringBlank(volRoot)) {
			baseDir = new File(volRoot);
			if (!isWritableDir(baseDir)) {
				// Not writable, so revert to default
				baseDir = null;
			}
		}

		try {
			setBaseDir(baseDir);
		} catch (IOException ex) {
			DebugManager.getDefault().printException("Failed to set base viewer DataDir to [" + volRoot + "]: " + ex, ex);
			try {
				// Null skips both directory checks in setBaseDir.
				setBaseDir(null);
			} catch (IOException ex2) {
				DebugManager.getDefault().printException("Failed to set base viewer DataDir to system temp dir: " + ex, ex);
			}
		}
	}

	public boolean isSystemTempDir() {
		// Compares File paths, so the same directory written differently does not match.
		return getBaseDir().equals(FileOperations.getSystemTempDir());
	}

	/**
	 * Return the directory in which temporary directories will be created.
	 */
	public synchronized File getBaseDir() {
		if (baseDir == null) {
			return FileOperations.getSystemTempDir();
		}
		return baseDir;
	}

	/**
	 * Return the name of the temp dir, based on the current user name.
	 *
	 * @return temp dir name for <code>getTempDir()</code>.
	 */
	private String getTempDirName() {
		// Users sharing one base dir each get their own temp dir.
		String user = System.getProperty("user.name");
		if (StringCheck.isStringBlank(user)) {
			return TEMP_DIR_NAME;
		} else {
			return TEMP_DIR_NAME + '-' + user;
		}
	}

	private File ensureTempDir(String dirName) throws IOException {
		File temporaryDir;
		try {
			File dir = getBaseDir();
			temporaryDir = new File(dir, dirName);
			if (!temporaryDir.isDirectory() && !temporaryDir.mkdirs()) {
				throw new IOException("Cannot create temporary directory \"" + temporaryDir + "\"");
			}
		} catch (SecurityException ex) {
			// Callers only need to handle IOException. The stack trace is copied, but the original
			// exception is not attached as the cause.
			IOException iox = new IOException("Cannot generate a temporary directory name.");
			iox.setStackTrace(ex.getStackTrace());
			throw iox;
		}
		return temporaryDir;
	}
}
