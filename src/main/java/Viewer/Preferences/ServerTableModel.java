/*
 * Presents a list of DicomNode server entries as a five-column, fully editable Swing table:
 * description, AE title, hostname, port and accepts-queries. The constructor keeps the caller's
 * list itself, so edits, removals, swaps and appends change that list directly, while getEntries
 * hands back a separate copy. An edit replaces the whole node at that row with a new one built
 * from the old values plus the changed field. Removals, swaps and appends notify table listeners.
 */
package Viewer.Preferences;

import com.syrobex.viewer.dicomstorage.DicomNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.AbstractTableModel;
import MelvaVo.Messages;

class ServerTableModel extends AbstractTableModel
{
    /**
     * Must equal the number of index constants below (0 to 4) that the switch statements handle.
     */
    public static final int COLUMN_COUNT = 5;
    public static final int COLUMN_SERVER_DESCRIPTION = 0;
    public static final int COLUMN_AE_TITLE = 1;
    public static final int COLUMN_HOSTNAME = 2;
    public static final int COLUMN_PORT = 3;
    public static final int COLUMN_QUERY = 4;

    /**
     * Holds DicomNode elements; every read casts, so an element of any other type throws
     * ClassCastException when its row is read.
     */
    private final List entries;

    public ServerTableModel(final List entries)
    {
        this.entries = entries;
    }

    @Override
    public int getColumnCount()
    {
        return COLUMN_COUNT;
    }

    @Override
    public String getColumnName(final int columnIndex)
    {
        switch (columnIndex)
        {
            case COLUMN_SERVER_DESCRIPTION:
                return Messages.getMessage("DicomPanelTableModel.ServerDescription.Column.Title");
            case COLUMN_AE_TITLE:
                return Messages.getMessage("DicomPanelTableModel.AeTitle.Column.Title");
            case COLUMN_HOSTNAME:
                return Messages.getMessage("DicomPanelTableModel.Hostname.Column.Title");
            case COLUMN_PORT:
                return Messages.getMessage("DicomPanelTableModel.Port.Column.Title");
            case COLUMN_QUERY:
                return Messages.getMessage("DicomPanelTableModel.Query.Column.Title");
            default:
                // An unknown column index gets an error title instead of an exception.
                return Messages.getMessage("DicomPanelTableModel.Error.Column.Title");
        }
    }

    @Override
    public Class getColumnClass(final int columnIndex)
    {
        // The Integer and Boolean classes let JTable pick a numeric editor and a check box for
        // these columns.
        if (columnIndex == COLUMN_PORT) { return Integer.class; }
        if (columnIndex == COLUMN_QUERY) { return Boolean.class; }
        return String.class;
    }

    @Override
    public int getRowCount()
    {
        return entries.size();
    }

    @Override
    public Object getValueAt(final int rowIndex, final int columnIndex)
    {
        final DicomNode dicomNode = (DicomNode) entries.get(rowIndex);
        switch (columnIndex)
        {
            case COLUMN_SERVER_DESCRIPTION:
                return dicomNode.getServerDescription();
            case COLUMN_AE_TITLE:
                return dicomNode.getAeTitle();
            case COLUMN_HOSTNAME:
                return dicomNode.getHostname();
            case COLUMN_PORT:
                // Primitives are wrapped to match the classes getColumnClass declares.
                return new Integer(dicomNode.getPort());
            case COLUMN_QUERY:
                return new Boolean(dicomNode.isAcceptsQueries());
            default:
                return Messages.getMessage("DicomPanelTableModel.InvalidColumn.Column.Title");
        }
    }

    @Override
    public void setValueAt(final Object value, final int rowIndex, final int columnIndex)
    {
        // Rows past the end and null values are ignored, leaving the list unchanged.
        if (rowIndex >= entries.size()) { return; }
        if (value == null) { return; }
        DicomNode entry = (DicomNode) entries.get(rowIndex);
        switch (columnIndex)
        {
            case COLUMN_SERVER_DESCRIPTION:
                // Each case casts the value to the column's declared class and copies the other
                // four fields from the old node.
                entry = new DicomNode(entry.getAeTitle(), entry.getHostname(), entry.getPort(), (String) value, entry.isAcceptsQueries());
                break;
            case COLUMN_AE_TITLE:
                entry = new DicomNode((String) value, entry.getHostname(), entry.getPort(), entry.getServerDescription(), entry.isAcceptsQueries());
                break;
            case COLUMN_HOSTNAME:
                entry = new DicomNode(entry.getAeTitle(), (String) value, entry.getPort(), entry.getServerDescription(), entry.isAcceptsQueries());
                break;
            case COLUMN_PORT:
                entry = new DicomNode(entry.getAeTitle(), entry.getHostname(), ((Integer) value).intValue(), entry.getServerDescription(), entry.isAcceptsQueries());
                break;
            case COLUMN_QUERY:
                entry = new DicomNode(entry.getAeTitle(), entry.getHostname(), entry.getPort(), entry.getServerDescription(), ((Boolean) value).booleanValue());
                break;
            default:
                break;
        }
        // For an unknown column the unchanged node is written back.
        entries.set(rowIndex, entry);
    }

    @Override
    public boolean isCellEditable(final int rowIndex, final int columnIndex)
    {
        return true;
    }

    public DicomNode getEntry(int i)
    {
        return (DicomNode) entries.get(i);
    }

    public List getEntries()
    {
        // A new list with the same node objects, so adding or removing through it does not change
        // the table.
        return new ArrayList(entries);
    }

    public void removeRows(final int[] rowsToRemove)
    {
        // Sorts the caller's array in place and removes from the highest index down so earlier
        // removals do not shift later ones; e.g. rows {3, 1} removes 3, then 1.
        Arrays.sort(rowsToRemove);
        for (int i = rowsToRemove.length - 1; i >= 0; i--)
        {
            entries.remove(rowsToRemove[i]);
        }
        fireTableDataChanged();
    }

    public void swapRows(final int i, final int j)
    {
        final Object temp = entries.get(i);
        entries.set(i, entries.get(j));
        entries.set(j, temp);
        // Reports every row as updated, which covers both swapped rows whatever their positions.
        fireTableRowsUpdated(0, getRowCount());
    }

    public void addEmptyRow()
    {
        // The AE title and hostname start out blank, which are the two fields the add button's
        // search checks.
        entries.add(new DicomNode("", "", 0));
        // After the append, the new row's index is the count minus one.
        fireTableRowsInserted(getRowCount() - 1, getRowCount() - 1);
    }

    /**
     * Same lookup as getEntry.
     */
    public DicomNode getEntryAt(int row)
    {
        return (DicomNode) entries.get(row);
    }
}
