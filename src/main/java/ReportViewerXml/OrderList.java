/*
 * JAXB wrapper that holds the orders of a ReportViewer, bound as repeated order elements.
 */
package ReportViewerXml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The orders whose reports are sent.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "orderList")
public class OrderList
{
    protected List<Order> order = new ArrayList<Order>();

    /**
     * The live list of orders.
     */
    public List<Order> getOrderList()
    {
        return order;
    }

    public int getNumberOfOrders()
    {
        // Not bound under FIELD access; it counts the live list and is zero when the list is
        // empty.
        return order.size();
    }
}
