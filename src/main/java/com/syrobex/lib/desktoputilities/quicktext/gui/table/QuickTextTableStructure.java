/*
 * Defines the quick text table's columns from the MmrUiConfiguration: scope only when public quick
 * texts are supported, name always, and shortcut only when shortcuts are supported. The same
 * column list drives the filters and the always-visible set. createDefaultColumns registers each
 * column with its label, extractor, default width and sort order. The column list and the
 * registration check the configuration flags in the same way, so the two must be kept in step.
 */
package com.syrobex.lib.desktoputilities.quicktext.gui.table;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.lib.desktoputilities.multimethodreporting.MmrUiConfiguration;
import com.syrobex.lib.desktoputilities.quicktext.QuickTextLocalization;
import com.syrobex.lib.desktoputilities.quicktext.QuickTextShortCutExtractor;
import com.syrobex.lib.desktoputilities.table.renderers.ScopeColumnRenderer;
import com.syrobex.lib.guiutilities.table.generic.ColumnDefault;
import com.syrobex.lib.guiutilities.table.generic.DefaultColumnVisibility;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.GenericTableStructure;
import com.syrobex.lib.guiutilities.table.generic.IdentityExtractorFactory;
import com.syrobex.lib.guiutilities.table.generic.TernarySortOrder;

import java.util.List;
import java.util.Set;

public class QuickTextTableStructure extends GenericTableStructure<QuickTextModel, MultiMethodQuickText> {

    private final QuickTextFilters mFilters;
    private final List<GenericTableColumn> mColumns;
    private final MmrUiConfiguration mMmrUiConfiguration;

    public QuickTextTableStructure(MmrUiConfiguration mmrUiConfiguration) {
        // mColumns must be set before the filters are built, and the configuration field must be
        // set before createDefaultColumns reads it.
        mColumns = createColumns(mmrUiConfiguration);
        mMmrUiConfiguration = mmrUiConfiguration;
        mFilters = new QuickTextFilters(mColumns);
        createDefaultColumns();
    }

    private static List<GenericTableColumn> createColumns(MmrUiConfiguration mmrUiConfiguration) {
        List<GenericTableColumn> arrayList = Lists.newArrayList();
        // The order of this list is the order in which filters are added. For example, with both
        // flags on the list is SCOPE, NAME, SHORTCUT; with both off it is only NAME.
        if (mmrUiConfiguration.supportsPublicQuickText()) {
            arrayList.add(QuickTextColumn.SCOPE);
        }
        arrayList.add(QuickTextColumn.NAME);
        if (mmrUiConfiguration.supportsQuickTextShortcuts()) {
            arrayList.add(QuickTextColumn.SHORTCUT);
        }
        return arrayList;
    }

    private void createDefaultColumns() {
        if (mMmrUiConfiguration.supportsPublicQuickText()) {
            // Scope values are Booleans from QuickTextScopeExtractor. The column gets a
            // ScopeColumnRenderer, a width of 25 and no default sort, and the public-scope label
            // serves as both header and tooltip.
            createColumn(QuickTextColumn.SCOPE, mMmrUiConfiguration.getPublicScopeLabel(), String.class, new IdentityExtractorFactory<>(
                            new QuickTextScopeExtractor()), null, new ScopeColumnRenderer(), null,
                    new ColumnDefault(DefaultColumnVisibility.VISIBLE, TernarySortOrder.NOT_SORTED, 25),
                    mMmrUiConfiguration.getPublicScopeLabel());
        }

        // Name is sorted first, ascending, with a default width of 175.
        createColumn(QuickTextColumn.NAME, QuickTextLocalization.getString(
                        "QuickTextTableStructure.QuickText.Column.Label"), String.class, new IdentityExtractorFactory<>(
                        new QuickTextNameExtractor()), null, null, null,
                new ColumnDefault(DefaultColumnVisibility.VISIBLE, TernarySortOrder.FIRST_ASCENDING, 175),
                QuickTextLocalization.getString("QuickTextTableStructure.QuickText.Column.Tooltip"));

        if (mMmrUiConfiguration.supportsQuickTextShortcuts()) {
            createShortcutColumn();
        }
    }

    @Override
    protected Set<GenericTableColumn> getAlwaysVisibleColumns() {
        // Returns a fresh set on each call, holding every configured column.
        return Sets.newHashSet(mColumns);
    }

    public QuickTextFilters getFilters() {
        return mFilters;
    }

    private void createShortcutColumn() {
        QuickTextShortCutExtractor shortCutExtractor = new QuickTextShortCutExtractor();

        IdentityExtractorFactory<QuickTextShortCutExtractor, QuickTextModel> shortCutExtractorFactory =
                new IdentityExtractorFactory<>(shortCutExtractor);

        // Shortcut also uses FIRST_ASCENDING, with a default width of 150.
        createColumn(QuickTextColumn.SHORTCUT, QuickTextLocalization.getString(
                        "QuickTextTableStructure.Shortcut.Column.Text"), String.class, shortCutExtractorFactory, null, null, null,
                new ColumnDefault(DefaultColumnVisibility.VISIBLE, TernarySortOrder.FIRST_ASCENDING, 150),
                QuickTextLocalization.getString("QuickTextTableStructure.Shortcut.Column.Tooltip"));
    }
}
