/*
 * Combo box that lists roster groups by name. It keeps the renderer installed by its superclass
 * and wraps it, changing only the label text and the right padding.
 */
package MelvaVo;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.border.EmptyBorder;

import com.syrobex.viewer.im.ColoredComboBox;
import com.syrobex.viewer.im.roster.RosterGroupSummary;

public class RosterComboBox extends ColoredComboBox {

	public RosterComboBox() {
		super(new DefaultComboBoxModel());
		// Wrapping the existing renderer keeps its selection colors and focus handling, which a
		// new renderer would lose.
		setRenderer(wrapRenderer(getRenderer()));
		setOpaque(true);
	}

	private ListCellRenderer wrapRenderer(final ListCellRenderer renderer) {
		return new ListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				// The cast requires the wrapped renderer to return a JLabel.
				JLabel label = (JLabel) renderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				// Items must be RosterGroupSummary or null; null, as for an empty selection, shows
				// empty text.
				RosterGroupSummary item = (RosterGroupSummary) value;
				label.setText((item == null) ? "" : item.getName());
				Insets insets = label.getInsets();
				// Keeps the top, left and bottom insets of the delegate's label and fixes the
				// right inset at 10 px, so names do not touch the arrow button.
				label.setBorder(new EmptyBorder(insets.top, insets.left, insets.bottom, 10));
				return label;
			}
		};
	}
}
