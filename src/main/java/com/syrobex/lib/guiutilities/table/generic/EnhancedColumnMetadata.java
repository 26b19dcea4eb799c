/*
 * Adds to the base column metadata the per-column behaviour the generic table needs: factories
 * that build a comparable-value extractor and a mutator for a given parent model, a cell renderer
 * and editor, default visibility and width settings, and a tooltip. Instances come only from the
 * static create method, which forwards every argument unchanged to the private constructor. Every
 * field is final and has a plain getter. Equality is inherited, so two instances compare equal
 * whenever their columns do, whatever their factories or renderers.
 */
package com.syrobex.lib.guiutilities.table.generic;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Extends ColumnMetadata to include some additional metadata only available in
 * the enhanced version (using the generics-based model).
 */
public class EnhancedColumnMetadata<P extends GenericModel, T> extends ColumnMetadata
{
    /**
     * Builds, for a given parent model, the extractor that reads this column's comparable value
     * from a row object of type T.
     */
    private final ExtractorFactory<? extends ComparableExtractor<T>, P> mExtractorFactory;
    private final MutatorFactory<? extends Mutator<T>, P> mMutatorFactory;
    private final TableCellRenderer mRenderer;
    private final TableCellEditor mEditor;
    /**
     * Supplies the default visibility and width that the preference loading and saving code falls
     * back on when nothing is stored for this column.
     */
    private final ColumnDefault mColumnDefault;
    private final String mTooltip;

    private EnhancedColumnMetadata(final GenericTableColumn column,
                                  final int index,
                                  final String columnName,
                                  final Class<?> valueClass,
                                  final ExtractorFactory<? extends ComparableExtractor<T>, P> extractorFactory,
                                  final MutatorFactory<? extends Mutator<T>, P> mutatorFactory,
                                  final TableCellRenderer renderer,
                                  final TableCellEditor editor,
                                  final ColumnDefault columnDefault,
                                  final String tooltip)
    {
        super(column, index, columnName, valueClass);

        mExtractorFactory = extractorFactory;
        mMutatorFactory = mutatorFactory;
        mRenderer = renderer;
        mEditor = editor;
        mColumnDefault = columnDefault;
        mTooltip = tooltip;
    }

    /**
     * Takes the same arguments as the private constructor; the diamond lets P and T be inferred
     * from the factory arguments, so callers need not spell them out.
     */
    public static <P extends GenericModel, T> EnhancedColumnMetadata<P, T> create(
            final GenericTableColumn column,
            final int index,
            final String columnName,
            final Class<?> valueClass,
            final ExtractorFactory<? extends ComparableExtractor<T>, P> extractorFactory,
            final MutatorFactory<? extends Mutator<T>, P> mutatorFactory,
            final TableCellRenderer renderer,
            final TableCellEditor editor,
            final ColumnDefault columnDefault,
            final String tooltip)
    {
        return new EnhancedColumnMetadata<>(column, index, columnName, valueClass, extractorFactory, mutatorFactory,
                renderer, editor, columnDefault, tooltip);
    }

    public ExtractorFactory<? extends ComparableExtractor<T>, P> getExtractorFactory()
    {
        return mExtractorFactory;
    }

    public MutatorFactory<? extends Mutator<T>, P> getMutatorFactory()
    {
        return mMutatorFactory;
    }

    public TableCellRenderer getRenderer()
    {
        return mRenderer;
    }

    public TableCellEditor getEditor()
    {
        return mEditor;
    }

    public ColumnDefault getColumnDefault()
    {
        return mColumnDefault;
    }

    public String getTooltip()
    {
        return mTooltip;
    }

}
