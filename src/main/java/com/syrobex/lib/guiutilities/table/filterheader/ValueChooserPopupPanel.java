/*
 * Builds the popup's content: a scrolling ValueChooserTable over the model, or a single label when
 * the model has no rows. When a FilterValueConverter is given, a text field above the table
 * narrows the visible rows by a case-insensitive regular expression. A label below the table then
 * shows the converter's text for the current selection, refreshed whenever the table notifies its
 * listeners. The table is sized to show at most 20 rows, plus the header when one is shown.
 */
package com.syrobex.lib.guiutilities.table.filterheader;

import com.google.common.base.Optional;
import com.syrobex.lib.guiutilities.table.filtering.MultiColumnPatternFilter;
import com.syrobex.lib.guiutilities.table.filtering.MultiColumnPatternFilter.PatternCompounding;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.jdesktop.swingx.decorator.FilterPipeline;

class ValueChooserPopupPanel<T> extends JPanel {

    public ValueChooserPopupPanel(ValueChooserTableModel<T> model, SelectedValuesListener<T> listener,
            boolean showHeader, Optional<FilterValueConverter> valueConverterOptional) {
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEtchedBorder()));

        // An empty model gets only the no-items label, so no table, filter or header is built and
        // the listener is never attached.
        if (model.getRowCount() == 0) {
            initNoItemsUI();
        } else {
            initUI(model, listener, showHeader, valueConverterOptional);
        }
    }

    private final void initUI(ValueChooserTableModel<T> model, SelectedValuesListener<T> listener, boolean showHeader,
            Optional<FilterValueConverter> valueConverterOptional) {
        ValueChooserTable<T> table = new ValueChooserTable<>(model);
        table.setFocusable(false);
        table.addSelectedValuesListener(listener);
        JScrollPane scroll = new JScrollPane(table);
        // The header height is measured before the header may be removed. It is added to the
        // viewport height only when the header is shown. The filter components size themselves
        // from the header too, so they are added before it is removed.
        int additionalHeight = table.getTableHeader().getPreferredSize().height;
        if (valueConverterOptional.isPresent()) {
            addFilterComponents(model, valueConverterOptional.get(), table);
        }
        if (!showHeader) {
            table.setTableHeader(null);
            additionalHeight = 0;
        }

        add(scroll, BorderLayout.CENTER);
        // At most 20 rows are visible without scrolling
        int visibleRowCount = Math.min(model.getRowCount(), 20);
        // Keeps the table's current width and sets the height: 35 rows of height 16 with a
        // 20-pixel header give 20 * 16 + 20 = 340 pixels, while 5 rows without a header give 80.
        table.setPreferredScrollableViewportSize(new Dimension(table.getPreferredScrollableViewportSize().width,
                (visibleRowCount * table.getRowHeight() + additionalHeight)));
    }

    private void addFilterComponents(ValueChooserTableModel<T> model, final FilterValueConverter valueConverter,
            final ValueChooserTable<T> table) {
        final FilterTextField filterTextField = createFilterTextField(table);
        final JLabel selectedItemsLabel = new JLabel();
        selectedItemsLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                e.consume();
            }
        });
        selectedItemsLabel.setText(valueConverter.convertToString(model.getSelectedValues()));
        int additionalHeight = table.getTableHeader().getPreferredSize().height;
        // Width 0 lets BorderLayout stretch the label across the panel, while the height matches
        // the table header.
        selectedItemsLabel.setPreferredSize(new Dimension(0, additionalHeight));
        // Added after the caller's listener, so it is notified second and receives the same list
        // of selected values.
        table.addSelectedValuesListener(new SelectedValuesListener<T>() {
            @Override
            public void valuesSelected(List<T> selectedItems) {
                selectedItemsLabel.setText(valueConverter.convertToString(selectedItems));
            }

            @Override
            public void done() {}
        });

        add(filterTextField, BorderLayout.NORTH);
        add(selectedItemsLabel, BorderLayout.SOUTH);
    }

    private static <T> FilterTextField createFilterTextField(final ValueChooserTable<T> table) {
        final FilterTextField filterTextField = new FilterTextField(false, true);
        int additionalHeight = table.getTableHeader().getPreferredSize().height;
        filterTextField.setPreferredSize(new Dimension(0, additionalHeight));
        Set<Integer> columnIndexes = new HashSet<>();
        // Collects indexes from 1 up to the table's column count, so the checkbox column 0 is
        // never matched against the filter text.
        for (int i = 1; i < table.getColumnCount(); i++) {
            columnIndexes.add(new Integer(i));
        }
        final MultiColumnPatternFilter filter = new MultiColumnPatternFilter(columnIndexes,
                PatternCompounding.OR);
        // Installs the pattern filter as the table's only filter; later text changes alter its
        // pattern in place.
        table.setFilters(new FilterPipeline(filter));

        DocumentListener documentListener = new DocumentListener() {
            @Override
            public void changedUpdate(DocumentEvent e) {
                updateFilter();
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                updateFilter();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                updateFilter();
            }
            private void updateFilter() {
                // Every edit recompiles the whole field text as a case-insensitive regular
                // expression, so a dot stands for any character. An incomplete expression such as
                // an open parenthesis makes Pattern.compile throw PatternSyntaxException inside
                // this listener.
                filter.setPattern(Pattern.compile(filterTextField.getText(),
                        Pattern.CASE_INSENSITIVE));
            }
        };
        filterTextField.getDocument().addDocumentListener(documentListener);

        // The focus request is deferred to a later event, so it runs only after the current event
        // has finished, including any work that adds the panel to a window.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                filterTextField.requestFocusInWindow();
            }
        });
        return filterTextField;
    }

    private final void initNoItemsUI() {
        JLabel noItemsAvailableLabel = new JLabel(FilterHeaderLocalization.getString("ValueChooser.NoItemsAvailable.Label"));
        noItemsAvailableLabel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        add(noItemsAvailableLabel);
    }
}
