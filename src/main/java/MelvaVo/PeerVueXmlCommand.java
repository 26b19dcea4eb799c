/*
 * Base for PeerVue XML commands: the constructor builds a Command root, sets its type and appends
 * a UTCDateTime element before any subclass adds its own, so the timestamp is always the first
 * child. formatUtc is also used by the workspace launcher for its UTCDateTime launch parameter.
 */
package MelvaVo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.xml.parsers.ParserConfigurationException;

/**
 * A PeerVue command: a Command element naming the command in its type attribute, stamped with the
 * time in UTC, followed by the command's own elements.
 */
abstract class PeerVueXmlCommand extends XmlCommandDocument
{
   private static final String UTC_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";

   PeerVueXmlCommand(Date timestamp, String command) throws ParserConfigurationException
   {
      super("Command");
      getRoot().setAttribute("type", command);
      appendElement("UTCDateTime", formatUtc(timestamp));
   }

   /**
    * Adds an element holding the value under the root.
    */
   void appendElement(String name, String value)
   {
      appendChildElement(getRoot(), name, value);
   }

   static String formatUtc(Date timestamp)
   {
      // A new SimpleDateFormat per call, since that class is not thread-safe and its zone is set
      // here to UTC.
      SimpleDateFormat format = new SimpleDateFormat(UTC_FORMAT);
      format.setTimeZone(TimeZone.getTimeZone("UTC"));
      return format.format(timestamp);
   }
}
