/*
 * Lets a table row supply its own cell editor and say whether it may be edited.
 */
package MelvaVo;

import javax.swing.table.TableCellEditor;

/**
 * A row of the data source table that edits itself, such as a filter row.
 */
public interface TableElement {
    TableCellEditor getEditor();

    boolean isEditable();
}
