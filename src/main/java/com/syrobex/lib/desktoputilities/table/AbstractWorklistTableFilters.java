/*
 * Extends the shared table filters with factory methods that subclasses call while building their
 * header editors. Two of them return value choosers backed by providers; the third returns a
 * default editor that offers no filtering for impressions. Each call returns a new editor for the
 * given column. Nothing is cached here, so every call builds a new provider wrapper as well.
 */
package com.syrobex.lib.desktoputilities.table;

import com.syrobex.lib.desktoputilities.filtering.AbstractTableFilters;
import com.syrobex.lib.desktoputilities.util.BodyPartProvider;
import com.syrobex.lib.desktoputilities.util.SiteCodeProvider;
import com.syrobex.lib.guiutilities.table.filterheader.ColumnFilterValueConverter;
import com.syrobex.lib.guiutilities.table.filterheader.FilterHeaderEditor;
import com.syrobex.lib.guiutilities.table.filterheader.NoFilterHeaderEditor;
import com.syrobex.lib.guiutilities.table.filterheader.ValueChooserFilterHeaderEditor;
import com.syrobex.lib.guiutilities.table.filterheader.ValueChooserFilterHeaderEditor.MutualExclusivity;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;

/**
 * Header filters of a worklist table. Adds the choosers whose values are read from a provider each
 * time they are shown, such as site codes and body parts.
 */
public abstract class AbstractWorklistTableFilters<C> extends AbstractTableFilters {

    /**
     * The converter is handed to the superclass, and getConverter later looks up the one for each
     * column.
     */
    protected AbstractWorklistTableFilters(ColumnFilterValueConverter columnFilterValueConverter) {
        super(columnFilterValueConverter);
    }

    /**
     * The chooser provider gets both this filter set and the site code provider. The editor gets
     * the column's own converter from getConverter.
     */
    protected FilterHeaderEditor createDynamicSiteFilterEditor(GenericTableColumn column,
            SiteCodeProvider siteCodeProvider) {
        return new ValueChooserFilterHeaderEditor(column, new SiteCodeValueChooserProvider(this, siteCodeProvider),
                MutualExclusivity.NONE, getConverter(column), true);
    }

    protected FilterHeaderEditor createDynamicBodyPartFilterEditor(GenericTableColumn column,
            BodyPartProvider bodyPartProvider) {
        // Built the same way as the site editor, with the same exclusivity, converter lookup and
        // flag. Only the chooser provider differs.
        return new ValueChooserFilterHeaderEditor(column, new BodyPartValueChooserProvider(this, bodyPartProvider),
                MutualExclusivity.NONE, getConverter(column), true);
    }

    /**
     * Impressions are not filtered unless a table offers its own chooser for them.
     */
    protected FilterHeaderEditor createImpressionFilterEditor(GenericTableColumn column) {
        // Subclasses override this to return their own editor for the impression column.
        return new NoFilterHeaderEditor(column);
    }
}
