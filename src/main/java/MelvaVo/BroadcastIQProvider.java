/*
 * Parses an incoming broadcast IQ element into a BroadcastIQ by pulling parser events until the
 * closing broadcast tag. Each user, group or specialty start tag adds its id attribute to the
 * matching recipient set, and blank ids are skipped. The result comes from the no-argument
 * constructor, so it is a GET with no sender and an empty body; the embedded message element is
 * not read.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import com.syrobex.viewer.im.xmpp.JidUtils;

import java.util.Map;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class BroadcastIQProvider implements IQProvider {

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		BroadcastIQ iq = new BroadcastIQ();

		boolean done = false;
		while (!done) {
			// Nested elements are not skipped, so a start tag named user, group or specialty is
			// taken as a recipient at any depth inside the broadcast element.
			int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {

	            if ("group".equals(parser.getName()))
				{
					Map<String, String> parseAttributes = JidUtils.parseAttributes(parser);
					String id = parseAttributes.get("id");
					if (!StringCheck.isStringBlank(id))
						iq.addGroup(id);
				}
				else if ("specialty".equals(parser.getName()))
				{
					Map<String, String> parseAttributes = JidUtils.parseAttributes(parser);
					String id = parseAttributes.get("id");
					if (!StringCheck.isStringBlank(id))
						iq.addSpecialty(id);
				}
                else if ("user".equals(parser.getName()))
                {
                    Map<String, String> parseAttributes = JidUtils.parseAttributes(parser);
                    String id = parseAttributes.get("id");
                    if (!StringCheck.isStringBlank(id))
                        iq.addUser(id);
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                if ("broadcast".equals(parser.getName())) {
                    done = true;
                }
            }

		}

		return iq;
	}

}
