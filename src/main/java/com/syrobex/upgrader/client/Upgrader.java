package com.syrobex.upgrader.client;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.lib.guiutilities.progress.MultiStepProgressMeter;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.ThreadCache;
import com.syrobex.upgrader.client.exception.FileProviderException;
import com.syrobex.upgrader.client.exception.InsufficientSpaceException;
import com.syrobex.upgrader.client.exception.UnableToDeleteException;
import com.syrobex.upgrader.client.exception.UnableToWriteException;
import com.syrobex.upgrader.client.exception.UpgradeAbortedException;
import com.syrobex.upgrader.client.exception.UpgradeCancelledException;
import com.syrobex.upgrader.client.exception.UpgraderException;
import com.syrobex.upgrader.client.manifest.UpgraderManifest;
import com.syrobex.upgrader.client.manifest.UpgraderManifestEntry;
import com.syrobex.upgrader.client.manifest.UpgraderManifestReader;
import com.syrobex.upgrader.client.progress.UpgraderMultiStepProgressMeter;
import com.syrobex.upgrader.client.progress.UpgraderProgress;
import com.syrobex.upgrader.client.progress.UpgraderProgressHelper;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * This class is responsible for actually performing the upgrade. <br>
 * <br>
 * The upgrader performs the following steps: <br>
 * <ol>
 * <li>produces a diff of the installed manifest and the available manifest.</li>
 * <li>use the diff to download and install the new files and remove the old files (if necessary)</li>
 * <li>once the new files are installed, update the installed manifest to reflect the new installed version.</li>
 * <li>clean the file cache in the background.</li>
 * </ol>
 * An upgrader instance may only be used once.<br>
 * <br>
 * When no backup of the installed manifest exists yet, the upgrader backs up the installed manifest once the point of
 * no return is reached, and replaces the installed manifest with the target manifest once all files have been
 * installed and uninstalled. The two steps involved in the process are the following:
 * <ol>
 * <li>backupInstalledManifest - is executed when the files are ready to be installed.
 * <li>installedTargetManifest - is executed once all the file have been uninstalled.
 * </ol>
 */
public class Upgrader {
    /**
     * Share of the multi-step progress meter given to comparing manifests: 0.1 is 10%, taken
     * before the 0.8 used for download, install and delete.
     */
    private static final double COMPARE_MANIFEST_MULTI_STEP_RATION = 0.1;
    /**
     * One exclusion lock per component name, shared by every upgrader instance of that component.
     */
    private static final ConcurrentMap<String, Object> COMPONENT_UPGRADE_LOCKS = new ConcurrentHashMap<>();
    private final FileProvider mFileProvider;
    private final FileHandlerFactory mFileHandlerFactory;
    private final Object mUpgradeExclusionLock;
    private final Upgradable mUpgradable;
    private final UpgraderManifestReader mManifestReader;
    private final UpgraderFileOperations mFileOperations;
    private final UpgradeSetupDataFactory mUpgradeSetupDataFactory;
    private UpgraderMultiStepProgressMeter mMultiStepProgress;
    private final UpgradeCancelProvider mCancelProvider;

    /**
     * Volatile so that cancel() called from another thread is seen by the upgrading thread at its
     * next checkCancelled().
     */
    private volatile boolean mCancelled;
    /**
     * Set once downloads finish, or at the start when only the backup manifest exists; after that,
     * failures are rethrown instead of being logged as safe.
     */
    private volatile boolean mPointOfNoReturnReached;
    private volatile boolean mInited;

    public Upgrader(Upgradable upgradable, UpgraderManifestReader manifestReader, FileProvider fileProvider) {
        this(upgradable, manifestReader, fileProvider, new FileHandlerFactory(), new UpgraderFileOperations(),
                new UpgradeSetupDataFactoryImpl());
    }

    @VisibleForTesting
    Upgrader(Upgradable upgradable, UpgraderManifestReader manifestReader, FileProvider fileProvider,
             FileHandlerFactory fileHandlerFactory, UpgraderFileOperations fileOperations,
             UpgradeSetupDataFactory setupDataFactory) {
        mUpgradeExclusionLock = COMPONENT_UPGRADE_LOCKS.computeIfAbsent(
                Preconditions.checkNotNull(upgradable).getComponentName(), name -> new Object());
        mCancelled = false;
        mPointOfNoReturnReached = false;
        mInited = false;
        mUpgradable = Preconditions.checkNotNull(upgradable);
        mManifestReader = Preconditions.checkNotNull(manifestReader);
        mFileProvider = Preconditions.checkNotNull(fileProvider);
        mFileOperations = Preconditions.checkNotNull(fileOperations);
        mUpgradeSetupDataFactory = Preconditions.checkNotNull(setupDataFactory);

        // The file provider polls this during downloads, so a cancel() can stop a download in
        // progress.
        mCancelProvider = new UpgradeCancelProvider() {
            @Override
            public boolean upgradeCancelled() {
                return Upgrader.this.isCancelled();
            }
        };
        // Registered in the constructor so the provider already has it when download() is called.
        mFileProvider.setCancelProvider(mCancelProvider);

        mFileHandlerFactory = fileHandlerFactory;
    }

    public void upgrade(UpgraderProgress progressMeter) throws UpgraderException {
        // mInited is set before the lock is taken, so a second call fails at once even while the
        // first is still waiting.
        if (mInited) {
            throw new IllegalStateException("Upgrader should only be used once");
        }
        mInited = true;
        // Goes to the caller's meter directly, because mMultiStepProgress is only created once the
        // lock is held.
        progressMeter.setStatus("Waiting for previous upgrade to finish.");

        synchronized (mUpgradeExclusionLock) {
            // A cancel() that arrives while waiting for the lock aborts before any file or
            // manifest is read or touched.
            if (isCancelled()) {
                throw new UpgradeCancelledException();
            }
            this.mMultiStepProgress = new UpgraderMultiStepProgressMeter(progressMeter);

            final UpgradeSetupData upgradeSetupData =
                    mUpgradeSetupDataFactory.create(mManifestReader, mFileProvider, mUpgradable);

            // Nothing applies, so return before any file or manifest is touched and before
            // doTheUpgrade runs.
            if (!upgradeSetupData.isUpgradable()) {
                return;
            }

            try {
                doTheUpgrade(mUpgradable, upgradeSetupData);
            }
            catch (UpgraderException e) {
                // isSafeUpgrade reads the installed manifest file again and may itself throw. Safe
                // failures are only logged, and a cancellation is not even logged.
                if (isSafeUpgrade(mUpgradable)) {
                    if (!(e instanceof UpgradeCancelledException)) {
                        DebugUtilities.printException(
                                "The upgrader failed on a safe-upgrade, " + "this means the component "
                                        + mUpgradable.getComponentName() + " will continue to function with its "
                                        + "previous version.", e);
                    }
                }
                else {
                    throw e;
                }
            }
        }
    }

    /**
     * An upgrade is considered "safe" if the point of no return has not yet been reached and the installed version is
     * compatible with the required version. If a safe upgrade fails, then the old version will continue to function.
     */
    public boolean isSafeUpgrade(Upgradable upgradable) throws UpgraderException {
        // Both are needed: a compatible installed version, and no file installed or deleted yet.
        return isMinorUpgrade(upgradable) && (!mPointOfNoReturnReached);
    }

    public void cancel() {
        // Only raises the flag; work stops at the next checkCancelled(). The status is dropped if
        // upgrade() has not built its meter yet.
        mCancelled = true;
        setProgressStatus("Cancelling upgrade...");
    }

    public UpgraderManifestReader getManifestReader() {
        return mManifestReader;
    }

    public Upgradable getUpgradable() {
        return mUpgradable;
    }

    final boolean isCancelled() {
        return mCancelled;
    }

    /**
     * Produces an UpgraderDiff object that describes what files needs to be added and deleted to reach the target
     * version from a previous version. The elements of this set are then executed to install/uninstall the files
     * according to the set rules.
     */
    @VisibleForTesting
    void doTheUpgrade(final Upgradable upgradable, UpgradeSetupData data) throws UpgraderException {
        // Installed manifest, falling back on the backup
        final Optional<UpgraderManifest> installedManifest = determineEffectiveInstalledManifest(data);

        DebugUtilities.printTrace("Upgrading: " + upgradable + ", root: " + upgradable.getRoot().getAbsolutePath());

        setProgressStatus("Starting upgrade...");

        // Advance the meter before comparing, so the compare step covers the first 10%.
        mMultiStepProgress.advanceToNextStep(COMPARE_MANIFEST_MULTI_STEP_RATION);
        final UpgraderDiff manifestDiff =
                compareManifests(upgradable, installedManifest, data.getTargetManifest());

        final String availableUpgradeVersion = getVersionFromManifest(Optional.of(data.getTargetManifest()));
        final String installedVersion = getVersionFromManifest(installedManifest);

        // Compare manifest to see if we need to install something.
        if (manifestDiff.isEmpty()) {
            DebugUtilities.printTrace(" The installed version of " + upgradable.getComponentName() + "("
                    + installedVersion + ") does not have any different files from the available upgrade version ("
                    + availableUpgradeVersion + ")");
            DebugUtilities.printTrace("Upgrading: " + upgradable + " all files are installed and up to date. "
                    + "Nothing will be done.");
        }
        else {
            // The backup, not the effective manifest, is passed: executeUpgradeStep writes a
            // backup only when none exists yet.
            executeUpgradeStep(upgradable, data.getBackupInstalledManifest(), availableUpgradeVersion, installedVersion,
                    manifestDiff);
        }

        // Runs even for an empty diff, so the target manifest is still installed and the cache
        // cleaned.
        postUpgradeStep(upgradable, data.getTargetManifestFile());
    }

    private Optional<UpgraderManifest> determineEffectiveInstalledManifest(UpgradeSetupData data) {
        Optional<UpgraderManifest> installedManifest = data.getInstalledManifest();
        // Without an installed manifest the backup is the only record of what is on disk, and the
        // upgrade is never treated as safe.
        if (!data.getInstalledManifest().isPresent()) {
            installedManifest = data.getBackupInstalledManifest();
            mPointOfNoReturnReached = true;
        }
        return installedManifest;
    }

    private void executeUpgradeStep(final Upgradable upgradable, final Optional<UpgraderManifest> installedManifest,
                                    final String availableUpgradeVersion, final String installedVersion,
                                    UpgraderDiff installFiles) throws UpgradeAbortedException, UpgraderException,
            UpgradeCancelledException {
        DebugUtilities.printTrace(upgradable.getComponentName() + " requires at least version "
                + upgradable.getComponentVersion().getVersionString()
                + ". Beginning upgrade from installed version: " + installedVersion + " to available version: "
                + availableUpgradeVersion);

        DebugUtilities.printTrace("Upgrading: " + upgradable + ", diff: " + installFiles.getFilesToAdd().size()
                + " files to add, " + installFiles.getFilesToDelete().size() + " files to delete.");

        setProgressStatus("Checking installed files...");

        // Only this trimmed list is downloaded and installed; the space, path and delete checks
        // and the progress weights still use the full diff.
        final List<UpgraderManifestEntry> newFilesToDownload =
                trimAlreadyInstalledFiles(upgradable, installFiles.getFilesToAdd());

        DebugUtilities.printTrace("Upgrading: " + upgradable + ", " + newFilesToDownload.size()
                + " files to add after checking for already installed files.");

        // Created before checkUpgradability, because canWrite() and getFreeSpace() report false
        // and 0 for a root that does not exist.
        mFileOperations.createInstallationRoot(upgradable);

        checkUpgradability(upgradable, installFiles);

        DebugUtilities.printTrace("Upgrading: " + upgradable + " check for upgradability passed, Downloading files.");

        // 0.8 of the meter for download, install and delete, after the 0.1 for comparing.
        final UpgraderProgressHelper progressHelper =
                new UpgraderProgressHelper(installFiles, mMultiStepProgress, 0.8);

        setProgressStatus("Downloading...");
        mFileProvider.download(newFilesToDownload, progressHelper.progressForDownload());

        DebugUtilities.printTrace("Upgrading: " + upgradable + " download done, installing new files.");
        // Files are about to change, so from here a failure or cancellation is rethrown and no
        // longer treated as safe.
        mPointOfNoReturnReached = true;

        DebugUtilities.printTrace("Checking whether upgrade was cancelled...");
        mCancelProvider.checkCancelled();
        DebugUtilities.printTrace("Upgrade not cancelled.");

        // The backup is taken before the first file is installed and only when no backup exists,
        // so an earlier backup is never overwritten.
        if (!installedManifest.isPresent()) {
            backupInstalledManifest(upgradable.getInstalledManifestFile());
        }

        // Install runs before uninstall. The diff never deletes an output path that is also being
        // installed, so the delete pass cannot remove a new file.
        installEntries(upgradable, newFilesToDownload, progressHelper.progressForInstall());

        DebugUtilities.printTrace("Upgrading: " + upgradable + " uninstalling " + installFiles.getFilesToDelete().size()
                + " old files.");
        uninstallEntries(upgradable, installFiles.getFilesToDelete(), progressHelper.progressForDelete());
        DebugUtilities.printTrace("Upgrading: " + upgradable + " done updating installed manifest.");
    }

    /**
     * The target manifest is installed only after every file has been installed and deleted, so it
     * never lists files that are not yet on disk.
     */
    private void postUpgradeStep(final Upgradable upgradable, File targetManifestFile) throws UpgraderException {
        // Copy new manifest once the point of no return is reached.
        installedTargetManifest(upgradable.getInstalledManifestFile(), targetManifestFile);

        // Cleaning caches
        cleanCacheInBackground();

        DebugUtilities.printTrace("The upgrade of " + upgradable.getComponentName() + " was completed successfully.");

        setProgressStatus("Done.");
        mMultiStepProgress.finished();
    }

    private static String getVersionFromManifest(Optional<UpgraderManifest> installedManifest) {
        if (!installedManifest.isPresent()) {
            // Only used in trace messages.
            return "N/A";
        }

        return installedManifest.get().getHeader().getComponentVersion().getVersionString();
    }

    private void setProgressStatus(String status) {
        // Null until upgrade() holds the lock, which cancel() may precede.
        if (mMultiStepProgress != null) {
            mMultiStepProgress.setStatus(status);
        }
    }

    /**
     * Check if the installed version is compatible with the version required by the upgradable.
     */
    private boolean isMinorUpgrade(Upgradable upgradable) throws UpgraderException {
        // Reads the manifest file from disk again rather than using the setup data; a missing file
        // means the upgrade is not safe.
        final Optional<UpgraderManifest> existingManifest =
                mManifestReader.read(upgradable.getInstalledManifestFile());

        if (!existingManifest.isPresent()) {
            return false;
        }

        return existingManifest.get().getHeader().getComponentVersion()
                .isCompatible(upgradable.getComponentVersion());
    }

    /**
     * This method replace the current installed manifest with the one that was downloaded as soon as all files have
     * been succesfully downloaded and installed. This ensures us the atomicity of the upgrade since the point of no
     * return have been reached.
     */
    private void installedTargetManifest(File installedManifestFile, File targetManifestFile) throws UpgraderException {
        // Last cancel check before the manifest swap; a cancel here leaves the files installed but
        // the installed manifest unchanged.
        mCancelProvider.checkCancelled();
        mFileOperations.installTargetManifest(installedManifestFile, targetManifestFile);
    }

    @VisibleForTesting
    void backupInstalledManifest(File archive) throws UpgraderException {
        mCancelProvider.checkCancelled();
        mFileOperations.backupInstalledManifest(archive);
    }

    @VisibleForTesting
    static void checkRoot(Upgradable upgradable) throws UnableToWriteException {
        if (!canWrite(upgradable.getRoot())) {
            throw new UnableToWriteException("Cannot write to upgrade root: " + upgradable.getRoot().getAbsolutePath());
        }
    }

    /**
     * Checks that a file or folder is writable.
     */
    private static boolean canWrite(File root) {
        // A null root is reported as not writable, so checkRoot fails instead of throwing a
        // NullPointerException.
        if (root == null) {
            return false;
        }
        return root.canWrite();
    }

    /**
     * Check that a file or folder can be deleted.
     */
    private static boolean canDelete(File root) {
        // Deletability is judged by write permission on the file itself.
        return root.canWrite();
    }

    private static long getFreeSpace(File root) {
        File currentDirectory = root;
        // Free space of the volume holding root; File.getFreeSpace() returns 0 when the path does
        // not exist.
        DebugUtilities.printTrace("Current directory has " + currentDirectory.getFreeSpace() + " free bytes");
        return currentDirectory.getFreeSpace();
    }

    /**
     * Compares two manifests and return a diff object that specifies what differences are found as lists of files to
     * add or remove. If the installed version is absent we consider that the files have to be considered are
     * new (used for a fresh install).<br>
     * <br>
     * At this step we don't know yet if the files in the list were installed successfully or not.
     */
    private static UpgraderDiff compareManifests(Upgradable upgradable, Optional<UpgraderManifest> installedManifest,
                                                 UpgraderManifest availableManifest) throws UpgraderException {
        if (!installedManifest.isPresent()) {
            DebugUtilities.printTrace("Installed manifest not found for " + upgradable.getComponentName()
                    + " using entries from target manifest as list of new files.");
            // Fresh install: every target entry is added and nothing is deleted.
            return new UpgraderDiff(availableManifest.getEntries(), Lists.newArrayList());
        }
        // Mutates the installed manifest in place: entries whose file is missing are dropped, so
        // they get reinstalled and never become delete candidates.
        removeNonExistentFile(installedManifest.get(), upgradable.getRoot());

        return UpgraderUtils.compareManifests(installedManifest.get(), availableManifest);
    }

    @VisibleForTesting
    void cleanCacheInBackground() throws UpgraderException {
        mCancelProvider.checkCancelled();
        // Cleaning runs on another thread after this method returns; its exceptions are only
        // logged, and cancel is checked only before it is scheduled.
        ThreadCache.getUnderlyingThreadCache().execute(() -> {
            try {
                mFileProvider.cleanCache();
            }
            catch (Exception e) {
                DebugUtilities.printException("Exception while cleaning cache", e);
            }
        });
    }

    private void uninstallEntries(Upgradable upgradable, List<UpgraderManifestEntry> toUninstall,
                                  UpgraderProgress uninstallProgress) throws UpgraderException {
        long totalSizeToUninstall = 0;

        for (UpgraderManifestEntry entry : toUninstall) {
            totalSizeToUninstall += entry.getSize();
        }

        for (UpgraderManifestEntry entry : toUninstall) {
            mCancelProvider.checkCancelled();

            DebugUtilities.printTrace("Uninstalling file: [" + entry.getHash() + "]" + entry.getOutputPath());

            // Share of this entry by size: entries of 100 and 300 bytes give 0.25 and 0.75.
            final double entryProgress = ((double) entry.getSize() / totalSizeToUninstall);

            setProgressStatus("Uninstalling: " + entry.getOutputPath());
            uninstallProgress.advanceMeter(entryProgress);
            mFileHandlerFactory.getFileHandler(entry).uninstall(entry, upgradable);
        }
        setProgressStatus("Uninstalling done.");
        // Completes the delete step regardless of the fractions already advanced.
        uninstallProgress.advanceMeter(1.0);
    }

    @VisibleForTesting
    void installEntries(final Upgradable upgradable, final List<UpgraderManifestEntry> toInstall,
                        UpgraderProgress installProgress) throws UpgraderException {
        final long totalSizeToInstall = UpgraderProgressHelper.calculateFileToInstallTotal(toInstall);

        // Each entry gets a sub-step sized by entry.getSize() out of the total to install.
        final MultiStepProgressMeter multiStepProgress = new MultiStepProgressMeter(installProgress, totalSizeToInstall);

        try {
            // Only used for the trace below; it does not drive the meter.
            double totalProgress = 0;
            DebugUtilities.printTrace("Starting to install " + toInstall.size() + " files from manifest entries");
            for (final UpgraderManifestEntry entry : toInstall) {
                mCancelProvider.checkCancelled();

                DebugUtilities.printTrace("fraction done: " + (totalProgress / totalSizeToInstall));

                // installed file
                setProgressStatus("Installing: " + entry.getOutputPath());
                DebugUtilities.printTrace("Installing file: [" + entry.getHash() + "]" + entry.getOutputPath() + " from FileProvider.");

                mFileHandlerFactory.getFileHandler(entry).install(entry, mFileProvider.getFile(entry.getHash()),
                        upgradable, multiStepProgress.advanceToNextStep(entry.getSize()));
                totalProgress += UpgraderProgressHelper.getInstallSize(entry);
            }
            setProgressStatus("Installing done.");
            multiStepProgress.finished();
        }
        catch (FileProviderException e) {
            // File provider failures surface as UpgraderException, so upgrade() can decide whether
            // they are safe.
            throw new UpgraderException("Could not get add the file.", e);
        }
    }

    /**
     * Removes the entries that their file handler reports as already installed.
     */
    private List<UpgraderManifestEntry> trimAlreadyInstalledFiles(Upgradable upgradable,
                                                                  List<UpgraderManifestEntry> entries) {
        final List<UpgraderManifestEntry> out = new ArrayList<>();
        for (UpgraderManifestEntry entry : entries) {
            if (!mFileHandlerFactory.getFileHandler(entry).isInstalled(entry, upgradable)) {
                out.add(entry);
            }
        }
        return out;
    }

    private static void checkUpgradability(Upgradable upgradable, UpgraderDiff upgraderDiff)
            throws UpgradeAbortedException {
        // Paths are checked first, so no later check or delete ever looks at a file outside the
        // root.
        checkOutputPaths(upgradable.getRoot(), upgraderDiff.getFilesToAdd());
        checkOutputPaths(upgradable.getRoot(), upgraderDiff.getFilesToDelete());

        final ImmutableList<File> filesToDelete =
                getFileListFromManifestEntries(upgradable.getRoot(), upgraderDiff.getFilesToDelete());

        checkDeletes(filesToDelete);
        // Free space is checked for the full diff, not for the trimmed download list.
        checkFreeSpace(upgradable.getRoot(), upgraderDiff.getFilesToAdd());
        checkRoot(upgradable);
    }

    /**
     * Checks that the output path of every entry resolves to a location inside the upgrade root.
     */
    private static void checkOutputPaths(File root, List<UpgraderManifestEntry> entries)
            throws UnableToWriteException {
        // normalize() resolves "..": with root /opt/app, an output path "../x" becomes /opt/x and
        // is rejected. Path.startsWith compares whole name elements, so /opt/app2 is rejected too.
        final Path base = root.getAbsoluteFile().toPath().normalize();
        for (UpgraderManifestEntry entry : entries) {
            final Path target = createEntryOutputFile(root, entry).getAbsoluteFile().toPath().normalize();
            if (!target.startsWith(base)) {
                throw new UnableToWriteException("Output path is outside the upgrade root: " + entry.getOutputPath());
            }
        }
    }

    @VisibleForTesting
    static void checkDeletes(ImmutableList<File> filesToDelete) throws UnableToDeleteException {
        DebugUtilities.printTrace("Checking " + filesToDelete.size() + " files to delete");
        for (File fileToDelete : filesToDelete) {
            DebugUtilities.printTrace("Checking file: " + fileToDelete.getAbsolutePath());
            if (!canDelete(fileToDelete)) {
                throw new UnableToDeleteException("Could not delete file: " + fileToDelete.getAbsolutePath());
            }
        }
    }

    @VisibleForTesting
    static ImmutableList<File> getFileListFromManifestEntries(File root, List<UpgraderManifestEntry> entries) {
        ImmutableList.Builder<File> output = ImmutableList.builder();
        for (UpgraderManifestEntry entry : entries) {
            output.add(createEntryOutputFile(root, entry));
        }

        return output.build();
    }

    @VisibleForTesting
    static void checkFreeSpace(File root, List<UpgraderManifestEntry> filesToAdd)
            throws InsufficientSpaceException {
        long totalSizeOnDisk = 0;
        for (UpgraderManifestEntry installedFile : filesToAdd) {
            // Each entry needs getSizeOnDisk() plus getSize(): entries of (300, 100) and (50, 20)
            // require 470 bytes.
            totalSizeOnDisk += installedFile.getSizeOnDisk() + installedFile.getSize();
        }

        DebugUtilities.printTrace("We need " + totalSizeOnDisk + " bytes for the upgrade");

        long freeSpace = getFreeSpace(root);
        // Equal free space is enough to proceed.
        if (freeSpace < totalSizeOnDisk) {
            throw new InsufficientSpaceException("Not enough free space to proceed with the upgrade");
        }
    }

    /**
     * This method removes the entries that are *likely* to not exist in the current installation from the installed
     * manifest. This procedure helps build the diff (since the upgrader won't request the files that already exist) and
     * does the unregistration of the file (removed from the installed-manifest) at the same time.
     */
    private static void removeNonExistentFile(UpgraderManifest installedManifest, File fsRoot) {
        final List<UpgraderManifestEntry> invalidEntries = new ArrayList<>();

        for (UpgraderManifestEntry entry : installedManifest.getEntries()) {
            // Only existence is checked; the contents of an existing file are not compared with
            // its hash.
            if (!createEntryOutputFile(fsRoot, entry).exists()) {
                invalidEntries.add(entry);
            }
        }

        if (!invalidEntries.isEmpty()) {
            DebugUtilities.printWarning(
                    "Upgrader will assume these files are not installed "
                            + "since they don't exist: " + invalidEntries);

            installedManifest.removeEntries(invalidEntries);
        }
    }

    private static File createEntryOutputFile(File fsRoot, UpgraderManifestEntry entry) {
        // Output paths are resolved relative to the installation root.
        return new File(fsRoot, entry.getOutputPath());
    }
}
