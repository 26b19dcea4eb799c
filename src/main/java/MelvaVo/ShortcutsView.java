/*
 * Builds the keyboard shortcut tab around a ShortcutKeysEditor and shows the editor's tree in a
 * scroll pane. The editor holds the pending edits: isModified reports whether it has any, reset
 * asks it to save them, and dispose drops an edit still open in a tree cell. The only action,
 * Reset To Default, applies an empty key map to the selected action.
 */
package MelvaVo;

import com.google.common.collect.Lists;
import com.syrobex.lib.guiutilities.actions.ActionRegistry;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysProvider;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * The keyboard shortcut tab: the tree of actions and their keys, edited in place. Edits stay pending until reset
 * applies them; the reset action puts the selected action back on its default keys.
 */
public class ShortcutsView implements ShortcutActionSource {
    private final ShortcutKeysEditor editor;
    private final JScrollPane component;
    private final Action resetAction;

    public ShortcutsView(ActionRegistry actionRegistry, ShortcutEditListener editListener,
            ShortcutKeysProvider keysProvider, boolean saveOverride) {
        editor = new ShortcutKeysEditor(actionRegistry, keysProvider, editListener);
        component = new JScrollPane(editor.getTree());
        resetAction = createResetAction();
    }

    public Component getComponent() {
        return component;
    }

    @Override
    public List<Action> getActions() {
        // A new list is built on each call, so callers may change it without touching the view.
        return Lists.newArrayList(resetAction);
    }

    /**
     * Applies the pending edits.
     */
    @Override
    public void reset() {
        editor.saveChanges();
    }

    @Override
    public boolean isModified() {
        // Any shortcut the editor still holds counts as a change; an empty result means there is
        // nothing to save.
        return !editor.getShortcuts().isEmpty();
    }

    /**
     * Drops an edit still open in the tree.
     */
    public void dispose() {
        editor.cancelEditing();
    }

    private Action createResetAction() {
        return new AbstractAction("Reset To Default") {
            @Override
            public void actionPerformed(ActionEvent event) {
                TreePath path = editor.getTree().getSelectionPath();
                // With nothing selected the action does nothing.
                if (path == null) {
                    return;
                }
                // Only rows whose user object is an ActionKeyBinding are reset; other rows are
                // ignored.
                Object value = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
                if (value instanceof ActionKeyBinding) {
                    // An empty map replaces the custom keys of that action, which puts it back on
                    // its defaults.
                    editor.applyShortcuts(((ActionKeyBinding) value).getActionDescriptor(),
                            Collections.<String, ShortcutKeysSequence>emptyMap());
                }
            }
        };
    }
}
