/*
 * JAXB binding that holds the window level setting as text, and a second setting to use when the
 * first can't be applied; both are null when absent.
 */
package ViewerLayoutProtocolXml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The window level of a view: a built-in setting or preset name, and the setting to fall back to.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "windowLevelType")
public class XmlWindowLevelType
{
    /**
     * Kept as text; nothing here parses it.
     */
    protected String value;
    protected String fallbackWindowLevel;

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public String getFallbackWindowLevel()
    {
        return fallbackWindowLevel;
    }

    public void setFallbackWindowLevel(String value)
    {
        this.fallbackWindowLevel = value;
    }
}
