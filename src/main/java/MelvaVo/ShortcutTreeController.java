/*
 * Wires a ShortcutConfiguration model to an editable ShortcutTree and keeps them in step. Edit
 * events from the tree's cell editor are moved to the Swing event thread: SecondShortcutTarget
 * stops editing, FirstShortcutTarget cancels it, and a KeyedShortcutTarget writes its value into
 * the model and rebuilds the tree. Every model change goes through refreshTree, which rebuilds the
 * tree model while keeping the expanded rows; dispose ends the event subscriptions.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import com.google.common.base.Preconditions;
import com.syrobex.lib.guiutilities.actions.ActionRegistry;
import com.syrobex.lib.guiutilities.actions.ShortcutProvider;

import java.util.Enumeration;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import rx.Observable;
import rx.Subscription;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ShortcutTreeController<T> {

	private final ShortcutProvider<T> provider;
	private final ActionRegistry registry;
	private final ShortcutTree<T> tree;
	private final Observable<ShortcutTarget> events;
	private final Subscription subscription;
	private ShortcutConfiguration<T> model;

	public ShortcutTreeController(ActionRegistry registry,
			ShortcutProvider<T> provider, 
			Function<TypedShortcutBinding<T>, JComponent> componentSuppliers, 
			ShortcutEditorFactory<T> editorFactory,
			ResolverFactory<T> resolverFactory) {
		
		this.provider = Preconditions.checkNotNull(provider);
		this.registry = Preconditions.checkNotNull(registry);
		this.model = createModel(registry, provider);
		this.tree = createTree(this.model, componentSuppliers, editorFactory, 
				resolverFactory.apply(this));

		// The cast depends on createTree having installed a NodeCellEditor as the tree's cell
		// editor.
		this.events = ((NodeCellEditor<T>) tree.getCellEditor())
				.getEvents()
				.observeOn(Schedulers.from(SwingUtilities::invokeLater));

		this.subscription = subscribeEvents();
		TreeExpansionUtilities.expandAll(getTree());
	}

	public void dispose() {
		subscription.unsubscribe();
	}

	public Observable<ShortcutTarget> getEvents() {
		return events;
	}

	public ShortcutConfiguration<T> transform(com.google.common.base.Function<T, T> shortcutTransformer) {
		// Returns a transformed copy; the model field is not replaced.
		return model.transformedCopy(shortcutTransformer);
	}

	public void setModel(ShortcutConfiguration<T> model) {
		this.model = model;
		refreshTree();
	}

	public JTree getTree() {
		return tree;
	}

	public void stopEditing() {
		getTree().stopEditing();
	}

	public void cancelEditing() {
		getTree().cancelEditing();
	}

	public void startEditing(TreePath path) {
		getTree().startEditingAtPath(path);
	}

	public void resetToDefaults() {
		// Builds a fresh configuration from the registry and provider, and the previous model,
		// with its edits, is no longer used.
		setModel(createModel(registry, provider));
	}

	public boolean hasChanges() {
		return model.hasChanges();
	}

	public Map<String, T> getShortcutMap() {
		return model.getShortcutMap();
	}

	public Optional<String> findConflictingAction(T shortcut, String actionId) {
		// Returns the first other action bound to an equal shortcut; the given action is skipped
		// so a shortcut never conflicts with its own binding. With map {a: X, b: X}, the query (X,
		// a) gives b; with several matches the map's iteration order decides.
		Optional<Map.Entry<String, T>> match = model.getShortcutMap().entrySet().stream()
				.filter(entry -> !entry.getKey().equals(actionId))
				.filter(entry -> entry.getValue().equals(shortcut))
				.findFirst();

		if (match.isPresent()) {
			return Optional.of(match.get().getKey());
		}
		return Optional.empty();
	}
	
	private ShortcutTree<T> createTree(ShortcutConfiguration<T> shortcutModel,
			Function<TypedShortcutBinding<T>, JComponent> componentSuppliers,
			ShortcutEditorFactory<T> editorFactory,
			ShortcutResolver<T> resolverFactory) {
		
		ShortcutTree<T> tree = new ShortcutTree<>(shortcutModel);
		NodeCellRenderer<T> renderer = new NodeCellRenderer<>(componentSuppliers);
		tree.setCellRenderer(renderer);
		tree.setCellEditor(new NodeCellEditor<>(tree, renderer, editorFactory, resolverFactory));
		return tree;
	}

	private void refreshTree() {
		// JTree clears its expansion state when the model is replaced, so the expanded rows are
		// captured before and restored after.
		String expandedRows = TreeExpansionUtilities.getExpandedRows(getTree());
		tree.setBindings(model);
		TreeExpansionUtilities.restoreExpandedRows(getTree(), expandedRows);
	}

	private static <T> ShortcutConfiguration<T> createModel(
			ActionRegistry registry, ShortcutProvider<T> provider) {
		return new ShortcutConfiguration<>(registry.getActionDescriptors(), registry, provider);
	}

	@SuppressWarnings("unchecked")
	public Optional<DefaultMutableTreeNode> findNode(String actionId) {
		@SuppressWarnings("rawtypes")
		Enumeration enumeration = ((DefaultMutableTreeNode) tree.getModel().getRoot()).depthFirstEnumeration();
		while (enumeration.hasMoreElements()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) enumeration.nextElement();
			if (node.getUserObject() instanceof TypedShortcutBinding &&
				StringCheck.stringsEqual(((TypedShortcutBinding<T>) node.getUserObject()).getActionDescriptor().getActionId(), actionId)) {
				return Optional.of(node);
			}
		}

		return Optional.empty();
	}

	@SuppressWarnings("unchecked")
	private Subscription subscribeEvents() {
		CompositeSubscription subscription = new CompositeSubscription();
		// All three subscriptions share one CompositeSubscription so dispose cancels them
		// together.
		subscription.add(events.ofType(SecondShortcutTarget.class)
				.subscribe(given0 -> stopEditing()));

		subscription.add(events.ofType(FirstShortcutTarget.class)
				.subscribe(given0 -> cancelEditing()));

		subscription.add(events.ofType(KeyedShortcutTarget.class)
				.subscribe(given0 -> setShortcut(
					((KeyedShortcutTarget<T>) given0).key, ((KeyedShortcutTarget<T>) given0).value)));
		return subscription;
	}

	void setShortcut(String actionId, T shortcut) {
		// Each change rebuilds the whole tree model.
		model.setBoundShortcut(actionId, shortcut);
		refreshTree();
	}
}
