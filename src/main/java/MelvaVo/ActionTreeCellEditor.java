/*
 * Edits leaf rows of the action tree by putting in an ActionRowPanel built for the row's
 * ActionKeyBinding. A left click inside the cell's hit region starts editing at once, and only
 * leaf rows pass isCellEditable. getTreeCellEditorComponent stores the new panel in currentEditor.
 * getCellEditorValue and stopCellEditing both work on that stored panel, so they act on the most
 * recently created editor.
 */
package MelvaVo;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreePath;

/** Tree cell editor for viewer action table */
public class ActionTreeCellEditor extends DefaultTreeCellEditor implements TreeCellEditor {
    private final ShortcutKeysEditor shortcutManager;

    /**
     * Absent until the first edit starts; after that it holds the latest panel and is replaced on
     * each new edit.
     */
    private Optional<ActionRowPanel> currentEditor = Optional.absent();

    public ActionTreeCellEditor(JTree tree, ActionTreeCellRenderer renderer, ShortcutKeysEditor shortcutEditor) {
        // The cast succeeds because ActionTreeCellRenderer extends DefaultTreeCellRenderer; a null
        // tree, renderer or editor throws NullPointerException.
        super(Preconditions.checkNotNull(tree), (DefaultTreeCellRenderer) Preconditions.checkNotNull(renderer));
        this.shortcutManager = Preconditions.checkNotNull(shortcutEditor);
    }

    @Override
    protected boolean canEditImmediately(EventObject event) {
        // The first left click starts editing, with no slow double click needed, as long as the
        // point lies in the hit region that DefaultTreeCellEditor computes; a null event, as when
        // editing is started from code, also qualifies.
        if (event instanceof MouseEvent && SwingUtilities.isLeftMouseButton((MouseEvent) event)) {
            MouseEvent me = (MouseEvent) event;
            return (me.getClickCount() >= 1 && inHitRegion(me.getX(), me.getY()));
        }
        return (event == null);
    }

    @Override
    public boolean isCellEditable(EventObject event) {
        final boolean result = super.isCellEditable(event);
        if (!result) {
            return false;
        }

        // Only leaf cells are editable
        if (event != null && event.getSource() instanceof JTree && event instanceof MouseEvent) {
            // For mouse events the row under the pointer decides, so a category row returns false
            // even when the superclass allows editing.
            MouseEvent mouseEvent = (MouseEvent) event;
            JTree tree = (JTree) event.getSource();
            TreePath path = tree.getPathForLocation(mouseEvent.getX(), mouseEvent.getY());
            return tree.getModel().isLeaf(path.getLastPathComponent());
        }
        return result;
    }

    @Override
    public Object getCellEditorValue() {
        return currentEditor.isPresent() ? currentEditor.get().getSequence() : null;
    }

    @Override
    public Component getTreeCellEditorComponent(final JTree tree, final Object value, boolean isSelected, boolean expanded, boolean leaf,
            int row) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
        Object userObject = node.getUserObject();

        // Only leaf cells are editable
        Preconditions.checkArgument(leaf);
        Preconditions.checkArgument(userObject instanceof ActionKeyBinding);
        // A new panel is built for every edit, so nothing carries over from an earlier edit.
        ActionRowPanel edit = new ActionRowPanel(node, (ActionKeyBinding) userObject, shortcutManager);
        currentEditor = Optional.of(edit);
        return edit;
    }

    @Override
    public boolean stopCellEditing() {
        if (!currentEditor.isPresent()) {
            return super.stopCellEditing();
        }

        // apply() applies the panel's entry; when it returns true, editing is cancelled before the
        // superclass stop runs.
        final boolean conflictsFound = currentEditor.get().apply();
        if (conflictsFound) {
            cancelCellEditing();
        }
        return super.stopCellEditing();
    }
}
