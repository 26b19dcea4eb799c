/*
 * Holds the schema version, 1.1, that layout protocols are stamped with, and copies a protocol by
 * a JAXB round trip. setSchemaVersionToCurrent overwrites whatever version the protocol carried
 * before.
 */
package XmlSchema;

import ViewerLayoutProtocolXml.XmlLayoutProtocol;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.transform.stream.StreamSource;

/**
 * The version of the layout protocol schema that this program writes, and copying of protocols.
 */
public class ViewerLayoutProtocolXmlSchema
{
    public static final int CURRENT_MAJOR_VERSION = 1;
    public static final int CURRENT_MINOR_VERSION = 1;

    /**
     * Marks the protocol as written in the current version of the schema.
     */
    public static void setSchemaVersionToCurrent(XmlLayoutProtocol protocol)
    {
        protocol.setSchemaVersionMajor(CURRENT_MAJOR_VERSION);
        protocol.setSchemaVersionMinor(CURRENT_MINOR_VERSION);
    }

    /**
     * A copy of the protocol that shares no object with it, made by writing and reading it back.
     */
    public static XmlLayoutProtocol deepCopy(XmlLayoutProtocol protocol) throws JAXBException
    {
        // A new context on each call means no state is shared between copies; marshalling to a
        // string and unmarshalling it builds every object anew, and a JAXBException from either
        // step goes to the caller.
        JAXBContext context = JAXBContext.newInstance(XmlLayoutProtocol.class);
        StringWriter writer = new StringWriter();
        context.createMarshaller().marshal(protocol, writer);
        return context.createUnmarshaller()
            .unmarshal(new StreamSource(new StringReader(writer.toString())), XmlLayoutProtocol.class).getValue();
    }
}
