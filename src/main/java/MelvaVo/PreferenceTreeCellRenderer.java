/*
 * Renders each preference tree row as plain text with no icon. Group nodes show their UI string in
 * bold and panes show their name in the regular tree font.
 */
package MelvaVo;

import Viewer.Preferences.PreferenceNode;

import com.syrobex.lib.preferences.gui.PreferencePane;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;

class PreferenceTreeCellRenderer extends DefaultTreeCellRenderer {
    private Font regularFont;
    private Font boldFont;
    final PreferencesDialog dialog;

    public PreferenceTreeCellRenderer(final PreferencesDialog dialog) {
        super();
        this.dialog = dialog;
        // Both fonts are read from the Tree.font default once, at construction, so a new renderer
        // is needed to follow a look-and-feel change.
        this.boldFont = (this.regularFont = UIManager.getFont("Tree.font")).deriveFont(Font.BOLD);
    }

    @Override
    public Component getTreeCellRendererComponent(final JTree tree, final Object value, final boolean selected,
            final boolean expanded, final boolean leaf, final int row, final boolean hasFocus) {
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        // Rows that are neither a node nor a pane are rendered with null text.
        String text = null;
        if (value instanceof PreferenceNode) {
            text = ((PreferenceNode) value).getUiString();
            this.setFont(this.boldFont);
        } else if (value instanceof PreferencePane) {
            text = ((PreferencePane) value).getName();
            this.setFont(this.regularFont);
        }

        this.setText(text);
        this.setIcon(null);
        return this;
    }
}
