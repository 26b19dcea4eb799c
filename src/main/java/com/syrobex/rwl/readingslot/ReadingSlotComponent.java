/*
 * Swing view of reading slot rows: it supplies the component to embed, reports the selected rows,
 * selects a row by group and row index, updates occupation status and releases its listeners on
 * dispose.
 */
package com.syrobex.rwl.readingslot;

import com.syrobex.rwl.readingslot.table.ReadingSlotRow;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

public interface ReadingSlotComponent {

    JComponent getComponent();

    void setChangeListener(ChangeListener changeListener);

    List<ReadingSlotRow> getSelectedRows();

    void setSelectedItem(int groupIndex, int rowIndex);

    void setOccupationStatus(int lineNumber, boolean isOccupied);

    void dispose();

}
