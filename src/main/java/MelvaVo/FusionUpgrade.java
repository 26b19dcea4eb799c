/*
 * Installs a new Convergent Fusion build during a viewer upgrade. upgrade uses the first
 * destination as the unpacked build and copies its CFusion folder into a Win32 or x64 subfolder.
 * It then merges default configuration into the user's config directory and replaces the install
 * directory. The replacement copies into a marked sibling, renames the old install aside and the
 * new copy into its place, and moves the old one back if that fails. Marked siblings are deleted
 * before and after. Copy steps take a FileCopyAction, defaulting to copyFiles.
 */
package MelvaVo;

import FileUtilities.FileOperations;

import Viewer.Gui.Upgrade.UpgradeException;
import Viewer.Gui.Upgrade.UpgradeTarget;

import com.google.common.collect.ImmutableList;
import com.syrobex.tools.lib.PlatformUtilities;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.List;

import org.apache.commons.lang.StringUtils;

class FusionUpgrade implements UpgradeTarget {

    private static final String preferencesDir = "preferences";
    private static final String layoutsFileName = "StandardLayouts.ini";
    /**
     * Paths relative to the default config source that are copied even when the user's config
     * already has them; every other file is copied only if missing.
     */
    private static final ImmutableList<String> preferenceFiles = ImmutableList.of(preferencesDir + File.separator + layoutsFileName);
    private static final FileCopyAction defaultCopier = new FileCopyAction() {
        @Override
        public void copy(File source, File target) throws IOException {
            copyFiles(source, target);
        }
    };

    @Override
    public String getLogPrefix() {
        return "Convergent PET/CT upgrade: ";
    }

    @Override
    public String getName() {
        return "CFusion";
    }

    @Override
    public void upgrade(File sourceDir, List<File> destinations) throws UpgradeException {
        if (destinations.isEmpty()) {
            return;
        }
        // Only the first destination is read; any others are ignored.
        File tempSub = destinations.iterator().next();
        try {
            // Win32 on 32-bit Windows, otherwise x64. For example, on x64 tempSub/CFusion is
            // copied to tempSub/x64/CFusion, and tempSub/x64 becomes the source for both later
            // steps.
            String subdir = PlatformUtilities.isWindows32() ? "Win32" : "x64";
            File tempSubSub = new File(tempSub, subdir);
            copyFiles(new File(tempSub, "CFusion"), new File(tempSubSub, "CFusion"));
            ExportLog.logDebug("Top Fusion directory after platform adjustment: " + tempSubSub.getName());

            // Preserve some files and directories, if they already exist.
            preserveConfiguration(tempSubSub);

            // Install files.
            upgradeDefault(tempSubSub);
        } catch (IOException e) {
            ExportLog.logError("Error upgrading Convergent Fusion. ", e);
            // Only the message is carried into UpgradeException; the full exception goes to the
            // log.
            throw new UpgradeException(e.getMessage());
        }
    }

    // Default upgrade for install dir.
    static void upgradeDefault(File sourceDir) throws IOException {
        upgradeWithCopier(sourceDir, ImageFusionLauncher.getFusionDirectory());
    }

    static void upgradeWithCopier(File sourceDir, File installDir) throws IOException {
        upgradeInstallDirectory(sourceDir, installDir, defaultCopier);
    }

    static void upgradeInstallDirectory(File sourceDir, File installDir, FileCopyAction copier) throws IOException {
        ExportLog.logDebug("Upgrading install directory.");
        cleanBackups(installDir);
        // The build is copied into a marked sibling such as
        // <install>_todelete_<yyMMddHHmmssSSS>_<n>, so the live install stays untouched until the
        // renames.
        File targetDir = new File(BackupNames.createBackupPath(installDir));
        ExportLog.logDebug("Creating timestamped target directory " + targetDir + " for installation.");

        FileOperations.createDirectory(targetDir);
        copier.copy(new File(sourceDir, "CFusion"), targetDir);

        // installDir -> installDir_todelete_
        // targetDir -> installDir
        File originalLocation = new File(BackupNames.createBackupPath(installDir));
        ExportLog.logDebug("Rename " + installDir + " to " + originalLocation);
        // Moving the current install aside frees its name; the counter in BackupNames keeps this
        // path distinct from targetDir even within one millisecond.
        installDir.renameTo(originalLocation);

        ExportLog.logDebug("Rename " + targetDir + " to " + installDir);
        // If the new copy cannot take the install name, the old install is moved back and the
        // upgrade fails, leaving the new copy under its marked name.
        if (!targetDir.renameTo(installDir)) {
            originalLocation.renameTo(installDir);
            throw new IOException("Could not rename " + targetDir + " to " + installDir);
        }

        // After a successful swap this deletes the moved-aside old install along with any other
        // marked siblings.
        cleanBackups(installDir);
    }

    /**
     * Deletes directories in targetDir's parent whose names start with targetDir's name plus
     * _todelete_. For CFusion it removes CFusion_todelete_x but not CFusion2_todelete_x, and it
     * leaves plain files that carry the prefix.
     */
    private static void cleanBackups(final File targetDir) {
        File parentFolder = targetDir.getParentFile();

        ExportLog.logDebug("Cleaning folder:" + parentFolder + " of file " + targetDir.getName()
                + "_todelete_" + "*");

        String[] array = parentFolder.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String s) {
                return s.startsWith(targetDir.getName() + "_todelete_");
            }
        });

        for (int i = 0; i < array.length; i++) {
            File timestampedInstallDirectory = new File(parentFolder, array[i]);
            if (timestampedInstallDirectory.isDirectory()) {
                ExportLog.logDebug("Detected that timestamped installation directory "
                        + timestampedInstallDirectory + " needs to be cleaned.");
                FileOperations.removeDirectory(timestampedInstallDirectory);
            }
        }
    }

    private static void preserveConfiguration(File sourceDir) throws IOException {
        restoreConfigDirectory(sourceDir, ImageFusionLauncher.getFusionConfigDirectory());
    }

    static void restoreConfigDirectory(File sourceDir, File configDir) throws IOException {
        restoreConfigDirectoryWith(sourceDir, configDir, defaultCopier);
    }

    static void restoreConfigDirectoryWith(File sourceDir, File configDir, FileCopyAction copier) throws IOException {
        cleanBackups(configDir);

        File defaultSrc = new File(sourceDir, "CFusionConfig");
        if (!configDir.exists()) { // If no user config dir exists, copy the whole config dir
                                   // from the new version.
            ExportLog.logDebug("Configuration directory " + configDir + " not found; creating it.");

            // copy the default Fusion config dir to another dir.
            File originalLocation = new File(BackupNames.createBackupPath(configDir));
            // With no user config, the defaults are copied under a marked name and only then
            // renamed to the config name, so a half-finished copy never sits under that name.
            copier.copy(defaultSrc, originalLocation);

            // rename other dir to the default destination.
            ExportLog.logDebug("Rename " + originalLocation + " to " + configDir);
            originalLocation.renameTo(configDir);

        } else { // Copy always-overwritten files and files missing from the existing config dir.
            ExportLog.logDebug("Configuration directory " + configDir + " already exists.");
            copyConfigFiltered(defaultSrc, configDir, preferenceFiles);
        }
    }

    /**
     * The filter accepts every directory, accepts listed paths unconditionally, and accepts any
     * other file only when the same relative path is absent in destination. For example,
     * source/preferences/StandardLayouts.ini yields preferences/StandardLayouts.ini, which is in
     * the list.
     */
    private static void copyConfigFiltered(final File source, final File destination, final ImmutableList<String> excludes) throws IOException {
        FileOperations.copyDirectory(source, destination, new FileFilter() {
            @Override
            public boolean accept(File file) {
                if (file.isDirectory()) {
                    return true;
                }
                String relativePath = StringUtils.removeStart(file.getAbsolutePath(), source.getAbsolutePath() + File.separator);

                if (excludes.contains(relativePath)) {
                    return true;
                }
                // Copy only if the file doesn't exist in destination.
                return !new File(destination, relativePath).exists();
            }
        });
    }

    // Copy files, overwriting the contents of the destination folder.
    static void copyFiles(File sourceDir, File destDir) throws IOException {
        FileOperations.createDirectory(destDir);
        ExportLog.logDebug("Copying files from directory " + sourceDir + " to directory " + destDir);
        FileOperations.copyDirectory(sourceDir, destDir);
    }

    @Override
    public boolean isExitRequired() {
        return true;
    }
}
