/*
 * Base for table structures over the transcriptionist worklist. Subclasses declare their columns
 * through the addColumn overloads, which all build a ColumnBuilder and pass it to the generic
 * structure's createColumn, and each subclass supplies its own highlighter list. A column can also
 * be registered as permanently sorted, keyed by its index in the structure. A static helper
 * appends priority-color highlighters for one column, driven by the site configuration.
 */
package com.syrobex.twl.transcriptionlist;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.lib.desktoputilities.util.DefaultPriorityHighlightColorProvider;
import com.syrobex.lib.desktoputilities.util.PriorityColorStrategy;
import com.syrobex.lib.guiutilities.table.generic.DefaultColumnVisibility;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.GenericTableStructure;
import com.syrobex.lib.guiutilities.table.generic.TernarySortOrder;
import com.syrobex.twl.transcriptionlist.table.ColumnBuilder;
import com.syrobex.twl.transcriptionlist.table.TranscriptionistWorklistModel;
import com.syrobex.twl.util.TranscriptionistWorklistSiteConfiguration;
import com.syrobex.twl.util.extractors.TranscriptionistWorklistItemComparableExtractor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableCellRenderer;

import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.decorator.SortOrder;

public abstract class TranscriptionListTableStructure extends
    GenericTableStructure<TranscriptionistWorklistModel, TranscriptionistWorklistItem> {

    /**
     * Named null passed by the overloads that take no renderer, so such columns are created
     * without a renderer of their own.
     */
    private static final TableCellRenderer NO_RENDERER = null;

    /**
     * Keyed by the index getColumnIndex returns when the column is registered. A second
     * registration of the same column replaces its sort order.
     */
    protected final Map<Integer, SortOrder> mPermanentlySortedColumns = new HashMap<Integer, SortOrder>();

    /**
     * Returns the live map rather than a copy, so callers see later registrations and can change
     * the map.
     */
    public Map<Integer, SortOrder> getPermanentlySortedColumns() {
        return mPermanentlySortedColumns;
    }

    public abstract List<Highlighter> getHighlighters();

    protected void addPermanentlySortedColumn(GenericTableColumn column, SortOrder sortOrder) {
        mPermanentlySortedColumns.put(getColumnIndex(column), sortOrder);
    }

    protected void addColumn(GenericTableColumn column, String columnName, Class<?> valueClass,
        TranscriptionistWorklistItemComparableExtractor extractor) {
        addColumn(column, columnName, valueClass, extractor, NO_RENDERER);
    }

    /**
     * Each ColumnBuilder setter returns a new copy, so only the result of the last call in the
     * chain carries every setting.
     */
    protected void addColumn(GenericTableColumn column, String columnName, Class<?> valueClass,
        TranscriptionistWorklistItemComparableExtractor extractor, TableCellRenderer renderer) {
        final ColumnBuilder columnBuilder = new ColumnBuilder(column, columnName).setValueClass(valueClass)
            .setExtractor(extractor).setRenderer(renderer);

        addColumn(columnBuilder);
    }

    protected void addColumn(GenericTableColumn column, String columnName, Class<?> valueClass,
        TranscriptionistWorklistItemComparableExtractor extractor, DefaultColumnVisibility defaultVisibility,
        TernarySortOrder sortOrder) {
        addColumn(column, columnName, valueClass, extractor, defaultVisibility, sortOrder, NO_RENDERER);
    }

    protected void addColumn(GenericTableColumn column, String columnName, Class<?> valueClass,
        TranscriptionistWorklistItemComparableExtractor extractor, DefaultColumnVisibility defaultVisibility,
        TernarySortOrder sortOrder, TableCellRenderer renderer) {
        // setColumnDefault throws NullPointerException if the visibility or the sort order is
        // null. The overloads that take neither keep the builder's default of visible and
        // unsorted.
        final ColumnBuilder columnBuilder = new ColumnBuilder(column, columnName).setValueClass(valueClass)
            .setExtractor(extractor).setColumnDefault(defaultVisibility, sortOrder).setRenderer(renderer);

        addColumn(columnBuilder);
    }

    protected void addColumn(GenericTableColumn column, String columnName, Class<?> valueClass,
        TranscriptionistWorklistItemComparableExtractor extractor, DefaultColumnVisibility defaultVisibility,
        TernarySortOrder sortOrder, TableCellRenderer renderer, String tooltip) {
        final ColumnBuilder columnBuilder = new ColumnBuilder(column, columnName).setValueClass(valueClass)
            .setExtractor(extractor).setColumnDefault(defaultVisibility, sortOrder).setRenderer(renderer)
            .setTooltip(tooltip);

        addColumn(columnBuilder);
    }

    protected void addColumn(ColumnBuilder builder) {
        // Every overload sets an extractor, but a builder passed in directly may not have one.
        // setExtractor wraps even a null extractor in a factory, so this check only catches
        // builders on which neither setExtractor nor a property setter was called.
        Preconditions.checkArgument(builder.getExtractorFactory() != null, "Programmer error: Missing an extractor factory");
        // The two null arguments fill createColumn slots that this class never uses.
        super.createColumn(builder.getColumn(), builder.getColumnName(), builder.getValueClass(), builder
            .getExtractorFactory(), null, builder.getRenderer(), null, builder.getColumnDefault(), builder.getTooltip());
    }

    /**
     * Static and appending to the caller's builder, so subclasses can use it while assembling
     * their highlighter list. The column index is resolved through tts at call time.
     */
    public static void addPriorityHighlighter(TranscriptionListTableStructure tts,
        TranscriptionistWorklistSiteConfiguration siteConfiguration, ImmutableList.Builder<Highlighter> builder,
        GenericTableColumn column) {
        final DefaultPriorityHighlightColorProvider provider = new DefaultPriorityHighlightColorProvider(siteConfiguration
            .getPriorityHighlightColorMaps());
        // Only the values of the priority key map, not its keys, are passed as the priorities to
        // color.
        builder.addAll(new PriorityColorStrategy(siteConfiguration.getPriorityKeyMap().values(), provider)
            .createHighlighters(tts.getColumnIndex(column)));
    }
}
