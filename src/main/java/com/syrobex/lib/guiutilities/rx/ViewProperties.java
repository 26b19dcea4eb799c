package com.syrobex.lib.guiutilities.rx;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.guiutilities.rx.property.RxProperty;
import com.syrobex.lib.guiutilities.rx.swingobservable.DocumentEventSource;
import com.syrobex.lib.guiutilities.rx.swingobservable.ItemEventSource;
import com.syrobex.lib.guiutilities.rx.swingobservable.PropertyChangeEventSource;
import com.syrobex.lib.guiutilities.rx.view.RxViewProperty;
import com.syrobex.lib.guiutilities.table.generic.GenericModel;
import com.syrobex.lib.guiutilities.table.generic.GenericTable;
import com.syrobex.lib.guiutilities.table.generic.GenericTableModel;
import com.syrobex.lib.logging.DebugUtilities;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.beans.PropertyChangeEvent;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JSlider;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Utility Class for creating RxProperties of Swing Components
 */
public class ViewProperties {

    /**
     * Only change events under this name pass the filter, so their new value can be cast to
     * Boolean.
     */
    private static final String ENABLED_PROPERTY_NAME = "enabled";

    private ViewProperties() {

    }

    /**
     * Create an RxProperty for Strings based on a JTextComponent.  The value of the JTextComponent is the value
     * of the RxProperty.  The Document of the JTextComponent is assumed to transform to a String typeValue.
     * It is also assumed that the JTextComponent uses a valid Document (ie does not return null)
     * @see #toStringProperty(JTextComponent, Func1)
     * @return an RxProperty where the value is also the value of the JTextComponent
     */
    public static RxProperty<String> toStringProperty(JTextComponent textComponent) {
        return toStringProperty(textComponent, DocumentEventSource.DEFAULT_TEXT_EXTRACTOR);
    }

    /**
     * Create an RxProperty for Strings based on a JTextComponent.  The value of the JTextComponent is the value
     * of the RxProperty.  Created with the given text extractor.  The extractor should be able to handle Document
     * changes when the Document changes.  It is also assumed that the JTextComponent uses a valid Document (ie does
     * not return null)
     *
     * @see #toStringProperty(JTextComponent)
     * @param textExtractor a function that takes a Document and changes it into a String typeValue.
     * @return an RxProperty
     */
    public static RxProperty<String> toStringProperty(JTextComponent textComponent, Func1<Document, String> textExtractor) {
        // The initial value is the text at creation time. Later values come from document events,
        // through DOCUMENT_EXTRACTOR and then textExtractor. Writes go through setTextIfDifferent.
        RxProperty<String> rxTextProperty = RxViewProperty.createViewProperty(
                DocumentEventSource.fromDocumentEvents(textComponent)
                        .map(DocumentEventSource.DOCUMENT_EXTRACTOR)
                        .map(textExtractor),
                setTextIfDifferent(textComponent),
                textComponent.getText());

        return rxTextProperty;
    }

    /**
     * Create an RxProperty for booleans based on an AbstractButton.  The selection state of the AbstractButton is the
     * value of the RxProperty.  It is also assumed that the AbstractButton uses a valid ButtonModel (ie does not
     * return null)
     *
     * @return an RxProperty with a typeValue equal to the selection state of the AbstractButton
     */
    public static RxProperty<Boolean> toSelectedProperty(AbstractButton abstractButton) {
        // SELECTED maps to true and any other state change maps to false.
        return RxViewProperty.createViewProperty(
                ItemEventSource.fromItemEventsOf(abstractButton)
                        .map(itemEvent -> itemEvent.getStateChange() == ItemEvent.SELECTED),
                abstractButton::setSelected,
                abstractButton.isSelected());
    }

    /**
     * Create an RxProperty for type M based on an JComboBox.  The selected value of the JComboBox is the value
     * of the RxProperty.  Immediately after the JComboBox selection changes, the selection is pushed out to the
     * returned RxProperty.  It is also assumed that the JComboBox uses a valid ComboBoxModel (ie does not
     * return null)
     * @see #toSelectedItemProperty(JComboBox, Optional)
     *
     * @return an RxProperty with a typeValue equal to the selected item in the combobox.
     */
    public static <M> RxProperty<M> toSelectedItemProperty(JComboBox<M> comboBox) {
        return toSelectedItemProperty(comboBox, Optional.empty());
    }

    /**
     * Create an RxProperty for type M based on an JComboBox.  The selected value of the JComboBox is the value
     * of the RxProperty.  If the debounce value is non empty, the selection is delayed from being pushed to the
     * RxProperty until after the debounce time period.
     *
     * {@link #toSelectedItemProperty(JComboBox)}
     *
     * @param debounceInMillis the number of milliseconds to wait after a selection change until pushing the selected
     *                         value to the RxProperty.
     * @return an RxProperty with a typeValue equal to the selected item in the combobox.
     */
    @SuppressWarnings("unchecked")
    public static <M> RxProperty<M> toSelectedItemProperty(JComboBox<M> comboBox, Optional<Integer> debounceInMillis) {
        // The initial value is an unchecked cast of the current selection and is null when nothing
        // is selected.
        return RxViewProperty.createViewProperty(createItemSelectedObservable(comboBox, debounceInMillis)
                .map(itemEvent -> (M)itemEvent.getItem())
                .map(m -> (M)m),
                setSelectionIfDifferent(comboBox),
                (M)comboBox.getSelectedItem());
    }

    private static <M> Observable<ItemEvent> createItemSelectedObservable(JComboBox<M> comboBox,
            Optional<Integer> debounceInMillis) {
        // A selection change fires DESELECTED for the old item and SELECTED for the new one.
        // Keeping only SELECTED gives one value per change. A deselection alone, such as clearing
        // to no item, emits nothing.
        Observable<ItemEvent> selectedItemEvents = ItemEventSource.fromItemEventsOf(comboBox)
                .filter(itemEvent -> itemEvent.getStateChange() == ItemEvent.SELECTED);
        // With a value, for example 300, only the last selection of a burst is emitted, 300 ms
        // after it, on SwingScheduler. Earlier selections in the burst are dropped. An empty
        // Optional passes every selection straight through.
        return debounceInMillis.map(millis -> selectedItemEvents.debounce(millis, TimeUnit.MILLISECONDS, SwingScheduler.getInstance()))
                .orElse(selectedItemEvents);
    }

    /**
     * Create an RxProperty for type T based on a GenericTable.  The selected items of the GenericTable are the value
     * of the RxProperty.  Selecting no items in the GenericTable results in an empty ImmutableList being returned.
     * Immediately after the row selection changes, the selection is pushed out to the
     * returned RxProperty.  It is also assumed that the GenericTable uses a valid GenericTableModel (ie does not
     * return null)
     * @param <T> the item type of the row
     * @param <M> the TableModel of the row
     * @return An RxProperty with type of an ImmutableList of the row items.
     */
    public static <T, P extends GenericModel, M extends GenericTableModel<P, T>>
    RxProperty<ImmutableList<T>> toSelectedItemProperty(GenericTable<P, M, T> genericTable) {
        // Adjusting events are skipped, so a drag selection emits once when it ends. Each value is
        // the table's whole current selection, not the event's row range.
        return RxViewProperty.createViewProperty(SwingObservable.fromListSelectionEvents(genericTable.getSelectionModel())
                .filter(event -> !event.getValueIsAdjusting())
                .map(event -> ImmutableList.copyOf(genericTable.getSelectedItems())),
                selectedItems -> selectItemsOrClearSelection(genericTable, selectedItems),
                ImmutableList.copyOf(genericTable.getSelectedItems()));
    }

    /**
     * Create an RxProperty for int based on an JSlider.  The value of the JSlider is the value
     * of the RxProperty.  Immediately after the JSlider value changes, the value is pushed out to the
     * returned RxProperty.  It is also assumed that the JSlider uses a valid BoundedRangeModel (ie does not
     * return null)
     * @return RxProperty with type int of the current slider value
     */
    public static RxProperty<Integer> toIntegerProperty(JSlider slider) {
        return RxViewProperty.createViewProperty(createSlideValueObservable(slider),
                slider::setValue,
                slider.getValue());
    }

    /**
     * Creates an Observable typing value of Integer from a JSlider.
     *
     * @return observable of Integer value
     */
    public static Observable<Integer> createSlideValueObservable(JSlider sldr) {
        // The value is read from the event source, which is sldr itself.
        return SwingObservable.fromChangeEvents(sldr)
               .map(event -> (JSlider)event.getSource())
               .map(slider -> slider.getValue());
    }

    @SuppressWarnings("unchecked")
    private static <P extends GenericModel, M extends GenericTableModel<P, T>, T> void selectItemsOrClearSelection(
            GenericTable<P, M, T> genericTable, ImmutableList<T> items) {
        // Clearing first makes the given items replace the selection rather than add to it. An
        // empty list just clears.
        genericTable.clearSelection();
        if (!items.isEmpty()) {
            // A shorter result means some items were not selected. This is only warned about, and
            // the partial selection is kept.
            if (genericTable.addItemsToSelection(items).size() != items.size()) {
                DebugUtilities.printWarning("Failed to select some items.");
            }
            // Scrolls to whichever row getSelectedRow reports.
            genericTable.scrollRowToVisible(genericTable.getSelectedRow());
        }
    }

    public static RxProperty<Boolean> toEnabledProperty(Component component) {
        return RxViewProperty.createViewProperty(
                PropertyChangeEventSource.fromPropertyChangeEventsOf(component)
                    .filter(event -> ENABLED_PROPERTY_NAME.equals(event.getPropertyName()))
                    .map(event -> (Boolean)event.getNewValue()),
                component::setEnabled,
                component.isEnabled());

    }

    private static Action1<String> setTextIfDifferent(JTextComponent textComponent) {
        return newValue -> {
            // Setting identical text still fires document remove and insert events, which would
            // feed the same value back through the property. Comparing first avoids that.
            if (!textComponent.getText().equals(newValue)) {
                textComponent.setText(newValue);
                // The re-read catches a document filter that altered or rejected the text. The
                // mismatch is only logged and the property is not corrected.
                if (!textComponent.getText().equals(newValue)) {
                    DebugUtilities.printWarning("Failed to set the value of the text component to [" + newValue
                            + "]. It might be because of the document filter or acceptor.");
                }
            }
        };
    }

    private static <M> Action1<M> setSelectionIfDifferent(JComboBox<M> comboBox) {
        return newValue -> {
            // Objects.equals lets either side be null.
            if (!Objects.equals(comboBox.getSelectedItem(), newValue)) {
                comboBox.setSelectedItem(newValue);
                // A non-editable combobox ignores an item that is not in its model, which leaves
                // the old selection in place.
                if (!Objects.equals(comboBox.getSelectedItem(), newValue)) {
                    DebugUtilities.printWarning("Failed to set the selected value of the combobox to [" + newValue + "].");
                }
            }
        };
    }
}
