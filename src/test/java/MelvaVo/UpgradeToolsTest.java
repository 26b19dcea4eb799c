/*
 * Runs the main methods of three build tools to write the viewer manifest, the fusion manifest and
 * a version file into a temporary directory. It then serves that directory with PacsStandIn and
 * checks over HTTP that each manifest comes back byte for byte. Reading the manifests through
 * UpgradeChecker and UpgradeManager must give the versions compiled into this build. The version
 * file's first line must equal the fusion version.
 */
package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import Viewer.Gui.Upgrade.UpgradeChecker;
import Viewer.Gui.Upgrade.UpgradeFileWriter;
import Viewer.Gui.Upgrade.UpgradeManager;
import Viewer.Gui.Upgrade.ViewerVersion;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pacsstandin.PacsStandIn;

/**
 * The build tools write the upgrade files: the PACS stand-in serves the manifests they write, and
 * the viewer's and the fusion module's upgrade checks read this build's versions from them.
 */
class UpgradeToolsTest {

    @Test
    void theServedManifestsAreTheToolsOwnAndTheChecksReadThisBuild(@TempDir Path dir) throws Exception {
        String viewerManifest = dir.resolve("MelvaVo.upgrade").toString();
        String fusionManifest = dir.resolve("ConvergentFusion.upgrade").toString();
        String versionFile = dir.resolve("version.txt").toString();
        // "-upgrade" is followed by the path of the manifest to write.
        UpgradeFileWriter.main(new String[] { "-upgrade", viewerManifest });
        UpgradeWriter.main(new String[] { "-upgrade", fusionManifest });
        VersionFileWriter.main(new String[] { versionFile });

        PacsStandIn server = new PacsStandIn(dir.toFile(), 0, new File("stubs/pacsstandin"));
        server.start();
        try {
            URL viewerUrl = new URL("http://127.0.0.1:" + server.getPort() + UpgradeChecker.UPGRADE_FILE_PATH);
            // Resolving a bare file name against the viewer manifest's URL replaces its last path
            // segment, so both manifests come from the same served directory.
            URL fusionUrl = new URL(viewerUrl, "ConvergentFusion.upgrade");
            assertArrayEquals(Files.readAllBytes(Path.of(viewerManifest)), read(viewerUrl));
            assertArrayEquals(Files.readAllBytes(Path.of(fusionManifest)), read(fusionUrl));

            UpgradeChecker viewer = new UpgradeChecker(viewerUrl, "stable");
            assertEquals(new ViewerVersion().toString(), viewer.getLatestViewerVersion().toString());
            // The manifest was written by this build, so the latest version equals the running one
            // and no update is offered.
            assertFalse(viewer.hasUpdateAvailable());
            String fusion = new UpgradeManager(fusionUrl, fusionUrl, new FusionUpgrade())
                    .getLatestVersion(FusionStateFactory.moduleName).toString();
            assertEquals(FusionVersion.getFeatureVersion().toString(), fusion);
            assertEquals(fusion, Files.readAllLines(Path.of(versionFile)).get(0));
        } finally {
            // Stopped in finally, so a failed assertion does not leave the port bound.
            server.stop();
        }
    }

    /**
     * Reads the whole response body; try-with-resources closes the stream even when reading fails.
     */
    private static byte[] read(URL url) throws Exception {
        try (InputStream in = url.openStream()) {
            return in.readAllBytes();
        }
    }
}
