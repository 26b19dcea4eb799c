/*
 * Tests how a tree of preference pages applies, validates and discards edits, using panes backed
 * by one in-memory map. Each test builds a root and group tree, calls init() on some panes, edits
 * their text fields, and then calls the tree methods on the root. The map shows what reached
 * storage: a pane on node.preferenceNodeInterface("/a") stores under "/a/value", and a pane on
 * node itself stores under "/value".
 */
package Viewer.Preferences;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syrobex.lib.preferences.GenericKeyValuePreferenceNode;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.gui.InvalidPreferencesMetadata;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class PreferenceNodeTest
{
    /** Shows the stored "value" key in a text field and stores the field back. */
    private static final class ValuePane extends AbstractPreferencePane
    {
        /**
         * Stays null until init() runs, so a pane that was never shown has no field to read back.
         */
        JTextField field;

        ValuePane(String title, PreferenceNodeInterface node)
        {
            super(title, node);
        }

        @Override
        protected void initComponents()
        {
            // Takes its starting text from the stored "value", or "" when nothing is stored, so
            // init() always reflects the map as it is now.
            field = new JTextField(getPreferenceNode().get("value", ""));
            addLabeledRow("Value", field);
        }

        @Override
        protected void saveSettings()
        {
            getPreferenceNode().put("value", field.getText(), getPreferenceNode().get("value", ""));
        }

        @Override
        public InvalidPreferencesMetadata validatePreferences()
        {
            // The null check makes a pane that was never initialised count as valid, and an empty
            // field marks the pane invalid under its own name.
            return field != null && field.getText().isEmpty() ? new InvalidPreferencesMetadata(getName(), "empty") : null;
        }
    }

    private final Map<String, String> store = new HashMap<String, String>();
    /**
     * Every pane in a test reads and writes this map, so each assertion can check storage directly
     * through store.get.
     */
    private final PreferenceNodeInterface node = GenericKeyValuePreferenceNode.buildPreferenceNodeInterface(store);

    @Test
    void applyAllSavesOnlyThePagesThatWereShown()
    {
        store.put("/value", "stored");
        ValuePane shown = new ValuePane("shown", node.preferenceNodeInterface("/a"));
        // Never initialised, so it stands for a page the user never opened.
        ValuePane unseen = new ValuePane("unseen", node);
        PreferenceNode root = new PreferenceNode("root", "Root");
        PreferenceNode group = new PreferenceNode("group", "Group");
        group.add(shown);
        root.add(group);
        root.add(unseen);

        shown.init();
        shown.field.setText("edited");
        // Only "/a/value" should change, and "/value" should keep "stored", even though the unseen
        // pane is in the same tree.
        root.applyAll();

        assertEquals("edited", store.get("/a/value"));
        assertEquals("stored", store.get("/value"));
    }

    @Test
    void firstInvalidPageInTreeOrderIsReported()
    {
        store.put("/a/value", "a");
        store.put("/b/value", "b");
        ValuePane first = new ValuePane("first", node.preferenceNodeInterface("/a"));
        ValuePane second = new ValuePane("second", node.preferenceNodeInterface("/b"));
        PreferenceNode root = new PreferenceNode("root", "Root");
        root.add(first);
        root.add(second);
        first.init();
        second.init();
        assertNull(root.getInvalidMetadata());

        // Clears the second pane first, so getting "first" back shows the report follows tree
        // order, not the order the edits were made in.
        second.field.setText("");
        first.field.setText("");
        assertEquals("first", root.getInvalidMetadata().getComponentName());
    }

    @Test
    void discardingDropsEditsAndUnlocks()
    {
        store.put("/value", "stored");
        ValuePane pane = new ValuePane("pane", node);
        PreferenceNode root = new PreferenceNode("root", "Root");
        PreferenceNode group = new PreferenceNode("group", "Group");
        group.add(pane);
        root.add(group);

        pane.init();
        pane.field.setText("edited");
        pane.setLocked(true);
        assertTrue(root.hasUnsavedChanges());

        // The pane sits inside a group, so the discard has to reach nested pages.
        root.discardChanges();
        assertFalse(root.hasUnsavedChanges());
        root.applyAll();
        assertEquals("stored", store.get("/value"));
        // A second init() makes a new field from the map, which shows the discarded "edited" text
        // was never written.
        pane.init();
        assertEquals("stored", pane.field.getText());
    }
}
