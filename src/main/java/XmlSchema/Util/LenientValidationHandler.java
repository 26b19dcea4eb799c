/*
 * Installs a handler on an unmarshaller that logs every validation event as a warning and tells
 * JAXB whether to go on.
 */
package XmlSchema.Util;

import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.ValidationEvent;
import javax.xml.bind.ValidationEventHandler;

import com.syrobex.lib.logging.DebugManager;

/**
 * Lets an unmarshaller read on past what does not fit the schema, logging it, rather than stop,
 * so that documents written by other versions still load. Fatal errors still stop it.
 */
public class LenientValidationHandler implements ValidationEventHandler
{
    @Override
    public boolean handleEvent(ValidationEvent event)
    {
        DebugManager.getDefault().printWarning("XML validation: " + event.getMessage());
        // JAXB goes on when this returns true: WARNING and ERROR give true, FATAL_ERROR gives
        // false.
        return event.getSeverity() != ValidationEvent.FATAL_ERROR;
    }

    public static void makeUnmarshallerLenient(Unmarshaller unmarshaller) throws JAXBException
    {
        // Replaces any handler the unmarshaller already had, so call it before unmarshalling.
        unmarshaller.setEventHandler(new LenientValidationHandler());
    }
}
