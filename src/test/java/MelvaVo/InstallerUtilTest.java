/*
 * Checks that InstallerUtil.extractPrefixedEntries writes the zip entries under a path prefix into
 * a target folder with the prefix removed, even when the zip also holds a directory entry for the
 * prefix itself.
 */
package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InstallerUtilTest {

    @Test
    void aBundleZipWithItsOwnFolderEntryIsExtracted(@TempDir Path dir) throws Exception {
        File zip = dir.resolve("mac.zip").toFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // A directory entry equal to the prefix plus a slash, which must not stop the file
            // entry below it from being extracted.
            out.putNextEntry(new ZipEntry("MelvaVo/StartMelvaVoCD.app/"));
            out.putNextEntry(new ZipEntry("MelvaVo/StartMelvaVoCD.app/Contents/Info.plist"));
            out.write("plist".getBytes("UTF-8"));
        }
        File appDir = dir.resolve("StartMelvaVoCD.app").toFile();
        // The target folder exists before extraction.
        appDir.mkdirs();

        InstallerUtil.extractPrefixedEntries("MelvaVo/StartMelvaVoCD.app", appDir, zip);

        // The entry's path below the prefix is recreated inside the target folder.
        assertTrue(new File(appDir, "Contents/Info.plist").isFile());
    }
}
