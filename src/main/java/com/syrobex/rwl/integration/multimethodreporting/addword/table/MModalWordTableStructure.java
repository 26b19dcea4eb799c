/*
 * Declares the three columns of the MModal word table, each with a title, value type, extractor
 * and a default giving visibility, sort order and width, then creates the filters the table
 * configures later. WORD sorts first and is the one always-visible column; CLASS and SPOKEN share
 * the second sort order. SPOKEN is visible by default only when pronunciation is supported.
 */
package com.syrobex.rwl.integration.multimethodreporting.addword.table;

import com.google.common.collect.Sets;
import com.syrobex.lib.guiutilities.table.generic.ColumnDefault;
import com.syrobex.lib.guiutilities.table.generic.DefaultColumnVisibility;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.GenericTableStructure;
import com.syrobex.lib.guiutilities.table.generic.IdentityExtractorFactory;
import com.syrobex.lib.guiutilities.table.generic.TernarySortOrder;
import com.syrobex.rwl.integration.multimethodreporting.addword.Category;
import com.syrobex.rwl.integration.multimethodreporting.addword.MModalWord;

import java.util.Set;

public class MModalWordTableStructure extends GenericTableStructure<MModalWordModel, MModalWord> {
    /**
     * Created last in the constructor and handed to MModalWordTable through getFilters.
     */
    private MModalWordFilters mFilters;

    public MModalWordTableStructure(boolean supportsPronunciation) {
        createColumn(MModalWordColumn.WORD, "Written as", String.class,
                new IdentityExtractorFactory<>(new MModalWordWrittenFormExtractor()),
                null, null, null, new ColumnDefault(DefaultColumnVisibility.VISIBLE, TernarySortOrder.FIRST_ASCENDING, 150),
                "Written as");
        // CLASS is the only column given a custom cell renderer.
        createColumn(MModalWordColumn.CLASS, "Category", Category.class,
                new IdentityExtractorFactory<>(new MModalCategoryExtractor()),
                null, new CategoryTableCellRenderer(), null, new ColumnDefault(DefaultColumnVisibility.VISIBLE, TernarySortOrder.SECOND_ASCENDING, 150),
                "Category");
        // For example, false here leaves Spoken as hidden by default, though the column is still
        // created.
        DefaultColumnVisibility spokenAsVisibility = supportsPronunciation ? DefaultColumnVisibility.VISIBLE : DefaultColumnVisibility.NOT_VISIBLE;
        createColumn(MModalWordColumn.SPOKEN, "Spoken as", String.class,
                new IdentityExtractorFactory<>(new MModalSpokenFormExtractor()),
                null, null, null, new ColumnDefault(spokenAsVisibility, TernarySortOrder.SECOND_ASCENDING, 150),
                "Spoken as");

        mFilters = new MModalWordFilters();
    }

    @Override
    protected Set<GenericTableColumn> getAlwaysVisibleColumns() {
        // Builds a new set holding only WORD on each call.
        return Sets.newHashSet(MModalWordColumn.WORD);
    }

    public MModalWordFilters getFilters() {
        return mFilters;
    }
}
