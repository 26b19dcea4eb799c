/*
 * Defines the two columns every template table uses. The template name column has its own renderer
 * and is sorted ascending first. The owner column has no renderer given and starts unsorted. Each
 * column reads its value through a TemplateItemExtractor wrapped in an IdentityExtractorFactory.
 * Both columns start visible with a width of 70. TemplateColumn supplies the keys that identify
 * the columns.
 */
package com.syrobex.lib.desktoputilities.template.gui.manager.table;

import com.syrobex.lib.desktoputilities.template.gui.manager.TemplateItem;
import com.syrobex.lib.desktoputilities.template.gui.manager.table.extractors.TemplateItemExtractor;
import com.syrobex.lib.desktoputilities.template.gui.manager.table.extractors.TemplateNameExtractor;
import com.syrobex.lib.desktoputilities.template.gui.manager.table.extractors.TemplateOwnerExtractor;
import com.syrobex.lib.guiutilities.table.generic.ColumnDefault;
import com.syrobex.lib.guiutilities.table.generic.DefaultColumnVisibility;
import com.syrobex.lib.guiutilities.table.generic.ExtractorFactory;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.GenericTableStructure;
import com.syrobex.lib.guiutilities.table.generic.IdentityExtractorFactory;
import com.syrobex.lib.guiutilities.table.generic.TernarySortOrder;

import javax.swing.table.TableCellRenderer;

public class TemplateListTableStructure extends GenericTableStructure<TemplateListModel, TemplateItem> {

    private static final int DEFAULT_COLUMN_WIDTH = 70;

    public TemplateListTableStructure() {
        createColumn(TemplateColumn.TEMPLATE_NAME, "Template Name", String.class, new TemplateNameExtractor(), new TemplateNameRenderer(),
            DefaultColumnVisibility.VISIBLE, TernarySortOrder.FIRST_ASCENDING);
        createColumn(TemplateColumn.TEMPLATE_OWNER, "Owner", String.class, new TemplateOwnerExtractor(), null, DefaultColumnVisibility.VISIBLE,
            TernarySortOrder.NOT_SORTED);
    }

    private void createColumn(GenericTableColumn column, String title, Class<?> clazz, TemplateItemExtractor extractor, TableCellRenderer renderer,
        DefaultColumnVisibility visibility, TernarySortOrder sortOrder) {

        // Only the extractor factory, renderer and column default differ per column. The other
        // argument slots of the generic createColumn are passed as null for both columns.
        super.createColumn(column, title, clazz, createExtractorFactory(extractor), null, renderer, null, createColumnDefault(visibility, sortOrder),
            null);
    }

    private static ExtractorFactory<TemplateItemExtractor, TemplateListModel> createExtractorFactory(final TemplateItemExtractor extractor) {
        return new IdentityExtractorFactory<TemplateItemExtractor, TemplateListModel>(extractor);
    }

    private static ColumnDefault createColumnDefault(DefaultColumnVisibility columnVisibility, TernarySortOrder sortOrder) {
        // Both columns share DEFAULT_COLUMN_WIDTH as their starting width; only visibility and
        // sort order differ.
        return new ColumnDefault(columnVisibility, sortOrder, DEFAULT_COLUMN_WIDTH);
    }

    /**
     * Each constant is the key of exactly one column created in the constructor.
     */
    public enum TemplateColumn implements GenericTableColumn {
        TEMPLATE_NAME,
        TEMPLATE_OWNER;
    }
}
