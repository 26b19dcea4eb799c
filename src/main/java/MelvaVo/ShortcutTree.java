/*
 * Editable action tree whose model is built from a shortcut configuration; setBindings swaps in a
 * freshly built model instead of updating the old one.
 */
package MelvaVo;

import com.google.common.base.Preconditions;

import javax.swing.tree.TreeModel;

public class ShortcutTree<T> extends ActionTree<TypedShortcutBinding<T>> {

	public ShortcutTree(ShortcutConfiguration<T> shortcutModel) {
		super(createTreeModel(shortcutModel));
		this.setEditable(true); 
	}

	public void setBindings(ShortcutConfiguration<T> shortcutModel) {
		setModel(createTreeModel(shortcutModel));
	}

	private static <T> TreeModel createTreeModel(ShortcutConfiguration<T> shortcutModel) {
		return new ShortcutTreeModel<>(Preconditions.checkNotNull(shortcutModel));
	}
}
