/*
 * Parses the phone request element into a new PhoneRequestExtension without reading any attribute
 * or content, so the version attribute is ignored.
 */
package MelvaVo;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

public class PhoneRequestExtensionProvider implements PacketExtensionProvider {
    
	public PhoneRequestExtensionProvider () {	 }
	
	public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
        return new PhoneRequestExtension();
    }
}
