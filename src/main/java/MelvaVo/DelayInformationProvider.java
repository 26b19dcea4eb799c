/*
 * Parses a delayed-delivery element into a Smack DelayInformation. It reads the stamp attribute
 * with the shared UTC format from DelayInformationUtils and the from attribute, then takes the
 * element's text as the reason.
 */
package MelvaVo;

import java.util.Date;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smackx.packet.DelayInformation;
import org.xmlpull.v1.XmlPullParser;

public class DelayInformationProvider implements PacketExtensionProvider {

    public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
        Date stampDate;
        // SimpleDateFormat is not thread-safe, so parsing holds the lock of the shared instance;
        // every other use of DATE_FORMAT needs the same lock.
        synchronized (DelayInformationUtils.DATE_FORMAT) {
            stampDate = DelayInformationUtils.DATE_FORMAT.parse(parser.getAttributeValue("", "stamp"));
        }
        DelayInformation delay = new DelayInformation(stampDate);
        delay.setFrom(parser.getAttributeValue("", "from"));
        String reason = parser.nextText();
        delay.setReason(reason);
        return delay;
    }
}
