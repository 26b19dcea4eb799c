/*
 * Shows one preference node as a sorted two-column table of keys and values, backed by a key
 * snapshot taken in reload. Values are read from the node on each getValueAt, and edits to the
 * Value column are put and flushed at once; failures go to the owning browser's status line
 * instead of being thrown.
 */
package MelvaVo;

import java.util.Arrays;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.table.AbstractTableModel;

/**
 * The keys and values of one preference node. A value edited in the table is written to the node
 * at once.
 */
class PreferenceTableModel extends AbstractTableModel
{
    private static final String[] COLUMN_NAMES = { "Key", "Value" };

    private final PreferencesBrowser owner;
    private final Preferences preferences;
    /**
     * Sorted snapshot of the node's keys; row numbers index into it until the next reload.
     */
    private String[] keys;

    PreferenceTableModel(PreferencesBrowser owner, Preferences preferences)
    {
        this.owner = owner;
        this.preferences = preferences;
        reload();
    }

    final void reload()
    {
        try {
            keys = preferences.keys();
            Arrays.sort(keys);
        }
        catch (BackingStoreException | IllegalStateException e) {
            keys = new String[0];
            owner.showError("Cannot read " + preferences.absolutePath() + ": " + e.getMessage());
        }
        // Fired even after a failed read, so the table shows the now empty list.
        fireTableDataChanged();
    }

    @Override
    public int getRowCount()
    {
        return keys.length;
    }

    @Override
    public int getColumnCount()
    {
        return COLUMN_NAMES.length;
    }

    @Override
    public String getColumnName(int column)
    {
        return COLUMN_NAMES[column];
    }

    @Override
    public Object getValueAt(int row, int column)
    {
        String key = keys[row];
        // Read on every call; a key removed from the node since reload shows an empty value.
        return column == 0 ? key : preferences.get(key, "");
    }

    @Override
    public boolean isCellEditable(int row, int column)
    {
        // Only values are edited; keys are the preference names.
        return column == 1;
    }

    @Override
    public void setValueAt(Object value, int row, int column)
    {
        if (column != 1) {
            return;
        }
        String key = keys[row];
        // A null edit is stored as the empty string.
        String text = value == null ? "" : value.toString();
        // Unchanged text is not written, so leaving a cell without editing causes no flush; the
        // null default makes a missing key count as changed.
        if (text.equals(preferences.get(key, null))) {
            return;
        }
        try {
            preferences.put(key, text);
            // flush pushes the change to the backing store at once instead of leaving it to the
            // library.
            preferences.flush();
        }
        catch (BackingStoreException | IllegalArgumentException | IllegalStateException e) {
            owner.showError("Cannot save " + key + ": " + e.getMessage());
        }
        // Fired even when saving failed, so the cell is redrawn from the node's current value.
        fireTableCellUpdated(row, column);
    }
}
