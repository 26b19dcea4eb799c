/*
 * JAXB-bound patient data inside ReportViewerHeader; each field becomes a child element of the
 * same name.
 */
package ReportViewerXml;

import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The patient the reports are about.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "patient")
public class Patient
{
    protected String name;
    protected String patientId;
    /**
     * sex is free text; no coded values are checked here.
     */
    protected String sex;
    /**
     * birthDate maps to xs:dateTime by default, because no schema type narrows it to a date.
     */
    protected Calendar birthDate;

    public String getName()
    {
        return name;
    }

    public void setName(String value)
    {
        this.name = value;
    }

    public String getPatientId()
    {
        return patientId;
    }

    public void setPatientId(String value)
    {
        this.patientId = value;
    }

    public String getSex()
    {
        return sex;
    }

    public void setSex(String value)
    {
        this.sex = value;
    }

    public Calendar getBirthDate()
    {
        return birthDate;
    }

    public void setBirthDate(Calendar value)
    {
        this.birthDate = value;
    }
}
