/*
 * Parses an order container element from a pull parser. It reads the container's version attribute
 * first. For 1.x versions it then walks the following events, adding one order for each order
 * start tag, until the orderContainer end tag.
 */
package MelvaVo;

import com.syrobex.viewer.im.xmpp.JidUtils;

import java.util.Map;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

public class OrderContainerExtensionProvider implements PacketExtensionProvider {

   @Override
   public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
      OrderContainerExtension extension = new OrderContainerExtension();
      if (!isVersionOne(parser)) {
         // A missing version, or one not starting with 1., yields an extension with no orders.
         return extension;
      }

      boolean done = false;
      while (!done) {
         int eventType = parser.next();
         if (eventType == XmlPullParser.START_TAG) {
            if (parser.getName().equals("order")) {
               Map<String, String> orderAttributes = JidUtils.parseAttributes(parser);
               extension.addOrder(
                     getValue(orderAttributes, "accessionNumber"),
                     getValue(orderAttributes, "patientId"),
                     getValue(orderAttributes, "patientName"),
                     getValue(orderAttributes, "pacsIdentifier"));
            }
         } else if (eventType == XmlPullParser.END_TAG) {
            // Only the container's end tag stops the loop; end tags of order and of other elements
            // are passed over.
            if (parser.getName().equals("orderContainer")) {
               done = true;
            }
         }
      }
      return extension;
   }

   private boolean isVersionOne(XmlPullParser parser) {
      Map<String, String> containerAttributes = JidUtils.parseAttributes(parser);
      String version = getValue(containerAttributes, "version");
      // Versions such as 1.0 or 1.5 pass; 2.0 or a bare 1 do not.
      if (version != null && version.startsWith("1.")) {
         return true;
      }
      return false;
   }

   private static String getValue(Map<String, String> attributes, String name) {
      // Looks up the exact name first, then its lowercase form, so accessionNumber falls back to
      // accessionnumber.
      return attributes.containsKey(name) ? attributes.get(name) : attributes.get(name.toLowerCase());
   }

}
