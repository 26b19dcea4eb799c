/*
 * Builds the "logoff" command, which carries only the timestamp and command name; the no-argument
 * constructor uses the current time.
 */
package MelvaVo;

import java.util.Date;

import javax.xml.parsers.ParserConfigurationException;

final class LogoffMessage extends PeerVueXmlCommand
{
   LogoffMessage(Date timestamp) throws ParserConfigurationException
   {
      super(timestamp, "logoff");
   }

   public LogoffMessage() throws ParserConfigurationException
   {
      this(new Date());
   }
}
