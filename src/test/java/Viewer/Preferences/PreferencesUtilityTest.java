/*
 * Runs the layout protocol command-line tool's main method against one user's stored preferences.
 * It saves a 2x2 CT layout to a temporary file, imports it as the default, then runs removeAll.
 * After removeAll, the CT default layout is a 1x1 grid again.
 */
package Viewer.Preferences;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;

import Viewer.Layout.GridSize;
import Viewer.Layout.LayoutProtocol;
import Viewer.Util.LogicalModality;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The layout protocol command line tool on a user's preferences: an imported default protocol is
 * gone after removeAll, and importing a file that is not there is reported, not thrown.
 */
class PreferencesUtilityTest {
    /**
     * Names the user node that each test writes under and that removeUser deletes.
     */
    private static final String USER = "preferences-utility-test";

    @AfterEach
    void removeUser() throws BackingStoreException {
        // Deletes the whole user node after each test, so imported protocols do not carry into
        // later runs.
        Preferences.userRoot().node(SessionPreferences.getUserPath(USER)).removeNode();
    }

    private static GridSize defaultGrid() {
        // Builds a new SessionPreferences each time, so the grid size comes from what is stored
        // now, not from an object cached earlier.
        return SessionPreferences.forUser(USER).getStore(LogicalModality.COMPUTED_TOMOGRAPHY).getCurrentLayout().getGrid()
                .getGridSize();
    }

    @Test
    void removeAllDropsTheImportedDefaultProtocol(@TempDir Path folder) throws Exception {
        // Starts from the user's current CT layout and resizes it, so the written file differs
        // from the 1x1 default only in its grid.
        LayoutProtocol twoByTwo = SessionPreferences.forUser(USER).getStore(LogicalModality.COMPUTED_TOMOGRAPHY).getCurrentLayout();
        twoByTwo.resizeGrid(new GridSize(2, 2));
        String file = folder.resolve("ct-2x2.xml").toString();
        try (OutputStream out = new FileOutputStream(file)) {
            twoByTwo.writeToStream(out);
        }

        PreferencesUtility.main(new String[] { USER, "importDefault", "CT", file });
        assertEquals(2, defaultGrid().getRows());
        PreferencesUtility.main(new String[] { USER, "removeAll" });
        // Both rows and columns are checked, so a partly reset grid fails the test.
        assertEquals(1, defaultGrid().getRows());
        assertEquals(1, defaultGrid().getColumns());

        // The file is missing from the temporary folder, so main must handle the missing file
        // without throwing.
        assertDoesNotThrow(() -> PreferencesUtility.main(new String[] { USER, "import", "CT", folder.resolve("missing.xml").toString() }));
    }
}
