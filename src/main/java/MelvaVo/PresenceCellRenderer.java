/*
 * Renders a roster presence cell as text with an icon. RosterUtilities maps the presence to a
 * label and icon and appends its status message to the label.
 */
package MelvaVo;

import com.syrobex.viewer.im.model.RosterPresence;
import com.syrobex.viewer.im.roster.RosterUtilities;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the presence for a roster entry.
 * 
 * @see RosterUtilities#presenceInfoOf(RosterPresence)
 */
public class PresenceCellRenderer extends DefaultTableCellRenderer
{
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		// The super call applies the selection and focus colours and the border first. The text
		// and icon set afterwards replace the default text it derived from the value.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// The cast requires every value in this column to be a RosterPresence.
		RosterPresence presence = (RosterPresence) value;
		RosterUtilities.PresenceInfo presenceInfo = RosterUtilities.presenceInfoOf(presence);
		String statusMessage = RosterUtilities.statusMessage(presence);
		setText(RosterUtilities.appendStatus(presenceInfo.getLabel(), statusMessage));
		setIcon(presenceInfo.getIcon());
		return this;
	}
}
