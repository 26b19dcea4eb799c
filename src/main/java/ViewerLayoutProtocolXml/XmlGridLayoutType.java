/*
 * JAXB binding for a grid's rows, columns and compact flag; with field access, the three fields,
 * not the accessors, are what is read and written as XML.
 */
package ViewerLayoutProtocolXml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The layout of a grid: its rows and columns.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "gridLayoutType")
public class XmlGridLayoutType
{
    /**
     * Rows and columns are 0 until they are set or read from a document, and nothing here checks
     * that they are positive.
     */
    protected int numberOfRows;
    protected int numberOfColumns;
    protected boolean compactLayout;

    public int getNumberOfRows()
    {
        return numberOfRows;
    }

    public void setNumberOfRows(int value)
    {
        this.numberOfRows = value;
    }

    public int getNumberOfColumns()
    {
        return numberOfColumns;
    }

    public void setNumberOfColumns(int value)
    {
        this.numberOfColumns = value;
    }

    public boolean isCompactLayout()
    {
        return compactLayout;
    }

    public void setCompactLayout(boolean value)
    {
        this.compactLayout = value;
    }
}
