/*
 * JAXB binding for a named window level preset: width and centre as doubles, plus an integer
 * keycode, each 0 when missing.
 */
package ViewerLayoutProtocolXml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A window level preset of the protocol, with the key that selects it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "windowLevelPresetType")
public class XmlWindowLevelPresetType
{
    protected String name;
    /**
     * A bare int; nothing here checks it against a key table or for duplicates among presets.
     */
    protected int keycode;
    protected double width;
    protected double centre;

    public String getName()
    {
        return name;
    }

    public void setName(String value)
    {
        this.name = value;
    }

    public int getKeycode()
    {
        return keycode;
    }

    public void setKeycode(int value)
    {
        this.keycode = value;
    }

    public double getWidth()
    {
        return width;
    }

    public void setWidth(double value)
    {
        this.width = value;
    }

    public double getCentre()
    {
        return centre;
    }

    public void setCentre(double value)
    {
        this.centre = value;
    }
}
