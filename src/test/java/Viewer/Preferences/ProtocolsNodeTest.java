/*
 * Checks the per-modality protocols page of the preferences dialog for CT. It builds the page on a
 * user's preference nodes, finds two checkboxes by their label text, flips both, and saves. It
 * then reads the saved default layout back from two places: the store object passed to the page,
 * and a newly loaded SessionPreferences for the same user. This shows the change holds for the
 * current session and for the next one.
 */
package Viewer.Preferences;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import MelvaVo.ModalityPaneFactory;
import MelvaVo.ProtocolLayoutStore;

import Viewer.Layout.SeriesViewDescription;
import Viewer.Util.LogicalModality;
import Viewer.Util.ModalityRegistry;

import com.google.common.collect.ImmutableList;
import com.syrobex.viewer.plugins.PluginDataRepository;

import java.awt.Component;
import java.awt.Container;
import java.util.Collections;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.JCheckBox;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The modality page edits the default protocol of its modality; saving the page stores it.
 */
class ProtocolsNodeTest
{
    private static final String USER = "protocols-node-test";

    @AfterEach
    void removeUser() throws BackingStoreException
    {
        // Deletes the test user's node after each run, so the initial checkbox states checked at
        // the start of the test always come from defaults.
        Preferences.userRoot().node(SessionPreferences.getUserPath(USER)).removeNode();
    }

    /**
     * Searches the component tree depth first and returns the first checkbox whose text matches
     * exactly, or null if none does. The checkboxes sit inside nested panels, so a search of only
     * the top-level children would miss them.
     */
    private static JCheckBox findCheckBox(Container container, String text)
    {
        for (Component component : container.getComponents())
        {
            if (component instanceof JCheckBox && text.equals(((JCheckBox) component).getText()))
            {
                return (JCheckBox) component;
            }
            if (component instanceof Container)
            {
                JCheckBox found = findCheckBox((Container) component, text);
                if (found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    void compactLayoutAndTextOverlayAreKeptForTheSessionAndTheNextOne()
    {
        SessionPreferences preferences = SessionPreferences.forUser(USER);
        LogicalModality ct = ModalityRegistry.getInstance().findByCode("CT");
        ProtocolLayoutStore store = preferences.getDisplayPreferences(ct);
        // Passes empty collections, NULL_REPOSITORY and a predicate that always returns false, so
        // only the CT protocol settings matter here.
        ProtocolsNode page = new ProtocolsNode("CT", preferences.getNode(),
                ModalityPaneFactory.createWithUser(preferences.getNode(), preferences.getDefaultNode()), ct,
                Collections.emptyList(), PluginDataRepository.NULL_REPOSITORY, store, ImmutableList.of(), modality -> false);
        // init() must run first, because the checkboxes only exist once the page's components are
        // built.
        page.init();
        JCheckBox compact = findCheckBox(page, "Compact image view layout");
        JCheckBox overlay = findCheckBox(page, "Show the text overlay");
        assertFalse(compact.isSelected());
        assertTrue(overlay.isSelected());
        compact.setSelected(true);
        overlay.setSelected(false);
        page.save();

        // Checks the store given to the page and a store loaded fresh from the same user node. The
        // first shows the current session was updated, and the second shows the change was written
        // to storage.
        for (ProtocolLayoutStore settings : new ProtocolLayoutStore[] { store,
                SessionPreferences.forUser(USER).getDisplayPreferences(ct) })
        {
            // Both flags are read from the first series view of the current layout.
            SeriesViewDescription view = settings.getCurrentLayout().getSeriesView(0);
            assertTrue(view.isCompactLayout());
            assertFalse(view.isShowOverlay());
        }
    }
}
