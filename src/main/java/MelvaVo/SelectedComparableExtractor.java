/*
 * Supplies the selected flag as a column's sort value; the boolean is autoboxed to a Boolean,
 * which orders false before true.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;

class SelectedComparableExtractor implements ComparableExtractor {
	public Comparable<Boolean> extractSelected(Recipient recipient) {
		return recipient.isSelected();
	}
	
	@Override
	public Comparable extractValue(Object rawRecipient) {
		Recipient recipient = (Recipient) rawRecipient;
		return extractSelected(recipient);
	}
}
