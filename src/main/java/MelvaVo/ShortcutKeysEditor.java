/*
 * Connects a shortcut model, the action registry and a store listener to a Swing tree for editing
 * key bindings. The constructor builds the model from the registry's descriptors and the provider,
 * wraps it in a tree whose cell editor calls back into this class, and expands every row. Tree
 * edits and conflict resolutions only set pending keys, while saveChanges, applyShortcuts and the
 * default reset make keys applied, report them to the store and push them to the registry. Each
 * bulk change records the expanded rows before it reloads the tree and restores them afterwards.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ActionRegistry;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysConflictUtils;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysProvider;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;

import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class ShortcutKeysEditor {
    /**
     * Source of configured and conflict-resolved keys; it is passed to the model again each time
     * the model is rebuilt.
     */
    private final ShortcutKeysProvider editor;
    /**
     * Told of each assignment and each reset, always under the "Melvavo" name.
     */
    private final ShortcutEditListener keysStore;
    private final ActionRegistry actionRegistry;
    /**
     * The displayed tree, kept for the editor's lifetime while reloadModel swaps the model under
     * it.
     */
    private final ConfigTree findConflicts;
    /**
     * Not final because reloadModel replaces it, which discards the pending edits held by the old
     * model.
     */
    private ShortcutKeysModel model;

    public ShortcutKeysEditor(final ActionRegistry a_actionRegistry, final ShortcutKeysProvider a_editor, final ShortcutEditListener keysStore) {
        editor = Preconditions.checkNotNull(a_editor);
        this.keysStore = Preconditions.checkNotNull(keysStore);
        actionRegistry = Preconditions.checkNotNull(a_actionRegistry);
        model = createModel(a_actionRegistry, a_editor);
        findConflicts = createTree(model);
        TreeExpansionUtilities.expandAll(getTree());
    }

    public JTree getTree() {
        return findConflicts;
    }

    public void stopEditing() {
        getTree().stopEditing();
    }

    public void cancelEditing() {
        getTree().cancelEditing();
    }

    public void startEditing(final TreePath path) {
        getTree().startEditingAtPath(path);
    }

    public void reloadModel() {
        model = createModel(actionRegistry, editor);
        refreshTree();
    }

    /**
     * Returns only the keys that still differ from the applied ones: customized bindings plus
     * changed orphan entries, so the map is empty right after a save.
     */
    public Map<String, ShortcutKeysSequence> getShortcuts() {
        return model.getAllShortcuts();
    }

    private ConfigTree createTree(final ShortcutKeysModel model) {
        final ConfigTree tree = new ConfigTree(model);
        final ActionTreeCellRenderer renderer = new ActionTreeCellRenderer();
        tree.setCellRenderer(renderer);
        // The renderer instance is shared with the cell editor, and the editor gets a reference
        // back to this object.
        tree.setCellEditor(new ActionTreeCellEditor(tree, renderer, this));
        return tree;
    }

    private void applyDefaultShortcut(final ActionDescriptor descriptor) {
        // The reset is reported before the provider is asked for the conflict-resolved default,
        // and that answer then becomes both the pending and the applied keys.
        keysStore.onReset(descriptor.getActionId(), "Melvavo");
        final ShortcutKeysSequence conflictResolvedShortcutKeys =
            editor.getConflictResolvedShortcutKeys(descriptor.getActionId(), "Melvavo");
        setShortcut(descriptor.getActionId(), conflictResolvedShortcutKeys);
    }

    private void setShortcut(final String actionId, final ShortcutKeysSequence sequence) {
        // Setting pending and then applied to the same sequence leaves no difference, so the
        // action drops out of getAllShortcuts; the registry then gets the keys.
        model.setPendingShortcut(actionId, sequence);
        model.setAppliedShortcut(actionId, sequence);
        actionRegistry.updateShortcutKeys(actionId, sequence);
    }

    public void applyShortcuts(final ActionDescriptor descriptor, final Map<String, ShortcutKeysSequence> shortcuts) {
        // Ends an open cell edit first, so that its value reaches the model before the batch runs.
        stopEditing();
        // The expanded rows are captured as a string before refreshTree rebuilds the nodes, and
        // they are restored afterwards.
        final String expandedRows = TreeExpansionUtilities.getExpandedRows(getTree());
        for (final String id : shortcuts.keySet()) {
            keysStore.onAssigned(id, "Melvavo", shortcuts.get(id));
            setShortcut(id, shortcuts.get(id));
        }
        // Runs after the loop, so if the map also holds the descriptor's id, the default reset
        // wins.
        applyDefaultShortcut(descriptor);
        refreshTree();
        TreeExpansionUtilities.restoreExpandedRows(getTree(), expandedRows);
    }

    /**
     * Ends any open cell edit, then applies every pending key that differs from the applied one:
     * each is reported to the store and pushed to the registry.
     */
    public void saveChanges() {
        stopEditing();
        final String expandedRows = TreeExpansionUtilities.getExpandedRows(getTree());
        // A fresh map, so setShortcut can change the model inside the loop without affecting the
        // iteration.
        final Map<String, ShortcutKeysSequence> pending = model.getAllShortcuts();
        for (final String id : pending.keySet()) {
            keysStore.onAssigned(id, "Melvavo", pending.get(id));
            setShortcut(id, pending.get(id));
        }
        refreshTree();
        TreeExpansionUtilities.restoreExpandedRows(getTree(), expandedRows);
    }

    private void refreshTree() {
        findConflicts.reloadModel(model);
    }

    /**
     * Only pending keys change here: the chosen sequence for the edited action, then each entry of
     * mappings.getAllShortcuts(). Nothing reaches the store or the registry until a save.
     */
    public void applyConflictResolution(final ActionDescriptor descriptor, final ShortcutKeysSequence sequence, final ShortcutMappings mappings) {
        final String expandedRows = TreeExpansionUtilities.getExpandedRows(getTree());
        setUserShortcut(descriptor.getActionId(), sequence);
        updateModelShortcuts(mappings.getAllShortcuts());
        refreshTree();
        TreeExpansionUtilities.restoreExpandedRows(getTree(), expandedRows);
    }

    private void updateModelShortcuts(final Map<String, ShortcutKeysSequence> shortcuts) {
        for (final String id : shortcuts.keySet()) {
            setUserShortcut(id, shortcuts.get(id));
        }
    }

    private void setUserShortcut(final String actionId, final ShortcutKeysSequence sequence) {
        model.setPendingShortcut(actionId, sequence);
    }

    public Optional<DefaultMutableTreeNode> findNode(final String actionId) {
        // Walks every node depth-first; the type check skips category nodes, and the first binding
        // with the id wins.
        final Enumeration enumeration = ((DefaultMutableTreeNode)findConflicts.getModel().getRoot()).depthFirstEnumeration();
        while (enumeration.hasMoreElements()) {
            final DefaultMutableTreeNode node = (DefaultMutableTreeNode)enumeration.nextElement();
            if (node.getUserObject() instanceof ActionKeyBinding
                    && StringCheck.stringsEqual(((ActionKeyBinding)node.getUserObject()).getActionDescriptor().getActionId(), actionId)) {
                return Optional.of(node);
            }
        }
        return Optional.absent();
    }

    private static ShortcutKeysModel createModel(final ActionRegistry a_actionRegistry, final ShortcutKeysProvider a_finder) {
        return new ShortcutKeysModel(a_actionRegistry.getActionDescriptors(), a_finder);
    }

    public ShortcutMappings findConflicts(final String actionId, final ShortcutKeysSequence sequence) {
        // Both getters return copies, so removing the action's own id stops it from conflicting
        // with itself without touching the model. The first map holds each known action's resolved
        // keys and the second holds the orphan pending keys.
        final Map<String, ShortcutKeysSequence> applied = model.getCurrentShortcuts();
        final Map<String, ShortcutKeysSequence> pending = model.getPendingShortcuts();
        applied.remove(actionId);
        pending.remove(actionId);
        final Map<String, ShortcutKeysSequence> appliedConflicts = findConflictsIn(sequence, applied);
        final Map<String, ShortcutKeysSequence> pendingConflicts = findConflictsIn(sequence, pending);
        return new ShortcutMappings(appliedConflicts, pendingConflicts);
    }

    private static Map<String, ShortcutKeysSequence> findConflictsIn(final ShortcutKeysSequence sequence,
                                                                     final Map<String, ShortcutKeysSequence> appliedConflicts) {
        final List keySequence = sequence.getSequences();
        final Map<String, ShortcutKeysSequence> conflicts = Maps.newHashMap();
        for (final String id : appliedConflicts.keySet()) {
            // Overlap with empty sequences excluded; an id whose keys share nothing with sequence
            // is left out, and an empty input map yields an empty result.
            final Collection belowKeys = ShortcutKeysConflictUtils.intersectionWithoutEmptySequence(keySequence, appliedConflicts.get(id).getSequences());
            if (!belowKeys.isEmpty()) {
                // Stores the library's resolution of that id's keys against the overlap, not the
                // raw keys.
                conflicts.put(
                        id, ShortcutKeysConflictUtils.resolvedConflicts(appliedConflicts.get(id), belowKeys));
            }
        }
        return conflicts;
    }
}
