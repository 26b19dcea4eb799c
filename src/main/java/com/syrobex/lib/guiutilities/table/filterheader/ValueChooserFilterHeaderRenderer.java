/*
 * Renders a filterable column's header cell as two stacked rows: a centered title and a
 * non-editable text field with a chooser button that shows the column's filter values as text. For
 * columns the FilterHeader reports as not filterable, it delegates to the standard SwingX header
 * renderer. One panel instance is returned for every cell, so each call resets the title, text and
 * border. The editor uses the same nested text-field panel class, so a header being edited looks
 * like a rendered one.
 */
package com.syrobex.lib.guiutilities.table.filterheader;

import StringUtilities.StringCheck;

import com.syrobex.lib.guiutilities.table.EnhancedColumnHeaderRenderer;
import com.syrobex.lib.guiutilities.table.EnhancedJXTable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

import org.jdesktop.swingx.JXTableHeader;
import org.jdesktop.swingx.border.IconBorder;
import org.jdesktop.swingx.decorator.SortOrder;
import org.jdesktop.swingx.icon.SortArrowIcon;

public class ValueChooserFilterHeaderRenderer extends JPanel implements FilterHeaderCellRenderer {

    /**
     * Shared by all instances: UP_ICON marks an ascending primary sort and DOWN_ICON a descending
     * one.
     */
    private static final Icon DOWN_ICON = new SortArrowIcon(false);
    private static final Icon UP_ICON = new SortArrowIcon(true);

    private final ValueChooserTextfieldPanel mTextfieldPanel;
    private final JLabel mRendererTitleLabel;
    private final TableCellRenderer mStandardRenderer;
    private final IconBorder mIconBorder;
    private final Border mLineBorder;
    private final FilterValueConverter mFilterValueConverter;

    public ValueChooserFilterHeaderRenderer(FilterValueConverter filterValueConverter) {
        mRendererTitleLabel = new JLabel();
        mIconBorder = new IconBorder();
        // A throwaway JTable supplies the default grid color for the one-pixel outline.
        mLineBorder = BorderFactory.createLineBorder(new JTable().getGridColor(), 1);
        mFilterValueConverter = filterValueConverter;
        // Renderer used unchanged for columns that are not filterable.
        mStandardRenderer = new JXTableHeader().getDefaultRenderer();
        // Two rows of equal height: the title above and the text-field panel below.
        setLayout(new GridLayout(2, 1));
        mRendererTitleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        mTextfieldPanel = new ValueChooserTextfieldPanel(true, true);
        add(mRendererTitleLabel);
        add(mTextfieldPanel);
        setBorder(mLineBorder);
    }

    @Override
    public Rectangle getPreferredEditorBounds() {
        // Bounds of the text-field panel within this renderer, as set by the most recent layout.
        return mTextfieldPanel.getBounds();
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        // The casts require the table's header to be a FilterHeader and, further down, the table
        // to be an EnhancedJXTable; other types throw ClassCastException.
        if (!((FilterHeader) table.getTableHeader()).isFilterable(column)) {
            return mStandardRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }
        // For any other value type, the title and text stay as the previous call set them.
        if (value instanceof FilterHeaderValue) {
            FilterHeaderValue headerValue = (FilterHeaderValue) value;
            mRendererTitleLabel.setText(headerValue.getHeaderTitle());
            String text = mFilterValueConverter.convertToString(headerValue.getFilterValues());
            // Blank text, such as whitespace only, is shown as an empty field.
            if (StringCheck.isStringBlank(text)) {
                mTextfieldPanel.getTextField().setText("");
            } else {
                mTextfieldPanel.getTextField().setText(text);
            }
        }
        SortOrder primarySortOrder = EnhancedColumnHeaderRenderer.getPrimarySortOrder((EnhancedJXTable) table, column);
        // The border is cleared when a column is unsorted because the label is shared, and another
        // column's arrow would otherwise remain.
        if (primarySortOrder.isSorted()) {
            mIconBorder.setIcon(primarySortOrder.isAscending() ? UP_ICON : DOWN_ICON);
            mRendererTitleLabel.setBorder(mIconBorder);
        } else {
            mRendererTitleLabel.setBorder(null);
        }
        return this;
    }

    /**
     * Non-editable text field with a value chooser button on its right.
     */
    static class ValueChooserTextfieldPanel extends JPanel {

        private final JButton mButton;
        private final JTextField mTextField;

        /**
         * The button sits on the east edge, and the field takes the rest of the width; both flags
         * are passed through to FilterTextField.
         */
        public ValueChooserTextfieldPanel(boolean showTextFieldHighlight, boolean reScaleFontBasedOnDPI) {
            // The button's arrow color is derived from this panel's foreground at construction
            // time.
            mButton = ValueChooserUtils.createValueChooserButton(getForeground());
            mTextField = createTextField(showTextFieldHighlight, reScaleFontBasedOnDPI);
            setLayout(new BorderLayout());
            add(mButton, BorderLayout.EAST);
            add(mTextField, BorderLayout.CENTER);
            makeNonEditable();
        }

        private static JTextField createTextField(boolean showTextFieldHighlight, boolean reScaleFontBasedOnDPI) {
            FilterTextField textField = new FilterTextField(showTextFieldHighlight, reScaleFontBasedOnDPI);
            textField.setFocusable(false);
            // A null cursor makes the field inherit its parent's cursor instead of showing a text
            // cursor.
            textField.setCursor(null);
            return textField;
        }

        private void makeNonEditable() {
            mTextField.setFocusable(false);
            mTextField.setCursor(null);
        }

        public JButton getButton() {
            return mButton;
        }

        public JTextField getTextField() {
            return mTextField;
        }

    }

}
