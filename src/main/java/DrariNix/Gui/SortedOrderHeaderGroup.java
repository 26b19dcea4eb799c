/*
 * Keeps the order headers that share one accession in a TreeSet ordered by the owning table
 * model's comparator, and ranks whole groups by comparing their first headers with that same
 * comparator.
 */
package DrariNix.Gui;

import ReportViewerXml.OrderHeader;

import java.util.SortedSet;
import java.util.TreeSet;

class SortedOrderHeaderGroup
    implements Comparable<SortedOrderHeaderGroup>
{

    private SortedSet<OrderHeader> mOrderHeaders;
    final OrderListTableModel mOrderListTableModel;

    public SortedOrderHeaderGroup(OrderListTableModel orderListTableModel)
    {
        mOrderListTableModel = orderListTableModel;
        mOrderHeaders = new TreeSet<OrderHeader>(orderListTableModel.mOrderHeaderComparator);
    }

    public void addItem(OrderHeader orderHeader)
    {
        mOrderHeaders.add(orderHeader);
    }

    public SortedSet<OrderHeader> getItems()
    {
        return mOrderHeaders;
    }

    private OrderHeader getFirstItem()
    {
        // first() throws NoSuchElementException on an empty set; the model adds a header right
        // after creating each group.
        return mOrderHeaders.first();
    }

    @Override
    public int compareTo(SortedOrderHeaderGroup sortedOrderHeaderGroup)
    {
        return mOrderListTableModel.mOrderHeaderComparator.compare(getFirstItem(), sortedOrderHeaderGroup.getFirstItem());
    }
}
