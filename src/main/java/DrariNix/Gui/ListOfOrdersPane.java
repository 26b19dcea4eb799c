/*
 * Builds the single-selection orders table that sits at the top of the report viewer, over a table
 * model given this pane, the order headers and the column titles. In IHE mode the second column is
 * titled "PACS Key" instead of "Accession". Callers find rows by exam id through the model, and
 * learn of selection changes through added selection listeners.
 */
package DrariNix.Gui;

import ReportViewerXml.OrderHeader;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;

/**
 * The table of the patient's orders, newest first, the orders of one accession together.
 */
class ListOfOrdersPane extends JPanel
{
    /**
     * Column titles in display order; index 1 is the exam id column, which the constructor
     * retitles in IHE mode.
     */
    private static final String[] COLUMN_NAMES = { "Date", "Accession", "Modality", "Status", "Reporting MD",
        "Referring Physician", "Description" };

    /**
     * Not private, and set before the model is built, so it is already in place when the model is
     * given this pane.
     */
    final OrderStatusProvider mOrderStatusProvider;
    private final OrderListTableModel mModel;
    private final JTable mTable;

    ListOfOrdersPane(List<OrderHeader> orderHeaders, boolean iheMode, OrderStatusProvider orderStatusProvider)
    {
        super(new BorderLayout());
        mOrderStatusProvider = orderStatusProvider;
        // Copied so that the IHE retitling never changes the shared static array for other panes.
        String[] columnNames = COLUMN_NAMES.clone();
        if (iheMode)
        {
            columnNames[1] = "PACS Key";
        }
        mModel = new OrderListTableModel(this, orderHeaders, columnNames, iheMode);
        mTable = new JTable(mModel);
        // Single selection means that getSelectedRow gives the one row the getters below rely on.
        mTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        add(new JScrollPane(mTable), BorderLayout.CENTER);
    }

    void addSelectionListener(ListSelectionListener listener)
    {
        mTable.getSelectionModel().addListSelectionListener(listener);
    }

    /** The exam id (accession, or PACS key in IHE mode) of the selected order, or null. */
    String getSelectedExamId()
    {
        int row = mTable.getSelectedRow();
        return (row < 0) ? null : mModel.getExamId(row);
    }

    OrderHeader getSelectedOrderHeader()
    {
        int row = mTable.getSelectedRow();
        return (row < 0) ? null : mModel.getOrderHeader(row);
    }

    /** Selects the first order with the exam id; false if there is none. */
    boolean selectExam(String examId)
    {
        // Linear scan that stops at the first matching row; a null exam id matches nothing and
        // gives false.
        for (int row = 0; row < mModel.getRowCount(); row++)
        {
            if (examId != null && examId.equals(mModel.getExamId(row)))
            {
                mTable.getSelectionModel().setSelectionInterval(row, row);
                // Scrolls the chosen row into view, because the match may lie below the visible
                // part of the table.
                mTable.scrollRectToVisible(mTable.getCellRect(row, 0, true));
                return true;
            }
        }
        return false;
    }

    int getOrderCount()
    {
        return mModel.getRowCount();
    }

    /**
     * Leaves the selection as it is when the table is empty.
     */
    void selectFirst()
    {
        if (mModel.getRowCount() > 0)
        {
            mTable.getSelectionModel().setSelectionInterval(0, 0);
        }
    }
}
