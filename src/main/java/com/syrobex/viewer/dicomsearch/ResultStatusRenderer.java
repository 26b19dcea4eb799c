/*
 * Renders the status column of a search results table as an icon with a tooltip. For each cell it
 * finds the row's model. A search model has its status resolved from its preferred source through
 * the search index. For any other row, the status is taken from the cell value itself.
 */
package com.syrobex.viewer.dicomsearch;

import MelvaVo.Icons;

import com.syrobex.datamodels.DataModel;
import com.syrobex.viewer.datasource.DataSourceManager;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a row's transfer status as its icon, with the status as tooltip. The status is worked out
 * again on each paint, so a repaint shows retrievals and storage that happened since the row was
 * built.
 */
class ResultStatusRenderer extends DefaultTableCellRenderer {

	private final DataSourceManager dataSourceManager;
	private final SearchResultIndex index;
	/**
	 * Passed through unchanged to resolveSeriesState on every paint.
	 */
	private final boolean useCache;

	ResultStatusRenderer(DataSourceManager dataSourceManager, SearchResultIndex index, boolean useCache) {
		this.dataSourceManager = dataSourceManager;
		this.index = index;
		this.useCache = useCache;
		setHorizontalAlignment(JLabel.CENTER);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		// The value is passed as null so the label shows no text, while the superclass still
		// applies the selection and focus colours.
		super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
		TransferStatus status = currentStatus(table, row, value);
		// A null status clears the icon and tooltip; this is needed because the same renderer
		// component is reused for every cell.
		setIcon(status == null ? null : Icons.getIcon(status.getIconName()));
		setToolTipText(status == null ? null : status.getTooltip());
		return this;
	}

	private TransferStatus currentStatus(JTable table, int row, Object value) {
		// The row is given as the table passes it; getModelRow turns it into the row's data model.
		DataModel rowModel = DicomSearchUtilities.getModelRow(table, row);
		if (rowModel instanceof DicomSearchDataModel) {
			return DicomSearchUtilities.resolveSeriesState(dataSourceManager, index,
					((DicomSearchDataModel) rowModel).getPreferredSourceDataModel(), useCache);
		}
		// A row that is not a search model falls back to the cell value, and only when that value
		// is already a TransferStatus; otherwise no status is shown.
		return value instanceof TransferStatus ? (TransferStatus) value : null;
	}
}
