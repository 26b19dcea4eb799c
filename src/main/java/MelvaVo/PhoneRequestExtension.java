/*
 * Represents an empty marker extension on chat messages that asks the other party for a phone
 * number. createPhoneRequestMessage builds a message with a fixed /me body and this extension
 * attached. hasPhoneRequest detects the extension on a message by its namespace. toXML writes a
 * self-closing element with a version attribute.
 */
package MelvaVo;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.PacketExtension;

public class PhoneRequestExtension implements PacketExtension {
   
	public static final String NAMESPACE = "com.syrobex.viewer.im.extensions.phoneRequestAction";
    public static final String ELEMENT_NAME = "phoneRequestAction";
    private static final String VERSION = "1.0";

    public String getElementName() {
        return ELEMENT_NAME;
    }

    public String getNamespace() {
        return NAMESPACE;
    }

    public String toXML() {
        return "<" + getElementName() + " version=\"" + VERSION + "\" " +
        		"xmlns=\""+getNamespace()+"\"/>";
    }

    /**
     * Tells whether the message carries the phone request extension.
     */
     public static boolean hasPhoneRequest (Message packet) {
        // Only the namespace is matched, so any extension found under it counts as a phone
        // request, whatever its element name.
        PacketExtension extension = packet.getExtension(NAMESPACE);
        return (extension != null);
    }

     public static Message createPhoneRequestMessage() {
     		Message message = new Message();
     		// No recipient or message type is set here, so both must be set on the returned
     		// message before it is sent.
     		message.setBody("/me requests your phone number");
            PhoneRequestExtension extension = new PhoneRequestExtension();
            message.addExtension(extension);
            return message;
     }

}
