/*
 * Presents a list of order headers as a read-only Swing table, one header per row, with columns 0
 * to 6 holding study date/time, exam key, modality, status, reporting MD, referring physician and
 * description. The constructor groups headers by accession and orders each group, and the groups
 * themselves, with a descending column-0 comparator. It then flattens the result into the row list
 * that getValueAt and getOrderHeader index. Status values come from the owning pane's status
 * provider, for both display and comparison.
 */
package DrariNix.Gui;

import DrariNix.Util.ReportViewerUtil;

import ReportViewerXml.OrderHeader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.DefaultTableModel;

class OrderListTableModel
    extends DefaultTableModel
{

    private List<OrderHeader> mOrderHeaderList;
    private String[] mColumnNames;
    private boolean mIheMode;
    Comparator<OrderHeader> mOrderHeaderComparator;
    final ListOfOrdersPane mListOfOrdersPane;

    public OrderListTableModel(ListOfOrdersPane listOfOrdersPane, List<OrderHeader> orderHeaderList, String[] columnNames, boolean iheMode)
    {
        // The row count comes from the superclass, sized here to the input list, while cell values
        // come from the overridden getValueAt. Because the comparator never returns 0, no header
        // is dropped during grouping, so the two counts stay equal.
        super(orderHeaderList.size(), columnNames.length);
        mListOfOrdersPane = listOfOrdersPane;
        groupAndSortOrderHeaders(orderHeaderList);
        mColumnNames = columnNames;
        mIheMode = iheMode;
    }

    /**
     * Column indices match getValueAt, except that column 1 always compares accessions, even when
     * IHE mode displays the PACS key; any other index compares as equal.
     */
    final int compareOrderHeaders(OrderHeader orderHeader1, OrderHeader orderHeader2, int column)
    {
        switch (column)
        {
            case 0:
                return ReportViewerUtil.compareOrderDateTimes(orderHeader1, orderHeader2);
            case 1:
                return compareStrings(orderHeader1.getAccession(), orderHeader2.getAccession());
            case 2:
                return compareStrings(orderHeader1.getModality(), orderHeader2.getModality());
            case 3:
                return compareStrings(mListOfOrdersPane.mOrderStatusProvider.getStatus(orderHeader1), mListOfOrdersPane.mOrderStatusProvider.getStatus(orderHeader2));
            case 4:
                return compareStrings(orderHeader1.getReportingMd(), orderHeader2.getReportingMd());
            case 5:
                return compareStrings(orderHeader1.getReferringPhysician(), orderHeader2.getReferringPhysician());
            case 6:
                return compareStrings(orderHeader1.getDescription(), orderHeader2.getDescription());
        }
        return 0;
    }

    /**
     * Null-tolerant ordering in which null sorts after any non-null string, e.g. (null, "CT")
     * gives 1; a descending comparator flips this so nulls come first.
     */
    private int compareStrings(String string1, String string2)
    {
        if (string1 == null && string2 == null)
        {
            return 0;
        }
        else if (string1 == null)
        {
            return 1;
        }
        else if (string2 == null)
        {
            return -1;
        }
        return string1.compareTo(string2);
    }

    private Comparator<OrderHeader> createOrderHeaderComparator(final int column, boolean ascending)
    {
        // A tie is broken by identity hash; if that also ties, it gives -1 when ascending and +1
        // when descending, so the first argument is placed before or after the second.
        final int ascendingFactor = (ascending ? 1 : -1);
        // ascendingFactor flips the sign: in descending order a column result of -1 (first header
        // earlier) becomes +1, placing it after the second.
        return new Comparator<OrderHeader>()
        {
            @Override
            public int compare(OrderHeader orderHeader1, OrderHeader orderHeader2)
            {
                int result = compareOrderHeaders(orderHeader1, orderHeader2, column);
                if (result == 0)
                {
                    result = Integer.compare(System.identityHashCode(orderHeader1), System.identityHashCode(orderHeader2));
                }
                // never report equality, so sorted sets keep headers that compare equal
                if (result == 0)
                {
                    return ascendingFactor * -1;
                }
                return ascendingFactor * result;
            }
        };
    }

    private void groupAndSortOrderHeaders(List<OrderHeader> orderHeaderList)
    {
        // Must be set before any group is built, because each SortedOrderHeaderGroup's TreeSet
        // captures this comparator when it is constructed. Column 0 descending orders date/times
        // in reverse of ReportViewerUtil.compareOrderDateTimes.
        mOrderHeaderComparator = createOrderHeaderComparator(0, false);

        Map<String, SortedOrderHeaderGroup> sortedOrderHeaderGroupMap = new HashMap<String, SortedOrderHeaderGroup>();
        for (OrderHeader orderHeader : orderHeaderList)
        {
            String accession = orderHeader.getAccession();
            // HashMap accepts a null key, so headers without an accession share one group.
            SortedOrderHeaderGroup accessionGroup = sortedOrderHeaderGroupMap.get(accession);
            if (accessionGroup == null)
            {
                accessionGroup = new SortedOrderHeaderGroup(this);
                sortedOrderHeaderGroupMap.put(accession, accessionGroup);
            }
            accessionGroup.addItem(orderHeader);
        }
        List<SortedOrderHeaderGroup> sortedOrderGroupList = new ArrayList<SortedOrderHeaderGroup>(sortedOrderHeaderGroupMap.values());
        // Groups are ranked by comparing their first headers with the same comparator, so each
        // group's position follows its leading header and its members stay adjacent.
        Collections.sort(sortedOrderGroupList);

        // unload the sorted groups into the row list
        mOrderHeaderList = new ArrayList<OrderHeader>();
        for (SortedOrderHeaderGroup currentSortOrderGroup : sortedOrderGroupList)
        {
            mOrderHeaderList.addAll(currentSortOrderGroup.getItems());
        }
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        return false;
    }

    @Override
    public String getColumnName(int columnIndex)
    {
        return mColumnNames[columnIndex];
    }

    public OrderHeader getOrderHeader(int rowIndex)
    {
        return mOrderHeaderList.get(rowIndex);
    }

    public String getExamId(int row)
    {
        OrderHeader orderHeader = getOrderHeader(row);
        // Returns the same key that column 1 of getValueAt displays.
        return (mIheMode ? orderHeader.getPacsKey() : orderHeader.getAccession());
    }

    @Override
    public Object getValueAt(int row, int column)
    {
        OrderHeader orderHeader = mOrderHeaderList.get(row);
        switch (column)
        {
            case 0:
                return ReportViewer.formatOrderHeaderStudyDateTime(orderHeader, null);
            case 1:
                return (mIheMode ? orderHeader.getPacsKey() : orderHeader.getAccession());
            case 2:
                return orderHeader.getModality();
            case 3:
                return mListOfOrdersPane.mOrderStatusProvider.getStatus(orderHeader);
            case 4:
                return orderHeader.getReportingMd();
            case 5:
                return orderHeader.getReferringPhysician();
            case 6:
                return orderHeader.getDescription();
        }
        // Column indices outside 0 to 6 yield a null cell.
        return null;
    }

}
