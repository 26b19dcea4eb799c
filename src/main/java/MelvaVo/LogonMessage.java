/*
 * Builds the "logon" command, adding a credentials element after the timestamp and command name.
 */
package MelvaVo;

import java.util.Date;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;

final class LogonMessage extends PeerVueXmlCommand
{
   LogonMessage(Date timestamp, String userId, String pacsId) throws ParserConfigurationException
   {
      super(timestamp, "logon");
      // The user and PACS ids go in as attributes of credentials, not as child elements.
      Element credentials = createChild("credentials");
      credentials.setAttribute("userid", userId);
      credentials.setAttribute("pacsid", pacsId);
   }

   LogonMessage(String userId, String pacsId) throws ParserConfigurationException
   {
      this(new Date(), userId, pacsId);
   }
}
