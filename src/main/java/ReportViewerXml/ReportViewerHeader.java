/*
 * JAXB-bound header that groups the patient, the IHE mode flag and the list of order headers.
 */
package ReportViewerXml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Who the reports are about and which orders there are. In IHE mode orders are known by their PACS key rather than their accession number.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "reportViewerHeader")
public class ReportViewerHeader
{
    protected Patient patient;
    /**
     * As a primitive it is false, not null, when the element is missing.
     */
    protected boolean iheMode;
    /**
     * Null when absent; unlike the list inside it, this reference is not created up front.
     */
    protected OrderHeaderList orderHeaderList;

    public Patient getPatient()
    {
        return patient;
    }

    public void setPatient(Patient value)
    {
        this.patient = value;
    }

    public boolean isIheMode()
    {
        return iheMode;
    }

    public void setIheMode(boolean value)
    {
        this.iheMode = value;
    }

    public OrderHeaderList getOrderHeaderList()
    {
        return orderHeaderList;
    }

    public void setOrderHeaderList(OrderHeaderList value)
    {
        this.orderHeaderList = value;
    }
}
