/*
 * Adds an order-credentials column to a worklist table and an empty-field filter on that same
 * column. Each cell holds the credential text produced by the shared extractor. The header text
 * comes from the localized bundle. The column starts hidden and unsorted. A custom renderer puts
 * the full text into both the cell and its tooltip.
 */
package com.syrobex.rwl.ordercredential;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.table.AbstractWorklistTableFilters;
import com.syrobex.lib.guiutilities.table.generic.ColumnDefault;
import com.syrobex.lib.guiutilities.table.generic.DefaultColumnVisibility;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.IdentityExtractorFactory;
import com.syrobex.lib.guiutilities.table.generic.TernarySortOrder;
import com.syrobex.rwl.feature.AbstractTodoPanelExtender;
import com.syrobex.rwl.todo.table.TodoTableStructure;

import java.awt.Component;
import java.util.Objects;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class OrderCredentialTodoPanelExtender extends AbstractTodoPanelExtender {

	private static final String ORDER_CREDENTIALS =
			OrderCredentialLocalization.getString("OrderCredentialTodoPanelExtender.OrderCredentials.Column.Name");
	/**
	 * Shared by every instance, so each table starts the column with the same visibility and sort
	 * state.
	 */
	private static final ColumnDefault TABLE_COLUMN_DEFAULT =
	        new ColumnDefault(DefaultColumnVisibility.NOT_VISIBLE, TernarySortOrder.NOT_SORTED, 40);

	private final OrderCredentialExtractor mOrderCredentialExtractor;
	private final GenericTableColumn mTableColumn;

	public OrderCredentialTodoPanelExtender(OrderCredentialExtractor orderCredentialExtractor, Class<?> columnIdentity) {
		super();
		mOrderCredentialExtractor = Objects.requireNonNull(orderCredentialExtractor);
		// The column identity combines the table's column class with a fixed key. The filter added
		// later must use this same object to target this column.
		mTableColumn = GenericTableColumn.create(columnIdentity, "ORDER_CREDENTIALS");
	}

	@Override
	public void extendTableStructure(TodoTableStructure structure) {
		// The lambda delegates to the extractor, so each cell value is the joined credential
		// string, for example "A, B".
		IdentityExtractorFactory extractorFactory =
		          new IdentityExtractorFactory<>((WorklistOrder order) -> mOrderCredentialExtractor.extractValue(order));
		structure.createColumn(mTableColumn, ORDER_CREDENTIALS, String.class, extractorFactory,
		        null, new CredentialCellRenderer(), null, TABLE_COLUMN_DEFAULT, "");
	}

	@Override
	public void extendWorklistTableFilters(AbstractWorklistTableFilters tableFilters) {
		// Uses the same column object as extendTableStructure so that filter and column match.
		tableFilters.addEmptyFieldFilter(mTableColumn);
	}

	/**
	 * Reuses the default label rendering for selection and focus colours, then sets the tooltip to
	 * the same string, so text cut off in a narrow cell can still be read by hovering.
	 */
	static class CredentialCellRenderer extends DefaultTableCellRenderer {

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// Cell values are the strings built by the extractor, so the cast expects a String.
			String credential = (String) value;
			setText(credential);
			setToolTipText(credential);
			return this;
		}

	}

}
