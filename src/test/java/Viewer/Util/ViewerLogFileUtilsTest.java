/*
 * Points java.io.tmpdir at a JUnit folder, creates preferences under a dedicated test user and
 * sets one value. It then dumps the preferences and checks both the dumped XML and the log-file
 * list. The finally block restores the property and deletes the preferences node, so nothing
 * carries over to later runs.
 */
package Viewer.Util;

import static org.junit.jupiter.api.Assertions.assertTrue;

import Viewer.Preferences.SessionPreferences;

import com.syrobex.datamodels.userprofile.Category;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The user's preferences are dumped beside the logs, where the log upload picks them up.
 */
class ViewerLogFileUtilsTest {
    /**
     * One user name serves both to create the preferences path and to delete that node in the
     * finally block.
     */
    private static final String USER = "viewer-log-file-utils-test";

    @Test
    void theDumpedPreferencesAreAmongTheLogFiles(@TempDir Path logDir) throws Exception {
        String oldTmpDir = System.getProperty("java.io.tmpdir");
        // The dump location follows this property, which is why the file is resolved under logDir
        // below.
        System.setProperty("java.io.tmpdir", logDir.toString());
        try {
            SessionPreferences preferences = SessionPreferences.create(null, Collections.<String, String> emptyMap(),
                    SessionPreferences.getUserPath(USER), Collections.<Category, Viewer.Preferences.RoamingTemplateMatcher> emptyMap(),
                    USER, null, false);
            preferences.setToolbarLocation("EAST");

            ViewerLogFileUtils.dumpUserPreferences(preferences);

            File dump = logDir.resolve(ViewerLogFileUtils.USER_PREFS_XML).toFile();
            String xml = new String(Files.readAllBytes(dump.toPath()), StandardCharsets.UTF_8);
            // The toolbar value set above must appear as an attribute value in the XML.
            assertTrue(xml.contains("value=\"EAST\""), xml);
            assertTrue(ViewerLogFileUtils.getLogFiles().contains(dump));
        } finally {
            System.setProperty("java.io.tmpdir", oldTmpDir);
            // Java preferences outlive the JVM in their backing store, so the test user's node is
            // removed explicitly.
            Preferences.userRoot().node(SessionPreferences.getUserPath(USER)).removeNode();
        }
    }
}
