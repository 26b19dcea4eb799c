/*
 * Header renderer whose panel holds a check box and a title label, mirroring and driving a
 * callback's all-rows state. The box is read from areAllCheckboxSelected on every paint and is
 * also pushed by the callback's change listener. The first render against a table installs a mouse
 * listener on that table's header, and a click on this column flips every row through
 * setAllCheckboxSelected.
 */
package com.syrobex.lib.guiutilities.table;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * A column header with a check box that shows whether every row's box is checked; a click on the
 * header checks or clears them all.
 */
public class SelectAllCheckBoxHeader extends JPanel implements TableCellRenderer {

    /**
     * Told when a row's box changes, with whether all are now checked.
     */
    public interface CheckboxValueChangedListener {
        void checkboxHeaderValueChangedTriggered(boolean allSelected);
    }

    /**
     * The table's side: reading and setting the boxes of all rows.
     */
    public interface SelectAllCheckboxHeaderCallback {
        void setAllCheckboxSelected(boolean isSelected);

        boolean areAllCheckboxSelected();

        void addCheckboxValueChangedListener(CheckboxValueChangedListener listener);
    }

    private final JCheckBox mCheckBox = new JCheckBox();
    private final Object mColumnIdentifier;
    private final SelectAllCheckboxHeaderCallback mCallback;
    /**
     * The header the click listener went onto; null until the first render with a table.
     */
    private JTableHeader mHeader;

    /**
     * @param columnIdentifier the identifier of the column this header belongs to
     */
    public SelectAllCheckBoxHeader(String title, Object columnIdentifier, SelectAllCheckboxHeaderCallback callback) {
        super(new FlowLayout(FlowLayout.CENTER, 2, 0));
        mColumnIdentifier = columnIdentifier;
        mCallback = callback;
        mCheckBox.setOpaque(false);
        add(mCheckBox);
        add(new JLabel(title));
        // The renderer is only a stamp, so a change coming from the rows must repaint the header
        // before it shows.
        mCallback.addCheckboxValueChangedListener(allSelected -> {
            mCheckBox.setSelected(allSelected);
            if (mHeader != null) {
                mHeader.repaint();
            }
        });
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int column) {
        // The header is first known when rendering; a new header on the table gets a listener too.
        if (table != null && table.getTableHeader() != mHeader) {
            installClickListener(table.getTableHeader());
        }
        mCheckBox.setSelected(mCallback.areAllCheckboxSelected());
        // The border comes from the look and feel, so this cell matches the other header cells.
        setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        return this;
    }

    private void installClickListener(final JTableHeader header) {
        mHeader = header;
        header.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int column = header.columnAtPoint(e.getPoint());
                // A click outside any column (index -1) or on another column is ignored.
                if (column < 0 || !isThisColumn(header.getTable(), column)) {
                    return;
                }
                // If any row is unchecked, all get checked; if all are checked, all are cleared: 3
                // of 5 checked makes all 5 checked.
                mCallback.setAllCheckboxSelected(!mCallback.areAllCheckboxSelected());
                header.repaint();
                // The table repaints too, so the row boxes show their new state.
                header.getTable().repaint();
            }
        });
    }

    /**
     * A column counts when its header renderer is this instance or its identifier equals the one
     * given.
     */
    final boolean isThisColumn(JTable table, int viewColumn) {
        return table.getColumnModel().getColumn(viewColumn).getHeaderRenderer() == this
                || mColumnIdentifier.equals(table.getColumnModel().getColumn(viewColumn).getIdentifier());
    }
}
