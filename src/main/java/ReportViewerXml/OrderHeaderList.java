/*
 * JAXB wrapper for the order headers; the list field binds as repeated orderHeader elements.
 */
package ReportViewerXml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The headers of all the patient's orders.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "orderHeaderList")
public class OrderHeaderList
{
    protected List<OrderHeader> orderHeader = new ArrayList<OrderHeader>();

    /**
     * The live list of order headers.
     */
    public List<OrderHeader> getOrderHeaderList()
    {
        // Returns the field itself, so callers add headers by changing this list; there is no
        // setter.
        return orderHeader;
    }
}
