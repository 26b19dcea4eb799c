/*
 * A tree cell editor that replaces a leaf's rendered row with a ShortcutEditorPanel, built from
 * the node's TypedShortcutBinding, the editor factory and the resolver. Editing starts on a left
 * click inside the hit region or when started from code, and only on leaf rows. Each editor's
 * results, except ThirdShortcutTarget ones, are republished on one PublishSubject exposed by
 * getEvents. activeEditor tracks the most recently built panel, which supplies the editor value
 * and the commit on stop.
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

import rx.Observable;
import rx.subjects.PublishSubject;

public class NodeCellEditor<T> extends DefaultTreeCellEditor implements TreeCellEditor {

    private final ShortcutEditorFactory<T> context;
    private final ShortcutResolver<T> resolver;
    private final PublishSubject<ShortcutTarget> events = PublishSubject.create();

    private Optional<ShortcutEditorPanel<T>> activeEditor = Optional.absent();

    public NodeCellEditor(JTree tree, NodeCellRenderer<T> renderer, ShortcutEditorFactory<T> context, ShortcutResolver<T> resolver) {
        // The renderer is cast to DefaultTreeCellRenderer, which NodeCellRenderer extends, because
        // the superclass constructor takes that type.
        super(Preconditions.checkNotNull(tree), (DefaultTreeCellRenderer) Preconditions.checkNotNull(renderer));
        this.context = Preconditions.checkNotNull(context);
        this.resolver = Preconditions.checkNotNull(resolver);
    }

    /**
     * The clickCount >= 1 test holds for every click, so any single left click inside inHitRegion
     * starts editing. A null event, meaning editing was started from code, also qualifies; all
     * other events do not.
     */
    @Override
    protected boolean canEditImmediately(EventObject event) {
        if (event instanceof MouseEvent && SwingUtilities.isLeftMouseButton((MouseEvent)event)) {
            MouseEvent me = (MouseEvent)event;
            boolean outHit = me.getClickCount() >= 1;
            return outHit && inHitRegion(me.getX(), me.getY());
        }

        return event == null;
    }

    /**
     * Adds to the superclass check. For a mouse event from a JTree, the point must hit a row whose
     * node is a leaf; for any other event the superclass result stands.
     */
    @Override
    public boolean isCellEditable(EventObject event) {
        boolean editable = super.isCellEditable(event);
        if (!editable) return false;

        boolean bFound = false;
        if ((event != null) && (event.getSource() instanceof JTree) && (event instanceof MouseEvent)) {
            MouseEvent mouseEvent = (MouseEvent) event;
            JTree tree = (JTree) event.getSource();
            TreePath path = tree.getPathForLocation(mouseEvent.getX(), mouseEvent.getY());
            bFound = path != null && tree.getModel().isLeaf(path.getLastPathComponent());
        } else {
            bFound = editable;
        }

        return bFound;
    }

    /**
     * Returns null until the first editor panel has been built.
     */
    @Override
    public Object getCellEditorValue() {
        return this.activeEditor.isPresent() ? this.activeEditor.get().getCurrentValue() : null;
    }

    /**
     * Each call builds a fresh panel and makes it the active editor. A non-leaf node, or a user
     * object that is not a TypedShortcutBinding, throws IllegalArgumentException.
     */
    @SuppressWarnings("unchecked")
    @Override
    public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
        Object userObject = node.getUserObject();
        Preconditions.checkArgument(leaf);
        Preconditions.checkArgument(userObject instanceof TypedShortcutBinding);

        ShortcutEditorPanel<T> editor = new ShortcutEditorPanel<>(
            node,
            (TypedShortcutBinding<T>)userObject,
            this.context,
            this.resolver
        );

        editor.getResults()
            .filter(result -> !(result instanceof ThirdShortcutTarget))
            .subscribe(result -> events.onNext(result));

        this.activeEditor = Optional.of(editor);

        return editor;
    }

    /**
     * With no active editor, only the superclass stop runs. When the active editor's commit
     * returns true, editing is cancelled first, and then the superclass stop runs.
     */
    @Override
    public boolean stopCellEditing() {
        if (!this.activeEditor.isPresent()) {
            return super.stopCellEditing();
        }

        if (this.activeEditor.get().commit()) {
            cancelCellEditing();
        }

        return super.stopCellEditing();
    }

    public Observable<ShortcutTarget> getEvents() {
        return this.events.asObservable();
    }
}
