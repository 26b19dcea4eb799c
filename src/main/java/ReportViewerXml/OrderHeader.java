/*
 * JAXB-bound header of one order, listed in OrderHeaderList. FIELD access binds each field to a
 * child element of the same name, so renaming a field changes the XML.
 */
package ReportViewerXml;

import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The header of an order in the report viewer's list: when, what and who, and its status.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "orderHeader")
public class OrderHeader
{
    /**
     * These are the same identifying fields that Order has, so a header and its full order can be
     * paired by either value.
     */
    protected String accession;
    protected String pacsKey;
    protected String modality;
    protected String description;
    /**
     * status is free text here; no set of values is checked.
     */
    protected String status;
    protected String referringPhysician;
    protected String reportingMd;
    /**
     * Without a schema type annotation, JAXB maps both Calendar fields to xs:dateTime.
     */
    protected Calendar studyDate;
    protected Calendar studyDateTime;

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

    public String getModality()
    {
        return modality;
    }

    public void setModality(String value)
    {
        this.modality = value;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String value)
    {
        this.description = value;
    }

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String value)
    {
        this.status = value;
    }

    public String getReferringPhysician()
    {
        return referringPhysician;
    }

    public void setReferringPhysician(String value)
    {
        this.referringPhysician = value;
    }

    public String getReportingMd()
    {
        return reportingMd;
    }

    public void setReportingMd(String value)
    {
        this.reportingMd = value;
    }

    public Calendar getStudyDate()
    {
        return studyDate;
    }

    public void setStudyDate(Calendar value)
    {
        this.studyDate = value;
    }

    public Calendar getStudyDateTime()
    {
        return studyDateTime;
    }

    public void setStudyDateTime(Calendar value)
    {
        this.studyDateTime = value;
    }
}
