/*
 * A JTable over a PropertyTableModel whose header sorts the model when clicked. The constructor
 * installs one shared header renderer, one shared cell renderer and each column's preferred width
 * from the model, and registers a HeaderClickListener on the header. After each sort that listener
 * calls refreshHeaders, which gives the sorted column its name plus an up or down arrow. The
 * package-visible sorting flag is written by the listener and read through isSorting.
 */
package MelvaVo;

import com.syrobex.viewer.patientsearch.client.search.SeriesCollection;

import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class SortableHeaderTable extends JTable
{
    /**
     * Package-private so HeaderClickListener can set it; it is true only while a header click is
     * sorting and reselecting rows.
     */
    boolean sorting;
    private HeaderCellRenderer headerRenderer;
    private ItemCellRenderer cellRenderer;
    private JPopupMenu popupMenu;
    
    public SortableHeaderTable(final PropertyTableModel model, JPopupMenu popupMenu)
    {
        super(model);
        this.popupMenu = popupMenu;
        
        headerRenderer = new HeaderCellRenderer(this);
        cellRenderer = new ItemCellRenderer(this);  
        
        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        
        // The table is passed as both parent and target, so the flag and the sorting act on this
        // same table.
        getTableHeader().addMouseListener(new HeaderClickListener(this, this));
        
        final int cnt = getModel().getColumnCount();
        for (int c = 0; c < cnt; c++)
        {
            getTableHeader().getColumnModel().getColumn(c).setHeaderRenderer(headerRenderer);
            getColumnModel().getColumn(c).setCellRenderer(cellRenderer);
            getColumnModel().getColumn(c).setPreferredWidth(model.getColumnWidth(c));

        }
        // With reordering off, view column c stays model column c. refreshHeaders relies on this
        // when it compares c with the model's sort column index.
        getTableHeader().setReorderingAllowed(false);

        setColumnSelectionAllowed(false);
        setRowSelectionAllowed(true);
    }
    
    public void refreshHeaders()
    {
        final TableColumnModel columnModel = getColumnModel();
        final PropertyTableModel descModel = (PropertyTableModel) getModel();
        
        final int sortColumnIdx = descModel.getSortColumnIndex();
        final int cnt = columnModel.getColumnCount();
        for (int c = 0; c < cnt; c++)
        {
            final TableColumn column = columnModel.getColumn(c);
            LabelledIcon labelledIcon = null;
        
            // Only the sorted column gets a LabelledIcon; every other column gets its plain name,
            // which removes an arrow left from an earlier sort.
            if (sortColumnIdx == c)
            {
                labelledIcon = new LabelledIcon(this, descModel.getColumnName(c),
                        getSortIcon(descModel.isSortAscending()));
            }
            column.setHeaderValue(labelledIcon != null ? 
                    labelledIcon
                    : 
                    descModel.getColumnName(c));
        }
        
        // Relays out and repaints the header so the new header values and arrow appear.
        getTableHeader().resizeAndRepaint();
    }
    
    public boolean isSorting()
    {
        return sorting;
    }

    /**
     * Returns the up icon for ascending order and the down icon otherwise, loading it anew on each
     * call.
     */
    private Icon getSortIcon(final boolean ascending)
    {
        if (ascending)
        {
            return IconLoader.loadIcon("up.gif");
        }
        else
        {
            return IconLoader.loadIcon("down.gif");
        }
    }
    
    public JPopupMenu getPopupMenu() {
        return popupMenu;
    }
    
    public SeriesCollection getSelectedItems()
    {
        final PropertyTableModel descModel = (PropertyTableModel) SortableHeaderTable.this.getModel();
        // Selected view rows are mapped to the model's row objects and wrapped in a
        // SeriesCollection; with nothing selected the array passed in is empty.
        SeriesCollection ret = new SeriesCollection(descModel.getRows(SortableHeaderTable.this.getSelectedRows()));
        return ret;
    }
}
