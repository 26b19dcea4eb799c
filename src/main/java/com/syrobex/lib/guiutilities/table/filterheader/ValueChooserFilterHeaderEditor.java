/*
 * A table header cell editor that lets the user pick filter values for one column from a popup
 * chooser and reports each change to a listener. A click on the text-field panel, or
 * prepareHeaderEditor, opens a new ValueChooser seeded with the current selection. The chooser's
 * listener compares each reported selection with the last applied one and, when the sets differ,
 * stores it through setFilterValues and fires a FilterHeaderEvent. done() applies the final
 * selection and calls stopCellEditing, which disposes the chooser. When values are mutually
 * exclusive, an empty selection is stored as the default value, and a lone default value is
 * reported as empty.
 */
package com.syrobex.lib.guiutilities.table.filterheader;

import DataStructures.CollectionUtilities;

import com.google.common.base.Optional;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class ValueChooserFilterHeaderEditor extends AbstractCellEditor implements FilterHeaderEditor, TableCellEditor {

    /**
     * Handed to each ValueChooser as its delay in milliseconds.
     */
    private static int DELAY_IN_MS_BEFORE_FIRING_VALUES_SELECTED = 500;

    private final GenericTableColumn mColumn;
    private final ValueChooserFilterProvider mFilterProvider;
    private final MutualExclusivity mMutualExclusivity;
    private final ValueChooserFilterHeaderRenderer.ValueChooserTextfieldPanel mTextFieldPanel;
    private final FilterValueConverter mFilterValueConverter;
    private final boolean mShowHeader;
    private FilterHeaderListener mListener;
    /**
     * The current selection, replaced in setFilterValues by an unmodifiable copy; it starts empty,
     * so the first popup opens with nothing chosen.
     */
    List<Object> mSelectedValues = Collections.emptyList();
    /**
     * Set by showPopup and cleared by stopCellEditing, which calls dispose on it first.
     */
    ValueChooser<Object> mValueChooser;

    public ValueChooserFilterHeaderEditor(GenericTableColumn column, ValueChooserFilterProvider filterProvider,
            MutualExclusivity exclusivity, FilterValueConverter valueConverter, boolean showHeader) {
        mShowHeader = showHeader;
        mTextFieldPanel = new ValueChooserFilterHeaderRenderer.ValueChooserTextfieldPanel(true, true);
        // Clicks on the panel while it is shown as the editor open a new popup.
        mTextFieldPanel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                showPopup(event);
            }
        });
        mColumn = column;
        mFilterProvider = filterProvider;
        mMutualExclusivity = exclusivity;
        mFilterValueConverter = valueConverter;
    }

    @Override
    public void setFilterListener(FilterHeaderListener listener) {
        mListener = listener;
    }

    @Override
    public boolean isCellEditable(EventObject anEvent) {
        // Only mouse events start editing; any other kind of event is refused.
        if (!(anEvent instanceof MouseEvent)) {
            return false;
        }
        // While the panel is already on screen as the editor, no further edit is started.
        if (mTextFieldPanel.isShowing()) {
            return false;
        }
        return true;
    }

    @Override
    public boolean stopCellEditing() {
        mValueChooser.dispose();
        mValueChooser = null;
        return super.stopCellEditing();
    }

    @SuppressWarnings("unchecked")
    private void showPopup(MouseEvent e) {
        // The chooser gets the converter only when the provider enables filtering; otherwise it
        // gets an absent Optional.
        Optional<FilterValueConverter> valueConverter = Optional.absent();
        if (mFilterProvider.isFilteringEnabled()) {
            valueConverter = (Optional<FilterValueConverter>) (Optional) Optional.of(mFilterValueConverter);
        }
        // A new chooser is built on every open, so it reads the provider's current value-label map
        // and the current selection each time.
        mValueChooser = new ValueChooser<Object>(mFilterProvider.getValueLabelMap(), mSelectedValues,
                mMutualExclusivity.isMutuallyExclusive(), mShowHeader, valueConverter,
                createSelectedValueListener(), DELAY_IN_MS_BEFORE_FIRING_VALUES_SELECTED);
        mValueChooser.showAsPopup(e);
    }

    private SelectedValuesListener<Object> createSelectedValueListener() {
        return new SelectedValuesListener<Object>() {

            // Starts as a copy of mSelectedValues taken when this popup's listener is created,
            // then tracks each selection that gets applied.
            private Set<Object> mPreviouslySelectedValues = new HashSet<Object>(mSelectedValues);

            @Override
            public void valuesSelected(List<Object> selectedValues) {
                handleValuesSelected(selectedValues);
            }

            @Override
            public void done() {
                // Applies the chooser's final selection if it differs, then stops editing, which
                // disposes the chooser.
                handleValuesSelected(mValueChooser.getSelectedValues());
                stopCellEditing();
            }

            private void handleValuesSelected(List<Object> selectedValues) {
                // Example: previous {A, B} and reported [B, A] give equal sets, so nothing is
                // fired; reported [A] is stored and fires an event. Both sides are HashSets, so
                // order and duplicates are ignored.
                if (selectionHasChanged(selectedValues)) {
                    mPreviouslySelectedValues = new HashSet<Object>(selectedValues);
                    setFilterValues(selectedValues);
                    fireFilterChanged();
                }
            }

            private boolean selectionHasChanged(Collection<Object> selectedValuesCopy) {
                return !mPreviouslySelectedValues.equals(new HashSet<Object>(selectedValuesCopy));
            }

        };
    }

    /**
     * Does nothing when no listener is set; the event carries getFilterValues, so a lone default
     * value reaches the listener as an empty list.
     */
    final void fireFilterChanged() {
        if (mListener != null) {
            mListener.filterValueChanged(new FilterHeaderEvent(mColumn, getFilterValues()));
        }
    }

    @Override
    public void setFilterValues(List<?> filterValues) {
        // The text is built from the values as passed, before the default is substituted, so an
        // empty selection shows the converter's text for an empty list.
        mTextFieldPanel.getTextField().setText(mFilterValueConverter.convertToString(filterValues));
        // Example: mutually exclusive with default D and an empty list passed in, the stored
        // selection becomes [D].
        if (filterValues.isEmpty() && mMutualExclusivity.isMutuallyExclusive()
                && mMutualExclusivity.getDefaultSelectedValue() != null) {
            filterValues = CollectionUtilities.finalList(mMutualExclusivity.getDefaultSelectedValue());
        }
        mSelectedValues = Collections.unmodifiableList(new ArrayList<Object>(filterValues));
    }

    @Override
    public void resetFilterValues() {
        setFilterValues(Collections.emptyList());
    }

    @Override
    public List<Object> getFilterValues() {
        // Reverses the substitution in setFilterValues: [D] under exclusivity returns an empty
        // list, while [D] without exclusivity, or [D, E], is returned as stored.
        if (mSelectedValues.size() == 1 && mMutualExclusivity.isMutuallyExclusive()
                && mSelectedValues.get(0).equals(mMutualExclusivity.getDefaultSelectedValue())) {
            return Collections.emptyList();
        }
        return Collections.unmodifiableList(mSelectedValues);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // The same panel serves every header cell; table, value, row and column are ignored.
        return mTextFieldPanel;
    }

    @Override
    public Object getCellEditorValue() {
        // The editor value is the displayed text, not the selected list.
        return mTextFieldPanel.getTextField().getText();
    }

    @Override
    public void prepareHeaderEditor(MouseEvent e) {
        showPopup(e);
    }

    @Override
    public GenericTableColumn getColumnId() {
        return mColumn;
    }

    public static interface ValueChooserFilterProvider {

        /**
         * @return true if the value chooser should be given the filter value converter
         */
        boolean isFilteringEnabled();

        Map<Object, ValueDescriptionLabel> getValueLabelMap();
    }


    /**
     * Whether one value at most may be chosen, and the value that counts as chosen when none is.
     */
    public static interface MutualExclusivity {

        /**
         * Allows any number of values and has no default, so setFilterValues and getFilterValues
         * never substitute anything.
         */
        MutualExclusivity NONE = new MutualExclusivity() {
            @Override
            public boolean isMutuallyExclusive() {
                return false;
            }

            @Override
            public Object getDefaultSelectedValue() {
                return null;
            }
        };

        boolean isMutuallyExclusive();

        Object getDefaultSelectedValue();
    }

}
