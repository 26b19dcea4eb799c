/*
 * Wraps another table model and shows its rows in the order of one sort column, leaving the
 * columns as they are. The order is kept as a view-to-model index array built lazily on first use.
 * It is dropped whenever the inner model fires a change, the model is swapped or the sort changes.
 * Every row index coming from the view goes through modelIndex before it reaches the inner model.
 * Header clicks cycle a column's status, and each change is passed to the registered
 * SortingStatusChangeListeners.
 */
package GuiUtilities.Table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * Shows the rows of another table model sorted on one column. The sorting status of a column is 1
 * (ascending), -1 (descending) or 0 (not sorted); a click on a header moves that column on from
 * ascending to descending to not sorted.
 */
public class TableSorter extends AbstractTableModel {

  public static final int DESCENDING = -1;
  public static final int NOT_SORTED = 0;
  public static final int ASCENDING = 1;

  /**
   * Told of each sorting change made by the user or by setSortingStatus.
   */
  public interface SortingStatusChangeListener {
    void sortingStatusChanged(int column, int sortOrder);
  }

  private final List<SortingStatusChangeListener> mListeners = new ArrayList<SortingStatusChangeListener>();
  /**
   * Any inner change can move rows, so the cached order is dropped before the event is passed on.
   */
  private final TableModelListener mModelListener = new TableModelListener() {
    @Override
    public void tableChanged(TableModelEvent e) {
      mViewToModel = null;
      // A HEADER_ROW event means the columns changed, so it is passed on as a structure change;
      // any other event becomes a full data change.
      if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
        fireTableStructureChanged();
      } else {
        fireTableDataChanged();
      }
    }
  };
  private TableModel mTableModel;
  /**
   * mSortColumn is -1 whenever the status is NOT_SORTED; setSortingStatus keeps this true.
   */
  private int mSortColumn = -1;
  private int mSortStatus = NOT_SORTED;
  /**
   * Index i holds the model row shown at view row i; null means it must be rebuilt.
   */
  private Integer[] mViewToModel;

  public TableSorter(TableModel tableModel) {
    mTableModel = tableModel;
    mTableModel.addTableModelListener(mModelListener);
  }

  /**
   * Shows the rows of another model with the same columns, keeping the sorting.
   */
  public void setTableModel(TableModel tableModel) {
    // Detaches from the old model so that its later events no longer clear this sorter's order.
    mTableModel.removeTableModelListener(mModelListener);
    mTableModel = tableModel;
    mTableModel.addTableModelListener(mModelListener);
    mViewToModel = null;
    fireTableDataChanged();
  }

  public TableModel getTableModel() {
    return mTableModel;
  }

  public void setTableHeader(final JTableHeader header) {
    header.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        JTable table = header.getTable();
        // A click off any column, or a header not yet attached to a table, changes nothing.
        int viewColumn = header.columnAtPoint(e.getPoint());
        if (table == null || viewColumn < 0) {
          return;
        }
        // The model column is used, so sorting follows the data even after the user drags columns
        // around.
        int column = table.convertColumnIndexToModel(viewColumn);
        // Only the current sort column has a status; clicking a different column starts from
        // NOT_SORTED, so it becomes ASCENDING. Clicking the same column again goes from ASCENDING
        // to DESCENDING and then back to NOT_SORTED.
        int status = column == mSortColumn ? mSortStatus : NOT_SORTED;
        status = status == NOT_SORTED ? ASCENDING : (status == ASCENDING ? DESCENDING : NOT_SORTED);
        setSortingStatus(column, status);
      }
    });
  }

  public int getSortingStatus(int column) {
    return column == mSortColumn ? mSortStatus : NOT_SORTED;
  }

  public void setSortingStatus(int column, int status) {
    // Any column with NOT_SORTED clears the sort column to -1.
    mSortColumn = status == NOT_SORTED ? -1 : column;
    mSortStatus = status;
    mViewToModel = null;
    fireTableDataChanged();
    // Listeners are called on a copy of the list, so a listener may add or remove listeners during
    // the call.
    for (SortingStatusChangeListener listener : new ArrayList<SortingStatusChangeListener>(mListeners)) {
      listener.sortingStatusChanged(column, status);
    }
  }

  public void addSortingStatusChangeListener(SortingStatusChangeListener listener) {
    mListeners.add(listener);
  }

  public void removeSortingStatusChangeListener(SortingStatusChangeListener listener) {
    mListeners.remove(listener);
  }

  /**
   * The model row shown at the given view row.
   */
  public int modelIndex(int viewIndex) {
    // With model values [c, a, b] sorted ascending, the order is [1, 2, 0], so view row 0 gives
    // model row 1.
    return getViewToModel()[viewIndex];
  }

  /**
   * The view row that shows the given model row, or -1.
   */
  public int viewIndex(int modelIndex) {
    // A linear search of the order: with order [1, 2, 0], model row 0 is at view row 2. A row
    // outside the model gives -1.
    return Arrays.asList(getViewToModel()).indexOf(modelIndex);
  }

  private Integer[] getViewToModel() {
    if (mViewToModel == null) {
      int rowCount = mTableModel.getRowCount();
      // The identity order 0..n-1 is used when nothing is sorted.
      Integer[] viewToModel = new Integer[rowCount];
      for (int i = 0; i < rowCount; i++) {
        viewToModel[i] = i;
      }
      // A sort column beyond the current model's columns, such as one left over after
      // setTableModel, leaves the rows unsorted.
      if (mSortColumn >= 0 && mSortColumn < mTableModel.getColumnCount()) {
        // Arrays.sort on objects is stable, so rows with equal values keep their model order.
        Arrays.sort(viewToModel, createRowComparator());
      }
      mViewToModel = viewToModel;
    }
    return mViewToModel;
  }

  @SuppressWarnings("unchecked")
  private Comparator<Integer> createRowComparator() {
    return new Comparator<Integer>() {
      @Override
      public int compare(Integer row1, Integer row2) {
        Object value1 = mTableModel.getValueAt(row1, mSortColumn);
        Object value2 = mTableModel.getValueAt(row2, mSortColumn);
        int result;
        // Null values come before all others in ascending order, and two nulls are equal.
        if (value1 == null || value2 == null) {
          result = value1 == value2 ? 0 : (value1 == null ? -1 : 1);
        } else if (value1 instanceof Comparable && value1.getClass().isInstance(value2)) {
          result = ((Comparable<Object>) value1).compareTo(value2);
        } else {
          result = value1.toString().compareToIgnoreCase(value2.toString());
        }
        // Descending order reverses the result, so nulls come last.
        return mSortStatus == DESCENDING ? -result : result;
      }
    };
  }

  @Override
  public int getRowCount() {
    return mTableModel.getRowCount();
  }

  @Override
  public int getColumnCount() {
    return mTableModel.getColumnCount();
  }

  @Override
  public String getColumnName(int column) {
    return mTableModel.getColumnName(column);
  }

  @Override
  public Class<?> getColumnClass(int column) {
    return mTableModel.getColumnClass(column);
  }

  @Override
  public boolean isCellEditable(int row, int column) {
    // Row indices from the view are translated to model rows here and in getValueAt and
    // setValueAt; column indices are passed through unchanged.
    return mTableModel.isCellEditable(modelIndex(row), column);
  }

  @Override
  public Object getValueAt(int row, int column) {
    return mTableModel.getValueAt(modelIndex(row), column);
  }

  @Override
  public void setValueAt(Object value, int row, int column) {
    mTableModel.setValueAt(value, modelIndex(row), column);
  }
}
