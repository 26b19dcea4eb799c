/*
 * Table model that keeps its own list of the recipients taken from the RecipientListModel at
 * construction. setRecipients replaces all rows and notifies listeners, and getRow, getRecipient
 * and getRowCount all read that list.
 */
package MelvaVo;

import com.google.common.collect.Lists;
import com.syrobex.lib.guiutilities.table.generic.GenericTableModel;
import com.syrobex.lib.guiutilities.table.generic.GenericTableStructure;

import java.util.List;

class RecipientTableModel extends GenericTableModel<RecipientListModel, Recipient>
{
	private final List<Recipient> rows = Lists.newArrayList();

	public RecipientTableModel(final RecipientListModel tableModel,
		final GenericTableStructure<RecipientListModel, Recipient> tableStructure)
	{
		super(tableModel, tableStructure);
		setRecipients(getModel().getRecipients());
	}

	@Override
	public int getRowCount()
	{
		return getRows().size();
	}

	protected Recipient getRecipient(final int row)
	{
		return getRows().get(row);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected List<Recipient> getRows()
	{
		return rows;
	}

	public void setRecipients(final List<Recipient> recipients)
	{
		// Clearing and refilling keeps the same final list instance; the entries are copied, so
		// later changes to the caller's list are not seen until the next call.
		rows.clear();
		rows.addAll(recipients);
		fireTableDataChanged();
	}

	@Override
	protected Recipient getRow(final int row)
	{
		return getRecipient(row);
	}
}
