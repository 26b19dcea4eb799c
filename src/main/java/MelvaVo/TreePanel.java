/*
 * Wraps a ShortcutTreeController in a panel whose tree UI is built lazily, the first time the
 * panel joins a window hierarchy. From then on, controller events are relayed through events and
 * removal from the hierarchy stops editing. Closing that window disposes the controller,
 * unsubscribes and completes events. Reading the mappings or validity first stops any edit, so
 * pending input is included. The other methods forward to the controller or its tree for
 * selection, merging and popup placement.
 */
package MelvaVo;

import GuiUtilities.Panel.ScrollablePanel;

import com.google.common.base.Preconditions;
import com.syrobex.lib.guiutilities.actions.ActionRegistry;
import com.syrobex.lib.guiutilities.actions.ShortcutProvider;
import com.syrobex.lib.guiutilities.rx.SwingObservable;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Function;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import rx.Observable;
import rx.Subscription;
import rx.subjects.PublishSubject;

public class TreePanel<T> {

    private static final int INDENT = 10;

    private final JPanel panel;
    private final ShortcutTreeController<T> model;
    private final Subscription ancestorSubscription;
    /**
     * Relays controller events; subscribers receive nothing until the panel first gets a window
     * ancestor.
     */
    private final PublishSubject<Object> events = PublishSubject.create();

    public TreePanel(
        ActionRegistry actionRegistry,
        ShortcutProvider<T> shortcutProvider,
        Function<TypedShortcutBinding<T>, JComponent> panelFactory,
        ShortcutEditorFactory<T> context,
        ResolverFactory<T> resolverFactory
    ) {
        this.panel = new JPanel(new BorderLayout());
        this.model = new ShortcutTreeController<>(actionRegistry, shortcutProvider, panelFactory, context, resolverFactory);
        this.ancestorSubscription = subscribeAncestorEvents();
    }

    public Observable<? extends Object> getEvents() {
        return this.events;
    }

    /**
     * Stops editing first, so an edit in progress is part of the returned map.
     */
    public Map<String, T> getMappings() {
        reload();
        return this.model.getShortcutMap();
    }

    public boolean isValid() {
        this.model.stopEditing();
        return this.model.hasChanges();
    }

    private void buildScrollPane() {
        // Passes INDENT * 4 = 40 and INDENT + 5 = 15 as the panel's two int settings.
        ScrollablePanel contents = new ScrollablePanel(INDENT * 4, INDENT + 5, false, true);
        // 20 and 30 are the Swing constants for vertical and horizontal scrollbars shown as
        // needed.
        JScrollPane scrollPane = new JScrollPane(
            contents,
            20,
            30
        );

        contents.setLayout(new BorderLayout());
        contents.setBorder(BorderFactory.createEmptyBorder(INDENT, INDENT, INDENT, INDENT));
        contents.add(getTree(), BorderLayout.CENTER);

        this.panel.add(scrollPane);
        // The scroll pane is added after the panel is already in a window, so the panel is
        // refreshed to show it.
        this.panel.updateUI();
    }

    public void reset() {
        this.model.resetToDefaults();
    }

    public void reload() {
        this.model.stopEditing();
    }

    /**
     * The initialized flag makes the build run once. The first ANCESTOR_ADDED event builds the UI,
     * subscribes hide handling and the controller relay, and then switches to that window's
     * events, where WINDOW_CLOSED triggers dispose.
     */
    private Subscription subscribeAncestorEvents() {
        AtomicBoolean initialized = new AtomicBoolean(false);
        Observable<AncestorEvent> ancestorEvents = SwingObservable.fromAncestorEvents(this.panel);
        return ancestorEvents.filter(e -> !initialized.get() && e.getID() == AncestorEvent.ANCESTOR_ADDED)
            .map(e -> SwingUtilities.getWindowAncestor(e.getAncestor()))
            .flatMap(w -> {
                initialized.set(true);
                buildScrollPane();
                subscribeHideEvents(ancestorEvents);
                this.model.getEvents()
                    .subscribe(events::onNext);

                return SwingObservable.fromWindowEvents(w);
            })
            .filter(e -> e.getID() == WindowEvent.WINDOW_CLOSED)
            .subscribe(e -> dispose());
    }

    public JComponent getComponent() {
        return this.panel;
    }

    /**
     * Replaces this controller's model with the other panel's model transformed through context.
     */
    public void mergeWith(TreePanel<T> panel, com.google.common.base.Function<T, T> context) {
        this.model.setModel(panel.model.transform(context));
    }

    private JTree getTree() {
        return this.model.getTree();
    }

    /**
     * Every removal from the hierarchy stops editing, so an open edit ends when the panel is
     * hidden.
     */
    private void subscribeHideEvents(Observable<AncestorEvent> ancestorEvents) {
        ancestorEvents.filter(e -> e.getID() == AncestorEvent.ANCESTOR_REMOVED)
            .subscribe(e -> reload());
    }

    /**
     * Disposes the controller first, then stops listening for ancestor and window events, then
     * signals completion to subscribers.
     */
    private void dispose() {
        this.model.dispose();
        this.ancestorSubscription.unsubscribe();
        this.events.onCompleted();
    }

    /**
     * Throws IllegalStateException when no node has the name. Otherwise it scrolls the path into
     * view and adds it to the selection, keeping any existing selection.
     */
    public TreePath selectByName(String name) {
        Optional<DefaultMutableTreeNode> node = this.model.findNode(name);
        Preconditions.checkState(node.isPresent());
		TreePath stringTreePath = new TreePath(node.get().getPath());
		getTree().scrollPathToVisible(stringTreePath);
		getTree().addSelectionPath(stringTreePath);
        return stringTreePath;
    }

    public void put(String key, T shortcut) {
        this.model.setShortcut(key, shortcut);
    }

    public void clearSelection() {
        getTree().clearSelection();
    }

    /**
     * Places the popup 300 pixels to the right, the same as the label width, and 10 pixels below
     * the row. For example, a tree at (100,200) with row bounds x=20, y=40, height 24 gives
     * (420,274). The path must have bounds, so the row must be visible.
     */
    public Point getPopupLocation(TreePath path) {
        Rectangle bounds = getTree().getPathBounds(path);
        Point location = this.model.getTree().getLocationOnScreen();
        return new Point(
            location.x + bounds.x + 300,
            location.y + bounds.y + bounds.height + 10
        );
    }
}
