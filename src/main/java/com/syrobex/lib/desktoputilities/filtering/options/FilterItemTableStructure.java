/*
 * Defines the two columns of the filter-item table, name and scope. Each column gets a localized
 * label and tooltip, an extractor that reads its value from a filter list item, and a cell
 * renderer. Each column also gets a default of visible and width 70, with sort orders
 * FIRST_ASCENDING for name and SECOND_ASCENDING for scope. Every structure instance owns one set
 * of filter-item table filters, exposed through getFilters.
 */
package com.syrobex.lib.desktoputilities.filtering.options;

import com.syrobex.lib.desktoputilities.filtering.FilterItem;
import com.syrobex.lib.desktoputilities.filtering.FilteringLocalization;
import com.syrobex.lib.desktoputilities.filtering.options.FilterItemPropertyExtractor.FilterItemPropertyExtractorFactory;
import com.syrobex.lib.guiutilities.table.generic.ColumnDefault;
import com.syrobex.lib.guiutilities.table.generic.DefaultColumnVisibility;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.GenericTableStructure;
import com.syrobex.lib.guiutilities.table.generic.TernarySortOrder;

import GuiUtilities.Icon.IconCache;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class FilterItemTableStructure extends GenericTableStructure<FilterItemModel, FilterListItem> {
	
	private static final String GLOBAL_COLUMN_TOOLTIP = FilteringLocalization.getString("FilterItemTableStructure.Global.Column.Tooltip");
	private static final String NAME_COLUMN_TOOLTIP = FilteringLocalization.getString("FilterItemTableStructure.Name.Column.Tooltip");
	
	private static final String GLOBAL = FilteringLocalization.getString("FilterItemTableStructure.Global.Column.Label");
	private static final String NAME = FilteringLocalization.getString("FilterItemTableStructure.Name.Column.Label");
		
	/**
	 * One filters instance per structure; calling configureFilters on it attaches the filters to a
	 * table.
	 */
	private final FilterItemFilters mFilterItemTableFilters = new FilterItemFilters();

	/**
	 * Applied to every column through createColumnDefault.
	 */
	private static final int DEFAULT_COLUMN_WIDTH = 70;
	
	public static class FilterItemColumn {

		/**
		 * Identifiers are scoped by the FilterItemColumn class through create.
		 */
		public static final GenericTableColumn SCOPE = create("SCOPE");
		
		public static final GenericTableColumn NAME = create("NAME");
		
		public static GenericTableColumn create(final String id) {
			return GenericTableColumn.create(FilterItemColumn.class, id);
		}
	}

	public FilterItemTableStructure() {
		// The declared value class String matches what the name extractor returns, the item's
		// display name.
		createColumn(
			FilterItemColumn.NAME,
			NAME,
			String.class,
			new FilterItemPropertyExtractorFactory(createFilterNameExtractor()),
			null,
			new DefaultTableCellRenderer(),
			null,
			createColumnDefault(DefaultColumnVisibility.VISIBLE, TernarySortOrder.FIRST_ASCENDING),
			NAME_COLUMN_TOOLTIP
		);
		
		// Labelled with the global label; values are FilterScope constants, shown as an icon
		// rather than as text.
		createColumn(
			FilterItemColumn.SCOPE,
			GLOBAL,
			FilterItem.FilterScope.class,
			new FilterItemPropertyExtractorFactory(createFilterScopeExtractor()),
			null,
			new ScopeTableCellRenderer(),
			null,
			createColumnDefault(DefaultColumnVisibility.VISIBLE, TernarySortOrder.SECOND_ASCENDING),
			GLOBAL_COLUMN_TOOLTIP
		);
	}


    public FilterItemFilters getFilters() {
    	return mFilterItemTableFilters;
    }

    /**
     * The covariant return type FilterScope must implement Comparable for this override to
     * compile, as the extractor contract requires.
     */
    private static FilterItemPropertyExtractor createFilterScopeExtractor() {
            return new FilterItemPropertyExtractor() {
                    @Override
                    public FilterItem.FilterScope extractValue(final FilterListItem item) {
                            return item.getFilterItem().getScope();
                    }
            };
    }

    private static FilterItemPropertyExtractor createFilterNameExtractor() {
            return new FilterItemPropertyExtractor() {
                    @Override
                    public String extractValue(final FilterListItem item) {
                            return item.getDisplayName();
                    }
            };
    }
	

    /**
     * Only visibility and sort order vary between columns; the width is fixed at the shared
     * default.
     */
    private static ColumnDefault createColumnDefault(final DefaultColumnVisibility visibility, final TernarySortOrder sortOrder) {
        return new ColumnDefault(visibility, sortOrder, DEFAULT_COLUMN_WIDTH);
    }
    
    /**
     * Renderer for the scope column: public scope shows the public-filter icon centred, and any
     * other scope shows nothing.
     */
    static class ScopeTableCellRenderer extends DefaultTableCellRenderer {
            private static final ImageIcon INFO_ICON =
                            new IconCache().getImageIcon("/GuiUtilities/Icons/publicFilter.png");

            @Override
            public Component getTableCellRendererComponent(final JTable table,
                                                           final Object value,
                                                           final boolean isSelected,
                                                           final boolean hasFocus,
                                                           final int row,
                                                           final int column) {
                    // The superclass call sets colours and text from the value; the text is then
                    // blanked in both branches.
                    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                    // The cast needs a non-null FilterScope; a null cell value would throw here.
                    if (((FilterItem.FilterScope) value).equals(FilterItem.FilterScope.PUBLIC)) {
                            setHorizontalAlignment(SwingConstants.CENTER);
                            this.setIcon(INFO_ICON);
                            this.setText("");                                        
                    } else {
                            // The renderer is reused for every cell, so an icon left from a public
                            // row must be cleared.
                            setIcon(null);
                            this.setText("");
                    }
                    return this;
            }
    }
}
