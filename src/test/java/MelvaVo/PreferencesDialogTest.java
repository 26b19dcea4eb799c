/*
 * Checks that a value changed on a preferences pane and confirmed with OK is stored for the user
 * and read back by a fresh session. Host supplies a tree with an Application group holding the
 * appearance and printer panes, both bound to the node of a test-only user, and it records whether
 * the dialog asked it to save and close. On the event thread the dialog selects the printer pane
 * by path, clears its first check box and presses OK. Afterwards a new SessionPreferences for the
 * same user must read the header setting as off, and the user's node is removed after each test.
 */
package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Viewer.Preferences.AppearancePreferencePane;
import Viewer.Preferences.PreferenceNode;
import Viewer.Preferences.PrinterPreferencePane;
import Viewer.Preferences.ViewerPreferences;
import Viewer.Preferences.SessionPreferences;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.JCheckBox;
import javax.swing.JFrame;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PreferencesDialogTest
{
    /**
     * A dedicated user whose preference node removeUser deletes after each test.
     */
    private static final String USER = "preferences-dialog-test";

    @AfterEach
    void removeUser() throws BackingStoreException
    {
        // Removing the node keeps the test repeatable, because the next run starts again from the
        // default with the header on.
        Preferences.userRoot().node(SessionPreferences.getUserPath(USER)).removeNode();
    }

    /** The application group of the user preferences, holding the appearance and printer panes. */
    private static final class Host implements PreferencesHost
    {
        /**
         * Both panes share this user's node, so what they store is what forUser reads later.
         */
        final SessionPreferences preferences = SessionPreferences.forUser(USER);
        /**
         * Kept as a field so the test can reach the pane's name and its check box.
         */
        final PrinterPreferencePane printer = new PrinterPreferencePane(preferences.getNode());
        boolean savedAndClosed;

        /**
         * The dialog finds panes by their path of names under Root, here Application and then the
         * pane's name.
         */
        public PreferenceNode loadRoot()
        {
            PreferenceNode application = new PreferenceNode("Application", "Application");
            application.addChild(new AppearancePreferencePane(preferences.getNode(), false));
            application.addChild(printer);
            PreferenceNode root = new PreferenceNode("Root", "Root");
            root.addChild(application);
            return root;
        }

        public void onShow()
        {
        }

        public void onApply()
        {
        }

        public void onSaveAndClose()
        {
            // Set only when the dialog asks to save and close, which OK is expected to do.
            savedAndClosed = true;
        }

        public void onClose()
        {
        }

        /**
         * Always true, so the dialog treats Apply as available.
         */
        public boolean isApplyEnabled()
        {
            return true;
        }
    }

    /**
     * Depth-first search that returns the first JCheckBox in component order, so the printer
     * pane's first check box is the one toggled.
     */
    private static JCheckBox findCheckBox(Container container)
    {
        for (Component component : container.getComponents())
        {
            if (component instanceof JCheckBox)
            {
                return (JCheckBox) component;
            }
            if (component instanceof Container)
            {
                JCheckBox found = findCheckBox((Container) component);
                if (found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    void valueChangedOnAPaneIsSavedByOkAndReadBackInTheNextSession() throws Exception
    {
        Host host = new Host();
        EventQueue.invokeAndWait(() -> {
            JFrame owner = new JFrame();
            owner.setVisible(true);
            PreferencesDialog dialog = new PreferencesDialog(owner, "Preferences", host, false);
            dialog.setVisible(true);
            dialog.selectPath(dialog.findPath(new String[] { "Application", host.printer.getName() }));
            JCheckBox includeHeader = findCheckBox(host.printer);
            // The header option starts selected, so clearing it is a real change.
            assertTrue(includeHeader.isSelected());
            includeHeader.setSelected(false);
            // OK must save through the host and close the dialog, as the following checks confirm.
            dialog.ok();
            assertFalse(dialog.isShowing());
            owner.dispose();
        });

        assertTrue(host.savedAndClosed);
        // A new SessionPreferences reads the stored value rather than the pane's in-memory state.
        assertFalse(ViewerPreferences.getIncludeHeader(SessionPreferences.forUser(USER).getNode()));
    }
}
