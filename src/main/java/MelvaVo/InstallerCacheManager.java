/*
 * Keeps a downloaded installer, and a Mac native zip, in a folder named InstallerCache beside the
 * CViewer storage directory. Each cached file is named by its installer or zip name plus the
 * resolved version, so a new version gives a new name and causes a download. An empty placeholder
 * is created before the download, and InstallerDownloader deletes it if the download fails. A file
 * that already exists is returned as is.
 */
package MelvaVo;

import FileUtilities.ListFiles;

import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.viewer.dicomstorage.DicomStorageUtilities;

import Viewer.Gui.Upgrade.Version;

import java.io.File;
import java.io.IOException;

/**
 * If the installer file is not already in the cache, InstallerCacheManager
 * will download the installer file to the cache.
 */
public class InstallerCacheManager {
    private static final String cacheDirName = "InstallerCache";

    public static File getInstallerFile(ProgressMeter progress, UpgradeSource upgradeSource) throws InstallException {
        File cacheDir = getCacheDirectory();
        String fileName = buildInstallerFileName(upgradeSource);
        File cachedInstallerFile = new File(cacheDir, fileName);
        if (!cachedInstallerFile.exists()) {
            // Clearing before the download keeps only the newest installer version; files listed
            // in the cache directory are deleted, which can include a cached Mac zip.
            clearDirectory(cacheDir);
            // Also creates the cache directory on first use, through mkdirs on the parent.
            createEmptyFile(cachedInstallerFile);
            InstallerDownloader.downloadInstaller(progress, cachedInstallerFile, upgradeSource);
        }
        return cachedInstallerFile;
    }

    private static void clearDirectory(File cacheDir) {
        for (File f : ListFiles.getAllFiles(cacheDir)) {
            if (f.isFile()) {
                f.delete();
            }
        }
    }

    private static void createEmptyFile(File cacheFile) throws InstallException {
        try {
            cacheFile.getParentFile().mkdirs();
            cacheFile.createNewFile();
        } catch (IOException e) {
            throw new InstallException(InstallerUtil.getCopyErrorMessage(), e);
        }
    }

    private static String buildInstallerFileName(UpgradeSource upgradeSource) throws InstallException {
        Version version = InstallerDownloader.resolveVersion(upgradeSource);
        String cacheFile = upgradeSource.getInstallerName();
        // The name and the version's string form are joined by a dot, so a name N with version
        // text V gives N.V.
        return cacheFile + "." + version;
    }

    private static String buildMacZipFileName(UpgradeSource upgradeSource) throws InstallException {
        Version version = InstallerDownloader.resolveVersion(upgradeSource);
        return InstallerUtil.macNativeZipName + "." + version;
    }

    public static File getMacZipFile(ProgressMeter progress, UpgradeSource upgradeSource) throws InstallException {

        File cacheDir = getCacheDirectory();
        String fileName = buildMacZipFileName(upgradeSource);

        File cacheFile = new File(cacheDir, fileName);
        // Unlike the installer path, the cache is not cleared here, so zips of older versions
        // stay.
        if (!cacheFile.exists()) {
                createEmptyFile(cacheFile);
                InstallerDownloader.downloadMacZip(progress, cacheFile, upgradeSource);
        }
        return cacheFile;
    }

    /**
     * The cache sits next to, not inside, the CViewer directory; if the CViewer directory is
     * missing, the call stops with the copy error.
     */
    private static File getCacheDirectory() throws InstallException {
        File cViewerDir = DicomStorageUtilities.getCViewerDirectory();
        if (!cViewerDir.exists()) {
            throw new InstallException(InstallerUtil.getCopyErrorMessage());
        }
        File parentDir = cViewerDir.getParentFile();
        return new File(parentDir, cacheDirName);
    }
}
