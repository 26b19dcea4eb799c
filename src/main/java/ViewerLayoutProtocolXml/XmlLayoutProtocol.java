/*
 * Root element of a layout protocol document, bound by field access with an anonymous XML type. It
 * holds the protocol's name and schema version, a study match and the series grid layout. It also
 * holds four lists: named series matches, view descriptions, presets, and grid entries that tie
 * cells to the matches and descriptions by name and index. Nothing here checks those references.
 */
package ViewerLayoutProtocolXml;

import MatchExpressionXml.XmlMatchType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A layout protocol: the study it applies to, and the series shown in each cell of its grid and how.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "layoutProtocol")
@XmlType(name = "")
public class XmlLayoutProtocol
{
    protected String name;
    /**
     * The major and minor version stay 0 when a document leaves them out.
     */
    protected int schemaVersionMajor;
    protected int schemaVersionMinor;
    protected boolean showReport;
    /**
     * Null when the document has no study match, as is seriesLayout when it has no layout.
     */
    protected XmlMatchType studyMatch;
    protected XmlGridLayoutType seriesLayout;
    /**
     * The lists are created with the object, so the getters never return null, even on a new
     * instance.
     */
    protected List<XmlMatchType> seriesMatch = new ArrayList<XmlMatchType>();
    protected List<XmlSeriesViewDescriptionType> seriesViewDescription = new ArrayList<XmlSeriesViewDescriptionType>();
    protected List<XmlSeriesGridEntryType> seriesGridEntry = new ArrayList<XmlSeriesGridEntryType>();
    protected List<XmlWindowLevelPresetType> windowLevelPreset = new ArrayList<XmlWindowLevelPresetType>();

    public String getName()
    {
        return name;
    }

    public void setName(String value)
    {
        this.name = value;
    }

    public int getSchemaVersionMajor()
    {
        return schemaVersionMajor;
    }

    public void setSchemaVersionMajor(int value)
    {
        this.schemaVersionMajor = value;
    }

    public int getSchemaVersionMinor()
    {
        return schemaVersionMinor;
    }

    public void setSchemaVersionMinor(int value)
    {
        this.schemaVersionMinor = value;
    }

    public boolean isShowReport()
    {
        return showReport;
    }

    public void setShowReport(boolean value)
    {
        this.showReport = value;
    }

    public XmlMatchType getStudyMatch()
    {
        return studyMatch;
    }

    public void setStudyMatch(XmlMatchType value)
    {
        this.studyMatch = value;
    }

    public XmlGridLayoutType getSeriesLayout()
    {
        return seriesLayout;
    }

    public void setSeriesLayout(XmlGridLayoutType value)
    {
        this.seriesLayout = value;
    }

    /**
     * The live list; add to it to add entries.
     */
    public List<XmlMatchType> getSeriesMatch()
    {
        return seriesMatch;
    }

    /**
     * The live list; add to it to add entries.
     */
    public List<XmlSeriesViewDescriptionType> getSeriesViewDescription()
    {
        return seriesViewDescription;
    }

    /**
     * The live list; add to it to add entries.
     */
    public List<XmlSeriesGridEntryType> getSeriesGridEntry()
    {
        return seriesGridEntry;
    }

    /**
     * The live list; add to it to add entries.
     */
    public List<XmlWindowLevelPresetType> getWindowLevelPreset()
    {
        return windowLevelPreset;
    }
}
