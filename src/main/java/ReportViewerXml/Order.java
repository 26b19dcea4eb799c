/*
 * JAXB-bound order entry inside OrderList. With FIELD access, each protected field is bound
 * directly as a child element named after the field, so the getters and setters serve code only.
 */
package ReportViewerXml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * An order with its report: the clinical history, the report text (HTML) and its impressions.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "order")
public class Order
{
    /**
     * A field left null is omitted on output and stays null when its element is missing on input.
     */
    protected String accession;
    protected String pacsKey;
    protected String history;
    protected String report;
    protected String impressions;

    public String getAccession()
    {
        return accession;
    }

    public void setAccession(String value)
    {
        this.accession = value;
    }

    public String getPacsKey()
    {
        return pacsKey;
    }

    public void setPacsKey(String value)
    {
        this.pacsKey = value;
    }

    public String getHistory()
    {
        return history;
    }

    public void setHistory(String value)
    {
        this.history = value;
    }

    public String getReport()
    {
        return report;
    }

    public void setReport(String value)
    {
        this.report = value;
    }

    public String getImpressions()
    {
        return impressions;
    }

    public void setImpressions(String value)
    {
        this.impressions = value;
    }
}
