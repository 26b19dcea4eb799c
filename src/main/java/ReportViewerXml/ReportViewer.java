/*
 * JAXB content of the report data: a header with the patient and the order headers, and the list
 * of full orders. Either part is null when its element is absent.
 */
package ReportViewerXml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The reports of a patient, as the server sends them to the report viewer.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "reportViewer")
public class ReportViewer
{
    protected ReportViewerHeader reportViewerHeader;
    protected OrderList orderList;

    public ReportViewerHeader getReportViewerHeader()
    {
        return reportViewerHeader;
    }

    public void setReportViewerHeader(ReportViewerHeader value)
    {
        this.reportViewerHeader = value;
    }

    public OrderList getOrderList()
    {
        return orderList;
    }

    public void setOrderList(OrderList value)
    {
        this.orderList = value;
    }
}
