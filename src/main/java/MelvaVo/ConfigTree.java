/*
 * An editable action tree whose model wraps the given ShortcutKeysModel in a
 * ShortcutKeysTreeModel; reloadModel swaps in a fresh wrapper and null models are rejected.
 */
package MelvaVo;

import com.google.common.base.Preconditions;

import javax.swing.tree.TreeModel;

public class ConfigTree extends ActionTree<ActionKeyBinding> {

    public ConfigTree(ShortcutKeysModel model) {
        super(createModel(model));
        setEditable(true);
    }

    public void reloadModel(ShortcutKeysModel model) {
        setModel(createModel(model));
    }

    private static TreeModel createModel(ShortcutKeysModel model) {
        return new ShortcutKeysTreeModel(Preconditions.checkNotNull(model));
    }

}
