/*
 * Turns a server URL and the user's upgrade track preference into an UpgradeSource by reading the
 * track's MelvaVo.upgrade control file. It then streams the installer or Mac zip into a given
 * cache file, with progress reporting. Failures are rethrown as InstallException with the generic
 * copy error. A failed Mac zip download is the exception: it is only logged, so export can go on
 * without it. After any failed download the cache file is deleted, so no partial file stays.
 */
package MelvaVo;

import FileUtilities.FileOperations;

import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.guiutilities.progress.ProgressInputStream;
import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.tools.lib.Interruptor;

import Viewer.Gui.Upgrade.UpgradeException;
import Viewer.Gui.Upgrade.UpgradeManager;
import Viewer.Gui.Upgrade.Version;
import Viewer.Gui.Upgrade.VersionFormatException;
import Viewer.Preferences.PreferencesManager;
import Viewer.Util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads the installer and the Mac native zip of the current upgrade track from the server.
 */
public class InstallerDownloader {

    private static final String macZipPath = "macosx/" + InstallerUtil.macNativeZipName;

    /**
     * Wraps the parse error so callers only have to handle InstallException.
     */
    public static Version resolveVersion(UpgradeSource upgradeSource) throws InstallException {
        try {
            return upgradeSource.getVersion();
        } catch (VersionFormatException e) {
            throw new InstallException(InstallerUtil.getCopyErrorMessage(), e);
        }
    }

    public static UpgradeSource createUpgradeSource(URL serverURL) throws InstallException {
    	try {
			String upgradeTrack = PreferencesManager.getInstance().getUpgradeTrack();
			String trackPath = getTrackPath(upgradeTrack);
			URL baseUrl = new URL(serverURL, trackPath);
	        ControlFile controlFile = UpgradeManager.readControlFile(new URL(serverURL, getInstallerPath(upgradeTrack)));
	        return new ControlFileUpgradeSource(controlFile, baseUrl, trackPath);
		} catch (MalformedURLException e) {
			throw new InstallException(InstallerUtil.getCopyErrorMessage(), e);
		} catch (UpgradeException e) {
			throw new InstallException(InstallerUtil.getCopyErrorMessage(), e);
		}
	}

	public static void downloadInstaller(ProgressMeter progress, File cacheFile, UpgradeSource upgradeSource) throws InstallException {
        // Download upgrade from server
        URL fileUrl = null;
		try {
			fileUrl = upgradeSource.getInstallerUrl();
		} catch (MalformedURLException e) {
            // Removing the placeholder made by InstallerCacheManager stops an empty file from
            // later being taken as a cached installer.
            cacheFile.delete();
            throw new InstallException(InstallerUtil.getCopyErrorMessage(), e);
		}

        try {
            Log.trace("About to download installer for exporting from " + fileUrl);
            downloadFile(fileUrl, cacheFile, progress);
        } catch (IOException exception) {
            cacheFile.delete();
            throw new InstallException(InstallerUtil.getCopyErrorMessage(), exception);
        }

    }

	private static void downloadFile(URL fileUrl, File cacheFile, ProgressMeter progress) throws IOException {
		InputStream fileStream = null;
		try {
		    URLConnection connection = fileUrl.openConnection();
		    // getContentLength gives -1 when the server sends no length, and that value is passed
		    // on as the progress total unchanged.
		    int totalBytes = connection.getContentLength();

		    fileStream = new ProgressInputStream(connection.getInputStream(), progress, totalBytes);

		    // The interruptor never reports an interruption, so the save cannot be cancelled part
		    // way.
		    FileOperations.saveFile(cacheFile, fileStream, createNeverInterrupted());
		} finally {
		    // The null check covers failures that happen before the stream exists, such as
		    // openConnection or getInputStream throwing.
		    if (fileStream != null) {
		        fileStream.close();
		    }
		}
	}

	private static String getTrackPath(String upgradeTrack) {
		// With track beta this gives /MelvaVo-tracks/beta/.
		return "/MelvaVo-tracks/" + upgradeTrack + "/";
	}

	private static String getInstallerPath(String upgradeTrack) {
		return "/MelvaVo-tracks/" + upgradeTrack + "/MelvaVo.upgrade";
	}

	/**
	 * Returns false from every check and a null reason, for an API that needs an Interruptor when
	 * no cancellation is wanted.
	 */
	private static Interruptor createNeverInterrupted() {
		return new Interruptor() {
            public boolean isInterrupted() {
                return false;
            }
            public String getInterruptReason() {
            	return null;
            }
        };
	}

	public static void downloadMacZip(ProgressMeter progress, File cacheFile,  UpgradeSource upgradeSource) throws InstallException {

		URL fileUrl = null;
		try {
			fileUrl = upgradeSource.getMacZipUrl();
		} catch (MalformedURLException e) {
            cacheFile.delete();
            throw new InstallException(InstallerUtil.getCopyErrorMessage(), e);
		}

        try {
            Log.trace("About to download installer for exporting from " + fileUrl);
            downloadFile(fileUrl, cacheFile, progress);
        } catch (IOException exception) {
            // A missing Mac zip is not an error: the file is removed, and
            // InstallerUtil.buildMacApp later skips the Mac bundle because the file no longer
            // exists.
            cacheFile.delete();
            Log.warning("Unable to find " + InstallerUtil.macNativeZipName);
        }
    }
}
