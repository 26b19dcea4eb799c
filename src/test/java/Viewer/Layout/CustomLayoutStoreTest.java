/*
 * Exercises per-user layout protocol storage in java.util.prefs under a fixed test user. One case
 * creates a protocol with the preferences tab's New button and the editor's ok, saves it, reads it
 * back for the user and round-trips it through bytes. Another stores a protocol under the UNKNOWN
 * modality, and a third checks which series the default CT protocol matches.
 */
package Viewer.Layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import MelvaVo.LayoutProtocolEditor;
import MelvaVo.ProtocolLayoutStore;

import Viewer.Imaging.Dataset.GeneratedSeries;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Preferences.PreferencesLocalization;
import Viewer.Preferences.PreferencesStore;
import Viewer.Preferences.RoamingTemplateMatcher;
import Viewer.Preferences.SessionPreferences;
import Viewer.Util.LogicalModality;

import com.syrobex.datamodels.userprofile.Category;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.JButton;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CustomLayoutStoreTest
{
    private static final String USER = "custom-layout-store-test";
    private static final LogicalModality CT = LogicalModality.COMPUTED_TOMOGRAPHY;

    /**
     * Removing the user's node keeps stored layouts from carrying over between tests or runs.
     */
    @AfterEach
    void removeUser() throws BackingStoreException
    {
        Preferences.userRoot().node(SessionPreferences.getUserPath(USER)).removeNode();
    }

    /**
     * Linear search by exact name that returns the first match, or null when none matches; callers
     * check the result with assertNotNull.
     */
    private static LayoutProtocol find(List<?> layouts, String name)
    {
        for (Object layout : layouts)
        {
            if (((LayoutProtocol) layout).getName().equals(name))
            {
                return (LayoutProtocol) layout;
            }
        }
        return null;
    }

    /**
     * Depth-first search through nested containers for a button with exactly this text; the first
     * hit in component order wins, and null means none.
     */
    private static JButton findButton(Container container, String text)
    {
        for (Component component : container.getComponents())
        {
            if (component instanceof JButton && text.equals(((JButton) component).getText()))
            {
                return (JButton) component;
            }
            JButton button = component instanceof Container ? findButton((Container) component, text) : null;
            if (button != null)
            {
                return button;
            }
        }
        return null;
    }

    @Test
    void protocolMadeWithTheEditorIsReadBackInTheNextSession() throws Exception
    {
        SessionPreferences preferences = SessionPreferences.create(null, Collections.<String, String> emptyMap(),
                SessionPreferences.getUserPath(USER), Collections.<Category, RoamingTemplateMatcher> emptyMap(),
                USER, null, false);
        PreferencesStore tab = new PreferencesStore("CT", () -> true, preferences.getStore(CT));
        // Building the tab and clicking New both run on the event thread, and the next block then
        // looks for a showing editor window.
        EventQueue.invokeAndWait(() -> {
            tab.init();
            findButton(tab, PreferencesLocalization.getMessage("ModalityPreferenceLayoutProtocolsPane.New.Button.Label")).doClick();
        });
        // A separate invokeAndWait runs after events queued by the click. It calls ok on each
        // showing LayoutProtocolEditor and then saves the tab.
        EventQueue.invokeAndWait(() -> {
            for (Window window : Window.getWindows())
            {
                if (window instanceof LayoutProtocolEditor && window.isShowing())
                {
                    ((LayoutProtocolEditor) window).ok();
                }
            }
            tab.save();
        });

        // forUser reads the user's stored preferences again, so finding the CT protocol shows that
        // the save reached the store.
        LayoutProtocol read = find(SessionPreferences.forUser(USER).getStore(CT).getLayouts(), "CT");
        assertNotNull(read);
        assertTrue(ProtocolLayoutBuilder.isTrueMatch(read.getGridSeriesMatch(0)));

        // Writing the read protocol to bytes and constructing a new one from them checks that the
        // stream keeps the name and the first grid match's name.
        ByteArrayOutputStream exported = new ByteArrayOutputStream();
        read.writeToStream(exported);
        LayoutProtocol imported = new LayoutProtocol(new ByteArrayInputStream(exported.toByteArray()));
        assertEquals("CT", imported.getName());
        assertEquals(read.getGridSeriesMatch(0).getName(), imported.getGridSeriesMatch(0).getName());
    }

    @Test
    void protocolsOfTheUnknownModalityAreStoredToo()
    {
        ProtocolLayoutStore store = SessionPreferences.forUser(USER).getStore(LogicalModality.UNKNOWN);
        // A copy of the current layout, made with true as the second argument, is renamed and
        // added so it can be found again by name.
        LayoutProtocol custom = new LayoutProtocol(store.getCurrentLayout(), true);
        custom.setName("Any");
        store.addLayout(custom);

        assertNotNull(find(SessionPreferences.forUser(USER).getStore(LogicalModality.UNKNOWN).getLayouts(), "Any"));
    }

    @Test
    void theDefaultProtocolTakesTheSeriesOfItsModalityOnly(@TempDir File directory) throws Exception
    {
        LayoutProtocol protocol = SessionPreferences.forUser(USER).getStore(CT).getCurrentLayout();
        double[] orientation = { 1, 0, 0, 0, 1, 0 };
        ImageDataset ct = GeneratedSeries.read(directory, "CT", 1, 2, 2, 1.0, orientation, new double[][] { { 0, 0, 0 } },
                new int[][] { { 0, 1, 2, 3 } });
        ImageDataset mr = GeneratedSeries.read(directory, "MR", 2, 2, 2, 1.0, orientation, new double[][] { { 0, 0, 0 } },
                new int[][] { { 0, 1, 2, 3 } });

        // findMatchingSeriesIndex gives 0 for the CT series and -1, meaning no match, for the MR
        // series built with the same orientation, position and pixels.
        assertEquals(0, protocol.findMatchingSeriesIndex(0, ct, 0));
        assertEquals(-1, protocol.findMatchingSeriesIndex(0, mr, 0));
    }
}
