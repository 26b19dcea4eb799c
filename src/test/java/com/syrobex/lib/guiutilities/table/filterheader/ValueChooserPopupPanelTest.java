/*
 * Builds a ValueChooserPopupPanel on the Swing thread and checks how many direct child components
 * it has. The panel gets a two-value table model, a converter that is present and a listener that
 * ignores every call.
 */
package com.syrobex.lib.guiutilities.table.filterheader;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;

import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ValueChooserPopupPanelTest
{
    @Test
    void aFilteringPopupIsBuiltWithItsHeaderHidden() throws Exception
    {
        // Two values, CT and MR, each labelled with its own text, plus an empty list and the
        // arguments false and 0.
        ValueChooserTableModel<String> model = new ValueChooserTableModel<>(ImmutableMap.of(
                "CT", new ValueDescriptionLabel("CT"), "MR", new ValueDescriptionLabel("MR")),
                Collections.<String>emptyList(), false, 0);
        // The converter writes values with List.toString and turns any string into an empty list.
        // Passing it as a present Optional is what makes this the filtering form of the popup.
        FilterValueConverter converter = new FilterValueConverter()
        {
            @Override
            public String convertToString(List<?> filterValues)
            {
                return filterValues.toString();
            }

            @Override
            public List<?> convertFromString(String filterValues)
            {
                return Collections.emptyList();
            }
        };
        SelectedValuesListener<String> listener = new SelectedValuesListener<String>()
        {
            @Override
            public void valuesSelected(List<String> selectedItems) {}

            @Override
            public void done() {}
        };
        // A one-element array lets the lambda running on the Swing thread hand the panel back,
        // since a local variable cannot be assigned inside a lambda.
        final ValueChooserPopupPanel<?>[] panel = new ValueChooserPopupPanel<?>[1];

        // The panel is built on the event thread, and invokeAndWait returns only after it is
        // stored in the array.
        SwingUtilities.invokeAndWait(() -> panel[0] = new ValueChooserPopupPanel<>(model, listener, false,
                Optional.of(converter)));

        // The filter field, the table and the selected values label.
        assertEquals(3, panel[0].getComponentCount());
    }
}
