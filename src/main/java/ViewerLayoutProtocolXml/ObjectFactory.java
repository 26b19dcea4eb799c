/*
 * JAXB finds this registry through XmlRegistry and uses its factory methods for each type of the
 * layout protocol schema. Each method returns a new, empty instance whose fields hold their
 * defaults.
 */
package ViewerLayoutProtocolXml;

import javax.xml.bind.JAXBException;
import javax.xml.bind.annotation.XmlRegistry;

/**
 * Creates the objects of the layout protocol schema.
 */
@XmlRegistry
public class ObjectFactory
{
    /**
     * Each method declares JAXBException though none throws it, so callers must still handle it.
     */
    public XmlLayoutProtocol createXmlLayoutProtocol() throws JAXBException
    {
        return new XmlLayoutProtocol();
    }

    public XmlGridLayoutType createXmlGridLayoutType() throws JAXBException
    {
        return new XmlGridLayoutType();
    }

    public XmlSeriesGridEntryType createXmlSeriesGridEntryType() throws JAXBException
    {
        return new XmlSeriesGridEntryType();
    }

    public XmlSeriesViewDescriptionType createXmlSeriesViewDescriptionType() throws JAXBException
    {
        return new XmlSeriesViewDescriptionType();
    }

    public XmlWindowLevelType createXmlWindowLevelType() throws JAXBException
    {
        return new XmlWindowLevelType();
    }

    public XmlWindowLevelPresetType createXmlWindowLevelPresetType() throws JAXBException
    {
        return new XmlWindowLevelPresetType();
    }
}
