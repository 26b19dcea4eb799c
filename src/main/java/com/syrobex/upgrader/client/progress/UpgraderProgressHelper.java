/*
 * Splits a progress budget across the download, install and delete steps of an upgrade, in
 * proportion to the work each step involves as measured from manifest entry sizes. The constructor
 * computes the three weights once from the diff. Each progressFor method then advances the shared
 * multi-step meter to its next step with its weight, so the meter's steps receive weights in the
 * order these methods are called.
 */
package com.syrobex.upgrader.client.progress;

import com.syrobex.upgrader.client.UpgraderDiff;
import com.syrobex.upgrader.client.manifest.UpgraderManifestEntry;
import com.syrobex.upgrader.client.manifest.UpgraderManifestEntry.UpgraderManifestEntryType;

import java.util.List;

public final class UpgraderProgressHelper {

    /**
     * A non-package file counts as its size divided by this value when installing; for example,
     * 1000 bytes gives 2 units.
     */
    private static final double INSTALL_FILE_RATIO = 500d;
    /**
     * Each download byte counts five times as much as an install or delete unit.
     */
    private static final long DOWNLOAD_RATIO = 5;

    private final UpgraderMultiStepProgressMeter mProgress;

    private double mDownloadWeight;
    private double mInstallWeight;
    private double mDeleteWeight;

    public UpgraderProgressHelper(final UpgraderDiff diff, final UpgraderMultiStepProgressMeter progress, final double progressTotalWeight) {
        mProgress = progress;

        long fileToDownloadTotal = 0;
        long fileToInstallTotal = 0;
        long filesToDeleteTotal = 0;

        for (final UpgraderManifestEntry download : diff.getFilesToAdd()) {
            fileToDownloadTotal += download.getSize();
        }

        fileToInstallTotal = calculateFileToInstallTotal(diff.getFilesToAdd());

        for (final UpgraderManifestEntry delete : diff.getFilesToDelete()) {
            filesToDeleteTotal += delete.getSize();
        }

        // Example: one 1000-byte package to add and nothing to delete gives a total of 5000 + 1000
        // = 6000, so download gets 5/6 and install 1/6 of the budget; if both lists are empty,
        // total is 0 and every weight becomes NaN.
        final double total = fileToDownloadTotal * DOWNLOAD_RATIO + fileToInstallTotal + filesToDeleteTotal;
        mDownloadWeight = (fileToDownloadTotal * DOWNLOAD_RATIO / total) * progressTotalWeight;
        mInstallWeight = (fileToInstallTotal / total) * progressTotalWeight;
        mDeleteWeight = (filesToDeleteTotal / total) * progressTotalWeight;
    }

    public static long calculateFileToInstallTotal(List<UpgraderManifestEntry> filesToInstall) {
        long fileToInstallTotal = 0;
        for (final UpgraderManifestEntry install : filesToInstall) {
            fileToInstallTotal += getInstallSize(install);
        }
        return fileToInstallTotal;
    }

    public static long getInstallSize(final UpgraderManifestEntry install) {
        // Packages count at full size, while other files are divided and truncated, and the result
        // is never below 1: a 200-byte file gives 200/500 = 0, which is raised to 1.
        return Math.max(1, isPackage(install) ? install.getSize() : (long)(install.getSize() / INSTALL_FILE_RATIO));
    }

    private static boolean isPackage(final UpgraderManifestEntry entry) {
        return UpgraderManifestEntryType.PACKAGE.equals(entry.getType());
    }

    public UpgraderProgress progressForDownload() {
        return mProgress.advanceToNextStep(mDownloadWeight);
    }

    public UpgraderProgress progressForInstall() {
        return mProgress.advanceToNextStep(mInstallWeight);
    }

    public UpgraderProgress progressForDelete() {
        return mProgress.advanceToNextStep(mDeleteWeight);
    }
}
