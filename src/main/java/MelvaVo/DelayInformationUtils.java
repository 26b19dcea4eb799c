/*
 * Holds the UTC timestamp format and the delay namespace constants for delayed-delivery stamps,
 * and reads the delay extension from a message.
 */
package MelvaVo;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.packet.DelayInformation;

public class DelayInformationUtils {
 
    // The format used for stamps in delayed delivery.
    static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    static {
        // Without this, stamps would be read in the JVM's default time zone and shifted by its
        // offset from UTC.
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public static final String DELAY_NAMESPACE = "urn:xmpp:delay";
    public static final String DELAY_ELEMENT = "delay";

    public static DelayInformation getDelayInformation(Message message)
    {
    	// Looks up the extension by element x in the jabber:x:delay namespace, not by
    	// DELAY_ELEMENT and DELAY_NAMESPACE. The cast assumes the extension found there is a
    	// DelayInformation.
    	return (DelayInformation) message.getExtension("x", "jabber:x:delay");
    }

}
