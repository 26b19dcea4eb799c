/*
 * Collects the settings for one worklist table column in a copy-on-write style: every setter
 * clones the builder, changes the copy and returns it, leaving the receiver untouched. The clone
 * is shallow, so copies share the column, renderer and extractor factory objects. Property-based
 * setters set both the value class and the extractor from a model property, while setValueClass
 * and setExtractor set them one at a time, so whichever call comes last wins.
 * TranscriptionListTableStructure.addColumn reads the getters to create the column.
 */
package com.syrobex.twl.transcriptionlist.table;

import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistOrderMetadata.TranscriptionistOrderProperty;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem.TranscriptionistWorklistItemProperty;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistProcedure.TranscriptionistProcedureProperty;
import com.syrobex.lib.guiutilities.table.generic.ColumnDefault;
import com.syrobex.lib.guiutilities.table.generic.DefaultColumnVisibility;
import com.syrobex.lib.guiutilities.table.generic.ExtractorFactory;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.IdentityExtractorFactory;
import com.syrobex.lib.guiutilities.table.generic.TernarySortOrder;
import com.syrobex.twl.util.extractors.ProcedurePropertyExtractor;
import com.syrobex.twl.util.extractors.TWItemPropertyExtractor;
import com.syrobex.twl.util.extractors.TranscriptionistOrderPropertyComparableExtractor;
import com.syrobex.twl.util.extractors.TranscriptionistWorklistItemComparableExtractor;

import javax.swing.table.TableCellRenderer;

/**
 * Cloneable is what lets cloneSafe's call to Object.clone succeed instead of throwing
 * CloneNotSupportedException.
 */
public class ColumnBuilder implements Cloneable {
    private GenericTableColumn mColumn;
    private String mColumnName;
    private Class<?> mValueClass;
    private ExtractorFactory<TranscriptionistWorklistItemComparableExtractor, TranscriptionistWorklistModel> mExtractorFactory;
    private TableCellRenderer mRenderer;
    /**
     * Used when setColumnDefault is never called: visible and unsorted. The third ColumnDefault
     * argument is null everywhere in this class.
     */
    private ColumnDefault mColumnDefault = new ColumnDefault(DefaultColumnVisibility.VISIBLE, TernarySortOrder.NOT_SORTED,
        null);
    private String mTooltip;

    public ColumnBuilder(GenericTableColumn column, String columnName) {
        mColumn = column;
        mColumnName = columnName;
    }

    /**
     * Both nulls are rejected before cloning, so a failed call produces no copy.
     */
    public ColumnBuilder setColumnDefault(DefaultColumnVisibility defaultColumnVisibility, TernarySortOrder order) {
        if (defaultColumnVisibility == null) {
            throw new NullPointerException("defaultColumnVisibility cannot be null.");
        }

        if (order == null) {
            throw new NullPointerException("order cannot be null.");
        }

        ColumnBuilder clone = cloneSafe();
        clone.mColumnDefault = new ColumnDefault(defaultColumnVisibility, order, null);

        return clone;
    }

    public ColumnBuilder setOrderProperty(TranscriptionistOrderProperty orderProperty) {
        TranscriptionistWorklistItemComparableExtractor extractor = new TranscriptionistOrderPropertyComparableExtractor(
            orderProperty);

        return buildColumnBuilder(orderProperty, extractor);
    }

    public ColumnBuilder setProcedureProperty(TranscriptionistProcedureProperty property) {
        TranscriptionistWorklistItemComparableExtractor extractor = new ProcedurePropertyExtractor(property);

        return buildColumnBuilder(property, extractor);
    }

    private ColumnBuilder setTranscriptionWorklistItemProperty(TranscriptionistWorklistItemProperty property) {

        TranscriptionistWorklistItemComparableExtractor extractor = new TWItemPropertyExtractor(property);
        return buildColumnBuilder(property, extractor);
    }

    /**
     * Shared by the property setters. The value class comes from the property itself, and the
     * extractor is wrapped in an IdentityExtractorFactory, replacing any value class or extractor
     * set earlier.
     */
    private ColumnBuilder buildColumnBuilder(ModelProperty property, TranscriptionistWorklistItemComparableExtractor extractor) {
        ColumnBuilder clone = cloneSafe();
        clone.mValueClass = property.getValueClass();
        clone.mExtractorFactory = new IdentityExtractorFactory<TranscriptionistWorklistItemComparableExtractor, TranscriptionistWorklistModel>(
            extractor);
        return clone;
    }

    public ColumnBuilder setValueClass(Class<?> valueClass) {
        ColumnBuilder clone = cloneSafe();
        clone.mValueClass = valueClass;
        return clone;
    }

    /**
     * Wraps even a null extractor in a factory, so getExtractorFactory is non-null after this call
     * whatever the argument.
     */
    public ColumnBuilder setExtractor(TranscriptionistWorklistItemComparableExtractor transcriptionistWorklistItemComparableExtractor) {
        ColumnBuilder clone = cloneSafe();
        clone.mExtractorFactory = new IdentityExtractorFactory<TranscriptionistWorklistItemComparableExtractor, TranscriptionistWorklistModel>(
            transcriptionistWorklistItemComparableExtractor);
        return clone;
    }

    public ColumnBuilder setRenderer(TableCellRenderer renderer) {
        ColumnBuilder clone = cloneSafe();
        clone.mRenderer = renderer;
        return clone;
    }

    public ColumnBuilder setTooltip(String tooltip) {
        ColumnBuilder clone = cloneSafe();
        clone.mTooltip = tooltip;
        return clone;
    }

    public GenericTableColumn getColumn() {
        return mColumn;
    }

    public String getColumnName() {
        return mColumnName;
    }

    public Class<?> getValueClass() {
        return mValueClass;
    }

    public ExtractorFactory<TranscriptionistWorklistItemComparableExtractor, TranscriptionistWorklistModel> getExtractorFactory() {
        return mExtractorFactory;
    }

    public TableCellRenderer getRenderer() {
        return mRenderer;
    }

    public ColumnDefault getColumnDefault() {
        return mColumnDefault;
    }

    public String getTooltip() {
        return mTooltip;
    }

    /**
     * Object.clone copies each field shallowly. The catch only runs if the class stopped
     * implementing Cloneable, and it turns the checked exception into IllegalStateException.
     */
    private ColumnBuilder cloneSafe() {
        try {
            return (ColumnBuilder) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException("This object should be clonable");
        }
    }
}
