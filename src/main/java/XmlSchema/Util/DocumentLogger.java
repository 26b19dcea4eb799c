/*
 * Marshals an object into an in-memory string and writes that text as one debug log entry; the
 * marshaller's own settings decide the format.
 */
package XmlSchema.Util;

import java.io.StringWriter;

import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import com.syrobex.lib.logging.DebugManager;

/**
 * Writes documents to the log.
 */
public class DocumentLogger
{
    /**
     * Logs the document as the marshaller writes it.
     */
    public static void dumpXmlDocument(Marshaller marshaller, Object document) throws JAXBException
    {
        StringWriter writer = new StringWriter();
        // If marshalling fails, JAXBException is thrown before anything is logged.
        marshaller.marshal(document, writer);
        DebugManager.getDefault().printDebug(writer.toString());
    }
}
