/*
 * JAXB binding for one grid cell. The cell points at its content indirectly: by series match name,
 * by an index into the protocol's view description list and by a study index.
 */
package ViewerLayoutProtocolXml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * One cell of the series grid: the series match it shows, with which view description and for which study.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "seriesGridEntryType")
public class XmlSeriesGridEntryType
{
    protected String seriesMatchName;
    /**
     * Index into XmlLayoutProtocol's seriesViewDescription list; it defaults to 0, the first
     * description, and is not checked here.
     */
    protected int seriesViewDescriptionIndex;
    protected int studyIndex;
    protected boolean optional;

    public String getSeriesMatchName()
    {
        return seriesMatchName;
    }

    public void setSeriesMatchName(String value)
    {
        this.seriesMatchName = value;
    }

    public int getSeriesViewDescriptionIndex()
    {
        return seriesViewDescriptionIndex;
    }

    public void setSeriesViewDescriptionIndex(int value)
    {
        this.seriesViewDescriptionIndex = value;
    }

    public int getStudyIndex()
    {
        return studyIndex;
    }

    public void setStudyIndex(int value)
    {
        this.studyIndex = value;
    }

    public boolean isOptional()
    {
        return optional;
    }

    public void setOptional(boolean value)
    {
        this.optional = value;
    }
}
