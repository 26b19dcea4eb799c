/*
 * Runs Upgrader.upgrade on a temporary installation, using a file provider that serves stored
 * files by their hash. Each test writes an installed manifest and a target manifest, places the
 * installed files under the root, and checks the files and the installed manifest afterwards.
 * Stored content is hashed with UpgraderUtils.computeSHA, and manifest entries refer to files by
 * that hash. Two entries for the same path with different content therefore stay distinct. The
 * cases covered are a full upgrade, a failed download, and a target that is not newer than the
 * installed version.
 */
package com.syrobex.upgrader.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.syrobex.upgrader.client.exception.FileProviderException;
import com.syrobex.upgrader.client.exception.UpgraderException;
import com.syrobex.upgrader.client.manifest.DefaultUpgraderManifestReader;
import com.syrobex.upgrader.client.manifest.UpgraderManifest;
import com.syrobex.upgrader.client.manifest.UpgraderManifestEntry;
import com.syrobex.upgrader.client.manifest.UpgraderManifestEntry.UpgraderManifestEntryType;
import com.syrobex.upgrader.client.manifest.UpgraderManifestHeader;
import com.syrobex.upgrader.client.progress.UpgraderProgress;
import com.syrobex.upgrader.lib.UpgraderComponentVersion;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UpgraderTest {

    @TempDir
    File mDir;

    /** Serves files by hash from a store directory, as a download cache would. */
    private static class StoreFileProvider implements FileProvider {
        /**
         * Maps a hash to its stored file; storeFile fills it and getFile reads it, returning null
         * for an unknown hash.
         */
        final Map<String, File> mFiles = new HashMap<>();
        /**
         * Returned for any component name and version, so each test alone decides which target
         * manifest the upgrade sees.
         */
        File mTargetManifest;
        /**
         * When set, download throws FileProviderException before any progress is reported.
         */
        boolean mFailDownload;

        @Override
        public void download(List<UpgraderManifestEntry> entries, UpgraderProgress progress) throws UpgraderException {
            if (mFailDownload) {
                throw new FileProviderException("server unreachable");
            }
            // Nothing is fetched, because every file the manifests name is already in the store;
            // the meter is simply advanced to 1.0.
            progress.advanceMeter(1.0);
        }

        @Override
        public File getFile(String hash) {
            return mFiles.get(hash);
        }

        @Override
        public File getTargetManifest(String componentName, String targetVersion) {
            return mTargetManifest;
        }

        @Override
        public void cleanCache() {
        }

        @Override
        public void setCancelProvider(UpgradeCancelProvider upgradeCancelProvider) {
        }
    }

    /**
     * Computed on each call rather than stored, so it always follows mDir.
     */
    private final File mRoot() {
        return new File(mDir, "app");
    }

    /**
     * Reads mDir only inside its methods, which matters because JUnit injects the TempDir field
     * after field initialisers such as this one have run. The installed manifest lies beside the
     * root, not inside it.
     */
    private final Upgradable mUpgradable = new Upgradable() {
        @Override
        public File getInstalledManifestFile() {
            return new File(mDir, "installed.manifest");
        }

        @Override
        public File getRoot() {
            return mRoot();
        }

        @Override
        public String getComponentName() {
            return "viewer";
        }

        @Override
        public UpgraderComponentVersion getComponentVersion() {
            return new UpgraderComponentVersion(1, 1);
        }

        @Override
        public boolean isInstallFromScratchSupported() {
            return true;
        }
    };

    /**
     * Writes the content to store-N, where N is the current store size, then hashes it and records
     * it; the entry uses the stored length for both sizes. For example, the first call in a test
     * writes store-0 and the second writes store-1. The contents within each test all differ, so
     * every call adds a new hash and the file names never repeat.
     */
    private UpgraderManifestEntry storeFile(StoreFileProvider provider, String outputPath, String content)
            throws Exception {
        final File stored = new File(mDir, "store-" + provider.mFiles.size());
        Files.write(stored.toPath(), content.getBytes(StandardCharsets.UTF_8));
        final String hash = UpgraderUtils.computeSHA(stored);
        provider.mFiles.put(hash, stored);
        return new UpgraderManifestEntry(outputPath, hash, UpgraderManifestEntryType.FILE, stored.length(),
                stored.length());
    }

    /**
     * The header names the component "viewer", matching getComponentName, and its version is
     * parsed from the given string.
     */
    private void writeManifest(File file, String version, List<UpgraderManifestEntry> entries) throws Exception {
        final UpgraderManifestHeader header =
                new UpgraderManifestHeader("1", "viewer", UpgraderComponentVersion.parseVersion(version));
        new UpgraderManifest(header, new ArrayList<>(entries)).write(new FileOutputStream(file));
    }

    /**
     * Writes straight into the installation root, creating parent directories, as if the file had
     * been installed earlier.
     */
    private void install(String outputPath, String content) throws IOException {
        final File file = new File(mRoot(), outputPath);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    private String read(String outputPath) throws IOException {
        return new String(Files.readAllBytes(new File(mRoot(), outputPath).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    void upgradeReplacesChangedFilesAddsNewOnesDeletesDroppedOnesAndInstallsTheManifest() throws Exception {
        final StoreFileProvider provider = new StoreFileProvider();
        // oldLib and dropped describe the installed 1.0, and newLib and added describe the 1.1
        // target. a.jar changes content and so changes hash, old.jar exists only in 1.0, and
        // conf/new.xml exists only in 1.1.
        final UpgraderManifestEntry oldLib = storeFile(provider, "lib/a.jar", "a-1.0");
        final UpgraderManifestEntry dropped = storeFile(provider, "lib/old.jar", "old");
        final UpgraderManifestEntry newLib = storeFile(provider, "lib/a.jar", "a-1.1");
        final UpgraderManifestEntry added = storeFile(provider, "conf/new.xml", "<new/>");
        install("lib/a.jar", "a-1.0");
        install("lib/old.jar", "old");
        writeManifest(mUpgradable.getInstalledManifestFile(), "1.0", List.of(oldLib, dropped));
        provider.mTargetManifest = new File(mDir, "target.manifest");
        writeManifest(provider.mTargetManifest, "1.1", List.of(newLib, added));

        new Upgrader(mUpgradable, new DefaultUpgraderManifestReader(), provider).upgrade(UpgraderProgress.EMPTY_PROGRESS);

        assertEquals("a-1.1", read("lib/a.jar"));
        assertEquals("<new/>", read("conf/new.xml"));
        assertFalse(new File(mRoot(), "lib/old.jar").exists());
        final UpgraderManifest installed =
                new DefaultUpgraderManifestReader().read(mUpgradable.getInstalledManifestFile()).get();
        assertEquals("1.1", installed.getHeader().getComponentVersion().getVersionString());
        // The installed manifest now lists exactly the target's entries, in their order.
        assertEquals(List.of(newLib, added), installed.getEntries());
        // No .old copy of the installed manifest is left beside it after a successful upgrade.
        assertFalse(new File(mUpgradable.getInstalledManifestFile().getPath() + ".old").exists());
    }

    @Test
    void failedDownloadOverACompatibleVersionLeavesTheInstallationAsItWas() throws Exception {
        final StoreFileProvider provider = new StoreFileProvider();
        final UpgraderManifestEntry oldLib = storeFile(provider, "lib/a.jar", "a-1.0");
        final UpgraderManifestEntry newLib = storeFile(provider, "lib/a.jar", "a-1.1");
        install("lib/a.jar", "a-1.0");
        writeManifest(mUpgradable.getInstalledManifestFile(), "1.0", List.of(oldLib));
        provider.mTargetManifest = new File(mDir, "target.manifest");
        writeManifest(provider.mTargetManifest, "1.1", List.of(newLib));
        // The download now fails, so neither the installed files nor the installed manifest may
        // change.
        provider.mFailDownload = true;

        // A safe upgrade only logs its failure.
        new Upgrader(mUpgradable, new DefaultUpgraderManifestReader(), provider).upgrade(UpgraderProgress.EMPTY_PROGRESS);

        assertEquals("a-1.0", read("lib/a.jar"));
        final UpgraderManifest installed =
                new DefaultUpgraderManifestReader().read(mUpgradable.getInstalledManifestFile()).get();
        assertEquals("1.0", installed.getHeader().getComponentVersion().getVersionString());
    }

    @Test
    void sameOrNewerCompatibleInstalledVersionIsNotUpgraded() throws Exception {
        final StoreFileProvider provider = new StoreFileProvider();
        final UpgraderManifestEntry installedLib = storeFile(provider, "lib/a.jar", "a-1.2");
        final UpgraderManifestEntry targetLib = storeFile(provider, "lib/a.jar", "a-1.1");
        // The installed version is 1.2 and the target is 1.1, so the upgrade must leave both the
        // file and the manifest at 1.2.
        install("lib/a.jar", "a-1.2");
        writeManifest(mUpgradable.getInstalledManifestFile(), "1.2", List.of(installedLib));
        provider.mTargetManifest = new File(mDir, "target.manifest");
        writeManifest(provider.mTargetManifest, "1.1", List.of(targetLib));

        new Upgrader(mUpgradable, new DefaultUpgraderManifestReader(), provider).upgrade(UpgraderProgress.EMPTY_PROGRESS);

        assertEquals("a-1.2", read("lib/a.jar"));
        assertEquals("1.2", new DefaultUpgraderManifestReader().read(mUpgradable.getInstalledManifestFile()).get()
                .getHeader().getComponentVersion().getVersionString());
    }
}
